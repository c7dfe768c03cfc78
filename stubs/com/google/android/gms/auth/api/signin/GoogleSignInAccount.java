// Stand-in for Google Sign-In's GoogleSignInAccount: the account that GoogleSignIn reads from the
// stubs.account.* settings. Its id token is "idtoken:" and the account id, which the Firebase Auth
// stand-in checks; a sign-in that did not ask for the token or the e-mail gives null for it.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {

    private final String id;
    private final String displayName;
    private final String email;
    private final String photoUrl;
    private final String idToken;

    GoogleSignInAccount(String id, String displayName, String email, String photoUrl, String idToken) {
        this.id = id;
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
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
