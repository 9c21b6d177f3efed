package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;
import java.util.LinkedHashMap;

/** Contains the registrations (and their biometric sets) of a given user.
 */
public class Item
{
	private ByteBuffer m_o_Pointer;

	public Item(String i_o_Pin) {
		this.m_o_Pointer = MLJNI.new_Item(i_o_Pin);
		this.m_o_Pin = i_o_Pin;
	}

	ByteBuffer pointer() {
		// Throws once delete() has run, so no native call is made on a released item.
		if (this.m_o_Pointer == null)
			throw new IllegalStateException();
		return this.m_o_Pointer;
	}

	static ByteBuffer pointer(Item i_poItem) {
		return ((i_poItem == null) ? null : i_poItem.pointer());
	}

	/**
	 * Releases the native item if the caller never called delete().
	 */
	@Override protected void finalize() {
		delete();
	}

	/**
	 * Safe to call more than once: the pointer is cleared after the first release.
	 */
	public synchronized void delete() {
		if (this.m_o_Pointer != null) {
			MLJNI.delete_Item(this.pointer());
			this.m_o_Pointer = null;
		}
	}

	void bindImages() throws MorphoLiteException {
		// On any failure every slot is released again, including those bound before the failure,
		// then the error is wrapped.
		try {
			for (Registration i_o_Registration : this.m_o_Registrations.values())
				for (BiometricSet i_o_Set : i_o_Registration.sets.values())
					for (BiometricSlot i_o_Slot : i_o_Set.m_o_Slots)
						i_o_Slot.bindImage();
		} catch (Throwable e) {
			this.releaseImages();
			throw new MorphoLiteException("Item.bindImages failed",e);
		}
	}

	void releaseImages() {
		for (Registration i_o_Registration : this.m_o_Registrations.values())
			for (BiometricSet i_o_Set : i_o_Registration.sets.values())
				for (BiometricSlot i_o_Slot : i_o_Set.m_o_Slots)
					i_o_Slot.releaseImage();
	}

	/** Help to identify the person owning all the registrations contained within this item.
	 */
	public String getPin() {
		return this.m_o_Pin;
	}

	/** Navigate to the registration identified by its index.
	 * Note: this method is slow, it walks through the registrations. */
	public Registration getRegistration(long i_n_Index) {
		// The map keeps insertion order, so index 0 is the first registration added; an index out
		// of range returns null.
		long i_n_Counter = 0;
		for (Registration i_o_Registration : this.m_o_Registrations.values())
			if (i_n_Counter++ == i_n_Index)
				return i_o_Registration;
		return null;
	}

	/** Get a registration by its id. Different registration in the same item have different ids.
	 */
	public Registration findRegistrationById(long i_nId) {
		return (this.m_o_Registrations.containsKey(i_nId) ? this.m_o_Registrations.get(i_nId) : null);
	}

	/** Retrieve the number of registrations contained in this item.
	 */
	public long getNbRegistrations() {
		return this.m_o_Registrations.size();
	}

	/** Add a new registration (into the local application memory cache).
	 */
	public Registration addRegistration(long i_nId){
		// Adding an id that already exists replaces the cached registration under that id.
		Registration i_o_Registration = new Registration(MLJNI.Item_addRegistration(this.pointer(),i_nId),i_nId,this);
		this.m_o_Registrations.put(i_nId,i_o_Registration);
		return i_o_Registration;
	}

	/** Returns the alpha filter set of this item, created on first use.
	 */
	public AlphaFilterSet getAlphaFilters(){
		// Created once and cached, so later calls return the same object.
		if (this.m_o_AlphaFilterSet == null)
			this.m_o_AlphaFilterSet = new AlphaFilterSet(MLJNI.Item_getAlphaFilters(this.pointer()),this);
		return this.m_o_AlphaFilterSet;
	}

	final String m_o_Pin;
	AlphaFilterSet m_o_AlphaFilterSet;
	LinkedHashMap<Long,Registration> m_o_Registrations = new LinkedHashMap<Long,Registration>();
}
