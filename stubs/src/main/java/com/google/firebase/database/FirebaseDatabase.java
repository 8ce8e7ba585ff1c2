// Stand-in for Firebase Realtime Database (client side): reads the database stand-in server.
package com.google.firebase.database;

public class FirebaseDatabase {
    static final String URL = "https://database.firebase.example/";
    private static FirebaseDatabase instance;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
