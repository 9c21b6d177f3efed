/*
 * Keeps one in-memory list of diagnostic events for the whole process, tells an optional listener
 * about each event passed to add, and builds a report from those events plus version entries. All
 * state is static, so every caller shares the same list and listener, and events stay until clear
 * is called. The Context arguments are not read by add, clear or listEvents.
 */
package com.jalravik.mph_bio_sdk.android.sdk.diagnostic;

import android.content.Context;

import com.jalravik.mph_bio_sdk.android.sdk.BioSdk;
import com.jalravik.mph_bio_sdk.android.sdk.common.IBioSdkInfo;
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.IEvent;
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.listener.DiagnosticManagerEventListener;

import java.util.LinkedList;
import java.util.List;

import morpho.urt.msc.mscengine.MSCEngine;

import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.DiagnosticReport;

public class DiagnosticManager {

    private static final String TAG = DiagnosticManager.class.getSimpleName();

    /**
     * A plain LinkedList with no synchronization, shared by every caller of this class.
     */
    private static final List<IEvent> events = new LinkedList<>();

    /**
     * Holds at most one listener: setting a new one replaces the old one, and null turns
     * notification off.
     */
    private static DiagnosticManagerEventListener diagnosticManagerEventListener;

    protected static final int LOGS_VERSION = 1;

    /**
     * Returns what List.add returns, or false if anything throws. The finally block notifies the
     * listener even when storing failed. For example, a null event throws at the format line, so
     * this returns false and the listener receives onEvent(null).
     */
    public static boolean add(final Context context, final IEvent e) {
        try {
            // Reads e.getType().name(), so a null event or a null type throws here and the event
            // is never stored.
            String.format("Added event of type: %s", e.getType().name());
            return events.add(e);
        } catch (final Exception _e) {
            return false;
        } finally {
            if (DiagnosticManager.diagnosticManagerEventListener != null) {
                DiagnosticManager.diagnosticManagerEventListener.onEvent(e);
            }
        }
    }

    public static void clear(final Context context) {
        DiagnosticManager.events.clear();
    }

    public static DiagnosticManagerEventListener getDiagnosticManagerEventListener() {
        return DiagnosticManager.diagnosticManagerEventListener;
    }

    /**
     * Returns the live list, not a copy, so a caller's changes alter the stored events.
     */
    public static List<IEvent> listEvents(final Context context) {
        return DiagnosticManager.events;
    }

    /**
     * The report gets the events present at call time through addAll, so later add or clear calls
     * do not change it. The event objects themselves are still shared.
     */
    public static IDiagnosticData retrieveDiagnosticData(final Context context) {
        final IBioSdkInfo smartBioSdkInfo = BioSdk.getInfo();
        final IDiagnosticData diagnosticData = new DiagnosticReport(context);

        diagnosticData.getEvents().addAll(DiagnosticManager.events);

        // These literal keys match JsonFields.JSON_KEY_VERSION, JSON_KEY_MSC_VERSION,
        // JSON_KEY_MORPHO_LITE_VERSION and JSON_KEY_LOGS_VERSION, and must be changed together
        // with them.
        diagnosticData.getSmartBioSdkInfo().getData().put("version", smartBioSdkInfo.getVersion());
        diagnosticData.getSmartBioSdkInfo().getData().put("mscVersion", MSCEngine.getMSCVersion().getVersionName());
        // A fixed string, not read from any library at run time.
        diagnosticData.getSmartBioSdkInfo().getData().put("morphoLiteVersion", "2.1.10");
        diagnosticData.getSmartBioSdkInfo().getData().put("logsVersion", LOGS_VERSION);

        return diagnosticData;
    }

    public static void setDiagnosticManagerEventListener(final DiagnosticManagerEventListener diagnosticManagerEventListener) {
        DiagnosticManager.diagnosticManagerEventListener = diagnosticManagerEventListener;
    }
}
