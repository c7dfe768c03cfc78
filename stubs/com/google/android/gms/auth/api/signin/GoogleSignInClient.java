// Stand-in for Google Sign-In's client: its sign-in intent opens no screen and carries the
// device's account (see GoogleSignIn), with the ID token and the e-mail only when the options ask
// for them.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(null);
        if (account != null) {
            intent.putExtra(GoogleSignIn.EXTRA_ID, account.getId())
                    .putExtra(GoogleSignIn.EXTRA_NAME, account.getDisplayName())
                    .putExtra(GoogleSignIn.EXTRA_PHOTO, account.getPhotoUrl() == null ? "" : account.getPhotoUrl().toString());
            if (options.serverClientId != null) {
                intent.putExtra(GoogleSignIn.EXTRA_ID_TOKEN, account.getIdToken());
            }
            if (options.email) {
                intent.putExtra(GoogleSignIn.EXTRA_EMAIL, account.getEmail());
            }
        }
        return intent;
    }
}
