package com.solvavel.forts_of_maharashtra.util;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/**
 * Names of the Katta nodes in the Firebase database and references to them. Everything lives
 * under MAIN_NODE:
 * posts/&lt;post&gt; (author holds the four author keys), likes/&lt;post&gt;/&lt;user&gt;,
 * comments/&lt;post&gt;/&lt;comment&gt;, shares/&lt;post&gt;/&lt;share&gt;,
 * followers/&lt;user&gt;/&lt;follower&gt;, categories/&lt;category&gt; and
 * people/&lt;user&gt;/{profile, posts, following, token}.
 */
public class KattaFirebaseLinks {

    public static final String MAIN_NODE = "forts_of_maharashtra_db";
    public static final String USER_POSTS = "posts";
    public static final String COMMENTS_NODE = "comments";
    private static final String LIKES_NODE = "likes";
    private static final String SHARES_NODE = "shares";
    private static final String PEOPLE_NODE = "people";
    private static final String FOLLOWERS_NODE = "followers";
    private static final String CATEGORIES_NODE = "categories";
    public static final String AUTHOR = "author";

    // Keys of a profile (all seven) and of the author copy kept on posts and comments (first four)
    public static final String USER_ID_KEY = "user_id";
    public static final String USER_NAME_KEY = "user_name";
    public static final String USER_STATUS_KEY = "status";
    public static final String PROFILE_PIC_KEY = "profile_pic";
    public static final String USER_MOB_KEY = "mobile_number";
    public static final String EMAIL_ID_KEY = "email_id";
    public static final String DOB_KEY = "dob";

    private static DatabaseReference getMainRef() {
        return FirebaseDatabase.getInstance().getReference().child(MAIN_NODE);
    }

    public static DatabaseReference getPostRef() {
        return getMainRef().child(USER_POSTS);
    }

    public static DatabaseReference getLikeRef() {
        return getMainRef().child(LIKES_NODE);
    }

    public static DatabaseReference getCommentRef() {
        return getMainRef().child(COMMENTS_NODE);
    }

    public static DatabaseReference getShareCountRef() {
        return getMainRef().child(SHARES_NODE);
    }

    public static DatabaseReference getPeopleRef() {
        return getMainRef().child(PEOPLE_NODE);
    }

    public static DatabaseReference getFollowerRef() {
        return getMainRef().child(FOLLOWERS_NODE);
    }

    public static DatabaseReference getCategoryRef() {
        return getMainRef().child(CATEGORIES_NODE);
    }
}
