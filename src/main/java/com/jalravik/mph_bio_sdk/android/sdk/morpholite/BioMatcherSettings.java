/*
 * Holds mutable matcher settings: the log level, whether file dumping is on and which folder it
 * uses, and the finger template format to generate. The defaults are logging DISABLE, dumping off
 * with no folder, and PKLITE templates. The setters store values as given without checks, so null
 * values or combinations such as dumping enabled with a null folder are kept.
 */
package com.jalravik.mph_bio_sdk.android.sdk.morpholite;

import com.jalravik.mph_bio_sdk.android.sdk.common.LogLevel;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.templates.finger.MorphoFingerTemplateFormat;

public class BioMatcherSettings implements IBioMatcherSettings {

    private LogLevel logLevel = LogLevel.DISABLE;
    private boolean isDumpFileEnabled = false;
    private String dumpFileFolder = null;
    /**
     * This field has no initializer; the constructor sets it to PKLITE, so it reads null only if
     * setFingerprintTemplate stores null.
     */
    private MorphoFingerTemplateFormat fingerTemplateFormat;

    public BioMatcherSettings() {
        logLevel = LogLevel.DISABLE;
        dumpFileFolder = null;
        isDumpFileEnabled = false;
        fingerTemplateFormat = MorphoFingerTemplateFormat.PKLITE;
    }

    @Override
    public String getDumpFileFolder() {
        return dumpFileFolder;
    }

    @Override
    public MorphoFingerTemplateFormat getFingerprintTemplate() {
        return fingerTemplateFormat;
    }

    @Override
    public LogLevel getLogLevel() {
        return logLevel;
    }

    @Override
    public boolean isDumpFileEnable() {
        return isDumpFileEnabled;
    }

    @Override
    public void setDumpFileEnable(boolean isDumpFileEnabled) {
        this.isDumpFileEnabled = isDumpFileEnabled;
    }

    @Override
    public void setDumpFileFolder(String path) {
        this.dumpFileFolder = path;
    }

    @Override
    public void setFingerprintTemplate(MorphoFingerTemplateFormat fingerTemplateFormat) {
        this.fingerTemplateFormat = fingerTemplateFormat;
    }

    @Override
    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

}
