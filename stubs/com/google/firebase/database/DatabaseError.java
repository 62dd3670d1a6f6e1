// Stand-in for Firebase Realtime Database's DatabaseError: the in-memory stand-in never cancels
// a listener, so this is an empty marker class.
package com.google.firebase.database;

public class DatabaseError {
}
