/*
 * Wraps a native engine handle held in a ByteBuffer and acts as the factory for extractors,
 * matchers and converters. Each of these is built from that handle and gets this instance as its
 * parent. The static create overloads check their arguments, ask the JNI layer for a handle and
 * pass it to the constructor. The constructor refuses to finish unless the native version is
 * 2.4.1. Once delete has released the handle, getPointer throws IllegalStateException, so every
 * later factory, format or option call fails. Static helpers load the library, read the version
 * and turn numeric error codes into names.
 */
package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;
import java.util.Objects;

/**
 * MorphoLite is the starting point for most use.
 *
 * Other objects are derived from this one.<br>
 */
public class MorphoLite {
	/**
	 * Native handle. It is null once delete has run, and getPointer turns that into
	 * IllegalStateException.
	 */
	private ByteBuffer m_o_Pointer;
	private final LogListener m_o_LogListener;
    private final ScenarioListener m_o_ScenarioListener;

	/**
	 * Returns the live handle for JNI calls. The field is read once into a local, so the null
	 * check and the return see the same value.
	 */
	protected ByteBuffer getPointer()
	{
        ByteBuffer obj = m_o_Pointer;
		if (obj == null)
			throw new IllegalStateException();
		return obj;
	}

	/**
	 * Null-safe form for passing arguments: a null object maps to a null handle, while a deleted
	 * object still throws IllegalStateException.
	 */
	static ByteBuffer pointer(MorphoLite object)
	{
		return (object == null)? null : object.getPointer();
    }

	MorphoLite(ByteBuffer p, LogListener log, ScenarioListener scenario) throws MorphoLiteException {
		m_o_Pointer = p;
		m_o_LogListener = log;
		m_o_ScenarioListener = scenario;

		// Compares the version reported by the native library against 2.4.1 on major, minor and
		// patch only. Revision is not compared, so 2.4.1 with any revision passes, while 2.4.2 or
		// 2.5.1 throws MorphoLiteException.
		final Version ownVersion = MorphoLite.getVersion();
		final Version groundTruthReference = new Version();
		groundTruthReference.setMajor(2);
		groundTruthReference.setMinor(4);
		groundTruthReference.setPatch(1);

		if ((ownVersion.getMajor() != groundTruthReference.getMajor())
				|| (ownVersion.getMinor() != groundTruthReference.getMinor())
				|| (ownVersion.getPatch() != groundTruthReference.getPatch()))
			throw new MorphoLiteException("Error MorphoLite.MorphoLite : The JNI version doesn't match with the JAVA part");
	}

    /**
     * Lets garbage collection release the native handle if the caller never called delete. The
     * null check in delete keeps a second release from happening.
     */
    protected void finalize() { this.delete(); }

    private static void displayWaringMessage(final LogListener log)
    {
        // Logs a WARNING only when the runtime name starts with android; other runtimes get no
        // message.
        if (java.lang.System.getProperty("java.runtime.name").startsWith("android"))
            log.logMessage("Error MorphoLite.create : This MorphoLite class constructor should not be used on embedded platforms", LogLevel.WARNING);

    }

	/**
	 * Synchronized so two threads cannot both see a non-null handle and release it twice. Calls
	 * after the first do nothing.
	 */
	public synchronized void delete() {
		if(m_o_Pointer != null) {
			MLJNI.delete_MorphoLite(m_o_Pointer);
			m_o_Pointer = null;
		}
	}

    /**
     * Byte-array form without a scenario listener, which is forwarded as null.
     */
    @Deprecated
	public static MorphoLite create(final byte[] initialisationBuffer,
									final long components,
									final boolean loadFV,
									final LogListener logListener,
									final LogLevel logLevel) throws MorphoLiteException
	{
		return create(initialisationBuffer, components, loadFV, logListener, logLevel, null);
	}


    /**
     * Direct-buffer form without a scenario listener, which is forwarded as null.
     */
    public static MorphoLite create(ByteBuffer sharedMemoryInitBuffer, final long components,
                                    final boolean loadFV,
                                    final LogListener logListener,
                                    final LogLevel logLevel) throws MorphoLiteException {
        return create(sharedMemoryInitBuffer, components, loadFV, logListener, logLevel, null);
    }

    /**
     * Create a MorphoLite component from a direct shared memory buffer
     *
     * @throws NullPointerException If the logListener is null
     * @throws NullPointerException If the initialization buffer is null or not direct
     */
    public static MorphoLite create(ByteBuffer sharedMemoryInitBuffer, final long components,
                                    final boolean loadFV,
                                    final LogListener logListener,
                                    final LogLevel logLevel,
                                    final ScenarioListener scenarioListener)
            throws MorphoLiteException {

        // These checks run before any native call, so a rejected argument never creates a native
        // object.
        java.util.Objects.requireNonNull(logListener, "Error MorphoLite.create : the log listener must not be null");
        java.util.Objects.requireNonNull(sharedMemoryInitBuffer, "Error MorphoLite.create : the initialization buffer must not be null");
        // A heap buffer is rejected with the same NullPointerException type as a null buffer,
        // because the native side is given direct memory.
        if (!sharedMemoryInitBuffer.isDirect()) {
            throw new NullPointerException("Error MorphoLite.create : the initialization buffer must be direct shared memory");
        }

        // logLevel is dereferenced here, so a null level throws NullPointerException only after
        // the listener and buffer checks have passed.
        final ByteBuffer obj = MLJNI.MorphoLite_create2(sharedMemoryInitBuffer, components, loadFV, logListener, logLevel.value(), scenarioListener);

        MorphoLite mlt = new MorphoLite(obj, logListener, null);
        return mlt;

    }

	/**
	 * Create a MorphoLite component
	 *
	 * @throws NullPointerException If the logListener is null
	 * @throws NullPointerException If the initialization buffer is null
	 */
    public static MorphoLite create(final byte[] initialisationBuffer,
                                    final long components,
                                    final boolean loadFV,
                                    final LogListener logListener,
                                    final LogLevel logLevel,
                                    final ScenarioListener scenarioListener) throws MorphoLiteException
    {
        // logLevel is read before the null checks, so a null level throws NullPointerException
        // ahead of the listener and buffer messages.
        int ml = logLevel.value();


        java.util.Objects.requireNonNull(logListener, "Error MorphoLite.create : the log listener must not be null");
        java.util.Objects.requireNonNull(initialisationBuffer, "Error MorphoLite.create : the initialization buffer must not be null");

        // The warning goes through logListener, which is known to be non-null by this point.
        displayWaringMessage(logListener);

        ByteBuffer obj = MLJNI.MorphoLite_create(initialisationBuffer, components, loadFV, logListener, ml, scenarioListener);

        // The constructor's version check runs after the native object already exists, so a
        // mismatch surfaces here as MorphoLiteException.
        MorphoLite mlt = new MorphoLite(obj, logListener, scenarioListener);

        return mlt;
    }

    /**
     * @deprecated faceDataFileName parameter is ignored.
     */
    @Deprecated public static MorphoLite create2(final byte[] initialisationBuffer,
                                                 final long components,
                                                 final boolean loadFV,
                                                 final LogListener logListener,
                                                 final LogLevel logLevel,
                                                 final String faceDataFileName)
            throws MorphoLiteException {
        return create2(initialisationBuffer, components, loadFV, logListener, logLevel, faceDataFileName, null);
    }

    /**
     * @deprecated faceDataFileName parameter is ignored.
     */
    @Deprecated
    public static MorphoLite create2(final byte[] initialisationBuffer,
                                     final long components,
                                     final boolean loadFV,
                                     final LogListener logListener,
                                     final LogLevel logLevel,
                                     final String faceDataFileName,
                                     final ScenarioListener scenarioListener) throws MorphoLiteException
    {
        // The listener may be null here. Logging is then skipped, and the null is rejected
        // afterwards by create.
        if (logListener != null) {
            LogLevel logI = LogLevel.INFO;
            logListener.logMessage("MorphoLite.create2 : obsolete method called", logI);
            // The file name only appears in the log message; it is never passed on.
            if (faceDataFileName != null && !faceDataFileName.isEmpty()) {
                logListener.logMessage("\t!! faceDataFileName parameter ignored. File" + faceDataFileName +  "will not be loaded", logI);
            }
        }
        return MorphoLite.create(initialisationBuffer, components, loadFV, logListener, logLevel, scenarioListener);
    }

    /**
     * Each constant carries the numeric code handed to the native capability query. The codes run
     * from 0 to 6 in declaration order.
     */
    public enum CapabilityType {

        HAS_FINGER(0),
        HAS_IRIS(1),
        HAS_FACE(2),
        HAS_V10(3),
        HAS_TEMPLATE_CONVERSION(4),
        HAS_MULTITHREADING(5),
        HAS_SPP(6);

        public int getValue() {
            return value;
        }

        private int value;
        CapabilityType(int value) {
            this.value = value;
        }
    }

    /**
     * Loads the native library.
     *
     * @param nativeFileName the name of the native library
     */
    public static void load(final String nativeFileName)
    {
        Loader.load(nativeFileName);
    }

	public static com.jalravik.rt.MorphoLite.Version getVersion() throws MorphoLiteException
	{
		// Passes null as the handle, so the version can be read before any instance exists, which
		// is how the constructor uses it.
		return new com.jalravik.rt.MorphoLite.Version(MLJNI.MorphoLite_getVersion(null));
	}

	/**
	 * Does the current instance supports finger template?
	 */
	public boolean hasFinger() throws MorphoLiteException {
		// Capability queries pass only the constant and not this instance's handle, so they keep
		// answering after delete.
		return MLJNI.MorphoLite_getCapability(CapabilityType.HAS_FINGER);
	}

	/**
	 * Does the current instance supports face template?
	 */
	public boolean hasFace() throws MorphoLiteException{
		return MLJNI.MorphoLite_getCapability(CapabilityType.HAS_FACE);
	}

	/**
	 * Does the current instance supports iris template?
	 */
	public boolean hasIris() throws MorphoLiteException {
		return MLJNI.MorphoLite_getCapability(CapabilityType.HAS_IRIS);
	}

	/**
	 * Does the current instance supports v10 templates?
	 */
	public boolean hasV10() throws MorphoLiteException {
		return MLJNI.MorphoLite_getCapability(CapabilityType.HAS_V10);
	}

	/**
	 * Does the current instance supports template conversion?
	 */
	public boolean hasTemplateCoversion() throws MorphoLiteException {
		return MLJNI.MorphoLite_getCapability(CapabilityType.HAS_TEMPLATE_CONVERSION);
	}

    /**
     * Does the current instance supports multi-threaded extraction and matching?
     */
    public boolean hasMultiThreading() throws MorphoLiteException {
        return MLJNI.MorphoLite_getCapability(CapabilityType.HAS_MULTITHREADING);
    }

    public boolean hasSPP() throws MorphoLiteException {
        return MLJNI.MorphoLite_getCapability(CapabilityType.HAS_SPP);
    }

	/**
	 * Each factory hands this instance's handle to the native call and gives the new wrapper this
	 * as its parent. After delete, getPointer throws IllegalStateException before any native call
	 * is made.
	 */
	public MinutiaeExtractor createMinutiaeExtractor() throws MorphoLiteException {
        ByteBuffer object = MLJNI.MorphoLite_createMinutiaeExtractor(getPointer());
        return new MinutiaeExtractor(object, this);
	}

    public FaceExtractor createFaceExtractor() throws MorphoLiteException {
        ByteBuffer object = MLJNI.MorphoLite_createFaceExtractor(getPointer());
        return new FaceExtractor(object, this);
    }

    public IrisExtractor createIrisExtractor() throws MorphoLiteException {
        ByteBuffer object = MLJNI.MorphoLite_createIrisExtractor(getPointer());
        return new IrisExtractor(object, this);
    }

	public Matcher createMatcher(final long productId) throws MorphoLiteException {
        ByteBuffer object = MLJNI.MorphoLite_createMatcher(getPointer(), productId);
		return new Matcher(object, this);
	}

	/**
	 * templateOutputFormat goes to the native side unchanged; the no-argument overload passes 0.
	 */
	public TemplateConverter createConverter(int templateOutputFormat) throws MorphoLiteException {
        ByteBuffer object = MLJNI.MorphoLite_createConverter(getPointer(), templateOutputFormat);
        return new TemplateConverter(object, this);
	}

	public TemplateConverter createConverter() throws MorphoLiteException {
		return createConverter(0);
	}

    public FingerTemplateFormat getFpFormat() throws MorphoLiteException { return FingerTemplateFormat.valueOf(MLJNI.MorphoLite_getFPFormat(getPointer())); }

    public void setFpFormat(FingerTemplateFormat format) { MLJNI.setFpFormat(getPointer(), format.value());  }

    public void UpdateFingerOptions(boolean enableLUT, boolean enableSpreadingOpt) throws MorphoLiteException { MLJNI.MorphoLite_UpdateFingerOptions(getPointer(), enableLUT, enableSpreadingOpt); }

    /**
     * Maps native result codes 0 to 18 to their constant names; for example, 3 gives
     * MLT_ERROR_MEMORY_ALLOCATION. A negative value or anything above 18 falls through to the
     * generic text.
     */
    public static String getErrorDescription(int errorCode) {
        switch (errorCode) {
            case 0:
                return "MLT_OK";
            case 1:
                return "MLT_ERROR_INVALID_PARAMETER";
            case 2:
                return "MLT_ERROR_LICENSE";
            case 3:
                return "MLT_ERROR_MEMORY_ALLOCATION";
            case 4:
                return "MLT_ERROR_ACTION_NOT_AVAILABLE";
            case 5:
                return "MLT_ERROR_INVALID_STATE";
            case 6:
                return "MLT_ERROR_INVALID_INDEX";
            case 7:
                return "MLT_ERROR_INVALID_IMAGE";
            case 8:
                return "MLT_ERROR_UNKNOWN";
            case 9:
                return "MLT_ERROR_INIT";
            case 10:
                return "MLT_ERROR_MINUTIAE_EXTRACTOR";
            case 11:
                return "MLT_ERROR_TEMPLATE_CONVERTER";
            case 12:
                return "MLT_ERROR_MATCHER";
            case 13:
                return "MLT_ERROR_INVALID_TEMPLATE_ERROR";
            case 14:
                return "MLT_ERROR_INVALID_TEMPLATE_FORMAT";
            case 15:
                return "MLT_ERROR_INVALID_ITEM";
            case 16:
                return "MLT_ERROR_SUBBASE_NOT_CREATED";
            case 17:
                return "MLT_ERROR_IRIS_EXTRACTOR";
            case 18:
                return "MLT_ERROR_FACE_EXTRACTOR";
        }

        return "Unknown error code provided";
    }

}
