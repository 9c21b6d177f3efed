/*
 * Serializable logging configuration: a log level, plus an on/off switch and a target folder for
 * dump files.
 */
package com.jalravik.mph_bio_sdk.android.sdk.common;

import java.io.Serializable;

public interface LogSettings extends Serializable {
    void setLogLevel(LogLevel logLevel);

    LogLevel getLogLevel();

    boolean isDumpFileEnable();

    String getDumpFileFolder();

    void setDumpFileEnable(boolean dumpFileEnable);

    void setDumpFileFolder(String dumpFileFolder);
}
