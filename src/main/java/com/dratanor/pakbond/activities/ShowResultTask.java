/*
 * Posted to the UI thread once the delay wait ends. It shows the held results through
 * CheckerActivity.showResults.
 */
package com.dratanor.pakbond.activities;

class ShowResultTask implements Runnable
{
    final ResultDelayThread thread;

    ShowResultTask(ResultDelayThread thread)
    {
        this.thread = thread;
    }

    @Override
    public void run()
    {
        thread.callback.activity.showResults(thread.results);
    }
}
