package com.jalravik.rt.MorphoLite;

/**
 * Receives the scenario data MorphoLite records, for dumping.
 */
public interface ScenarioListener {
    /**
     * Gets raw bytes; this interface fixes no format or length for them.
     */
    void record(byte[] scenario);
}
