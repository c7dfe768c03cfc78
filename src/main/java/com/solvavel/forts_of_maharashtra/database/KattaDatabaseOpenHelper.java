package com.solvavel.forts_of_maharashtra.database;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

/**
 * This is KattaDatabaseOpenHelper class  Which provides an interface to handle databsase entities.
 * This class is extendedform SQLiteAssetHelper which allow to use Already build SQLiteDatabase into the application.
 * This provides an option to minimize coding efforts rather than creating Database and then filling this up with data
 *
 * @see SQLiteAssetHelper
 */
public class KattaDatabaseOpenHelper extends SQLiteAssetHelper {

    private static final String DATABASE_NAME = "katta_database.db";
    public static final int DATABASE_VERSION = 1;

    public KattaDatabaseOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Raising DATABASE_VERSION makes installed copies be overwritten by the bundled asset
        // instead of migrated, which drops rows written at runtime such as bookmarks.
        setForcedUpgrade(DATABASE_VERSION);
    }

}
