// Stand-in for com.google.firebase.auth.FirebaseAuthProvider: id of the root entry in getProviderData().
package com.google.firebase.auth;

public class FirebaseAuthProvider {

    public static final String PROVIDER_ID = "firebase";
}
