/*
 * Exposes the app's SQLite tables (Traveller, Trip, Grp, Grp_Member, Edecode, Edeaddress,
 * Edeconfig, Keystorepass) through Android's ContentProvider interface, and registers a broadcast
 * receiver that passes incoming actions to ContentProviderManager on worker threads. Most calls
 * resolve their Uri through the static UriMatcher to an integer code, and each CRUD method
 * switches on that code to pick a table. onCreate must run first: it prepares the database through
 * Databasehelper and caches the writable and readable handles that every other method shares.
 * bulkInsert instead compares the Uri with ColumnNames constants and runs fixed compiled
 * statements inside one transaction, and applyBatch wraps a list of operations, which call back
 * into these methods, in a single transaction.
 */
package com.valsanix.smartflow.ica_smartflow.database;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class Provider extends ContentProvider {

  /**
   * Public and non-final. The static block below appends a suffix, so the matcher registers its
   * paths under this string followed by .SmartflowProvider.
   */
  public static String AUTHORITY = "com.valsanix.smartflow.ica_smartflow.database";
  /**
   * Set in onCreate and used there only to obtain the two database handles below.
   */
  Databasehelper dbHelper = null;
  /**
   * Shared by every write path, by the builder queries, and by the transactions in bulkInsert and
   * applyBatch. All of them rely on onCreate having set it.
   */
  private SQLiteDatabase dbWritableObj = null;
  /**
   * Used only by the RAW_QUERY branch of query.
   */
  private SQLiteDatabase dbReadableObj = null;
  /**
   * Static, so one receiver is registered per process however many Provider instances run
   * onCreate. volatile makes the assignment visible across threads.
   */
  private static volatile ProviderReceiver receiver = null;

  static {
    // Static initializers run in textual order, so this suffix is appended before the matcher
    // block below reads AUTHORITY. Moving that block above this one would register every path
    // under the unsuffixed string.
    AUTHORITY += ".SmartflowProvider";
  }

  /**
   * Maps the authority plus an exact path to the codes used in every switch below. A path with an
   * appended id, such as Traveller/5, is not registered and yields NO_MATCH, so it reaches the
   * default branches.
   */
  private static final UriMatcher sUriMatcher;

  static {
    sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    sUriMatcher.addURI(AUTHORITY, "Traveller", 1);
    // Code 500 is handled only by query. The other switch-based methods treat it as an unknown
    // Uri.
    sUriMatcher.addURI(AUTHORITY, "RAW_QUERY", 500);
    sUriMatcher.addURI(AUTHORITY, "Trip", 2);
    sUriMatcher.addURI(AUTHORITY, "Grp", 3);
    sUriMatcher.addURI(AUTHORITY, "Grp_Member", 4);
    sUriMatcher.addURI(AUTHORITY, "Edecode", 5);
    sUriMatcher.addURI(AUTHORITY, "Edeconfig", 7);
    sUriMatcher.addURI(AUTHORITY, "Edeaddress", 6);
    // Keystorepass (8) has a case in query only. update, delete, insert and getType send it to
    // their default branches, and bulkInsert reaches that table through its final else.
    sUriMatcher.addURI(AUTHORITY, "Keystorepass", 8);
  }

  /**
   * Runs before any other method of this provider and leaves the two database handles and the
   * receiver in place for the rest of the provider's life.
   */
  @Override
  public boolean onCreate() {

    // updateDataBase runs before any handle is opened, so both handles below see the database as
    // it stands after that step.
    dbHelper = Databasehelper.getInstance(getContext());
    try {
      dbHelper.updateDataBase();
    } catch (IOException mIOException) {
      // Turning the checked IOException into an Error makes provider creation fail outright
      // instead of returning with the handles unset.
      throw new Error("UnableToUpdateDatabase");
    }
    // Assign the writable database object to the global variable.
    try {
      // Both handles are cached for the provider's lifetime and are not closed anywhere in this
      // class.
      dbWritableObj = dbHelper.getWritableDatabase();
      dbReadableObj = dbHelper.getReadableDatabase();
    } catch (SQLException mSQLException) {
      throw mSQLException;
    }
    // Only the first onCreate in the process registers. Later instances reuse the static receiver,
    // which stays tied to the Provider that created it because ProviderReceiver is an inner class.
    if (receiver == null) {
      receiver = new ProviderReceiver();

      // Only the actions added here reach ProviderReceiver.onReceive through this registration.
      IntentFilter filter = new IntentFilter();
      filter.addAction("filterbrDB.profilesave");
      filter.addAction("filterbrDB.profilesList");
      filter.addAction("filterbrDB.declarationList");
      filter.addAction("filterbrDB.profilesDelete");
      filter.addAction("filterbrDB.declarationsave");
      filter.addAction("filterbrDB.submitdeclaration");
      filter.addAction("filterbrDB.qrdeclarationList");
      filter.addAction("filterbrDB.declarationsaveasdraft");
      filter.addAction("filterbrDB.declarationdelete");
      filter.addAction("filterbrDB.declarationcopyasdraft");
      filter.addAction("filterbrDB.groupsList");
      filter.addAction("filterbrDB.declarationgroupsaveasdraft");
      filter.addAction("filterbrDB.groupsave");
      filter.addAction("filterbrDB.groupdelete");
      filter.addAction("filterbrDB.groupsubmit");
      filter.addAction("filterbrDB.declarationcopygroupasdraft");
      filter.addAction("filterbrDB.declarationlistqr");

      // The permission argument limits delivery to broadcasters holding that permission. The null
      // handler means onReceive runs on the main thread, which is why it pushes its work onto new
      // threads.
      getContext().registerReceiver(receiver, filter, "com.idemia.eac.permission.BCSR", null);
    }

    return true;
  }

  /**
   * Resolves the Uri to a table and lets SQLiteQueryBuilder assemble the SELECT from projection,
   * selection and sortOrder. The cursor is registered on the request Uri, so a notifyChange from
   * the write methods tells its observers to re-query.
   */
  @Override
  public Cursor query(
          Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {


    // Using SQLiteQueryBuilder instead of query() method
    SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

    int uriType = sUriMatcher.match(uri);
    switch (uriType) {
      // The raw path treats selection as the complete SQL text and selectionArgs as its bind
      // values. projection and sortOrder are ignored, and no notification Uri is set on the
      // returned cursor.
      case 500:
        return dbReadableObj.rawQuery(selection, selectionArgs);

      case 1:
        queryBuilder.setTables("Traveller");
        // The projection map is an identity map of the requested columns built by
        // getProjectionList, so the column names pass through the builder unchanged.
        queryBuilder.setProjectionMap(getProjectionList(projection));
        break;

      case 2:
        queryBuilder.setTables("Trip");
        queryBuilder.setProjectionMap(getProjectionList(projection));
        break;

      case 3:
        queryBuilder.setTables("Grp");
        queryBuilder.setProjectionMap(getProjectionList(projection));
        break;

      case 4:
        queryBuilder.setTables("Grp_Member");
        queryBuilder.setProjectionMap(getProjectionList(projection));
        break;

      case 5:
        // EDECODE
        queryBuilder.setTables("Edecode");
        queryBuilder.setProjectionMap(getProjectionList(projection));
        break;

      case 6:
        // EDEADDRESS
        queryBuilder.setTables("Edeaddress");
        queryBuilder.setProjectionMap(getProjectionList(projection));
        break;
      case 7:
        // EDECONFIG
        queryBuilder.setTables("Edeconfig");
        queryBuilder.setProjectionMap(getProjectionList(projection));
        break;

      case 8:
        // KEYSTOREPASS
        queryBuilder.setTables("Keystorepass");
        queryBuilder.setProjectionMap(getProjectionList(projection));
        break;


      // Unlike update, delete and insert, query has no catch, so this exception reaches the
      // caller.
      default:
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    // Only the builder branches reach this point. The selection is used as given, and its ?
    // placeholders are bound from selectionArgs.
    Cursor cursor =
            queryBuilder.query(
                    dbWritableObj, projection, selection, selectionArgs, null, null, sortOrder);
    // make sure that potential listeners are getting notified
    cursor.setNotificationUri(getContext().getContentResolver(), uri);

    return cursor;
  }

  /**
   * Builds a map from each column to itself. Duplicate names collapse to one entry, and a null
   * projection yields an empty map.
   */
  private HashMap<String, String> getProjectionList(String[] projection) {
    HashMap<String, String> map = new HashMap<String, String>();

    if (projection != null) {
      for (String field : projection) {
        map.put(field, field);
      }
    }
    return map;
  }

  /**
   * Updates rows in the matched table and returns SQLite's count of changed rows. The switch sits
   * inside a catch of Throwable, so an unknown Uri or a database error returns 0 with no exception
   * and no change notification. A successful call notifies the request Uri even when no rows
   * matched.
   */
  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

    int nCount = 0;
    try {
      switch (sUriMatcher.match(uri)) {
        case 1:
          // A null selection passed through to SQLiteDatabase.update applies the new values to
          // every row of the table.
          nCount = dbWritableObj.update(
                  "Traveller", values, selection, selectionArgs);
          break;

        case 2:
          nCount = dbWritableObj.update(
                  "Trip", values, selection, selectionArgs);
          break;

        case 3:
          nCount = dbWritableObj.update(
                  "Grp", values, selection, selectionArgs);
          break;

        case 4:
          nCount = dbWritableObj.update(
                  "Grp_Member", values, selection, selectionArgs);
          break;

        case 5:
          // EDECODE
          nCount = dbWritableObj
                  .update(
                          "Edecode",
                          values,
                          selection,
                          selectionArgs);
          break;

        case 6:
          // EDEADDRESS
          nCount = dbWritableObj
                  .update(
                          "Edeaddress",
                          values,
                          selection,
                          selectionArgs);
          break;
        case 7:
          // EDECONFIG
          nCount = dbWritableObj
                  .update(
                          "Edeconfig",
                          values,
                          selection,
                          selectionArgs);
          break;

        default: {
          throw new IllegalArgumentException("Unknown URI " + uri);
        }
      }
      // Reached only when the switch completed normally, so failed updates send no notification.
      getContext().getContentResolver().notifyChange(uri, null);
    } catch (Throwable thr) {
    }

    return nCount;
  }

  /**
   * Follows the same pattern as update: deletes the matching rows, notifies the request Uri, and
   * returns the count. Any Exception, including the unknown-Uri one from the default branch, is
   * caught and ends in a return of 0.
   */
  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {

    int nCount = 0;
    try {
      switch (sUriMatcher.match(uri)) {

        case 1:
          nCount =
                  dbWritableObj.delete("Traveller", selection, selectionArgs);
          break;

        case 2:
          nCount =
                  dbWritableObj.delete("Trip", selection, selectionArgs);
          break;

        case 3:
          nCount = dbWritableObj.delete("Grp", selection, selectionArgs);
          break;

        case 4:
          nCount = dbWritableObj.delete("Grp_Member", selection, selectionArgs);
          break;

        case 5:
          // EDECODE
          nCount =
                  dbWritableObj
                          .delete("Edecode", selection, selectionArgs);
          break;

        case 6:
          // EDEADDRESS
          nCount =
                  dbWritableObj.delete(
                          "Edeaddress", selection, selectionArgs);
          break;
        case 7:
          // EDECONFIG
          nCount =
                  dbWritableObj.delete(
                          "Edeconfig", selection, selectionArgs);
          break;
        default: {
          throw new IllegalArgumentException("Unknown URI " + uri);
        }
      }
      getContext().getContentResolver().notifyChange(uri, null);

    } catch (Exception ex) {
    }
    return nCount;
  }

  /**
   * Returns a fixed type string per table code. Codes 8 and 500 and unmatched Uris throw
   * IllegalArgumentException to the caller, because this method has no catch.
   */
  @Override
  public String getType(Uri uri) {
    switch (sUriMatcher.match(uri)) {
      case 1:

        return "ica.smartflow.profiles";

      case 2:

        return "ica.smartflow.declarations";

      case 3:

        return "ica.smartflow.grps";

      case 4:

        return "ica.smartflow.members";

      case 5:
        // EDECODE
        return "ica.smartflow.edecodes";

      case 6:
        // EDEADDRESS
        return "ica.smartflow.edeaddress";
      case 7:
        // EDECONFIG
        return "ica.smartflow.edeconfig";

      default:
        throw new IllegalArgumentException("Unknown URI " + uri);
    }
  }

  /**
   * Inserts one row and returns a Uri for it, built from the matching ColumnNames content Uri with
   * the new row id appended, after notifying observers of that item Uri. A row id that is not
   * above 0 leads to an SQLException, and an unknown Uri leads to an IllegalArgumentException. The
   * catch below takes both, so every failure returns null.
   */
  @Override
  public Uri insert(Uri uri, ContentValues initialValues) {
    long rowID = 0;

    // Replacing null here means the insert calls below never receive a null ContentValues.
    if (initialValues == null) initialValues = new ContentValues();

    Uri insertedUri = null;
    try {
      switch (sUriMatcher.match(uri)) {
        case 1:

          rowID = dbWritableObj.insert("Traveller", null, initialValues);

          if (rowID > 0) {
            // The returned Uri comes from ColumnNames.CONTENT_PROFILES_URI, not from the request
            // Uri. For row id 42 it is that Uri with /42 appended, and the notification goes to
            // this item Uri.
            insertedUri =
                    ContentUris.withAppendedId(ColumnNames.CONTENT_PROFILES_URI, rowID);
            Uri itemuri = insertedUri;
            getContext().getContentResolver().notifyChange(itemuri, null);

            return insertedUri;
          }
          break;

        case 2:

          rowID = dbWritableObj.insert("Trip", null, initialValues);
          if (rowID > 0) {
            insertedUri =
                    ContentUris.withAppendedId(ColumnNames.CONTENT_DECLARATIONS_URI, rowID);
            Uri itemuri = insertedUri;
            getContext().getContentResolver().notifyChange(itemuri, null);

            return insertedUri;
          }
          break;

        case 3:

          rowID = dbWritableObj.insert("Grp", null, initialValues);
          if (rowID > 0) {
            insertedUri =
                    ContentUris.withAppendedId(ColumnNames.CONTENT_GROUPS_URI, rowID);
            Uri itemuri = insertedUri;
            getContext().getContentResolver().notifyChange(itemuri, null);

            return insertedUri;
          }
          break;

        case 4:

          rowID = dbWritableObj.insert("Grp_Member", null, initialValues);
          if (rowID > 0) {
            insertedUri =
                    ContentUris.withAppendedId(ColumnNames.CONTENT_MEMBERS_URI, rowID);
            Uri itemuri = insertedUri;
            getContext().getContentResolver().notifyChange(itemuri, null);

            return insertedUri;
          }
          break;

        case 5:
          // EDECODE
          rowID =
                  dbWritableObj.insert(
                          "Edecode", null, initialValues);
          if (rowID > 0) {
            insertedUri =
                    ContentUris.withAppendedId(
                            ColumnNames.CONTENT_EDECODES_URI, rowID);
            Uri itemuri = insertedUri;
            getContext().getContentResolver().notifyChange(itemuri, null);
            return insertedUri;
          }
          break;

        case 6:
          // EDEADDRESS
          rowID =
                  dbWritableObj.insert(
                          "Edeaddress", null, initialValues);
          if (rowID > 0) {
            insertedUri =
                    ContentUris.withAppendedId(
                            ColumnNames.CONTENT_EDEADDRESS_URI, rowID);
            Uri itemuri = insertedUri;
            getContext().getContentResolver().notifyChange(itemuri, null);
            return insertedUri;
          }
          break;
        case 7:
          // EDECONFIG
          rowID =
                  dbWritableObj.insert(
                          "Edeconfig", null, initialValues);
          if (rowID > 0) {
            insertedUri =
                    ContentUris.withAppendedId(
                            ColumnNames.CONTENT_EDECONFIG_URI, rowID);
            Uri itemuri = insertedUri;
            getContext().getContentResolver().notifyChange(itemuri, null);
            return insertedUri;
          }
          break;
        default: {

          throw new IllegalArgumentException("Unknown URI " + uri);
        }
      }
      // Reached only when a case broke out because its row id was not positive. This exception
      // ends in the catch below, like the default-branch one.
      throw new SQLException("Failed to insert row into " + uri);
    } catch (Throwable thr) {
    }

    return null;
  }

  /**
   * Runs one compiled statement per ContentValues entry inside a transaction. It chooses the SQL
   * by exact equality of the Uri with ColumnNames constants rather than through the UriMatcher,
   * and some branches update instead of insert. On success it returns initialValues.length, which
   * counts entries passed in, not rows written. On any Throwable the catch returns 0 and the
   * finally block ends the open transaction.
   */
  @Override
  public int bulkInsert(Uri uri, ContentValues[] initialValues) {
    try {
      // The entry loop calls get(...).toString() with no null check. An entry missing CODE, DESCR,
      // TYP, LASTUPDATED_DATETIME or STATUS therefore throws, and the whole batch returns 0.
      if (uri != null && uri.equals(ColumnNames.CONTENT_EDECODES_URI)) {
        dbWritableObj.beginTransaction();

        String sql =
                "INSERT INTO EDECODE "
                        + "(CODE, DESCR, TYP,START_DATETIME,LASTUPDATED_DATETIME,STATUS) "
                        + "VALUES (?, ?, ?, ?, ?, ?)";
        // The statement is compiled once and reused for every entry. clearBindings after each
        // execute resets all parameters to NULL before the next entry binds.
        SQLiteStatement statement = dbWritableObj.compileStatement(sql);

        for (int i = 0; i < initialValues.length; i++) {
          statement.bindString(1, initialValues[i].get("CODE").toString());
          statement.bindString(2, initialValues[i].get("DESCR").toString());
          statement.bindString(3, initialValues[i].get("TYP").toString());
          // bindObjectToProgram binds according to the value's Java type, so START_DATETIME may be
          // numeric or absent. A missing value binds NULL instead of throwing.
          DatabaseUtils.bindObjectToProgram(statement, 4, initialValues[i].get("START_DATETIME"));
          statement.bindString(5, initialValues[i].get("LASTUPDATED_DATETIME").toString());
          statement.bindString(6, initialValues[i].get("STATUS").toString());
          statement.execute();
          statement.clearBindings();
        }

        // Marking success before endTransaction is what commits the rows written in this loop.
        dbWritableObj.setTransactionSuccessful();
        // Ending the transaction here leaves inTransaction false, so the finally block does not
        // end it a second time.
        dbWritableObj.endTransaction();
      } else if (uri != null && uri.equals(ColumnNames.CONTENT_EDECONFIG_URI)) {

        dbWritableObj.beginTransaction();
        // Same shape as the EDECODE branch, with PARAM and VALUE in place of DESCR and TYP. CODE,
        // PARAM, VALUE, LASTUPDATED_DATETIME and STATUS are all required through toString().
        String sql = "INSERT INTO EDECONFIG (CODE, PARAM, VALUE,START_DATETIME,LASTUPDATED_DATETIME,STATUS) VALUES (?, ?, ?, ?, ?, ?)";
        SQLiteStatement statement = dbWritableObj.compileStatement(sql);

        for (int i = 0; i < initialValues.length; i++) {
          statement.bindString(1, initialValues[i].get("CODE").toString());
          statement.bindString(2, initialValues[i].get("PARAM").toString());
          statement.bindString(3, initialValues[i].get("VALUE").toString());
          DatabaseUtils.bindObjectToProgram(statement, 4, initialValues[i].get("START_DATETIME"));
          statement.bindString(5, initialValues[i].get("LASTUPDATED_DATETIME").toString());
          statement.bindString(6, initialValues[i].get("STATUS").toString());
          statement.execute();
          statement.clearBindings();
        }

        dbWritableObj.setTransactionSuccessful();
        dbWritableObj.endTransaction();
      } else if (uri != null && uri.equals(ColumnNames.CONTENT_EDEADDRESS_URI)) {
        dbWritableObj.beginTransaction();

        // EDEADDRESS has no START_DATETIME column here. All five keys are required, and any
        // missing one throws and returns 0.
        String sql =
                "INSERT INTO EDEADDRESS (PCODE, STREET, BLK,LASTUPDATED_DATETIME,STATUS) VALUES (?, ?, ?, ?, ?)";
        SQLiteStatement statement = dbWritableObj.compileStatement(sql);

        for (int i = 0; i < initialValues.length; i++) {
          statement.bindString(1, initialValues[i].get("PCODE").toString());
          statement.bindString(2, initialValues[i].get("STREET").toString());
          statement.bindString(3, initialValues[i].get("BLK").toString());
          statement.bindString(4, initialValues[i].get("LASTUPDATED_DATETIME").toString());
          statement.bindString(5, initialValues[i].get("STATUS").toString());
          statement.execute();
          statement.clearBindings();
        }

        dbWritableObj.setTransactionSuccessful();
        dbWritableObj.endTransaction();
      } else if (uri != null && uri.equals(ColumnNames.APPLY_BATCH_EDEADDRESS_UPDATES)) {
        dbWritableObj.beginTransaction();

        // PCODE and BLK are bound both as the new values and as the WHERE keys from the same
        // entry, so they never change. In effect only STREET, LASTUPDATED_DATETIME and STATUS are
        // rewritten on rows with that PCODE and BLK. An entry with no matching row updates nothing
        // but still counts in the returned length.
        String sql =
                "UPDATE  EDEADDRESS SET PCODE =?,STREET=?, BLK=?,LASTUPDATED_DATETIME =?, STATUS =? WHERE PCODE=? AND BLK =?";
        SQLiteStatement statement = dbWritableObj.compileStatement(sql);

        for (int i = 0; i < initialValues.length; i++) {

          statement.bindString(1, initialValues[i].get("PCODE").toString());
          statement.bindString(2, initialValues[i].get("STREET").toString());
          statement.bindString(3, initialValues[i].get("BLK").toString());
          statement.bindString(4, initialValues[i].get("LASTUPDATED_DATETIME").toString());
          statement.bindString(5, initialValues[i].get("STATUS").toString());
          statement.bindString(6, initialValues[i].get("PCODE").toString());
          statement.bindString(7, initialValues[i].get("BLK").toString());
          statement.execute();
          statement.clearBindings();
        }

        dbWritableObj.setTransactionSuccessful();
        dbWritableObj.endTransaction();

      } else if (uri != null && uri.equals(ColumnNames.CONTENT_DECLARATIONS_URI)) {
        dbWritableObj.beginTransaction();

        String sql =
                "INSERT INTO Trip ( TRAVELLER_ID, GRP_ID,DE_NO, TRAVELLER_NAME, EST_ARR, LST_CITY_ID, ANSWERS, TRAVELLER_ANSWERS,TRIP_TYPE, LASTUPDATEDATE, CREATEDATE, TRIP_UNIQUE_NO) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        SQLiteStatement statement = dbWritableObj.compileStatement(sql);

        for (int i = 0; i < initialValues.length; i++) {
          // Null or empty entries are skipped without executing, yet they still count in the
          // returned length. Three entries with one empty write two rows and return 3.
          if (initialValues[i] != null && initialValues[i].size() > 0) {

            if (initialValues[i].get("TRAVELLER_ID") != null)
              statement.bindString(1, initialValues[i].get("TRAVELLER_ID").toString());

            if (initialValues[i].get("GRP_ID") != null)
              statement.bindString(2, initialValues[i].get("GRP_ID").toString());

            // DE_NO is the only Trip column with a fallback: a missing value is stored as an empty
            // string. Every other missing key stays unbound and is stored as NULL because
            // clearBindings reset it.
            if (initialValues[i].get("DE_NO") != null)
              statement.bindString(3, initialValues[i].get("DE_NO").toString());
            else statement.bindString(3, "");

            if (initialValues[i].get("TRAVELLER_NAME") != null)
              statement.bindString(4, initialValues[i].get("TRAVELLER_NAME").toString());

            if (initialValues[i].get("EST_ARR") != null)
              statement.bindString(5, initialValues[i].get("EST_ARR").toString());

            if (initialValues[i].get("LST_CITY_ID") != null)
              statement.bindString(6, initialValues[i].get("LST_CITY_ID").toString());

            if (initialValues[i].get("ANSWERS") != null)
              statement.bindString(7, initialValues[i].get("ANSWERS").toString());

            if (initialValues[i].get("TRAVELLER_ANSWERS") != null)
              statement.bindString(
                      8, initialValues[i].get("TRAVELLER_ANSWERS").toString());

            if (initialValues[i].get("TRIP_TYPE") != null)
              statement.bindString(9, initialValues[i].get("TRIP_TYPE").toString());

            if (initialValues[i].get("LASTUPDATEDATE") != null)
              statement.bindString(10, initialValues[i].get("LASTUPDATEDATE").toString());

            if (initialValues[i].get("CREATEDATE") != null)
              statement.bindString(11, initialValues[i].get("CREATEDATE").toString());

            if (initialValues[i].get("TRIP_UNIQUE_NO") != null)
              statement.bindString(12, initialValues[i].get("TRIP_UNIQUE_NO").toString());

            statement.execute();
            // Without this reset, an entry lacking a key would reuse the previous entry's value
            // for that parameter.
            statement.clearBindings();
          }
        }

        dbWritableObj.setTransactionSuccessful();
        dbWritableObj.endTransaction();
      } else if (uri != null && uri.equals(ColumnNames.CONTENT_MEMBERS_URI)) {
        dbWritableObj.beginTransaction();

        // Unlike the Trip branch, entries here are read without a null check, so a null array
        // element throws and the batch returns 0. Missing keys are stored as NULL.
        String sql =
                "INSERT INTO GRP_MEMBER (TRAVELLER_ID, MEMBER_ORDER,GRP_ID,TRAVELLER_NAME) VALUES (?, ?, ?, ?)";
        SQLiteStatement statement = dbWritableObj.compileStatement(sql);

        for (int i = 0; i < initialValues.length; i++) {
          if (initialValues[i].get("TRAVELLER_ID") != null)
            statement.bindString(1, initialValues[i].get("TRAVELLER_ID").toString());

          if (initialValues[i].get("MEMBER_ORDER") != null)
            statement.bindString(2, initialValues[i].get("MEMBER_ORDER").toString());

          if (initialValues[i].get("GRP_ID") != null)
            statement.bindString(3, initialValues[i].get("GRP_ID").toString());

          if (initialValues[i].get("TRAVELLER_NAME") != null)
            statement.bindString(4, initialValues[i].get("TRAVELLER_NAME").toString());

          statement.execute();
          statement.clearBindings();
        }

        dbWritableObj.setTransactionSuccessful();
        dbWritableObj.endTransaction();
      } else if (uri != null && uri.equals(ColumnNames.APPLY_BATCH_EDECODES)) {
        dbWritableObj.beginTransaction();
        // Parameters 1 and 2 (CODE, TYP) select the row whose ID is read, and parameters 3 and 4
        // (PARENT_CODE, PARENT_TYPE) choose the rows that receive it. For CODE A, TYP T,
        // PARENT_CODE B and PARENT_TYPE U, every row with CODE B and TYP U gets PARENT_CODE_ID set
        // to the ID of row (A, T). If no (A, T) row exists, the subquery yields NULL and NULL is
        // stored. A missing PARENT_CODE or PARENT_TYPE binds NULL, which never equals anything, so
        // that entry changes no rows.
        String sql =
                "UPDATE Edecode SET PARENT_CODE_ID = (SELECT ID FROM Edecode WHERE CODE = ? AND TYP = ?) WHERE CODE = ? AND TYP = ?";
        SQLiteStatement statement = dbWritableObj.compileStatement(sql);

        for (int i = 0; i < initialValues.length; i++) {
          if (initialValues[i].get("CODE") != null)
            statement.bindString(
                    1, initialValues[i].get("CODE").toString());
          if (initialValues[i].get("TYP") != null)
            statement.bindString(
                    2, initialValues[i].get("TYP").toString());

          if (initialValues[i].get("PARENT_CODE") != null) {
            statement.bindString(
                    3, initialValues[i].get("PARENT_CODE").toString());
          }

          if (initialValues[i].get("PARENT_TYPE") != null)
            statement.bindString(
                    4, initialValues[i].get("PARENT_TYPE").toString());

          statement.execute();
          statement.clearBindings();
        }

        dbWritableObj.setTransactionSuccessful();
        dbWritableObj.endTransaction();
      } else if (uri != null && uri.equals(ColumnNames.APPLY_BATCH_EDECODES)) {
        dbWritableObj.beginTransaction();

        String sql =
                "UPDATE Edecode SET PARENT_CODE_ID = (SELECT ID FROM Edecode WHERE CODE = ? AND TYP = ?) WHERE CODE = ? AND TYP = ?";
        SQLiteStatement statement = dbWritableObj.compileStatement(sql);

        for (int i = 0; i < initialValues.length; i++) {
          if (initialValues[i].get("CODE") != null)
            statement.bindString(
                    1, initialValues[i].get("CODE").toString());
          if (initialValues[i].get("TYP") != null)
            statement.bindString(
                    2, initialValues[i].get("TYP").toString());

          if (initialValues[i].get("PARENT_CODE") != null) {
            statement.bindString(
                    3, initialValues[i].get("PARENT_CODE").toString());
          }

          if (initialValues[i].get("PARENT_TYPE") != null)
            statement.bindString(
                    4, initialValues[i].get("PARENT_TYPE").toString());

          statement.execute();
          statement.clearBindings();
        }

        dbWritableObj.setTransactionSuccessful();
        dbWritableObj.endTransaction();
      } else if (uri != null && uri.equals(ColumnNames.APPLY_BATCH_EDECODES_UPDATES)) {
        dbWritableObj.beginTransaction();

        // CODE and TYP are bound twice from the same entry, as new values and as WHERE keys, so
        // they stay the same. A missing DESCR, START_DATETIME, LASTUPDATED_DATETIME or STATUS is
        // written as NULL on the matched rows. A missing CODE or TYP leaves the WHERE clause
        // unable to match, so that entry changes nothing. START_DATETIME is bound as a string
        // here, unlike in the EDECODE insert branch.
        String sql =
                "UPDATE Edecode SET CODE = ?, TYP = ?, DESCR = ?,START_DATETIME = ?,LASTUPDATED_DATETIME = ?, STATUS =?  WHERE CODE = ? AND TYP = ?";
        SQLiteStatement statement = dbWritableObj.compileStatement(sql);

        for (int i = 0; i < initialValues.length; i++) {
          if (initialValues[i].get("CODE") != null)
            statement.bindString(
                    1, initialValues[i].get("CODE").toString());

          if (initialValues[i].get("TYP") != null)
            statement.bindString(
                    2, initialValues[i].get("TYP").toString());

          if (initialValues[i].get("DESCR") != null)
            statement.bindString(
                    3, initialValues[i].get("DESCR").toString());

          if (initialValues[i].get("START_DATETIME") != null)
            statement.bindString(
                    4, initialValues[i].get("START_DATETIME").toString());

          if (initialValues[i].get("LASTUPDATED_DATETIME") != null)
            statement.bindString(
                    5, initialValues[i].get("LASTUPDATED_DATETIME").toString());

          if (initialValues[i].get("STATUS") != null)
            statement.bindString(
                    6, initialValues[i].get("STATUS").toString());

          if (initialValues[i].get("CODE") != null)
            statement.bindString(
                    7, initialValues[i].get("CODE").toString());

          if (initialValues[i].get("TYP") != null)
            statement.bindString(
                    8, initialValues[i].get("TYP").toString());

          statement.execute();
          statement.clearBindings();
        }

        dbWritableObj.setTransactionSuccessful();
        dbWritableObj.endTransaction();
      } else {
        // Every Uri not matched above, null included, lands here and inserts into KEYSTOREPASS. A
        // missing key is stored as NULL.
        dbWritableObj.beginTransaction();

        String sql = "INSERT INTO KEYSTOREPASS (CERT_KEYSTORE,SDK_KEYSTORE)" + "VALUES (?, ?)";
        SQLiteStatement statement = dbWritableObj.compileStatement(sql);

        for (int i = 0; i < initialValues.length; i++) {

          if (initialValues[i].get("CERT_KEYSTORE") != null)
            statement.bindString(
                    1, initialValues[i].get("CERT_KEYSTORE").toString());

          if (initialValues[i].get("SDK_KEYSTORE") != null)
            statement.bindString(
                    2, initialValues[i].get("SDK_KEYSTORE").toString());

          statement.execute();
          statement.clearBindings();
        }

        dbWritableObj.setTransactionSuccessful();
        dbWritableObj.endTransaction();
      }
      // A null initialValues array throws at its first length access, so it yields 0. An empty
      // array commits an empty transaction and also returns 0.
      return initialValues.length;

    } catch (Throwable thr) {
    } finally {
      // A failed batch is rolled back rather than left open on the shared connection.
      if (dbWritableObj.inTransaction()) dbWritableObj.endTransaction();
    }
    return 0;
  }

  /**
   * Runs all operations inside one transaction on the shared writable database. Each
   * ContentProviderOperation.apply calls back into this provider's insert, update or delete, whose
   * statements then join that transaction. The results array is handed to apply so later
   * operations can use back-references to earlier results. If apply throws, the finally block ends
   * the transaction without the success mark, so the batch is rolled back and the exception
   * propagates.
   */
  @Override
  public ContentProviderResult[] applyBatch(
          ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {

    ContentProviderResult[] results = new ContentProviderResult[operations.size()];
    dbWritableObj.beginTransaction();
    try {
      int resultNum = 0;
      for (ContentProviderOperation operation : operations) {

        results[resultNum++] = operation.apply(this, results, resultNum);
      }
      dbWritableObj.setTransactionSuccessful();
    } finally {
      dbWritableObj.endTransaction();
    }
    return results;
  }

  public class ProviderReceiver extends BroadcastReceiver {
    /**
     * Runs on the main thread, so each forwarded action is handed to
     * ContentProviderManager.onResult on a new thread. context and intent are captured as finals
     * for those threads. An intent with no extras is forwarded with null data, whatever its
     * action.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {

      // This action returns before any work starts. The comparison ignores case.
      if (intent.getAction().equalsIgnoreCase("ironroad.vms.clear.all.restart.app")) {
        return;
      }
      final Bundle bundle = intent.getExtras();

      if (bundle == null) {
        new Thread(
                new Runnable() {
                  @Override
                  public void run() {
                    ContentProviderManager contentProviderManager = new ContentProviderManager();
                    contentProviderManager.onResult(context, null, intent.getAction());
                  }
                })
                .start();

      } else {
        // For this action requestMetaData takes precedence over userDataMetaData, and no call is
        // made to ContentProviderManager.
        if (intent.getAction().equalsIgnoreCase("ironroad.vms.provider.receiver")) {

          final Parcelable requestMetaData = bundle.getParcelable("requestMetaData");

          final Parcelable userDataMetaData = bundle.getParcelable("userDataMetaData");

          Parcelable userDataMetaDataRequest = null;

          if (requestMetaData != null) {
            userDataMetaDataRequest = requestMetaData;
          } else if (userDataMetaData != null) {
            userDataMetaDataRequest = userDataMetaData;
          }

          if (userDataMetaDataRequest != null) {
            // The worker thread does nothing for this action.
            new Thread(
                    new Runnable() {
                      @Override
                      public void run() {
                      }
                    })
                    .start();
          }
        } else {

          // Every other action forwards only the userDataMetaData parcelable, and only when it is
          // present. A bundle without it is dropped without any work.
          final Parcelable ICAOutDataMetaData = bundle.getParcelable("userDataMetaData");
          if (ICAOutDataMetaData != null) {
            new Thread(
                    new Runnable() {
                      @Override
                      public void run() {
                        ContentProviderManager contentProviderManager = new ContentProviderManager();
                        contentProviderManager.onResult(context, ICAOutDataMetaData, intent.getAction());
                      }
                    })
                    .start();
          }
        }
      }
    }
  }
}
