/*
 * Callbacks for LoginSyncTask: a start notice, then the sync result.
 */
package app.account.sync;

public interface LoginListener{

    public void onStart();

    public void onResult(LoginSyncTask.Result response);
}
