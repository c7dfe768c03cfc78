// Stand-in for the Firebase Realtime Database, written for this project's host: a value that the
// database replaces when it writes it (the stand-in uses the clock of the device at the write).
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {

    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}
