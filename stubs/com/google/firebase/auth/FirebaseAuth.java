// Stand-in for Firebase Auth: no server; a credential is accepted when it carries the id token of
// the Google account that the Google Sign-In stand-in has signed in (the stubs.account.* settings).
// The user stays signed in for the life of the process, until signOut.
package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** Null until signed in. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(null);
        if (account == null || !account.getIdToken().equals(credential.idToken)) {
            return Tasks.forException(new IllegalArgumentException("The credential is not that of a signed-in Google account"));
        }
        currentUser = new FirebaseUser(account.getId(), account.getDisplayName(), account.getEmail(), account.getPhotoUrl());
        return Tasks.forResult(new AuthResult(currentUser));
    }

    public void signOut() {
        currentUser = null;
    }
}
