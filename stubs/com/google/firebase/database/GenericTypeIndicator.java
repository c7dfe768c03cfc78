// Stand-in for the Firebase Realtime Database, written for this project's host: subclassed as
// new GenericTypeIndicator<HashMap<String, Object>>() {} so that DataSnapshot.getValue can read
// the type argument from the subclass.
package com.google.firebase.database;

public abstract class GenericTypeIndicator<T> {
}
