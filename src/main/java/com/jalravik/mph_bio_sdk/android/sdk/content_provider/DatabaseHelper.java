/*
 * SQLite schema of the biometric store: a templates table and a users table, linked through the
 * uuid_user text column.
 */
package com.jalravik.mph_bio_sdk.android.sdk.content_provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper( Context context, String name ) {
        // Schema version 4; opening a file with a lower version runs onUpgrade.
        super( context, name, null, 4 );
    }

    @Override
    public void onCreate( SQLiteDatabase db ) {
        db.execSQL( "CREATE TABLE templates (_id INTEGER PRIMARY KEY AUTOINCREMENT,  uuid TEXT,  uuid_user TEXT,  biometric_location TEXT,  biometric_modality TEXT,  type TEXT,  format TEXT,  source TEXT,  template BLOB )" );
        db.execSQL( "CREATE TABLE users (_id INTEGER PRIMARY KEY AUTOINCREMENT,  uuid_user TEXT,  name TEXT )" );
    }

    @Override
    public void onUpgrade( SQLiteDatabase db, int old ,int now ) {
        // An upgrade drops both tables and recreates them, so every stored template and user is
        // lost.
        db.execSQL( "DROP TABLE IF EXISTS templates" );
        db.execSQL( "DROP TABLE IF EXISTS users" );
        onCreate( db );
    }
}
