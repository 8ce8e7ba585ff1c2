/*
 * Posts the device's login info, stamped with the locally stored sync signature, to the given url
 * as Gson-built JSON in the background. The task has no listener and no result, and every
 * exception is swallowed, so the caller cannot learn whether the upload worked.
 */
package app.account.sync;

import android.content.Context;
import android.os.AsyncTask;

import app.draws.AccountApi;

import com.google.gson.Gson;
import com.dratanor.pakbond.application.AppSettings;
import com.dratanor.pakbond.json.Sync.LoginInfo;

public class LoginInfoUploadTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    private String url;

    public LoginInfoUploadTask(Context context, String url){
        this.context = context;
        this.url = url;
    }

    @Override
    protected Void doInBackground(Void... voids) {

        try{
            //fetch current account signature
            long currentAccountSignature = AppSettings.getSyncSignature(this.context);
            // The stored signature is only read here and is left unchanged.
            LoginInfo loginInfo = new LoginInfo(this.context, currentAccountSignature);

            Gson gson = new Gson();
            String jsonString = gson.toJson(loginInfo);

            //upload this to server
            AccountApi.uploadData(this.url, jsonString);
        }catch (Exception ex){
        }

        return null;
    }
}
