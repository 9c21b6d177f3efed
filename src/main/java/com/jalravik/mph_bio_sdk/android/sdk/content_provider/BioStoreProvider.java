/*
 * Exposes the templates and users SQLite tables through the Android content provider interface.
 * Each request first goes through matchUri, which maps the URI to a UriMatchType constant. The
 * operation then picks the table, and for item URIs ending in a numeric id it adds an _id
 * condition to the caller's selection. Every operation uses the DatabaseHelper created in
 * onCreate, so onCreate must run first. URIs that match nothing raise IllegalArgumentException.
 */
package com.jalravik.mph_bio_sdk.android.sdk.content_provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.jalravik.mph_bio_sdk.android.sdk.content_provider.BioStoreContract;
import com.jalravik.mph_bio_sdk.android.sdk.content_provider.DatabaseHelper;

/**
 * This class is a content provider exposing the templates and users tables.
 */
public class BioStoreProvider extends ContentProvider {

    /**
     * Integer codes for URI kinds. UNKNOWN is the fallback; the other four are registered in the
     * matcher as their value minus one, giving codes 1 to 4, while unregistered URIs get NO_MATCH.
     */
    static final class UriMatchType {
        public static final int UNKNOWN = 1;
        public static final int LIST_TEMPLATES_ID = 2;
        public static final int ITEM_TEMPLATES_ID = 3;
        public static final int LIST_USER_ID = 4;
        public static final int ITEM_USER_ID = 5;
        /**
         * All five constants; matchUri scans this array to turn a matcher code back into a
         * constant.
         */
        private static final int[] VALUES;

        static {
            VALUES = new int[]{UNKNOWN, LIST_TEMPLATES_ID,
                    ITEM_TEMPLATES_ID, LIST_USER_ID, ITEM_USER_ID};
        }

        /**
         * Returns a copy, so a caller changing the array cannot alter what matchUri scans.
         */
        public static int[] values() {
            // Immutability
            return VALUES.clone();
        }

        protected UriMatchType() {
        }
    }

    /**
     * Static and built on first use, so every provider instance shares the matcher created with
     * the authority of the first context that calls matchUri.
     */
    private static UriMatcher uriMatcher;
    /**
     * Assigned in onCreate; every operation calls getWritableDatabase on it, so it must be set
     * before any request.
     */
    private DatabaseHelper database = null;

    /**
     * Returns a UriMatchType constant for the URI. Example: a users/7 path matches code 4, which
     * is ITEM_USER_ID minus one, so the loop returns ITEM_USER_ID (5).
     */
    private int matchUri(Uri uri) {
        if (uriMatcher == null) {
            // Lazily build the matcher for the provider authority; codes are the types minus one
            String authority = BioStoreContract.getAuthority(getContext());

            uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

            uriMatcher.addURI(authority, "templates",
                    UriMatchType.LIST_TEMPLATES_ID - 1);
            uriMatcher.addURI(authority, "templates/#",
                    UriMatchType.ITEM_TEMPLATES_ID - 1);
            uriMatcher.addURI(authority, "users",
                    UriMatchType.LIST_USER_ID - 1);
            uriMatcher.addURI(authority, "users/#",
                    UriMatchType.ITEM_USER_ID - 1);
        }

        int match = uriMatcher.match(uri);
        // Stays UNKNOWN when the matcher returns NO_MATCH (-1), because no constant minus one
        // equals -1.
        int value = UriMatchType.UNKNOWN;

        for (int type : UriMatchType.values()) {
            if (match == (type - 1)) {
                value = type;
                break;
            }
        }

        return value;
    }

    /**
     * Deletes from the matched table and returns the row count from SQLiteDatabase.delete. List
     * URIs pass the caller's selection unchanged, so a null selection deletes every row in that
     * table.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table;
        int uriType = matchUri(uri);

        switch (uriType) {
            case UriMatchType.LIST_TEMPLATES_ID:
                table = "templates";
                break;
            case UriMatchType.ITEM_TEMPLATES_ID: {
                table = "templates";
                String id = uri.getLastPathSegment();

                // The # pattern only matches digits, so the id is numeric. Example: templates/12
                // with selection "owner = ?" becomes "_id = 12 AND owner = ?", and selectionArgs
                // still bind only the caller's placeholders.
                String idSelection = "_id = " + id;
                if (!TextUtils.isEmpty(selection)) {
                    selection = idSelection + " AND " + selection;
                } else {
                    selection = idSelection;
                }
                break;
            }
            case UriMatchType.LIST_USER_ID:
                table = "users";
                break;
            case UriMatchType.ITEM_USER_ID: {
                table = "users";
                String itemId = uri.getLastPathSegment();

                // Same id narrowing as for templates, applied to the users table.
                String idSelection = "_id = " + itemId;
                if (!TextUtils.isEmpty(selection)) {
                    selection = idSelection + " AND " + selection;
                } else {
                    selection = idSelection;
                }
                break;
            }
            // Reached by UNKNOWN, which covers every path other than the four registered ones.
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        SQLiteDatabase db = database.getWritableDatabase();
        return db.delete(table, selection, selectionArgs);
    }

    /**
     * Returns the contract's directory MIME type for list URIs and its item MIME type for id URIs.
     */
    @Override
    public String getType(Uri uri) {
        int uriType = matchUri(uri);
        Context context = getContext();
        switch (uriType) {
            case UriMatchType.LIST_TEMPLATES_ID:
                return BioStoreContract.TemplatesTable.getDirType(context);
            case UriMatchType.ITEM_TEMPLATES_ID:
                return BioStoreContract.TemplatesTable.getItemType(context);
            case UriMatchType.LIST_USER_ID:
                return BioStoreContract.UsersTable.getDirType(context);
            case UriMatchType.ITEM_USER_ID:
                return BioStoreContract.UsersTable.getItemType(context);
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    /**
     * Accepts only list URIs, so an item URI such as users/5 throws. The row id returned by
     * SQLiteDatabase.insert is appended to the table's content URI, so row 8 yields that URI
     * ending in /8.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table;
        Uri contentUri;
        int value = matchUri(uri);
        Context context = getContext();

        switch (value) {
            case UriMatchType.LIST_TEMPLATES_ID:
                contentUri = BioStoreContract.TemplatesTable.getContentUri(context);
                table = "templates";
                break;
            case UriMatchType.LIST_USER_ID:
                contentUri = BioStoreContract.UsersTable.getContentUri(context);
                table = "users";
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        SQLiteDatabase db = database.getWritableDatabase();
        return ContentUris.withAppendedId(contentUri, db.insert(table, null, values));
    }

    /**
     * Creates the helper for the database named MPH_BIO_SDK_DATABASE; returning true tells the
     * platform the provider loaded.
     */
    @Override
    public boolean onCreate() {
        database = new DatabaseHelper(getContext(), "MPH_BIO_SDK_DATABASE");
        return true;
    }

    /**
     * Queries the matched table with no grouping or having clause. For item URIs the id condition
     * wraps the caller's selection in parentheses: users/3 with "name = ? OR age > ?" becomes
     * "_id=3 AND (name = ? OR age > ?)".
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        String table;

        switch (matchUri(uri)) {
            case UriMatchType.LIST_TEMPLATES_ID:
                table = "templates";
                break;
            case UriMatchType.ITEM_TEMPLATES_ID:
                table = "templates";
                selection = "_id="
                        + uri.getLastPathSegment()
                        + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
                break;
            case UriMatchType.LIST_USER_ID:
                table = "users";
                break;
            case UriMatchType.ITEM_USER_ID:
                table = "users";
                selection = "_id="
                        + uri.getLastPathSegment()
                        + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        SQLiteDatabase db = database.getWritableDatabase();

        return db.query(table, projection, selection, selectionArgs, null,
                null, sortOrder);
    }

    /**
     * Updates rows in the matched table and returns the affected count from SQLiteDatabase.update.
     * Item URIs put "_id = N AND " before the caller's selection, as delete does, and list URIs
     * apply the caller's selection alone.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        String table;
        int uriType = matchUri(uri);

        switch (uriType) {
            case UriMatchType.LIST_TEMPLATES_ID:
                table = "templates";
                break;
            case UriMatchType.ITEM_TEMPLATES_ID: {
                table = "templates";
                String rowId = uri.getLastPathSegment();

                String idSelection = "_id = " + rowId;
                if (!TextUtils.isEmpty(selection)) {
                    selection = idSelection + " AND " + selection;
                } else {
                    selection = idSelection;
                }
                break;
            }
            case UriMatchType.LIST_USER_ID:
                table = "users";
                break;
            case UriMatchType.ITEM_USER_ID: {
                table = "users";
                String userRowId = uri.getLastPathSegment();

                String idSelection = "_id = " + userRowId;
                if (!TextUtils.isEmpty(selection)) {
                    selection = idSelection + " AND " + selection;
                } else {
                    selection = idSelection;
                }
                break;
            }
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        SQLiteDatabase db = database.getWritableDatabase();
        return db.update(table, values, selection, selectionArgs);
    }

}
