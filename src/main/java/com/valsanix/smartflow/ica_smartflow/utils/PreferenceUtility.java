/*
 * Reads and writes values in one private SharedPreferences file, "account_data", opened through
 * the application's static context, which must be set before any call. Scanned MRZ data lives
 * under "MRZ_DATA" as a Gson JSON string. setMRZData writes it and getMRZData parses it back.
 * isMrzDataAvailable tests for a non-empty value, and removeMRZ deletes it while also resetting
 * the in-memory TempStorage copy.
 */
package com.valsanix.smartflow.ica_smartflow.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.valsanix.smartflow.ica_smartflow.core.ApplicationStartPoint;
import com.valsanix.smartflow.ica_smartflow.datamodels.MRZDataModel;
import com.valsanix.smartflow.ica_smartflow.mrzreader.sdkutils.TempStorage;

public class PreferenceUtility
{
    public static void setBoolPrefs(String PrefsTag, Boolean isTrueFalse)
    {
        SharedPreferences prefs = ApplicationStartPoint.appContext.getSharedPreferences(
                "account_data", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(PrefsTag, isTrueFalse);
        // commit writes synchronously before returning, and its success flag is ignored.
        editor.commit();
    }

    public static long getLongPrefs(String PrefsTag)
    {
        SharedPreferences prefs = ApplicationStartPoint.appContext.getSharedPreferences(
                "account_data", Context.MODE_PRIVATE);

        // A missing key yields -1, so a stored -1 cannot be told apart from an absent value.
        if (prefs.contains(PrefsTag))
            return prefs.getLong(PrefsTag, -1);
        else
            return -1;
    }

    public static boolean isPrefsExist(String PrefsTag)
    {
        SharedPreferences prefs = ApplicationStartPoint.appContext.getSharedPreferences(
                "account_data", Context.MODE_PRIVATE);

        if (prefs.contains(PrefsTag))
            return true;
        else
            return false;
    }

    public static boolean isMrzDataAvailable()
    {
        SharedPreferences prefs = ApplicationStartPoint.appContext.getSharedPreferences("account_data", Context.MODE_PRIVATE);
        // A key saved with an empty string still counts as no data.
        if (prefs.contains("MRZ_DATA") && prefs.getString("MRZ_DATA", "").length() > 0)
            return true;
        else
            return false;
    }

    /// for resetting MRZ Data ///
    public static void removeMRZ()
    {
        SharedPreferences prefs = ApplicationStartPoint.appContext.getSharedPreferences("account_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Clears the in-memory scan state so it cannot outlive the persisted copy removed below.
        TempStorage.getInstance().reset();
        editor.remove("MRZ_DATA");
        editor.commit();
    }

    /// MRZ ///
    public static MRZDataModel getMRZData()
    {
        SharedPreferences prefs = ApplicationStartPoint.appContext.getSharedPreferences("account_data", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = prefs.getString("MRZ_DATA", "");
        MRZDataModel profileObj = null;
        // A missing or whitespace-only value skips parsing and returns null, so callers must
        // handle null.
        if (json.trim().length() > 0)
            profileObj = gson.fromJson(json, MRZDataModel.class);

        return profileObj;

    }

    public static void setMRZData(MRZDataModel profileObj)
    {
        SharedPreferences prefs = ApplicationStartPoint.appContext.getSharedPreferences("account_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        // The JSON is read back later by getMRZData with the same MRZDataModel class.
        String json = gson.toJson(profileObj);
        editor.putString("MRZ_DATA", json);
        editor.commit();
    }
}
