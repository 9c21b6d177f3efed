/*
 * Holds the mutable app, log level, preset and subpreset choices. It starts from face tracking
 * with medium liveness and debug logging, and derives from the subpreset whether liveness is on.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.data;

import com.jalravik.mph_bio_sdk.android.sdk.msc.data.IMSCOptions;

public final class MscOptions
        implements IMSCOptions
{
    /**
     * These defaults apply until a setter runs. The setters assign directly, so null is accepted
     * without checking.
     */
    private MscApp app = MscApp.MSC_APP_FACE;
    private MscLogLevel mscLogLevel = MscLogLevel.DEBUG;
    private MscPreset preset = MscPreset.MSC_PRESET_TRACK;
    private MscSubpreset subpreset = MscSubpreset.MSC_SUBPRESET_LIVENESS_MEDIUM;



    // ###################################
    // Getters & Setters
    // ###################################


    @Override
    public final MscLogLevel getMscLogLevel()
    {
        return this.mscLogLevel;
    }

    @Override
    public final void setMscLogLevel(final MscLogLevel mscLogLevel)
    {
        this.mscLogLevel = mscLogLevel;
    }

    @Override
    public final MscApp getApp()
    {
        return this.app;
    }

    @Override
    public final void setApp(MscApp app)
    {
        this.app = app;
    }

    @Override
    public final MscPreset getPreset()
    {
        return this.preset;
    }

    @Override
    public final void setPreset(MscPreset preset)
    {
        this.preset = preset;
    }

    @Override
    public final MscSubpreset getSubpreset()
    {
        return this.subpreset;
    }

    @Override
    public final void setSubpreset(MscSubpreset subpreset)
    {
        this.subpreset = subpreset;
    }

    @Override
    public final boolean isLivenessEnabled()
    {
        // A switch on a null subpreset throws NullPointerException, so after setSubpreset(null)
        // this method fails.
        switch (this.getSubpreset())
        {
            case MSC_SUBPRESET_CHALLENGE_CR2D_LOW:
            case MSC_SUBPRESET_CHALLENGE_CR2D_MEDIUM:
            case MSC_SUBPRESET_CHALLENGE_CR2D_HIGH:
            case MSC_SUBPRESET_CHALLENGE_VERYLOW:
            case MSC_SUBPRESET_CHALLENGE_LOW:
            case MSC_SUBPRESET_CHALLENGE_MEDIUM:
            case MSC_SUBPRESET_CHALLENGE_HIGH:
            case MSC_SUBPRESET_CHALLENGE_VERYHIGH:
            case MSC_SUBPRESET_LIVENESS_LOW:
            case MSC_SUBPRESET_LIVENESS_MEDIUM:
            case MSC_SUBPRESET_LIVENESS_HIGH:
                // The default subpreset, LIVENESS_MEDIUM, lands here, so a fresh instance reports
                // liveness as enabled.
                return true;
            // Every other subpreset gives false. This includes MSC_SUBPRESET_LOCAL and the
            // LOCAL_LIVENESS values that OptionMapper produces for finger capture.
            default:
                return false;
        }
    }
}
