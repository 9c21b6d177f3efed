package com.jalravik.rt.MorphoLite;

/**
 * Receives the log messages of MorphoLite, from the Java side and from the native side.
 */
public interface LogListener {
    /**
     * Gets messages from both the Java side and the native side, each tagged with its level.
     */
    void logMessage(String message, LogLevel level);
}
