// Stand-in for com.facebook.AccessToken (Facebook SDK core). The token string is an unsigned JWT
// {"id","email","name"} of the Facebook account it was given for; the Firebase Auth and Graph
// stand-ins read it.
package com.facebook;

public final class AccessToken {

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
