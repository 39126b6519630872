/*
 * Stand-in for the Firebase realtime database (com.google.firebase.database), which is not served
 * here: a path in the in-memory tree of FirebaseDatabase.
 */
package com.google.firebase.database;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /** Stores the value at this path; null removes it. */
    public void setValue(Object value) {
        database.write(path, value);
    }

    public void addValueEventListener(ValueEventListener listener) {
        database.listen(path, listener);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        // Calls back at once on the calling thread, whereas Firebase delivers the value later, on
        // the main thread.
        listener.onDataChange(database.read(path));
    }
}
