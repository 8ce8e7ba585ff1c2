// Stand-in for com.google.firebase.FirebaseException (Firebase common): base class of Firebase errors.
package com.google.firebase;

public class FirebaseException extends Exception {

    public FirebaseException(String message) {
        super(message);
    }
}
