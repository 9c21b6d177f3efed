/*
 * Declares the Java side of a native bridge for fingerprint, face and iris templates, matchers,
 * extractors, converters, match results and filter sets. Nearly every member is a static native
 * method that takes or returns ByteBuffer references to native objects. A few Java helpers turn a
 * zero handle or a null buffer into a MorphoLiteException. The static initializer calls
 * Loader.load() and then the native initialize() when the class is first initialized, so both run
 * before any other static method here can execute. All members are package-private, so only code
 * in this package can reach them.
 */
package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;

/**
 * Has no fields; all behaviour lives in static methods and the static initializer, so an instance
 * would carry nothing.
 */
public class MLJNI {
    /**
     * The three getHandle overloads share one shape: pass the object's pointer buffer to
     * MorphoLite_get_handle with a selector fixed per type (0 for Matcher, 1 for AlphaFilterSet, 2
     * for Item), then reject a zero result. Matcher supplies its buffer through getPointer(),
     * while the other two use pointer().
     */
    static long getHandle(Matcher paramMatcher) throws MorphoLiteException
    {
        // A native result of 0L counts as failure, so callers never receive a zero handle: if the
        // call yields 0, ensureNonNullHandle throws before the return is reached.
        long handle = MorphoLite_get_handle(paramMatcher.getPointer(), 0);
        ensureNonNullHandle(handle);
        return handle;
    }
    static long getHandle(AlphaFilterSet paramAlphaFilterSet) throws MorphoLiteException
    {
        long handle = MorphoLite_get_handle(paramAlphaFilterSet.pointer(), 1);
        ensureNonNullHandle(handle);
        return handle;
    }
    static long getHandle(Item paramItem) throws MorphoLiteException
    {
        long handle = MorphoLite_get_handle(paramItem.pointer(), 2);
        ensureNonNullHandle(handle);
        return handle;
    }

    /**
     * Asks the native side for a buffer tied to the given MorphoLite instance, forwarding
     * paramLong unchanged with the selector fixed at 0. A null result becomes a
     * MorphoLiteException, so a caller gets either a non-null ByteBuffer or an exception.
     */
    static ByteBuffer getByteBuffer(MorphoLite paramMorphoLite, long paramLong) throws MorphoLiteException {
        ByteBuffer byteBuffer = MorphoLite_CreateBuffer(paramMorphoLite.getPointer(), paramLong, 0);
        ensureNonNullInstance(byteBuffer);
        return byteBuffer;
    }

    /**
     * Zero is the only value rejected; any nonzero long, including a negative one, passes through
     * as a handle.
     */
    private static void ensureNonNullHandle(long paramLong) throws MorphoLiteException {
        if (paramLong == 0L) throw new MorphoLiteException("Unable to retrieve object pointer");
    }

    /**
     * Uses the same message as ensureNonNullHandle, so the message alone does not tell a caller
     * whether a handle lookup or a buffer creation failed.
     */
    private static void ensureNonNullInstance(Object paramObject) throws MorphoLiteException
    {
        if (paramObject == null) throw new MorphoLiteException("Unable to retrieve object pointer");
    }

    /**
     * Native entry behind every getHandle overload; the int tells it which kind of object the
     * buffer belongs to, and a return of 0 is what the Java helpers treat as failure.
     */
    static native long     MorphoLite_get_handle(ByteBuffer pointer, int which);

    static {
        // Runs once, at class initialization, before any static method of this class executes.
        // Loader.load() is called first, and initialize() is only reached after it returns. The
        // int returned by initialize() is discarded, so its value has no effect here.
        Loader.load();
        initialize();
    }

    /**
     * From here on, each declaration mirrors one native operation, usually taking the target
     * object as its first ByteBuffer argument; Java performs no checks on these arguments before
     * they reach native code.
     */
    static native void                     delete_FingerPrintTemplateArray(ByteBuffer buffer);   
	static native short                    FingerPrintTemplate_getCoderQuality(ByteBuffer buffer);
	static native int                      FingerPrintTemplate_getFingerPosition(ByteBuffer buffer);
	static native int                      FingerPrintTemplate_getFormat(ByteBuffer buffer);
	static native float                    FingerPrintTemplate_getMeanRidgeSpacing(ByteBuffer buffer);
	static native boolean                  FingerPrintTemplate_isCoderQualityPresent(ByteBuffer buffer);
	static native boolean                  FingerPrintTemplate_isEmpty(ByteBuffer buffer);

	/**
	 * Two engine constructors: MorphoLite_create takes the pin as a byte array and
	 * MorphoLite_create2 takes a ByteBuffer instead. Both share the maxPin, removal, log-level and
	 * listener arguments, passing the Java LogListener and ScenarioListener objects into native
	 * code.
	 */
	static native ByteBuffer               MorphoLite_create(byte[] pin, long maxPin, boolean removal, LogListener logger, int logLevel, ScenarioListener sc) throws MorphoLiteException;
    static native ByteBuffer               MorphoLite_create2(ByteBuffer param, long maxPin, boolean removal, LogListener logger, int logLevel, ScenarioListener sc) throws MorphoLiteException;
    static native ByteBuffer               MorphoLite_getVersion(ByteBuffer ic)                        throws MorphoLiteException;
    static native int                      MorphoLite_getFPFormat(ByteBuffer ic)                       throws MorphoLiteException;

    /**
     * Unlike the other MorphoLite_ calls, this one takes no instance buffer, only the enum
     * constant.
     */
    static native boolean                  MorphoLite_getCapability(MorphoLite.CapabilityType capability)      throws MorphoLiteException;
    /**
     * new_Version allocates a buffer whose four numeric parts are read and written as long through
     * the get/set pairs below; details has a getter only.
     */
    static native ByteBuffer               new_Version();
    static native long                     Version_major_get(ByteBuffer jarg1);
    static native void                     Version_major_set(ByteBuffer jarg1, long jarg2);
    static native long                     Version_minor_get(ByteBuffer jarg1);
    static native void                     Version_minor_set(ByteBuffer jarg1, long jarg2);
    static native long                     Version_revision_get(ByteBuffer jarg1);
    static native void                     Version_revision_set(ByteBuffer jarg1, long jarg2);
    static native long                     Version_patch_get(ByteBuffer jarg1);
    static native void                     Version_patch_set(ByteBuffer jarg1, long jarg2);
    static native String                   Version_details_get(ByteBuffer jarg1);

    /**
     * Factory calls on an engine buffer, each returning a new native object as a buffer; the
     * matcher also takes a maximum reference count and the converter a fingerprint format int.
     */
    static native ByteBuffer               MorphoLite_createMatcher(ByteBuffer ic, long nbMaxRef)      throws MorphoLiteException;
    static native ByteBuffer               MorphoLite_createMinutiaeExtractor(ByteBuffer ic)           throws MorphoLiteException;
    static native ByteBuffer               MorphoLite_createFaceExtractor(ByteBuffer ic)               throws MorphoLiteException;
    static native ByteBuffer               MorphoLite_createIrisExtractor(ByteBuffer ic)               throws MorphoLiteException;
    static native ByteBuffer               MorphoLite_createConverter(ByteBuffer ic, int fpFormat)      throws MorphoLiteException;

    /**
     * Generic buffer factory behind getByteBuffer above, which always passes 0 as which.
     */
    static native ByteBuffer               MorphoLite_CreateBuffer(ByteBuffer handle, long other, int which);
    static native void                     delete_MorphoLite(ByteBuffer jarg1);

    /**
     * Result reading at the candidate, group and segment levels pairs a count function with an
     * accessor that takes a long argument, so walking a level starts with its count.
     */
    static native ByteBuffer               MatchingResult_getCandidate(ByteBuffer jarg1, long jarg2);
    static native long                     MatchingResult_getCandidateCount(ByteBuffer jarg1);
    static native long                     MatchingResult_getScore(ByteBuffer jarg1);
    static native String                   MatchingResult_getSearchPin(ByteBuffer jarg1);

    /**
     * Diagnostics come back as a raw byte array, unlike the other result fields;
     * delete_MatchingResult is the only delete call declared for this result family.
     */
    static native byte[]                   MatchingResult_getDiag(ByteBuffer jarg1);
    static native void                     delete_MatchingResult(ByteBuffer jarg1);

    static native String                   MatchingCandidate_getPin(ByteBuffer jarg1);
    static native long                     MatchingCandidate_getScore(ByteBuffer jarg1);
    static native ByteBuffer               MatchingCandidate_getGroup(ByteBuffer jarg1, long jarg2);
    static native long                     MatchingCandidate_getGroupCount(ByteBuffer jarg1);

    /**
     * Segment ids expose the registration and set ids as long and the position as int.
     */
    static native long                     MatchingSegmentId_RegistrationId_get(ByteBuffer jarg1);
    static native long                     MatchingSegmentId_SetId_get(ByteBuffer jarg1);
    static native int                      MatchingSegmentId_position_get(ByteBuffer jarg1);

    static native int                      MatchingResultGroup_getBiometry(ByteBuffer jarg1);
    static native long                     MatchingResultGroup_getScore(ByteBuffer jarg1);
    static native ByteBuffer               MatchingResultGroup_getSegment(ByteBuffer jarg1, long jarg2);
    static native long                     MatchingResultGroup_getSegmentCount(ByteBuffer jarg1);

    static native long                     MatchingSegment_getScore(ByteBuffer jarg1);
    static native ByteBuffer               MatchingSegment_getRefIds(ByteBuffer jarg1);
    static native ByteBuffer               MatchingSegment_getSearchIds(ByteBuffer jarg1);

    /**
     * Binds raw image bytes to a slot together with an int, two longs and a float;
     * BiometricSlot_ReleaseImage takes the same slot buffer.
     */
    static native void                     BiometricSlot_bindImage(ByteBuffer jarg1, int jarg2, long jarg3, long jarg4, float jarg5, byte[] jarg6);
    static native void                     BiometricSlot_ReleaseImage(ByteBuffer jarg1);
    /**
     * Finger, face and iris sets follow one pattern: add(set, int) returns a buffer, and the
     * matching slot getTemplate call returns a template buffer.
     */
    static native ByteBuffer               FingerSet_add(ByteBuffer jarg1, int jarg2);
    static native ByteBuffer               FingerSlot_getTemplate(ByteBuffer jarg1);
    static native ByteBuffer               FaceSet_add(ByteBuffer jarg1, int jarg2);
    static native ByteBuffer               FaceSlot_getTemplate(ByteBuffer jarg1);
    static native ByteBuffer               IrisSet_add(ByteBuffer jarg1, int jarg2);
    static native ByteBuffer               IrisSlot_getTemplate(ByteBuffer jarg1);

    static native ByteBuffer               Registration_addFingerSet(ByteBuffer jarg1, long jarg2);
    static native ByteBuffer               Registration_addFaceSet(ByteBuffer jarg1, long jarg2);
    static native ByteBuffer               Registration_addIrisSet(ByteBuffer jarg1, long jarg2);
    static native ByteBuffer               Registration_getAlphaFilters(ByteBuffer jarg1);

    static native ByteBuffer               Item_getAlphaFilters(ByteBuffer jarg1);
    static native ByteBuffer               Item_addRegistration(ByteBuffer jarg1, long jarg2);

    /**
     * Matcher calls take the matcher buffer first. Items enter through insertItem as byte arrays,
     * and readItem and projectItem also return byte arrays, while readItem and removeItem address
     * an item by a String.
     */
    static native void                     Matcher_setBaseNbMaxUsers(ByteBuffer jarg1, long jarg2) throws MorphoLiteException;
    static native void                     Matcher_insertItem(ByteBuffer jarg1, byte[] jarg2) throws MorphoLiteException;
    /**
     * Takes three longs between its two buffer arguments, where identify below takes one; both
     * return a result buffer.
     */
    static native ByteBuffer               Matcher_identifyAccessControl(ByteBuffer jarg1, ByteBuffer jarg2, long jarg3, long jarg4, long jarg5, ByteBuffer jarg6) throws MorphoLiteException;

    /**
     * authenticate and authenticateAccessControl have identical signatures: two buffers and a
     * long, returning a buffer.
     */
    static native ByteBuffer               Matcher_authenticate(ByteBuffer jarg1, ByteBuffer jarg2, ByteBuffer jarg3, long jarg4) throws MorphoLiteException;
    static native ByteBuffer               Matcher_authenticateAccessControl(ByteBuffer jarg1, ByteBuffer jarg2, ByteBuffer jarg3, long jarg4) throws MorphoLiteException;
    static native ByteBuffer               Matcher_identify(ByteBuffer jarg1, ByteBuffer jarg2, long jarg3, ByteBuffer jarg4) throws MorphoLiteException;
    static native byte[]                   Matcher_projectItem(ByteBuffer jarg1, ByteBuffer jarg2) throws MorphoLiteException;
    static native byte[]                   Matcher_readItem(ByteBuffer jarg1, String jarg2) throws MorphoLiteException;
    static native void                     Matcher_removeItem(ByteBuffer jarg1, String jarg2) throws MorphoLiteException;
    static native ByteBuffer               Matcher_getPinList(ByteBuffer jarg1) throws MorphoLiteException;
    static native long                     Matcher_getNbItem(ByteBuffer jarg1) throws MorphoLiteException;

    static native void                     Matcher_createSubBase(ByteBuffer jarg1, int jarg2, ByteBuffer jarg3, ByteBuffer jarg4) throws MorphoLiteException;
    /**
     * Two overloads share this name. The three-argument one returns a Matcher.AntiLatencyResult
     * object built in native code. The four-argument one returns a byte array and also takes a
     * boolean array, which native code can write into.
     */
    static native Matcher.AntiLatencyResult Matcher_matchLatent(ByteBuffer jarg1, ByteBuffer jarg2,Object[] jarg3);
    static native byte[]                   Matcher_matchLatent(ByteBuffer jarg1, ByteBuffer jarg2, Object[] jarg3, boolean[] doFalse);

    static native void                     Matcher_unselectAllPinsForDiag(ByteBuffer jarg1) throws MorphoLiteException;
    static native void                     Matcher_selectPinForDiag(ByteBuffer jarg1, String jarg2) throws MorphoLiteException;

    /**
     * The variants ending in 2 repeat getPinList, getNbItem, removeItem and readItem, each with
     * one extra int argument.
     */
    static native ByteBuffer               Matcher_getPinList2(ByteBuffer jarg1, int bio) throws MorphoLiteException;
    static native long                     Matcher_getNbItem2(ByteBuffer jarg1, int jarg2) throws MorphoLiteException;

    static native void                     Matcher_removeItem2(ByteBuffer jarg1, String jarg2, int jarg3) throws MorphoLiteException;
    static native byte[]                   Matcher_readItem2(ByteBuffer jarg1, String jarg2, int jarg3) throws MorphoLiteException;

    static native void                     Matcher_MFU_setNbPersonHalfLife(ByteBuffer jarg1) throws MorphoLiteException;
    static native void                     Matcher_MFU_setNbPersonAuto(ByteBuffer jarg1) throws MorphoLiteException;

    /**
     * Takes a boxed Long, unlike the primitive long used by every other numeric argument in this
     * class.
     */
    static native void                     Matcher_MFU_setNbPerson(ByteBuffer jarg1, Long nbPerson) throws MorphoLiteException;
    /**
     * Returns void, so the values it reports can only come back through the two long arrays the
     * caller passes in.
     */
    static native void                     Matcher_MFU_getNbPerson(ByteBuffer jarg1, long[] bhalf, long[] btotal) throws MorphoLiteException;

    static native void                     Matcher_MFU_setVIP(ByteBuffer jarg1, String jarg2) throws MorphoLiteException;
    static native void                     Matcher_MFU_setCounter(ByteBuffer jarg1, String jarg2, long jarg3) throws MorphoLiteException;
    /**
     * The counter setter and getter here both address an entry by a String and carry the counter
     * as a long.
     */
    static native long                     Matcher_MFU_getCounter(ByteBuffer jarg1, String jarg2) throws MorphoLiteException;

    /**
     * new_Stats allocates a buffer whose two timings are read as doubles.
     */
    static native ByteBuffer               new_Stats();
    static native double                   Stats_m_timeMatch_get(ByteBuffer jarg1);
    static native double                   Stats_m_timeExtract_get(ByteBuffer jarg1);

    static native ByteBuffer               new_AlphaFilterSet();
    /**
     * Filters are added to a set with a long and an int each; binary filters also carry a byte
     * array, and numeric filters two longs.
     */
    static native void                     AlphaFilterSet_addBinaryFilter(ByteBuffer jarg1, long jarg2, int jarg3, byte[] arr);

    static native void                     AlphaFilterSet_addNumericFilter(ByteBuffer jarg1, long jarg2, int jarg3, long jarg4, long jarg5);
    /**
     * Like the single-template deletes for faces, irises and fingerprints, this delete takes a
     * boolean besides the buffer, whereas the array deletes take only the buffer.
     */
    static native void                     delete_AlphaFilterSet(ByteBuffer jarg1, boolean jarg2);

    static native ByteBuffer               new_FaceTemplate();
    /**
     * Returns a Java EyesPosition object built by native code rather than a buffer.
     */
    static native EyesPosition             FaceTemplate_getEyesPosition(ByteBuffer jarg1);
    static native short                    FaceTemplate_getCoderQuality(ByteBuffer jarg1);
    static native void                     FaceTemplate_set(ByteBuffer jarg1, byte[] jarg2);
    static native byte[]                   FaceTemplate_getBinaryData(ByteBuffer jarg1);
    static native boolean                  FaceTemplate_isEmpty(ByteBuffer jarg1);
    static native void                     delete_FaceTemplate(ByteBuffer jarg1, boolean jarg2);
    /**
     * Template arrays are created with a long count and report their size as int. Each slot is
     * filled by setTemplate with raw bytes, and get returns an element as a buffer.
     */
    static native ByteBuffer               new_FaceTemplateArray(long jarg1);
    static native int                      FaceTemplateArray_size(ByteBuffer jarg1);
    static native ByteBuffer               FaceTemplateArray_get(ByteBuffer jarg1, long jarg2);
    static native void                     FaceTemplateArray_setTemplate(ByteBuffer jarg1, long jarg2, byte[] jarg3);
    static native void                     delete_FaceTemplateArray(ByteBuffer jarg1);

    static native void                     delete_FingerPrintTemplate(ByteBuffer jarg1, boolean jarg2);
    static native ByteBuffer               new_FingerPrintTemplateArray(long jarg1);
    static native ByteBuffer               FingerPrintTemplateArray_get(ByteBuffer jarg1, long jarg2);
    /**
     * The fingerprint setTemplate adds an int format argument that the face and iris array
     * versions lack.
     */
    static native void                     FingerPrintTemplateArray_setTemplate(ByteBuffer jarg1, long jarg2, byte[] jarg3, int isoCccFormat);
    static native int                      FingerPrintTemplateArray_size(ByteBuffer jarg1);
    static native byte[]                   FingerPrintTemplate_getBinaryData(ByteBuffer jarg1);

    static native ByteBuffer               new_IrisTemplateArray(long jarg1);
    static native int                      IrisTemplateArray_size(ByteBuffer jarg1);
    static native ByteBuffer               IrisTemplateArray_get(ByteBuffer jarg1, long jarg2);
    static native void                     IrisTemplateArray_setTemplate(ByteBuffer jarg1, long jarg2, byte[] jarg3);
    static native void                     delete_IrisTemplateArray(ByteBuffer jarg1);
    static native ByteBuffer               new_IrisTemplate();
    static native void                     IrisTemplate_set(ByteBuffer jarg1, byte[] jarg2);
    static native byte[]                   IrisTemplate_getBinaryData(ByteBuffer jarg1);
    static native boolean                  IrisTemplate_isEmpty(ByteBuffer jarg1);
    static native void                     delete_IrisTemplate(ByteBuffer jarg1, boolean jarg2);
    /**
     * Takes an int type selector and returns a short, the same return type as the face and
     * fingerprint coder-quality getters.
     */
    static native short                    IrisTemplate_getQuality(ByteBuffer jarg1, int theType);

    /**
     * Two overloads: the second adds an int output format, and the first omits it.
     */
    static native ByteBuffer               MinutiaeExtractor_extract(ByteBuffer jarg1, long jarg2, long jarg3, float jarg4, byte[] jarg5) throws MorphoLiteException;
    static native ByteBuffer               MinutiaeExtractor_extract(ByteBuffer jarg1, long jarg2, long jarg3, float jarg4, byte[] jarg5, int outputFormat)     throws MorphoLiteException;
    static native ByteBuffer               MinutiaeExtractor_consolidate(ByteBuffer jarg1, ByteBuffer jarg2, int[] jarg3);
    static native void                     delete_MinutiaeExtractor(ByteBuffer jarg1);
    static native ByteBuffer               FaceExtractor_extract(ByteBuffer jarg1, int jarg2, long jarg3, long jarg4, float jarg5, byte[] jarg6) throws MorphoLiteException;
    /**
     * This overload adds an EyesPosition object that is passed from Java into the extraction.
     */
    static native ByteBuffer               FaceExtractor_extract(ByteBuffer jarg1, int jarg2, long jarg3, long jarg4, float jarg5, byte[] jarg6,EyesPosition posit) throws MorphoLiteException;
    /**
     * Returns a float array rather than template buffers. extractMultipleFaces below takes the
     * same image arguments, but with a leading int instead of a trailing one, and returns a
     * buffer.
     */
    static native float[]                  FaceExtractor_detectMultipleFaces(ByteBuffer jarg1, long jarg2, long jarg3, float jarg4, byte[] jarg5, int jarg6) throws MorphoLiteException;
    static native ByteBuffer               FaceExtractor_extractMultipleFaces(ByteBuffer jarg1,int jarg2, long jarg3, long jarg4, float jarg5, byte[] jarg6) throws MorphoLiteException;
    /**
     * Returns void and takes its ints by value, so any output can reach Java only through the
     * EyesPosition object or the buffers.
     */
    static native void                     FaceExtractor_getTemplatesInfos(ByteBuffer jarg1, ByteBuffer jarg2,EyesPosition posit,int quality, int size) throws MorphoLiteException;
    static native void                     FaceExtractor_preint(ByteBuffer jarg1 );

    static native ByteBuffer               IrisExtractor_extract(ByteBuffer jarg1, int jarg2, long jarg3, long jarg4, float jarg5, byte[] jarg6) throws MorphoLiteException;
    /**
     * Same arguments as IrisExtractor_extract, but returns a Workaround object instead of a
     * buffer.
     */
    static native Workaround               IrisExtractor_extract2(ByteBuffer jarg1, int jarg2, long jarg3, long jarg4, float jarg5, byte[] jarg6) throws MorphoLiteException;

    static native void                     delete_FaceExtractor(ByteBuffer jarg1);
    static native void                     delete_IrisExtractor(ByteBuffer jarg1);

    static native ByteBuffer               new_Item(String jarg1);
    static native void                     delete_Item(ByteBuffer jarg1);
    /**
     * Unlike new_FaceTemplate and new_IrisTemplate, which take no arguments, this constructor
     * takes a buffer.
     */
    static native ByteBuffer               new_FingerPrintTemplate(ByteBuffer jarg1);
    static native void                     FingerPrintTemplate_set(ByteBuffer jarg1, byte[] jarg2, int fpFormat);
    static native void                     setFpFormat(ByteBuffer jarg1, int fpFormat);
    static native boolean                  FingerPrintTemplate_isMeanRidgeSpacingPresent(ByteBuffer jarg1);

    static native void                     delete_Matcher(ByteBuffer jarg1);

    static native ByteBuffer               TemplateConverter_concat(ByteBuffer jarg1, ByteBuffer jarg2);
    static native ByteBuffer               TemplateConverter_split(ByteBuffer jarg1, ByteBuffer jarg2, boolean jarg3);
    /**
     * compress and the two-buffer convert return FaceTemplate objects directly. The long convert
     * overload instead returns a buffer and takes a format, size, alignment, byte-order and
     * several int settings.
     */
    static native FaceTemplate             TemplateConverter_compress(ByteBuffer jarg1, ByteBuffer jarg2) throws MorphoLiteException;
    static native FaceTemplate             TemplateConverter_convert(ByteBuffer jarg1, ByteBuffer jarg2);
    static native ByteBuffer               TemplateConverter_convert(ByteBuffer jarg1, ByteBuffer jarg2,int fpFormat,long width, long heightl, long align, long byteorder, int vendorId, int azisValue, int CaptureEquipmentId, int face_time_limit) throws MorphoLiteException;

    static native void                     delete_TemplateConverter(ByteBuffer jarg1);
    /**
     * Pin lists are walked with getNumPin and then getPin(list, long) for each entry, and have
     * their own delete call.
     */
    static native void                     delete_PinList(ByteBuffer jarg1);
    static native long                     PinList_getNumPin(ByteBuffer jarg1);
    static native String                   PinList_getPin(ByteBuffer jarg1, long jarg2);
    static native ByteBuffer               getInstanceFromMLJNIObject(ByteBuffer jarg1) throws MorphoLiteException;
    static native int                      testInstanceMatcher(ByteBuffer jarg1);
    static native void                     MorphoLite_UpdateFingerOptions(ByteBuffer ic,boolean enable2Fingers, boolean group2Fingers) throws MorphoLiteException;

    /**
     * Called only from the static initializer above, which does not use its int result.
     */
    static native int                      initialize();
}
