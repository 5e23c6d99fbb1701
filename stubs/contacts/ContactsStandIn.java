package contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

/**
 * Stand-in for the device's contacts provider (authority com.android.contacts), which Robolectric
 * does not have. Registered by the tests and the start command, never by the app. It keeps raw
 * contacts and their data rows in an in-memory SQLite database and answers the uris the app uses:
 * raw_contacts, data, data/phones, contacts and contacts/{id}. A raw contact's display_name is
 * taken from its name row, as the real provider derives it.
 */
public class ContactsStandIn extends ContentProvider {

    private static final String NAME_TYPE = "vnd.android.cursor.item/name";

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                + " mimetype TEXT, data1 TEXT, data2 TEXT)");
        db.execSQL("CREATE VIEW contacts AS SELECT _id, display_name, NULL AS photo_id FROM raw_contacts");
        db.execSQL("CREATE VIEW phones AS SELECT data._id AS _id, raw_contact_id AS contact_id, data1,"
                + " data2, display_name, NULL AS photo_id FROM data JOIN raw_contacts"
                + " ON raw_contacts._id = raw_contact_id WHERE mimetype = 'vnd.android.cursor.item/phone_v2'");
        return true;
    }

    private static String table(Uri uri) {
        List<String> path = uri.getPathSegments();
        if (path.size() == 2 && path.get(0).equals("data") && path.get(1).equals("phones"))
            return "phones";
        return path.get(0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        List<String> path = uri.getPathSegments();
        if (path.size() == 2 && path.get(0).equals("contacts")) {
            selection = "_id = ?";
            selectionArgs = new String[]{path.get(1)};
        }
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(table(uri), "_id", values);
        if (NAME_TYPE.equals(values.getAsString("mimetype"))) {
            ContentValues name = new ContentValues();
            String displayName = values.getAsString("data1");
            name.put("display_name", displayName != null ? displayName : values.getAsString("data2"));
            db.update("raw_contacts", name, "_id = ?",
                    new String[]{values.getAsString("raw_contact_id")});
        }
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
