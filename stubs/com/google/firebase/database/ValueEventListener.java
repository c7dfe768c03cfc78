// Stand-in for the Firebase Realtime Database, written for this project's host: hears the whole
// data of a query, at once and after each change, on the main thread.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
