package com.zenmeria.clipboardcopypaster;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens CCopyPaster.db holding the text entries; AddActivity uses the literal names "tableCCP",
 * "DateTime" and "Message", so renaming these constants needs matching edits there.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "CCopyPaster.db";
    private static final int DATABASE_VERSION = 1;// Schema version; it has nothing to do with versionCode or versionName of the app

    public static final String TABLE = "tableCCP";    // The table name

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_DATE_TIME = "DateTime";
    public static final String COLUMN_MESSAGE = "Message";

    public DBHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Called only once for database creation
    @Override
    public void onCreate(SQLiteDatabase db) {

        String CREATE_TABLE = "create table " + TABLE +
                " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                COLUMN_DATE_TIME + " TEXT," +
                COLUMN_MESSAGE + " TEXT" + ");";

        db.execSQL(CREATE_TABLE);
    }

    // Called when DATABASE_VERSION is raised
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // All saved entries are discarded; nothing is carried over to the new schema.
        String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE;
        db.execSQL(DROP_TABLE);
        onCreate(db); //call onCreate again
    }
}
