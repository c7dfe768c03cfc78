// Stand-in for Firebase Instance ID: the token is the system property stubs.token
// (default "sample-token").
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getToken() {
        return System.getProperty("stubs.token", "sample-token");
    }
}
