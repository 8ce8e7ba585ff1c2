// Stand-in for Firebase Realtime Database (client side): a failed read.
package com.google.firebase.database;

public class DatabaseError {
    DatabaseError() {
    }
}
