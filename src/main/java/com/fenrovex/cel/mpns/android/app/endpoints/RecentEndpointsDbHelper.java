/*
 * Creates and versions the SQLite file that holds the recent_endpoints table used by
 * RecentEndpointStore. Any version change drops the table and builds it again empty, so stored
 * endpoints do not survive an upgrade.
 */
package com.fenrovex.cel.mpns.android.app.endpoints;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class RecentEndpointsDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "mpnsDB";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which wipes
     * the history.
     */
    private static final int DATABASE_VERSION = 3;

    public RecentEndpointsDbHelper(Context context) {
        this(context, null);
    }

    private RecentEndpointsDbHelper(Context context, SQLiteDatabase.CursorFactory factory) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // The primary key on _id is what makes a second insert for the same address fail in
        // saveEndpoint.
        db.execSQL("CREATE TABLE recent_endpoints(_id TEXT NOT NULL PRIMARY KEY, device_name TEXT, date_time TEXT )");
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        Log.w(RecentEndpointsDbHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS recent_endpoints");
        onCreate(db);
    }
}
