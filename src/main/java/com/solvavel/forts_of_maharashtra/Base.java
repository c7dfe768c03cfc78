package com.solvavel.forts_of_maharashtra;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.solvavel.forts_of_maharashtra.sharedpreference.SharedPreferenceManager;

/**
 * The application object. It keeps the one Volley queue that the notification requests go
 * through, and reads the app's preferences for code that has no Context at hand.
 */
public class Base extends Application {
    private static Base instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Base getInstance() {
        return instance;
    }

    /**
     * The queue is made on the first request, so its threads start only when something is sent.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * The tag marks the kind of request (like, share, comment, follow).
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(tag);
        getRequestQueue().add(req);
    }

    /**
     * Reads the same preference file that SharedPreferenceManager writes, e.g. the "AppliedTheme"
     * font size set in FontSizeFragment. def is given back for a key never set.
     */
    public static String preferenceGetString(String key, String def) {
        String value = new SharedPreferenceManager(instance).getString(key);
        return value == null ? def : value;
    }
}
