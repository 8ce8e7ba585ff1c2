// Stand-in for com.google.firebase.auth.GetTokenResult: holds the user's ID token (an unsigned JWT).
package com.google.firebase.auth;

public class GetTokenResult {

    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
