// Stand-in for com.facebook.GraphRequest (Facebook SDK core): "me" is answered from the Facebook
// account in <standin.dir>/facebook/account.json ({"id","email","name"}) when the access token was
// given for it, with the requested fields that the account has; otherwise with null.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class GraphRequest {

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Unlike the Facebook SDK, which sends the request to the Graph API over the network, this
     * answers only from the local account file, decoding the token's middle part as JSON claims.
     */
    public void executeAsync() {
        JSONObject me = null;
        try {
            JSONObject claims = new JSONObject(new String(Base64.decode(token.getToken().split("\\.")[1], Base64.URL_SAFE), StandardCharsets.UTF_8));
            JSONObject account = LoginAccount.read();
            if (account != null && account.optString("id").equals(claims.optString("id"))) {
                me = new JSONObject();
                me.put("id", account.optString("id"));
                String fields = parameters.getString("fields", "id,name");
                for (String field : fields.split(",")) {
                    if (account.has(field.trim())) {
                        me.put(field.trim(), account.get(field.trim()));
                    }
                }
            }
        } catch (Exception ignored) {
            me = null;
        }
        final JSONObject result = me;
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(result, new GraphResponse(result)));
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
