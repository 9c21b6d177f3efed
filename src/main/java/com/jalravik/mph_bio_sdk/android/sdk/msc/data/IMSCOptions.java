package com.jalravik.mph_bio_sdk.android.sdk.msc.data;

import java.io.Serializable;

import com.jalravik.mph_bio_sdk.android.sdk.msc.data.MscApp;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.MscLogLevel;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.MscPreset;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.MscSubpreset;

/**
 * Serializable, so every implementation's fields must be serializable as well.
 */
public interface IMSCOptions extends Serializable {

    /**
     * Get the value corresponding to the subpreset currently set.
     *
     * @return The subpreset's value.
     */
    MscSubpreset getSubpreset();

    /**
     * Set the MSC subpreset.
     *
     * @param mscSubpreset Any of the available MSC subpresets.
     */
    void setSubpreset(MscSubpreset mscSubpreset);

    /**
     * <p>Get the value corresponding to the preset currently set.</p>
     *
     * @return The preset's value.
     */
    MscPreset getPreset();

    /**
     * <p>Set the MSC preset.</p>
     *
     * @param mscPreset Any of the available MSC presets.
     */
    void setPreset(MscPreset mscPreset);

    /**
     * Is liveness enabled.
     *
     * @return true if liveness enabled.
     */
    boolean isLivenessEnabled();

    /**
     * Get the MorphoLite™ Software Components application.
     *
     * @return The MorphoLite™ Software Components application.
     */
    MscApp getApp();

    /**
     * Set the MorphoLite™ Software Components application.
     *
     * @param mscApp Any of the available MorphoLite™ Software Components applications.
     */
    void setApp(MscApp mscApp);

    /**
     * <p>Get the current log level set for MSC.</p>
     *
     * @return The current log level set for MSC.
     */
    MscLogLevel getMscLogLevel();

    /**
     * <p>Set the log level for MSC.</p>
     *
     * @param mscLogLevel The log level wanted for MSC.
     */
    void setMscLogLevel(MscLogLevel mscLogLevel);
}
