// Stand-in for com.google.android.play.core.appupdate.AppUpdateOptions (Play Core in-app update).
package com.google.android.play.core.appupdate;

public class AppUpdateOptions {

    private AppUpdateOptions() {
    }

    /**
     * The update type is ignored here.
     */
    public static Builder newBuilder(int appUpdateType) {
        return new Builder();
    }

    public static class Builder {
        public AppUpdateOptions build() {
            return new AppUpdateOptions();
        }
    }
}
