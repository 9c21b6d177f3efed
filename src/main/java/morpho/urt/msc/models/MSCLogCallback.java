package morpho.urt.msc.models;

/**
 * Receives the engine's log lines (level, message).
 */
public interface MSCLogCallback {
    /**
     * The level arrives as the engine's raw integer and is not mapped to a Java logging level.
     */
    void LogCallback(int level, String msg);
}
