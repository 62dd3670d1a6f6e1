// Stand-in for Firebase Auth's FirebaseUser: the app only uses it as a field type, so it is empty.
package com.google.firebase.auth;

public class FirebaseUser {
}
