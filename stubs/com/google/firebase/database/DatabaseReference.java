// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database): not served from
// the package registries here. A path into the in-memory tree kept by FirebaseDatabase.
package com.google.firebase.database;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, FirebaseDatabase.join(path, pathString));
    }

    /** Calls the listener at once with the current value, then on every change at or below this path. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(path, listener);
        return listener;
    }

    /** Removes the listener only where it was registered on this same path. */
    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(path, listener);
    }

    public void runTransaction(Transaction.Handler handler) {
        database.runTransaction(path, handler);
    }

    @Override
    public String toString() {
        return "/" + path;
    }
}
