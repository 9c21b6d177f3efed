/*
 * Wraps a native capture engine behind the ICaptureHandler operations and adds diagnostics,
 * optional logging to a file, video recording and device orientation tracking. The constructor
 * prepares the init block and the log-writer thread, then initialises the engine (live, or
 * replaying a recorded file when the MSC_MOCK preference is set) and starts a sensor orientation
 * provider. Engine callbacks registered here turn preview frames and document corners into
 * Runnables posted to the camera's Activity, and turn a timeout into stopCapture followed by
 * onCaptureTimeout on the main thread. Each public start/stop/force call records a diagnostic
 * Event with status, duration and the latest orientation, whether it succeeds or fails. Settings
 * changes write an engine parameter, store the value in captureSettings and then send the same
 * refresh event.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc;

import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.Event;
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.device.DeviceStatus;
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.orientation.Orientation;
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.orientation.Quaternion;
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.result.EventResult;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.MscOverlay;
import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.MscExceptionFactory;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Window;

import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.DiagnosticManager;
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.Type;
import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.result.Status;
import com.jalravik.mph_bio_sdk.android.sdk.msc.ICaptureHandler;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.CaptureHandlerStatus;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.ICaptureSettings;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.IMSCOptions;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.Overlay;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.Torch;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.DocumentLocation;
import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.results.MorphoDocumentRegion;
import com.jalravik.mph_bio_sdk.android.sdk.msc.error.BioCaptureHandlerError;
import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.MSCException;
import com.jalravik.mph_bio_sdk.android.sdk.msc.ui.MPHCamera;
import com.jalravik.mph_bio_sdk.android.sdk.utils.file.FileUtils;
import com.jalravik.mph_bio_sdk.android.sdk.utils.image.ImageUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

import morpho.rt.rtv.Container;
import morpho.rt.rtv.FileContainer;
import morpho.urt.msc.models.MSCCallback;
import morpho.urt.msc.models.MSCLogCallback;
import morpho.urt.msc.models.RTBuffer;
import morpho.urt.msc.models.RTImage;
import morpho.urt.msc.mscengine.MSCEngine;

/**
 * Subclasses supply onCaptureTimeout and may call the protected helpers. The preview and capture
 * flags feed updateCaptureHandlerStatus, and relativePath is shared by log setup and
 * requestPartialDumpVideo. The orientation and frame-rate fields are read and written only through
 * synchronized methods because sensor and engine callbacks touch them from other threads.
 */
public abstract class AbstractCaptureHandler implements ICaptureHandler {

    /** The android handler. */
    public Handler androidHandler;

    /** The capture handler status. */
    private CaptureHandlerStatus captureHandlerStatus;

    /** The is preview running. */
    protected boolean isPreviewRunning;

    /** The is capture running. */
    protected boolean isCaptureRunning;

    /** The context. */
    public final Context      context;

    /** The msc options. */
    public final IMSCOptions mscOptions;

    /** The capture settings. */
    public final ICaptureSettings captureSettings;

    /** The Constant DATE_FORMAT. */
    private static final String DATE_FORMAT = "yyyyMMdd_HHmmssZ";

    /** The init capture time. */
    protected Date initCaptureTime = null;

    /** captures. */
    protected int captures = 0;

    // Log file
    /** The relative path. */
    private String relativePath = null;

    /** The folder name. */
    private String folderName = null;

    /** The logs file name. */
    private String logsFileName = null;

    /** The log queue. */
    private BlockingQueue<String> logQueue = null;

    /** The consumer thread to file. */
    private LogFileWriterThread   consumerThreadToFile = null;

    /** The assets init block path. */
    private final String assetsInitBlockPath = "conf/";

    /** The sd card init block path. */
    private final String sdCardInitBlockPath = "/SmartBioSdk/initBlock/";

    /** The init block file name. */
    private final String initBlockFileName = "initBlock_STANDARD_FACE_F5_0_VID81.dat";

    /** Instance of the Sensors to get Orientation **/
    private OrientationProvider orientationProvider;

    /** The current device orientation. **/
    protected Quaternion orientation;

    /** The brightness manager that manages screen brightness changes */
    protected BrightnessController brightnessManager;

    /*
     * Containers
     */
    /** The container replay. */
    protected Container containerReplay = null;

    /** The container rec folder. */
    protected Container containerRecFolder = null;

    /** The containe record post mortem folder. */
    protected Container containerRecPostMortemFolder = null;

    /** The frames per second. */
    private int framesPerSecond = 0;

    /** The frames. */
    private int frames = 0;

    /** The prev. */
    private Date previousTime = null;

    static {
        // A missing library is ignored here so the class still loads; the resulting
        // UnsatisfiedLinkError surfaces later in mscInit, which turns it into an MSCException.
        try {
            System.loadLibrary("gnustl_shared");
            System.loadLibrary("mscengine");
            System.loadLibrary("rtv");
        } catch (UnsatisfiedLinkError e) {
        }
    }

    /**
     * Constructor.
     *
     * @param context the context
     * @param mscOptions the msc options
     * @param captureSettings the capture settings
     * @throws MSCException
     */
    protected AbstractCaptureHandler(Context context, IMSCOptions mscOptions, ICaptureSettings captureSettings) throws MSCException {
        // Order matters: the init block must be on internal storage and the log queue must exist
        // before the engine is initialised, because mscInit passes the init block path and its log
        // callback pushes into logQueue.
        this.context = context;
        this.mscOptions = mscOptions;
        this.captureSettings = captureSettings;

        captureHandlerStatus = CaptureHandlerStatus.STOP;
        androidHandler = new Handler(Looper.getMainLooper());

        int mscInitRet;

        String initBlockFullFileName = null;
        // Only the FP and FACE apps get an init block; for every other app initBlockFullFileName
        // stays null and is passed to the engine as null.
        switch(mscOptions.getApp()) {

            case MSC_APP_FP:
            case MSC_APP_FACE:
                // Get init block from assets
                FileUtils.unpackAssetToInternalStorage(context, assetsInitBlockPath + initBlockFileName, initBlockFileName);
                // Set init block full pathname
                initBlockFullFileName = FileUtils.getInternalFilePath(context, initBlockFileName);
                break;

            default:
                break;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The same MSC_MOCK flag is read again in startCapture and stopCapture, so replay mode is
        // decided per call rather than fixed at construction.
        boolean useReplay = prefs.getBoolean("MSC_MOCK", false);

        /* Initialise log file */
        if( captureSettings.isDumpFileEnable() ) {

            String dumpFileFolder = captureSettings.getDumpFileFolder();
            // With no configured folder, the external storage root is used as the parent of the
            // per-app log folder.
            relativePath = dumpFileFolder == null ? Environment.getExternalStorageDirectory().toString() : dumpFileFolder;
            // The folder name joins app, preset and subpreset with underscores, e.g. FACE app
            // values give "MSC_APP_FACE_<preset>_<subpreset>".
            folderName = mscOptions.getApp().name() + "_" + mscOptions.getPreset() + "_" + mscOptions.getSubpreset();
            FileUtils.createFolder(relativePath, folderName);

            // Unbounded queue: the engine log callback is the producer and LogFileWriterThread is
            // the only consumer.
            logQueue = new LinkedBlockingDeque<String>();

            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
            logsFileName = "";
            // The log file name is the folder name plus a timestamp in DATE_FORMAT (date, time and
            // zone offset) and ".txt", so each handler instance writes a new file.
            logsFileName += mscOptions.getApp().name() + "_" + mscOptions.getPreset() + "_" + mscOptions.getSubpreset() + "_" + sdf.format(new Date()) + ".txt";

            consumerThreadToFile = new LogFileWriterThread(logQueue, relativePath + "/" + folderName, logsFileName);
            consumerThreadToFile.start();
        }

        /* MSC */
        if( !useReplay ) {
            // mscInit and mscInitMock both close any engine instance left from an earlier handler
            // before initialising a new one.
            mscInitRet = mscInit(context, mscOptions, initBlockFullFileName);
        }
        else {
            String replayFileName = prefs.getString("REPLAY_FILENAME", null);
            // A null REPLAY_FILENAME makes mscInitMock return -1, which the check below turns into
            // an exception.
            mscInitRet = mscInitMock(context, mscOptions, initBlockFullFileName, replayFileName);
        }

        if (mscInitRet != 0) {
            // On failure the constructor throws before the orientation provider is created, so no
            // sensor listener is left running; the log thread started above keeps running because
            // destroy cannot be called on an unconstructed object.
            throw MscExceptionFactory.fromErrorCode(mscInitRet);
        }

        isPreviewRunning = false;
        isCaptureRunning = false;
        // Both flags are false here, so the status stays STOP.
        updateCaptureHandlerStatus();

        // Set the Sensor Orientation provider then the new Orientation auto update.
        orientationProvider = new SensorOrientationProvider((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        /*
         * From the Orientation Provider, the Orientation is automatically computed (asynchronously).
         */
        orientationProvider.setOrientationListener(new OrientationListener() {
            @Override
            public void onOrientationChanged() {
                // A fresh Quaternion is filled on each change, so a caller still holding the
                // previous orientation never sees it change under them.
                Quaternion newOrientation = new Quaternion();
                orientationProvider.fillOrientation(newOrientation);
                setOrientation(newOrientation);
            }
        });
        // Start the Orientation Provider.
        orientationProvider.start();
    }

    /**
     * Dump post morten video.
     *
     * @param folderName the folder name
     * @param subFolderName the sub folder name
     * @throws IllegalStateException
     * @throws MSCException
     */
    private void dumpPostMortenVideo(String folderName, String subFolderName) throws IllegalStateException, MSCException {
        // A null sub-folder means no dump is made and no exception is thrown.
        if (subFolderName == null) {
            return;
        }

        // When partial-dump recording is disabled this method does nothing;
        // requestPartialDumpVideo checks the same flag first and throws instead.
        if( captureSettings.isPartialDumpVideoRecordEnable() ) {
            // Create the folder
            FileUtils.createFolder(folderName, subFolderName);

            // Start record
            isMSCInitialized();

            // Close previous container
            if( null != containerRecPostMortemFolder ) {
                // Only one partial-dump container is kept open; the previous file is closed before
                // a new one replaces the reference.
                containerRecPostMortemFolder.Close();
            }

            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
            // Each dump gets a distinct timestamped name under the sub-folder, e.g.
            // "<subFolder>/RecPartialDump_<yyyyMMdd_HHmmssZ>.rtv".
            String videoFileName = subFolderName + "/RecPartialDump_" + sdf.format(new Date()).toString() + ".rtv";

            // Opened writable and not seekable, the same mode startRecording uses for its
            // recording container.
            containerRecPostMortemFolder = new FileContainer(folderName + "/" + videoFileName, false, false);

            // The native handle must be set as a pointer parameter before the event is triggered,
            // so the engine writes into this container.
            mscSetPointerParameter(196870, containerRecPostMortemFolder.getNativeHandle());
            mscTriggerEvent(327941);
        }
    }

    /**
     * Gets the frames per second.
     *
     * @return the frames per second
     */
    private synchronized int getFramesPerSecond() {
        // Synchronized with newFrame so the value is never read while it is being updated.
        return framesPerSecond;
    }

    /**
     * Msc init.
     *
     * @param context the context
     * @param mscOptions the msc options
     * @param initBlockFullFileName the init block full file name
     * @return the int
     * @throws MSCException
     */
    private int mscInit(Context context, IMSCOptions mscOptions, String initBlockFullFileName) throws MSCException {

        // Closing the current engine instance lets a new handler re-initialise with its own
        // options instead of reusing the old instance.
        if (MSCEngine.getInstance() != null) {
            MSCEngine.getInstance().Close();
        }

        try {

            // App, preset and subpreset come from the options' mscValue fields; the log level
            // comes from the options, while filtering to the file uses captureSettings' log level
            // in the callback below.
            int mscInitRet = MSCEngine.Init(3,
                    mscOptions.getApp().mscValue,
                    mscOptions.getPreset().mscValue,
                    mscOptions.getSubpreset().mscValue,
                    initBlockFullFileName,
                    new MSCLogCallback() {
                        @Override
                        public void LogCallback(int level, String logString) {

                            // Any level other than DISABLE forwards the line, and only when
                            // dumping is enabled and the queue exists, so lines are dropped in
                            // every other case.
                            switch (captureSettings.getLogLevel()) {

                                case DISABLE:
                                    break;
                                default:
                                    if (captureSettings.isDumpFileEnable() && logQueue != null) {
                                        logQueue.add(logString + "\n");
                                    }
                                    break;
                            }

                        }
                    },
                    mscOptions.getMscLogLevel().level);

            // The engine is given the Android context right after Init, before any parameter is
            // set.
            MSCEngine.getInstance().setContext(context);

            switch (mscOptions.getApp()) {

                case MSC_APP_FP:
                case MSC_APP_FACE:
                    // For FP and FACE the init block path is also set as a string parameter and
                    // then loaded by triggering an event; a non-zero result throws through
                    // handleMSCResultCode.
                    mscSetStringParameter(197901, initBlockFullFileName);
                    mscTriggerEvent(327686);
                    break;

                default:
                    break;
            }

            // A zero or negative timeout leaves the engine default; a positive value is multiplied
            // by 1000 and truncated, e.g. 10 becomes 10000.
            if (captureSettings.getCaptureTimeout() > 0) {
                setMSCTimeout((int) (captureSettings.getCaptureTimeout() * 1000));
            }

            // The timeout callback is registered on every init, live or replay.
            addMSCTimeoutCallback();

            // The Init return code is checked by the constructor, not here; only the parameter and
            // event calls above throw on their own.
            return mscInitRet;

        } catch (UnsatisfiedLinkError e) {
            // Turns a missing native library into an MSCException with the MSC_ERR_INIT code, so
            // callers see one exception type.
            throw new MSCException(BioCaptureHandlerError.MSC_ERR_INIT.getMscValue(), e.toString());
        }
    }

    /**
     * Msc init mock.
     *
     * @param context the context
     * @param mscOptions the msc options
     * @param initBlockFullFileName the init block full file name
     * @param replayFileName the replay file name
     * @return the int
     * @throws MSCException
     */
    private int mscInitMock(Context context, IMSCOptions mscOptions, String initBlockFullFileName, String replayFileName) throws MSCException {

        // The engine is closed first and then sent the same event that stopCapture sends in replay
        // mode; mscTriggerEvent skips the result check for that event.
        if (MSCEngine.getInstance() != null) {
            MSCEngine.getInstance().Close();

            // Stop replay
            mscTriggerEvent(327943);
        }

        // Returns before mscInit, so no engine is created when no replay file is configured.
        if (replayFileName == null) {
            return -1;
        }

        // Msc Init
        int mscInitRet = mscInit(context, mscOptions, initBlockFullFileName);

        // Closes a replay container left from an earlier init on this object before opening the
        // new one.
        if(null != containerReplay ) {
            containerReplay.Close();
        }

        // Replay
        containerReplay = new FileContainer(replayFileName, /*readOnly*/true, /*seekable*/true);
        // The replay container is opened read-only and seekable, and its native handle is handed
        // to the engine after mscInit so the engine exists when the parameter is set.
        mscSetPointerParameter(196871, containerReplay.getNativeHandle());

        return mscInitRet;
    }

    /**
     * Counts a preview frame and updates the frames per second once per second.
     */
    private synchronized void newFrame() {

        // The first call starts the one-second window.
        if (previousTime == null) {
            previousTime = new Date();
        }

        // Once more than 1000 ms have passed, the count becomes the rate and restarts; the frame
        // that closes the window is not counted. E.g. 30 frames in the window, then a call at 1001
        // ms, sets framesPerSecond to 30 and frames to 0.
        if (System.currentTimeMillis() - previousTime.getTime()> 1000) {
            previousTime = new Date();
            framesPerSecond = frames;
            frames = 0;
        }
        else {
            frames++;
        }
    }

    /**
     * Prints the preview.
     *
     * @param rtImage the rt image
     */
    private void printPreview(RTImage rtImage) {

        // Frames that arrive after the engine is gone, or with no image, are skipped before they
        // are counted.
        if (MSCEngine.getInstance() == null || rtImage == null) {
            return;
        }

        newFrame();

        getFramesPerSecond();

        int[] argb = null;

        // Each supported colour space is converted to an int ARGB array of width × height; any
        // other colour space leaves argb null and the frame is dropped below.
        switch( rtImage.getColorSpace() ) {

            case 2:     // BGR_24
                argb = ImageUtils.BGR24_TO_ARGB( rtImage.getData().getData(), rtImage.getWidth(), rtImage.getHeight() );
                break;

            case 3:     // RGB_24
                argb = ImageUtils.RGB24_TO_ARGB( rtImage.getData().getData(), rtImage.getWidth(), rtImage.getHeight() );
                break;

            case 4:     // RGBA_32
                argb = ImageUtils.RGBA32_TO_ARGB( rtImage.getData().getData(), rtImage.getWidth(), rtImage.getHeight() );
                break;


            case 0:     // LUMINANCE_8
                argb = ImageUtils.Y8_TO_ARGB( rtImage.getData().getData(), rtImage.getWidth(), rtImage.getHeight() );
                break;

            case 5:     // YUV NV12
                argb = ImageUtils.YUV_NV12_TO_RGB( rtImage.getData().getData(), rtImage.getWidth(), rtImage.getHeight() );
                break;
            case 6:     // YUV NV21
                argb = ImageUtils.YUV_NV21_TO_RGB( rtImage.getData().getData(), rtImage.getWidth(), rtImage.getHeight() );
                break;

            default:
                break;
        }

        if ( argb == null ) {
            return;
        }

        // Width and height are passed with the pixels so the Runnable can interpret the flat
        // array.
        int width = rtImage.getWidth();
        int height = rtImage.getHeight();

        // If getCameraInfo throws, info.facing keeps its default 0, so onTop is false; 1 is
        // Android's front-facing value.
        Camera.CameraInfo info = new Camera.CameraInfo();
        com.jalravik.mph_bio_sdk.android.sdk.msc.data.Camera mscValue = captureSettings.getCamera();
        try {
            Camera.getCameraInfo(mscValue.getMscValue(), info);
        } catch (Exception e) {
        }
        boolean onTop = info.facing == 1;

        try {

            // The camera view is looked up by the current camera setting, and drawing is posted to
            // its Activity's UI thread; any failure, including a context that is not an Activity,
            // drops the frame silently.
            MPHCamera mphCamera = MPHCamera.findCamera(MSCEngine.getInstance(), mscValue.getMscValue());
            ((Activity)mphCamera.getContext()).runOnUiThread(new PreviewFrameRunnable(mphCamera, argb, width, height, onTop));


        } catch (Exception e) { }

    }

    /**
     * Start post morten recording.
     *
     * @throws MSCException
     */
    private void startPostMortenRecording() throws MSCException {

        // Only sends the start event; the target container is set by dumpPostMortenVideo.
        if( captureSettings.isPartialDumpVideoRecordEnable() ) {
            // Start record
            isMSCInitialized();
            mscTriggerEvent(327939);
        }
    }

    /**
     * Start recording.
     *
     * @param folderName the folder name
     * @param subFolderName the sub folder name
     * @throws MSCException
     */
    private void startRecording(String folderName, String subFolderName) throws MSCException {
        // Called with the same app/preset/subpreset sub-folder name that the log folder uses.
        if (subFolderName == null) {
            return;
        }

        // With video recording disabled nothing is created and no container is opened.
        if( captureSettings.isVideoRecordEnable() ) {
            // Create the folder
            FileUtils.createFolder(folderName, subFolderName);

            // Start record
            isMSCInitialized();

            // Close previous container
            if( null != containerRecFolder ) {
                // Only one recording container is kept open; a new capture replaces the file from
                // the previous one.
                containerRecFolder.Close();
            }

            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
            String videoFileName = subFolderName + "/Rec_" + sdf.format(new Date()).toString() + ".rtv";

            // Each capture gets its own "Rec_<timestamp>.rtv" under the sub-folder.
            containerRecFolder = new FileContainer(folderName + "/" + videoFileName, /*readOnly*/false, /*seekable*/false);

            // The handle is set before the start event so the engine records into this file.
            mscSetPointerParameter(196869, containerRecFolder.getNativeHandle());
            mscTriggerEvent(327937);
        }
    }

    /**
     * Stop post morten recording.
     *
     * @throws MSCException
     */
    private void stopPostMortenRecording() throws MSCException {

        // Mirrors startPostMortenRecording and is skipped under the same flag.
        if( captureSettings.isPartialDumpVideoRecordEnable() ) {
            // Stop record
            isMSCInitialized();
            mscTriggerEvent(327940);
        }
    }

    /**
     * Stop recording.
     *
     * @throws IllegalStateException
     * @throws MSCException
     */
    private void stopRecording() throws IllegalStateException, MSCException {

        // Only sends the event; the container stays open until the next startRecording or destroy
        // closes it.
        if( captureSettings.isVideoRecordEnable() ) {
            // Stop record
            isMSCInitialized();
            mscTriggerEvent(327938);
        }
    }

    /**
     * Update capture handler status.
     */
    private void updateCaptureHandlerStatus() {
        // Both flags true gives CAPTURE, preview only gives PREVIEW, and every other case,
        // including capture without preview, gives STOP.
        if( isPreviewRunning || isCaptureRunning ) {
            if( isPreviewRunning && isCaptureRunning ) {
                captureHandlerStatus = CaptureHandlerStatus.CAPTURE;
            }
            else if( isPreviewRunning && !isCaptureRunning ) {
                captureHandlerStatus = CaptureHandlerStatus.PREVIEW;
            }
            else {
                captureHandlerStatus = CaptureHandlerStatus.STOP;
            }
        }
        else {
            captureHandlerStatus = CaptureHandlerStatus.STOP;
        }
    }

    /**
     * Adds the msc timeout callback.
     */
    protected void addMSCTimeoutCallback() {

        // The engine may call this after it has been closed, so the callback checks the instance
        // before posting any work.
        MSCEngine.getInstance().RegisterCallback(262145, new MSCCallback() {
            @Override
            public void Callback () {

                // OnCaptureTimeout
                if (MSCEngine.getInstance() == null) {
                    return;
                }

                // The timeout callback is called from native code: we need to switch to the UI thread to refresh the GUI, start intent, etc.
                androidHandler.post( new Runnable() {
                    @Override
                    public void run() {

                        // stopCapture failures are ignored so onCaptureTimeout always runs after a
                        // timeout.
                        try {
                            stopCapture();
                        }
                        catch (Exception e) {
                        }

                        onCaptureTimeout();
                    }
                });
            }
        });    }

    /**
     * Adds the preview osd image callback.
     *
     * @param context the context
     * @throws MSCException
     */
    protected void addPreviewOsdImageCallback(final Context context) throws MSCException {

        // Writes 16 to the same parameter id that setTorch writes, before the callbacks are
        // registered.
        mscSetInt32Parameter(197378, 16);

        // callback registration - preview when liveness is disabled
        MSCEngine.getInstance().RegisterCallback(262401, new MSCCallback() {
            // Both preview callbacks stay registered; each renders only when the liveness option
            // matches, so exactly one of them draws frames.
            @Override
            public void Callback() {

                if (MSCEngine.getInstance() == null) {
                    return;
                }

                if( !mscOptions.isLivenessEnabled() ) {
                    RTImage image = MSCEngine.getInstance().GetImageParameter(198145);
                    printPreview(image);
                }
            }
        });

        // callback registration - preview when liveness is enabled
        MSCEngine.getInstance().RegisterCallback(262402, new MSCCallback() {
            @Override
            public void Callback() {

                if (MSCEngine.getInstance() == null) {
                    return;
                }

                // With liveness enabled the preview image is read from a different image parameter
                // than in the callback above.
                if( mscOptions.isLivenessEnabled() ) {
                    RTImage image = MSCEngine.getInstance().GetImageParameter(198146);
                    printPreview(image);
                }
            }
        });

        // callback registration - Document location
        MSCEngine.getInstance().RegisterCallback(278535, new MSCCallback() {
            @Override
            public void Callback() {

                if (MSCEngine.getInstance() == null) {
                    return;
                }


                   // Reads the location code, four corner points (as doubles narrowed to float)
                   // and the frame size from engine parameters in one pass.
                   int documentLocationCode  = MSCEngine.getInstance().GetInt32Parameter(197892);
                   float topLeftX            = (float) MSCEngine.getInstance().GetDoubleParameter(212997);
                   float topLeftY            = (float) MSCEngine.getInstance().GetDoubleParameter(212998);
                   float topRightX           = (float) MSCEngine.getInstance().GetDoubleParameter(212999);
                   float topRightY           = (float) MSCEngine.getInstance().GetDoubleParameter(213000);
                   float bottomLeftX         = (float) MSCEngine.getInstance().GetDoubleParameter(213001);
                   float bottomLeftY         = (float) MSCEngine.getInstance().GetDoubleParameter(213002);
                   float bottomRightX        = (float) MSCEngine.getInstance().GetDoubleParameter(213003);
                   float bottomRightY        = (float) MSCEngine.getInstance().GetDoubleParameter(213004);
                   int frameWidth            = MSCEngine.getInstance().GetInt32Parameter(198152);
                   int frameHeight           = MSCEngine.getInstance().GetInt32Parameter(198153);

                   DocumentLocation documentLocation;
                   try {

                       // Any failure while mapping the code to a DocumentLocation yields UNKNOWN
                       // instead of dropping the region.
                       documentLocation = DocumentLocation.valueOf(DocumentLocation.getEnum(documentLocationCode).name());
                   }
                   catch (Exception e) {
                       documentLocation = DocumentLocation.UNKNOWN;
                   }

                   // The frame width and height are stored with the region so the corners can be
                   // related to the frame they came from.
                   MorphoDocumentRegion region = new MorphoDocumentRegion(documentLocation, topLeftX, topLeftY, topRightX, topRightY, bottomLeftX, bottomLeftY, bottomRightX, bottomRightY, frameWidth, frameHeight);

                   Camera.CameraInfo info = new Camera.CameraInfo();
                   com.jalravik.mph_bio_sdk.android.sdk.msc.data.Camera mscValue = captureSettings.getCamera();
                   try {
                       Camera.getCameraInfo(mscValue.getMscValue(), info);
                   } catch (Exception e) {
                   }
                   // Front-facing detection works as in printPreview, and defaults to false if the
                   // camera info cannot be read.
                   boolean onTop = info.facing == 1;

                   try {
                       // Unlike the preview path, the view's own width and height are passed here,
                       // not the frame size.
                       MPHCamera mphCamera = MPHCamera.findCamera(MSCEngine.getInstance(), mscValue.getMscValue());
                       ((Activity)mphCamera.getContext()).runOnUiThread(new DocumentRegionRunnable(mphCamera, region, mphCamera.getWidth(), mphCamera.getHeight(), onTop));
                   } catch (Exception e) {
                   }
            }
        });
    }

    /**
     * Configure capture logs.
     *
     * @param reset the reset
     */
    protected void configureCaptureLogs(boolean reset) {
        // reset true restarts the count at 0; otherwise it goes up by one, e.g. 2 becomes 3. Both
        // paths stamp a new capture start time.
        captures = reset ? 0 : captures + 1;
        initCaptureTime = new Date();
    }

    /**
     * Recording is stopped while the engine still exists, since stopRecording needs it; failures
     * there are ignored so teardown continues.
     */
    @Override
    public void destroy() throws MSCException {

        /* MSC */
        if (MSCEngine.getInstance() != null) {
            // Stop recording
            try {
                stopRecording();
            } catch (Exception e) {
            }

            // Close MSC
            MSCEngine.getInstance().Close();
        }

        /* Log */
        if( null != consumerThreadToFile ) {
            // Interrupting the writer thread ends file logging; the reference is cleared so a
            // second destroy does not interrupt it again.
            consumerThreadToFile.interrupt();
            consumerThreadToFile = null;
        }

        // Each container is closed only if it was opened.
        if( null != containerRecFolder ) {
            containerRecFolder.Close();
        }
        if( null != containerReplay ) {
            containerReplay.Close();
        }
        if( null != containerRecPostMortemFolder ) {
            containerRecPostMortemFolder.Close();
        }

        // Stopping the provider removes the sensor source; a second destroy skips this step.
        if (orientationProvider != null) {
            orientationProvider.stop();
            orientationProvider = null;
        }
    }

    /**
     * Creating the Event first lets its creation time serve as the start of the duration measured
     * in finally.
     */
    @Override
    public void forceCapture() throws IllegalStateException, MSCException {
        Event forceCaptureEvent = new Event( Type.FORCE_CAPTURE );

        try {

            isMSCInitialized();
            mscTriggerEvent(327687);

            ((EventResult) forceCaptureEvent.getEventResult()).status = Status.SUCCESS;

        } catch (Exception e) {

            ((EventResult) forceCaptureEvent.getEventResult()).status = Status.FAILURE;
            forceCaptureEvent.getEventResult().getData().put("exception", e.toString());
            // Rethrowing e compiles because Java's precise rethrow knows only unchecked exceptions
            // or MSCException can reach here.
            throw e;
        }
        finally {

            // The finally block runs on success and failure, so every call is recorded with its
            // elapsed milliseconds and the latest orientation, which may be null before the first
            // sensor update.
            forceCaptureEvent.duration = (new Date().getTime() - forceCaptureEvent.getDate().getTime());

            DeviceStatus deviceStatus = new DeviceStatus();
            Orientation o = new Orientation();
            o.setOrientationValue(getOrientation());
            deviceStatus.orientation = o;
            forceCaptureEvent.deviceStatus = deviceStatus;

            DiagnosticManager.add(context, forceCaptureEvent);
        }
    }

    /**
     * Reflects the flags as last set by the start/stop methods, not a live query of the engine.
     */
    @Override
    public CaptureHandlerStatus getCaptureStatus() {
        return captureHandlerStatus;
    }

    /**
     * Synchronized with setOrientation, which the sensor listener calls from another thread.
     */
    public synchronized Quaternion getOrientation() {
        return orientation;
    }

    /**
     * Handle msc result code.
     *
     * @param resultCode the result code
     * @throws MSCException
     */
    protected void handleMSCResultCode( int resultCode ) throws MSCException {

        // Zero means success; any other code is turned into an exception by MscExceptionFactory.
        if( resultCode != 0 ) {
            throw MscExceptionFactory.fromErrorCode(resultCode);
        }
    }

    /**
     * Checks if is msc initialized.
     *
     * @return true, if is msc initialized
     * @throws IllegalStateException
     */
    protected boolean isMSCInitialized() throws IllegalStateException {

        // Callers use this as a guard: it throws instead of returning false, so when it returns
        // the result is always true.
        if(  MSCEngine.getInstance() == null ) {
            throw new IllegalStateException("MSC has not been initialized");
        }

        return true;
    }

    /**
     * Msc Get Int 32 Parameter.
     *
     * @param mscValue the msc value
     * @return the int
     * @throws IllegalStateException
     */
    public int mscGetIntParameter(int mscValue) throws IllegalStateException {

        // This public getter checks for a missing engine and throws IllegalStateException.
        if (MSCEngine.getInstance() == null) {
            throw new IllegalStateException("MSCEngine is null");
        }

        int res = MSCEngine.getInstance().GetInt32Parameter(mscValue);

        return res;
    }

    /**
     * Msc set buffer parameter.
     *
     * @param mscValue the msc value
     * @param buffer the buffer
     * @throws MSCException
     */
    protected void mscSetBufferParameter(int mscValue, RTBuffer buffer) throws MSCException {

        // Each setter passes the engine's result code to handleMSCResultCode, so a non-zero code
        // becomes an MSCException.
        int res = MSCEngine.getInstance().SetBufferParameter(mscValue, buffer);

        handleMSCResultCode(res);
    }

    /**
     * Msc set int 32 parameter.
     *
     * @param mscValue the msc value
     * @param intValue the int value
     * @throws MSCException
     */
    protected void mscSetInt32Parameter(int mscValue, int intValue) throws MSCException {

        int res = MSCEngine.getInstance().SetInt32Parameter(mscValue, intValue);

        handleMSCResultCode(res);
    }

    /**
     * Msc set pointer parameter.
     *
     * @param mscValue the msc value
     * @param pointerValue the pointer value
     * @throws MSCException
     */
    protected void mscSetPointerParameter(int mscValue, long pointerValue) throws MSCException {

        int res = MSCEngine.getInstance().SetPointerParameter(mscValue, pointerValue);

        handleMSCResultCode(res);
    }

    /**
     * Msc set string parameter.
     *
     * @param mscValue the msc value
     * @param stringValue the string value
     * @throws MSCException
     */
    protected void mscSetStringParameter(int mscValue, String stringValue) throws MSCException {

        int res = MSCEngine.getInstance().SetStringParameter(mscValue, stringValue);

        handleMSCResultCode(res);
    }

    /**
     * Msc trigger event.
     *
     * @param mscValue the msc value
     * @throws MSCException
     */
    protected void mscTriggerEvent(int mscValue) throws MSCException {

        // The two unchecked codes are the stop events sent by stopCapture in live and replay mode;
        // mscInitMock also sends the replay one right after closing the engine.
        int res = MSCEngine.getInstance().TriggerEvent(mscValue);

        // The result of the stop events is not checked
        if( mscValue != 327682 && mscValue != 327943 ) {
            handleMSCResultCode(res);
        }
    }

    /**
     * On capture timeout.
     */
    protected abstract void onCaptureTimeout();

    @Override
    public void requestPartialDumpVideo() throws IllegalStateException, MSCException {
        // Throws when partial dumps are disabled, while dumpPostMortenVideo itself would quietly
        // do nothing.
        if (!captureSettings.isPartialDumpVideoRecordEnable()) {
            throw new IllegalStateException("Post morten video record is not enable");
        }

        String postMortenFolder = captureSettings.getPartialDumpVideoRecordFolder();
        // Overwrites the shared relativePath that the constructor set for the log folder.
        this.relativePath = postMortenFolder == null ? Environment.getExternalStorageDirectory().toString() : postMortenFolder;
        String subFolderName = mscOptions.getApp().name()  + "_" + mscOptions.getPreset() + "_" + mscOptions.getSubpreset();

        dumpPostMortenVideo(relativePath, subFolderName);
    }

    /**
     * Restore Screen Brightness to normal value
     */
    protected void restoreScreenBrightness() {
        // Passes -1.0f, the counterpart of the 1f set by setScreenBrightness, then clears the
        // field so a second call does nothing.
        if (brightnessManager != null)
            brightnessManager.setBrightness(-1.0f);
        brightnessManager = null;
    }

    /**
     * Sets the msc timeout.
     *
     * @param timeout the new msc timeout
     * @throws MSCException
     */
    protected void setMSCTimeout(int timeout) throws MSCException {
        // Stores the already-scaled value from mscInit.
        mscSetInt32Parameter(196609, timeout);
    }

    /**
     *
     * Set the Current Orientation (auto update from Orientation Provider)
     *
     */
    protected synchronized void setOrientation(Quaternion orientation) {
        // The caller's instance is stored as given, so callers should not change it afterwards;
        // the sensor listener always passes a new one.
        this.orientation = orientation;
    }

    @Override
    public void setOverlay(Overlay overlay) throws IllegalStateException, MSCException {
        isMSCInitialized();

        // Each app writes the overlay to its own parameter; apps without a case write nothing but
        // still store the overlay and send the refresh event.
        switch (mscOptions.getApp()) {

            case MSC_APP_FP:
                mscSetInt32Parameter(
                        MscOverlay.MSC_OVERLAY_FP.mscValue,
                        overlay.getMscValue());
                break;
            case MSC_APP_FACE:
                mscSetInt32Parameter(
                        MscOverlay.MSC_OVERLAY_FACE.mscValue,
                        overlay.getMscValue());
                break;

            case MSC_APP_IRIS:
                mscSetInt32Parameter(
                        MscOverlay.MSC_OVERLAY_EYES.mscValue,
                        overlay.getMscValue());
                break;

            case MSC_APP_DOC:
                mscSetInt32Parameter(
                        MscOverlay.MSC_OVERLAY_DOC.mscValue,
                        overlay.getMscValue());
                break;

            case MSC_APP_MRZ:
                mscSetInt32Parameter(
                        MscOverlay.MSC_OVERLAY_MRZ.mscValue,
                        overlay.getMscValue());
                break;

            default:
                break;
        }

        captureSettings.setOverlay(overlay);

        // setTorch and switchCamera send this same event after changing their parameter.
        mscTriggerEvent(328449);
    }

    /**
     * Set brightness up if necessary.
     *
     * @param window the handling window
     */
    protected void setScreenBrightness(Window window) {
        // A new controller replaces any previous one without restoring it first.
        brightnessManager = new BrightnessController(window);
        brightnessManager.setBrightness(1f);
    }

    @Override
    public void setTorch(Torch torch) throws IllegalStateException, MSCException {
        isMSCInitialized();

        // Same parameter id that addPreviewOsdImageCallback sets to 16.
        mscSetInt32Parameter(197378, torch.getMscValue());

        // Stored only after the engine accepts the value, so a failed write leaves the previous
        // torch setting in captureSettings.
        captureSettings.setTorch(torch);

        mscTriggerEvent(328449);
    }

    @Override
    public void startCapture() throws IllegalStateException, MSCException {

        try {
            // Stopping first lets startCapture restart a running capture; errors are ignored, so
            // starting from a stopped state works too.
            stopCapture();
        } catch (Exception e) {
        }

        Event startCaptureEvent = new Event( Type.START_CAPTURE );

        try {
            // Resets the capture counter and stamps the start time for this capture.
            configureCaptureLogs(true);

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            boolean useReplay = prefs.getBoolean("MSC_MOCK", false);

            if( !useReplay ) {
                // In live mode the partial-dump recording starts before the capture start event;
                // replay mode skips it and sends the replay start event instead.
                startPostMortenRecording();
                mscTriggerEvent(327681);
            }
            else {
                mscTriggerEvent(327942);
            }

            // Recording uses the configured video folder as the parent; a null folder is passed on
            // to FileUtils and FileContainer as null.
            startRecording(captureSettings.getVideoRecordFolder(), mscOptions.getApp().name() + "_" + mscOptions.getPreset() + "_" + mscOptions.getSubpreset());

            // The flag is set only after every step succeeds, so a failed start leaves the status
            // unchanged.
            isCaptureRunning = true;
            updateCaptureHandlerStatus();

            ((EventResult) startCaptureEvent.getEventResult()).status = Status.SUCCESS;

        }
        catch (Exception e) {

            ((EventResult) startCaptureEvent.getEventResult()).status = Status.FAILURE;
            startCaptureEvent.getEventResult().getData().put("exception", e.toString());
            throw e;
        }
        finally {
            // Duration and orientation are recorded in finally, as in forceCapture.
            startCaptureEvent.duration = (new Date().getTime() - startCaptureEvent.getDate().getTime());

            DeviceStatus deviceStatus = new DeviceStatus();
            Orientation o = new Orientation();
            o.setOrientationValue(getOrientation());
            deviceStatus.orientation = o;
            startCaptureEvent.deviceStatus = deviceStatus;

            DiagnosticManager.add(context, startCaptureEvent);
        }
    }

    @Override
    public void startPreview() throws IllegalStateException, MSCException {

        Event startPreviewEvent = new Event( Type.START_PREVIEW );

        try {

            // Need to start MSC first
            isMSCInitialized();

            // Order: the camera is selected, preview is started, then torch and overlay are
            // applied from captureSettings, and each of these three steps triggers the refresh
            // event.
            switchCamera(captureSettings.getCamera());

            mscTriggerEvent(328451);

            setTorch(captureSettings.getTorch());

            setOverlay(captureSettings.getOverlay());

            ((EventResult) startPreviewEvent.getEventResult()).status = Status.SUCCESS;

            // Preview counts as running only after all steps succeed.
            isPreviewRunning = true;
            updateCaptureHandlerStatus();
        }
        catch (Exception e) {

            ((EventResult) startPreviewEvent.getEventResult()).status = Status.FAILURE;
            startPreviewEvent.getEventResult().getData().put("exception", e.toString());
            throw e;
        }
        finally {
            startPreviewEvent.duration = (new Date().getTime() - startPreviewEvent.getDate().getTime());

            DeviceStatus deviceStatus = new DeviceStatus();
            Orientation o = new Orientation();
            o.setOrientationValue(getOrientation());
            deviceStatus.orientation = o;
            startPreviewEvent.deviceStatus = deviceStatus;

            DiagnosticManager.add(context, startPreviewEvent);
        }
    }

    @Override
    public void stopCapture() throws IllegalStateException, MSCException {
        Event stopCaptureEvent = new Event( Type.STOP_CAPTURE );

        try {

            // Recordings are stopped before the engine stop event so the containers receive the
            // end of the capture.
            stopRecording();
            stopPostMortenRecording();

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            boolean useReplay = prefs.getBoolean("MSC_MOCK", false);

            // The stop event results are not checked by mscTriggerEvent, so failures here come
            // from the recording steps or a missing engine.
            if( !useReplay ) {
                mscTriggerEvent(327682);
            }
            else {
                mscTriggerEvent(327943);
            }

            // Clearing the flag moves the status from CAPTURE to PREVIEW, or keeps it at STOP.
            isCaptureRunning = false;
            updateCaptureHandlerStatus();

            ((EventResult) stopCaptureEvent.getEventResult()).status = Status.SUCCESS;
        }
        catch (Exception e) {

            ((EventResult) stopCaptureEvent.getEventResult()).status = Status.FAILURE;
            stopCaptureEvent.getEventResult().getData().put("exception", e.toString());
            throw e;
        }
        finally {
            stopCaptureEvent.duration = (new Date().getTime() - stopCaptureEvent.getDate().getTime());

            DeviceStatus deviceStatus = new DeviceStatus();
            Orientation o = new Orientation();
            o.setOrientationValue(getOrientation());
            deviceStatus.orientation = o;
            stopCaptureEvent.deviceStatus = deviceStatus;

            DiagnosticManager.add(context, stopCaptureEvent);
        }
    }

    @Override
    public void stopPreview() throws IllegalStateException, MSCException {

        Event stopPreviewEvent = new Event( Type.STOP_PREVIEW );

        try {
            // Need to start MSC first
            isMSCInitialized();

            // If this event fails, isPreviewRunning stays true and the exception is recorded and
            // rethrown.
            mscTriggerEvent(328450);

            ((EventResult) stopPreviewEvent.getEventResult()).status = Status.SUCCESS;
            isPreviewRunning = false;
            updateCaptureHandlerStatus();
        }
        catch (Exception e) {
            ((EventResult) stopPreviewEvent.getEventResult()).status = Status.FAILURE;
            stopPreviewEvent.getEventResult().getData().put("exception", e.toString());
            throw e;
        }
        finally {
            stopPreviewEvent.duration = (new Date().getTime() - stopPreviewEvent.getDate().getTime());

            DeviceStatus deviceStatus = new DeviceStatus();
            Orientation o = new Orientation();
            o.setOrientationValue(getOrientation());
            deviceStatus.orientation = o;
            stopPreviewEvent.deviceStatus = deviceStatus;

            DiagnosticManager.add(context, stopPreviewEvent);
        }
    }

    @Override
    public void switchCamera(com.jalravik.mph_bio_sdk.android.sdk.msc.data.Camera camera) throws IllegalStateException, MSCException {

        isMSCInitialized();

        // Writes the camera's engine value; printPreview and the document callback look up the
        // camera view by the same setting.
        mscSetInt32Parameter(197377, camera.getMscValue());

        // Stored after the engine accepts the value, so later lookups use the new camera.
        captureSettings.setCamera(camera);

        // The same refresh event that setTorch and setOverlay send.
        mscTriggerEvent(328449);
    }
}
