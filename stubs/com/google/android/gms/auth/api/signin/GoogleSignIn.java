// Stand-in for Google Sign-In: no UI and no Google server; the signed-in account is the one
// named by the system properties stubs.account.id, stubs.account.name, stubs.account.email and
// stubs.account.photo (an empty stubs.account.id means no one is signed in).
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public final class GoogleSignIn {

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
                System.getProperty("stubs.account.photo", "android.resource://com.solvavel.forts_of_maharashtra/drawable/profile_image"));
    }
}
