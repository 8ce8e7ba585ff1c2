// Stand-in for com.facebook.CallbackManager (Facebook SDK core). The Login stand-in answers without a
// Facebook screen, so no activity result is its own.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
