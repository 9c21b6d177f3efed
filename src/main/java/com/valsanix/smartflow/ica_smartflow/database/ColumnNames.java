package com.valsanix.smartflow.ica_smartflow.database;

import android.net.Uri;

/**
 * Content URIs of the Provider's tables, on the Provider's authority, with the paths its
 * UriMatcher expects. The APPLY_BATCH_* URIs are only compared with equals() in bulkInsert.
 */
public class ColumnNames {

    private static final String BASE = "content://" + Provider.AUTHORITY + "/";

    /**
     * Paths are the table names created in Databasehelper, for example Traveller and Grp_Member.
     */
    public static final Uri CONTENT_PROFILES_URI = Uri.parse(BASE + "Traveller");
    public static final Uri CONTENT_DECLARATIONS_URI = Uri.parse(BASE + "Trip");
    public static final Uri CONTENT_GROUPS_URI = Uri.parse(BASE + "Grp");
    public static final Uri CONTENT_MEMBERS_URI = Uri.parse(BASE + "Grp_Member");
    public static final Uri CONTENT_EDECODES_URI = Uri.parse(BASE + "Edecode");
    public static final Uri CONTENT_EDEADDRESS_URI = Uri.parse(BASE + "Edeaddress");
    public static final Uri CONTENT_EDECONFIG_URI = Uri.parse(BASE + "Edeconfig");
    public static final Uri CONTENT_KEYSTOREPASS_URI = Uri.parse(BASE + "Keystorepass");
    public static final Uri CONTENT_RAW_URI = Uri.parse(BASE + "RAW_QUERY");

    /**
     * These paths name no table; they only select the batch branch in bulkInsert.
     */
    public static final Uri APPLY_BATCH_EDECODES = Uri.parse(BASE + "APPLY_BATCH_EDECODES");
    public static final Uri APPLY_BATCH_EDECODES_UPDATES = Uri.parse(BASE + "APPLY_BATCH_EDECODES_UPDATES");
    public static final Uri APPLY_BATCH_EDEADDRESS_UPDATES = Uri.parse(BASE + "APPLY_BATCH_EDEADDRESS_UPDATES");
}
