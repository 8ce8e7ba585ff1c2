/*
 * Calls AccountApi.checkPhoneNumber on the given url in the background and hands a Result carrying
 * a boolean to a listener. Transport errors, non-JSON bodies, codes other than 1 and parse errors
 * all yield success false with data false. The data flag therefore only means something when
 * success is true. onStart runs before the request and onResult after it, both on the main thread.
 */
package app.account.sync;

import android.os.AsyncTask;

import app.draws.AccountApi;
import app.draws.AppUtils;

import org.json.JSONObject;

public class ServerFlagTask extends AsyncTask<Void, Void, ServerFlagTask.Result> {

    private String url;
    private ServerFlagTask.Listener listener;

    public ServerFlagTask(String url, ServerFlagTask.Listener listener){
        this.url = url;
        this.listener= listener;
    }

    /**
     * An inner class, so each instance keeps a reference to the task that created it. The data
     * field is boxed from the constructor's primitive and is never null.
     */
    public class Result{
        public Boolean success;
        public String title;
        public String message;
        public Boolean data;

        public Result(Boolean success, String title, String message, boolean data){
            this.success = success;
            this.title = title;
            this.message = message;
            this.data = data;
        }
    }

    @Override
    protected ServerFlagTask.Result doInBackground(Void... voids) {

        String json;
        try {
            json = AccountApi.checkPhoneNumber(this.url);
        }catch (Exception ex){
            return new ServerFlagTask.Result(false, "Link Down", "Can not communicate with our server.", false);
        }

        if(!AppUtils.isJson(json))
            return new ServerFlagTask.Result(false, "Invalid Response", "There is a problem with our service. Please try again later.", false);

        try
        {
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.getInt("code");
            String title = jsonObject.getString("title");
            String message = jsonObject.getString("message");

            if(code != 1)
                return new ServerFlagTask.Result(false, title, message, false);

            // On code 1 the flag is read directly from responseData, which must be a JSON boolean.
            // Anything else throws and becomes the Invalid Response result.
            return new ServerFlagTask.Result(true, title, message, jsonObject.getBoolean("responseData"));
        }
        catch(Exception ex){
            //Handle Error
            return  new ServerFlagTask.Result(false, "Invalid Response", "There is a problem with our service. Please try again later.", false);
        }

    }

    @Override
    protected void onPostExecute(ServerFlagTask.Result response){
        super.onPostExecute(response);

        if(this.listener != null)
            this.listener.onResult(response);
    }

    @Override
    protected void onPreExecute(){
        super.onPreExecute();

        if(this.listener != null){
            this.listener.onStart();
        }
    }

    public interface Listener{
        public void onStart();
        public void onResult(ServerFlagTask.Result response);
    }
}
