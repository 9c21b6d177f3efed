// Stand-in for the native capture engine (library "mscengine") behind MSCEngine (Robolectric
// shadow): no native code runs here. It keeps the parameters and callbacks the Java side hands
// it, and on "start capture" it plays what a test put in front of the camera (MRZ lines, a
// document, face or finger image) through the callbacks of the app given to MSCInit. With
// nothing in front of the camera the capture times out. A finger capture against the reference
// templates the caller loaded is accepted or rejected by the matcher stand-in's comparison of the
// finger seen with them, against the caller's threshold. Its licence check grants what the
// licence holder grants, i.e. nothing: MSCInit fails with the licence error until a test's own
// call puts it in the state a granted licence would leave it in.
package morpho.urt.msc.mscengine;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.jalravik.rt.MorphoLite.MorphoLiteException;
import com.jalravik.rt.MorphoLite.ShadowMLJNI;

import morpho.urt.msc.models.MSCCallback;
import morpho.urt.msc.models.MSCInfo;
import morpho.urt.msc.models.MSCLogCallback;
import morpho.urt.msc.models.RTBuffer;
import morpho.urt.msc.models.RTImage;

@Implements(MSCEngine.class)
public class ShadowMSCEngine {

    // engine result codes and ids used by the Java side
    private static final int OK = 0;
    private static final int ERR_LICENSE = -10;
    private static final int ERR_STATE = -1000;
    private static final int APP_FACE = 0x2, APP_FP = 0x4, APP_MRZ = 0x10, APP_DOC = 0x100;
    private static final int EV_START_CAPTURE = 327681, EV_LOAD_REFERENCE = 327685;
    private static final int REFERENCE = 204801, THRESHOLD = 197907, SCORE = 197897, ACCEPTED = 270342, REJECTED = 270343;
    private static final int SIG_TIMEOUT = 262145;

    private static boolean licenceHeld;
    private static List<String> mrzLines = new ArrayList<>();
    private static byte[] documentImage;
    private static RTImage bioImage;
    private static long lastHandle;

    @RealObject
    private MSCEngine engine;

    private final Map<Integer, Object> parameters = new HashMap<>();
    private final Map<Integer, MSCCallback> callbacks = new HashMap<>();
    private final List<byte[]> references = new ArrayList<>();
    private int app;

    /** Puts the engine in the state a granted licence leaves it in (tests only). */
    public static void holdLicence() {
        licenceHeld = true;
    }

    /** MRZ lines in front of the camera for the next capture. */
    public static void showMrz(String... lines) {
        mrzLines = new ArrayList<>(Arrays.asList(lines));
    }

    /** Encoded document image (JPEG/PNG/BMP) in front of the camera for the next capture. */
    public static void showDocument(byte[] encoded) {
        documentImage = encoded;
    }

    /** Face or finger image in front of the camera for the next capture. */
    public static void showBiometric(RTImage image) {
        bioImage = image;
    }

    @Resetter
    public static void reset() {
        licenceHeld = false;
        mrzLines = new ArrayList<>();
        documentImage = null;
        bioImage = null;
    }

    @Implementation
    protected int MSCInit(int deviceType, int cameraType, int deviceId, MSCLogCallback callback, int option) {
        if (!licenceHeld) {
            if (callback != null) {
                callback.LogCallback(0, "MSCInit: no valid licence");
            }
            return ERR_LICENSE;
        }
        app = deviceType;
        parameters.clear();
        callbacks.clear();
        references.clear();
        engine.mscHandle = ++lastHandle;
        return OK;
    }

    @Implementation
    protected int MSCClose(long handle) {
        callbacks.clear();
        parameters.clear();
        engine.internalClose();
        return OK;
    }

    @Implementation
    protected int MSCRegisterCallback(long handle, int signal, MSCCallback callback) {
        callbacks.put(signal, callback);
        return OK;
    }

    @Implementation
    protected int MSCSetInt32Parameter(long handle, int index, int value) {
        parameters.put(index, value);
        return OK;
    }

    @Implementation
    protected int MSCSetInt64Parameter(long handle, int index, long value) {
        parameters.put(index, value);
        return OK;
    }

    @Implementation
    protected int MSCSetDoubleParameter(long handle, int index, double value) {
        parameters.put(index, value);
        return OK;
    }

    @Implementation
    protected int MSCSetStringParameter(long handle, int index, String value) {
        parameters.put(index, value);
        return OK;
    }

    @Implementation
    protected int MSCSetBufferParameter(long handle, int index, RTBuffer value) {
        parameters.put(index, value);
        return OK;
    }

    @Implementation
    protected int MSCSetImageParameter(long handle, int index, RTImage value) {
        parameters.put(index, value);
        return OK;
    }

    @Implementation
    protected int MSCSetPointerParameter(long handle, int index, long value) {
        parameters.put(index, value);
        return OK;
    }

    @Implementation
    protected int MSCSetPointerParameter(long handle, int index, Object value) {
        parameters.put(index, value);
        return OK;
    }

    @Implementation
    protected int MSCGetInt32Parameter(long handle, int index) {
        Object v = parameters.get(index);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    @Implementation
    protected long MSCGetInt64Parameter(long handle, int index) {
        Object v = parameters.get(index);
        return v instanceof Number ? ((Number) v).longValue() : 0L;
    }

    @Implementation
    protected double MSCGetDoubleParameter(long handle, int index) {
        Object v = parameters.get(index);
        return v instanceof Number ? ((Number) v).doubleValue() : 0d;
    }

    @Implementation
    protected String MSCGetStringParameter(long handle, int index) {
        Object v = parameters.get(index);
        return v instanceof String ? (String) v : null;
    }

    @Implementation
    protected RTBuffer MSCGetBufferParameter(long handle, int index) {
        Object v = parameters.get(index);
        return v instanceof RTBuffer ? (RTBuffer) v : null;
    }

    @Implementation
    protected RTImage MSCGetImageParameter(long handle, int index) {
        Object v = parameters.get(index);
        return v instanceof RTImage ? (RTImage) v : null;
    }

    @Implementation
    protected int MSCTriggerEvent(long handle, int event) {
        if (handle == 0) {
            return ERR_STATE;
        }
        if (event == EV_START_CAPTURE) {
            // the engine works on its own: the run is played once the caller has returned
            new Handler(Looper.getMainLooper()).post(this::playRun);
        } else if (event == EV_LOAD_REFERENCE && parameters.get(REFERENCE) instanceof RTBuffer) {
            references.add(((RTBuffer) parameters.get(REFERENCE)).getData());
        }
        return OK;
    }

    @Implementation
    protected int MSCPreviewCallback(long handle, byte[] data, int width, int height, int format, int channels) {
        return OK;
    }

    @Implementation
    protected static MSCInfo MSCVersion() {
        MSCInfo info = new MSCInfo();
        set(info, "moduleName", "mscengine stand-in");
        set(info, "versionName", String.valueOf(MSCEngine.MSC_JAVA_API_VERSION));
        set(info, "versionCode", MSCEngine.MSC_JAVA_API_VERSION);
        return info;
    }

    private static void set(Object target, String field, Object value) {
        try {
            Field f = target.getClass().getDeclaredField(field);
            f.setAccessible(true);
            f.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void fire(int signal) {
        MSCCallback callback = callbacks.get(signal);
        if (callback != null) {
            callback.Callback();
        }
    }

    /** Plays what is in front of the camera through the callbacks of the initialised app. */
    private void playRun() {
        if (engine.mscHandle == 0) {
            return;
        }
        boolean seen = false;
        if (app == APP_MRZ && !mrzLines.isEmpty()) {
            for (int i = 0; i < mrzLines.size(); i++) {
                parameters.put(0x36001, mrzLines.get(i));
                parameters.put(0x36002, 0);
                parameters.put(0x36003, i + 1);
                fire(0x46001);
            }
            fire(0x46002);
            seen = true;
        } else if (app == APP_DOC && (!mrzLines.isEmpty() || documentImage != null)) {
            for (int i = 0; i < mrzLines.size(); i++) {
                parameters.put(0x34001, "MRZLine" + (i + 1));
                parameters.put(0x34002, mrzLines.get(i));
                fire(0x44003);
            }
            if (documentImage != null) {
                parameters.put(0x30508, new RTBuffer(documentImage, documentImage.length));
                fire(0x44002);
            }
            fire(0x44006);
            seen = true;
        } else if (app == APP_FACE && bioImage != null) {
            // the engine delivers a grey frame and a colour frame of the face
            parameters.put(197894, grey(bioImage));
            fire(274434);
            parameters.put(197894, bioImage);
            fire(274434);
            seen = true;
        } else if (app == APP_FP && bioImage != null) {
            parameters.put(197894, bioImage);
            fire(270339);
            fire(270341);
            authenticate();
            seen = true;
        }
        if (!seen) {
            fire(SIG_TIMEOUT);
        }
    }

    /** With references loaded: the finger seen scored against them, accepted from the caller's threshold on. */
    private void authenticate() {
        if (references.isEmpty()) {
            return;
        }
        RTImage seen = grey(bioImage);
        long score = 0;
        try {
            byte[] template = ShadowMLJNI.grid(seen.getWidth(), seen.getHeight(), seen.getData().getData());
            for (byte[] reference : references) {
                score = Math.max(score, ShadowMLJNI.score(template, reference));
            }
        } catch (MorphoLiteException e) {
            // an image too small to extract a template from matches nothing
        }
        parameters.put(SCORE, (int) score);
        fire(score >= MSCGetInt32Parameter(engine.mscHandle, THRESHOLD) ? ACCEPTED : REJECTED);
    }

    /** Y8 copy of an RGB24 / BGR24 / RGBA32 image (a Y8 image is returned as it is). */
    private static RTImage grey(RTImage image) {
        int bpp = image.getColorSpace() == 4 ? 4 : image.getColorSpace() == 0 ? 1 : 3;
        if (bpp == 1) {
            return image;
        }
        byte[] src = image.getData().getData();
        int w = image.getWidth(), h = image.getHeight(), stride = image.getStride();
        byte[] y = new byte[w * h];
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                int p = row * stride + col * bpp;
                int r = src[p] & 0xff, g = src[p + 1] & 0xff, b = src[p + 2] & 0xff;
                if (image.getColorSpace() == 2) { // BGR24
                    int t = r; r = b; b = t;
                }
                y[row * w + col] = (byte) ((r * 299 + g * 587 + b * 114) / 1000);
            }
        }
        return new RTImage(new RTBuffer(y, y.length), 0, w, h, w, image.getResolutionDPI());
    }
}
