// Stand-in for com.google.firebase.auth.FirebaseAuthInvalidUserException: no such, disabled or other user.
package com.google.firebase.auth;

public class FirebaseAuthInvalidUserException extends FirebaseAuthException {

    public FirebaseAuthInvalidUserException(String errorCode, String detailMessage) {
        super(errorCode, detailMessage);
    }
}
