/*
 * Calls AccountApi.deleteAccount on the given url in the background and reports the outcome as a
 * Result with success, title and message. Failure to connect, non-JSON bodies and parse errors get
 * fixed messages. Otherwise the server's own title and message are passed through, with success
 * true only for code 1.
 */
package app.account.sync;

import android.os.AsyncTask;

import app.draws.AccountApi;
import app.draws.AppUtils;

import org.json.JSONObject;

public class ServerMessageTask extends AsyncTask<Void, Void, ServerMessageTask.Result> {

    private String url;
    private Listener listener;

    public ServerMessageTask(String url, Listener listener){
        this.url = url;
        this.listener= listener;
    }

    public class Result{
        public Boolean success;
        public String title;
        public String message;

        public Result(Boolean success, String title, String message){
            this.success = success;
            this.title = title;
            this.message = message;
        }
    }

    @Override
    protected Result doInBackground(Void... voids) {

        String json;

        try {
            json = AccountApi.deleteAccount(this.url);
        }catch (Exception ex){
            return new Result(false, "Link Down", "Can not communicate with our server.");
        }

        if(!AppUtils.isJson(json))
            return new Result(false, "Invalid Response", "There is a problem with our service. Please try again later.");

        try
        {
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.getInt("code");
            String title = jsonObject.getString("title");
            String message = jsonObject.getString("message");

            if(code != 1)
                return new Result(false, title, message);

            // responseData is not read; the code alone decides success.
            return new Result(true, title, message);
        }
        catch(Exception ex){
            //Handle Error
            return  new Result(false, "Invalid Response", "There is a problem with our service. Please try again later.");
        }

    }

    @Override
    protected void onPostExecute(ServerMessageTask.Result response){
        super.onPostExecute(response);

        if(this.listener != null)
            this.listener.onResult(response);
    }

    /**
     * No start callback exists here, since the Listener has only onResult; callers show any
     * progress themselves.
     */
    @Override
    protected void onPreExecute(){
        super.onPreExecute();
    }

    /**
     * onResult runs on the main thread and gets a non-null Result, because every background path
     * returns one.
     */
    public interface Listener{
        public void onResult(Result response);
    }
}
