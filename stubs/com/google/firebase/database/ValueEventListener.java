/*
 * Stand-in for the Firebase realtime database (com.google.firebase.database), which is not served
 * here: hears the value at a path.
 */
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
