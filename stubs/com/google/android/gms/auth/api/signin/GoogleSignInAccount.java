// Stand-in for Google Sign-In's GoogleSignInAccount: the account that GoogleSignIn reads from the
// stubs.account.* settings. Its id token is "idtoken:" and the account id, which the Firebase Auth
// stand-in checks.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {

    private final String id;
    private final String displayName;
    private final String email;
    private final String photoUrl;

    GoogleSignInAccount(String id, String displayName, String email, String photoUrl) {
        this.id = id;
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return "idtoken:" + id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    /** Null when the account has no picture (an empty stubs.account.photo). */
    public Uri getPhotoUrl() {
        return photoUrl.isEmpty() ? null : Uri.parse(photoUrl);
    }
}
