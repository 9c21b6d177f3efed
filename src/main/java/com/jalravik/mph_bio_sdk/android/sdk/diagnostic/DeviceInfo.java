/*
 * Gathers device facts into a string-keyed map when constructed and writes them out as a flat JSON
 * object on request. OS name, OS version, display name and Android ID are put unconditionally. RAM
 * total, CPU name and core count come from RamUtils and CpuUtils. If one of those three lookups
 * throws, its stack trace is printed and only that key is missing.
 */
package com.jalravik.mph_bio_sdk.android.sdk.diagnostic;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.jalravik.mph_bio_sdk.android.sdk.utils.system.CpuUtils;
import com.jalravik.mph_bio_sdk.android.sdk.utils.system.RamUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfo implements Environment2{

    /** Fields building the structure. */
    private Map<String, Object> properties = null;

    public DeviceInfo(Context context){
        properties = new HashMap<>();
        properties.put("osName", "Android");
        properties.put("osVersion", android.os.Build.VERSION.RELEASE);

        final String manufacturer = Build.MANUFACTURER;
        final String model = Build.MODEL;
        // The model alone is used when it already starts with the manufacturer (case-sensitive).
        // Manufacturer "abc" with model "abc 10" gives "Abc 10", while model "Z10" gives "Abc
        // Z10".
        if (model.startsWith(manufacturer)) {
            properties.put("name", capitalize(model));
        } else {
            properties.put("name",capitalize(manufacturer) + " " + model);
        }
        properties.put("id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        try {
            properties.put("ramTotal", RamUtils.readRAM().getTotal());
        } catch (Exception e){
            e.printStackTrace();
        }
        try {
            properties.put("cpuName", CpuUtils.getCpuName());
        } catch (Exception e){
            e.printStackTrace();
        }
        try {
            // The core count is the size of getCpus() minus one, so a list of 9 entries is
            // recorded as 8.
            int numberOfCores = CpuUtils.parseStatsFile().getCpus().size() - 1;
            properties.put("numberOfCores", numberOfCores);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Upper-cases only the first character and leaves the rest unchanged; null or empty input
     * yields an empty string.
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }
    /* @inheritDoc */
    @Override
    public JSONObject toJson() throws JSONException{
        JSONObject json = new JSONObject();

        // An empty map makes this throw IllegalArgumentException, which DiagnosticReport catches
        // so that the "device" key is left out.
        if(this.properties.keySet().isEmpty()){
            throw new IllegalArgumentException("Empty fields");
        }
        for (String key: this.properties.keySet()) {
            json.put(key, this.properties.get(key));
        }
        return json;
    
    }
}
