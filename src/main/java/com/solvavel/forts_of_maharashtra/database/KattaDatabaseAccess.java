/*
 * Reads and writes the app's prebuilt SQLite database for categories, subcategories and bookmarked
 * posts through one shared instance returned by getInstance. Every public method gets a connection
 * from the open helper, runs one query, insert or delete, and closes it before returning, so no
 * connection stays open between calls and all methods reuse the single database field. Queries
 * turn rows into KattaCategory objects, KattaPost objects or string-keyed maps by reading columns
 * by position, so the column order of each table must match the indexes used here. Inserts return
 * the new row id and deletes return the number of rows removed.
 */
package com.solvavel.forts_of_maharashtra.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.solvavel.forts_of_maharashtra.pojo.KattaCategory;
import com.solvavel.forts_of_maharashtra.pojo.KattaPost;
import com.solvavel.forts_of_maharashtra.pojo.KattaUserDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This is KattaDatabaseAccess class  Which provides an interface to communicate
 * with database in offline mode.
 * This class can be used to save / retrieve Category and subCategory data from Database.
 */
public class KattaDatabaseAccess {

    private final static String KEY_SHOW_IN_APP = "showinapp";
    private final static String TAG = "Database_Access";
    private static KattaDatabaseAccess instance; // Single instance of our database class.

    private SQLiteOpenHelper openHelper; // database helper
    /**
     * Shared by every method. Read methods point it at a readable connection, and write methods
     * point it at a writable one through open(). close() shuts whichever connection was set last,
     * so one call must finish before the next one replaces it.
     */
    private SQLiteDatabase database;
    private String KEY_SETPRIORITY="setpriority" ;
    private String TABLE_SUBCATEGORIES = "subcategory"; // Table Subcategory
    private String TABLE_BOOKMARK = "bookmark"; // Table Bookmark
    private String TABLE_CATEGORIES = "Category"; // Table Categories
    private String KEY_SUBCATEGORY_NAME = "name"; // Key Subcategory Name
    private String KEY_SUBCATEGORY_ID = "id"; // Key Subcategory ID
    private String KEY_REFERENCES_CATEGORY_ID = "cat_id"; // Key Category ID
    private  String KEY_CATEGORY_NAME = "name";
    private String KEY_BOOKMARK_POST_ID = "post_id";


    /**
     * Private constructor to aboid object creation from outside classes.
     *
     * @param context the Context
     */
    private KattaDatabaseAccess(Context context) {
        this.openHelper = new KattaDatabaseOpenHelper(context);
    }

    /**
     * Return a singleton instance of KattaDatabaseAccess.
     *
     * @param context the Context
     * @return the instance of KattaDatabaseAccess
     */
    public static KattaDatabaseAccess getInstance(Context context) {
        // The check is not synchronized. The first caller's Context builds the helper, and any
        // Context passed later is ignored.
        if (instance == null) {
            instance = new KattaDatabaseAccess(context);
        }
        return instance;
    }

    private void open() {
        // Used by the insert and delete methods; read methods call getReadableDatabase themselves.
        this.database = openHelper.getWritableDatabase();
    }

    private void close() {
        if (database != null) {
            this.database.close();
        }
    }

    /**
     * @return List of available categories from database on call
     */
    public List<KattaCategory> getCategories() {

        this.database = openHelper.getReadableDatabase();
        List<KattaCategory> mCategoryList = new ArrayList<>();

        // Rows come back highest setpriority first. Each row is read by position: 0 to 2 as
        // strings, 3 as an int, and 4 as text parsed with Boolean.parseBoolean, so any text other
        // than "true" (in any case) becomes false.
        Cursor cursor = database.rawQuery("SELECT * FROM " + TABLE_CATEGORIES + " ORDER BY " + KEY_SETPRIORITY + " DESC", null);
        // On an empty result moveToFirst fails and isAfterLast is true, so the loop is skipped and
        // an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            mCategoryList.add(new KattaCategory(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3), Boolean.parseBoolean(cursor.getString(4))));
            cursor.moveToNext();
        }
        cursor.close();
        close();
        return mCategoryList;
    }

    /**
     * @param categoryId For fecthing specific Category from database
     * @return Respective category object in KattaCategory Form
     */
    public KattaCategory getCategory(String categoryId) {

        this.database = openHelper.getReadableDatabase();
        KattaCategory kattaCategory = null;
        // Matches on the id column. If several rows match, the loop keeps the last one; if none
        // match, the method returns null.
        Cursor cursor = database.rawQuery("SELECT * FROM " + TABLE_CATEGORIES + " WHERE " + KEY_SUBCATEGORY_ID + " = ?", new String[]{String.valueOf(categoryId)});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            kattaCategory = new KattaCategory(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3), Boolean.parseBoolean(cursor.getString(4)));
            cursor.moveToNext();
        }
        cursor.close();
        close();
        return kattaCategory;
    }

    /**
     * @param categoryId For fetching all subcategories belonging to respective category
     * @return List of all available subcategories belongin to particualr category id
     */
    public List<HashMap<String, Object>> getSubCategories(String categoryId) {
        List<HashMap<String, Object>> mSubCategoryList = new ArrayList<>();
        this.database = openHelper.getReadableDatabase();
        // Returns only subcategories whose cat_id equals the argument, highest setpriority first.
        // Each row becomes a map keyed by the column names, with showinapp turned into a Boolean
        // and setpriority into an Integer. An unknown category gives an empty list.
        Cursor cursor = database.rawQuery("SELECT * FROM " + TABLE_SUBCATEGORIES + " WHERE " + KEY_REFERENCES_CATEGORY_ID + " = ? ORDER BY " + KEY_SETPRIORITY + " DESC", new String[]{String.valueOf(categoryId)});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("id", cursor.getString(0));
            hashMap.put("cat_id", cursor.getString(1));
            hashMap.put("name", cursor.getString(2));
            hashMap.put("showinapp", Boolean.parseBoolean(cursor.getString(3)));
            hashMap.put("setpriority", cursor.getInt(4));
            mSubCategoryList.add(hashMap);
            cursor.moveToNext();
        }
        cursor.close();
        close();
        return mSubCategoryList;
    }

    /**
     * @param subCategoryId For fetching the respective subcategory belonging to passed subcategory id
     * @return Subcategory belonging to particualr subcategory id
     */
    public HashMap<String, Object> getSubCategory(String subCategoryId) {
        this.database = openHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM " + TABLE_SUBCATEGORIES + " WHERE " + KEY_SUBCATEGORY_ID + " = ?", new String[]{String.valueOf(subCategoryId)});
        HashMap<String, Object> hashMap = null;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            hashMap = new HashMap<>();
            hashMap.put("id", cursor.getString(0));
            hashMap.put("cat_id", cursor.getString(1));
            hashMap.put("name", cursor.getString(2));
            hashMap.put("showinapp", Boolean.parseBoolean(cursor.getString(3)));
            hashMap.put("setpriority", cursor.getInt(4));
            cursor.moveToNext();
        }
        cursor.close();
        close();
        // When no row has this id, a fixed map with the same five keys and value types is returned
        // instead of null, so callers can read every key without a null check.
        if (hashMap == null) {
            hashMap = new HashMap<>();
            hashMap.put("id", "123");
            hashMap.put("cat_id", "joke7");
            hashMap.put("name", "#");
            hashMap.put("showinapp", true);
            hashMap.put("setpriority", 1);
        }
        return hashMap;
    }

    /**
     * Looks up a subcategory by its name column and returns the whole row as a map, not only the
     * id. Like getSubCategory, it keeps the last match and falls back to the same fixed map when
     * nothing matches.
     */
    public HashMap<String, Object> getSubCategoryId(String subCategoryName) {
        this.database = openHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM " + TABLE_SUBCATEGORIES + " WHERE " + KEY_SUBCATEGORY_NAME + " = ?", new String[]{String.valueOf(subCategoryName)});
        HashMap<String, Object> hashMap = null;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            hashMap = new HashMap<>();
            hashMap.put("id", cursor.getString(0));
            hashMap.put("cat_id", cursor.getString(1));
            hashMap.put("name", cursor.getString(2));
            hashMap.put("showinapp", Boolean.parseBoolean(cursor.getString(3)));
            hashMap.put("setpriority", cursor.getInt(4));
            cursor.moveToNext();
        }
        cursor.close();
        close();
        if (hashMap == null) {
            hashMap = new HashMap<>();
            hashMap.put("id", "123");
            hashMap.put("cat_id", "joke7");
            hashMap.put("name", "#");
            hashMap.put("showinapp", true);
            hashMap.put("setpriority", 1);

        }
        Log.d(TAG, "getSubCategory " + hashMap.toString());
        return hashMap;
    }

    /**
     * Delete all rows of the Category table on call
     */
    public int deleteAllCategories() {
        open();
        // Passing a null where clause deletes every row; the returned count is what
        // SQLiteDatabase.delete reports.
        int rowsAffected = database.delete(TABLE_CATEGORIES, null, null);
        // VACUUM rebuilds the database file so the space freed by the delete is given back. It
        // runs on the same writable connection before close().
        database.execSQL("VACUUM");
        close();
        return rowsAffected;
    }
    /**
     * Delete all rows of the SubCategory table on call
     */
    public int deleteAllSubCategories() {
        open();
        int rowsAffected = database.delete(TABLE_SUBCATEGORIES, null, null);
        database.execSQL("VACUUM");
        close();
        return rowsAffected;
    }

    /**
     * @param kattaCategory Pojo category object with attributes for storing in database
     * @return Long id of row identifying the inserted Tuple in database
     */
    public long addCategory(KattaCategory kattaCategory) {
        open();
        ContentValues values = new ContentValues();
        values.put("id", kattaCategory.getId());
        values.put("name", kattaCategory.getName());
        values.put("image", kattaCategory.getImg());
        values.put("setpriority", kattaCategory.getSetpriority());
        // showinapp is stored as the text "true" or "false", which getCategories parses back with
        // Boolean.parseBoolean.
        values.put("showinapp", String.valueOf(kattaCategory.isShowinapp()));
        // insert returns -1 when the row cannot be written, for example on a constraint failure.
        Long id = database.insert(TABLE_CATEGORIES, null, values);
        close();
        return id;
    }

    /**
     * Stores a post as one bookmark row, flattening the author's fields into user_ columns next to
     * the post's own fields. getAuthor() must not return null, or the first put throws
     * NullPointerException.
     */
    public long addPostBookmark(KattaPost kattaPost) {

        open();
        ContentValues values = new ContentValues();

        KattaUserDetails userDetails = kattaPost.getAuthor();

        values.put("user_id", userDetails.getUser_id());
        values.put("user_name", userDetails.getUser_name());
        values.put("user_status", userDetails.getStatus());
        values.put("user_profile_pic", userDetails.getProfile_pic());
        values.put("image_link", kattaPost.getImage());
        values.put("image_name", kattaPost.getImage_name());
        values.put("post_text", kattaPost.getText());
        values.put("timestamp", kattaPost.getTimestamp());
        values.put("main_cat", kattaPost.getMain_cat());
        values.put("video_link", kattaPost.getVideo_link());
        values.put("image_caption", kattaPost.getImage_caption());
        values.put("post_id", kattaPost.getPostId());

        Long id = database.insert(TABLE_BOOKMARK, null, values);
        System.out.println("Her in on addItem: " + id);
        close();
        return id;
    }

    public int deleteBookmarkPost(String postId) {
        open();
        // Removes every bookmark row with this post_id, so a post saved twice loses both rows.
        // Returns 0 when the post was not bookmarked.
        int rowsAffected = database.delete(TABLE_BOOKMARK, "post_id=?",
                new String[]{String.valueOf(postId)});
        database.execSQL("VACUUM");
        close();
        return rowsAffected;
    }

    public KattaPost getBookMarkedPost(String postId) {

        KattaPost kattaPost = null;
        this.database = openHelper.getReadableDatabase();
        // Returns null when the post is not bookmarked; when several rows match, the last one
        // wins.
        Cursor cursor = database.rawQuery("SELECT * FROM " + TABLE_BOOKMARK + " WHERE " + KEY_BOOKMARK_POST_ID + " = ?", new String[]{String.valueOf(postId)});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            kattaPost = new KattaPost();
            // Columns are read by position. Columns 0 to 3 are passed to the KattaUserDetails
            // constructor in the order 1, 3, 0, 2; columns 4 onward fill the post, and column 6 is
            // not read. The timestamp at column 8 is stored as text and parsed with
            // Long.parseLong, which throws NumberFormatException if it is null or not a number.
            kattaPost.setAuthor(new KattaUserDetails(cursor.getString(1), cursor.getString(3), cursor.getString(0), cursor.getString(2)));
            kattaPost.setImage(cursor.getString(4));
            kattaPost.setImage_name(cursor.getString(5));
            kattaPost.setText(cursor.getString(7));
            kattaPost.setTimestamp(Long.parseLong(cursor.getString(8)));
            kattaPost.setMain_cat(cursor.getString(9));
            kattaPost.setVideo_link(cursor.getString(10));
            kattaPost.setImage_caption(cursor.getString(11));
            kattaPost.setPostId(cursor.getString(12));

            cursor.moveToNext();
        }
        cursor.close();
        close();
        return kattaPost;
    }

    /**
     * Returns every bookmarked post in whatever order the query yields, since there is no ORDER
     * BY. Rows are mapped exactly as in getBookMarkedPost(String), and an empty table gives an
     * empty list.
     */
    public List<KattaPost> getBookMarkedPost() {
        List<KattaPost> postList = new ArrayList<>();

        this.database = openHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM " + TABLE_BOOKMARK , new String[]{});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            KattaPost kattaPost = new KattaPost();
            kattaPost.setAuthor(new KattaUserDetails(cursor.getString(1), cursor.getString(3), cursor.getString(0), cursor.getString(2)));
            kattaPost.setImage(cursor.getString(4));
            kattaPost.setImage_name(cursor.getString(5));
            kattaPost.setText(cursor.getString(7));
            kattaPost.setTimestamp(Long.parseLong(cursor.getString(8)));
            kattaPost.setMain_cat(cursor.getString(9));
            kattaPost.setVideo_link(cursor.getString(10));
            kattaPost.setImage_caption(cursor.getString(11));
            kattaPost.setPostId(cursor.getString(12));
            postList.add(kattaPost);

            cursor.moveToNext();
        }
        cursor.close();
        close();
        return postList;
    }
    /**
     * @param hashMap HashMap object containing respective attribute of subcategory for inserting into database
     * @return Long id of row identifying the inserted Tuple in database
     */
    public long addSubCategory(HashMap<String, Object> hashMap) {
        open();
        ContentValues values = new ContentValues();
        // The input map uses different keys from the table: subcategory_id becomes id, the
        // parent's id becomes cat_id, and the subcategory_ fields fill name, setpriority and
        // showinapp. A missing key makes toString throw NullPointerException, a non-numeric
        // priority throws NumberFormatException, and a non-Boolean showinapp value fails the cast.
        values.put("id", hashMap.get("subcategory_id").toString());
        values.put("cat_id", hashMap.get("id").toString());
        values.put("name", hashMap.get("subcategory_name").toString());
        values.put("setpriority", Integer.parseInt(hashMap.get("subcategory_setpriority").toString()));
        // Stored as "true" or "false" text so getSubCategories can parse it back. A null Boolean
        // is stored as the text "null", which parses back as false.
        values.put("showinapp", String.valueOf((Boolean) hashMap.get("subcategory_showinapp")));
        Long id = database.insert(TABLE_SUBCATEGORIES, null, values);
        close();
        return id;
    }

    /**
     * @return count of all available categories in database
     */
    public int getCategoryCount() {

        this.database = openHelper.getReadableDatabase();
        // COUNT(*) always yields exactly one row, so moveToFirst cannot fail here and an empty
        // table gives 0.
        Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM " + TABLE_CATEGORIES, null);
        cursor.moveToFirst();
        int count = Integer.parseInt(cursor.getString(0));
        cursor.close();
        close();
        return count;
    }


}
