package contacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;

import org.robolectric.Robolectric;

/**
 * Stand-in for the device's contacts provider under Robolectric: it answers queries on
 * Email.CONTENT_URI from an SQLite table of the contacts that the caller puts in, running the
 * query's projection, selection and order for real. Nothing else of the provider is served.
 */
public class ContactsProviderStub extends ContentProvider {

    private SQLiteDatabase db;

    /** Registers the stand-in for the contacts authority with the given name and address pairs. */
    public static ContactsProviderStub register(String... namesAndEmails) {
        ContactsProviderStub provider = Robolectric.buildContentProvider(ContactsProviderStub.class)
                .create(ContactsContract.AUTHORITY).get();
        for (int i = 0; i + 1 < namesAndEmails.length; i += 2) {
            ContentValues contact = new ContentValues();
            contact.put(ContactsContract.Contacts.DISPLAY_NAME, namesAndEmails[i]);
            contact.put(Email.DATA, namesAndEmails[i + 1]);
            contact.put(Email.CONTACT_ID, i / 2 + 1);
            provider.db.insert("emails", null, contact);
        }
        return provider;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE emails (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT,"
                + " photo_id INTEGER, data1 TEXT, contact_id INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Any URI other than Email.CONTENT_URI gives null in this stub, unlike the device's
        // contacts provider.
        if (!Email.CONTENT_URI.equals(uri)) {
            return null;
        }
        return db.query("emails", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }
}
