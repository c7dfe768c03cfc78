package com.solvavel.forts_of_maharashtra.util;

import android.content.Context;
import android.util.Log;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Stores the device's instance-id token for a user under people/&lt;uid&gt;/token, where the
 * notification server looks up whom to notify.
 */
public class LogToken {

    private static final String TAG = LogToken.class.getSimpleName();

    public interface AddTokenListener {
        void onTokenAdded(String userId);
    }

    private final AddTokenListener mListener;

    public LogToken(Context context, AddTokenListener listener) {
        mListener = listener;
    }

    /**
     * The listener hears of the token only once it is written.
     */
    public void updateTokenToDB(final String uid) {
        String token = FirebaseInstanceId.getInstance().getToken();
        KattaFirebaseLinks.getPeopleRef().child(uid).child("token").setValue(token, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if (databaseError == null) {
                    mListener.onTokenAdded(uid);
                } else {
                    Log.d(TAG, databaseError.getMessage());
                }
            }
        });
    }
}
