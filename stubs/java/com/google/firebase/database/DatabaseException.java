// Stand-in for the Firebase Realtime Database SDK's DatabaseException: a bad path, URL or value.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}
