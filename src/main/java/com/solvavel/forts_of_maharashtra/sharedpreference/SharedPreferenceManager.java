package com.solvavel.forts_of_maharashtra.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preference file. It holds "mode", "AppliedTheme", "user_data", the picked picture
 * uris, "above_18" and the follow flags keyed by user id. Base.preferenceGetString reads the same
 * file.
 */
public class SharedPreferenceManager {
    private static final String PREF_NAME = "forts_of_maharashtra";
    private SharedPreferences preferences;

    public SharedPreferenceManager(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Gives null for a key never set, so callers can tell "nothing stored" apart, as Gson does
     * when it turns a null "user_data" into a null author.
     */
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void setString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * An unset flag reads false, so a user id never followed counts as not followed.
     */
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
