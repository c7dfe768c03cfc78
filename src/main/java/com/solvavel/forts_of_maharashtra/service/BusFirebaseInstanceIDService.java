/*
 * Handles Firebase instance ID token refreshes: when a user is signed in and the network is
 * available, it passes the current user's id to LogToken so the token can be recorded in the
 * database. The isTokenAAdded flag is set both right after that request and by LogToken's
 * onTokenAdded callback, so one service instance issues the request at most once.
 */
package com.solvavel.forts_of_maharashtra.service;

import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.solvavel.forts_of_maharashtra.sharedpreference.SharedPreferenceManager;
import com.solvavel.forts_of_maharashtra.util.LogToken;
import com.solvavel.forts_of_maharashtra.util.NetworkConnection;

public class BusFirebaseInstanceIDService extends FirebaseInstanceIdService implements LogToken.AddTokenListener {

    private static final String TAG = "MyFirebaseIIDService";


    private FirebaseUser currentUser;

    private DatabaseReference mDatabase;

    private boolean isTokenAAdded;


    @Override
    public void onTokenRefresh() {

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        Log.d(TAG, "Refreshed token: " + refreshedToken);


        currentUser = FirebaseAuth.getInstance().getCurrentUser();

        NetworkConnection networkConnection = new NetworkConnection(this);


        // Without a signed-in user or a network connection, the refreshed token is only logged and
        // nothing is retried here.
        if (currentUser != null && networkConnection.isNetworkAvailable()) {

            sendRegistrationToServer(refreshedToken);

        }


    }

    private void sendRegistrationToServer(String refreshedToken) {

        System.out.println("Refreshed token : sending token to server : " + refreshedToken);

        mDatabase = FirebaseDatabase.getInstance().getReference();

        SharedPreferenceManager sharedPreferenceManager = new SharedPreferenceManager(this);

        // if the user login is success and network is available then only we have to
        // update the token to the server

        if (!isTokenAAdded) {

            LogToken logToken = new LogToken(this, this);

            // LogToken receives the user id, not refreshedToken.
            logToken.updateTokenToDB(currentUser.getUid());

            // The flag is set straight away rather than waiting for onTokenAdded, so a second
            // refresh on this instance skips the request even if it has not finished.
            isTokenAAdded = true;
        }

    }

    @Override
    public void onTokenAdded(String userId) {
        // Callback from LogToken; it sets the same flag that sendRegistrationToServer already
        // sets.
        isTokenAAdded = true;
    }
}
