/*
 * Posted to the UI thread when the delay wait fails. It still shows the held results through
 * showResults.
 */
package com.dratanor.pakbond.activities;

class ShowErrorTask implements Runnable
{
    final ResultDelayThread thread;

    ShowErrorTask(ResultDelayThread thread)
    {
        this.thread = thread;
    }

    @Override
    public void run()
    {
        thread.callback.activity.showResults(thread.results);
    }
}
