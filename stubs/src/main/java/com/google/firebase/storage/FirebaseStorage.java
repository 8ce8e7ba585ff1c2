// Stand-in for Firebase Storage (client side): files kept by the storage stand-in server.
package com.google.firebase.storage;

public class FirebaseStorage {
    static final String URL = "https://storage.firebase.example/o/";
    private static FirebaseStorage instance;

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
