// Stand-in for the Firebase Realtime Database, written for this project's host: why a write was
// refused (the stand-in refuses keys that hold . # $ [ or ], as the real database does).
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
