/*
 * Drives the android.hardware.Camera API for an MSCEngine: opens and releases the camera, sets
 * preview size, format, focus, metering, torch and flash, and passes preview frames and stills to
 * the engine. prepareAndStartPreview reopens the camera, registers previewCallback or, in
 * engine.fnMode, a native callback, applies parameters, starts the preview and then runs
 * applyFocusStrategy, which also sets legacyPreview. previewCallback counts frames and, per
 * legacyPreview and the engine's mode fields, triggers autofocus and captureStill. captureStill's
 * picture callback fills stillImage or jpegData for AsyncWait to deliver. Vendor controls use
 * reflected methods or raw parameter keys, and Exif reads exposure data for takePictureSync.
 */
package morpho.urt.msc.mscengine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

class CameraUtils implements SensorEventListener {
    /**
     * Shared by every instance and built once by selectCamera, with one camerainfo per camera that
     * could be opened. While it is non-null it is never rebuilt, so cameras are probed only on the
     * first facing-based selection.
     */
    static List cameraInfos;
    public static final String KEY_SET_SENSOR_PARAMS = "set-sensor-params";
    /**
     * Sensor register addresses used with readRegister and writeRegister; readRegisters reads
     * reg202 and reg204, and writeRegisters writes them in its DEBUG and AUTO modes.
     */
    public static final int reg200 = 1073742336;
    public static final int reg202 = 1073742338;
    public static final int reg204 = 1073742340;
    /**
     * Decoded or raw still filled by captureStill's picture callback; AsyncWait passes it with
     * imageWidth and imageHeight to engine.onPreviewFrame and then sets it to null.
     */
    byte[] stillImage;
    /**
     * Copy of the JPEG bytes for capture modes that keep the compressed image; AsyncWait hands it
     * with jpegLength to engine.pushImageBuffer.
     */
    byte[] jpegData;
    int jpegLength;
    int imageWidth;
    int imageHeight;
    int imageFormat;
    Camera camera;
    final int defaultValue = 0;
    private final int enabledValue = 1;
    /**
     * Fixed raw frame sizes used when the still format parameter is RAW, because raw bytes are
     * stored undecoded and carry no size: sensor A for cameraMode 128, sensor B for the other raw
     * case.
     */
    private final int rawWidthSensorA = 3264;
    private final int rawHeightSensorA = 2448;
    private final int rawWidthSensorB = 4160;
    private final int rawHeightSensorB = 3120;
    /**
     * Index given to Camera.open. selectCamera sets it either to 13 directly or to the id of the
     * best camera with the requested facing, and to -1 when none matches; cameraId 13 also changes
     * the preview size cap and startup parameters.
     */
    int cameraId = 0;
    /**
     * Preview frames counted while no legacy autofocus runs; in the legacy path a capture cycle
     * starts once it reaches the frame interval, and it is reset to 0 at that point.
     */
    protected int frameCounter = 0;
    boolean facesSupported = false;
    private boolean reserved = false;
    protected boolean ready = false;
    protected boolean pendingReset = false;
    private boolean stopped = false;
    boolean hasSurface = false;
    /**
     * Arms one still capture: previewCallback and the autofocus callbacks check it and clear it
     * when they act on it, either capturing or moving to the next step.
     */
    protected boolean focusPending = false;
    /**
     * Together with focusPending in the non-legacy path, asks for an autofocus before the capture;
     * it is cleared as that autofocus starts.
     */
    protected boolean focusRequested = false;
    /**
     * Passed with each preview frame to the engine. The legacy capture path clears it, and
     * AsyncWait sets it back only for cameraMode 128 with subMode 65537.
     */
    protected boolean stillReady = true;
    /**
     * True while a legacy-path autofocus is outstanding; it stops frameCounter and prevents a
     * second autofocus. The autofocus callback, startPreview and prepareAndStartPreview all clear
     * it.
     */
    protected boolean focusBusy = false;
    /**
     * Preview size chosen by prepareAndStartPreview, fixed at 1080x1920 in fnMode; its aspect
     * ratio is also the default target ratio in selectPictureSize and applyFocusStrategy.
     */
    int previewWidth = 0;
    int previewHeight = 0;
    /**
     * -1 means not yet computed; the first preview frame calls updateOrientation, which sets it,
     * and later frames reuse that result.
     */
    int sensorRotation = -1;
    int displayOrientation = 0;
    /**
     * Set for front cameras or when the orientation lookup fails; in the non-legacy path outside
     * the special device modes a mirrored camera captures a still as soon as focusPending is set.
     */
    boolean mirrored = false;
    protected MSCEngine engine = null;
    SurfaceTexture surfaceTexture = null;
    /**
     * Records that prepareAndStartPreview created surfaceTexture itself; releaseCamera then drops
     * that texture, while a texture it did not create is kept.
     */
    private boolean ownsTexture = false;
    /**
     * Per-channel LED powers last sent through setFlashValue by setLedPower; a call for one
     * channel resends the stored power of the other.
     */
    private int led1Power = 0;
    private int led2Power = 0;
    /**
     * Chosen by applyFocusStrategy for non-front cameras: false only for cameraMode 32, subMode
     * 65537 and deviceId 135170 or 135175. True makes previewCallback run a periodic
     * autofocus-then-capture cycle instead of the focusPending state machine.
     */
    boolean legacyPreview = false;
    private boolean paused = false;
    /**
     * Frame interval between legacy captures; -1 keeps the built-in 25 frames, or 15 in
     * cameraModes 16, 64 and 128. applyFocusStrategy loads it from the engine for non-front
     * cameras.
     */
    int focusFrameRate = -1;
    /**
     * Focus and metering rectangle in Camera.Area coordinates (-1000 to 1000) given as left, top,
     * width and height; the defaults make Rect(-700, 0, 700, 900). applyFocusStrategy overrides
     * all four only when every engine value is set.
     */
    int areaLeft = -700;
    int areaTop = 0;
    int areaWidth = 1400;
    int areaHeight = 900;
    /**
     * Vendor methods found by reflection on first need; null means the lookup failed and callers
     * skip the call.
     */
    private Method setSensorParamsMethod = null;
    private Method getIntMethod = null;
    private Object lock = new Object();
    /**
     * Frames still to wait before capturing after a non-legacy autofocus; the autofocus callback
     * sets it to 10 and each later frame decrements it.
     */
    public int skipFrame = 0;
    /**
     * Selects setPreviewCallbackWithBuffer: eleven buffers are queued at start and previewCallback
     * queues a fresh one after every frame, so the camera keeps a buffer to fill.
     */
    boolean multiBuffer = false;
    private Method expControlMethod = null;
    private Method ledControlMethod = null;
    private Method nativeCallbackMethod = null;
    /**
     * Whether command (1, 1) has gone to the exposure-control method since the camera was opened;
     * setShutter and setGain send it first, and releaseCamera clears the flag so a reopened camera
     * receives it again.
     */
    private boolean expControlInit = false;
    /**
     * Keeps fnMode from queuing its two callback buffers more than once per opened camera;
     * releaseCamera resets it.
     */
    private boolean bufferAllocated = false;
    /**
     * Last fnMode gain, shutter and LED power; setParameterValue substitutes them for a value of
     * -1, and setTorch uses ledPower in cameraMode 1.
     */
    private int gain = 16;
    private int shutter = 5000;
    private int ledPower = 255;
    /**
     * Fixed Camera.Area rectangles: meteringRect serves as both focus and metering area in
     * cameraMode 4, focusRect as both in cameraMode 2 and as focus area in cameraMode 128.
     */
    Rect meteringRect = new Rect(-100, -100, 100, 400);
    Rect focusRect = new Rect(-250, -250, 250, 250);
    Rect largeRect = new Rect(-600, -600, 600, 600);
    public int frameNum = 0;
    byte[] scratchBuffer = new byte[256];

    /**
     * Probe result per camera: facing is 1 for front and 2 for any other, the same codes
     * selectCamera receives, plus the focal length used to rank cameras of equal facing.
     */
    class camerainfo {
        int cameraId;
        float focalLength;
        int facing;
    }

    /**
     * Mode codes passed by setLedMode as the first argument of the reflected LED command.
     */
    enum FN_LEDMode {
        LED_OFF(3),
        LED_ON_TORCH(1),
        LED_ON_IR(2);

        int modeId;
        FN_LEDMode(int modeId){
            this.modeId = modeId;
        }

        public int getModeId() {
            return modeId;
        }
    }

    /**
     * Keeps the engine only; no camera is opened until prepareAndStartPreview or the probe in
     * selectCamera.
     */
    public CameraUtils(MSCEngine engine) {
        this.engine = engine;
    }

    /**
     * Frame handler registered in prepareAndStartPreview outside fnMode. For each frame it counts,
     * computes orientation once, refreshes overlays, runs one of two capture state machines,
     * paints the overlay colour, forwards the frame to the engine and, with multiBuffer, queues a
     * new buffer. The combination cameraMode 32, subMode 65537, deviceId 135175 skips overlay
     * refresh and frame forwarding, so in that combination the engine receives only stills.
     */
    Camera.PreviewCallback previewCallback =
            new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera meCamera) {
                    // Counting pauses during a legacy autofocus, so the interval is measured in
                    // frames after the focus finishes.
                    if (!focusBusy) {
                        frameCounter++;
                    }
                    try {

                        // An exception here drops the whole frame: nothing below runs, including
                        // forwarding and the multiBuffer re-queue.
                        if (-1 == sensorRotation) {
                            updateOrientation();
                        }
                    } catch (Exception e) {
                        return;
                    }

                    if ((engine.cameraMode != 32)
                            || (engine.subMode != 65537)
                            || (engine.deviceId != 135175)) {
                        // update preview overlay
                        updateOverlays();
                    }

                    if (!legacyPreview) {
                        // Non-legacy state machine driven by focusPending. With focusRequested it
                        // starts autofocus, whose callback re-arms focusPending with skipFrame 10;
                        // each following frame decrements skipFrame and re-arms, and the first
                        // frame that sees skipFrame at 0 or less calls captureStill. Example:
                        // frames 1 to 10 after focus take skipFrame from 10 to 0, and frame 11
                        // captures.
                        if ((engine.cameraMode == 32)
                                && (engine.subMode == 65537)
                                && ((engine.deviceId == 135170) || (engine.deviceId == 135175))) {
                            if (focusPending) {
                                focusPending = false;
                                if (focusRequested) {
                                    focusRequested = false;
                                    meCamera.autoFocus(new Camera.AutoFocusCallback() {
                                        @Override
                                        public void onAutoFocus(boolean b, Camera camera) {
                                            skipFrame = 10;
                                            focusPending = true;
                                        }
                                    });
                                } else if (skipFrame <= 0) {
                                    engine.cameraUtils.captureStill();
                                } else {
                                    skipFrame--;
                                    focusPending = true;
                                }
                            }
                        } else if (mirrored && focusPending) {
                            engine.cameraUtils.captureStill();
                            focusPending = false;
                        }
                    } else // refresh timing
                    {
                        // Legacy path: time_ms is compared with frameCounter, so it holds a number
                        // of frames. Example: in cameraMode 16 with focusFrameRate -1, every 15th
                        // counted frame starts an autofocus.
                        int time_ms = 25;
                        if ((engine.cameraMode == 16)
                                || (engine.cameraMode == 64)
                                || (engine.cameraMode == 128)) {
                            time_ms = 15;
                        }

                        // Check for a custom refresh rate
                        if (-1 != focusFrameRate) {
                            time_ms = focusFrameRate;
                        }

                        // determine if the capture frame is needed
                        if (!focusBusy
                                && (frameCounter >= time_ms)) {
                            // reset the capture frame counter
                            frameCounter = 0;
                            // notify focusing in progress
                            focusBusy = true;
                            // Timestamp taken as autofocus starts so the callback can log how long
                            // focusing took.
                            engine.lastCaptureTime = System.currentTimeMillis();
                            meCamera.autoFocus(
                                    new Camera.AutoFocusCallback() {
                                        @Override
                                        public void onAutoFocus(boolean success, Camera camera) {
                                            // A still is taken only if focusPending was set by the
                                            // time focus completed; otherwise the cycle ends with
                                            // focusBusy cleared and counting starts again.
                                            if (focusPending) {
                                                engine.startTime = System.currentTimeMillis();
                                                engine.logCallback.LogCallback(1, "GAME_TIMING focus = " + (engine.startTime - engine.lastCaptureTime) + " ms");

                                                engine.lastCaptureTime = System.currentTimeMillis();

                                                stillReady = false;

                                                engine.cameraUtils.captureStill();
                                                focusPending = false;
                                            }
                                            focusBusy = false;
                                        }
                                    });
                        }
                    }

                    // update preview overlay
                    if (null != engine) {
                        // Overlay fill runs only while the engine is started with a SURFACE
                        // preview and moveFlag is exactly 1: white for cameraMode 4, black for 2,
                        // clearArea for 1.
                        if (engine.getState() == MSCEngine.State.IS_START) {
                            if (engine.previewType == MSCEngine.TypePreview.SURFACE) {
                                if (engine.moveFlag == 1) {
                                    if (4 == engine.cameraMode) {
                                        engine.surfaceView.overlayView.fillColor(Color.WHITE);
                                    }
                                    if (2 == engine.cameraMode) {
                                        engine.surfaceView.overlayView.fillColor(Color.BLACK);
                                    }
                                    if (1 == engine.cameraMode) {
                                        if (engine.moveFlag > 0) {
                                            engine.surfaceView.overlayView.clearArea();
                                        }
                                    }
                                }
                            }
                        }

                        // send this frame to the listener
                        if ((engine.cameraMode != 32)
                                || (engine.subMode != 65537)
                                || (engine.deviceId != 135175)) {
                            engine.onPreviewFrame(data, previewWidth, previewHeight, sensorRotation, stillReady);
                        }
                    }
                    // Adds a new array rather than returning data to the camera, keeping the
                    // number of queued buffers steady.
                    if (multiBuffer) {
                        camera.addCallbackBuffer(new byte[3110400]);
                    }
                }
            };

    /**
     * Sends the mode code and a percentage to the reflected sendLEDControlCommand; a no-op when
     * the method was not found, and reflection errors are only printed.
     */
    private void setLedMode(FN_LEDMode led_mode, int percent){
        if(ledControlMethod != null){
            try {
                ledControlMethod.invoke(camera, led_mode.getModeId(), percent);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads n bytes at offset as an unsigned big- or little-endian number. For little endian it
     * starts at the last byte and steps backwards so the same shift loop applies. Example: bytes
     * 12 34 give 0x1234 big endian and 0x3412 little endian; with n of 4 and the top bit set, the
     * result wraps to a negative int.
     */
    static int readUnsigned(byte[] data, int offset, int n, boolean littleEndian) {
        int step;
        if (littleEndian) {
            offset += n - 1;
            step = -1;
        } else {
            step = 1;
        }
        int ret = 0;
        while (n-- > 0) {
            ret = (ret << 8) | (data[offset] & 0xFF);
            offset += step;
        }
        return ret;
    }

    /**
     * If min exceeds max the result is always min.
     */
    public static int clamp(int x, int min, int max) {
        return Math.max(min, Math.min(max, x));
    }

    /**
     * Sends command 2 with the exposure value to the reflected exposure-control method, preceded
     * once per opened camera by command (1, 1). The method is declared (int, float), and
     * Method.invoke widens the int argument to float.
     */
    private void setShutter(int exposureUs) {
        if(expControlMethod != null){
            try {
                if(expControlInit == false){
                    expControlMethod.invoke(camera, 1, 1);
                    expControlInit = true;
                }
                expControlMethod.invoke(camera, 2, exposureUs);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called by prepareAndStartPreview and releaseCamera in fnMode. Resolves reflection lazily,
     * then registers the engine's direct callback and MSC handle with the camera, or passes 0 and
     * 0 to unregister; both values reach a (long, long) method.
     */
    private void setNativeCallback(boolean enable) {
        if(nativeCallbackMethod == null) {
            initReflectionMethods();
        }
        if(nativeCallbackMethod != null){
            try {
                if(enable){
                    Log.e("MSC", "FN_SetNativeCB "+ Long.toString(engine.getMSCHandle()));
                    nativeCallbackMethod.invoke(camera, engine.GetFNDirectCallback(), engine.getMSCHandle());
                }else {
                    nativeCallbackMethod.invoke(camera, 0, 0);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends command 5 with the frame rate times ten, e.g. 30 becomes 300; unlike setShutter and
     * setGain it never sends the (1, 1) command first.
     */
    private void setSensitivity(int fps) {
        if(expControlMethod != null){
            try {
                expControlMethod.invoke(camera, 5, fps*10);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same once-per-open (1, 1) preamble as setShutter, then command 3 with the value passed
     * unchanged.
     */
    private void setGain(int gain_dB_x100) {
        if(expControlMethod != null){
            try {
                if(expControlInit == false) {
                    expControlMethod.invoke(camera, 1, 1);
                    expControlInit = true;
                }
                expControlMethod.invoke(camera, 3, gain_dB_x100);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resolves the three vendor Camera methods. The lookups share one try, so if an earlier one is
     * missing the later fields stay null too. Needs an open camera, since it inspects camera's
     * class.
     */
    private void initReflectionMethods() {
        Class cCamera = camera.getClass();
        Class[] expParamsTypes = new Class[]{Integer.TYPE, Float.TYPE};
        Class[] ledParamsTypes = new Class[]{Integer.TYPE, Integer.TYPE};
        Class[] longParamsTypes = new Class[]{long.class, long.class};
        try {
            expControlMethod = cCamera.getMethod("sendExpControlCommand", expParamsTypes);
            ledControlMethod = cCamera.getMethod("sendLEDControlCommand", ledParamsTypes);
            nativeCallbackMethod = cCamera.getMethod("registerNativePreviewCallback", longParamsTypes);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves setSensorParams(int, int, int, int) and getInt(String) on the Camera.Parameters
     * class, which requires an open camera; a missing method leaves the field null and is only
     * printed.
     */
    private void initMorphoTabletteMethods(){
        Log.e("MSC", "createMorphoTabletteV2ReflectionMethods "+ Long.toString(engine.getMSCHandle()));
        try {
            Class c = getParameters(camera).getClass();
            Class[] params_t = new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE};
            Class[] string_t = new Class[]{String.class};
            setSensorParamsMethod = c.getMethod("setSensorParams", params_t);
            getIntMethod = c.getMethod("getInt", string_t);
        }
        catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        Log.e("MSC", "createMorphoTabletteV2ReflectionMethods succeded "+ Long.toString(engine.getMSCHandle()));
    }

    /**
     * Takes one still. With torch and flash both on it first applies flash mode, which replaces
     * the torch setting by flash-on, and waits 50 ms. The picture callback stores a
     * one-byte-per-pixel image, the raw bytes, the decoded pixels or a JPEG copy, depending on the
     * engine mode, and then starts AsyncWait.
     */
    private void captureStill() {
        Camera.Parameters parameters = getParameters(camera);
        final CameraUtils owner = this;
        if (torchEnabled && flashEnabled) {
            applyFlashMode();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // takePicture stops the preview; AsyncWait restarts it unless the engine has no
        // surfaceView or the mode is cameraMode 32 with deviceId 135175.
        camera.takePicture(
                null,
                null,
                new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {

                        engine.startTime = System.currentTimeMillis();
                        engine.logCallback.LogCallback(1, "GAME_TIMING timer Still capture = " + (engine.startTime - engine.lastCaptureTime) + " ms");

                        engine.lastCaptureTime = System.currentTimeMillis();

                        // One byte per pixel: stillImage is width*height, e.g. 1920x1080 gives
                        // 2073600 bytes. Bitmap configs other than ARGB_8888 and RGB_565 leave it
                        // all zeros.
                        if ((engine.cameraMode == 32)
                                && (engine.subMode == 65537)
                                && (engine.deviceId == 135170)) {
                            // decompress jpeg
                            Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
                            imageWidth = bm.getWidth();
                            imageHeight = bm.getHeight();
                            stillImage = new byte[imageWidth * imageHeight];

                            if (bm.getConfig() == Bitmap.Config.ARGB_8888) {
                                MSCEngine.ARGB8888toY800(stillImage, bm);
                            }
                            if (bm.getConfig() == Bitmap.Config.RGB_565) {
                                MSCEngine.RGB565toY800(stillImage, bm);
                            }
                        } else if (((engine.cameraMode == 128)
                                && (engine.subMode == 65537))
                                || ((engine.cameraMode == 32) && (engine.deviceId == 135175))) {
                            String format = engine.GetStringParameter(197898);
                            if ((null != format) && (0 == format.compareTo("RAW"))) {
                                int wS, hS;
                                if (owner.engine.cameraMode == 128) {
                                    wS = rawWidthSensorA;
                                    hS = rawHeightSensorA;
                                } else {
                                    wS = rawWidthSensorB;
                                    hS = rawHeightSensorB;
                                }
                                imageWidth = wS;
                                imageHeight = hS;
                                stillImage = data;
                            }else {
                                // decompress jpeg
                                Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
                                // Other formats keep the bitmap's own pixel layout, so the buffer
                                // is getByteCount bytes, e.g. 4 per pixel for ARGB_8888.
                                imageWidth = bm.getWidth();
                                imageHeight = bm.getHeight();

                                Log.e("MSC", "width == " + imageWidth);
                                Log.e("MSC", "Height == " + imageHeight);
                                Log.e("MSC", "size == " + bm.getByteCount());

                                ByteBuffer b = ByteBuffer.allocate(bm.getByteCount());
                                bm.copyPixelsToBuffer(b);
                                stillImage = b.array().clone();

                                engine.startTime = System.currentTimeMillis();
                                engine.logCallback.LogCallback(1, "GAME_TIMING jpeg decompression = " + (engine.startTime - engine.lastCaptureTime) + " ms");

                                engine.lastCaptureTime = System.currentTimeMillis();
                            }
                        }
                        else {
                            // keep the jpeg image
                            jpegData = data.clone();
                            // Any mode not handled above keeps the compressed JPEG; AsyncWait uses
                            // the same mode test to choose pushImageBuffer for it.
                            jpegLength = data.length;
                        }

                        // doInBackground delivers the image off the UI thread; onPostExecute then
                        // runs on the UI thread to restart the preview.
                        AsyncWait postCaptureTask = new AsyncWait(owner);
                        postCaptureTask.execute(0);
                    }
                });
    }

    /**
     * Resolves setFlashValue(int, int) on the Parameters class; when absent flashMethod stays
     * null.
     */
    private void initFlashMethod() {
        Class c = getParameters(camera).getClass();
        Class[] flash_t = new Class[]{Integer.TYPE, Integer.TYPE};
        try {
            flashMethod = c.getMethod("setFlashValue", flash_t);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    int getStrategyCode() {
        return 1;
    }

    /**
     * Throws NullPointerException when camera is null; prepareAndStartPreview catches exactly that
     * to reopen the camera once.
     */
    Camera.Parameters getParameters(Camera camera) {
        return camera.getParameters();
    }

    /**
     * Picks a picture size by priority: an exact match for the engine's still width and height
     * when both are set; otherwise the smallest size with at least targetPx pixels that meets
     * targetWidth and targetHeight when targetWidth is positive, or whose ratio equals targetRatio
     * otherwise; else the largest size. A targetRatio of -1 becomes the preview ratio when the
     * preview size is known.
     */
    Camera.Size selectPictureSize(Camera.Parameters parameters, int targetPx, float targetRatio, int targetWidth, int targetHeight) {

        if ((previewWidth > 0) && (previewHeight > 0) && (targetRatio == -1)) {
            targetRatio = previewWidth / (float) previewHeight;
        }

        List<Camera.Size> choices = parameters.getSupportedPictureSizes();

        int bestDist = 0;
        int bestIndex = -1;
        int maxPixelIndex = 0;
        int maxPixelValue = 0;
        int wantedResIndex = -1;
        int stillWidth = engine.GetInt32Parameter(MSCEngine.PrivateCommonParam.MSC_CAMERA_STILL_WIDTH.getValue());
        int stillHeight = engine.GetInt32Parameter(MSCEngine.PrivateCommonParam.MSC_CAMERA_STILL_HEIGHT.getValue());

        // maxPixelIndex tracks the largest size as the fallback; the break on an exact still-size
        // match ends the scan since that size is returned.
        for (int i = 0; i < choices.size(); i++) {
            int px = choices.get(i).width * choices.get(i).height;
            if (px > maxPixelValue) {
                maxPixelValue = px;
                maxPixelIndex = i;
            }
            if ((stillWidth != -1) && (stillHeight != -1)) {
                if ((choices.get(i).width == stillWidth) && (choices.get(i).height == stillHeight)) {
                    wantedResIndex = i;
                    Log.e("MSC", "Res found index = " + wantedResIndex);
                    break;
                }
            }else {
                if (px < targetPx) {
                    continue;
                }
                // bestDist holds the pixel count of the current best, so only strictly smaller
                // qualifying sizes replace it.
                if ((bestDist != 0) && (px >= bestDist)) {
                    continue;
                }

                if ((targetWidth > 0) && (choices.get(i).width < targetWidth)) {
                    continue;
                }
                if ((targetHeight > 0) && (choices.get(i).height < targetHeight)) {
                    continue;
                }
                if (targetWidth > 0) {
                    bestDist = px;
                    bestIndex = i;
                    Log.i("TEST_RES_DPI", "possible pic == " + choices.get(i).width + " " + choices.get(i).height + " ratio=" + ((float) choices.get(i).width / (float) choices.get(i).height));
                    continue;
                }

                // Float equality: sizes exactly 4:3, such as 4160x3120, match 4f/3f because both
                // divisions round the same real value, while a near ratio does not. A targetRatio
                // of 0 matches nothing, so without an exact still size or a positive targetWidth
                // the largest size is returned.
                float ratio = choices.get(i).width / (float) choices.get(i).height;
                if (ratio == targetRatio) {
                    bestDist = px;
                    bestIndex = i;
                    Log.i("TEST_RES_DPI", "possible pic == " + choices.get(i).width + " " + choices.get(i).height + " ratio=" + ((float) choices.get(i).width / (float) choices.get(i).height));
                    continue;
                }
            }
        }

        // When a still size is requested but not found, the target filters were skipped, so the
        // largest size is returned.
        if (wantedResIndex != -1) {
            bestIndex = wantedResIndex;
        } else {
            if (bestIndex == -1) {
                bestIndex = maxPixelIndex;
            }
        }

        return choices.get(bestIndex);
    }

    /**
     * Any failure, such as the camera being in use or an invalid id, leaves camera null, which
     * callers test. Driver errors are reported through engine.sendCameraError.
     */
    void openCamera(int cameraId) {
        try {
            camera = Camera.open(cameraId);
            camera.setErrorCallback(new Camera.ErrorCallback() {
                @Override
                public void onError(int i, Camera camera) {
                    if (engine != null) {
                        engine.sendCameraError();
                    }
                }
            });
        } catch (Exception e) {
            camera = null;
        }
    }

    /**
     * Sends one register write through the reflected setSensorParams(cameraId, reg, value, 0) on a
     * fresh Parameters object and applies it, so each call is a full getParameters/setParameters
     * round trip; without the method the unchanged parameters are still reapplied.
     */
    void applySensorParams(int reg, int value) {
        Camera.Parameters parameters = getParameters(camera);

        if(setSensorParamsMethod != null){
            Log.e("MSC", "invoke reflection "+ Long.toString(engine.getMSCHandle()));
            try {
                setSensorParamsMethod.invoke(parameters, cameraId, reg, value, 0);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            Log.e("MSC", "invoke reflection success "+ Long.toString(engine.getMSCHandle()));

        }
        applyParameters(camera, parameters);
    }

    /**
     * null clears the metering areas; otherwise one area with weight 1000, the top of
     * Camera.Area's 1 to 1000 range, is set only when the device supports metering areas. The
     * parameters are reapplied either way and any error is only logged.
     */
    void setMeteringArea(Rect area) {
        Camera.Parameters parameters = getParameters(camera);
        try {
            if (null == area) {
                parameters.setMeteringAreas(null);
            } else {
                if (0 < parameters.getMaxNumMeteringAreas()) {
                    List<Camera.Area> areas = new ArrayList();
                    areas.clear();
                    areas.add(new Camera.Area(area, 1000));
                    parameters.setMeteringAreas(areas);
                }
            }
            applyParameters(camera, parameters);
        } catch (Exception e) {
            Log.e("MSC", e.toString());
        }
    }

    /**
     * Single point where parameters reach the driver; Camera.setParameters throws RuntimeException
     * for values the driver rejects, so callers usually wrap this call.
     */
    void applyParameters(Camera camera, Camera.Parameters parameters) {
        camera.setParameters(parameters);
    }

    /**
     * Two routes. On engine.morphoDevice 1 in cameraMode 1, FN_Gain and FN_Shutter become register
     * writes and FN_LED goes to setLedPower; other ids are ignored. Elsewhere, outside fnMode the
     * id is a raw Parameters key with errors ignored, and inside fnMode only the three FN_ ids
     * act, through the reflected exposure and LED commands, with -1 reusing the last value.
     */
    void setParameterValue(String id, int value) {
        if ((1 == engine.morphoDevice) && (engine.cameraMode == 1)) {
            if (setSensorParamsMethod == null) {
                initMorphoTabletteMethods();
            }
            if (id.compareTo("FN_Gain") == 0) {
                applySensorParams(517, value);
                return;
            } else if (id.compareTo("FN_Shutter") == 0) {
                // Register 260 is set to 1 before the pair and back to 0 after it. Only the low 16
                // bits of value are used: e.g. 5000 (0x1388) writes 0x88 to 515, then 0x13 to 514.
                applySensorParams(260, 1);
                // writes first the LSB, then the MSB
                applySensorParams(515, ((byte) (value & 0xff)) & 0xFF);
                applySensorParams(514, ((byte) ((value>>>8) & 0xff)) & 0xFF);
                applySensorParams(260, 0);
                return;
            } else if (id.compareTo("FN_LED") == 0) {
                // Falls through to the end of the method, which stores value in ledPower.
                setLedPower(0, value);
                Log.e("MSC", "enable torch Set led == " + value);
            } else {
                return;
            }
        }
        else {
            if (!engine.fnMode) {
                try {
                    Camera.Parameters parameters = getParameters(camera);
                    parameters.set(id, value);
                    applyParameters(camera, parameters);
                } catch (Exception e) {
                }
                return;
            }
            if (id.compareTo("FN_Gain") == 0) {
                // A value of -1 resends the stored gain; the same rule holds for shutter and LED
                // below.
                if (value == -1) {
                    value = gain;
                }
                setGain(value);
                gain = value;
                return;
            } else if (id.compareTo("FN_Shutter") == 0) {
                if (value == -1) {
                    value = shutter;
                }
                setShutter(value);
                shutter = value;
                return;
            }
            else if (id.compareTo("FN_LED") == 0) {
                if (value == -1) {
                    value = ledPower;
                }
                // Zero switches the LED off and returns before ledPower is stored, so a later -1
                // restores the previous nonzero power rather than keeping it off.
                if(value == 0) {
                    setLedMode(FN_LEDMode.LED_OFF, 0);
                    return;
                }
                setLedMode(FN_LEDMode.LED_ON_TORCH, value);
            } else {
                return;
            }
        }
        // Reached only from the FN_LED branches; setTorch reads ledPower in cameraMode 1.
        ledPower = value;
    }

    /**
     * Writes a raw string key such as picture-format; a rejected value is silently dropped.
     */
    void setStringParameter(String id, String value) {
        try {
            Camera.Parameters parameters = getParameters(camera);
            parameters.set(id, value);
            applyParameters(camera, parameters);
        } catch (Exception e) {
        }
    }

    boolean flashEnabled = false;
    boolean torchEnabled = false;
    boolean exposureLocked = false;
    int counter = 0;

    /**
     * Only records the choice; applyFlashMode and captureStill read flashEnabled later.
     */
    void setFlashEnabled(boolean enabled) {
        flashEnabled = enabled;
    }

    /**
     * Case-insensitive match against the focus modes the driver reports; needs an open camera.
     */
    boolean supportsFocusMode(String mode) {
        Camera.Parameters parameters = getParameters(camera);
        List<String> modes = parameters.getSupportedFocusModes();
        for (String str : modes) {
            if (mode.equalsIgnoreCase(str)) {
                return true;
            }
        }
        return false;
    }

    float getScaleFactor() {
        return 1f;
    }

    /**
     * Reflected setFlashValue(int, int) on Camera.Parameters; setTorch resolves it, and
     * setLedPower uses it only once resolved.
     */
    private Method flashMethod = null;

    // channel 0 sets both leds
    void setLedPower(int channel, int power) {
        // LED powers change only when setSensorParamsMethod was found and are sent only if
        // flashMethod is resolved; a channel other than 0, 1 or 2 resends the stored pair. The
        // parameters are applied in every case.
        Camera.Parameters parameters = getParameters(camera);
        if(setSensorParamsMethod != null) {
            if (channel == 1) {
                led1Power = power;
            } else if (channel == 2) {
                led2Power = power;
            } else if (channel == 0) {
                led2Power = power;
                led1Power = power;
            }

            if (flashMethod != null) {
                Log.e("MSC", "invoke Led reflexion " + Long.toString(engine.getMSCHandle()));
                try {
                    flashMethod.invoke(parameters, led1Power, led2Power);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                Log.e("MSC", "invoke Led reflection success " + Long.toString(engine.getMSCHandle()));

            }
        }
        applyParameters(camera, parameters);
    }

    /**
     * Same rules as setMeteringArea, for focus areas: null clears, one area with weight 1000 when
     * supported, errors logged.
     */
    void setFocusArea(Rect area) {
        Camera.Parameters parameters = getParameters(camera);
        try {
            if (null == area) {
                parameters.setFocusAreas(null);
            } else {
                if (0 < parameters.getMaxNumFocusAreas()) {
                    List<Camera.Area> areas = new ArrayList();
                    areas.clear();
                    areas.add(new Camera.Area(area, 1000));
                    parameters.setFocusAreas(areas);
                }
            }
            applyParameters(camera, parameters);
        } catch (Exception e) {
            Log.e("MSC", e.toString());
        }
    }

    /**
     * 13 is used as a camera id as is; any other value is a facing code (1 front, 2 back) matched
     * against cameraInfos, choosing the largest focal length and the first camera on ties.
     * Example: back cameras with 4.2 and 3.5 give the 4.2 one. No match sets cameraId to -1. A
     * running preview is restarted on the new camera, and the method always returns true.
     */
    boolean selectCamera(int newCameraId) {
        // The holder is read before any restart so it can be reattached to the preview view
        // afterwards.
        SurfaceHolder holder = getPreviewHolder();
        if (newCameraId == 13) {
            cameraId = newCameraId;
        } else {
            if (null == cameraInfos) {
                cameraInfos = new ArrayList();
                // Probing opens every camera in turn, so the current one is released first; each
                // probe camera is released right after reading its focal length.
                releaseCamera();
                for (int id = 0; id < Camera.getNumberOfCameras(); ++id) {
                    try {
                        camerainfo cUtils = new camerainfo();
                        cUtils.cameraId = id;

                        // If openCamera fails, camera is null and getParameters throws, so this
                        // camera is left out of the list.
                        openCamera(id);
                        cUtils.focalLength = getParameters(camera).getFocalLength();
                        Camera.CameraInfo newInfo = new Camera.CameraInfo();
                        Camera.getCameraInfo(id, newInfo);
                        if (newInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
                            cUtils.facing = 1;
                        else
                            cUtils.facing = 2;
                        cameraInfos.add(cUtils);
                        releaseCamera();
                    } catch (Exception e) {

                    }

                }
            }

            float focalLength = -1F;
            int foundId = -1;
            for (int i = 0; i < cameraInfos.size(); ++i) {
                camerainfo currentInfo = ((camerainfo) cameraInfos.get(i));
                if ((currentInfo.facing == newCameraId)) {
                    if ((foundId == -1) || (currentInfo.focalLength > focalLength)) {
                        foundId = currentInfo.cameraId;
                        focalLength = currentInfo.focalLength;
                    }
                }
            }
            cameraId = foundId;
        }
        if (engine.previewState == MSCEngine.StatePreview.STARTED) {
            releaseCamera();
            prepareAndStartPreview();
        }
        if (engine.surfaceView != null) {
            engine.surfaceView.cameraPreview.setSurfaceHolder(holder);
        }
        return true;
    }

    /**
     * Records torchEnabled before touching the camera, so startPreview and prepareAndStartPreview
     * can reapply it. Acts only when the driver reports a flash mode and returns true only after
     * the parameters are applied. On engine.morphoDevice 1 it also sends two LED powers through
     * setFlashValue.
     */
    boolean setTorch(boolean enabled) {
        torchEnabled = enabled;
        synchronized (lock) {
            try {
                if (camera != null) {
                    Camera.Parameters parameters = getParameters(camera);
                    if (parameters != null && parameters.getFlashMode() != null) {
                        parameters.setFlashMode(enabled ?
                                Camera.Parameters.FLASH_MODE_TORCH
                                : Camera.Parameters.FLASH_MODE_OFF);
                        if (1 == engine.morphoDevice) {
                            int power1 = 0;
                            int power2 = 0;

                            // When on, powers come from engine parameters, or from ledPower in
                            // cameraMode 1. If either is -1, defaults apply: (110, 110) in
                            // cameraMode 2, (255, 255) otherwise, with the first forced to 0 in
                            // cameraModes 16 and 32, e.g. (0, 255). Off sends (0, 0).
                            if (enabled) {
                                power1 = engine.GetInt32Parameter(MSCEngine.PrivateMorphoTabParam.MSC_MTAB_LED1_POWER.getValue());
                                power2 = engine.GetInt32Parameter(MSCEngine.PrivateMorphoTabParam.MSC_MTAB_LED2_POWER.getValue());
                                int cameraMode = engine.cameraMode;
                                if (cameraMode == 1) {
                                    power1 = power2 = ledPower;
                                }

                                if ((power1 == -1) || (power2 == -1)) {
                                    power1 = 110;
                                    power2 = 255;
                                    if (cameraMode == 2) {
                                        power2 = 110;
                                    } else {
                                        power1 = 255;
                                    }
                                    if ((cameraMode == 16) || (cameraMode == 32)) {
                                        power1 = 0;
                                    }
                                }
                            }

                            // Resolved on first use; a reflection failure lands in the catch below
                            // and the method returns false.
                            if (null == flashMethod) {
                                initFlashMethod();
                            }
                            flashMethod.invoke(parameters, power1, power2);
                        }
                        applyParameters(camera, parameters);
                        // Publishes the stored state to the engine only after the parameters were
                        // accepted.
                        engine.SetInt32Parameter(MSCEngine.PrivateCameraParam.MSC_TORCH_STATUS.getValue(), (torchEnabled ? 1 : 0));
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Runs after the preview starts. Front cameras get infinity or fixed focus and, for listed
     * deviceIds in cameraMode 2, a small picture size. Other cameras get legacyPreview, JPEG
     * quality 100, a chosen picture size, macro or auto focus, and the engine's focus interval and
     * area. After applying, mode-specific focus and metering areas and ZSL follow. Any exception
     * skips the remaining steps silently.
     */
    void applyFocusStrategy() {
        try {
            String currentFormat = null;
            if ((engine != null) && (1 == engine.morphoDevice)) {
                // Sent through setParameterValue, so it is dropped in cameraMode 1 and in fnMode.
                setParameterValue("sharpness", 0);
                if ((engine.cameraMode == 128) || ((engine.cameraMode == 32) && (engine.deviceId == 135175))) {
                    if (engine.cameraMode == 128) {
                        setFocusArea(focusRect);
                    }
                    // currentFormat stays null outside these modes, which later disables the raw
                    // picture sizing.
                    currentFormat = engine.GetStringParameter(197898);
                    if ((null != currentFormat) && (0 == currentFormat.compareTo("RAW"))) {
                        setStringParameter("picture-format", "yuv422sp");
                    } else {
                        setStringParameter("picture-format", "jpeg");
                    }
                }
            }else {
                Log.e("MSC CU", "SetFocusStrategy MSC null or iMorphoTablet != 1");
            }

            Camera.Parameters parameters = getParameters(camera);

            if (isFrontCamera()) {
                if (supportsFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
                } else if (supportsFocusMode(Camera.Parameters.FOCUS_MODE_FIXED)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
                }
                // Asks for the smallest exactly 4:3 size with at least 320*240 pixels, else the
                // largest size, unless the engine requests an exact still size.
                if ((2 == engine.cameraMode) && (
                        (139784 == engine.deviceId)
                                || (139783 == engine.deviceId)
                                || (139782 == engine.deviceId)
                                || (139521 == engine.deviceId)
                                || (139522 == engine.deviceId)
                                || (139523 == engine.deviceId))) {
                    // use 320x240
                    Camera.Size tmpsize = selectPictureSize(parameters, 320 * 240, 4f / 3f, -1, -1);
                    Log.i("TEST_RES_DPI", "picselected == " + tmpsize.width + " " + tmpsize.height + " ratio=" + ((float) tmpsize.width / (float) tmpsize.height));
                    parameters.setPictureSize(tmpsize.width, tmpsize.height);
                }
            } else {
                if ((engine != null) && (engine.cameraMode == 32) && (engine.subMode == 65537)
                        && ((engine.deviceId == 135170) || (engine.deviceId == 135175))) {
                    // preview
                    legacyPreview = false;
                } else {
                    // preview not avail
                    legacyPreview = true;
                }

                parameters.setJpegQuality(100);

                float previewRatio = 0;
                if ((previewWidth > 0) && (previewHeight > 0)) {
                    previewRatio = previewWidth / (float) previewHeight;
                }
                List<Camera.Size> choices = parameters.getSupportedPictureSizes();
                int wantedW = -1, wantedH = -1, wantedpx = -1;
                float wantedRatio = previewRatio;
                // For engine.morphoDevice 1 the engine may request a still size; when both
                // dimensions are set, their product becomes the pixel target and they also act as
                // minimum width and height.
                if ((1 == engine.morphoDevice)) {
                    // for tablet
                    wantedW = engine.GetInt32Parameter(MSCEngine.PrivateMorphoTabParam.MSC_STILL_W.getValue());
                    wantedH = engine.GetInt32Parameter(MSCEngine.PrivateMorphoTabParam.MSC_STILL_H.getValue());
                }
                if ((wantedW != -1) && (wantedH != -1)) {
                    wantedpx = wantedW * wantedH;
                    Log.i("TEST_RES_DPI", "Wantedres == " + wantedW + "x" + wantedH + "==" + wantedpx + " ratio=" + (wantedW / (float) wantedH) + " wanted ratio =" + previewRatio);
                }

                // In raw format the pixel target is the full raw frame at 4:3: 3264*2448 for
                // cameraMode 128, 4160*3120 for cameraMode 32 with deviceId 135175.
                if ((1 == engine.morphoDevice)
                        && ((engine.cameraMode == 128)
                        || ((engine.cameraMode == 32) && (engine.deviceId == 135175)))
                        && (currentFormat != null)) {
                    if (0 == currentFormat.compareTo("RAW")) {
                        if (engine.cameraMode == 128) {
                            final int F8MPixel = 3264 * 2448;
                            wantedpx = F8MPixel;
                            wantedRatio = 4f / 3f;
                        }

                        if ((engine.cameraMode == 32) &&
                                (engine.deviceId == 135175)) {
                            final int F13MPixel = 4160 * 3120;
                            wantedpx = F13MPixel;
                            wantedRatio = 4f / 3f;
                        }
                    }
                }

                // With no target derived above, a fixed default pixel count is used.
                if (wantedpx == -1) {
                    wantedpx = 7941312;
                }
                Camera.Size picselected = null;

                // The frame interval read here drives the legacy capture cycle; -1 keeps the
                // built-in interval.
                if (engine != null) {
                    // Retrieve the custom refresh rate
                    focusFrameRate = engine.GetInt32Parameter(MSCEngine.PrivateCommonParam.MSC_CAMERA_FOCUS_FRAMERATE.getValue());

                    // Retrieve the focus area
                    int tempLeft = engine.GetInt32Parameter(197384);
                    int tempTop = engine.GetInt32Parameter(197385);
                    int tempWidth = engine.GetInt32Parameter(197386);
                    int tempHeight = engine.GetInt32Parameter(197387);

                    // Check that the parameters are valid
                    if ((tempLeft != -1) && (tempTop != -1) && (tempWidth != -1) && (tempHeight != -1)) {
                        areaLeft = tempLeft;
                        areaTop = tempTop;
                        areaWidth = tempWidth;
                        areaHeight = tempHeight;
                    }

                    Log.i("TEST_RES_DPI", "SelectPicSize(" + wantedpx + "," + wantedRatio + "," + wantedW + "," + wantedH);
                    // This combination asks for at least 3264*2448 pixels at 4:3 regardless of
                    // format and requested size.
                    if (1 == engine.morphoDevice && 32 == engine.cameraMode && 135175 == engine.deviceId) {
                        picselected = selectPictureSize(parameters, 3264*2448, 4f / 3f, -1, -1);
                    } else {
                        picselected = selectPictureSize(parameters, wantedpx, wantedRatio, wantedW, wantedH);
                    }
                    Log.i("TEST_RES_DPI", "picselected == -1 " + picselected.width + " " + picselected.height + " ratio=" + ((float) picselected.width / (float) picselected.height));

                }
                parameters.setPictureSize(picselected.width, picselected.height);
                // Macro focus for cameraMode 4 and for cameraMode 32 with deviceId 135175, auto
                // focus for the other non-front cases.
                if ((engine.cameraMode == 4) ||
                            ((engine.cameraMode == 32) && (engine.deviceId == 135175))){
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
                }else {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                }
            }

            Log.e("MSC CU", "setFocusMode " + parameters.getFocusMode());
            // Areas are set after this apply because setFocusArea and setMeteringArea fetch and
            // apply their own parameters; setting them earlier would be overwritten by applying
            // this older object.
            applyParameters(camera, parameters);

            if(engine.cameraMode == 4){
                setFocusArea(meteringRect);
                setMeteringArea(meteringRect);
                parameters = getParameters(camera);
                try {
                    applyParameters(camera, parameters);
                } catch (Exception e) {
                }
            }
            if(engine.cameraMode == 2) {
                setFocusArea(focusRect);
                setMeteringArea(focusRect);
            }
            // Uses the engine-provided area loaded above for focus and metering, and turns ZSL on
            // for engine.morphoDevice 1.
            if((engine.cameraMode == 32) && (engine.deviceId == 135175)){
                Rect area = new Rect(areaLeft, areaTop, areaLeft + areaWidth, areaTop + areaHeight);
                setFocusArea(area);
                setMeteringArea(area);
                if(1 == engine.morphoDevice) {
                    setZsl(true);
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * param is an index in the device's compensation steps, clamped to its range, e.g. a range of
     * -12..12 turns 20 into 12. Equal min and max means the device has no compensation, and
     * nothing is applied.
     */
    void adjustExposureCompensation(int param) {
        try {
            Camera.Parameters parameters = getParameters(camera);
            int defaultCompensation = 0;
            int maxExpoCompensation = 0;
            int minExpoCompensation = 0;
            defaultCompensation = parameters.getExposureCompensation();
            maxExpoCompensation = parameters.getMaxExposureCompensation();
            minExpoCompensation = parameters.getMinExposureCompensation();

            if (minExpoCompensation == maxExpoCompensation) {
                Log.e("MSC", "setExposureCompensation not supported");
            } else {
                int expoCompensation = clamp(param, minExpoCompensation, maxExpoCompensation);
                Log.e("MSC", "adjustExposureCompensation offset=" + Integer.toString(param) + " => ExpoComp = " + Integer.toString(expoCompensation));
                parameters.setExposureCompensation(expoCompensation);
                applyParameters(camera, parameters);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void onFrameEvent(int msecs, int flag) {
    }

    /**
     * Stores the requested state even when the camera is closed or the lock unsupported, and sends
     * it only when it differs from the driver's current value. Synchronized with setTorch on lock;
     * always returns true.
     */
    boolean setExposureLock(boolean shouldLock) {
        Log.i("MSC", "setLockExposure " + String.valueOf(shouldLock));
        synchronized (lock) {
            exposureLocked = shouldLock;
            try {
                if (camera != null) {
                    Camera.Parameters parameters = getParameters(camera);
                    if (parameters != null && parameters.isAutoExposureLockSupported()
                            && parameters.getAutoExposureLock() != exposureLocked) {
                        parameters.setAutoExposureLock(exposureLocked);
                        applyParameters(camera, parameters);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    // function that converts an integer to hex
    String toHex(int dec) {
        // Uppercase hex without prefix or padding, e.g. 255 gives FF and 10 gives A.
        return Integer.toHexString(dec).toUpperCase();
    }

    /**
     * Called from previewCallback except for cameraMode 32, subMode 65537, deviceId 135175, and
     * draws only while engine.moveFlag is positive: the focus area for cameraMode 32 with subMode
     * 65537, the document overlay for cameraMode 16, the page overlay for cameraMode 256 or 64
     * with the record preset, and a fixed ±400 square for cameraMode 128.
     */
    void updateOverlays() {
        if ((engine.cameraMode == 32) && (engine.subMode == 65537) &&
                ((engine.deviceId == 135170) || (engine.deviceId == 135175))) {
            if (engine.moveFlag > 0) {
                // calculate the focus area
                Rect area = new Rect(areaLeft,
                        areaTop,
                        areaLeft + areaWidth,
                        areaTop + areaHeight);
                // modify the overlay
                engine.surfaceView.overlayView.drawFocusArea(area);
            }
        }

        if ((16 == engine.cameraMode) && (engine.previewType == MSCEngine.TypePreview.SURFACE)) {
            if (engine.moveFlag > 0) {
                engine.surfaceView.overlayView.refreshDocument();
            }
        }

        if ((256 == engine.cameraMode)
                || ((64 == engine.cameraMode) && (engine.subMode == MSCEngine.PrivateProfile.MSC_PRESET_RECORD.getValue()))) {
            if (engine.previewType == MSCEngine.TypePreview.SURFACE && engine.moveFlag > 0) {
                engine.surfaceView.overlayView.refreshPage();
            }
        }
        if (((engine.cameraMode == 128) && (engine.previewType == MSCEngine.TypePreview.SURFACE))) {
            if (engine.moveFlag > 0) {
                Rect area = new Rect(-400,
                        -400,
                        +400,
                        +400);
                // modify the overlay
                engine.surfaceView.overlayView.drawRect(area);
            }
        }
    }

    /**
     * Skips work when the cached state already matches. Up to 5 attempts each set the lock, apply,
     * wait through engine.waitMillis and read auto-exposure-lock back as a string; only a
     * mismatched read-back retries, and an exception ends the loop after printing. exposureLocked
     * is updated before the read-back is checked.
     */
    void lockExposureWithRetry(boolean shouldLock) {
        int retryCount = 5;
        String shouldLockStr = shouldLock ? "true" : "false";
        String exposureLockStr = "auto-exposure-lock";
        if (exposureLocked == shouldLock) {
            return;
        }
        while (retryCount-- > 0) {
            try {
                Camera.Parameters parameters = getParameters(camera);
                parameters.setAutoExposureLock(shouldLock);
                applyParameters(camera, parameters);
                exposureLocked = shouldLock;
                engine.waitMillis("setLockExposure_loop", -1);
                String value = getParameters(camera).get(exposureLockStr);
                if(!value.equals(shouldLockStr)) {
                    continue;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        }
    }

    // function that reads a register value
    String formatRegisterKey(int reg) {
        // Builds _REGxVALUE in uppercase hex, e.g. register 0x1A holding 255 gives _1AxFF; each
        // call costs two parameter round trips in readRegister.
        int value = readRegister(reg);
        return "_" + toHex(reg)
                + "x" + toHex(value);
    }

    /**
     * ZSL is a raw parameters key; a driver that rejects it only causes a printed error.
     */
    void setZsl(boolean enabled){
        String zslStr = "on";
        if(!enabled){
            zslStr = "off";
        }
        try {
            Camera.Parameters parameters = getParameters(camera);
            parameters.set("zsl", zslStr);
            applyParameters(camera, parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any failure reading the camera info counts as not front.
     */
    boolean isFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(cameraId, info);
        } catch (Exception e) {
            return false;
        }
        return (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    boolean isBackCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(cameraId, info);
        } catch (Exception e) {
            return false;
        }
        return (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    /**
     * Applies displayOrientation as computed by updateOrientation; failures are ignored.
     */
    void applyDisplayOrientation() {
        try {
            camera.setDisplayOrientation(displayOrientation);
        } catch (Exception e) {
        }
    }

    /**
     * Maps document image type codes 1 to 6 to their names; any other code gives UNKNOWN.
     */
    public String getImageType(int imageType) {
        switch (imageType) {
            case 1:
                return "MSC_DOC_IMAGE_TYPE_VIS";
            case 2:
                return "MSC_DOC_IMAGE_TYPE_UV";
            case 3:
                return "MSC_DOC_IMAGE_TYPE_UV_OFF";
            case 4:
                return "MSC_DOC_IMAGE_TYPE_REG_FIRST";
            case 5:
                return "MSC_DOC_IMAGE_TYPE_REG_UV";
            case 6:
                return "MSC_DOC_IMAGE_TYPE_REG_OFF";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * displayOrientation takes computeDisplayRotation's value; for non-front cameras
     * sensorRotation is its complement (360 - r) % 360, e.g. 90 gives 270 and 0 gives 0, while
     * front cameras keep r and are marked mirrored. If anything fails, mirrored with rotation 0 is
     * assumed.
     */
    void updateOrientation() {
        try {
            int rotation = computeDisplayRotation();
            // -> get camera info
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            displayOrientation = rotation;
            // process the rotation
            if (info.facing != Camera.CameraInfo.CAMERA_FACING_FRONT) {
                rotation = (360 - rotation) % 360;
                mirrored = false;
            } else {
                mirrored = true;
            }
            sensorRotation = rotation;
        } catch (Exception e) {
            mirrored = true;
            sensorRotation = 0;
        }
    }

    /**
     * Combines the sensor mounting angle with the display rotation. Back: (orientation - degrees +
     * 360) % 360, e.g. 90 and 90 give 0. Front: (orientation + degrees) % 360, then mirrored by
     * (360 - x) % 360, e.g. 270 and 0 give 270, then 90. Returns 0 if the camera info cannot be
     * read; engine.context must be an Activity.
     */
    int computeDisplayRotation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(cameraId, info);
        } catch (Exception e) {
            return 0;
        }
        int rotation = ((Activity) engine.context).getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            degrees = (info.orientation + degrees) % 360;
            degrees = (360 - degrees) % 360;  // compensate the mirror
        } else {  // back-facing
            degrees = (info.orientation - degrees + 360) % 360;
        }
        return degrees;
    }

    /**
     * Restarts the preview of an already configured camera, as after a still capture; returns
     * -1000 if none is open. The torch is switched off and on so it is applied again after the
     * restart, and focusBusy is cleared so the legacy cycle can start again.
     */
    int startPreview() {
        if (camera == null) {
            return -1000;
        }
        camera.startPreview();

        if (torchEnabled) {
            setTorch(false);
            setTorch(true);
        }
        focusBusy = false;
        return 0;
    }

    /**
     * Null unless the engine previews on a SURFACE and has a surfaceView.
     */
    SurfaceHolder getPreviewHolder() {
        if (engine != null && engine.previewType == MSCEngine.TypePreview.SURFACE && engine.surfaceView != null) {
            return engine.surfaceView.getCameraPreview().getHolder();
        }
        return null;
    }

    /**
     * Full (re)start: release and reopen cameraId, register the frame path, attach the texture or
     * holder, choose preview size, format and frame rate, apply, start the preview, then restore
     * torch and flash and run applyFocusStrategy before marking the engine's preview STARTED.
     * Returns -1000 when the camera cannot be opened or the texture cannot be attached, 0
     * otherwise.
     */
    int prepareAndStartPreview() {
        SurfaceHolder holder = getPreviewHolder();
        focusBusy = false;
        // open the selected camera
        releaseCamera();
        openCamera(cameraId);
        if (null == camera) {
            return -1000;
        }
        // set the capture frame callback
        if (engine.fnMode) {
            // In fnMode no Java preview callback is set; the native callback from
            // setNativeCallback is registered instead, with two buffers queued once per opened
            // camera.
            if(bufferAllocated == false) {
                camera.addCallbackBuffer(new byte[3110400]);
                camera.addCallbackBuffer(new byte[3110400]);
                bufferAllocated = true;
            }
            setNativeCallback(true);
        }
        else {
            // Eleven buffers are queued before frames start; previewCallback adds one more after
            // each frame.
            if (multiBuffer) {
                camera.addCallbackBuffer(new byte[3110400]);
                camera.addCallbackBuffer(new byte[3110400]);
                camera.addCallbackBuffer(new byte[3110400]);
                camera.addCallbackBuffer(new byte[3110400]);
                camera.addCallbackBuffer(new byte[3110400]);
                camera.addCallbackBuffer(new byte[3110400]);
                camera.addCallbackBuffer(new byte[3110400]);
                camera.addCallbackBuffer(new byte[3110400]);
                camera.addCallbackBuffer(new byte[3110400]);
                camera.addCallbackBuffer(new byte[3110400]);
                camera.addCallbackBuffer(new byte[3110400]);
                camera.setPreviewCallbackWithBuffer(previewCallback);
            } else {
                camera.setPreviewCallback(previewCallback);
            }
        }
        // determine if a surfaceTexture should be used
        if (engine.previewType == MSCEngine.TypePreview.TEXTURE) {
            // setup the surface texture
            if (surfaceTexture == null) {
                // A texture created here is marked owned so releaseCamera drops it; an existing
                // texture is reused.
                surfaceTexture = new SurfaceTexture(1);
                ownsTexture = true;
            }
            try {
                camera.setPreviewTexture(surfaceTexture);
            } catch (IOException ex) {
                ex.printStackTrace();
                return -1000;
            }
        } else {
            // setup the preview holder
            if (holder != null) {
                // A holder failure is only logged, so the preview may start without a display.
                try {
                    camera.setPreviewDisplay(holder);

                    // set the preview display to the CameraPreview
                    engine.surfaceView.cameraPreview.setSurfaceHolder(holder);
                    // reset the overlay
                    engine.surfaceView.clearOverlay();
                } catch (Exception exc) {
                    Log.e("MSC", exc.toString());
                }
            }
        }
        if (engine.cameraMode == 32 && engine.deviceId == 135175) {
            logWhiteBalanceModes();
        }

        int fps;
        Camera.Parameters parameters;
        try {
            // getParameters throws NullPointerException if camera became null; one reopen is tried
            // before giving up with -1000.
            parameters = getParameters(camera);
        } catch (NullPointerException exc) {
            openCamera(cameraId);
            if (null == camera) {
                return -1000;
            }
            parameters = getParameters(camera);
        }
        if (parameters.getMaxNumDetectedFaces() > 0) {
            facesSupported = true;
        }

        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        // Picks the largest supported preview size not above IDEAL_SIZE: 1920*1080, 1280*720 in
        // cameraMode 2, and 1280*720 for cameraId 13. Example: with 1920x1080, 1280x720 and
        // 640x480 and a 1280*720 cap, 1280x720 wins. If none fits, the first listed size is used.
        int MAX_SIZE = 1920*1080;
        if (engine != null && engine.cameraMode == 2) {
            MAX_SIZE = 1280*720;
        }
        int IDEAL_SIZE = MAX_SIZE;
        if (cameraId == 13) {
            IDEAL_SIZE = 1280*720;
        }
        int usedIndex = 0;
        int usedSize = 0;
        for (int i = 0 ; i < previewSizes.size() ; i++) {
            int width = previewSizes.get(i).width;
            int height = previewSizes.get(i).height;
            int currentSize = width * height;
            if ((currentSize <= IDEAL_SIZE) && (currentSize > usedSize)) {
                usedSize = currentSize;
                usedIndex = i;
            }
        }

        Camera.Size bestSize = previewSizes.get(usedIndex);
        previewWidth = bestSize.width;
        previewHeight = bestSize.height;

        // fnMode overrides the chosen size with 1080x1920 and the frame rate with the engine's
        // custom value, and resolves the exposure reflection that setSensitivity needs below.
        if (engine.fnMode) {
            fps = engine.GetInt32Parameter(MSCEngine.PrivateCustomParam.MSC_CUSTOM_FPS.getValue());

            previewWidth = 1080;
            previewHeight = 1920;

            Log.e("MSC", String.format("MSC fps=%d", fps));
            parameters.setPreviewFrameRate(fps);

            if(expControlMethod == null){
                initReflectionMethods();
            }
        }

        // cameraModes 64 and 2 force 15 fps, set after the fnMode value and replacing it.
        if (engine.cameraMode == 64 || engine.cameraMode == 2) {
            parameters.setPreviewFrameRate(15);
        }
        parameters.setPreviewSize(previewWidth, previewHeight);

        // engine.morphoDevice 1 in cameraMode 1 gets a vendor preview format, 10 fps and locked
        // auto exposure, and resolves setSensorParams for the register writes in
        // setParameterValue.
        if ((engine.cameraMode == 1) && (1 == engine.morphoDevice)) {
            parameters.set("preview-format", "nv12-venus");
            parameters.setPreviewFormat(ImageFormat.NV21);
            parameters.set("preview-frame-rate", 10);
            parameters.setAutoExposureLock(true);

            if (setSensorParamsMethod == null) {
                initMorphoTabletteMethods();
            }
        }
        // -> defined the preview format
        if (!engine.fnMode) {
            parameters.setPreviewFormat(ImageFormat.NV21);
        }

        try {
            // A rejected parameter set is only printed; the preview still starts.
            applyParameters(camera, parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // cameraId 13 gets fixed image and pulse settings as raw keys after the main apply; they
        // go through setParameterValue, which drops them in fnMode and in the engine.morphoDevice
        // 1, cameraMode 1 case.
        if (cameraId == 13) {
            setParameterValue("contrast", 0);
            setParameterValue("sharpness", 0);
            setParameterValue("saturation", 0);
            setParameterValue("brightness", 0);

            final int gainGoal = 2;
            final int pulseWidth = 160;
            final int pulseDelay = 0;
            final int sleepTime = 8;
            final int currentDac = 500;

            setParameterValue("gain", gainGoal);
            setParameterValue("pulse-width", pulseWidth);
            setParameterValue("pulse-delay", pulseDelay);
            setParameterValue("shutterspeed", sleepTime);

            setParameterValue("dac", currentDac);
        }
        camera.startPreview();
        // Sent after the preview starts, with the same custom fps read above.
        if(engine.fnMode) {
            setSensitivity(engine.GetInt32Parameter(MSCEngine.PrivateCustomParam.MSC_CUSTOM_FPS.getValue()));
        }

        // Torch and flash share the driver's flash mode, so flash-on or off is applied only when
        // the torch is off, since applying it would replace the torch mode.
        setTorch(torchEnabled);
        setFlashEnabled(flashEnabled);

        if (!torchEnabled) {
            applyFlashMode();
        }
        applyFocusStrategy();
        // notify the host
        engine.previewState = MSCEngine.StatePreview.STARTED;

        return 0;
    }

    /**
     * Sets FLASH_MODE_ON or OFF when the driver reports a flash mode; returns true in every case,
     * including errors.
     */
    boolean applyFlashMode() {
        try {
            if (camera != null) {
                Camera.Parameters parameters = getParameters(camera);
                if (parameters != null && parameters.getFlashMode() != null) {
                    parameters.setFlashMode(flashEnabled ?
                            Camera.Parameters.FLASH_MODE_ON
                            : Camera.Parameters.FLASH_MODE_OFF);
                    applyParameters(camera, parameters);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Unregisters the frame path before stopping, resets the per-open flags, and in finally always
     * nulls camera and drops an owned texture, even if stopping failed.
     */
    void releaseCamera() {
        try {
            if (camera != null) {
                if (engine.fnMode) {
                    setNativeCallback(false);
                } else {
                    camera.setPreviewCallback(null);
                }
                camera.stopPreview();
                camera.release();
            }
            bufferAllocated = false;
            expControlInit = false;
        } catch (Exception e) {
        } finally {
            camera = null;
            if (ownsTexture) {
                surfaceTexture = null;
                ownsTexture = false;
            }
        }
    }

    boolean isCameraOpen() {
        return camera != null;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

    }

    /**
     * Starts a one-shot autofocus with no callback unless a continuous focus mode is active.
     */
    void triggerAutoFocus() {
        if (camera != null) {
            Camera.Parameters parameters = getParameters(camera);
            String mode = parameters.getFocusMode();
            if (!mode.equalsIgnoreCase(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) &&
                    !mode.equalsIgnoreCase(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                camera.autoFocus(null);
            }
        }
    }

    /**
     * Collects the exposure compensation range and step and builds a comma-separated list of white
     * balance modes in locals.
     */
    void logWhiteBalanceModes() {
        Camera.Parameters parameters = getParameters(camera);
        int min = parameters.getMinExposureCompensation();
        int max = parameters.getMaxExposureCompensation();
        int step = (int) parameters.getExposureCompensationStep();
        List<String> wbModes = parameters.getSupportedWhiteBalance();
        String list = "";
        for (String str : wbModes) {
            list += str + ", ";
        }
    }

    /**
     * Blocks the caller on a semaphore until the picture callback runs, so it must not be called
     * on the thread whose looper delivers camera callbacks. The callback parses EXIF, publishes
     * aperture, ISO and exposure time in milliseconds or marks the info unavailable, and restarts
     * the preview before releasing the caller.
     */
    void takePictureSync() {
        final CameraUtils owner = this;
        final Semaphore bSem = new Semaphore(0);

        camera.takePicture(
                null,
                null,
                new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {

                        Exif exif = new Exif(owner);
                        exif.parse(data);

                        if (exif.exposureTime != -1) {
                            engine.SetDoubleParameter(MSCEngine.PrivateCommonParam.MSC_CAMERA_INFO_APERTURE.getValue(), exif.aperture);
                            engine.SetDoubleParameter(MSCEngine.PrivateCommonParam.MSC_CAMERA_INFO_SENSIBILITY.getValue(), exif.iso);
                            // EXIF exposure time is in seconds, so 1/60 becomes about 16.67 ms.
                            engine.SetDoubleParameter(MSCEngine.PrivateCommonParam.MSC_CAMERA_INFO_EXPOSURE_TIME.getValue(), exif.exposureTime * 1000.0);
                            engine.SetInt32Parameter(MSCEngine.PrivateCommonParam.MSC_CAMERA_INFO_AVAILABLE.getValue(), 1);
                        } else {
                            engine.SetInt32Parameter(MSCEngine.PrivateCommonParam.MSC_CAMERA_INFO_AVAILABLE.getValue(), 0);
                        }

                        engine.cameraUtils.startPreview();
                        bSem.release();
                    }
                });

        try {
            bSem.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * Two round trips: writes address, sensor id and read flag 1, applies them, then reads the
     * value from the set-sensor-params key of freshly fetched parameters.
     */
    public int readRegister(int reg) {
        Camera.Parameters cameraparameters = null;
        cameraparameters = getParameters(camera);

        cameraparameters.set("set-sensor-params-addr", reg);
        cameraparameters.set("set-sensor-id", cameraId);
        cameraparameters.set("set-sensor-params-readorwrite", 1);

        applyParameters(camera, cameraparameters);

        cameraparameters = null;
        cameraparameters = getParameters(camera);

        final int regVal = cameraparameters.getInt("set-sensor-params");

        return regVal;
    }

    // function that reads registers of the camera's sensor
    public void readRegisters() {
        // Produces one string: the _202x and _204x values, then dump followed by a _REGxVALUE
        // entry per listed register, then _sleep= with the engine's MSC_MOVE_SLEEP value; the
        // result is stored in MSC_MOVE_INFO.
        Camera.Parameters cameraparameters = getParameters(camera);
        String string = cameraparameters.get("zsl");
        String expLockStr = cameraparameters.get("auto-exposure-lock");
        String regInfo = "";
        regInfo += "_202x" + toHex(readRegister(reg202));
        regInfo += "_204x" + toHex(readRegister(reg204));

        regInfo += "dump";
        regInfo += formatRegisterKey(0x40000080);
        regInfo += formatRegisterKey(0x40000084);
        regInfo += formatRegisterKey(0x40000086);

        regInfo += formatRegisterKey(0x40000200);
        regInfo += formatRegisterKey(0x40000202);
        regInfo += formatRegisterKey(0x40000204);
        regInfo += formatRegisterKey(0x40000206);
        regInfo += formatRegisterKey(0x40000208);
        regInfo += formatRegisterKey(0x4000020A);
        regInfo += formatRegisterKey(0x4000020C);
        regInfo += formatRegisterKey(0x4000020E);
        regInfo += formatRegisterKey(0x40000210);
        regInfo += formatRegisterKey(0x40000212);
        regInfo += formatRegisterKey(0x40000214);
        regInfo += formatRegisterKey(0x4000021C);
        regInfo += formatRegisterKey(0x4000021E);

        regInfo += formatRegisterKey(0x40000300);
        regInfo += formatRegisterKey(0x40000306);
        regInfo += formatRegisterKey(0x40000308);
        regInfo += formatRegisterKey(0x4000030A);
        regInfo += formatRegisterKey(0x4000030C);
        regInfo += formatRegisterKey(0x4000030E);

        regInfo += formatRegisterKey(0x40000340);
        regInfo += formatRegisterKey(0x40000342);

        regInfo += formatRegisterKey(0x40000B00);
        regInfo += formatRegisterKey(0x40000B01);
        regInfo += formatRegisterKey(0x40000B04);
        regInfo += formatRegisterKey(0x40000B05);
        regInfo += formatRegisterKey(0x40000B08);

        regInfo += formatRegisterKey(0x40003076);

        regInfo += "_sleep=" + Integer.toString(engine.GetInt32Parameter(MSCEngine.PrivateMorphoTabParam.MSC_MOVE_SLEEP.getValue()));

        engine.SetStringParameter(MSCEngine.PrivateMorphoTabParam.MSC_MOVE_INFO.getValue(), regInfo);
    }

    int getPreviewWidth() {
        return previewWidth;
    }

    int getPreviewHeight() {
        return previewHeight;
    }

    public void writeRegister(int reg, int value) {
        Camera.Parameters cparameters = getParameters(camera);

        // Same keys as readRegister with read flag 0 and the value included; one apply performs
        // the write.
        cparameters.set("set-sensor-params-addr", reg);
        cparameters.set("set-sensor-params", value);
        cparameters.set("set-sensor-id", cameraId);
        cparameters.set("set-sensor-params-readorwrite", 0);

        applyParameters(camera, cparameters);
        cparameters = null;
    }

    public void writeRegisters(String mode) {
        // Acts only for cameraMode 32 with deviceId 135175. DEBUG writes the engine's exposure and
        // gain register values, AUTO replays value202 and value204, and -1 skips a register. It
        // then waits through engine.waitMillis, also when mode matches neither.
        if ((32 == engine.cameraMode) && (135175 == engine.deviceId)) {
            if (mode.equals("DEBUG")) {
                int value;

                value = engine.GetInt32Parameter(MSCEngine.PrivateMorphoTabParam.MSC_MOVE_REG_EXPO.getValue());
                if (value != -1) {
                    writeRegister(reg202, value);
                }
                value = engine.GetInt32Parameter(MSCEngine.PrivateMorphoTabParam.MSC_MOVE_REG_GAIN.getValue());
                if (value != -1) {
                    writeRegister(reg204, value);
                }
            } else if (mode.equals("AUTO")) {
                // here we choose the previous registers
                if (value202!=-1) {
                    writeRegister(reg202, value202);
                }

                if (value204!=-1) {
                    writeRegister(reg204, value204);
                }
            }

            engine.waitMillis("writeRegisters", -1);
        }
    }

    /**
     * Register values replayed by writeRegisters in AUTO mode; -1 means none stored.
     */
    public int value202 = -1;
    public int value204 = -1;

    float sensorReadingA[] = new float[3];
    float sensorReadingB[] = new float[3];
    float sensorReadingC[] = new float[3];
    float sensorReadingD[] = new float[3];

    /**
     * Delivers a captured still off the UI thread. Its mode test covers exactly the cases where
     * captureStill filled stillImage, so the remaining cases push jpegData instead. onPostExecute
     * then restarts the preview on the UI thread.
     */
    static class AsyncWait extends AsyncTask<Integer, Integer, Integer> {
        final CameraUtils owner;

        AsyncWait(CameraUtils owner) {
            super();
            this.owner = owner;
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            if (((owner.engine.cameraMode == 32)
                    && (owner.engine.subMode == 65537)
                    && (owner.engine.deviceId == 135170))
                    || ((owner.engine.cameraMode == 128)
                    && (owner.engine.subMode == 65537))
                    || ((owner.engine.cameraMode == 32) && (owner.engine.deviceId == 135175))) {
                // stillImage is nulled after delivery so the buffer can be garbage collected.
                owner.engine.onPreviewFrame(owner.stillImage, owner.imageWidth, owner.imageHeight, owner.imageFormat, true);

                // release data
                owner.stillImage = null;

                if ((owner.engine.cameraMode == 128)
                        && (owner.engine.subMode == 65537)) {
                    owner.stillReady = true;
                }
            }  else {
                owner.engine.pushImageBuffer(owner.jpegData, owner.jpegLength);
            }
            return 0;
        }

        /**
         * Restarts the preview only when the engine has a surfaceView and the mode is not
         * cameraMode 32 with deviceId 135175.
         */
        protected void onPostWork(Integer result) {
            // (re)start the preview
            if (owner.engine.surfaceView != null &&
                    !(owner.engine.cameraMode == 32 && owner.engine.deviceId == 135175)) {
                owner.engine.cameraUtils.startPreview();
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Integer result) {
            onPostWork(result);
        }
    }

    /**
     * Reads the exposure time, ISO and aperture from the EXIF block of a JPEG image.
     */
    public static class Exif {
        final CameraUtils owner;
        /**
         * Each stays -1 until parse finds its tag; takePictureSync treats an exposureTime of -1 as
         * no camera info.
         */
        double exposureTime;
        double iso;
        double aperture;

        public Exif(CameraUtils owner) {
            this.owner = owner;
            exposureTime = -1;
            iso = -1;
            aperture = -1;
        }

        /**
         * Parses the exif block and fills the attributes of the object
         *
         * @param data the byte array of the image.
         * @return always 0
         */
        public int parse(byte data[]) {
            if (null == data) {
                return 0;
            }

            String errorMsg = null;
            // The first loop walks JPEG markers: each is 0xFF plus a code, padding 0xFF bytes are
            // skipped, and standalone codes D8 and 01 have no length. Other segments carry a
            // 2-byte big-endian length that counts itself, so pos + len jumps to the next marker.
            // The scan stops at the first byte that is not 0xFF, at D9 or DA, or at an APP1
            // segment holding the Exif header.
            int pos = 0;

            int exifDataLen = 0;

            // look for EXIF marker in data
            while ((pos + 3) < data.length) {
                int val8 = (int) data[pos++] & 0xFF;
                if (val8 != 0xFF) {
                    break;
                }
                val8 = (int) data[pos++] & 0xFF;
                if (val8 == 0xFF) {
                    // skip adjacent 0xffs
                    pos--;
                    continue;
                }
                if ((val8 == 0xD8) || (val8 == 0x01)) {
                    continue;
                }
                if ((val8 == 0xD9) || (val8 == 0xDA)) { // EOI or SOS
                    break;
                }
                int len = readUnsigned(data, pos, 2, false);
                if ((len < 2) || ((pos + len) > data.length)) {
                    errorMsg = "Invalid length";
                    break;
                }
                if (val8 == 0xE1) {       // EXIF data
                    if (len >= 8) {
                        if (readUnsigned(data, pos + 2, 4, false) == 0x45786966 /* Exif (ascii chars) */) {
                            if (readUnsigned(data, pos + 6, 2, false) == 0) {
                                // pos skips the length, the four Exif bytes and two zeros, landing
                                // on the TIFF header; e.g. a segment length of 1000 leaves 992
                                // bytes of TIFF data.
                                exifDataLen = len - 8;
                                pos = pos + 8;
                                break;
                            }
                        }
                    }
                }
                pos += len; // skip this header
            }

            // Needs more than the 8-byte TIFF header to hold any entries.
            if ((errorMsg == null) && (exifDataLen > 8)) {
                // look for byte order mark (BOM)
                int val16 = readUnsigned(data, pos, 4, false);
                // The first four TIFF bytes select little or big endian; every later read uses le.
                if ((val16 != 0x49492A00) && (val16 != 0x4D4D002A)) {
                    errorMsg = "Invalid byte order";
                } else {
                    boolean le = (val16 == 0x49492A00); // little endian
                    // offset of the first IFD entry, past its entry count
                    int ifdStart = readUnsigned(data, pos + 4, 4, le) + 2;

                    // ifdStart is the first IFD offset from the TIFF start plus 2 for its entry
                    // count; the smallest legal offset, 8, gives 10. Offsets are TIFF-relative,
                    // hence the + pos on every pointer below.
                    if ((ifdStart < 10) || (ifdStart > exifDataLen)) {
                        errorMsg = "Invalid offset";
                    } else {
                        int entry = pos + ifdStart;
                        int remaining = exifDataLen - ifdStart;
                        int nTable = readUnsigned(data, entry - 2, 2, le);

                        // Each IFD entry is 12 bytes: tag, type, count and a 4-byte value or
                        // offset at entry + 8. remaining bounds the walk to exifDataLen.
                        while ((nTable > 0) && (remaining >= 12)) {
                            int tableType = readUnsigned(data, entry, 2, le);
                            if (tableType == 0x829A) { // exposure time
                                int sh = readUnsigned(data, entry + 8, 4, le) + pos;
                                // Rationals are two 4-byte integers at the offset; e.g. 1/60 gives
                                // about 0.0167. A zero denominator yields Infinity or NaN rather
                                // than an exception, since the division is in double.
                                exposureTime = (double) readUnsigned(data, sh, 4, le) / (double) readUnsigned(data, sh + 4, 4, le);
                            } else if (tableType == 0x9202) { // aperture
                                int sh = readUnsigned(data, entry + 8, 4, le) + pos;
                                aperture = (double) readUnsigned(data, sh, 4, le) / (double) readUnsigned(data, sh + 4, 4, le);
                            } else if (tableType == 0x8827) { // ISO
                                // ISO is a short stored in the first two bytes of the value field,
                                // which is where TIFF puts it in both byte orders.
                                iso = readUnsigned(data, entry + 8, 2, le);
                            }
                            // The sub-IFD pointer moves the walk to that table and reloads its
                            // count without decrementing; entries of the current table after the
                            // pointer are not visited. remaining shrinks by the jump distance plus
                            // the 2-byte count.
                            if (tableType == 0x8769) { // EXIF sub-IFD
                                int sh = readUnsigned(data, entry + 8, 4, le) + pos;
                                remaining -= (sh - entry) + 2;
                                if (remaining > 0) {
                                    // continue with the entries of the sub-IFD
                                    entry = sh + 2;
                                    nTable = readUnsigned(data, entry - 2, 2, le);
                                    continue;
                                }
                            } else {
                                entry += 12;
                                remaining -= 12;
                            }
                            nTable--;
                        }
                    }
                }
            }

            // Errors are only logged; fields not found keep -1.
            if (errorMsg != null) {
                Log.e("EXIF", errorMsg);
            }
            return 0;
        }
    }
}
