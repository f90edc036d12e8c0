// Stand-in for the phone's contacts and call-log provider (authorities com.android.contacts and
// call_log), not the device's real one. Tests and the start register it with Robolectric; it keeps
// the rows they insert in an in-memory SQLite database and answers the app's queries from them.
package photo.video.tool.editor.voicedialer.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.List;

public class ContactsProviderStub extends ContentProvider {

    // The number with its usual separators removed, for comparing digits only.
    private static final String DIGITS =
            "replace(replace(replace(replace(replace(replace(number, ' ', ''), '-', ''), '(', ''), ')', ''), '.', ''), '+', '')";

    private SQLiteDatabase db;

    /** Registers one instance for both authorities and returns it. */
    public static ContactsProviderStub install() {
        return Robolectric.buildContentProvider(ContactsProviderStub.class)
                .create("com.android.contacts;call_log").get();
    }

    @Override
    public boolean onCreate() {
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase d) {
                d.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                        + " display_name TEXT, data1 TEXT, data2 INTEGER, photo_thumb_uri TEXT,"
                        + " has_phone_number INTEGER DEFAULT 1)");
                d.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT,"
                        + " type INTEGER, date INTEGER, duration INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        String table;
        if ("call_log".equals(uri.getAuthority())) {
            table = "calls";
        } else if ("phone_lookup".equals(path.get(0))) {
            // content://com.android.contacts/phone_lookup/<number>: the phones with that number.
            table = "(SELECT contact_id AS _id, display_name, data1 AS number FROM phones)";
            // Matches only when every digit is equal, where the platform's phone lookup compares
            // numbers loosely, for example with or without a country code.
            String number = path.size() > 1 ? uri.getLastPathSegment() : "";
            selection = DatabaseUtils.concatenateWhere(selection, DIGITS + " = ?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs,
                    new String[]{number.replaceAll("[^0-9]", "")});
        } else if ("contacts".equals(path.get(0))) {
            // content://com.android.contacts/contacts/<id>: the contact the picker returns.
            table = "(SELECT contact_id AS _id, display_name, MAX(has_phone_number) AS has_phone_number"
                    + " FROM phones GROUP BY contact_id)";
            // A bare contacts URI finds no row here, since its last segment is "contacts" itself,
            // whereas the platform lists all contacts.
            selection = DatabaseUtils.concatenateWhere(selection, "_id = ?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs,
                    new String[]{uri.getLastPathSegment()});
        } else {
            table = "phones";
        }
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if ("call_log".equals(uri.getAuthority())) {
            return ContentUris.withAppendedId(uri, db.insert("calls", null, values));
        }
        long id = db.insert("phones", null, values);
        // A row without contact_id becomes a contact of its own, whereas the platform's provider
        // groups raw contacts into contacts by itself.
        if (!values.containsKey("contact_id")) {
            db.execSQL("UPDATE phones SET contact_id = _id WHERE _id = ?", new Object[]{id});
        }
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
