package com.gun0912.tedpermission.e;

import android.os.Handler;
import android.os.Looper;

public final  class a extends com.squareup.otto.Bus {

    private static a j;

    private final Handler i = new Handler(Looper.getMainLooper());

    /**
     * Creates one shared instance on first call and returns it afterwards.
     */
    public static a m() {
        if (j == null) {
            j = new a();
        }
        return j;
    }

    @Override
    public void post(final Object message) {
        // Always run on UI thread
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(message);
        } else {
            this.i.post(new Runnable() {
                @Override
                public void run() {
                    // Re-posted calls arrive on the main looper, so the first branch then runs
                    // super.post.
                    a.m().post(message);
                }
            });
        }
    }
}
