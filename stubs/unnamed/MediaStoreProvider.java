package unnamed;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Stand-in for the device's MediaStore images provider (authority "media"), which Robolectric
 * lacks; tests and runs register it with Robolectric.setupContentProvider. It keeps the inserted
 * image rows of each volume (content://media/VOLUME/images/media) in an SQLite database and runs
 * a query's selection as given, inside parentheses as the platform's provider does, so a
 * selection that closes them early to add a GROUP BY works.
 */
public class MediaStoreProvider extends ContentProvider {

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, volume TEXT, _data TEXT, _display_name TEXT,"
                        + " title TEXT, description TEXT, bucket_id TEXT, bucket_display_name TEXT, date_added TEXT,"
                        + " date_modified TEXT, datetaken TEXT, mime_type TEXT, orientation TEXT, _size TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String volume(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String sql = "SELECT " + (projection == null ? "*" : TextUtils.join(", ", projection))
                + " FROM images WHERE volume = ?" + (selection == null ? "" : " AND (" + selection + ")")
                + (sortOrder == null ? "" : " ORDER BY " + sortOrder);
        String[] args = new String[1 + (selectionArgs == null ? 0 : selectionArgs.length)];
        args[0] = volume(uri);
        if (selectionArgs != null) {
            System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
        }
        return helper.getReadableDatabase().rawQuery(sql, args);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put("volume", volume(uri));
        return ContentUris.withAppendedId(uri, helper.getWritableDatabase().insert("images", null, row));
    }

    @Override
    public String getType(Uri uri) {
        // Returns null for every URI, whereas the platform's provider reports the MIME types of
        // image URIs.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Removes nothing and returns 0, whereas the platform's provider deletes the matching
        // rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes nothing and returns 0, whereas the platform's provider updates the matching
        // rows.
        return 0;
    }

    @Override
    public void shutdown() {
        helper.close();
    }
}
