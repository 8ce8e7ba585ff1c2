/*
 * Runs off the UI thread to hold back check results until the activity's isSearchDone flag turns
 * true or the wait limit passes. It then posts a ShowResultTask to the UI thread. If the wait
 * throws, for example on interruption, it posts a ShowErrorTask instead.
 */
package com.dratanor.pakbond.activities;

import java.util.ArrayList;

class ResultDelayThread extends Thread
{
    final ArrayList results;
    final CheckCallback callback;

    ResultDelayThread(CheckCallback callback, ArrayList results)
    {
        this.callback = callback;
        this.results = results;
    }

    public void run()
    {
        try
        {
            // Waits at most three seconds, polling the activity's flag every 100 ms
            int tick = 0;
            while (tick < 3000 && !callback.activity.isSearchDone)
            {
                tick += 100;
                Thread.sleep(100);
            }

            callback.activity.runOnUiThread(new ShowResultTask(this));
        } catch (Exception ignored)
        {
            callback.activity.runOnUiThread(new ShowErrorTask(this));
        }
    }
}
