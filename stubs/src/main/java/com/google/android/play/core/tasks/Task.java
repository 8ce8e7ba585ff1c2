// Stand-in for com.google.android.play.core.tasks.Task (Play Core): a Play Core task carried by a
// Google Play services Task, whose listeners run on the main thread.
package com.google.android.play.core.tasks;

public class Task<ResultT> {

    private final com.google.android.gms.tasks.Task<ResultT> task;

    public Task(com.google.android.gms.tasks.Task<ResultT> task) {
        this.task = task;
    }

    public Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
        task.addOnCompleteListener(done -> listener.onComplete(this));
        return this;
    }

    public Task<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
        task.addOnSuccessListener(listener::onSuccess);
        return this;
    }

    public boolean isSuccessful() {
        return task.isSuccessful();
    }

    public ResultT getResult() {
        return task.getResult();
    }
}
