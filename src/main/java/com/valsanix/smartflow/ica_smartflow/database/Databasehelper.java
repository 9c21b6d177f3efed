/*
 * Keeps one lazily built helper per process, made from the application context so no activity is
 * retained. The file is opened only when updateDataBase or another getWritableDatabase call runs;
 * on a new file that triggers onCreate. onCreate makes eight tables, each with IF NOT EXISTS, and
 * onUpgrade only reruns it. An upgrade therefore adds missing tables but leaves existing tables
 * and their columns unchanged.
 */
package com.valsanix.smartflow.ica_smartflow.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

/**
 * The Provider's database: one shared helper per process holding the traveller, trip, group and
 * EDE reference tables.
 */
public class Databasehelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "smartflow.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on an existing file, which here only
     * reruns onCreate.
     */
    private static final int DATABASE_VERSION = 1;

    private static Databasehelper instance = null;

    private Databasehelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so two threads cannot both see a null instance and build two helpers. Any
     * Context passed after the first call is ignored.
     */
    public static synchronized Databasehelper getInstance(Context context) {
        if (instance == null) {
            instance = new Databasehelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Opens the database, creating or upgrading its tables when needed.
     */
    public void updateDataBase() throws IOException {
        getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT makes SQLite assign ID values that are never reused, even after rows are
        // deleted.
        db.execSQL("CREATE TABLE IF NOT EXISTS Traveller (ID INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT, ANSWERS TEXT, "
                + "PHOTO_ID TEXT, TRIP_TYPE INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS Trip (ID INTEGER PRIMARY KEY AUTOINCREMENT, TRAVELLER_ID INTEGER, GRP_ID TEXT, "
                + "DE_NO TEXT, TRAVELLER_NAME TEXT, EST_ARR INTEGER, LST_CITY_ID TEXT, ANSWERS TEXT, TRAVELLER_ANSWERS TEXT, "
                + "TRIP_TYPE TEXT, LASTUPDATEDATE INTEGER, CREATEDATE INTEGER, TRIP_UNIQUE_NO TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS Grp (ID INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT, PHOTO_ID TEXT, "
                + "STATUS TEXT, GROUP_UNIQUE_NO TEXT)");
        // Grp_Member has no primary key or unique constraint, so duplicate rows are accepted.
        db.execSQL("CREATE TABLE IF NOT EXISTS Grp_Member (TRAVELLER_ID INTEGER, MEMBER_ORDER INTEGER, GRP_ID TEXT, "
                + "TRAVELLER_NAME TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS Edecode (ID INTEGER PRIMARY KEY AUTOINCREMENT, CODE TEXT, DESCR TEXT, TYP TEXT, "
                + "START_DATETIME INTEGER, END_DATETIME INTEGER, LASTUPDATED_DATETIME INTEGER, STATUS INTEGER, "
                + "PARENT_CODE_ID INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS Edeconfig (CODE TEXT, PARAM TEXT, VALUE TEXT, START_DATETIME INTEGER, "
                + "LASTUPDATED_DATETIME INTEGER, STATUS INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS Edeaddress (PCODE TEXT, STREET TEXT, BLK TEXT, LASTUPDATED_DATETIME INTEGER, "
                + "STATUS INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS Keystorepass (CERT_KEYSTORE TEXT, SDK_KEYSTORE TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Because every statement in onCreate uses IF NOT EXISTS, rerunning it leaves existing
        // tables as they are.
        onCreate(db);
    }
}
