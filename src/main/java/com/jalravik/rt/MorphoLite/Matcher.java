package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * <html>The Matcher class implements a Morpho-Match biometry engine. This class enables user to perform complex
 * matching operations like identification (one to many) or authentication (one to one).
 * It maintains a database of enrolled users and provides methods to manage that database.
 *
 * Using a Matcher is done in two steps:
 * <ul>
 * <li>Enrollment: add user's biometry data to the matcher database using insertItem() method.
 * <li>Matching: verify if a biometry data is known and matching any of the stored users. This can be done with an authentication
 * (is this one user) or an identification (is this one user known and who it is) using respectively authenticate()
 * and identify() methods.
 * </ul>
 *
 * Search automation is available through the MFU methods (see MFU_XXX methods).
 */
public class Matcher {
    /**
     * Handle to the native matcher; set to null once delete() has freed it, after which
     * getPointer() throws.
     */
    private ByteBuffer m_o_Pointer;
    /**
     * Owning MorphoLite instance. delete() frees the native matcher only when this is non-null.
     */
    private MorphoLite m_o_Instance = null;

    /**
     * Class used to hold data returned by MFU_getNbPerson()
     */
    public static class NbPerson {
        /**
         * The number of closest-match candidate present in the Matcher database
         */
		public final long numPerson;
        /**
         * The internal threshold value
         */
        public final long internalThreshold;

        /**
         * Both values are filled by the native layer through one-element output arrays in
         * MFU_getNbPerson().
         */
        public NbPerson(long numPerson, long internalThreshold) {
            this.numPerson = numPerson;
            this.internalThreshold = internalThreshold;
        }
    }

	/**
	 * Container class used to hold data returned by matchLatent()
	 */
    public static class AntiLatencyResult {
		/**
		 * Latent flag reported by the matching
		 */
        public final boolean isLatent;
		/**
		 * Buffer with serialized data from matching result
		 */
        public final byte[] buffer;
		/**
		 * The template matching the image
		 */
        public final ByteBuffer template;

        /**
         * Used when the native call returns only the serialized buffer and the latent flag, so
         * template is left null.
         */
        public AntiLatencyResult(boolean isLatent, byte[] buffer) {
            this.isLatent = isLatent;
            this.buffer = buffer;
            template = null;
        }

        /**
         * Used when a template is also returned with the result.
         */
        public AntiLatencyResult( boolean isLatent, byte[] buffer, ByteBuffer template) {
            this.isLatent = isLatent;
            this.buffer = buffer;
            this.template = template;
        }
    }
	/**
	 * Initializes a new instance of the Matcher class.
	 *
	 * @param pointer the underlying native object
	 * @param instance the MorphoLite instance that creates the Matcher instance
	 */
	protected Matcher(ByteBuffer pointer, MorphoLite instance)
    {
        m_o_Pointer = pointer;
        m_o_Instance = instance;
    }

	/**
	 * The owning instance is passed as null, so delete() on a Matcher obtained here never frees
	 * the native object. Its lifetime stays with whoever created that pointer.
	 */
	public static Matcher getMatcher(long pointer, MorphoLite instance) throws MorphoLiteException
	{
		// The raw native address is wrapped into a ByteBuffer handle before it is stored.
		return new Matcher(MLJNI.getByteBuffer(instance, pointer), null);
	}

	/**
	 * Gives access to underlying C++ ByteBuffer
	 *
	 * @return the underlying ByteBuffer structure
	 */
	ByteBuffer getPointer() {
        // Every native call goes through here, so any use after delete() fails fast with
        // IllegalStateException instead of reaching the native layer.
        if (m_o_Pointer == null)
            throw new IllegalStateException();

        return m_o_Pointer;
    }

	/**
	 * JEV internal usage method.
	 */
	public ByteBuffer getPointerForCInterface() throws MorphoLiteException {
		// Same use-after-delete guard as getPointer().
		if (m_o_Pointer == null)
			throw new IllegalStateException();
        return MLJNI.getInstanceFromMLJNIObject(m_o_Pointer);
    }

	/**
	 * JEV internal usage method.
	 */
	int is_C_pointer_OK() throws MorphoLiteException {
		// This does not guard against a deleted matcher, so a null handle is passed straight to
		// the native layer.
		return MLJNI.testInstanceMatcher(MLJNI.getInstanceFromMLJNIObject(m_o_Pointer));
	}

    /**
     * Null-tolerant accessor: a null Matcher maps to a null handle for native calls that accept an
     * absent object.
     */
    static ByteBuffer pointer(Matcher o) {
        return o == null ? null : o.getPointer();
    }

	/**
	 * Explicitly release Matcher resources.
	 *
	 * Calling this method is entirely optional as the resources are released automatically when the object is
	 * reclaimed by the garbage collector.
	 *
	 * This method also cleans memory used by Matcher in C++.
	 */
	@Override
    protected void finalize()
    {
        // Runs on garbage collection. delete() is idempotent, so an earlier explicit delete()
        // makes this a no-op.
        delete();
    }

	/**
	 * Explicitly release Matcher resources.
	 *
	 * Calling this method is entirely optional as the resources are released automatically when the object is
	 * reclaimed by the garbage collector.
	 *
	 * This method also cleans memory used by Matcher in C++.
	 */
	public synchronized void delete() {
		// Both checks are needed: a null pointer means the matcher is already freed, and a null
		// instance means this wrapper does not own the native object. Clearing the pointer
		// afterwards prevents a double free from a second delete() or from finalize().
		if(m_o_Pointer != null && m_o_Instance != null) {
			MLJNI.delete_Matcher(m_o_Pointer);
			m_o_Pointer = null;
		}
	}

	/**
	 * Computes an item corresponding to an image.
	 *
	 * <b>Note:</b> the aim of this function is to allow users to explicitly compute a new item and thus save time
	 * in matching methods like identify() or authenticate().
	 *
	 * @param l_o_Item input item (template of the images)
	 * @return the binary minutiae extracted from the item.
	 * @throws MorphoLiteException
	 */
    public byte[] projectItem(Item l_o_Item) throws MorphoLiteException
	{
		// bindImages() and releaseImages() must bracket the native call. The finally block makes
		// sure images are released even when the native call throws.
		try
		{
			l_o_Item.bindImages();
			return MLJNI.Matcher_projectItem(getPointer(), Item.pointer(l_o_Item));
		}
		finally
		{
			l_o_Item.releaseImages();
		}
	}

	/**
	 * Reads the item stored in the Matcher database associated to the given PIN.
	 *
	 * @param s_PinData input item PIN
	 * @return the serialized item associated to given PIN
	 * @throws MorphoLiteException
	 */
    public byte[] readItem(String s_PinData) throws MorphoLiteException {
        // Reads the item for a PIN across all modalities. Use the two-argument form to restrict
        // the lookup to one modality.
        return MLJNI.Matcher_readItem(getPointer(), s_PinData);
    }

	/**
	 * Reads the item stored in the Matcher database associated to the given PIN and biometric modality.
	 *
	 * @param s_PinData input item PIN
	 * @param bm biometric modality
	 * @return the serialized item associated to given PIN and biometric modality
	 * @throws MorphoLiteException
	 */
	public byte[] readItem(String s_PinData, BiometricModality bm) throws MorphoLiteException {
		// The modality is passed to the native layer as its numeric value().
		return MLJNI.Matcher_readItem2(getPointer(), s_PinData, bm.value());
	}

	/**
	 * Returns the PIN list of the items inserted in the Matcher.
	 *
	 * @return the PINs of the Matcher
	 * @throws MorphoLiteException
	 */
    public List<String> getPinList()  throws MorphoLiteException
	{
		// The native call returns a raw handle, and PinList converts it into Java strings.
		return new PinList(MLJNI.Matcher_getPinList(getPointer())).getPins();
	}

	/**
	 * Returns the PIN list of the items inserted in the Matcher, using specific biometric modality.
	 *
	 * @param bm biometric modality
	 * @return the PINs of the Matcher
	 * @throws MorphoLiteException
	 */
	public List<String> getPinList(BiometricModality bm)  throws MorphoLiteException
	{
		// Like getPinList(), but limited to the given modality.
		return new PinList(MLJNI.Matcher_getPinList2(getPointer(), bm.value())).getPins();
	}

	/**
	 * Matches a latent item.
	 *
	 * The item is matched according to the various skeletons (see the skeletons parameter).
	 *
	 * @param item item to be identified
	 * @param skeletons list of the skeleton to use
	 * @return an AntiLatencyResult object
	 * @throws MorphoLiteException
	 */
	public AntiLatencyResult matchLatent(Item item, List<byte[]> skeletons) throws MorphoLiteException
	{
		// Images are bound for the duration of the native call and always released in the finally
		// block.
		try
		{
			item.bindImages();
			// One-element array used as an output parameter: the native call writes the latent
			// flag into index 0.
			boolean isLatent[] = new boolean[1];
			// The skeletons list is passed as an Object array, and each element is a byte[].
			byte[] buffer = MLJNI.Matcher_matchLatent(getPointer(), Item.pointer(item), skeletons.toArray(), isLatent);
			return new AntiLatencyResult(isLatent[0], buffer);
		} finally
		{
			item.releaseImages();
		}
	}

	/**
	 * Matches a latent item; the native layer builds the whole AntiLatencyResult.
	 *
	 * @param item item to be identified
	 * @param skeletons list of the skeleton to use
	 * @return an AntiLatencyResult object
	 * @throws MorphoLiteException
	 */
	public AntiLatencyResult matchLatent2(Item item, List<byte[]> skeletons) throws MorphoLiteException
	{
		// Same bind/release bracket as matchLatent().
		try
		{
			item.bindImages();
			// This overload builds and returns the AntiLatencyResult directly in the native layer,
			// so no output array is needed.
			return MLJNI.Matcher_matchLatent(getPointer(), Item.pointer(item), skeletons.toArray());
		} finally
		{
			item.releaseImages();
		}
	}

	/**
	 * Returns the MFU number of persons and the internal threshold.
	 *
	 * @return an NbPerson object
	 * @throws MorphoLiteException
	 */
    public NbPerson MFU_getNbPerson()  throws MorphoLiteException
	{
		// Output parameters for the native call. Each value is read back from index 0.
		long numPerson[] = new long[1];
		long internalThreshold[] = new long[1];
		MLJNI.Matcher_MFU_getNbPerson(getPointer(), numPerson, internalThreshold);
		return new NbPerson(numPerson[0], internalThreshold[0]);
	}

	/**
	 * Sets the maximum number of users that may be handled.
	 *
	 * @param nbMax nb max of users
	 * @throws MorphoLiteException
	 */
    public void setBaseNbMaxUsers(long nbMax) throws MorphoLiteException
	{
		MLJNI.Matcher_setBaseNbMaxUsers(getPointer(), nbMax);
	}

	/**
	 * Creates a new sub base. This method is especially designed for access control application.
	 *
	 * @param modality the biometric modality applicable to given filters (set filter 1/2)
	 * @param f1 first Alpha filter set
	 * @param f2 second Alpha filter set
	 * @throws MorphoLiteException
	 */
    public void createSubBase(BiometricModality modality, AlphaFilterSet f1, AlphaFilterSet f2) throws MorphoLiteException
	{
		// A null filter is replaced by an empty AlphaFilterSet, so the native call always receives
		// a valid filter handle.
		AlphaFilterSet emptyFilter = new AlphaFilterSet();
		// Either filter may be null independently. For example, createSubBase(m, f1, null) sends
		// f1 and an empty set.
		MLJNI.Matcher_createSubBase(getPointer(), modality.value(), f1 != null ? f1.pointer() : emptyFilter.pointer(), f2 != null ? f2.pointer() : emptyFilter.pointer());
	}

	/**
	 * Creates a new sub base. This method is especially designed for access control application.
	 *
	 * @param modality the biometric modality applicable to given filters (set filter 1/2)
	 * @param f1 first Alpha filter set
	 * @throws MorphoLiteException
	 */
	public void createSubBase(BiometricModality modality, AlphaFilterSet f1) throws MorphoLiteException
	{
		// The second filter is always the empty set.
		AlphaFilterSet emptyFilter = new AlphaFilterSet();
		MLJNI.Matcher_createSubBase(getPointer(), modality.value(), f1 != null ? f1.pointer() : emptyFilter.pointer(), emptyFilter.pointer());
	}

	/**
	 * Creates a new sub base with no filters. This method is especially designed for access control application.
	 *
	 * @param modality the biometric modality applicable to given filters (set filter 1/2)
	 * @throws MorphoLiteException
	 */
	public void createSubBase(BiometricModality modality) throws MorphoLiteException
	{
		// Unlike the overloads that take filters, this one passes null handles rather than empty
		// filter sets.
		MLJNI.Matcher_createSubBase(getPointer(), modality.value(), null, null);
	}

	/**
	 * Gives the number of items inserted in this Matcher, regardless their biometric modalities.
	 *
	 * @see Matcher#getNbItem(BiometricModality)
	 * @return the number of items inserted
	 * @throws MorphoLiteException
	 */
    public long getNbItem()  throws MorphoLiteException
	{
		// Counts items of every modality. Use getNbItem(BiometricModality) for a count of one
		// modality.
		return MLJNI.Matcher_getNbItem(getPointer());
	}

	/**
	 * Gives the number of items inserted in this Matcher, based on biometric modalities.
	 *
	 * @param modality the biometric modality
	 * @see Matcher#getNbItem()
	 * @return the number of items inserted
	 * @throws MorphoLiteException
	 */
	public long getNbItem(BiometricModality modality) throws MorphoLiteException
	{
		return MLJNI.Matcher_getNbItem2(getPointer(), modality.value());
	}

	/**
	 * Enables MFU nb person automation.
	 *
	 * @see Matcher#MFU_setCounter(String, long)
	 * @throws MorphoLiteException
	 */
	public void MFU_setNbPersonAuto() throws MorphoLiteException
	{
		MLJNI.Matcher_MFU_setNbPersonAuto(getPointer());
	}

	/**
	 * Sets the number of persons to monitor during MFU recognition automation (see MFU_setNbPersonAuto()).
	 *
	 * @param value number of persons to monitor
	 * @see Matcher#MFU_getNbPerson()
	 * @throws MorphoLiteException
	 */
    public void MFU_setNbPerson(Long value) throws MorphoLiteException
	{
		// The boxed Long is unboxed for the native call, so passing null throws
		// NullPointerException.
		MLJNI.Matcher_MFU_setNbPerson(getPointer(), value);
	}


	/**
	 * Returns back to nb person evaluation according to halflife calculation.
	 *
	 * @throws MorphoLiteException
	 */
    public void MFU_setNbPersonHalfLife() throws MorphoLiteException
	{
		MLJNI.Matcher_MFU_setNbPersonHalfLife(getPointer());
	}

	/**
	 * Sets an item as global VIP.
	 *
	 * @param user_id input item PIN
	 * @throws MorphoLiteException
	 */
    public void MFU_setVIP(String user_id) throws MorphoLiteException
	{
		MLJNI.Matcher_MFU_setVIP(getPointer(), user_id);
	}

	/**
	 * Unselects all items previously selected with selectPinForDiag(String PIN).
	 *
	 * @throws MorphoLiteException
	 */
	public void unselectAllPinsForDiag() throws MorphoLiteException
	{
		MLJNI.Matcher_unselectAllPinsForDiag(getPointer());
	}

	/**
	 * Inserts an item in the Matcher database.
	 *
	 * @param  binMinutiae binary minutia as returned by projectItem
	 * @throws MorphoLiteException
	 */
    public void insertItem(byte[] binMinutiae) throws MorphoLiteException
	{
		// The argument is expected to be the byte[] that projectItem() produced.
		MLJNI.Matcher_insertItem(getPointer(), binMinutiae);
	}

	/**
	 * Removes an item from the Matcher database.
	 *
	 * @param user_id input item PIN
	 * @throws MorphoLiteException
	 */
	public void removeItem(String user_id) throws MorphoLiteException
	{
		MLJNI.Matcher_removeItem(getPointer(), user_id);
	}

	/**
	 * Removes an item of the given biometric modality from the Matcher database.
	 *
	 * @param user_id input item PIN
	 * @param bm biometric modality
	 * @throws MorphoLiteException
	 */
	public void removeItem(String user_id, BiometricModality bm) throws MorphoLiteException
	{
		MLJNI.Matcher_removeItem2(getPointer(), user_id, bm.value());
	}

	/**
	 * 1:N matching, no access control.
	 *
	 * This method allows user to know whether a person is enrolled in the Matcher database and who it is.
	 *
	 * @param item item to be identified
	 * @param threshold score threshold
	 * @param o_CDstats optional direct access to general statistics e.g. time used
	 * @return the matching result, or null if the native call returned none
	 * @throws MorphoLiteException
	 */
	public MatchingResult identify(Item item, long threshold, Stats o_CDstats)  throws MorphoLiteException
	{
		try
		{
			item.bindImages();
			// A null Stats maps to a null handle, so statistics are optional.
			ByteBuffer buffer = MLJNI.Matcher_identify(getPointer(), Item.pointer(item), threshold, Stats.pointer(o_CDstats));
			// A null native result is returned as null rather than as an empty MatchingResult. The
			// MatchingResult created here owns and frees the native buffer.
			return buffer == null? null : new MatchingResult(buffer);
		} finally
		{
			item.releaseImages();
		}
	}

	/**
	 * 1:N matching, with access control.
	 *
	 * This method allows user to know whether a person is enrolled in the Matcher database and who it is.
	 *
	 * @param item item to be identified
	 * @param minIdScore score threshold
	 * @param maxIdScore maximum score for identification
	 * @param minVerifScore minimum score for verification
	 * @param o_CDstats optional direct access to general statistics e.g. time used
	 * @return the matching result, or null if the native call returned none
	 * @throws MorphoLiteException
	 */
    public MatchingResult identifyAccessControl(Item item, long minIdScore, long maxIdScore, long minVerifScore, Stats o_CDstats)  throws MorphoLiteException
	{
		// Binding happens before the try block, so the finally block (and its releaseImages())
		// runs only once binding has succeeded.
		item.bindImages();
		try {
			// The three scores are passed unchanged to the native layer, together with the
			// optional stats handle.
			ByteBuffer buffer = MLJNI.Matcher_identifyAccessControl(getPointer(), Item.pointer(item), minIdScore, maxIdScore, minVerifScore, Stats.pointer(o_CDstats));
			return  buffer == null? null : new MatchingResult(buffer);
		} finally
		{
			item.releaseImages();
		}
	}

	/**
	 * Returns the value of the MFU counter associated with a given item.
	 *
	 * @param user_id input item PIN
	 * @return the MFU counter value of the input item
	 * @throws MorphoLiteException
	 */
	public long MFU_getCounter(String user_id)  throws MorphoLiteException
	{
		return MLJNI.Matcher_MFU_getCounter(getPointer(), user_id);
	}

	/**
	 * Sets the value of the MFU counter associated with a given item.
	 *
	 * @param user_id input item PIN
	 * @param counter the MFU counter value of the input item
	 * @throws MorphoLiteException
	 */
	public void MFU_setCounter(String user_id, long counter) throws MorphoLiteException
	{
		MLJNI.Matcher_MFU_setCounter(getPointer(), user_id, counter);
	}

	/**
	 * 1:1 matching, no access control.
	 *
	 * This method allows user to know whether a person is a specific person or not.
	 *
	 * @param item_1 item to be identified
	 * @param item_2 item to be identified
	 * @param threshold score threshold
	 * @return the matching result, or null if the native call returned none
	 * @throws MorphoLiteException
	 */
    public MatchingResult authenticate(Item item_1, Item item_2, long threshold)  throws MorphoLiteException
	{
		try {
			// Both items are bound before the call and released in the same order in the finally
			// block.
			item_2.bindImages();
			item_1.bindImages();
			// Argument order matters: item_1 is passed first and item_2 second.
			ByteBuffer buffer = MLJNI.Matcher_authenticate(getPointer(), Item.pointer(item_1), Item.pointer(item_2), threshold);
			return buffer == null? null : new MatchingResult(buffer);
		} finally {
			item_2.releaseImages();
			item_1.releaseImages();
		}
	}

	/**
	 * 1:1 matching, with access control.
	 *
	 * This method allows user to know whether a person is a specific person or not.
	 *
	 * @param item_1 item to be identified
	 * @param item_2 item to be identified
	 * @param minVerifScore minimum score for verification
	 * @return the matching result, or null if the native call returned none
	 * @throws MorphoLiteException
	 */
    public MatchingResult authenticateAccessControl(Item item_1, Item item_2, long minVerifScore)  throws MorphoLiteException
	{
		try {
			// Same bind/release bracket and argument order as authenticate().
			item_2.bindImages();
			item_1.bindImages();
			ByteBuffer buffer = MLJNI.Matcher_authenticateAccessControl(getPointer(), Item.pointer(item_1), Item.pointer(item_2), minVerifScore);
			return buffer == null? null : new MatchingResult(buffer);
		} finally
		{
			item_2.releaseImages();
			item_1.releaseImages();
		}
	}

	/**
	 * Selects the specified item for the return of matcher-specific diagnostic in all the subsequent searching operations.
	 *
	 * @param user_id input item PIN
	 * @throws MorphoLiteException
	 */
	public void selectPinForDiag(String user_id) throws MorphoLiteException
	{
		// The selection persists for all later searches until unselectAllPinsForDiag() is called.
		MLJNI.Matcher_selectPinForDiag(getPointer(), user_id);
	}
}
