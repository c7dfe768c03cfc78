/*
 * Builds Firebase Realtime Database references to fixed child nodes under the hindi_katta_db node
 * of the default database root. It also gives matching storage-path strings. getCurrentUserId
 * reads the signed-in user's id from JSON cached in shared preferences rather than from the
 * database. Every reference is built fresh on each call.
 */
package com.solvavel.forts_of_maharashtra.pojo;

import android.app.Activity;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.solvavel.forts_of_maharashtra.sharedpreference.SharedPreferenceManager;

public class FirebaseUtil {

    // --- Firebase references ---

    public static DatabaseReference getBaseRef() {
        // Root reference of the default FirebaseDatabase instance, and the base for every getter
        // below.
        return FirebaseDatabase.getInstance().getReference();
    }


    /**
     * Parses the string stored under "user_data" with Gson into a KattaAuthor and returns its
     * user_id. The preference must hold that JSON, because a missing value gives a null author
     * here.
     */
    public static String getCurrentUserId(Activity activity) {
        SharedPreferenceManager preferenceManager = new SharedPreferenceManager(activity);
        Gson gson;
        gson = new Gson();


        KattaAuthor author = gson.fromJson(preferenceManager.getString("user_data"),
                KattaAuthor.class);
        return author.getUser_id();
    }

    public static DatabaseReference getPostsRef() {
        return getBaseRef().child("hindi_katta_db").child("posts");
    }

    public static DatabaseReference getCategoryRef() {
        return getBaseRef().child("hindi_katta_db").child("mainCategory");
    }

    public static DatabaseReference getSubCategoryRef() {
        return getBaseRef().child("hindi_katta_db").child("subCategory");
    }

    public static DatabaseReference getUsersRef() {
        return getBaseRef().child("hindi_katta_db").child("users");
    }

    public static DatabaseReference getPeopleRef() {
        return getBaseRef().child("hindi_katta_db").child("people");
    }

    public static DatabaseReference getCommentsRef() {
        return getBaseRef().child("hindi_katta_db").child("comments");
    }

    public static DatabaseReference getFeedRef() {
        return getBaseRef().child("hindi_katta_db").child("feed");
    }

    public static DatabaseReference getLikesRef() {
        return getBaseRef().child("hindi_katta_db").child("likes");
    }

    public static DatabaseReference getFollowersRef() {
        return getBaseRef().child("hindi_katta_db").child("followers");
    }



    // --- Storage paths ---

    public static String getPeoplePath() {
        return "hindi_katta_db/people/";
    }

    public static String getPostsPath() {
        return "hindi_katta_db/posts/";
    }
}
