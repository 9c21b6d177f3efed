/*
 * Process-wide singleton over one SQLite table keyed by licence id. addLicense upserts a row,
 * listLicenses and getLicense read rows back through query, which rebuilds LkmsLicense objects in
 * rowid order, and clearLicenses deletes every row. The helper opens the database lazily, so the
 * file and table are created on the first read or write, not in the constructor.
 */
package com.jalravik.lkms.android.sdk.lkms_core.content_provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalravik.lkms.android.sdk.lkms_core.exceptions.LkmsRequestValidationFailureException;
import com.jalravik.lkms.android.sdk.lkms_core.license.ILkmsLicense;
import com.jalravik.lkms.android.sdk.lkms_core.license.LicenseStatus;
import com.jalravik.lkms.android.sdk.lkms_core.license.LkmsLicense;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Persistent store of the licences created on this device, kept in the app's SQLite database
 * "lkms_store.db" (one row per licence: id, profile id, status, licence data).
 */
public class MorphoLkmsStoreDB {

    private static final String DATABASE_NAME = "lkms_store.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_LICENSES = "licenses";
    /**
     * Column order matters here because query reads each value by index 0 to 3 in this order.
     */
    private static final String[] COLUMNS = {"id", "profile_id", "status", "data"};

    private static MorphoLkmsStoreDB instance;

    private final SQLiteOpenHelper helper;

    private MorphoLkmsStoreDB(Context context) {
        // Only the application context is kept, so the singleton does not hold on to the Activity
        // or Service that first asked for it.
        this.helper = new SQLiteOpenHelper(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE_LICENSES + " (id TEXT PRIMARY KEY, profile_id TEXT, status TEXT, data BLOB)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Synchronized so concurrent first calls create a single instance; every later call ignores
     * its context argument.
     */
    public static synchronized MorphoLkmsStoreDB getInstance(Context context) {
        if (instance == null) {
            instance = new MorphoLkmsStoreDB(context);
        }
        return instance;
    }

    /**
     * @return the stored licences in the order they were added
     */
    public List<ILkmsLicense> listLicenses(ContentResolver contentResolver) {
        return query(null, null);
    }

    public void addLicense(ContentResolver contentResolver, ILkmsLicense license) {
        ContentValues values = new ContentValues();
        values.put("id", license.getId());
        values.put("profile_id", license.getProfileId());
        // The status is stored by its enum name and read back with valueOf; a null status is
        // stored as NULL and stays null.
        values.put("status", license.getStatus() == null ? null : license.getStatus().name());
        values.put("data", license.getData());
        // CONFLICT_REPLACE makes a licence with an id already stored overwrite that whole row
        // instead of failing.
        helper.getWritableDatabase().insertWithOnConflict(TABLE_LICENSES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void clearLicenses(ContentResolver contentResolver) {
        helper.getWritableDatabase().delete(TABLE_LICENSES, null, null);
    }

    public ILkmsLicense getLicense(ContentResolver contentResolver, String id) throws NoSuchElementException {
        // id is the primary key, so at most one row matches; an empty result becomes
        // NoSuchElementException.
        List<ILkmsLicense> licenses = query("id = ?", new String[]{id});
        if (licenses.isEmpty()) {
            throw new NoSuchElementException("No license with id " + id);
        }
        return licenses.get(0);
    }

    private List<ILkmsLicense> query(String selection, String[] selectionArgs) {
        List<ILkmsLicense> licenses = new ArrayList<>();
        // Ordering by rowid returns rows in the order they were inserted.
        Cursor cursor = helper.getReadableDatabase().query(TABLE_LICENSES, COLUMNS, selection, selectionArgs,
                null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                // LicenseStatus.valueOf throws IllegalArgumentException for a stored name that is
                // not a LicenseStatus constant.
                String status = cursor.getString(2);
                licenses.add(new LkmsLicense(cursor.getString(0), cursor.getString(1),
                        status == null ? null : LicenseStatus.valueOf(status), cursor.getBlob(3)));
            }
        } catch (LkmsRequestValidationFailureException e) {
            // The checked validation error from the LkmsLicense constructor is rethrown unchecked,
            // so listLicenses and getLicense report it as IllegalStateException.
            throw new IllegalStateException("Stored license cannot be read", e);
        } finally {
            // Closing in finally releases the cursor even when a row fails to convert.
            cursor.close();
        }
        return licenses;
    }
}
