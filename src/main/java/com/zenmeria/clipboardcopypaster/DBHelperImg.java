package com.zenmeria.clipboardcopypaster;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Uses a database file separate from DBHelper, so the two are created, versioned and upgraded
 * independently.
 */
class DBHelperImg extends SQLiteOpenHelper {
    private static final String DATABASE_NAME_IMG = "CCopyPasterImg.db";
    private static final int DATABASE_VERSION = 1;// Schema version; it has nothing to do with versionCode or versionName of the app

    public static final String TABLEIMG = "tableCCPImg";    // The table name

    public static final String COLUMN_ID_IMG = "_id";
    public static final String COLUMN_DATE_TIME_IMG = "DateTime";

    public DBHelperImg(Context context)
    {
        super(context, DATABASE_NAME_IMG, null, DATABASE_VERSION);
    }

    // Called only once for database creation
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The schema holds only an id and a text timestamp, with no other column.
        String CREATE_TABLE = "create table " + TABLEIMG +
                " (" + COLUMN_ID_IMG + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                COLUMN_DATE_TIME_IMG + " TEXT" + ");";

        db.execSQL(CREATE_TABLE);
    }

    // Called when DATABASE_VERSION is raised
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Raising this DATABASE_VERSION wipes every row of tableCCPImg before recreating it.
        String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLEIMG;
        db.execSQL(DROP_TABLE);
        onCreate(db); //call onCreate again
    }}
