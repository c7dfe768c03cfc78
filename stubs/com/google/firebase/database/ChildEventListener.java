// Stand-in for the Firebase Realtime Database, written for this project's host: hears the
// children of a query one by one (each existing child first, in the query's order), then each
// child that comes into the query, changes, moves or leaves, on the main thread. The previous
// child name is the key of the child in front of it, null for the first.
package com.google.firebase.database;

public interface ChildEventListener {

    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    void onCancelled(DatabaseError error);
}
