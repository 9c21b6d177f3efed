package com.valsanix.smartflow.ica_smartflow.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcelable;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.valsanix.smartflow.ica_smartflow.datamodels.Answer;
import com.valsanix.smartflow.ica_smartflow.datamodels.Chapter;
import com.valsanix.smartflow.ica_smartflow.datamodels.GroupListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.GroupTravellerDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.MemberDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.MemberListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.Question;
import com.valsanix.smartflow.ica_smartflow.datamodels.StringListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.TravellerDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.TravellerListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.TripDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.TripListDataModel;
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.response.DownloadAddressResponse;
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.response.DownloadCodesResponse;
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.response.DownloadConfigsResponse;
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.response.EdeAddress;
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.response.EdeCode;
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.response.EdeCodeRelation;
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.response.EdeCodeType;
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.response.EdeConfig;
import com.valsanix.smartflow.ica_smartflow.datamodels.ede.response.EdeConfigParam;
import com.valsanix.smartflow.ica_smartflow.templates.DeclarationTemplate;
import com.valsanix.smartflow.ica_smartflow.templates.ProfileTemplate;
import com.valsanix.smartflow.ica_smartflow.utils.Constants;
import com.valsanix.smartflow.ica_smartflow.utils.Enums;
import com.valsanix.smartflow.ica_smartflow.utils.Logger;
import com.valsanix.smartflow.ica_smartflow.utils.UtilityFunctions;
import com.valsanix.smartflow.ica_smartflow.utils.locale.LocaleUtils;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Holds no database handle of its own: every read and write goes through the ContentResolver of
 * the Context passed to each call, so one instance can serve any caller's Context.
 */
public class ContentProviderManager {

    /**
     * LOG records the timing of the private upsert steps, while TAG tags the Log.v timing lines of
     * the public upsert methods.
     */
    private static final Logger LOG = Logger.getLogger(ContentProviderManager.class);
    private static final String TAG = ContentProviderManager.class.getSimpleName();
    /**
     * Created on the first getInstance call and then returned to every later caller.
     */
    private static ContentProviderManager instance = null;
    /**
     * Used by encryptText for every ANSWERS and TRAVELLER_ANSWERS value written by the declaration
     * and profile save paths.
     */
    private final EnCryptor encryptor = new EnCryptor();
    /**
     * Replaced with a new DeCryptor on each decryptText call, so it only ever holds the decryptor
     * used by the most recent read.
     */
    private DeCryptor decryptor;

    /**
     * Marked deprecated so callers go through getInstance and share the single instance instead of
     * building their own.
     */
    @Deprecated
    public ContentProviderManager() {

    }

    /**
     * Lazily builds the shared instance; the null check and assignment run without any locking in
     * the shown code.
     */
    public static ContentProviderManager getInstance() {
        if (instance == null) {
            instance = new ContentProviderManager();
        }
        return instance;
    }

    /**
     * Turns one ContentResolver query into a cold Observable: nothing is queried until
     * subscription, then each row is converted by the CursorHandler and emitted in cursor order.
     * subscribeOn(Schedulers.io()) moves the query and the conversions onto an IO thread, so
     * callers may subscribe from the main thread. A null or empty cursor yields a stream that
     * completes without items.
     */
    private static <T> Observable<T> query(final ContentResolver contentResolver,
                                           final Uri uri,
                                           final String[] projection,
                                           final String selection,
                                           final String[] selectionArgs,
                                           final String sortOrder,
                                           final CursorHandler<T> cursorHandler) {
        return Observable
                .<T>create(emitter -> {
                    // try-with-resources closes the cursor on every exit path, including when the
                    // handler throws partway through the rows.
                    try (Cursor cursor = contentResolver.query(uri, projection, selection, selectionArgs, sortOrder)) {
                        // A provider may return null; that case falls through to onComplete rather
                        // than being treated as an error.
                        if (cursor != null && cursor.getCount() > 0) {
                            while (cursor.moveToNext()) {
                                // The handler reads the row the cursor currently points at, so it
                                // must not move the cursor itself.
                                emitter.onNext(cursorHandler.handle(cursor));
                            }
                        }
                        // Completion is signalled once after the last row, also for zero rows, so
                        // subscribers always see an end to the stream unless an error occurs.
                        emitter.onComplete();
                    } catch (Exception e) {
                        // Any failure, including one thrown by the handler, ends the stream with
                        // onError; rows already emitted before it stay delivered.
                        emitter.onError(e);
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Compares the action case-insensitively against each known string in turn; an unrecognised
     * action does nothing and sends no broadcast. The payload type differs per action: most
     * handlers check it with instanceof and quietly ignore a mismatch, while the copy handlers
     * cast it directly and so need a StringListDataModel.
     */
    void onResult(Context context, Parcelable pDate, final String action) {
        if (action.equalsIgnoreCase("filterbrDB.profilesave")) {//save profile
            insertUpdateProfile(context, pDate);
        } else if (action.equalsIgnoreCase("filterbrDB.profilesList")) {// get profiles
            // A non-null action makes getProfiles broadcast the list and return null instead of
            // returning it.
            getProfiles(context, action);
        } else if (action.equalsIgnoreCase("filterbrDB.profilesDelete")) {//delete profile
            deleteProfile(context, pDate);
        } else if (action.equalsIgnoreCase("filterbrDB.declarationsave")
                || action.equalsIgnoreCase("filterbrDB.declarationsaveasdraft")) {//save draft declaration,save declaration
            insertUpdateDeclaration(context, pDate, action);
        } else if (action.equalsIgnoreCase("filterbrDB.submitdeclaration")) {//submit declarations
            updateSubmitDeclaration(context, pDate);
        } else if (action.equalsIgnoreCase("filterbrDB.qrdeclarationList")) {//get declarations by unique number
            // Passes broadcastResult true so the found declarations are sent back as a
            // "filterbrUI.qrdeclarationList" broadcast.
            getDeclarations(context, pDate, true, false);
        } else if (action.equalsIgnoreCase("filterbrDB.declarationlistqr")) {//submitted declarations arriving around today
            getDeclarationsWithQR(context);
        } else if (action.equalsIgnoreCase("filterbrDB.declarationdelete")) {//delete declaration
            deleteDeclaration(context, pDate);
        } else if (action.equalsIgnoreCase("filterbrDB.declarationList")) {//list of declarations for all profiles
            getDeclarationsForAllProfiles(context);
        } else if (action.equalsIgnoreCase("filterbrDB.declarationcopyasdraft")) {//get a declaration and save it as a draft again
            getAndInsertDeclarationByUniqueNumber(context, pDate, action);
        } else if (action.equalsIgnoreCase("filterbrDB.groupsList")) {//get all group list
            getGroupList(context);
        } else if (action.equalsIgnoreCase("filterbrDB.declarationgroupsaveasdraft")) {//save the group declaration as a new draft
            insertUpdateGroupDeclaration(context, pDate, action);
        } else if (action.equalsIgnoreCase("filterbrDB.groupsave")) {//save the group declaration
            insertUpdateGroupDeclaration(context, pDate, action);
        } else if (action.equalsIgnoreCase("filterbrDB.groupsubmit")) {//submit the group declaration
            updateSubmitGroupDeclaration(context, pDate, action);
        } else if (action.equalsIgnoreCase("filterbrDB.groupdelete")) {//delete the group and its members
            deleteGroup(context, pDate);
        } else if (action.equalsIgnoreCase("filterbrDB.declarationcopygroupasdraft")) {//copy the group and its declarations as a new draft
            copyGroupDeclaration(context, pDate);
        }

    }

    /**
     * Marks each listed declaration as Submitted and gives it a fresh 10-character random DE_NO;
     * unique numbers with no stored row are skipped. One broadcast follows the loop whatever
     * happened, even for an empty list, so the UI always hears back.
     */
    void updateSubmitDeclaration(Context context, Parcelable pDate) {

        if (pDate != null && pDate instanceof StringListDataModel) {
            StringListDataModel dataModel = (StringListDataModel) pDate;
            for (int i = 0; i < dataModel.getListData().size(); i++) {
                ContentValues rowData = new ContentValues();
                // A new random DE_NO is generated for every declaration in the list;
                // updateSubmitIndividualDeclaration is the variant that takes given DE numbers.
                rowData.put("DE_NO", UtilityFunctions.randomString(10));
                rowData.put("TRIP_TYPE", Enums.DeclarationType.Submitted.name());
                String whereClause = "TRIP_UNIQUE_NO = ?";
                String uniqueNumber = dataModel.getListData().get(i);
                // The existence query runs before each update so only stored declarations are
                // touched; unknown numbers are passed over without error.
                boolean isExis = ifDeclarationIdExists(context, dataModel.getListData().get(i));
                if (isExis) {
                    context.getContentResolver().update(ColumnNames.CONTENT_DECLARATIONS_URI, rowData,
                            whereClause, new String[]{uniqueNumber});
                }
            }
            // The broadcast carries no extras; receivers learn only that the submit finished, and
            // only apps holding the named permission receive it.
            Intent intent = new Intent("filterbrUI.submitdeclaration");
            context.sendBroadcast(intent, "com.idemia.eac.permission.BCSR");
        }

    }

    /**
     * Marks declarations as Submitted using a map from TRIP_UNIQUE_NO to DE number; a null map
     * value falls back to a random 10-character DE_NO. Unlike updateSubmitDeclaration it sends no
     * broadcast, and a null or empty map does nothing.
     */
    public void updateSubmitIndividualDeclaration(Context context, Map<String, String> dateDeMapData) {

        if (dateDeMapData != null && dateDeMapData.size() > 0) {

            Set<String> key = dateDeMapData.keySet();
            for (String uniquedata : key) {
                ContentValues rowData = new ContentValues();
                if (dateDeMapData.get(uniquedata) != null) {
                    rowData.put("DE_NO", dateDeMapData.get(uniquedata));
                } else {
                    rowData.put("DE_NO", UtilityFunctions.randomString(10));
                }

                rowData.put("TRIP_TYPE", Enums.DeclarationType.Submitted.name());
                String whereClause = "TRIP_UNIQUE_NO = ?";
                boolean isData = ifDeclarationIdExists(context, uniquedata);
                if (isData) {
                    context.getContentResolver().update(ColumnNames.CONTENT_DECLARATIONS_URI, rowData,
                            whereClause, new String[]{uniquedata});
                }
            }
        }
    }

    /**
     * Sets only the group row's STATUS to Submitted, keyed by the first list element; the group's
     * declarations and members are left untouched. The broadcast is sent only when an action is
     * given, so internal callers can pass null to stay silent. An empty list makes get(0) throw
     * IndexOutOfBoundsException.
     */
    public void updateSubmitGroupDeclaration(Context context, Parcelable pDate, String action) {

        if (pDate != null && pDate instanceof StringListDataModel) {
            StringListDataModel dataModel = (StringListDataModel) pDate;
            String uniqueno = dataModel.getListData().get(0);
            ContentValues rowData = new ContentValues();
            rowData.put("STATUS", Enums.DeclarationType.Submitted.name());
            String whereClause = "GROUP_UNIQUE_NO = ?";
            boolean isExis = ifGroupIdExists(context, uniqueno);
            if (isExis) {
                context.getContentResolver().update(ColumnNames.CONTENT_GROUPS_URI, rowData,
                        whereClause, new String[]{uniqueno});
            }

            if (action != null) {
                Intent intent = new Intent("filterbrUI.groupsubmit");
                context.sendBroadcast(intent, "com.idemia.eac.permission.BCSR");
            }

        }
    }

    /**
     * Upserts a group keyed by GROUP_UNIQUE_NO and replaces its member rows wholesale with those
     * in the model. STATUS is Submitted only when the model's trip type equals "Submitted"
     * ignoring case; any other value is stored as Draft. The broadcast block sits outside the
     * payload type check, so a UI reply is sent whenever an action is given, even for a payload of
     * the wrong type.
     */
    public void insertUpdateGroupDeclaration(Context context, Parcelable pData, String action) {
        if (pData != null && pData instanceof GroupTravellerDataModel) {

            ContentValues rowData = new ContentValues();

            GroupTravellerDataModel model = (GroupTravellerDataModel) pData;
            MemberListDataModel memberListDataModel = model.getMemberListDataModel();

            // Sized to the member count so bulkInsert receives exactly one ContentValues per
            // member, filled in list order below.
            ContentValues[] rowDataMIndex = new ContentValues[memberListDataModel.getMemberListData().size()];

            rowData.put("NAME", model.getName());
            rowData.put("PHOTO_ID", model.getPhoto());

            // getTrip_type() is dereferenced here, so the model must carry a non-null trip type.
            if (model.getTrip_type().equalsIgnoreCase(Enums.DeclarationType.Submitted.name())) {
                rowData.put("STATUS", Enums.DeclarationType.Submitted.name());
            } else {
                rowData.put("STATUS", Enums.DeclarationType.Draft.name());
            }
            String whereClause = "GROUP_UNIQUE_NO = ?";
            boolean isExis = ifGroupIdExists(context, model.getGroupUniqueNumber());


            // Existing member rows are deleted before the new set is inserted, so members removed
            // in the UI disappear and unchanged ones are not duplicated.
            if (isExis) {
                String whereClause2 = "GRP_ID = ?";
                context.getContentResolver().delete(ColumnNames.CONTENT_MEMBERS_URI, whereClause2, new String[]{model.getGroupUniqueNumber()});

                context.getContentResolver().update(ColumnNames.CONTENT_GROUPS_URI, rowData, whereClause, new String[]{model.getGroupUniqueNumber()});
            } else {
                // The unique number is put only on insert; an update matches on it and leaves the
                // key as it is.
                rowData.put("GROUP_UNIQUE_NO", model.getGroupUniqueNumber());
                context.getContentResolver().insert(ColumnNames.CONTENT_GROUPS_URI, rowData);
            }


            // Each member row links to the group through GRP_ID, which holds the group's unique
            // number rather than its numeric ID.
            for (int i = 0; i < memberListDataModel.getMemberListData().size(); i++) {
                ContentValues rowDataM = new ContentValues();
                MemberDataModel dataModel = memberListDataModel.getMemberListData().get(i);
                rowDataM.put("GRP_ID", model.getGroupUniqueNumber());
                rowDataM.put("MEMBER_ORDER", dataModel.getMember_order());
                rowDataM.put("TRAVELLER_NAME", dataModel.getMemberName());
                rowDataM.put("TRAVELLER_ID", dataModel.getProfileId());
                rowDataMIndex[i] = rowDataM;
            }

            // With no members the group row is still written; only the bulk insert is skipped.
            if (rowDataMIndex.length > 0) {
                context.getContentResolver().bulkInsert(ColumnNames.CONTENT_MEMBERS_URI, rowDataMIndex);
            }


        }

        if (action != null) {
            String uiAction = "";
            // Maps the incoming DB action to its UI reply, for example "filterbrDB.groupsave" to
            // "filterbrUI.groupsave".
            if (action.equalsIgnoreCase("filterbrDB.declarationgroupsaveasdraft")) {//save the group declaration as a new draft
                uiAction = "filterbrUI.declarationgroupsaveasdraft";
            } else if (action.equalsIgnoreCase("filterbrDB.groupsave")) {//save the group declaration
                uiAction = "filterbrUI.groupsave";
            }
            // Any action other than the two matched above leaves uiAction empty, so the broadcast
            // goes out with an empty action string.
            Intent intent = new Intent(uiAction);
            context.sendBroadcast(intent, "com.idemia.eac.permission.BCSR");
        }
    }

    /**
     * Returns every declaration whose GRP_ID equals the group's unique number, each rebuilt by
     * fullDeclarationModel so answers are merged into the current template. A row that fails to
     * map is dropped and the rest are kept; a null group number gives an empty list.
     */
    public TripListDataModel getDeclarationByGroupUniqueNo(Context context, String groupUniqueNo) {
        TripListDataModel dataModel = new TripListDataModel();
        if (groupUniqueNo != null) {

            Cursor cur = context.getContentResolver().query(ColumnNames.CONTENT_DECLARATIONS_URI, null, "GRP_ID = ?",
                    new String[]{groupUniqueNo}, null);
            if (cur != null) {
                try {
                    if (cur.getCount() > 0) {
                        while (cur.moveToNext()) {
                            try {
                                // Passes false for the QR flag, the same value used by the profile
                                // and single-declaration lookups.
                                TripDataModel tripModel = fullDeclarationModel(context, cur, false);
                                dataModel.add(tripModel);

                            } catch (Exception e) {

                            }
                        }
                    }
                } catch (Exception e) {

                }
                cur.close();
            }

        }

        return dataModel;
    }

    /**
     * Same selection as getDeclarationByGroupUniqueNo but built with copyfullDeclarationModel, so
     * each stored chapter replaces the template chapter whole instead of being merged.
     * copyDeclarationsWithUniqueGroupNo relies on this to duplicate a group's declarations
     * exactly.
     */
    public TripListDataModel copyDeclarationByGroupUniqueNo(Context context, String groupUniqueNo) {
        TripListDataModel dataModel = new TripListDataModel();
        if (groupUniqueNo != null) {
            String whereClause = "GRP_ID  = ? ";
            String[] whereArgs = {groupUniqueNo};
            Cursor cur = context.getContentResolver().query(ColumnNames.CONTENT_DECLARATIONS_URI, null, whereClause,
                    whereArgs, null);
            if (cur != null) {
                try {
                    if (cur.getCount() > 0) {
                        while (cur.moveToNext()) {
                            try {
                                TripDataModel tripModel = copyfullDeclarationModel(context, cur);
                                dataModel.add(tripModel);

                            } catch (Exception e) {

                            }
                        }
                    }
                } catch (Exception e) {

                }
                cur.close();
            }

        }

        return dataModel;
    }

    /**
     * Reads only the first matching row and only its header columns; the encrypted answers are not
     * decrypted, which keeps this lookup cheap. No sort order is passed, so which declaration
     * counts as first is up to the provider, and the result holds zero or one item.
     */
    public TripListDataModel getFirstDecByGroupUniqueNo(Context context, String groupUniqueNo) {
        TripListDataModel dataModel = new TripListDataModel();
        if (groupUniqueNo != null) {

            Cursor cur = context.getContentResolver().query(ColumnNames.CONTENT_DECLARATIONS_URI, null, "GRP_ID  = ? ",
                    new String[]{groupUniqueNo}, null);
            if (cur != null) {
                try {
                    if (cur.getCount() > 0) {
                        cur.moveToNext();
                        // Starts from a fresh declaration template so fields absent in the row
                        // keep their template defaults.
                        TripDataModel tripModel = DeclarationTemplate.createDeclaration(context);
                        if (!cur.isNull(cur.getColumnIndex("DE_NO"))) {
                            tripModel.setDeNo(cur.getString(cur.getColumnIndex("DE_NO")));
                        }

                        // EST_ARR of 0 is how insertUpdateDeclaration stores a blank arrival date,
                        // so it is skipped here and the template's arrival date is kept.
                        if (!cur.isNull(cur.getColumnIndex("EST_ARR")) && cur.getLong(cur.getColumnIndex("EST_ARR")) != 0) {
                            Date date = new Date(cur.getLong(cur.getColumnIndex("EST_ARR")));
                            tripModel.setArrivalDate(UtilityFunctions.getDateTimeString(date));
                        }
                        if (!cur.isNull(cur.getColumnIndex("TRAVELLER_NAME"))) {
                            tripModel.setProfileName(cur.getString(cur.getColumnIndex("TRAVELLER_NAME")));
                        }
                        if (!cur.isNull(cur.getColumnIndex("TRAVELLER_ID"))) {
                            tripModel.setProfileId(cur.getInt(cur.getColumnIndex("TRAVELLER_ID")));
                        }
                        if (!cur.isNull(cur.getColumnIndex("TRIP_TYPE"))) {
                            tripModel.setDeclarationType(cur.getString(cur.getColumnIndex("TRIP_TYPE")));
                        }
                        if (!cur.isNull(cur.getColumnIndex("TRIP_UNIQUE_NO"))) {
                            tripModel.setUnique_number(cur.getString(cur.getColumnIndex("TRIP_UNIQUE_NO")));
                        }

                        dataModel.add(tripModel);

                    }
                } catch (Exception e) {

                }
                cur.close();
            }

        }

        return dataModel;
    }

    /**
     * Loads one group row and, separately, all member rows linked by GRP_ID. A null number yields
     * an empty model with an empty member list; a missing group row still yields a model, with
     * whatever member rows match attached.
     */
    public GroupTravellerDataModel getGroupByUniqueNumber(Context context, String groupUniqueNo) {
        GroupTravellerDataModel dataModel = new GroupTravellerDataModel();
        MemberListDataModel memberListDataModel = new MemberListDataModel();
        if (groupUniqueNo != null) {
            String whereClause = "GROUP_UNIQUE_NO  = ? ";
            String[] whereArgs = {groupUniqueNo};
            Cursor cur = context.getContentResolver().query(ColumnNames.CONTENT_GROUPS_URI, null, whereClause,
                    whereArgs, null);
            if (cur != null) {
                try {
                    if (cur.getCount() > 0) {
                        cur.moveToNext();
                        // fullGroupModel replaces the empty model built above; it does not read
                        // the ID column, so getGroupid stays unset on this path.
                        dataModel = fullGroupModel(cur);
                    }
                } catch (Exception e) {

                }
                cur.close();
            }


            // Members are queried even when no group row matched, so orphaned member rows for the
            // number are still returned.
            String whereClause2 = "GRP_ID  = ? ";
            String[] whereArgs2 = {groupUniqueNo};
            Cursor cur2 = context.getContentResolver().query(ColumnNames.CONTENT_MEMBERS_URI, null, whereClause2,
                    whereArgs2, null);
            if (cur2 != null) {
                try {
                    if (cur2.getCount() > 0) {
                        while (cur2.moveToNext()) {
                            try {
                                MemberDataModel member = fullMemberModel(cur2);
                                memberListDataModel.add(member);

                            } catch (Exception e) {

                            }
                        }
                    }
                } catch (Exception e) {

                }
                cur2.close();
            }


        }
        // Set on every path, so callers can read the member list without a null check.
        dataModel.setMemberListDataModel(memberListDataModel);
        return dataModel;
    }

    /**
     * Maps one group row from a cursor already positioned on it: NAME, PHOTO_ID, STATUS (stored in
     * trip type) and GROUP_UNIQUE_NO. There are no null checks, so missing columns surface as
     * exceptions that the caller catches.
     */
    GroupTravellerDataModel fullGroupModel(Cursor cur) {
        GroupTravellerDataModel model = new GroupTravellerDataModel();
        model.setName(cur.getString(cur.getColumnIndex("NAME")));
        model.setPhoto(cur.getString(cur.getColumnIndex("PHOTO_ID")));
        model.setTrip_type(cur.getString(cur.getColumnIndex("STATUS")));
        model.setGroupUniqueNumber(cur.getString(cur.getColumnIndex("GROUP_UNIQUE_NO")));
        return model;
    }

    /**
     * Maps one member row from a positioned cursor; GRP_ID becomes the member's group id, which
     * holds the group's unique number.
     */
    MemberDataModel fullMemberModel(Cursor cur) {
        MemberDataModel model = new MemberDataModel();
        model.setMemberName(cur.getString(cur.getColumnIndex("TRAVELLER_NAME")));
        model.setProfileId(cur.getInt(cur.getColumnIndex("TRAVELLER_ID")));
        model.setMember_order(cur.getInt(cur.getColumnIndex("MEMBER_ORDER")));
        model.setMemberGroupId(cur.getString((cur.getColumnIndex("GRP_ID"))));
        return model;
    }

    /**
     * Saves each declaration in the list: the main and traveller chapters are serialized with
     * Gson, encrypted and Base64-encoded first. Rows that already exist are updated one at a time
     * inside the loop, while new rows are collected and written together by one bulkInsert
     * afterwards. TRIP_UNIQUE_NO and CREATEDATE are set only for new rows, so updates keep the
     * original creation time. The reply broadcast is sent only for a TripListDataModel payload.
     */
    public void insertUpdateDeclaration(Context context, Parcelable pDate, final String action) {

        if (pDate != null && pDate instanceof TripListDataModel) {
            TripListDataModel dataModel = (TripListDataModel) pDate;

            List<ContentValues> rowData = new ArrayList<>();

            for (int i = 0; i < dataModel.getListData().size(); i++) {
                TripDataModel model = dataModel.getListData().get(i);
                // If encryption fails encryptText returns null, and the column is stored as null,
                // which later reads skip so the template answers are shown.
                String encryptedAnswers = encryptText(new Gson().toJson(model.getChapter(), Chapter.class));
                String encryptedTravellerAnswers = encryptText(new Gson().toJson(model.getTravellerChapter(), Chapter.class));
                ContentValues rowData1 = new ContentValues();
                if (model.getArrivalDate() != null && model.getArrivalDate().length() > 0) {
                    // Converts the arrival date string to epoch milliseconds; a null or empty date
                    // becomes 0, the value readers treat as no arrival date.
                    rowData1.put("EST_ARR", UtilityFunctions.getDateMilliseconds(model.getArrivalDate()));
                } else {

                    rowData1.put("EST_ARR", 0);
                }
                rowData1.put("TRAVELLER_ID", model.getProfileId());
                // LASTUPDATEDATE is stamped on every save, insert or update, while CREATEDATE
                // below is only set once.
                rowData1.put("LASTUPDATEDATE", UtilityFunctions.getCurrentDateInMillis());
                rowData1.put("ANSWERS", encryptedAnswers);
                // Stores the enum constant's name, which is the same text the TRIP_TYPE queries
                // compare against, such as Draft or Submitted.
                rowData1.put("TRIP_TYPE", model.getTripType().name());
                rowData1.put("TRAVELLER_NAME", model.getProfileName());
                rowData1.put("GRP_ID", model.getGroupId());
                rowData1.put("TRAVELLER_ANSWERS", encryptedTravellerAnswers);
                rowData1.put("LST_CITY_ID", model.getFromCountry());
                String whereClause = "TRIP_UNIQUE_NO  = ? ";
                // One existence query per declaration decides between update and insert.
                boolean isDeclarationIdExists = ifDeclarationIdExists(context, model.getUnique_number());
                if (isDeclarationIdExists) {
                    context.getContentResolver().update(ColumnNames.CONTENT_DECLARATIONS_URI, rowData1, whereClause,
                            new String[]{model.getUnique_number()});
                } else {
                    rowData1.put("TRIP_UNIQUE_NO", model.getUnique_number());
                    rowData1.put("CREATEDATE", UtilityFunctions.getCurrentDateInMillis());
                  rowData.add(rowData1);
                }
            }
            // Skipped when every declaration already existed, so no empty bulk insert is issued.
            if (rowData.size() > 0) {
                ContentValues[] resultInserts = rowData.toArray(new ContentValues[rowData.size()]);
                context.getContentResolver().bulkInsert(ColumnNames.CONTENT_DECLARATIONS_URI, resultInserts);
            }
            // Besides the UI actions routed by onResult, the two copy paths call this method with
            // their own copy actions to get their matching replies.
            if (action != null) {
                String uiAction = "";
                if (action.equalsIgnoreCase("filterbrDB.declarationsaveasdraft")) {//save draft declaration
                    uiAction = "filterbrUI.declarationsaveasdraft";
                } else if (action.equalsIgnoreCase("filterbrDB.declarationsave")) {//save declaration
                    uiAction = "filterbrUI.declarationsave";
                } else if (action.equalsIgnoreCase("filterbrDB.declarationcopyasdraft")) {//copy a declaration as a new draft
                    uiAction = "filterbrUI.declarationcopyasdraft";
                } else if (action.equalsIgnoreCase("filterbrDB.declarationcopygroupasdraft")) {//copy all the declarations related to the old group and save it as new draft.
                    uiAction = "filterbrUI.declarationcopygroupasdraft";
                }
                // An action not listed above leaves uiAction empty, so the broadcast goes out with
                // an empty action string.
                Intent intent = new Intent(uiAction);
                context.sendBroadcast(intent, "com.idemia.eac.permission.BCSR");
            }
        }
    }

    /**
     * Returns a profile's drafts first and then its submitted declarations, each part sorted by
     * EST_ARR ascending; the two separate queries are what put every draft ahead of every
     * submitted one. Declarations with any other TRIP_TYPE are not returned, and a profile id of 0
     * or less gives an empty list.
     */
    public TripListDataModel getDeclarationsByProfileId(Context context, int profileid) {
        TripListDataModel dataModel = new TripListDataModel();
        if (profileid > 0) {

            String whereClause = "TRAVELLER_ID = ? and TRIP_TYPE = ? ";
            String[] whereArgs = {String.valueOf(profileid), Enums.DeclarationType.Draft.name()};
            Cursor cur = context.getContentResolver().query(ColumnNames.CONTENT_DECLARATIONS_URI, null, whereClause,
                    whereArgs, "EST_ARR ASC");
            if (cur != null) {
                try {
                    // A row that fails to map is skipped and the loop moves on to the next one.
                    while (cur.moveToNext()) {

                        try {
                            TripDataModel tripModel = fullDeclarationModel(context, cur, false);
                            dataModel.add(tripModel);

                        } catch (Exception e) {

                        }
                    }
                } catch (Exception e) {

                }
                cur.close();
            }

            String whereClause2 = "TRAVELLER_ID = ? and TRIP_TYPE = ? ";
            String[] whereArgs2 = {String.valueOf(profileid), Enums.DeclarationType.Submitted.name()};

            Cursor cur2 = context.getContentResolver().query(ColumnNames.CONTENT_DECLARATIONS_URI, null, whereClause2,
                    whereArgs2, "EST_ARR ASC");
            if (cur2 != null) {
                try {
                    while (cur2.moveToNext()) {

                        try {
                            TripDataModel tripModel = fullDeclarationModel(context, cur2, false);
                            dataModel.add(tripModel);

                        } catch (Exception e) {

                        }
                    }
                } catch (Exception e) {

                }
                cur2.close();
            }

        }

        return dataModel;
    }

    /**
     * Rebuilds a declaration from its row by starting with a fresh template and overlaying each
     * non-null column. The encrypted answers are merged into the template's questions by
     * mapQuestionInfo, so the question set and answer options always come from the current
     * template and only the stored answers come from the database.
     */
    TripDataModel fullDeclarationModel(Context context, Cursor cur, boolean isqrcoderequired) {
        TripDataModel tripModel = DeclarationTemplate.createDeclaration(context);

        if (!cur.isNull(cur.getColumnIndex("DE_NO"))) {
            tripModel.setDeNo(cur.getString(cur.getColumnIndex("DE_NO")));
        }

        if (!cur.isNull(cur.getColumnIndex("EST_ARR")) && cur.getLong(cur.getColumnIndex("EST_ARR")) != 0) {
            Date date = new Date(cur.getLong(cur.getColumnIndex("EST_ARR")));
            tripModel.setArrivalDate(UtilityFunctions.getDateTimeString(date));
        }
        if (!cur.isNull(cur.getColumnIndex("TRAVELLER_NAME"))) {
            tripModel.setProfileName(cur.getString(cur.getColumnIndex("TRAVELLER_NAME")));
        }
        if (!cur.isNull(cur.getColumnIndex("TRAVELLER_ID"))) {
            tripModel.setProfileId(cur.getInt(cur.getColumnIndex("TRAVELLER_ID")));
        }
        if (!cur.isNull(cur.getColumnIndex("TRIP_TYPE"))) {
            tripModel.setDeclarationType(cur.getString(cur.getColumnIndex("TRIP_TYPE")));
        }
        if (!cur.isNull(cur.getColumnIndex("TRIP_UNIQUE_NO"))) {
            tripModel.setUnique_number(cur.getString(cur.getColumnIndex("TRIP_UNIQUE_NO")));
        }
        if (!cur.isNull(cur.getColumnIndex("LASTUPDATEDATE"))) {
            tripModel.setLastUpdatedDate(cur.getLong(cur.getColumnIndex("LASTUPDATEDATE")));
        }
        if (!cur.isNull(cur.getColumnIndex("CREATEDATE"))) {
            tripModel.setCreatedDate(cur.getLong(cur.getColumnIndex("CREATEDATE")));
        }
        if (!cur.isNull(cur.getColumnIndex("LST_CITY_ID"))) {
            tripModel.setFromCountry(cur.getString(cur.getColumnIndex("LST_CITY_ID")));
        }
        if (!cur.isNull(cur.getColumnIndex("GRP_ID"))) {
            tripModel.setGroupId(cur.getString(cur.getColumnIndex("GRP_ID")));
        }
        if (!cur.isNull(cur.getColumnIndex("ANSWERS"))) {
            // Stored text is Base64 of the encrypted JSON; decryptText returns null on failure,
            // and mapQuestionInfo then leaves the template untouched because the parse fails
            // inside its own catch.
            byte[] chapterEncryptedData = Base64.decode(cur.getString(cur.getColumnIndex("ANSWERS")), Base64.DEFAULT);
            String chapterData = decryptText(chapterEncryptedData);
            mapQuestionInfo(chapterData, tripModel.getChapter());
        }
        if (!cur.isNull(cur.getColumnIndex("TRAVELLER_ANSWERS"))) {
            byte[] chapterEncryptedData = Base64.decode(cur.getString(cur.getColumnIndex("TRAVELLER_ANSWERS")), Base64.DEFAULT);
            String chapterData = decryptText(chapterEncryptedData);
            Chapter templateChapter = tripModel.getTravellerChapter();
            // The linked question is added to the traveller chapter's question list so that
            // mapQuestionInfo's loop also restores its stored answer.
            templateChapter.getQuestions().add(templateChapter.getLinkedQuestion());
            mapQuestionInfo(chapterData, templateChapter);
        }
        // Ties the chapter's class id to the declaration's unique number; when TRIP_UNIQUE_NO is
        // null the template's unique number is used instead.
        tripModel.getChapter().setChapterClassId(tripModel.getUnique_number());
        return tripModel;
    }

    /**
     * Like fullDeclarationModel but built for copying: the decrypted JSON is deserialized whole
     * into new Chapter objects that replace the template's chapters, so every stored question and
     * answer is carried over as saved. GRP_ID is not read, so the copy carries the template's
     * group id unless the caller sets one, as copyDeclarationsWithUniqueGroupNo does.
     */
    TripDataModel copyfullDeclarationModel(Context context, Cursor cur) {
        TripDataModel tripModel = DeclarationTemplate.createDeclaration(context);

        // DE_NO is copied along with the rest of the header, so a copy starts with the source's DE
        // number.
        if (!cur.isNull(cur.getColumnIndex("DE_NO"))) {
            tripModel.setDeNo(cur.getString(cur.getColumnIndex("DE_NO")));
        }

        if (!cur.isNull(cur.getColumnIndex("EST_ARR")) && cur.getLong(cur.getColumnIndex("EST_ARR")) != 0) {
            Date date = new Date(cur.getLong(cur.getColumnIndex("EST_ARR")));
            tripModel.setArrivalDate(UtilityFunctions.getDateTimeString(date));
        }
        if (!cur.isNull(cur.getColumnIndex("TRAVELLER_NAME"))) {
            tripModel.setProfileName(cur.getString(cur.getColumnIndex("TRAVELLER_NAME")));
        }
        if (!cur.isNull(cur.getColumnIndex("TRAVELLER_ID"))) {
            tripModel.setProfileId(cur.getInt(cur.getColumnIndex("TRAVELLER_ID")));
        }
        if (!cur.isNull(cur.getColumnIndex("TRIP_TYPE"))) {
            tripModel.setDeclarationType(cur.getString(cur.getColumnIndex("TRIP_TYPE")));
        }
        if (!cur.isNull(cur.getColumnIndex("TRIP_UNIQUE_NO"))) {
            tripModel.setUnique_number(cur.getString(cur.getColumnIndex("TRIP_UNIQUE_NO")));
        }
        if (!cur.isNull(cur.getColumnIndex("LASTUPDATEDATE"))) {
            tripModel.setLastUpdatedDate(cur.getLong(cur.getColumnIndex("LASTUPDATEDATE")));
        }
        if (!cur.isNull(cur.getColumnIndex("CREATEDATE"))) {
            tripModel.setCreatedDate(cur.getLong(cur.getColumnIndex("CREATEDATE")));
        }
        if (!cur.isNull(cur.getColumnIndex("LST_CITY_ID"))) {
            tripModel.setFromCountry(cur.getString(cur.getColumnIndex("LST_CITY_ID")));
        }
        if (!cur.isNull(cur.getColumnIndex("ANSWERS"))) {
            byte[] chapterEncryptedData = Base64.decode(cur.getString(cur.getColumnIndex("ANSWERS")), Base64.DEFAULT);
            String chapterData = decryptText(chapterEncryptedData);
            Chapter chapter = new Gson().fromJson(chapterData, Chapter.class);
            tripModel.setChapter(chapter);
        }
        if (!cur.isNull(cur.getColumnIndex("TRAVELLER_ANSWERS"))) {
            byte[] chapterEncryptedData = Base64.decode(cur.getString(cur.getColumnIndex("TRAVELLER_ANSWERS")), Base64.DEFAULT);
            String chapterData = decryptText(chapterEncryptedData);
            Chapter chapter = new Gson().fromJson(chapterData, Chapter.class);
            tripModel.setTravellerChapter(chapter);
        }
        // Resets the class id on the deserialized chapter so it matches this row's unique number
        // rather than whatever was stored in the JSON.
        tripModel.getChapter().setChapterClassId(tripModel.getUnique_number());
        return tripModel;
    }

    /**
     * Deletes the declaration named by the first list element when it exists. The reply broadcast
     * is sent whether or not anything was deleted.
     */
    void deleteDeclaration(Context context, Parcelable pDate) {

        if (pDate != null && pDate instanceof StringListDataModel) {
            StringListDataModel dataModel = (StringListDataModel) pDate;
            String whereClause = "TRIP_UNIQUE_NO = ?";
            String[] whereArgs = {dataModel.getListData().get(0)};
            boolean isDeclarationIdExists = ifDeclarationIdExists(context, dataModel.getListData().get(0));
            if (isDeclarationIdExists) {
                context.getContentResolver().delete(ColumnNames.CONTENT_DECLARATIONS_URI, whereClause, whereArgs);
            }
            Intent intent = new Intent("filterbrUI.declarationdelete");
            context.sendBroadcast(intent, "com.idemia.eac.permission.BCSR");
        }

    }

    /**
     * Scans every row of the keystore-pass table and reads the column named by the device id,
     * decoding it with UtilityFunctions.decrypt; with several rows the last one wins. A null
     * device id returns null without querying, and any exception while reading is swallowed,
     * leaving null or the value from an earlier row.
     */
    public String getDecodedKeystorePass(Context context, String mDeviceId) {
        String keyStorePass = null;
        if (mDeviceId != null) {

            Cursor cur = context.getContentResolver().query(ColumnNames.CONTENT_KEYSTOREPASS_URI, null, null, null, null);
            if (cur != null) {
                try {
                    if (cur.getCount() > 0) {
                        while (cur.moveToNext()) {
                            String encodedData = cur.getString(cur.getColumnIndex(mDeviceId));
                            keyStorePass = UtilityFunctions.decrypt(encodedData);
                        }
                    }
                } catch (Exception e) {

                }
                cur.close();
            }

        }
        return keyStorePass;
    }

    /**
     * Removes a group in three steps: its declarations, then its member rows, both matched by
     * GRP_ID, then the group row itself. Each of the first two deletes runs only when a count
     * query finds rows, and nothing is deleted when the group number is unknown. The reply
     * broadcast is sent in every case.
     */
    public void deleteGroup(Context context, Parcelable pDate) {
        if (pDate != null && pDate instanceof StringListDataModel) {
            StringListDataModel dataModel = (StringListDataModel) pDate;
            boolean isGroupIdExists = ifGroupIdExists(context, dataModel.getListData().get(0));
            if (isGroupIdExists) {
                String groupId = dataModel.getListData().get(0);


                String whereClause2 = "GRP_ID = ?";
                String[] whereArgs2 = {groupId};


                Cursor cur2 = context.getContentResolver().query(ColumnNames.CONTENT_DECLARATIONS_URI, null, whereClause2,
                        whereArgs2, null);
                if (cur2 != null) {
                    try {
                        if (cur2.getCount() > 0) {
                            context.getContentResolver().delete(ColumnNames.CONTENT_DECLARATIONS_URI, whereClause2,
                                    whereArgs2);
                        }
                    } catch (Exception e) {

                    }
                    cur2.close();
                }


                Cursor cur = context.getContentResolver().query(ColumnNames.CONTENT_MEMBERS_URI, null, whereClause2,
                        whereArgs2, null);
                if (cur != null) {
                    try {
                        if (cur.getCount() > 0) {
                            context.getContentResolver().delete(ColumnNames.CONTENT_MEMBERS_URI, whereClause2, whereArgs2);
                        }
                    } catch (Exception e) {

                    }
                    cur.close();
                }


                String whereClause3 = "GROUP_UNIQUE_NO = ?";
                context.getContentResolver().delete(ColumnNames.CONTENT_GROUPS_URI, whereClause3, new String[]{groupId});
            }
            Intent intent = new Intent("filterbrUI.groupdelete");
            context.sendBroadcast(intent, "com.idemia.eac.permission.BCSR");
        }
    }

    /**
     * Deletes every declaration of the profile, drafts and submitted, inside groups or not.
     */
    void deleteDeclarationByProfileId(Context context, int profileId) {

        String whereClause = "TRAVELLER_ID = ?";
        String[] whereArgs = {String.valueOf(profileId)};
        context.getContentResolver().delete(ColumnNames.CONTENT_DECLARATIONS_URI, whereClause, whereArgs);
    }

    /**
     * Removes the profile from every group it belongs to, one membership row at a time. After each
     * removal the group is reloaded: if members remain and the removed one held order 0, every
     * member with a higher order moves up one place; if none remain, the group row itself is
     * deleted. Example: orders 0, 1, 2 with the leader removed become 0, 1; removing order 1
     * instead leaves 0 and 2 unchanged.
     */
    boolean deleteGroupMembersAndLeader(Context context, int profileId) {
        boolean isDeletionTriggered = false;
        String whereClause2 = "TRAVELLER_ID= ?";
        String[] whereArgs2 = {String.valueOf(profileId)};


        Cursor cur = context.getContentResolver().query(ColumnNames.CONTENT_MEMBERS_URI, null, whereClause2,
                whereArgs2, null);
        if (cur != null) {
            try {
                if (cur.getCount() > 0) {
                    while (cur.moveToNext()) {
                        try {
                            // GRP_ID and MEMBER_ORDER are read before the delete below, because
                            // the order of the removed member decides whether a leader reshuffle
                            // is needed.
                            String gropid = cur.getString(cur.getColumnIndex("GRP_ID"));
                            int order = cur.getInt(cur.getColumnIndex("MEMBER_ORDER"));
                            String profileDeclrWherCls = "TRAVELLER_ID = ? and GRP_ID = ? ";
                            String[] profileDeclrProfId = {String.valueOf(profileId), gropid};
                            context.getContentResolver().delete(ColumnNames.CONTENT_MEMBERS_URI, profileDeclrWherCls, profileDeclrProfId);
                            // Reloaded after the delete, so the list already excludes the removed
                            // member and only the remaining ones are renumbered.
                            GroupTravellerDataModel g1m = getGroupByUniqueNumber(context, gropid);
                            MemberListDataModel memlist = g1m.getMemberListDataModel();

                            if (memlist.getMemberListData().size() > 0) {
                                // the leader left: move every remaining member one place up
                                if (order == 0) {
                                    for (int j = 0; j < memlist.getMemberListData().size(); j++) {
                                        int morder = memlist.getMemberListData().get(j).getMember_order();
                                        if (morder > 0) {
                                            ContentValues rowData = new ContentValues();
                                            rowData.put("MEMBER_ORDER", morder - 1);
                                            // Only this group's row of the member is shifted.
                                            String memberwhereClause = "TRAVELLER_ID= ? and GRP_ID = ?";
                                            String[] memberwhereArgs = {String.valueOf(memlist.getMemberListData().get(j).getProfileId()), gropid};
                                            context.getContentResolver().update(ColumnNames.CONTENT_MEMBERS_URI, rowData,
                                                    memberwhereClause, memberwhereArgs);
                                        }
                                    }
                                }
                            } else {
                                // The last member left, so the group row is removed; deleteProfile
                                // has already deleted this profile's declarations before calling
                                // here.
                                context.getContentResolver().delete(ColumnNames.CONTENT_GROUPS_URI,
                                        "GROUP_UNIQUE_NO = ?", new String[]{gropid});
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            } catch (Exception e) {

            }
            cur.close();
        }


        return isDeletionTriggered;
    }

    /**
     * Looks up each listed unique number and adds the first matching row, fully rebuilt, to the
     * result in input order; numbers with no row are skipped. When broadcastResult is set the list
     * is also broadcast as "filterbrUI.qrdeclarationList"; the list is returned either way.
     */
    public TripListDataModel getDeclarations(Context context, Parcelable pData, boolean broadCastResult, boolean isqrcoderequired) {
        TripListDataModel dataModel = new TripListDataModel();
        if (pData != null && pData instanceof StringListDataModel) {
            StringListDataModel model = (StringListDataModel) pData;
            for (String DeclarationId : model.getListData()) {
                Cursor cur = context.getContentResolver().query(ColumnNames.CONTENT_DECLARATIONS_URI, null, "TRIP_UNIQUE_NO = ?",
                        new String[]{DeclarationId}, null);
                if (cur != null) {
                    try {
                        if (cur.getCount() > 0) {
                            cur.moveToNext();
                            TripDataModel tripModel = fullDeclarationModel(context, cur, isqrcoderequired);
                            dataModel.add(tripModel);
                        }
                    } catch (Exception e) {

                    }
                    cur.close();
                }
            }
        }
        if (broadCastResult) {
            Intent resultDataIntent = new Intent("filterbrUI.qrdeclarationList");
            resultDataIntent.putExtra("resultMetaData", dataModel);
            context.sendBroadcast(resultDataIntent, "com.idemia.eac.permission.BCSR");
        }
        return dataModel;
    }

    /**
     * Returns the rebuilt declaration, or a plain new TripDataModel (not a template) when the
     * number is null or no row matches.
     */
    public TripDataModel getDeclarationByUniqueNumber(Context context, String declarationUniqueNo) {
        TripDataModel dataModel = new TripDataModel();
        if (declarationUniqueNo != null) {
            String whereClause = "TRIP_UNIQUE_NO = ?";
            String[] whereArgs = {declarationUniqueNo};
            Cursor cur = context.getContentResolver().query(ColumnNames.CONTENT_DECLARATIONS_URI, null, whereClause,
                    whereArgs, null);
            if (cur != null) {
                try {
                    if (cur.getCount() > 0) {
                        cur.moveToNext();
                        dataModel = fullDeclarationModel(context, cur, false);
                    }
                } catch (Exception e) {

                }
                cur.close();
            }

        }

        return dataModel;
    }

    /**
     * Copy variant of getDeclarationByUniqueNumber: the chapters come back as stored instead of
     * merged into a template, and a plain new TripDataModel is returned when nothing matches.
     */
    public TripDataModel copyDeclarationByUniqueNumber(Context context, String declarationUniqueNo) {
        TripDataModel dataModel = new TripDataModel();
        if (declarationUniqueNo != null) {
            String whereClause = "TRIP_UNIQUE_NO = ?";
            String[] whereArgs = {declarationUniqueNo};
            Cursor cur = context.getContentResolver().query(ColumnNames.CONTENT_DECLARATIONS_URI, null, whereClause,
                    whereArgs, null);
            if (cur != null) {
                try {
                    if (cur.getCount() > 0) {
                        cur.moveToNext();
                        dataModel = copyfullDeclarationModel(context, cur);
                    }
                } catch (Exception e) {

                }
                cur.close();
            }

        }

        return dataModel;
    }

    /**
     * Duplicates one declaration as a new draft: the list must hold the source unique number at
     * index 0 and the new unique number at index 1, since get(1) runs once the list is non-empty.
     * The copy is typed Draft, renumbered and passed to insertUpdateDeclaration, which inserts it
     * as new because the new number has no row yet.
     */
    public void getAndInsertDeclarationByUniqueNumber(Context context, Parcelable pDate, String action) {

        StringListDataModel dataModel = (StringListDataModel) pDate;
        TripListDataModel lstModel = new TripListDataModel();
        if (dataModel != null && dataModel.getListData().size() > 0) {

            String decalrationDupUniqueNo = dataModel.getListData().get(0);
            String declarationNewUniqueNo = dataModel.getListData().get(1);
            TripDataModel tripModelDBData = copyDeclarationByUniqueNumber(context, decalrationDupUniqueNo);
            tripModelDBData.setDeclarationType(Enums.DeclarationType.Draft.name());
            tripModelDBData.setUnique_number(declarationNewUniqueNo);
            // The chapter's class id must follow the new unique number, otherwise it would still
            // point at the source declaration.
            tripModelDBData.getChapter().setChapterClassId(declarationNewUniqueNo);
            lstModel.add(tripModelDBData);
            // The copy action makes the UI receive filterbrUI.declarationcopyasdraft.
            insertUpdateDeclaration(context, lstModel, "filterbrDB.declarationcopyasdraft");

        }
    }

    /**
     * Inserts one member row per source member under the new group number, keeping profile id,
     * order and name. A single ContentValues is reused; each iteration puts the same four keys
     * again, so every insert carries the current member's values.
     */
    public void copyMembersWithUniqueGroupNo(Context context, MemberListDataModel copyMemberModel, String newGroupUniqueNo) {
        ContentValues rowDataM = new ContentValues();
        for (int i = 0; i < copyMemberModel.getMemberListData().size(); i++) {
            MemberDataModel dataModel = copyMemberModel.getMemberListData().get(i);
            rowDataM.put("TRAVELLER_ID", dataModel.getProfileId());
            rowDataM.put("GRP_ID", newGroupUniqueNo);
            rowDataM.put("MEMBER_ORDER", dataModel.getMember_order());
            rowDataM.put("TRAVELLER_NAME", dataModel.getMemberName());
            context.getContentResolver().insert(ColumnNames.CONTENT_MEMBERS_URI, rowDataM);
        }
    }

    /**
     * Copies all declarations of the source group as new drafts of the new group: each gets a
     * unique number made of the Trip identifier's name, an underscore and 10 random characters,
     * for example "Trip_" followed by ten characters. They are written in one
     * insertUpdateDeclaration call, which sends "filterbrUI.declarationcopygroupasdraft" even when
     * the source group had no declarations.
     */
    public void copyDeclarationsWithUniqueGroupNo(Context context, String copyGroupUniqueNumber, String newGroupUniqueNo) {

        TripListDataModel lstModelAfterCopy = new TripListDataModel();
        TripListDataModel copyTripModel = copyDeclarationByGroupUniqueNo(context, copyGroupUniqueNumber);

        for (int i = 0; i < copyTripModel.getListData().size(); i++) {
            String newUniqueNumber = Enums.ChapterIdentifiers.Trip.name() + "_" + UtilityFunctions.randomString(10);
            TripDataModel lstModel = copyTripModel.getListData().get(i);
            lstModel.setDeclarationType(Enums.DeclarationType.Draft.name());
            lstModel.setGroupId(newGroupUniqueNo);
            lstModel.setUnique_number(newUniqueNumber);
            lstModel.getChapter().setChapterClassId(newUniqueNumber);
            lstModelAfterCopy.add(lstModel);

        }
        insertUpdateDeclaration(context, lstModelAfterCopy, "filterbrDB.declarationcopygroupasdraft");
    }

    /**
     * Copies a group under a new identity: index 0 is the source group number, index 1 the new
     * number and index 2 the new name, so the list needs at least three entries. The new group row
     * is inserted as Draft without a photo, then members and declarations are copied. The only
     * reply broadcast comes from the declaration copy at the end, so the UI hears back after all
     * three steps are written.
     */
    public void copyGroupDeclaration(Context context, Parcelable pData) {
        ContentValues rowData = new ContentValues();
        StringListDataModel model = (StringListDataModel) pData;
        String copyGroupUniqueNumber = model.getListData().get(0);
        String newGroupUniqueNo = model.getListData().get(1);
        String groupName = model.getListData().get(2);

        GroupTravellerDataModel groupModelDBData = getGroupByUniqueNumber(context, copyGroupUniqueNumber);
        MemberListDataModel copyMemberModel = groupModelDBData.getMemberListDataModel();
        rowData.put("NAME", groupName);
        rowData.put("STATUS", Enums.DeclarationType.Draft.name());
        rowData.put("GROUP_UNIQUE_NO", newGroupUniqueNo);
        context.getContentResolver().insert(ColumnNames.CONTENT_GROUPS_URI, rowData);
        copyMembersWithUniqueGroupNo(context, copyMemberModel, newGroupUniqueNo);
        copyDeclarationsWithUniqueGroupNo(context, copyGroupUniqueNumber, newGroupUniqueNo);
    }

    /**
     * True when at least one group row carries the given unique number; a null cursor or a
     * swallowed exception reports false.
     */
    boolean ifGroupIdExists(Context context, String GroupUniqueNo) {
        boolean isExists = false;
        String whereClause = "GROUP_UNIQUE_NO = ?";
        String[] whereArgs = {GroupUniqueNo};
        Cursor cur = context.getContentResolver().query(ColumnNames.CONTENT_GROUPS_URI, null, whereClause,
                whereArgs, null);
        if (cur != null) {
            try {
                if (cur.getCount() > 0) {
                    isExists = true;
                }
            } catch (Exception e) {

            }
            cur.close();
        }
        return isExists;
    }

    /**
     * True when at least one declaration row carries the given unique number; the insert-or-update
     * and delete paths all decide on this check.
     */
    boolean ifDeclarationIdExists(Context context, String declarationUniqueNo) {
        boolean isExists = false;
        String whereClause = "TRIP_UNIQUE_NO= ?";
        Cursor cur = context.getContentResolver().query(ColumnNames.CONTENT_DECLARATIONS_URI, null, whereClause,
                new String[]{declarationUniqueNo}, null);
        if (cur != null) {
            try {
                if (cur.getCount() > 0) {
                    isExists = true;
                }
            } catch (Exception e) {

            }
            cur.close();
        }
        return isExists;
    }

    /**
     * Propagates a profile's new name only to editable data: member rows in Draft groups and
     * declarations of type Draft. Submitted groups and submitted declarations keep the name they
     * were submitted with. insertUpdateProfile calls this after every profile save.
     */
    public void UpdateGroupMembers(Context context, int profileId, String profileName) {
        //Update the traveller name of members in draft groups.
        String whereClauseGroup = "STATUS = ?";
        String[] whereArgsGroup = {Enums.DeclarationType.Draft.name()};
        Cursor curGroup = context.getContentResolver().query(ColumnNames.CONTENT_GROUPS_URI, null, whereClauseGroup,
                whereArgsGroup, null);
        if (curGroup != null) {
            try {
                if (curGroup.getCount() > 0) {
                    while (curGroup.moveToNext()) {

                        String groupUniqueId = curGroup.getString(curGroup.getColumnIndex("GROUP_UNIQUE_NO"));

                        String whereClauseGroupMember = "GRP_ID = ? and TRAVELLER_ID= ?";
                        String[] whereArgsGroupMember = {groupUniqueId, String.valueOf(profileId)};
                        // One member query per draft group, matched on both group number and
                        // profile id.
                        Cursor curGroupMember = context.getContentResolver().query(ColumnNames.CONTENT_MEMBERS_URI, null, whereClauseGroupMember,
                                whereArgsGroupMember, null);
                        if (curGroupMember != null) {
                            try {
                                if (curGroupMember.getCount() > 0) {
                                    while (curGroupMember.moveToNext()) {

                                        ContentValues rowDataM = new ContentValues();
                                        rowDataM.put("TRAVELLER_NAME", profileName);
                                        // Only the member row of this draft group is renamed.
                                        String whereClause = "GRP_ID = ? and TRAVELLER_ID= ?";
                                        // Runs once per matching member row with the same values
                                        // and arguments, so repeated matches only rewrite the same
                                        // name.
                                        context.getContentResolver().update(ColumnNames.CONTENT_MEMBERS_URI, rowDataM, whereClause,
                                                whereArgsGroupMember);

                                    }
                                }
                            } catch (Exception e) {

                            }
                            curGroupMember.close();
                        }
                    }
                }
            } catch (Exception e) {

            }
            curGroup.close();
        }

        //Update the traveller name of draft declarations.
        String whereClause = "TRIP_TYPE = ? and TRAVELLER_ID= ?";
        String[] whereArgs = {Enums.DeclarationType.Draft.name(), String.valueOf(profileId)};
        // Each draft declaration of the profile is updated by its own unique number while the
        // cursor walks the matches.
        Cursor cur = context.getContentResolver().query(ColumnNames.CONTENT_DECLARATIONS_URI, null, whereClause,
                whereArgs, null);
        if (cur != null) {
            try {
                if (cur.getCount() > 0) {
                    while (cur.moveToNext()) {

                        ContentValues rowData1 = new ContentValues();
                        rowData1.put("TRAVELLER_NAME", profileName);
                        context.getContentResolver().update(ColumnNames.CONTENT_DECLARATIONS_URI, rowData1, "TRIP_UNIQUE_NO = ?",
                                new String[]{cur.getString(cur.getColumnIndex("TRIP_UNIQUE_NO"))});
                    }
                }
            } catch (Exception e) {

            }
            cur.close();
        }
    }

    /**
     * Saves a profile keyed by ID: its chapter answers are encrypted like declaration answers, and
     * TRIP_TYPE holds the integer profile type. ID is not put on insert, so a new row's ID comes
     * from the provider; getLatestProfileAdded reads the highest ID. Afterwards the name is pushed
     * to draft groups and declarations, then the reply is broadcast.
     */
    void insertUpdateProfile(Context context, Parcelable pDate) {
        if (pDate != null && pDate instanceof TravellerDataModel) {
            TravellerDataModel model = (TravellerDataModel) pDate;
            String encryptedText = encryptText(new Gson().toJson(model.getChapter(), Chapter.class));
            ContentValues rowData = new ContentValues();
            rowData.put("NAME", model.getTravellerName());
            rowData.put("ANSWERS", encryptedText);
            rowData.put("PHOTO_ID", model.getImageData());
            rowData.put("TRIP_TYPE", model.getProfileType());

            String whereClause = "ID= ?";
            boolean isExists = ifProfileIdExists(context, model.getTravellerId());
            if (isExists) {
                context.getContentResolver().update(ColumnNames.CONTENT_PROFILES_URI, rowData, whereClause,
                        new String[]{String.valueOf(model.getTravellerId())});
            } else {
                context.getContentResolver().insert(ColumnNames.CONTENT_PROFILES_URI, rowData);
            }
            // Uses the id carried by the model, so on first insert the rename only reaches rows
            // already linked to that id.
            UpdateGroupMembers(context, model.getTravellerId(), model.getTravellerName());
            Intent intent = new Intent("filterbrUI.profilesave");
            context.sendBroadcast(intent, "com.idemia.eac.permission.BCSR");
        }
    }

    /**
     * Deletes in dependency order: the profile's declarations, then its group memberships with
     * leader reshuffle and empty-group removal, then the profile row. The reply broadcast is sent
     * even when the profile did not exist.
     */
    void deleteProfile(Context context, Parcelable pDate) {
        if (pDate != null && pDate instanceof TravellerDataModel) {
            TravellerDataModel model = (TravellerDataModel) pDate;

            deleteDeclarationByProfileId(context, model.getTravellerId());
            deleteGroupMembersAndLeader(context, model.getTravellerId());

            boolean isProfileIdExists = ifProfileIdExists(context, model.getTravellerId());
            if (isProfileIdExists) {
                context.getContentResolver().delete(ColumnNames.CONTENT_PROFILES_URI, "ID= ?",
                        new String[]{String.valueOf(model.getTravellerId())});
            }
            Intent intent = new Intent("filterbrUI.profilesDelete");
            context.sendBroadcast(intent, "com.idemia.eac.permission.BCSR");
        }
    }

    /**
     * Lists profiles by NAME ascending with id, name, photo and type, but no answers. A row that
     * fails to map is skipped. A non-null action broadcasts the list as "filterbrUI.profilesList"
     * and returns null; a null action returns the list without broadcasting.
     */
    public TravellerListDataModel getProfiles(Context context, final String action) {
        TravellerListDataModel dataModel = new TravellerListDataModel();
        Cursor cur = context.getContentResolver().query(ColumnNames.CONTENT_PROFILES_URI, null, null,
                null, "NAME ASC");
        if (cur != null) {
            try {
                while (cur.moveToNext()) {
                    try {
                        TravellerDataModel model = new TravellerDataModel();
                        model.setTravellerId(cur.getInt(cur.getColumnIndex("ID")));
                        model.setTravellerName(cur.getString(cur.getColumnIndex("NAME")));
                        model.setImageData(cur.getString(cur.getColumnIndex("PHOTO_ID")));
                        model.setProfileType(cur.getInt(cur.getColumnIndex("TRIP_TYPE")));
                        dataModel.add(model);
                    } catch (Exception e) {

                    }
                }
            } catch (Exception e) {

            }
            cur.close();
        }

        if (action != null) {
            Intent intent = new Intent("filterbrUI.profilesList");
            intent.putExtra("resultMetaData", dataModel);
            context.sendBroadcast(intent, "com.idemia.eac.permission.BCSR");
            // Callers that pass an action get the data only through the broadcast.
            return null;
        } else {
            return dataModel;
        }

    }


    /**
     * Reads the row with the highest ID and returns its id; with an empty table it returns
     * whatever getTravellerId gives on a fresh TravellerDataModel.
     */
    public int getLatestProfileAdded(Context context) {
        TravellerDataModel model = new TravellerDataModel();
        Cursor cur = context.getContentResolver().query(ColumnNames.CONTENT_PROFILES_URI, null, null,
                null, "ID DESC");
        if (cur != null) {
            try {
                if (cur.getCount() > 0) {
                    cur.moveToNext();
                    model = new TravellerDataModel();
                    try {
                        model.setTravellerId(cur.getInt(cur.getColumnIndex("ID")));
                        model.setTravellerName(cur.getString(cur.getColumnIndex("NAME")));
                        model.setImageData(cur.getString(cur.getColumnIndex("PHOTO_ID")));
                        model.setProfileType(cur.getInt(cur.getColumnIndex("TRIP_TYPE")));
                    } catch (Exception e) {

                    }
                }
            } catch (Exception e) {

            }
            cur.close();
        }
        return model.getTravellerId();
    }

    /**
     * Same listing as getProfiles without the profile type, and it always returns the list instead
     * of broadcasting.
     */
    public TravellerListDataModel getProfilesList(Context context) {
        TravellerListDataModel dataModel = new TravellerListDataModel();
        Cursor cur = context.getContentResolver().query(ColumnNames.CONTENT_PROFILES_URI, null, null,
                null, "NAME ASC");
        if (cur != null) {
            try {
                while (cur.moveToNext()) {
                    try {
                        TravellerDataModel model = new TravellerDataModel();
                        model.setTravellerId(cur.getInt(cur.getColumnIndex("ID")));
                        model.setTravellerName(cur.getString(cur.getColumnIndex("NAME")));
                        model.setImageData(cur.getString(cur.getColumnIndex("PHOTO_ID")));
                        dataModel.add(model);
                    } catch (Exception e) {

                    }
                }
            } catch (Exception e) {

            }
            cur.close();
        }
        return dataModel;
    }

    /**
     * Name-only listing in NAME order; the other fields of each model are left at their defaults.
     */
    public TravellerListDataModel getProfilesNames(Context context) {
        TravellerListDataModel dataModel = new TravellerListDataModel();
        Cursor cur = context.getContentResolver().query(ColumnNames.CONTENT_PROFILES_URI, null, null,
                null, "NAME ASC");
        if (cur != null) {
            try {
                while (cur.moveToNext()) {
                    try {
                        TravellerDataModel model = new TravellerDataModel();
                        model.setTravellerName(cur.getString(cur.getColumnIndex("NAME")));
                        dataModel.add(model);
                    } catch (Exception e) {

                    }
                }
            } catch (Exception e) {

            }
            cur.close();
        }
        return dataModel;
    }

    /**
     * Broadcasts every group with its members as "filterbrUI.groupsList". Groups sort by STATUS
     * then NAME, so "Draft" groups come before "Submitted" ones because D sorts before S. Members
     * are then loaded with one query per group. The broadcast is sent only when the group query
     * returns a cursor.
     */
    void getGroupList(Context context) {
        GroupListDataModel dataModel = new GroupListDataModel();
        Cursor cur = context.getContentResolver().query(ColumnNames.CONTENT_GROUPS_URI, null, null,
                null, "STATUS ASC, NAME ASC");
        if (cur != null) {
            try {
                while (cur.moveToNext()) {
                    try {
                        GroupTravellerDataModel model = new GroupTravellerDataModel();
                        model.setName(cur.getString(cur.getColumnIndex("NAME")));
                        model.setGroupid(cur.getInt(cur.getColumnIndex("ID")));
                        model.setGroupUniqueNumber(cur.getString(cur.getColumnIndex("GROUP_UNIQUE_NO")));
                        model.setTrip_type(cur.getString(cur.getColumnIndex("STATUS")));
                        dataModel.add(model);
                    } catch (Exception e) {

                    }
                }
            } catch (Exception e) {

            }
            cur.close();

            // Member lists are loaded after the group cursor is closed, one query per group,
            // matched on the group's unique number.
            for (int i = 0; i < dataModel.getListData().size(); i++) {
                MemberListDataModel memberModel = new MemberListDataModel();
                Cursor cur2 = context.getContentResolver().query(ColumnNames.CONTENT_MEMBERS_URI, null, "GRP_ID = ?",
                        new String[]{dataModel.getListData().get(i).getGroupUniqueNumber()}, null);
                if (cur2 != null) {
                    try {
                        while (cur2.moveToNext()) {
                            try {
                                MemberDataModel model = new MemberDataModel();
                                model.setProfileId(cur2.getInt(cur2.getColumnIndex("TRAVELLER_ID")));
                                model.setMemberGroupId(cur2.getString(cur2.getColumnIndex("GRP_ID")));
                                model.setMember_order(cur2.getInt(cur2.getColumnIndex("MEMBER_ORDER")));
                                model.setMemberName(cur2.getString(cur2.getColumnIndex("TRAVELLER_NAME")));
                                memberModel.add(model);
                            } catch (Exception e) {

                            }
                        }
                    } catch (Exception e) {

                    }
                    // Set only when the member cursor is non-null, so a group whose member query
                    // returns null keeps the member list it was built with.
                    dataModel.getListData().get(i).setMemberListDataModel(memberModel);
                    cur2.close();
                }
            }
            Intent resultDataIntent = new Intent("filterbrUI.groupsList");
            resultDataIntent.putExtra("resultMetaData", dataModel);
            context.sendBroadcast(resultDataIntent, "com.idemia.eac.permission.BCSR");
        }
    }

    /**
     * Broadcasts declarations stored with an empty GRP_ID, meaning those outside any group; rows
     * whose GRP_ID is SQL NULL do not match the selection. Sorting by TRIP_TYPE puts Draft before
     * Submitted, then by traveller name, then latest arrival first. Answers are not decrypted
     * here, so the models carry header fields only.
     */
    public void getDeclarationsForAllProfiles(Context context) {
        TripListDataModel dataModel = new TripListDataModel();
        Cursor curProfileBased = context.getContentResolver().query(ColumnNames.CONTENT_DECLARATIONS_URI, null, "GRP_ID = ?",
                new String[]{""}, "TRIP_TYPE ASC, TRAVELLER_NAME ASC, EST_ARR DESC");
        if (curProfileBased != null) {
            while (curProfileBased.moveToNext()) {
                try {
                    TripDataModel model = new TripDataModel();
                    if (curProfileBased.getString(curProfileBased.getColumnIndex("GRP_ID")).equalsIgnoreCase("")) {

                        model.setDeNo(curProfileBased.getString(curProfileBased.getColumnIndex("DE_NO")));

                        // 0 is the stored marker for no arrival date, which becomes an empty
                        // string for display.
                        if (curProfileBased.getLong(curProfileBased.getColumnIndex("EST_ARR")) != 0) {
                            Date date = new Date(curProfileBased.getLong(curProfileBased.getColumnIndex("EST_ARR")));
                            model.setArrivalDate(UtilityFunctions.getDateTimeString(date));
                        } else {
                            model.setArrivalDate("");
                        }
                        model.setProfileName(curProfileBased.getString(curProfileBased.getColumnIndex("TRAVELLER_NAME")));
                        model.setProfileId(curProfileBased.getInt(curProfileBased.getColumnIndex("TRAVELLER_ID")));
                        model.setDeclarationType(curProfileBased.getString(curProfileBased.getColumnIndex("TRIP_TYPE")));
                        model.setUnique_number(curProfileBased.getString(curProfileBased.getColumnIndex("TRIP_UNIQUE_NO")));
                        model.setLastUpdatedDate(curProfileBased.getLong(curProfileBased.getColumnIndex("LASTUPDATEDATE")));
                        model.setCreatedDate(curProfileBased.getLong(curProfileBased.getColumnIndex("CREATEDATE")));
                        model.setFromCountry(curProfileBased.getString(curProfileBased.getColumnIndex("LST_CITY_ID")));

                        dataModel.add(model);

                    }
                } catch (Exception e) {
                    // A failing row ends the whole scan; rows collected before it are still
                    // broadcast below.
                    curProfileBased.close();
                    break;
                }
            }
            curProfileBased.close();
        }

        Intent resultDataIntent = new Intent("filterbrUI.declarationList");
        resultDataIntent.putExtra("resultMetaData", dataModel);
        context.sendBroadcast(resultDataIntent, "com.idemia.eac.permission.BCSR");
    }

    /**
     * Broadcasts the submitted declarations of every profile whose arrival falls on yesterday,
     * today or tomorrow. Each arrival is formatted with getDateTimeString and compared as text
     * against the three day strings, so matches depend on that method and Constants.DATE_FORMAT
     * producing the same pattern. Profile ids of 0 or less are skipped.
     */
    public void getDeclarationsWithQR(Context context) {

        TravellerListDataModel profileDataModel = new TravellerListDataModel();
        Cursor cur = context.getContentResolver().query(ColumnNames.CONTENT_PROFILES_URI, null, null,
                null, "NAME ASC");
        if (cur != null) {
            try {
                while (cur.moveToNext()) {
                    try {
                        TravellerDataModel model = new TravellerDataModel();
                        model.setTravellerId(cur.getInt(cur.getColumnIndex("ID")));
                        model.setTravellerName(cur.getString(cur.getColumnIndex("NAME")));
                        profileDataModel.add(model);
                    } catch (Exception e) {

                    }
                }
            } catch (Exception e) {

            }
            cur.close();
        }
        TripListDataModel tripDataModel = new TripListDataModel();

        for (TravellerDataModel travellerModel : profileDataModel.getListData()) {
            int profileId = travellerModel.getTravellerId();
            if (travellerModel.getTravellerId() > 0) {
                // Today's string comes from getDateTimeString, while the next and previous day
                // strings come from dateFormat; all three are compared to the arrival string
                // below.
                String curDate = UtilityFunctions.getDateTimeString(new Date(UtilityFunctions.getCurrentDateInMillis()));
                SimpleDateFormat dateFormat = new SimpleDateFormat(Constants.DATE_FORMAT, Locale.ENGLISH);
                String nextDate, previousDate = null;
                Calendar calendar = Calendar.getInstance();
                try {
                    calendar.setTime(dateFormat.parse(UtilityFunctions.getCurentDateTime()));
                    // Adds one calendar day to the current date and formats it; the same is done
                    // with minus one day to give the three-day window.
                    calendar.add(Calendar.DATE, 1);
                    nextDate = dateFormat.format(calendar.getTime());

                    calendar.setTime(dateFormat.parse(UtilityFunctions.getCurentDateTime()));
                    calendar.add(Calendar.DATE, -1);
                    previousDate = dateFormat.format(calendar.getTime());
                } catch (Exception ept) {
                    // A parse failure leaves the loop over all profiles, so later profiles
                    // contribute nothing, but the broadcast below still goes out with what was
                    // gathered.
                    break;
                }
                Cursor curProfileBased = context.getContentResolver().query(ColumnNames.CONTENT_DECLARATIONS_URI, null, "TRAVELLER_ID = ? and TRIP_TYPE = ?",
                        new String[]{String.valueOf(profileId), Enums.DeclarationType.Submitted.name()}, "EST_ARR ASC");
                if (curProfileBased != null) {
                    try {
                        if (curProfileBased.getCount() > 0) {
                            while (curProfileBased.moveToNext()) {
                                try {
                                    TripDataModel model = new TripDataModel();
                                    String dateTime = UtilityFunctions.getDateTimeString(new Date(curProfileBased.getLong(curProfileBased.getColumnIndex("EST_ARR"))));
                                    // Comparison is on formatted strings, so any time part
                                    // included by the date pattern must match exactly as well.
                                    if (curDate.equalsIgnoreCase(dateTime) || nextDate.equalsIgnoreCase(dateTime) || previousDate.equalsIgnoreCase(dateTime)) {
                                        model.setDeNo(curProfileBased.getString(curProfileBased.getColumnIndex("DE_NO")));
                                        model.setArrivalDate(UtilityFunctions.getDateTimeString(new Date(curProfileBased.getLong(curProfileBased.getColumnIndex("EST_ARR")))));
                                        model.setProfileName(curProfileBased.getString(curProfileBased.getColumnIndex("TRAVELLER_NAME")));
                                        model.setProfileId(curProfileBased.getInt(curProfileBased.getColumnIndex("TRAVELLER_ID")));
                                        model.setDeclarationType(curProfileBased.getString(curProfileBased.getColumnIndex("TRIP_TYPE")));
                                        model.setUnique_number(curProfileBased.getString(curProfileBased.getColumnIndex("TRIP_UNIQUE_NO")));
                                        model.setLastUpdatedDate(curProfileBased.getLong(curProfileBased.getColumnIndex("LASTUPDATEDATE")));
                                        model.setCreatedDate(curProfileBased.getLong(curProfileBased.getColumnIndex("CREATEDATE")));
                                        model.setFromCountry(curProfileBased.getString(curProfileBased.getColumnIndex("LST_CITY_ID")));
                                        tripDataModel.add(model);
                                    }

                                } catch (Exception e) {

                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                    curProfileBased.close();
                }
            }
        }

        Intent resultDataIntent = new Intent("filterbrUI.declarationlistqr");
        resultDataIntent.putExtra("resultMetaData", tripDataModel);
        context.sendBroadcast(resultDataIntent, "com.idemia.eac.permission.BCSR");

    }

    /**
     * Returns the profile's PHOTO_ID text, or an empty string when no profile has that id.
     */
    public String getProfileImageData(Context context, int profileId) {
        String imageData = "";
        String whereClause = "ID= ? ";
        String[] whereArgs = {String.valueOf(profileId)};
        Cursor cur = context.getContentResolver().query(ColumnNames.CONTENT_PROFILES_URI, null, whereClause,
                whereArgs, null);
        if (cur != null) {
            try {
                if (cur.getCount() > 0) {
                    cur.moveToNext();
                    imageData = cur.getString(cur.getColumnIndex("PHOTO_ID"));
                }
            } catch (Exception e) {

            }
            cur.close();
        }
        return imageData;
    }

    /**
     * Builds the profile on a fresh ProfileTemplate and merges the decrypted ANSWERS into the
     * template's chapter. With no row the template is returned unchanged; an exception partway
     * through leaves the fields set before it.
     */
    public TravellerDataModel getProfileById(Context context, int travellerId) {
        TravellerDataModel model = ProfileTemplate.CreateProfile(context);
        String whereClause = "ID= ?";
        Cursor cur = context.getContentResolver().query(ColumnNames.CONTENT_PROFILES_URI, null, whereClause,
                new String[]{String.valueOf(travellerId)}, null);
        if (cur != null) {
            try {
                if (cur.getCount() > 0) {
                    cur.moveToNext();
                    model.setTravellerId(cur.getInt(cur.getColumnIndex("ID")));
                    model.setTravellerName(cur.getString(cur.getColumnIndex("NAME")));
                    model.setImageData(cur.getString(cur.getColumnIndex("PHOTO_ID")));
                    model.setProfileType(cur.getInt(cur.getColumnIndex("TRIP_TYPE")));
                    String chapterDetails = cur.getString(cur.getColumnIndex("ANSWERS"));
                    byte[] chapterEncryptedData = Base64.decode(chapterDetails, Base64.DEFAULT);
                    String chapterData = decryptText(chapterEncryptedData);
                    mapQuestionInfo(chapterData, model.getChapter());
                }
            } catch (Exception e) {

            }
            cur.close();
        }
        return model;
    }

    /**
     * Copies stored answers onto a template chapter: each template question is matched by
     * identifier against the stored chapter, and only its answer fields are copied, chosen by
     * question type. Template questions with no stored match keep their defaults, and stored
     * questions absent from the template are ignored. Any exception stops the mapping silently,
     * keeping the answers copied so far.
     */
    public void mapQuestionInfo(String dbData, Chapter userTemplateData) {
        try {
            Chapter modelDbData = new Gson().fromJson(dbData, Chapter.class);

            for (Question templateQuestion : userTemplateData.getQuestions()) {
                Question dbQuestion;
                // The lookup uses indexOf with a Question built from the identifier name, so
                // matching depends on how Question.equals compares questions.
                int index = modelDbData.indexOf(new Question(templateQuestion.getQuestionIdentifier().name()));
                if (index != -1) {
                    dbQuestion = modelDbData.getQuestions().get(index);
                } else {
                    continue;
                }
                if (dbQuestion != null) {
                    switch (dbQuestion.getQuestionType()) {
                        case Text:
                            templateQuestion.setAnswerCode(dbQuestion.getAnswerCode());
                            templateQuestion.setAnswerText(dbQuestion.getAnswerText());

                            // The phone-number-country question also restores the chapter's linked
                            // question, which lives outside the question list, from the stored
                            // question with the linked question's identifier.
                            if (templateQuestion.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.PHONE_NUMBER_COUNTRY.name())) {
                                int templateIndex = modelDbData.indexOf(new Question(userTemplateData.getLinkedQuestion().getQuestionIdentifier().name()));
                                if (templateIndex != -1) {
                                    Question questionFromDb = modelDbData.getQuestions().get(templateIndex);
                                    userTemplateData.getLinkedQuestion().setAnswerText(questionFromDb.getAnswerText());
                                }
                            }
                            // Same restore for the confirmation pair, using the chapter's
                            // confirmed linked question.
                            if (templateQuestion.getQuestionIdentifier().toString().equalsIgnoreCase(Enums.QuestionIdenfiers.CONFIRM_PHONE_NUMBER_COUNTRY.name())) {
                                int templateIndex = modelDbData.indexOf(new Question(userTemplateData.getConfirmedLinkedQuestion().getQuestionIdentifier().name()));
                                if (templateIndex != -1) {
                                    Question questionFromDb = modelDbData.getQuestions().get(templateIndex);
                                    userTemplateData.getConfirmedLinkedQuestion().setAnswerText(questionFromDb.getAnswerText());
                                }
                            }
                            break;
                        case SearchableDropDown: {
                            // For the postal code the stored code is used as both code and text,
                            // since postal codes are shown as entered.
                            if (templateQuestion.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.ADDR_POSTAL_CODE.name())) {
                                templateQuestion.setAnswerCode(dbQuestion.getAnswerCode());
                                templateQuestion.setAnswerText(dbQuestion.getAnswerCode());
                            }
                            if (templateQuestion.getQuestionIdentifier().name().equalsIgnoreCase(Enums.QuestionIdenfiers.LIST_OF_COUNTRIES.name())) {
                                templateQuestion.setAnswerCode(dbQuestion.getAnswerCode());
                                templateQuestion.setAnswerText(dbQuestion.getAnswerText());
                                // Countries take code and text straight from storage; this break
                                // leaves the switch, so the option lookup below is skipped for
                                // them.
                                break;
                            }
                            // Other searchable drop-downs, including the postal code, rebuild
                            // their text from the template's answer options by code. When the code
                            // is not among the options, indexOf gives -1, get(-1) throws and the
                            // catch keeps the code already set; for the postal code, the code set
                            // above then stays as its text.
                            try {
                                templateQuestion.setAnswerCode(dbQuestion.getAnswerCode());
                                templateQuestion.setAnswerText(templateQuestion.getAnswers().get(
                                        templateQuestion.getAnswers().indexOf(new Answer(dbQuestion.getAnswerCode(), ""))).getAnswerText());

                            } catch (Exception e) {

                            }
                        }
                        break;
                        case DropDown:
                        case DISCLAIMER_SELECTION:

                            // Drop-downs and disclaimer selections store the selected index as the
                            // option's position in the template list, or -1 when the stored code
                            // is no longer offered.
                            templateQuestion.setAnswerCode(dbQuestion.getAnswerCode());
                            templateQuestion.setSelectedAnswerIndex(templateQuestion.getAnswers().indexOf(new Answer(dbQuestion.getAnswerCode(), "")));
                            break;
                        case Date:
                            // Dates keep only the stored text; no code is involved.
                            templateQuestion.setAnswerText(dbQuestion.getAnswerText());
                            break;
                    }
                }
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * Returns the profile's NAME, or an empty string when no profile has that id.
     */
    public String getProfileNameById(Context context, int profileId) {
        String name = "";
        String whereClause = "ID= ?";
        String[] whereArgs = {String.valueOf(profileId)};
        Cursor cur = context.getContentResolver().query(ColumnNames.CONTENT_PROFILES_URI, null, whereClause,
                whereArgs, null);
        if (cur != null) {
            try {
                if (cur.getCount() > 0) {
                    cur.moveToNext();
                    name = cur.getString(cur.getColumnIndex("NAME"));
                }
            } catch (Exception e) {

            }
            cur.close();
        }
        return name;
    }

    /**
     * True when a profile row with that ID exists; the extra null argument is the cancellation
     * signal of ContentResolver's six-argument query.
     */
    boolean ifProfileIdExists(Context context, int profileId) {
        boolean isProfileIdExists = false;
        String whereClause = "ID= ? ";
        String[] whereArgs = {String.valueOf(profileId)};
        Cursor cur = context.getContentResolver().query(ColumnNames.CONTENT_PROFILES_URI, null, whereClause,
                whereArgs, null, null);
        if (cur != null) {
            try {
                if (cur.getCount() > 0) {
                    isProfileIdExists = true;
                }
            } catch (Exception e) {

            }
            cur.close();
        }
        return isProfileIdExists;
    }

    /**
     * Streams active addresses (status '1') ordered by street, postal code and block, each row
     * built by EdeAddress's cursor constructor. The query runs on an IO thread once subscribed.
     */
    public Observable<EdeAddress> getEdeAddresses(Context context) {

        // The SQL travels as the selection to CONTENT_RAW_URI with null projection, arguments and
        // sort order, so the statement itself must carry the column list and ordering.
        String queryStr = "select pcode,street,blk from Edeaddress where status = '1'" + " order by street,pcode,blk" + " ASC";

        return query(context.getContentResolver(),
                ColumnNames.CONTENT_RAW_URI,
                null,
                queryStr,
                null,
                null,
                EdeAddress::new);
    }

    /**
     * Uses a null locale, the same as passing no language preference to
     * LocaleUtils.appendLanguageTag.
     */
    public Observable<EdeCode> getEdeCodes(Context context, EdeCodeType edeCodeType) {

        return getEdeCodes(context, edeCodeType, null);
    }

    /**
     * Streams active codes of one type sorted by description; the type sent to the query is what
     * LocaleUtils.appendLanguageTag returns for the locale, so TYP must hold that form for rows to
     * match.
     */
    public Observable<EdeCode> getEdeCodes(Context context, EdeCodeType edeCodeType, Locale locale) {
        String codeType = edeCodeType.toString();

        codeType = LocaleUtils.appendLanguageTag(codeType, locale);

        return query(context.getContentResolver(),
                ColumnNames.CONTENT_EDECODES_URI,
                null,
                "TYP= ? AND STATUS= ?",
                new String[]{codeType, String.valueOf(1)},
                "DESCR ASC",
                EdeCode::new);
    }

    //similar function for above but return non Observable result
    public ArrayList<Answer> getEdeCodesForTransportType(Context context, String transportType) {
        // Uses the null-locale tag like the two-argument getEdeCodes, but reads synchronously and
        // sorts by CODE instead of DESCR.
        transportType = LocaleUtils.appendLanguageTag(transportType, null);

        String whereClause = "TYP= ? AND STATUS= ?";
        String[] selectionArgs = new String[]{transportType, String.valueOf(1)};

        ArrayList<Answer> answerList = new ArrayList<>();

        Cursor cursor = context.getContentResolver().query(ColumnNames.CONTENT_EDECODES_URI, null, whereClause,
                selectionArgs, "CODE ASC");
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        Answer answer = new Answer(cursor.getString(cursor.getColumnIndex("CODE")),
                                cursor.getString(cursor.getColumnIndex("DESCR")));
                        answerList.add(answer);
                    }
                }
            } catch (Exception e) {

            }
            cursor.close();
        }

        return answerList;
    }

    /**
     * @param context
     * @param parentType  here we pass the parent type i.e TRANSP_MODE it can be any
     * @param parentDescr here we pass the parent type description  i.e AIRCRAFT can be anything
     */
    public ArrayList<Answer> getParentAndChild(Context context, String parentType, String parentDescr) {
        //first we need to get the id of the parent code
        String whereClause = "TYP= ? AND DESCR= ?";
        // The parent match takes type and description as given, with no language tag and no STATUS
        // filter; only the children below are limited to active ones.
        String[] selectionArgs = new String[]{parentType, parentDescr};

        ArrayList<Answer> answerList = new ArrayList<>();

        Cursor cursor = context.getContentResolver().query(ColumnNames.CONTENT_EDECODES_URI, null, whereClause,
                selectionArgs, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        //now get all the descriptions for the id of the parent got above
                        int parentcodeid = cursor.getInt(cursor.getColumnIndex("ID"));
                        // Children are found by PARENT_CODE_ID; if several parents match, the
                        // children of each are appended one after another.
                        String whereClause2 = "PARENT_CODE_ID= ? AND STATUS= ?";
                        String[] selectionArgs2 = new String[]{String.valueOf(parentcodeid), String.valueOf(1)};
                        Cursor cursor2 = context.getContentResolver().query(ColumnNames.CONTENT_EDECODES_URI, null, whereClause2,
                                selectionArgs2, "DESCR ASC");

                        if (cursor2 != null) {
                            try {
                                if (cursor2.getCount() > 0) {
                                    while (cursor2.moveToNext()) {
                                        Answer answer = new Answer(cursor2.getString(cursor2.getColumnIndex("CODE")),
                                                cursor2.getString(cursor2.getColumnIndex("DESCR")));
                                        answerList.add(answer);
                                    }
                                }
                            } catch (Exception e) {

                            }
                            cursor2.close();
                        }

                    }
                }
            } catch (Exception e) {

            }
            cursor.close();
        }

        return answerList;
    }

    /**
     * Streams one answer per active city whose state and country are also active, joining city to
     * state and state to country through parent_code_id. The answer code joins the three codes
     * with the delimiter, for example country code C, state S, city Y give "C" + delimiter + "S" +
     * delimiter + "Y", and the text reads "country, state, city". Columns are read by position in
     * the select order.
     */
    public Observable<Answer> getAllCitiesAndStates(Context context) {
        String queryStr = "select country.code, country.descr, state.code, state.descr, city.code, city.descr " +
                "from ((select id, descr, parent_code_id, code, status from Edecode where parent_code_id is not null and typ='CITY' ) as city " +
                "inner join edecode as state on state.id=city.parent_code_id  ) " +
                "inner join edecode as country on country.id=state.parent_code_id  where country.status=1 and state.status=1 and city.status=1 "
                + "order by " + "country.descr" + ", state.descr" + ", city.descr" + " " + "ASC";

        return query(context.getContentResolver(),
                ColumnNames.CONTENT_RAW_URI,
                null,
                queryStr,
                null,
                null,
                cursor -> new Answer(
                        cursor.getString(0) + Constants.COUNTRY_STATE_CITY_DELIMITOR + cursor.getString(2) + Constants.COUNTRY_STATE_CITY_DELIMITOR + cursor.getString(4),
                        cursor.getString(1) + ", " +  cursor.getString(3) + ", " + cursor.getString(5))
        );
    }

    /**
     * Streams every active RES_CTRY country ordered by description. Its code has the same
     * three-part delimited shape as the city answers, with the fixed "99999" text in both the
     * state and city positions.
     */
    public Observable<Answer> getAllCountries(Context context) {

        String queryStr = "select country.code, country.descr from edecode country where typ='RES_CTRY' and country.status=1" + " order by " + "country.descr";

        return query(context.getContentResolver(),
                ColumnNames.CONTENT_RAW_URI,
                null,
                queryStr,
                null,
                null,
                cursor -> new Answer(
                        cursor.getString(0) + Constants.COUNTRY_STATE_CITY_DELIMITOR + "99999" + Constants.COUNTRY_STATE_CITY_DELIMITOR + "99999",
                        cursor.getString(1)
                )
        );
    }

    /**
     * Upserts the downloaded configs and, once that completes, stores the response's last-updated
     * time as epoch milliseconds under LASTUPDATED_EDECONFIG; a null time skips that stamp.
     * upsertStart is taken when the Completable is built, so the logged time includes any wait
     * before subscription.
     */
    public Completable upsertEdeConfigs(Context context, DownloadConfigsResponse response) {

        long upsertStart = System.currentTimeMillis();

        Date lastUpdated = response.getLastUpdated();
        return upsertEdeConfigs(context, response.getEdeConfigs(), lastUpdated)
                .doOnComplete(() -> {
                    Optional.ofNullable(lastUpdated)
                            .map(Date::getTime)
                            .map(String::valueOf)
                            .ifPresent(updatedTime -> {
                                updateEDEConfigLastUpdated(context, updatedTime, updatedTime,
                                        EdeConfigParam.LASTUPDATED_EDECONFIG);
                            });

                    long upsertEnd = System.currentTimeMillis();
                    Log.v(TAG, "Ede Configs & LastUpdated upserted in " + (upsertEnd - upsertStart) + " ms.");
                });
    }

    /**
     * Splits configs into existing and new with one PARAM lookup each, run on the subscribing
     * thread because the Single has no scheduler of its own. Existing configs are updated one by
     * one by PARAM and new ones are bulk-inserted; mergeArray runs both branches on IO threads at
     * the same time and completes when both finish.
     */
    private Completable upsertEdeConfigs(Context context, List<EdeConfig> edeConfigs, Date lastUpdated) {

        long upsertStart = System.currentTimeMillis();

        return Single
                .fromCallable(() ->
                        edeConfigs.stream()
                                .collect(Collectors.partitioningBy(edeConfig ->
                                        ifEdeConfigExists(context, edeConfig.getConfigParam()))))
                .filter(map -> !map.isEmpty())
                .flatMapCompletable(mapOfNewAndExistingEdeConfigs -> Completable.mergeArray(
                                Completable.fromAction(() -> Optional.ofNullable(mapOfNewAndExistingEdeConfigs.get(true))
                                                .orElse(Collections.emptyList())
                                                .forEach(edeConfig -> {
                                                    // Each config builds its own row values stamped with
                                                    // the response's last-updated date.
                                                    ContentValues values = edeConfig.getContentValues(lastUpdated);
                                                    context.getContentResolver()
                                                            .update(ColumnNames.CONTENT_EDECONFIG_URI,
                                                                  values,
                                                                  "PARAM = ? ", new String[]{edeConfig.getConfigParam().toString()});
                                                            }))
                                        .subscribeOn(Schedulers.io()),
                                Completable.fromAction(() -> {
                                    ContentValues[] newEdeConfigs = Optional.ofNullable(mapOfNewAndExistingEdeConfigs.get(false))
                                            .orElse(Collections.emptyList())
                                            .stream()
                                            .map(newEdeConfig -> newEdeConfig.getContentValues(lastUpdated))
                                            .toArray(ContentValues[]::new);
                                    // Skips the bulk insert when every config already existed.
                                    if (newEdeConfigs.length > 0) {
                                        context.getContentResolver().bulkInsert(ColumnNames.CONTENT_EDECONFIG_URI, newEdeConfigs);
                                    }
                                })
                                        .subscribeOn(Schedulers.io())
                        )
                )
                .doOnComplete(() -> {
                    long upsertEnd = System.currentTimeMillis();
                    LOG.i("Ede Configs upserted in " + (upsertEnd - upsertStart) + " ms.");
                });
    }

    /**
     * Writes the APP_CONFIG row for the given param, which the getLastUpdated* readers read back
     * first. VALUE is set from the second argument only when the first is non-empty;
     * LASTUPDATED_DATETIME gets the first, and STATUS is 1 so getConfigParam can see it. All
     * callers pass the same string twice. A null second argument takes the insert path even when
     * the row exists.
     */
    private void updateEDEConfigLastUpdated(Context context, String lastUpdateDate, String lastUpdatedDate, EdeConfigParam edeconfigParamLastupdatedEdeconfig) {
        ContentValues edeConfig = new ContentValues();

        edeConfig.put("CODE", "APP_CONFIG");
        edeConfig.put("PARAM", edeconfigParamLastupdatedEdeconfig.toString());
        if (lastUpdateDate != null && !lastUpdateDate.equals("")) {
            edeConfig.put("VALUE", lastUpdatedDate);
        }
        edeConfig.put("START_DATETIME", "");
        edeConfig.put("LASTUPDATED_DATETIME", lastUpdateDate);
        edeConfig.put("STATUS", 1);

        if (lastUpdatedDate != null && ifEdeConfigExists(context, edeconfigParamLastupdatedEdeconfig)) {
            context.getContentResolver()
                    .update(ColumnNames.CONTENT_EDECONFIG_URI, edeConfig,
                            "PARAM = ? ",
                            new String[]{edeconfigParamLastupdatedEdeconfig.toString()});
        } else {
            context.getContentResolver().insert(ColumnNames.CONTENT_EDECONFIG_URI, edeConfig);
        }
    }

    /**
     * Upserts downloaded addresses, then stamps LASTUPDATED_EDEADDRESSES with the response time
     * when one is present; a null time skips the stamp.
     */
    public Completable upsertEdeAddresses(Context context, DownloadAddressResponse response) {

        long upsertStart = System.currentTimeMillis();

        Date lastUpdated = response.getLastUpdated();
        return upsertEdeAddresses(context, response.getEdeAddresses(), lastUpdated)
                .doOnComplete(() -> {
                    Optional.ofNullable(lastUpdated)
                            .map(Date::getTime)
                            .map(String::valueOf)
                            .ifPresent(updatedTime -> {
                                updateEDEConfigLastUpdated(context, updatedTime, updatedTime,
                                        EdeConfigParam.LASTUPDATED_EDEADDRESSES);
                            });

                    long upsertEnd = System.currentTimeMillis();
                    Log.v(TAG, "Ede Addresses & config upserted in " + (upsertEnd - upsertStart) + " ms.");
                });

    }

    /**
     * Existence is checked per address on postal code and house number (the BLK column) using a
     * parallel stream, so those queries run concurrently on the common pool. Existing addresses
     * are sent to bulkInsert on the APPLY_BATCH_EDEADDRESS_UPDATES URI, so how they are applied is
     * up to the provider for that URI. New ones are inserted normally.
     */
    private Completable upsertEdeAddresses(Context context, List<EdeAddress> edeAddresses, Date lastUpdated) {

        long upsertStart = System.currentTimeMillis();
        return Single.fromCallable(() -> edeAddresses.parallelStream()
                        .collect(Collectors.partitioningBy(edeAddress -> ifEDEAddressExists(context, edeAddress.getPostalCode(),
                                edeAddress.getHouseNo()))))
                .filter(map -> !map.isEmpty())
                .flatMapCompletable(mapOfNewAndExistingEdeCodes -> Completable.mergeArray(
                        Completable.fromAction(() -> {
                            // These two actions have no subscribeOn, so mergeArray runs them one
                            // after the other on the subscribing thread; bulkInsert is called even
                            // when an array is empty.
                            ContentValues[] existingEdeAddress = Optional.ofNullable(mapOfNewAndExistingEdeCodes.get(true))
                                    .orElse(Collections.emptyList())
                                    .stream()
                                    .map(edeAddress -> edeAddress.getContentValues(lastUpdated))
                                    .toArray(ContentValues[]::new);
                            context.getContentResolver().bulkInsert(ColumnNames.APPLY_BATCH_EDEADDRESS_UPDATES, existingEdeAddress);
                        }),
                        Completable.fromAction(() -> {
                            ContentValues[] newEdeAddress = Optional.ofNullable(mapOfNewAndExistingEdeCodes.get(false))
                                    .orElse(Collections.emptyList())
                                    .stream()
                                    .map(newEdeAddress1 -> newEdeAddress1.getContentValues(lastUpdated))
                                    .toArray(ContentValues[]::new);
                            context.getContentResolver().bulkInsert(ColumnNames.CONTENT_EDEADDRESS_URI, newEdeAddress);
                        })))
                .doOnComplete(() -> {
                    long upsertEnd = System.currentTimeMillis();
                    LOG.i("Ede Addresses upserted in " + (upsertEnd - upsertStart) + " ms.");
                });
    }

    /**
     * concatArray runs the code upsert to completion before the relation step subscribes; relation
     * changes update code rows matched by CODE and TYP, which the first step may have just
     * inserted. After both finish, LASTUPDATED_EDECODE is stamped with the response time when one
     * is present.
     */
    public Completable upsertEdeCodes(Context context, DownloadCodesResponse response) {

        long upsertStart = System.currentTimeMillis();

        Date lastUpdated = response.getLastUpdated();
        List<EdeCode> edeCodes = response.getEdeCodes();
        List<EdeCodeRelation> edeCodeRelations = response.getEdeCodeRelations();


        return Completable.concatArray(
                upsertEdeCodes(context, edeCodes, lastUpdated),
                updateEdeCodeRelations(context, edeCodeRelations))
                .doOnComplete(() -> {
                    Optional.ofNullable(lastUpdated)
                            .map(Date::getTime)
                            .map(String::valueOf)
                            .ifPresent(ldate -> {
                                // Uses lastUpdated directly; it is the same value as ldate,
                                // already known to be non-null.
                                updateEDEConfigLastUpdated(context, String.valueOf(lastUpdated.getTime()), String.valueOf(lastUpdated.getTime()), EdeConfigParam.LASTUPDATED_EDECODE);
                            });

                    long upsertEnd = System.currentTimeMillis();
                    Log.v(TAG, "Ede Codes, Relations & Config upserted in " + (upsertEnd - upsertStart) + " ms.");
                });
    }


    /**
     * Looks up each code in parallel by trimmed CODE and TYP, then bulk-writes existing codes to
     * the APPLY_BATCH_EDECODES_UPDATES URI and new ones to the codes URI. The two writes run
     * concurrently on IO threads, and either is skipped when its part is empty.
     */
    private Completable upsertEdeCodes(Context context, List<EdeCode> edeCodes, Date lastUpdated) {

        long upsertStart = System.currentTimeMillis();
        // Codes are matched on the CODE and TYP pair, so the same CODE under two types counts as
        // two separate rows. CODE is stored trimmed, so it is looked up trimmed.
        return Single.fromCallable(() -> edeCodes.parallelStream()
                .collect(Collectors.partitioningBy(edeCode -> ifEdeCodeExists(context, edeCode.getCode().trim(), edeCode.getCodeType()))))
                .filter(map -> !map.isEmpty())
                .flatMapCompletable(mapOfNewAndExistingEdeCodes -> Completable.mergeArray(
                        Completable.fromAction(() -> {
                                    ContentValues[] existingEdeCodes = Optional.ofNullable(mapOfNewAndExistingEdeCodes.get(true))
                                            .orElse(Collections.emptyList())
                                            .parallelStream()
                                            .map(existingEdeCode -> existingEdeCode.getContentValues(lastUpdated))
                                            .toArray(ContentValues[]::new);
                                    if (existingEdeCodes.length > 0) {
                                        context.getContentResolver().bulkInsert(ColumnNames.APPLY_BATCH_EDECODES_UPDATES, existingEdeCodes);
                                    }
                                })
                                .subscribeOn(Schedulers.io()),
                        Completable.fromAction(() -> {
                                    ContentValues[] newEdeCodes = Optional.ofNullable(mapOfNewAndExistingEdeCodes.get(false))
                                            .orElse(Collections.emptyList())
                                            .parallelStream()
                                            .map(newEdeCode -> newEdeCode.getContentValues(lastUpdated))
                                            .toArray(ContentValues[]::new);
                                    if (newEdeCodes.length > 0) {
                                        context.getContentResolver().bulkInsert(ColumnNames.CONTENT_EDECODES_URI, newEdeCodes);
                                    }
                                })
                                .subscribeOn(Schedulers.io())))
                .doOnComplete(() -> {
                    long upsertEnd = System.currentTimeMillis();
                    LOG.i("Ede Codes upserted in " + (upsertEnd - upsertStart) + " ms.");
                });
    }

    /**
     * Relations with stat "A" (any case) are bulk-written to the APPLY_BATCH_EDECODES URI; every
     * other relation clears the PARENT_CODE_ID of its child code row, matched by CODE and TYP. A
     * relation with a null stat makes the partition throw, ending the Completable with that error.
     * Both branches run concurrently on IO threads.
     */
    private Completable updateEdeCodeRelations(Context context, List<EdeCodeRelation> edeCodeRelations) {

        long upsertStart = System.currentTimeMillis();
        return Single.fromCallable(() -> edeCodeRelations
                .parallelStream()
                .collect(Collectors.partitioningBy(edeCodeRelation -> edeCodeRelation.getStat().equalsIgnoreCase("A"))))
                .filter(map -> !map.isEmpty())
                .flatMapCompletable(mapOfNewAndExistingEdeCodeRelations -> {
                    return Completable
                            .mergeArray(
                                    Completable.fromAction(() -> {
                                        ContentValues[] newEdeCodeRelations = Optional.ofNullable(mapOfNewAndExistingEdeCodeRelations.get(true))
                                                .orElse(Collections.emptyList())
                                                .parallelStream()
                                                .map(EdeCodeRelation::getContentValues)
                                                .toArray(ContentValues[]::new);
                                        if (newEdeCodeRelations.length > 0) {
                                            context.getContentResolver()
                                                    .bulkInsert(ColumnNames.APPLY_BATCH_EDECODES, newEdeCodeRelations);
                                        }
                                    }).subscribeOn(Schedulers.io()),
                                    Completable.fromAction(() -> {
                                        Optional.ofNullable(mapOfNewAndExistingEdeCodeRelations.get(false))
                                                .orElse(Collections.emptyList())
                                                .forEach(edeCodeRelation -> {
                                                    // The update below targets the child code's own row,
                                                    // not a separate relation table.
                                                    ContentValues values = new ContentValues();
                                                    //relations whose stat is not "A" are removed by clearing
                                                    //the parent code id of the child code
                                                    values.put("PARENT_CODE_ID", "");

                                                    context.getContentResolver().update(ColumnNames.CONTENT_EDECODES_URI, values,
                                                            "CODE = ? AND TYP = ?",
                                                            new String[]{edeCodeRelation.getChildCode(), edeCodeRelation.getChildCodeType().toString()});
                                                });
                                    }).subscribeOn(Schedulers.io()));
                })
                .doOnComplete(() -> {
                    long upsertEnd = System.currentTimeMillis();
                    LOG.i("Ede Code Relations upserted in " + (upsertEnd - upsertStart) + " ms.");
                });
    }

    /**
     * True when a config row with that PARAM exists, in any CODE and any STATUS.
     */
    boolean ifEdeConfigExists(Context context, final EdeConfigParam ediConfigParamType) {
        boolean isExists = false;
        String whereClause = "PARAM= ?";
        String[] selectionArgs = new String[]{(ediConfigParamType.toString())};

        Cursor cursor = context.getContentResolver().query(ColumnNames.CONTENT_EDECONFIG_URI, null, whereClause,
                selectionArgs, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    isExists = true;
                }
            } catch (Exception e) {

            }
            cursor.close();
        }
        return isExists;
    }

    /**
     * Matches on the CODE and TYP pair; upsertEdeCodes passes the code already trimmed.
     */
    private boolean ifEdeCodeExists(Context context, final String code, final String type) {
        boolean isExists = false;
        String whereClause = "CODE= ? AND TYP = ? ";

        String[] selectionArgs = new String[]{code, type};

        Cursor cursor = context.getContentResolver().query(ColumnNames.CONTENT_EDECODES_URI, null, whereClause,
                selectionArgs, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    isExists = true;
                }
            } catch (Exception e) {

            }
            cursor.close();
        }
        return isExists;
    }

    /**
     * An address counts as existing when postal code and block both match.
     */
    boolean ifEDEAddressExists(Context context, final String pcode, final String blk) {
        boolean isExists = false;
        String whereClause = "PCODE= ? AND BLK = ? ";

        String[] selectionArgs = new String[]{pcode, blk};

        Cursor cursor = context.getContentResolver().query(ColumnNames.CONTENT_EDEADDRESS_URI, null, whereClause,
                selectionArgs, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    isExists = true;
                }
            } catch (Exception e) {

            }
            cursor.close();
        }
        return isExists;
    }

    /**
     * Takes the newest LASTUPDATED_DATETIME in the code table and writes it into the config table
     * as LASTUPDATED_EDECODE, so the next getLastUpdatedEdeCodesDate call finds it there. Ordering
     * is by the stored column value; an empty table returns null and writes nothing.
     */
    public String getLastUpdatedEdeCodesFromtheEDECodes(Context context) {

        String lastupdatedEdecode = null;
        String whereClause = null;

        Cursor cur1 = context.getContentResolver().query(ColumnNames.CONTENT_EDECODES_URI, null, whereClause,
                null, "LASTUPDATED_DATETIME DESC");
        if (cur1 != null) {
            try {
                if (cur1.getCount() > 0) {
                    cur1.moveToNext();
                    lastupdatedEdecode = cur1.getString(cur1.getColumnIndex("LASTUPDATED_DATETIME"));
                    updateEDEConfigLastUpdated(context, lastupdatedEdecode, lastupdatedEdecode, EdeConfigParam.LASTUPDATED_EDECODE);
                    return lastupdatedEdecode;
                }
            } catch (Exception e) {

            }
            cur1.close();
        }

        return lastupdatedEdecode;
    }

    /**
     * Reads LASTUPDATED_EDECODE from the APP_CONFIG rows first. When that row is missing it falls
     * back to the newest stamp in the code table, which also seeds the config row, so only the
     * first call after a fresh sync pays for the scan.
     */
    public String getLastUpdatedEdeCodesDate(Context context) {

        String lastUpdatedEdeCodeDate = null;
        String whereClause = "PARAM= ? AND CODE = ? ";
        String[] selectionArgs = new String[]{"LASTUPDATED_EDECODE", "APP_CONFIG"};
        Cursor cursor = context.getContentResolver().query(ColumnNames.CONTENT_EDECONFIG_URI, null, whereClause,
                selectionArgs, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToNext();
                    // Returns VALUE, the field updateEDEConfigLastUpdated fills with the stamp.
                    return cursor.getString(cursor.getColumnIndex("VALUE"));
                }
                lastUpdatedEdeCodeDate = getLastUpdatedEdeCodesFromtheEDECodes(context);
            } catch (Exception e) {

            }
            cursor.close();
        }

        return lastUpdatedEdeCodeDate;
    }

    /**
     * Fallback for the config stamp: takes the newest LASTUPDATED_DATETIME across all config rows
     * and stores it as LASTUPDATED_EDECONFIG. That scan can include the APP_CONFIG stamp rows
     * themselves.
     */
    public String getLastUpdatedEdeConfigDateFromConfigTable(Context context) {

        String lstAER = null;
        String whereClause = null;

        Cursor cur1 = context.getContentResolver().query(ColumnNames.CONTENT_EDECONFIG_URI, null, whereClause,
                null, "LASTUPDATED_DATETIME DESC");
        if (cur1 != null) {
            try {
                if (cur1.getCount() > 0) {
                    cur1.moveToNext();
                    lstAER = cur1.getString(cur1.getColumnIndex("LASTUPDATED_DATETIME"));
                    updateEDEConfigLastUpdated(context, lstAER, lstAER, EdeConfigParam.LASTUPDATED_EDECONFIG);
                    return lstAER;
                }
            } catch (Exception e) {

            }
            cur1.close();
        }

        return lstAER;
    }

    /**
     * Config stamp reader: the stored LASTUPDATED_EDECONFIG value when present, otherwise the scan
     * of the config table; null when neither yields one.
     */
    public String getLastUpdatedEdeConfigDate(Context context) {

        String lastUpdatedEdeConfigDate = null;
        String whereClause = "PARAM= ? AND CODE = ? ";
        String[] selectionArgs = new String[]{"LASTUPDATED_EDECONFIG", "APP_CONFIG"};
        Cursor cursor = context.getContentResolver().query(ColumnNames.CONTENT_EDECONFIG_URI, null, whereClause,
                selectionArgs, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToNext();
                    return cursor.getString(cursor.getColumnIndex("VALUE"));
                }
                lastUpdatedEdeConfigDate = getLastUpdatedEdeConfigDateFromConfigTable(context);
            } catch (Exception e) {

            }
            cursor.close();
        }

        return lastUpdatedEdeConfigDate;
    }

    /**
     * Address stamp reader: LASTUPDATED_EDEADDRESSES from the config table, otherwise the newest
     * stamp in the address table; null when neither exists.
     */
    public String getLastUpdatedEdeAddressDate(Context context) {

        String lastUpdatedEdeConfigDate = null;
        String whereClause = "PARAM= ? AND CODE = ? ";
        String[] selectionArgs = new String[]{"LASTUPDATED_EDEADDRESSES", "APP_CONFIG"};
        Cursor cursor = context.getContentResolver().query(ColumnNames.CONTENT_EDECONFIG_URI, null, whereClause,
                selectionArgs, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToNext();
                    return cursor.getString(cursor.getColumnIndex("VALUE"));
                }
                lastUpdatedEdeConfigDate = getLastUpdatedEdeAddressDateFromTable(context);
            } catch (Exception e) {

            }
            cursor.close();
        }

        return lastUpdatedEdeConfigDate;


    }

    /**
     * Fallback for the address stamp: takes the newest LASTUPDATED_DATETIME in the address table
     * and records it as LASTUPDATED_EDEADDRESSES.
     */
    public String getLastUpdatedEdeAddressDateFromTable(Context context) {

        String lstAER = null;
        String whereClause = null;

        Cursor cur1 = context.getContentResolver().query(ColumnNames.CONTENT_EDEADDRESS_URI, null, whereClause,
                null, "LASTUPDATED_DATETIME DESC");
        if (cur1 != null) {
            try {
                if (cur1.getCount() > 0) {
                    cur1.moveToNext();
                    lstAER = cur1.getString(cur1.getColumnIndex("LASTUPDATED_DATETIME"));
                    updateEDEConfigLastUpdated(context, lstAER, lstAER, EdeConfigParam.LASTUPDATED_EDEADDRESSES);
                    return lstAER;
                }
            } catch (Exception e) {

            }
            cur1.close();
        }

        return lstAER;
    }

    /**
     * Returns the VALUE of the active (STATUS "1") config row for the param; an empty string means
     * not found, inactive or unreadable alike.
     */
    public String getConfigParam(Context context, String param) {
        String configParam;
        String whereClause = "PARAM= ? AND STATUS= ?";
        String[] selectionArgs = new String[]{param, "1"};

        Cursor cursor = context.getContentResolver().query(ColumnNames.CONTENT_EDECONFIG_URI, null, whereClause,
                selectionArgs, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToNext();
                    configParam = cursor.getString(cursor.getColumnIndex("VALUE"));
                    return configParam;
                }
            } catch (Exception e) {

            }
            cursor.close();
        }
        return "";
    }

    /**
     * Encrypts under the fixed key alias, then Base64-encodes with DEFAULT flags, which can insert
     * line breaks; Base64.decode on the read paths accepts them. Returns null when encryption
     * throws.
     */
    private String encryptText(String text) {
        String response = null;
        try {
            response = Base64.encodeToString(encryptor.encryptText("EACALIAS", text), Base64.DEFAULT);
        } catch (Exception e) {

        }
        return response;
    }

    /**
     * Decrypts with a new DeCryptor under the same alias encryptText uses, so text written by
     * encryptText can be read back. Returns null when decryption throws.
     */
    private String decryptText(byte[] encryptedTextByte) {
        decryptor = new DeCryptor();
        String response = null;
        try {
            response = decryptor.decryptData("EACALIAS", encryptedTextByte);
        } catch (Exception e) {

        }
        return response;
    }
}
