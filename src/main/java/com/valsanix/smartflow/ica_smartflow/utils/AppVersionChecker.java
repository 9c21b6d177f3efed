package com.valsanix.smartflow.ica_smartflow.utils;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reads the version of this app that the store offers, from the app's store page; null when the
 * store cannot be reached or shows no version.
 */
public class AppVersionChecker extends AsyncTask<Void, Void, String> {

    /**
     * Captures the text between the softwareVersion element's tag close and the next "<".
     */
    private static final Pattern SOFTWARE_VERSION = Pattern.compile("itemprop=\"softwareVersion\"[^>]*>([^<]+)<");

    private final Context context;

    public AppVersionChecker(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // hl=en asks for the English page, which the pattern is written against.
        Request request = new Request.Builder()
                .url("https://play.google.com/store/apps/details?id=" + context.getPackageName() + "&hl=en")
                .build();
        // doInBackground runs off the main thread, so a blocking execute is allowed.
        // try-with-resources closes the response.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                return null;
            }
            Matcher matcher = SOFTWARE_VERSION.matcher(response.body().string());
            return matcher.find() ? matcher.group(1).trim() : null;
        } catch (IOException e) {
            return null;
        }
    }
}
