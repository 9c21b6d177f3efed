/*
 * Singleton bridge between Java and the native MSC library. The public methods pass the native
 * handle mscHandle into native calls for parameters, callbacks and events. The Trigger_* methods
 * drive the camera side: each one returns a nonzero incoming code unchanged and otherwise checks
 * state and runs a task, usually through runMaybeOnUi with the caller waiting for the result. The
 * first preview start chooses between a surface view and a SurfaceTexture and registers the Java
 * callbacks. The task and callback classes read and change the engine's state fields and its
 * cameraUtils directly, so most camera work needs a successful Init first.
 */
package morpho.urt.msc.mscengine;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import morpho.urt.msc.models.MSCCallback;
import morpho.urt.msc.models.MSCInfo;
import morpho.urt.msc.models.MSCLogCallback;
import morpho.urt.msc.models.RTBuffer;
import morpho.urt.msc.models.RTImage;

/**
 * MSCのSDKアクセスクラス(Androidのみ対応)
 *
 */
public class MSCEngine
{
    /** MSCのJavaAPIバージョン */
    public static final int MSC_JAVA_API_VERSION = 10;
    /**
     * Set only after the shared C++ runtime has loaded, so later Init calls skip loading it. If
     * loading fails it stays false, and the next Init tries again.
     */
    private static boolean gnustlLoaded = false;
    private static MSCEngine singleInstance = null;
    final int mode = 1;
    MorphoSurfaceView surfaceView = null;
    final int initialState = 0;
    final int maxState = 3;
    private int pendingCount = 0;
    /**
     * Signal ids that Trigger_Start_Preview uses when it registers the Java callbacks, for example
     * callbackIdW for SurfaceCaptureCallback and callbackIdD for FocusCallback.
     */
    private int callbackIdU = 134283265;
    private int callbackIdV = 134283266;
    private int callbackIdW = 134287361;
    private int callbackIdX = 134291457;
    private int callbackIdY = 134291458;
    private int callbackIdZ = 134291459;
    private int callbackIdA = 134295553;
    private int callbackIdB = 134295554;
    private int callbackIdC = 134311937;
    private int callbackIdD = 134316033;
    private int callbackIdE = 134320129;
    private int callbackIdF = 134320130;
    private int callbackIdG = 134320131;
    MSCEngine.State state = MSCEngine.State.NONE;
    MSCEngine.TypePreview previewType = MSCEngine.TypePreview.UNKNOWN;
    MSCEngine.StatePreview previewState = MSCEngine.StatePreview.STOPPED;
    /**
     * cameraMode, subMode and deviceId are copied in Init and decide which branches the tasks and
     * callbacks take.
     */
    int cameraMode = 0;
    int subMode = 0;
    int deviceId = 0;
    boolean enabledFlag = false;
    /**
     * Either 0 or 1 after updateMoveFlag. SurfaceFrameCallback and SurfacePreviewCallback only
     * draw when it is 1.
     */
    int moveFlag = 0;
    int frameIndex = 0;
    /**
     * Set to 1 in Init when Build.DEVICE matches one of three names. PictureFormatCallback chooses
     * the picture format only when it is 1.
     */
    int morphoDevice = 0;
    Context context = null;
    /**
     * Created by a successful Init, replaced by RecreateCameraTask and set to null by
     * StopCallbackTask. Many methods use it without a null check.
     */
    CameraUtils cameraUtils = null;
    /**
     * When true, preview frames go to the FN native callback, and the FN_* camera parameters are
     * set when the preview starts and stops.
     */
    boolean fnMode = false;
    MSCLogCallback logCallback = null;
    /**
     * LED controller whose methods are called by reflection. While it is null, setVisUvLed does
     * nothing.
     */
    private Object ledController = null;
    public Object mcp2221 = null;
    private Constructor ledControllerCtor = null;
    private Constructor ledEnumCtor = null;
    private Object ledEnumValue = null;
    private Method ledSetMethod = null;
    private Method ledGetMethod = null;
    private Method ledReadMethod = null;
    private Method ledWriteMethod = null;
    private Method ledPowerMethod = null;
    private Method ledModeMethod = null;
    private Method ledResetMethod = null;
    private BroadcastReceiver receiver = null;
    private Class ledEnumClass = null;
    long lastCaptureTime = 0L;
    long startTime = 0L;
    /**
     * Native handle passed to every native instance call. It is written by setMSCHandle and
     * cleared to 0 by StopCallbackTask.
     */
    long mscHandle = 0L;
    /**
     * Guards previewPixels while PreviewFrameCallback fills it and PreviewRunnable draws it. Both
     * sides use tryLock, so if the lock is busy that frame or that draw is dropped rather than
     * waited for.
     */
    final Lock previewLock = new ReentrantLock();
    /**
     * Opaque grey ARGB pixels of the latest preview image, width times height entries.
     */
    int[] previewPixels = null;

    /**
     * MSCEngineクラスのシングルトンインスタンスを取得する。
     * @return シングルトンインスタンス
     */
    public static MSCEngine getInstance()
    {
        // Created lazily. The second null check inside the class lock stops two threads that both
        // saw null from creating two instances.
        if(singleInstance == null)
        {
            synchronized(MSCEngine.class)
            {
                if(singleInstance == null)
                {
                    singleInstance = new MSCEngine();
                }
            }
        }
        return singleInstance;
    }

    /**
     * アライアンスアプリケーションの情報を取得する。
     * @param allianceId アライアンスID
     * @param maj アプリケーションのメジャーバージョン
     * @param min アプリケーションのマイナーバージョン
     * @return バージョン情報
     */
    public static MSCInfo getMSCAplliVersion(int allianceId, int maj, int min)
    {
        return MSCAppliVersion(allianceId, maj, min);
    }

    static private native MSCInfo MSCAppliVersion(int allianceId, int maj, int min);

    /**
     * MSCのバージョンを取得する。
     * @return バージョン情報
     */
    static public MSCInfo getMSCVersion()
    {
        return MSCVersion();
    }

    static private native MSCInfo MSCVersion();

    public static void ARGB8888toY800(final byte[] y800, Bitmap bitmap)
    {
        MSCARGB8888toY800(y800, bitmap);
    }

    public static void Y800toARGB8888(final byte[] y800, Bitmap bitmap)
    {
        MSCY800toARGB8888(y800, bitmap);
    }

    public static void RGB565toY800(final byte[] rgb565, Bitmap bitmap)
    {
        MSCRGB565toY800(rgb565, bitmap);
    }

    public static void convertImage(byte[] image, int depth, Bitmap bitmap)
    {
        MSCconvertImage(image, depth, bitmap);
    }

    static private native void MSCARGB8888toY800(byte[] y800, Bitmap bitmap);

    static private native void MSCY800toARGB8888(byte[] y800, Bitmap bitmap);

    static private native void MSCRGB565toY800(byte[] y800, Bitmap bitmap);

    private void setMSCHandle(long value)
    {
        mscHandle = value;
    }

    private int registerInternalCallback(int signal, MSCCallback callback)
    {
        return MSCInternalRegisterCallback(mscHandle, signal, callback);
    }

    /**
     * SignalType に関連付けられたコールバック関数を登録する。
     * @param signal コールバックの種類
     * @param callback コールバック関数
     * @return 処理結果
     */
    public int RegisterCallback(int signal, MSCCallback callback)
    {
        return MSCRegisterCallback(mscHandle, signal, callback);
    }

    /**
     * If trigger is true, the job is posted to the UI thread of the activity that owns
     * surfaceView, so surfaceView must be set and its context must be an Activity. Otherwise, if
     * trigger2 is true, the job runs on a new thread, and if both are false it runs inline. With
     * waitCompletion the caller blocks in waitJob and gets the job's return value; without it the
     * method returns 0 at once. If the caller is already on the UI thread, runOnUiThread runs the
     * job immediately, so waiting does not block.
     */
    final int runMaybeOnUi(boolean trigger, boolean trigger2,  boolean waitCompletion, MSCEngine.IntRunnable callback)
    {
        if (trigger)
        {
            MSCEngine.UIReturnJob ux =  new MSCEngine.UIReturnJob(this, callback);
            Activity activity = (Activity) surfaceView.getContext();
            activity.runOnUiThread(ux);
            if (waitCompletion) {
                return ux.waitJob();
            }
            return 0;
        }
        if (trigger2)
        {
            MSCEngine.UIReturnJob ux =  new MSCEngine.UIReturnJob(this, callback);
            Thread thread = new Thread(ux);
            thread.start();
            if (waitCompletion) {
                return ux.waitJob();
            }
            return 0;
        }
        return callback.run();
    }

    /**
     * MSC を初期化する。
     * @param apiType APIタイプ
     * @param cameraMode カメラモード
     * @param subMode サブモード
     * @param deviceId デバイスID
     * @param cachePath キャッシュパス
     * @param callback ログ用コールバック
     * @param option APIオプション
     * @return 処理結果
     */
    public static int Init(int apiType, int cameraMode, int subMode, int deviceId, String cachePath, MSCLogCallback callback, int option)
    {
        // Only apiType 3 is accepted; any other value returns -16 without touching the engine. An
        // engine that has left NONE is closed before it is initialised again.
        if(apiType != 0x03)
        {
            return -16;
        }
        else
        {
            MSCEngine engine = getInstance();
            if(engine.getState() != MSCEngine.State.NONE)
            {
                singleInstance.Close();
            }
            return engine.Init(cameraMode, subMode, deviceId, cachePath, callback, option);
        }
    }

    private native String MSCGetStringParameter(long handle, int index);

    private native long MSCGetInt64Parameter(long handle, int index);

    private native int MSCGetInt32Parameter(long handle, int index);

    private native double MSCGetDoubleParameter(long handle, int index);

    private native ByteBuffer MSCGetByteBufferParameter(long handle, int index);

    private native Object MSCGetPointerParameter(long handle, int index);

    private native RTBuffer MSCGetBufferParameter(long handle, int index);

    private native RTImage MSCGetImageParameter(long handle, int index);

    private native int MSCInit(int deviceType, int cameraType, int deviceId, MSCLogCallback callback, int option);

    private native int MSCClose(long handle);

    protected native long GetFNDirectCallback();

    private native int MSCRegisterCallback(long handle, int signal, MSCCallback callback);

    private native int MSCInternalRegisterCallback(long handle, int signal, MSCCallback callback);

    private native int MSCIsCallbackRegistered(long handle, int signal);

    private native int MSCSetInt32Parameter(long handle, int index, int parameter);

    private native int MSCSetStringParameter(long handle, int index, String parameter);

    private native int MSCSetInt64Parameter(long handle, int index, long parameter);

    private native int MSCSetDoubleParameter(long handle, int index, double parameter);

    private native int MSCSetByteBufferParameter(long handle, int index, ByteBuffer parameter);

    private native int MSCSetPointerParameter(long handle, int index, Object parameter);

    private native int MSCSetPointerParameter(long handle, int index, long parameter);

    private native int MSCSetBufferParameter(long handle, int index, RTBuffer parameter);

    private native int MSCSetImageParameter(long handle, int index, RTImage parameter);

    private native int MSCTriggerEvent(long handle, int signalType);

    static private native void MSCconvertImage(byte[] image, int depth, Bitmap bitmap);

    private native int MSCPushImageBuffer(long handle, byte[] image, int depth);

    private native int PushDoubleValue(long handle, String evTypes, double evValue);

    private native int MSCPreviewCallback(long handle, byte[] data, int width, int height, int format, int channelsCount);

    private native int MSCPreviewCallback2(long handle, ByteBuffer data_colorY, ByteBuffer data_colorU, ByteBuffer data_colorV, int width, int height, int format, int channelsCount);

    private native int MSCPreviewFNCallback(long handle, byte[] data, int width, int height, int format, int channelsCount);

    private native int SendCameraError(long handle);

    int onPreviewFrameYuv(ByteBuffer dataY, ByteBuffer dataU, ByteBuffer dataV, int width, int height, int format, boolean flag)
    {
        return MSCPreviewCallback2(mscHandle, dataY, dataU, dataV, width, height, format, flag ? 1 : 0);
    }

    int pushImageBuffer(byte[] image, int depth)
    {
        return MSCPushImageBuffer(mscHandle, image, depth);
    }

    int onPreviewFrame(byte[] data, int width, int height, int format, boolean flag)
    {
        return fnMode ? MSCPreviewFNCallback(mscHandle, data, width, height, format, flag ? 1 : 0) : MSCPreviewCallback(mscHandle, data, width, height, format, flag ? 1 : 0);
    }

    /**
     * Switches the VIS and UV LEDs through the reflected controller; write and read argument 0 is
     * VIS and argument 3 is UV. LEDs being turned off are switched off before the mode and power
     * change, and LEDs being turned on are switched on afterwards. Both are then read back, and a
     * mismatch is only logged. Example: vis true, uv false, level 5 writes (3,0), sets the mode
     * and power 5, writes (0,1), and then expects to read 1 and 0. A reflection failure is logged
     * and swallowed. The final waitMillis passes -1, so there is no sleep.
     */
    void setVisUvLed(Boolean vis, Boolean uv, int level)
    {
        if(ledController != null)
        {
            int expectedVisLed = vis.booleanValue() ? 1 : 0;
            int expectedUvLed = uv.booleanValue() ? 1 : 0;
            try
            {
                if(!vis)
                {
                    ledWriteMethod.invoke(ledController, (byte)0, (byte)0);
                }
                if(!uv)
                {
                    ledWriteMethod.invoke(ledController, (byte)3, (byte)0);
                }
                ledModeMethod.invoke(ledController, ledEnumClass.getEnumConstants()[2]);
                ledPowerMethod.invoke(ledController, (byte)level);
                if(vis)
                {
                    ledWriteMethod.invoke(ledController, (byte)0, (byte)1);
                }
                if(uv)
                {
                    ledWriteMethod.invoke(ledController, (byte)3, (byte)1);
                }
                int second = ((Integer)ledReadMethod.invoke(ledController, (byte)0)).intValue();
                int fourth = ((Integer)ledReadMethod.invoke(ledController, (byte)3)).intValue();
                if(second != expectedVisLed || fourth != expectedUvLed)
                {
                    Log.e("LEDMOV", (new StringBuilder("get VIS=")).append(Integer.toString(second)).append(" UV=").append(Integer.toString(fourth)).append(" LED ERROR").toString());
                }
                waitMillis("MoveLEDCtrl", -1);
            }
            catch(Exception ex)
            {
                Log.e("LEDMOV", (new StringBuilder("failed to enable VIS,")).append(vis).append(" UV,").append(uv).append(", at power ").append(level).toString());
            }
        }
    }

    /**
     * Sets the white-balance mode on the current camera. For "manual" it also sets manual-wb-type
     * to 0 and manual-wb-value to nwb, which is 8000 when called from FocusCallback. It needs
     * cameraUtils and its camera.
     */
    void setWhiteBalance(Boolean enable, String value, int nwb)
    {
        Camera.Parameters cameraParam = cameraUtils.getParameters(cameraUtils.camera);
        cameraParam.setWhiteBalance(value);
        if(value.compareTo("manual") == 0)
        {
            cameraParam.set("manual-wb-type", 0);
            cameraParam.set("manual-wb-value", nwb);
        }
        cameraUtils.applyParameters(cameraUtils.camera, cameraParam);
        waitMillis("MoveCameraCtrl", -1);
    }

    /**
     * Sleeps the calling thread for millis unless millis is -1, which means no wait. If the sleep
     * is interrupted, the exception is printed and the sleep ends early.
     */
    void waitMillis(String s, int millis)
    {
        if(millis != -1)
        {
            try
            {
                Thread.sleep(millis);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Restores the capture setup used between special image types. The VIS LED goes on at the
     * MSC_MOVE_POWER_VIS level unless that level is -1, and UV goes off. White balance returns to
     * auto, ten frames are skipped, exposure compensation comes from MSC_MOVE_EXPOSURE_COMP, and
     * exposure is unlocked. The saved register values are cleared to -1, so FocusCallback reads
     * them again on the next type-2 capture.
     */
    void resetCaptureState()
    {
        int frameDelay_uv = GetInt32Parameter(MSCEngine.PrivateMorphoTabParam.MSC_MOVE_POWER_VIS.getValue());
        if(frameDelay_uv != -1)
        {
            setVisUvLed(Boolean.valueOf(true), Boolean.valueOf(false), frameDelay_uv);
        }
        setWhiteBalance(Boolean.valueOf(false), "auto", -1);
        cameraUtils.skipFrame = 10;
        int frameDelay_manualUV = GetInt32Parameter(MSCEngine.PrivateMorphoTabParam.MSC_MOVE_EXPOSURE_COMP.getValue());
        cameraUtils.adjustExposureCompensation(frameDelay_manualUV);
        cameraUtils.lockExposureWithRetry(false);
        cameraUtils.value202 = -1;
        cameraUtils.value204 = -1;
        pendingCount = 0;
    }

    /**
     * Fails with -1000 unless the preview has started. In mode 128, parameter 198158 is set to 1
     * before updateMoveFlag runs, so the recomputed flag takes it into account. Mode 4 also marks
     * legacyPreview.
     */
    int Trigger_StartFirst(int data)
    {
        if(data != 0)
        {
            return data;
        }
        if(previewState != MSCEngine.StatePreview.STARTED)
        {
            return -1000;
        }
        if(cameraMode == 128)
        {
            SetInt32Parameter(198158, 1);
        }
        if(cameraMode == 4) {
            if(cameraUtils != null)
            {
                cameraUtils.legacyPreview = true;
            }
        }
        updateMoveFlag();
        return 0;
    }

    /**
     * Needs state IS_START and otherwise returns -1000. Mode 128 clears parameter 198158 and
     * recomputes moveFlag, which drops back to 0 unless another move parameter is positive.
     */
    int Trigger_StopFirst(int data)
    {
        if(data != 0)
        {
            return data;
        }
        if(state != MSCEngine.State.IS_START)
        {
            return -1000;
        }
        if(cameraMode == 128)
        {
            SetInt32Parameter(198158, 0);
            updateMoveFlag();
        }
        return 0;
    }

    /**
     * StartSurfaceTask, run from here, is the only place that sets state to IS_START, which
     * Trigger_StopFirst requires.
     */
    int Trigger_Allstarted(int data)
    {
        if(data != 0)
        {
            return data;
        }
        else
        {
            return runMaybeOnUi(surfaceView != null, false, true, new StartSurfaceTask(this));
        }
    }

    int Trigger_Camera(int data)
    {
        if(data != 0)
        {
            return data;
        }
        else
        {
            return runMaybeOnUi(surfaceView != null, false, true, new CameraCommandTask(this));
        }
    }

    int Trigger_StartTracking(int data)
    {
        if(data != 0)
        {
            return data;
        }
        else
        {
            return runStartTask(true);
        }
    }

    /**
     * Devices other than 135170 and 135175 are marked ready for stills and for focus right away.
     * On those two devices stillReady is cleared here instead.
     */
    int Trigger_Start(int data)
    {
        if(data != 0)
        {
            return data;
        }
        if(deviceId != 135170 && deviceId != 135175)
        {
            cameraUtils.stillReady = true;
            cameraUtils.focusRequested = true;
        }
        else
        {
            cameraUtils.stillReady = false;
        }
        return runStartTask(false);
    }

    int Trigger_Stop(int data)
    {
        if(data != 0)
        {
            return data;
        }
        else
        {
            return runMaybeOnUi(surfaceView != null, false, true,  new StopTask(this));
        }
    }


    /**
     * Runs FocusAgcTask on the UI thread when a surface view exists and inline otherwise. The
     * result is FocusAgcTask's return value, which is 0.
     */
    int runStartTask(boolean focusAgcRegion)
    {
        return runMaybeOnUi(surfaceView != null, false, true, new FocusAgcTask(this, focusAgcRegion));
    }

    int Trigger_Stop_Preview(int data)
    {
        if(data != 0)
        {
            return data;
        }
        if(previewState != MSCEngine.StatePreview.STARTED)
        {
            return -1000;
        }
        // Both thread flags are false, so StopPreviewTask runs inline on the caller's thread.
        return runMaybeOnUi(false, false, true, new StopPreviewTask(this));
    }

    /**
     * Changes only previewState, with no camera work, so the previewState checks in the other
     * triggers see the preview as stopped.
     */
    int Trigger_Stop_PreviewDummy(int data)
    {
        if(data != 0)
        {
            return data;
        }
        else
        {
            previewState = MSCEngine.StatePreview.STOPPED;
            return 0;
        }
    }

    void setCamParam(String ParameterName, int value)
    {
        if(cameraUtils == null)
        {
            return;
        }
        else
        {
            cameraUtils.setParameterValue(ParameterName, value);
            return;
        }
    }

    /**
     * Changes only previewState, with no camera work, so the previewState checks in the other
     * triggers see the preview as started.
     */
    int Trigger_Start_PreviewDummy(int data)
    {
        if(data != 0)
        {
            return data;
        }
        else
        {
            previewState = MSCEngine.StatePreview.STARTED;
            return 0;
        }
    }

    /**
     * Returns 1 for the five device ids 139777 to 139781 and 0 otherwise. For these devices
     * Trigger_Start_Preview takes its context from the surface view, and StopPreviewTask resets
     * previewType.
     */
    int isSpecialDevice()
    {
        if(deviceId == 139777 || deviceId == 139778 || deviceId == 139779 || deviceId == 139780 || deviceId == 139781)
        {
            return 1;
        }
        else
        {
            return 0;
        }
    }

    /**
     * Returns -1000 if the preview has already started. On the first call (previewType UNKNOWN)
     * the target defaults to TEXTURE and becomes SURFACE if a view is acquired for the camera in
     * parameter 197377; the Java callbacks are then registered, with FocusCallback only in mode
     * 32. On later calls a view released since then is acquired again. A SURFACE start with no
     * view fails with -1000, and a TEXTURE start with no context fails with -1002.
     * StartPreviewTask runs on the UI thread for strategy code 2 and on a new thread otherwise,
     * and the caller waits for its result.
     */
    int Trigger_Start_Preview(int data)
    {
        if(data != 0)
        {
            return data;
        }
        if(previewState == MSCEngine.StatePreview.STARTED)
        {
            return -1000;
        }
        if(previewType == MSCEngine.TypePreview.UNKNOWN)
        {
            previewType = MSCEngine.TypePreview.TEXTURE;
            // When getCount returns 0, no view is acquired and the preview stays on TEXTURE.
            if(MorphoSurfaceView.getCount() != 0)
            {
                int nCamera = GetInt32Parameter(197377);
                int isSpecialDevice = isSpecialDevice();
                surfaceView = MorphoSurfaceView.acquire(this, nCamera);
                if(isSpecialDevice == 1 && surfaceView != null)
                {
                    context = surfaceView.getContext();
                }
                if(surfaceView != null)
                {
                    previewType = MSCEngine.TypePreview.SURFACE;
                }
            }
            if(cameraMode == 32)
            {
                RegisterCallback(callbackIdD, new FocusCallback(this));
            }
            if(surfaceView != null)
            {
                runMaybeOnUi(true, false, true, new ShowSurfaceTask(this));
            }
            RegisterCallback(callbackIdW, new SurfaceCaptureCallback(this));
            RegisterCallback(callbackIdZ, new TorchCallback(this));
            RegisterCallback(callbackIdX, new SurfacePreviewCallback(this));
            RegisterCallback(callbackIdY, new SurfaceFrameCallback(this));
            RegisterCallback(callbackIdU, new PictureFormatCallback(this));
            RegisterCallback(callbackIdB, new SurfaceDisableCallback(this));
            Log.e("register","register");
            RegisterCallback(callbackIdA, new SurfaceEnableCallback(this));
            RegisterCallback(callbackIdF, new CameraInfoCallback(this));
            RegisterCallback(callbackIdE, new ExposureLockCallback(this));
        }
        else
        if(previewType == MSCEngine.TypePreview.SURFACE && surfaceView == null)
        {
            surfaceView = MorphoSurfaceView.acquire(this, GetInt32Parameter(197377));
        }
        // Recomputed on every start. updateMoveFlag leaves moveFlag unchanged for TEXTURE
        // previews.
        updateMoveFlag();
        if(previewType == MSCEngine.TypePreview.SURFACE)
        {
            if(surfaceView == null)
            {
                surfaceView = MorphoSurfaceView.acquire(this, GetInt32Parameter(197377));
            }
            if(surfaceView == null)
            {
                return -1000;
            }
        } else
        if(previewType == MSCEngine.TypePreview.TEXTURE && context == null)
        {
            return -1002;
        }
        return runMaybeOnUi(cameraUtils.getStrategyCode() == 2, true, true, new StartPreviewTask(this));
    }

    /**
     * Acts once on camera-selection parameter 197377 by clearing it to 0 first. A value of 1
     * selects a camera when the front camera is not the active one, a value of 2 does so when the
     * back camera is not active, and 13 always calls selectCamera. Other positive values are
     * cleared and ignored. Example: 2 while the back camera is active only clears the parameter.
     */
    void applyCameraCommand()
    {
        int cameraCommand = GetInt32Parameter(197377);
        if(cameraCommand > 0)
        {
            SetInt32Parameter(197377, 0);
            if(cameraCommand == 1 && !cameraUtils.isFrontCamera() || cameraCommand == 2 && !cameraUtils.isBackCamera() || cameraCommand == 13)
            {
                cameraUtils.selectCamera(cameraCommand);
            }
        }
    }

    /**
     * MSCをクローズする。
     * @return 処理結果
     */
    public int Close()
    {
        // Returns -1000 if the engine was never initialised, and otherwise the result of the
        // native close. The Java-side teardown is in StopCallbackTask, which internalClose runs.
        if(state != MSCEngine.State.NONE)
        {
            return MSCClose(mscHandle);
        }
        return -1000;
    }

    /**
     * MSC を初期化する。
     * @param cameraMode カメラモード
     * @param subMode サブモード
     * @param deviceId デバイスID
     * @param cachePath キャッシュパス
     * @param callback ログ用コールバック
     * @param option APIオプション
     * @return 処理結果
     */
    public int Init(int cameraMode, int subMode, int deviceId, String cachePath, MSCLogCallback callback, int option)
    {
        // The modes are stored and the preview type and state are reset before anything can fail,
        // so even a failed Init leaves them cleared.
        this.cameraMode = cameraMode;
        this.subMode = subMode;
        this.deviceId = deviceId;
        String cacheDir = cachePath + "/";
        previewType = MSCEngine.TypePreview.UNKNOWN;
        previewState = MSCEngine.StatePreview.STOPPED;
        logCallback = callback;
        if(cacheDir == null || cacheDir.length() == 0)
        {
            return -1001;
        }

        int ret = 0;

        // gnustl_shared は一度だけ読み込む
        if(!gnustlLoaded)
        {
            try
            {
                System.loadLibrary("gnustl_shared");
                gnustlLoaded = true;
            }
            catch(UnsatisfiedLinkError ex)
            {
                Log.i("LINK ERROR", ex.toString());
            }
        }

        // On 0, state becomes IS_INIT and a new CameraUtils is created. On any other result, state
        // and cameraUtils keep their earlier values.
        ret = MSCInit(cameraMode, subMode, deviceId, callback, option);

        if(ret == 0)
        {
            state = MSCEngine.State.IS_INIT;
            cameraUtils = new CameraUtils(this);
            String m = Build.DEVICE;
            Log.i("MSC", "using camera 1");

            if (m.compareTo("morpho") == 0 || m.compareTo("MorphoTablet2") == 0 || m.compareTo("MorphoTablet 2") == 0) {
                morphoDevice = 1;
            }

            // Mode 32 on device 135170 starts with stills not ready.
            if (cameraUtils != null && cameraMode == 32 && deviceId == 135170)
            {
                cameraUtils.stillReady = false;
            }
        }

        return ret;
    }

    /**
     * MSCの状態を取得する。
     * @return 状態
     */
    public MSCEngine.State getState()
    {
        return state;
    }

    /**
     * パラメータの変更を行う。
     * @param id パラメータID
     * @param value 変更値
     * @return 処理結果
     */
    public int SetInt32Parameter(int id, int value)
    {
        return MSCSetInt32Parameter(mscHandle, id, value);
    }

    /**
     * パラメータの変更を行う。
     * @param id パラメータID
     * @param value 変更値
     * @return 処理結果
     */
    public int SetInt64Parameter(int id, long value)
    {
        return MSCSetInt64Parameter(mscHandle, id, value);
    }

    /**
     * パラメータの変更を行う。
     * @param id パラメータID
     * @param value 変更値
     * @return 処理結果
     */
    public int SetDoubleParameter(int id, double value)
    {
        return MSCSetDoubleParameter(mscHandle, id, value);
    }

    /**
     * パラメータの変更を行う。
     * @param id パラメータID
     * @param value 変更値
     * @return 処理結果
     */
    public int SetByteBufferParameter(int id, ByteBuffer value)
    {
        return MSCSetByteBufferParameter(mscHandle, id, value);
    }

    /**
     * パラメータの変更を行う。
     * @param id パラメータID
     * @param value 変更値
     * @return 処理結果
     */
    public int SetPointerParameter(int id, Object value)
    {
        // Id 0x3050F is also stored as the engine's Android context, which a TEXTURE preview start
        // needs, before the value is passed to native. A value that is not a Context returns -2
        // and is not forwarded.
        if(id == 0x3050F)
        {
            try
            {
                setContext((Context)value);
            }
            catch(ClassCastException ex)
            {
                return -2;
            }
        }
        return MSCSetPointerParameter(mscHandle, id, value);
    }

    /**
     * パラメータの変更を行う。
     * @param id パラメータID
     * @param value 変更値
     * @return 処理結果
     */
    public int SetPointerParameter(int id, long value)
    {
        return MSCSetPointerParameter(mscHandle, id, value);
    }

    /**
     * パラメータの変更を行う。
     * @param id パラメータID
     * @param value 変更値
     * @return 処理結果
     */
    public int SetBufferParameter(int id, RTBuffer value)
    {
        return MSCSetBufferParameter(mscHandle, id, value);
    }

    /**
     * パラメータの変更を行う。
     * @param id パラメータID
     * @param value 変更値
     * @return 処理結果
     */
    public int SetImageParameter(int id, RTImage value)
    {
        return MSCSetImageParameter(mscHandle, id, value);
    }

    /**
     * パラメータの変更を行う。
     * @param id パラメータID
     * @param value 変更値
     * @return 処理結果
     */
    public int SetStringParameter(int id, String value)
    {
        return MSCSetStringParameter(mscHandle, id, value);
    }

    /**
     * パラメータの取得を行う.
     * パラメータの型がIntegerになっているものに対して使用可能.
     * @param id パラメータID
     * @return パラメータの値
     */
    public int GetInt32Parameter(int id)
    {
        return MSCGetInt32Parameter(mscHandle, id);
    }

    /**
     * パラメータの取得を行う.
     * パラメータの型がLongになっているものに対して使用可能.
     * @param id パラメータID
     * @return パラメータの値
     */
    public long GetInt64Parameter(int id)
    {
        return MSCGetInt64Parameter(mscHandle, id);
    }

    /**
     * パラメータの取得を行う.
     * パラメータの型がDoubleになっているものに対して使用可能.
     * @param id パラメータID
     * @return パラメータの値
     */
    public double GetDoubleParameter(int id)
    {
        return MSCGetDoubleParameter(mscHandle, id);
    }

    /**
     * パラメータの取得を行う.
     * パラメータの型がByteBufferになっているものに対して使用可能.
     * @param id パラメータID
     * @return パラメータの値
     */
    public ByteBuffer GetByteBufferParameter(int id)
    {
        return MSCGetByteBufferParameter(mscHandle, id);
    }

    /**
     * パラメータの取得を行う.
     * パラメータの型がStringになっているものに対して使用可能.
     * @param id パラメータID
     * @return パラメータの値
     */
    public String GetStringParameter(int id)
    {
        return MSCGetStringParameter(mscHandle, id);
    }

    /**
     * パラメータの取得を行う.
     * パラメータの型がMSCBufferになっているものに対して使用可能
     * @param id パラメータID
     * @return パラメータの値
     */
    public RTBuffer GetBufferParameter(int id)
    {
        return MSCGetBufferParameter(mscHandle, id);
    }

    /**
     * パラメータの取得を行う.
     * パラメータの型がMSCImageになっているものに対して使用可能
     * @param id パラメータID
     * @return パラメータの値
     */
    public RTImage GetImageParameter(int id)
    {
        return MSCGetImageParameter(mscHandle, id);
    }

    /**
     * イベントを発行する。
     * @param event イベントID
     * @return 処理結果
     */
    public int TriggerEvent(int event)
    {
        // Returns -1000 before Init, without calling native.
        if(state != MSCEngine.State.NONE)
        {
            return MSCTriggerEvent(mscHandle, event);
        }
        return -1000;
    }

    public void setContext(Context context)
    {
        this.context = context;
    }

    public void setSurfaceTexture(SurfaceTexture surfaceTexture)
    {
        // previewType is now no longer UNKNOWN, so a later Trigger_Start_Preview skips the branch
        // that acquires a view and registers the callbacks. cameraUtils must already exist.
        previewType = MSCEngine.TypePreview.TEXTURE;
        cameraUtils.surfaceTexture = surfaceTexture;
    }

    void internalClose()
    {
        // Waits for StopCallbackTask to finish, on the UI thread when a surface view exists and
        // inline otherwise.
        runMaybeOnUi(surfaceView != null, false, true, new StopCallbackTask(this));
    }

    void updateMoveFlag()
    {
        // TEXTURE previews leave moveFlag and frameIndex unchanged.
        if(previewType == MSCEngine.TypePreview.TEXTURE)
        {
            return;
        }
        int nPreview = GetInt32Parameter(198147);
        int nFrameIndex = GetInt32Parameter(198148);
        int nEnable = GetInt32Parameter(198159);
        int nEnableFinger = GetInt32Parameter(198149);
        int nUncut = GetInt32Parameter(198150);
        int nMoveLed = GetInt32Parameter(198158);
        int nFnLed = GetInt32Parameter(198151);
        // Only positive values are added, and the sum is clamped to 1, so moveFlag is 1 when any
        // of the seven parameters is positive. Example: 198158 = 1 with the others at 0 or -1
        // gives 1, and all at -1 gives 0.
        moveFlag = 0;
        frameIndex = 0;
        if(nPreview > 0)
        {
            moveFlag += nPreview;
        }
        if(nFrameIndex > 0)
        {
            moveFlag += nFrameIndex;
        }
        if(nEnable > 0)
        {
            moveFlag += nEnable;
        }
        if(nEnableFinger > 0)
        {
            moveFlag += nEnableFinger;
        }
        if(nUncut > 0)
        {
            moveFlag += nUncut;
        }
        if(nMoveLed > 0)
        {
            moveFlag += nMoveLed;
        }
        if(nFnLed > 0)
        {
            moveFlag += nFnLed;
        }
        if(moveFlag >= 1)
        {
            moveFlag = 1;
        }
    }

    int recreateCamera()
    {
        // RecreateCameraTask runs on a new thread, and this method returns 0 at once without
        // waiting.
        return runMaybeOnUi(false, true, false, new RecreateCameraTask(this));
    }

    /**
     * Moveコントロールが有効かどうかを返す。
     * @return チェック結果
     */
    public boolean enableMoveControl()
    {
        // These are the same cases in which PictureFormatCallback chooses the picture format.
        return cameraMode == 128 || cameraMode == 32 && deviceId == 135175;
    }

    void sendCameraError()
    {
        SendCameraError(mscHandle);
    }

    protected long getMSCHandle()
    {
        return mscHandle;
    }

    /**
     * Every value is written as a quoted string, for example
     * {"Type":"REAR","PreviewWidth":"1280","PreviewHeight":"720"}. Without cameraUtils all three
     * values are empty strings. StartPreviewTask stores the result in parameter 197382.
     */
    String buildInfoJson()
    {
        String cameraType = "";
        String maxW = "";
        String maxH = "";
        if (cameraUtils != null)
        {
            if (cameraUtils.isFrontCamera()) {
                cameraType = "FRONT";
            } else {
                cameraType = "REAR";
            }
            maxW = String.valueOf(cameraUtils.getPreviewWidth());
            maxH = String.valueOf(cameraUtils.getPreviewHeight());
        }
        String str = "";
        str = str + "{";
        str = str + "\"Type\":" + "\"" + cameraType + "\"";
        str = str + ",";
        str = str + "\"PreviewWidth\":" + "\"" + maxW + "\"";
        str = str + ",";
        str = str + "\"PreviewHeight\":" + "\"" + maxH + "\"";
        str = str + "}";
        return str;
    }

    /** MSC engine state, moved by Init, the start and stop tasks and StopCallbackTask. */
    public enum State
    {
        NONE,
        IS_INIT,
        IS_START,
        IS_STOP
    }

    /** Where the preview goes; chosen on the first preview start. */
    enum TypePreview
    {
        UNKNOWN,
        SURFACE,
        TEXTURE
    }

    /** A task that returns a result code, run through runMaybeOnUi. */
    interface IntRunnable
    {
        int run();
    }

    /**
     * Runs an IntRunnable on another thread (the UI thread or a new one) and lets the caller
     * wait for its result with waitJob.
     */
    static class UIReturnJob implements Runnable
    {
        private final IntRunnable job;
        private boolean done = false;
        private int result = 0;

        UIReturnJob(MSCEngine engine, IntRunnable job)
        {
            this.job = job;
        }

        public void run()
        {
            // The job runs outside the lock, and only the result hand-off is synchronized.
            // notifyAll wakes the thread blocked in waitJob once done is true.
            int ret = job.run();
            synchronized(this)
            {
                result = ret;
                done = true;
                notifyAll();
            }
        }

        /** Blocks until run has finished and returns the value of the job. */
        synchronized int waitJob()
        {
            // An interrupt does not end the wait. The interrupt flag is set again only after the
            // job has finished.
            boolean interrupted = false;
            while(!done)
            {
                try
                {
                    wait();
                }
                catch(InterruptedException ex)
                {
                    interrupted = true;
                }
            }
            if(interrupted)
            {
                Thread.currentThread().interrupt();
            }
            return result;
        }
    }

    /**
     * Private MorphoTablet move parameter ids. The ids are not given anywhere in the Java code;
     * these are chosen in the private 0x0800xxxx range next to the other private ids.
     */
    enum PrivateMorphoTabParam {
        MSC_MOVE_POWER_VIS(0x08002001),
        MSC_MOVE_POWER_UV(0x08002002),
        MSC_MOVE_EXPOSURE_COMP(0x08002003),
        MSC_MOVE_INFO(0x08002004),
        MSC_MOVE_REG_EXPO(0x08002005),
        MSC_MOVE_REG_GAIN(0x08002006),
        MSC_MOVE_SLEEP(0x08002007),
        MSC_MTAB_LED1_POWER(0x08002008),
        MSC_MTAB_LED2_POWER(0x08002009),
        MSC_STILL_W(0x0800200A),
        MSC_STILL_H(0x0800200B);

        private final int value;

        private PrivateMorphoTabParam(int id) {
            value = id;
        }

        int getValue() {
            return value;
        }
    }

    /** Private custom parameter ids; the id is chosen here, as for PrivateMorphoTabParam. */
    enum PrivateCustomParam {
        MSC_CUSTOM_FPS(0x08003001);

        private final int value;

        private PrivateCustomParam(int id) {
            value = id;
        }

        int getValue() {
            return value;
        }
    }

    /**
     * Private preset compared with subMode (the preset given to Init). The value is chosen here
     * in the preset block, next to the public presets 0x10001-0x10007.
     */
    enum PrivateProfile {
        MSC_PRESET_RECORD(0x10008);

        private final int value;

        private PrivateProfile(int id) {
            value = id;
        }

        int getValue() {
            return value;
        }
    }

/**
 * Set by the preview start and stop tasks, RecreateCameraTask and the dummy triggers, and checked
 * by the preview triggers and the surface callbacks.
 */
enum StatePreview {
    STOPPED,
    STARTED
}

/**
 * Torch-status parameter id read by TorchCallback.
 */
enum PrivateCameraParam {
    MSC_TORCH_STATUS(0x0800000C),

    ;

    private final int value;

    private PrivateCameraParam(int id) {
        value = id;
    }

    int getValue() {
        return value;
    }
}

/**
 * ExposureLockCallback reads MSC_CAMERA_EXPOSURE_LOCK from this set.
 */
enum PrivateCommonParam {
    MSC_CAMERA_STILL_WIDTH(0x08000005),
    MSC_CAMERA_STILL_HEIGHT(0x08000006),
    MSC_CAMERA_FOCUS_FRAMERATE(0x0800000B),
    MSC_CAMERA_EXPOSURE_LOCK(0x08000010),

    MSC_CAMERA_INFO_AVAILABLE(0x08000011),

    MSC_CAMERA_INFO_APERTURE(0x08000012),

    MSC_CAMERA_INFO_SENSIBILITY(0x08000013),

    MSC_CAMERA_INFO_EXPOSURE_TIME(0x08000014),

    ;

    private final int value;

    private PrivateCommonParam(int id) {
        value = id;
    }

    int getValue() {
        return value;
    }
}

enum PrivateIrisParam {
    MSC_EYE_X(0x08001004),
    MSC_EYE_Y(0x08001005),
    MSC_EYE(0x08001006),;

    private final int value;

    private PrivateIrisParam(int id) {
        value = id;
    }

    int getValue() {
        return value;
    }
}

/**
 * UI-thread job posted by PreviewFrameCallback that shows the image view and draws previewPixels.
 * flag carries the camera's isFrontCamera result.
 */
static class PreviewRunnable implements Runnable {
    int width;
    int height;
    MorphoSurfaceView.MorphoImageView view;
    boolean flag;
    final MSCEngine engine;

    public PreviewRunnable(MSCEngine engine, int width_, int height_, MorphoSurfaceView.MorphoImageView view_, boolean flag_) {
        this.engine = engine;
        width = width_;
        height = height_;
        view = view_;
        flag = flag_;
    }

    public void run() {
        // Draws only if it gets the lock at once, so a frame is skipped while PreviewFrameCallback
        // is refilling the array. 0 is View.VISIBLE.
        if (engine.previewLock.tryLock()) {
            if (view.getVisibility() != 0) {
                view.setVisibility(0);
            }
            view.drawImage(engine.previewPixels, width, height, flag);
            engine.previewLock.unlock();
        }
    }
}
}
