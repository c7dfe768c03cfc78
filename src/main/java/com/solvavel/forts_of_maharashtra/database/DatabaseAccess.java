/*
 * Reads the bundled fort database through one shared instance: getInstance creates it with a
 * DatabaseOpenHelper, open must run before any query so the database field is set, and close
 * releases it. Each query method runs a raw SQL select and walks the cursor from the first row to
 * past-last. It builds a Fort, Stories or String value per row, then closes the cursor before
 * returning a new list. Language-aware queries choose between an English and a Marathi table from
 * a mode string.
 */
package com.solvavel.forts_of_maharashtra.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solvavel.forts_of_maharashtra.Fort;
import com.solvavel.forts_of_maharashtra.pojo.Stories;

import java.util.ArrayList;

public class DatabaseAccess {

    private SQLiteOpenHelper openHelper;
    private SQLiteDatabase database;
    private static DatabaseAccess instance;
    /**
     * Scratch holders for the row being read; the query methods reassign them on every row, so
     * after a call they hold the last row's values.
     */
    int id;
    String fort_name;
    String description;
    String district;
    String built_in;
    String built_by;
    String image;
    String fort_map_img;
    String storyText, storyImage, storyTitle;
    int storyId;
    private static final String TABLE_CROSSPROMOTION = "crosspromotion_data";

    /**
     * Private constructor to aboid object creation from outside classes.
     *
     * @param context
     */
    private DatabaseAccess(Context context) {
        this.openHelper = new DatabaseOpenHelper(context);
    }

    /**
     * Return a singleton instance of DatabaseAccess.
     *
     * @param context the Context
     * @return the instance of DabaseAccess
     */
    public static DatabaseAccess getInstance(Context context) {
        // Later calls reuse the first instance and ignore their context argument.
        if (instance == null) {
            instance = new DatabaseAccess(context);
        }
        return instance;
    }

    /**
     * Open the database connection.
     */
    public void open() {
        // Until this runs, database is null and every query method throws a NullPointerException
        // on it.
        this.database = openHelper.getWritableDatabase();
    }

    /**
     * Close the database connection.
     */
    public void close() {
        // The null check lets close be called even if open never ran.
        if (database != null) {
            this.database.close();
        }
    }

    /**
     * Columns are read by position, so fort_info must keep id, name, description, district,
     * built_in, built_by, image and map image as its first eight columns in that order. On an
     * empty table isAfterLast is already true, so an empty list comes back.
     */
    public ArrayList<Fort> getall() {
        ArrayList<Fort> fortlist = new ArrayList<Fort>();

        Cursor c = database.rawQuery("SELECT * FROM fort_info", null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            id = c.getInt(0);
            fort_name = c.getString(1);
            description = c.getString(2);
            district = c.getString(3);
            built_in = c.getString(4);
            built_by = c.getString(5);
            image = c.getString(6);
            fort_map_img = c.getString(7);

            fortlist.add(new Fort(id, fort_name, description, district, built_in, built_by, image, fort_map_img));
            c.moveToNext();
        }
        c.close();
        return fortlist;
    }

    public ArrayList<Fort> getfortbydistrict(String district_nm, String lang_mode) {
        ArrayList<Fort> fortlist_district = new ArrayList<Fort>();
        String query = "";
        String[] args = null;
        // Only english and marathi select a table; any other mode leaves the query as an empty
        // string. The district is bound as a parameter, and String.valueOf turns a null name into
        // the literal text null.
        if (lang_mode.equals("english")) {
            query = "SELECT * FROM fort_info WHERE district=?";
            args = new String[]{String.valueOf(district_nm)};
        } else if (lang_mode.equals("marathi")) {
            query = "SELECT * FROM fort_info_marathi WHERE district=?";
            args = new String[]{String.valueOf(district_nm)};
        }
        Cursor c = database.rawQuery(query, args);
        c.moveToFirst();
        while (!c.isAfterLast()) {

            id = c.getInt(0);
            fort_name = c.getString(1);
            description = c.getString(2);
            // This local shadows the district field, so the Fort gets the row's own district.
            String district = c.getString(3);
            built_in = c.getString(4);
            built_by = c.getString(5);
            image = c.getString(6);
            fort_map_img = c.getString(7);
            Fort fort = new Fort(id, fort_name, description, district, built_in, built_by, image, fort_map_img);
            fortlist_district.add(fort);
            c.moveToNext();
        }
        c.close();
        return fortlist_district;
    }

    /**
     * Same column layout as getall, filtered on the type column of the table chosen by lang_mode.
     */
    public ArrayList<Fort> getfortbytype(String fort_type, String lang_mode) {
        ArrayList<Fort> fortlist_type = new ArrayList<Fort>();
        String query = "";
        String[] args = null;
        if (lang_mode.equals("english")) {
            query = "SELECT * FROM fort_info WHERE type=?";
            args = new String[]{String.valueOf(fort_type)};
        } else if (lang_mode.equals("marathi")) {
            query = "SELECT * FROM fort_info_marathi WHERE type=?";
            args = new String[]{String.valueOf(fort_type)};
        }
        Cursor c = database.rawQuery(query, args);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            id = c.getInt(0);
            fort_name = c.getString(1);
            description = c.getString(2);
            district = c.getString(3);
            built_in = c.getString(4);
            built_by = c.getString(5);
            image = c.getString(6);
            fort_map_img = c.getString(7);
            fortlist_type.add(new Fort(id, fort_name, description, district, built_in, built_by, image, fort_map_img));
            c.moveToNext();
        }
        c.close();
        return fortlist_type;
    }

    public ArrayList<String> getDistrict(String language) {
        ArrayList<String> district_list = new ArrayList<String>();
        String query = "";
        if (language.equals("english")) {
            // DISTINCT with ORDER BY yields each district once, sorted; rows for B, A, B give [A,
            // B].
            query = "SELECT DISTINCT district FROM fort_info ORDER BY district";

        } else if (language.equals("marathi")) {
            query = "SELECT DISTINCT district FROM fort_info_marathi ORDER BY district";
        }
        Cursor c = database.rawQuery(query, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            district_list.add(c.getString(0));
            c.moveToNext();
        }
        c.close();

        return district_list;
    }

    public ArrayList<String> getShivajiStoryCategory() {
        ArrayList<String> category_list = new ArrayList<>();
        // No ORDER BY, so categories come back in whatever order SQLite returns them.
        String query = "SELECT DISTINCT category FROM shivaji_stories";

        Cursor c = database.rawQuery(query, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            category_list.add(c.getString(0));
            c.moveToNext();
        }
        c.close();
        return category_list;
    }

    public ArrayList<Stories> getShivajiKatha() {
        ArrayList<Stories> historical_list = new ArrayList<>();
        String query = "SELECT * FROM shivaji_katha";
        Cursor c = database.rawQuery(query, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            // shivaji_katha columns are read by position: id, title, text, then image.
            storyId = c.getInt(0);
            storyTitle = c.getString(1);
            storyText = c.getString(2);
            storyImage = c.getString(3);
            Stories stories = new Stories(storyId, storyTitle, storyText, storyImage);
            historical_list.add(stories);
            c.moveToNext();
        }
        c.close();
        return historical_list;
    }

    public ArrayList<Fort> getShivajiStories(String selected_category) {
        ArrayList<Fort> fortlist_story = new ArrayList<Fort>();
        // Each story is returned as a Fort built with the two-argument constructor, carrying only
        // title and data; columns here are looked up by name.
        String query = "SELECT title,data FROM shivaji_stories WHERE category=?";
        Cursor c = database.rawQuery(query, new String[]{String.valueOf(selected_category)});
        c.moveToFirst();
        while (!c.isAfterLast()) {
            String title = c.getString(c.getColumnIndex("title"));
            String data = c.getString(c.getColumnIndex("data"));
            Fort f1 = new Fort(title, data);
            fortlist_story.add(f1);
            c.moveToNext();
        }
        c.close();
        return fortlist_story;
    }

    public ArrayList<Fort> getPowade() {
        ArrayList<Fort> powade_list = new ArrayList<>();
        String query = "SELECT * FROM powade ";
        Cursor c = database.rawQuery(query, null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            // Same mapping as getShivajiStories, but over every row of powade with no category
            // filter.
            String title = c.getString(c.getColumnIndex("title"));
            String data = c.getString(c.getColumnIndex("data"));
            Fort f1 = new Fort(title, data);
            powade_list.add(f1);
            c.moveToNext();
        }
        c.close();
        return powade_list;
    }


    /**
     * Returns a flat list with two entries per matching row, lat then lng, as unparsed strings;
     * two rows give [lat1, lng1, lat2, lng2], so callers read pairs starting at even indexes.
     */
    public ArrayList<String> getFortMapLatLng(String fort_nm, String lang) {
        ArrayList<String> latlnglist = new ArrayList<String>();
        String query = "";
        String[] args = null;
        if (lang.equals("english")) {
            query = "SELECT * FROM fort_latlng_english WHERE fort_name=?";
            args = new String[]{String.valueOf(fort_nm)};
        } else if (lang.equals("marathi")) {
            query = "SELECT * FROM fort_latlng_marathi WHERE fort_name=?";
            args = new String[]{String.valueOf(fort_nm)};
        }
        Cursor c = database.rawQuery(query, args);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            String lat = c.getString(c.getColumnIndex("lat"));
            String lng = c.getString(c.getColumnIndex("lng"));
            latlnglist.add(lat);
            latlnglist.add(lng);
            c.moveToNext();
        }
        c.close();
        return latlnglist;
    }
}
