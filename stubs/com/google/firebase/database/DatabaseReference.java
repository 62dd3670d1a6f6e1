// Stand-in for Firebase Realtime Database's DatabaseReference: a '/'-separated path into the
// in-memory tree of FirebaseDatabase, with writes, push keys and value listeners (added and removed).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatabaseReference {
    private final FirebaseDatabase db;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        this.db = db;
        this.path = Collections.unmodifiableList(path);
    }

    public DatabaseReference child(String pathString) {
        List<String> p = new ArrayList<>(path);
        p.addAll(FirebaseDatabase.split(pathString));
        return new DatabaseReference(db, p);
    }

    /** A child with a new key that sorts after every key pushed before it in this process. */
    public DatabaseReference push() {
        return child(FirebaseDatabase.nextPushKey());
    }

    /** Replaces the node; null or an empty map removes it. */
    public void setValue(Object value) {
        db.set(path, value);
    }

    public DatabaseReference getRef() {
        return this;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.listen(path, listener, true);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.listen(path, listener, false);
    }

    public void removeEventListener(ValueEventListener listener) {
        db.unlisten(path, listener);
    }

    @Override
    public String toString() {
        return "/" + String.join("/", path);
    }
}
