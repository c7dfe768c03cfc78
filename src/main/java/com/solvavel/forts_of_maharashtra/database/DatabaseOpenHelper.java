/*
 * Supplies the prebuilt fortdatabase.db from app assets through SQLiteAssetHelper;
 * setForcedUpgrade makes a raised DATABASE_VERSION replace the installed copy with the asset one.
 */
package com.solvavel.forts_of_maharashtra.database;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DatabaseOpenHelper extends SQLiteAssetHelper{
    private static final String DATABASE_NAME = "fortdatabase.db";
    private static final int DATABASE_VERSION = 5;
    public DatabaseOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        setForcedUpgrade();
    }
}
