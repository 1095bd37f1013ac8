/*
 * Keeps a SQLite history of recently used endpoints, keyed by MFP address, with a device name and
 * a save timestamp. Call open() or openReadOnly() first, because those set the database field that
 * every other method uses, and call close() when done. Saving a new address inserts a row and
 * trims the table to the 20 newest rows. Saving a known address only refreshes its row.
 */
package com.fenrovex.cel.mpns.android.app.endpoints;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fenrovex.cel.mpns.android.app.printing.EndPoint;
import com.fenrovex.cel.mpns.android.util.AndroidUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class RecentEndpointStore {

    private static final String[] COLUMNS = {"_id", "device_name"};

    private final RecentEndpointsDbHelper dbHelper;

    /**
     * Null until open() or openReadOnly() runs, so any query made before that throws
     * NullPointerException.
     */
    private SQLiteDatabase database;

    public RecentEndpointStore(final Context context) {
        dbHelper = new RecentEndpointsDbHelper(context);
    }

    // Deletes every endpoint beyond the 20 most recent ones.
    private void trimOldEndpoints() {
        final String query = "SELECT _id FROM recent_endpoints ORDER BY date_time DESC";
        final Cursor c = database.rawQuery(query, null);
        // Rows come newest first, so position 20 is the 21st row. With 22 rows the loop deletes
        // positions 20 and 21 and leaves 20. With 20 or fewer rows the move fails and nothing is
        // deleted.
        if (c.moveToPosition(20)) {
            final int index = c.getColumnIndex("_id");
            boolean moved = true;
            while (moved) {
                final String id = c.getString(index);
                database.delete("recent_endpoints", "_id=?", new String[]{id});
                Log.d(AndroidUtils.getClassName(this), "Just deleted Endpoint: " + id);
                moved = c.moveToNext();
            }
        }
        c.close();
    }

    public long saveEndpoint(final EndPoint ep) {
        final String id = ep.getMfpAddress();
        final String name = ep.getDeviceName();
        final ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("device_name", name);
        // A zero-padded, year-first string sorts in time order, and both ORDER BY date_time
        // queries rely on that.
        final String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        values.put("date_time", dateTime);
        long newRowId;
        try {
            // _id is the primary key, so an address that is already stored makes this throw. The
            // update then refreshes the name and timestamp, and -1 skips trimming because the row
            // count did not grow.
            newRowId = database.insertOrThrow("recent_endpoints", null, values);
        } catch (SQLiteConstraintException e) {
            database.update("recent_endpoints", values, "_id=?", new String[]{id});
            newRowId = -1;
        }
        if (newRowId != -1) {
            trimOldEndpoints();
        }
        return newRowId;
    }

    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    public void deleteEndpoint(final String mfpAddress) {
        database.delete("recent_endpoints", "_id=?", new String[]{mfpAddress});
        Log.d(AndroidUtils.getClassName(this), "Just deleted Endpoint: " + mfpAddress);
    }

    public void openReadOnly() {
        database = dbHelper.getReadableDatabase();
    }

    public Cursor getRecentEndpoints() {
        // Distinct rows of _id and device_name only, newest first, capped at 20 by the limit
        // argument.
        return database.query(true, "recent_endpoints",
                COLUMNS, null, null, null, null,
                "date_time DESC", "20");
    }

    public void close() {
        dbHelper.close();
    }

}
