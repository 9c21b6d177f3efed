/*
 * Holds the camera, torch, overlay, timeout, logging and dump or video recording settings common
 * to capture options. The no-argument constructor sets defaults, and the other copies every field
 * from any ICaptureSettings through its getters. After that, each setter simply stores its
 * argument.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.data;

import com.jalravik.mph_bio_sdk.android.sdk.common.LogLevel;

public abstract class CaptureSettings implements ICaptureSettings
{
    private Camera camera;
    private Torch torch;
    private Overlay overlay;
    private long captureTimeout;
    private LogLevel logLevel;
    private boolean isDumpFileEnabled;
    private boolean isVideoRecordEnable;
    /**
     * Backs the isPartialDumpVideoRecordEnable getter and setter, despite the different name.
     */
    private boolean isPostMortenVideoRecordEnable;
    private String dumpFileFolder;
    private String dumpVideoRecordFolder;
    /**
     * Backs the partial dump video folder accessors; dumpVideoRecordFolder likewise backs
     * getVideoRecordFolder and setVideoRecordFolder.
     */
    private String dumpPostMortenVideoRecordFolder;
    private long captureImageTimeout;

    /**
     * No unit is applied here; the value is stored as given and returned by getCaptureTimeout.
     */
    static private final long DEFAULT_CAPTURE_TIMEOUT = 120;
    static private final long DEFAULT_CAPTURE_IMAGE_TIMEOUT = -1;

    protected CaptureSettings()
    {
        // Defaults are front camera, torch and overlay off, logging disabled, and every dump or
        // recording flag false with a null folder.
        this.camera = Camera.FRONT;
        this.torch = Torch.OFF;
        this.overlay = Overlay.OFF;
        this.captureTimeout = DEFAULT_CAPTURE_TIMEOUT;
        this.captureImageTimeout = DEFAULT_CAPTURE_IMAGE_TIMEOUT;
        this.logLevel = LogLevel.DISABLE;
        this.isDumpFileEnabled = false;
        this.isVideoRecordEnable = false;
        this.dumpFileFolder = null;
        this.dumpVideoRecordFolder = null;
        this.isPostMortenVideoRecordEnable = false;
        this.dumpPostMortenVideoRecordFolder = null;
    }

    /**
     * Reads through interface getters, so any implementation can be copied, including another
     * CaptureOptions. A null settings argument throws NullPointerException on the first call.
     */
    protected CaptureSettings(ICaptureSettings settings)
    {
        this.camera = settings.getCamera();
        this.torch = settings.getTorch();
        this.overlay = settings.getOverlay();
        this.captureTimeout = settings.getCaptureTimeout();
        this.logLevel = settings.getLogLevel();
        this.isDumpFileEnabled = settings.isDumpFileEnable();
        this.isVideoRecordEnable = settings.isVideoRecordEnable();
        this.dumpFileFolder = settings.getDumpFileFolder();
        this.dumpVideoRecordFolder = settings.getVideoRecordFolder();
        // Reads the partial dump video accessors into the post-morten fields, keeping the field
        // and accessor naming pairs consistent with the setters below.
        this.isPostMortenVideoRecordEnable = settings.isPartialDumpVideoRecordEnable();
        this.dumpPostMortenVideoRecordFolder = settings.getPartialDumpVideoRecordFolder();
        this.captureImageTimeout = settings.getCaptureImageTimeout();
    }

    @Override
    public Camera getCamera()
    {
        return camera;
    }

    @Override
    public long getCaptureImageTimeout()
    {
        return captureImageTimeout;
    }

    @Override
    public long getCaptureTimeout()
    {
        return captureTimeout;
    }

    @Override
    public String getDumpFileFolder()
    {
        return dumpFileFolder;
    }

    @Override
    public LogLevel getLogLevel()
    {
        return logLevel;
    }

    @Override
    public Overlay getOverlay()
    {
        return overlay;
    }

    @Override
    public String getPartialDumpVideoRecordFolder()
    {
        return dumpPostMortenVideoRecordFolder;
    }

    @Override
    public Torch getTorch()
    {
        return torch;
    }

    @Override
    public String getVideoRecordFolder()
    {
        return dumpVideoRecordFolder;
    }

    @Override
    public boolean isDumpFileEnable()
    {
        return isDumpFileEnabled;
    }

    @Override
    public boolean isPartialDumpVideoRecordEnable()
    {
        return isPostMortenVideoRecordEnable;
    }

    @Override
    public boolean isVideoRecordEnable()
    {
        return isVideoRecordEnable;
    }

    @Override
    public void setCamera(Camera defaultCamera)
    {
        // Setters perform no validation, so null enums, null folders and negative timeouts are all
        // stored as given.
        this.camera = defaultCamera;
    }

    @Override
    public void setCaptureImageTimeout(long imageTimeout)
    {
        this.captureImageTimeout = imageTimeout;
    }

    @Override
    public void setCaptureTimeout(long captureTimeout)
    {
        // captureTimeout and captureImageTimeout are separate fields; changing one leaves the
        // other at its current value, for example captureImageTimeout stays at -1 by default.
        this.captureTimeout = captureTimeout;
    }

    @Override
    public void setDumpFileEnable(boolean isDumpFileEnabled)
    {
        this.isDumpFileEnabled = isDumpFileEnabled;
    }

    @Override
    public void setDumpFileFolder(String dumpFileFolder)
    {
        this.dumpFileFolder = dumpFileFolder;
    }

    @Override
    public void setLogLevel(LogLevel logLevel)
    {
        this.logLevel = logLevel;
    }

    @Override
    public void setOverlay(Overlay overlay)
    {
        this.overlay = overlay;
    }

    @Override
    public void setPartialDumpVideoRecordEnable(boolean isPartialDumpVideoRecordEnable)
    {
        this.isPostMortenVideoRecordEnable = isPartialDumpVideoRecordEnable;
    }

    @Override
    public void setPartialDumpVideoRecordFolder(String dumpPostMortenVideoRecordFolder)
    {
        this.dumpPostMortenVideoRecordFolder = dumpPostMortenVideoRecordFolder;
    }


    @Override
    public void setTorch(Torch torch)
    {
        this.torch = torch;
    }

    @Override
    public void setVideoRecordEnable(boolean isVideoRecordEnable)
    {
        this.isVideoRecordEnable = isVideoRecordEnable;
    }

    @Override
    public void setVideoRecordFolder(String dumpVideoRecordFolder)
    {
        this.dumpVideoRecordFolder = dumpVideoRecordFolder;
    }
}
