// Stand-in for Google Sign-In: no UI and no Google server. The device's account is the one named
// by the system properties stubs.account.id, stubs.account.name, stubs.account.email and
// stubs.account.photo (an empty stubs.account.id means there is none); getLastSignedInAccount
// gives it, and the Firebase Auth stand-in checks credentials against it. The sign-in intent
// carries that account back as the sign-in screen's result would; the host hands the result back
// to the activity that started it.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    static final String EXTRA_ID = "id";
    static final String EXTRA_NAME = "name";
    static final String EXTRA_EMAIL = "email";
    static final String EXTRA_PHOTO = "photo";
    static final String EXTRA_ID_TOKEN = "idToken";

    private GoogleSignIn() {
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String id = System.getProperty("stubs.account.id", "sample_user");
        if (id.isEmpty()) {
            return null;
        }
        return new GoogleSignInAccount(id,
                System.getProperty("stubs.account.name", "Sample User"),
                System.getProperty("stubs.account.email", "sample.user@example.com"),
                System.getProperty("stubs.account.photo", "android.resource://com.solvavel.forts_of_maharashtra/drawable/profile_image"),
                "idtoken:" + id);
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /** The account of a sign-in result; fails when the result carries none. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ID) == null) {
            return Tasks.forException(new IllegalStateException("Sign-in gave no account"));
        }
        return Tasks.forResult(new GoogleSignInAccount(data.getStringExtra(EXTRA_ID), data.getStringExtra(EXTRA_NAME),
                data.getStringExtra(EXTRA_EMAIL), data.getStringExtra(EXTRA_PHOTO), data.getStringExtra(EXTRA_ID_TOKEN)));
    }
}
