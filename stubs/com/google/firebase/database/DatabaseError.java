// Stand-in for Firebase Realtime Database's DatabaseError: the in-memory stand-in never cancels
// a listener itself, so this only carries a message.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public static DatabaseError fromException(Throwable e) {
        return new DatabaseError(e.getMessage());
    }

    public String getMessage() {
        return message;
    }
}
