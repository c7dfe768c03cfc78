/*
 * Runs a chain of callbacks. googleSignIn opens Google's account picker, and onActivityResult
 * turns the returned ID token into a Firebase credential. A successful Firebase sign-in passes the
 * user to saveProfile, which reads the stored profile once and writes a new one only when none
 * exists. It then caches the profile locally, sends the device token and opens the Katta home. A
 * failed sign-in or a failed profile read shows the try-again toast and leaves the user on this
 * screen.
 */
package com.solvavel.forts_of_maharashtra;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.solvavel.forts_of_maharashtra.adapter.KattaSplashViewPagerAdapter;
import com.solvavel.forts_of_maharashtra.pojo.KattaAuthor;
import com.solvavel.forts_of_maharashtra.sharedpreference.SharedPreferenceManager;
import com.solvavel.forts_of_maharashtra.util.KattaFirebaseLinks;
import com.solvavel.forts_of_maharashtra.util.LogToken;

/**
 * Katta sign-in pages. The last page's button signs in with the Google account, stores the new
 * profile on the device ("user_data") and under people/&lt;uid&gt;/profile, and the device token
 * under people/&lt;uid&gt;/token, then opens the Katta home.
 */
public class KattaRegistrationActivity extends AppCompatActivity implements LogToken.AddTokenListener {

    /**
     * Ties the sign-in result back to this request; results with other codes are passed by without
     * handling.
     */
    private static final int RC_SIGN_IN = 1;
    /**
     * Drawables for the splash pages, in the order the pager shows them.
     */
    private static final int[] PAGES = {R.drawable.fort1, R.drawable.fort2, R.drawable.fort3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.katta_registration_activity);

        ViewPager viewPager = findViewById(R.id.splash_viewpager);
        viewPager.setAdapter(new KattaSplashViewPagerAdapter(this, PAGES));
    }

    /** Opens Google's sign-in screen; its result comes back in onActivityResult. */
    public void googleSignIn() {
        // requestIdToken with the web client ID makes getIdToken return a token later; the
        // Firebase credential is built from that token.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        startActivityForResult(GoogleSignIn.getClient(this, options).getSignInIntent(), RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != RC_SIGN_IN) {
            return;
        }
        // The task built from the result intent is already complete, so isSuccessful can be
        // checked at once. A cancelled picker ends up in the failure branch.
        Task<GoogleSignInAccount> signIn = GoogleSignIn.getSignedInAccountFromIntent(data);
        if (!signIn.isSuccessful()) {
            Toast.makeText(this, getString(R.string.try_again), Toast.LENGTH_SHORT).show();
            return;
        }
        // The second argument is an access token, which a Google credential built from an ID token
        // can leave null.
        AuthCredential credential = GoogleAuthProvider.getCredential(signIn.getResult().getIdToken(), null);
        // Passing this activity ties the listener to its lifecycle, so the listener is dropped if
        // the activity stops before sign-in completes.
        FirebaseAuth.getInstance().signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            saveProfile(task.getResult().getUser());
                        } else {
                            Toast.makeText(KattaRegistrationActivity.this, getString(R.string.try_again), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * A returning user keeps the profile already stored under people/<uid>/profile; a new one
     * gets a profile from the Google account, "no image" marking a user without a picture, as
     * everywhere in Katta.
     */
    private void saveProfile(final FirebaseUser user) {
        final DatabaseReference profileRef = KattaFirebaseLinks.getPeopleRef().child(user.getUid()).child("profile");
        // A single read rather than a live listener, so the profile is fetched once per sign-in
        // and later changes to it do not run this flow again.
        profileRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                KattaAuthor author = dataSnapshot.getValue(KattaAuthor.class);
                if (author == null) {
                    String pic = user.getPhotoUrl() == null ? "no image" : user.getPhotoUrl().toString();
                    author = new KattaAuthor(user.getDisplayName(), pic, user.getUid(),
                            getString(R.string.katta_default_status), "", user.getEmail(), "");
                    // The write is not waited for. The local cache, the token and the home screen
                    // all go ahead at once, and an error from the write only shows a toast.
                    profileRef.setValue(author, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                            if (databaseError != null) {
                                Toast.makeText(KattaRegistrationActivity.this, getString(R.string.try_again), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
                // Runs for returning and new users alike, caching whichever profile was chosen
                // above as Gson JSON.
                new SharedPreferenceManager(KattaRegistrationActivity.this).setString("user_data", new Gson().toJson(author));
                // This activity serves as both the context and the AddTokenListener, so the result
                // comes back to onTokenAdded.
                new LogToken(KattaRegistrationActivity.this, KattaRegistrationActivity.this).updateTokenToDB(user.getUid());
                startActivity(new Intent(KattaRegistrationActivity.this, KattaHomeActivity.class));
                // Finishing removes the sign-in screen from the back stack, so Back from the home
                // does not return here.
                finish();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Reached when the profile read is denied or fails. The user is by then signed in
                // with Firebase but stays on this screen.
                Toast.makeText(KattaRegistrationActivity.this, getString(R.string.try_again), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** The home is already open by then; nothing here waits for the token. */
    @Override
    public void onTokenAdded(String userId) {
    }
}
