package com.solvavel.forts_of_maharashtra;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.solvavel.forts_of_maharashtra.pojo.KattaAuthor;
import com.solvavel.forts_of_maharashtra.sharedpreference.SharedPreferenceManager;
import com.solvavel.forts_of_maharashtra.util.KattaFirebaseLinks;

import org.robolectric.RuntimeEnvironment;

/**
 * Setup shared by the Katta profile, post, comment and push tests: the signed-in sample user as
 * the registration stores it, and reads of the Firebase stand-in's tree.
 */
final class KattaSupport {

    static final String ME = "sample_user";
    static final String MY_STATUS = "किल्ले पाहायला आवडतात";

    private KattaSupport() {
    }

    /** Stores sample_user's profile (stubs/sample-database.json) under "user_data". */
    static void storeSampleUser() {
        KattaAuthor me = new KattaAuthor("Sample User", "no image", ME, MY_STATUS, "9800000001",
                "sample.user@example.com", "01/01/1990");
        new SharedPreferenceManager(RuntimeEnvironment.getApplication()).setString("user_data", new Gson().toJson(me));
    }

    /** Runs the main looper past the database stand-in's round trips. */
    static void idle() {
        FortsScreens.idle();
    }

    /** The value at a path under the Katta main node, as getValue() gives it (null if absent). */
    static Object read(String path) {
        return read(FirebaseDatabase.getInstance().getReference().child(KattaFirebaseLinks.MAIN_NODE).child(path)).getValue();
    }

    /** What a single-value listener on the reference hears. */
    static DataSnapshot read(DatabaseReference ref) {
        final DataSnapshot[] result = new DataSnapshot[1];
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                result[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return result[0];
    }
}
