/*
 * Holds one person's registration as a native handle plus a Java-side map of the biometric sets
 * added through it. Each add call creates the set natively, wraps it with the shared container and
 * records it in the map under its id. Lookups by id or by position therefore see only sets added
 * through this object. The alpha filter set is fetched once and then cached. delete clears the
 * Java references without a native release call, after which any call that needs the handle throws
 * IllegalStateException.
 */
package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;
import java.util.LinkedHashMap;

/**
 * Registration represents the datas collected for a person<br>
 * It can contains multiple biometric sets such as finger, face or iris <br>
 */
public class Registration {

	private ByteBuffer pointer;
	private AlphaFilterSet alphaFilters;
    /**
     * Keyed by set id. LinkedHashMap keeps insertion order, which getBiometricSet relies on for
     * lookup by position.
     */
    LinkedHashMap<Long, BiometricSet> sets = new LinkedHashMap<Long, BiometricSet>();
	private long id;
    protected Item container;

    ByteBuffer pointer() {
        ByteBuffer obj = this.pointer;
        if (obj == null)
            throw new IllegalStateException();
        return obj;
    }

    static ByteBuffer pointer(Registration object) {
        return (object == null)? null : object.pointer();
    }


    Registration(ByteBuffer p, long id, Item container) {
		this.pointer = p;
        this.container = container;
		this.id = id;
	}

    public void delete() {
        this.pointer = null;
        this.container = null;
        this.alphaFilters = null;
    }

	public long getId() {
		return this.id;
	}

    /**
     * Walks the sets in insertion order, counting from 0. After adding finger set 10 and then face
     * set 20, index 1 returns the face set. A negative index, or one at or past the size, returns
     * null.
     */
    public BiometricSet getBiometricSet(long indice) {
        long cpt = 0;
        for (BiometricSet set : sets.values()) {
            if ( cpt++ == indice) {
                return set;
            }
        }
        return null;
    }

    public BiometricSet findBiometricSetById(long setId) {
        Long id = setId;
        if (sets.containsKey(id)) {
            return sets.get(id);
        }
        return null;
    }


    public long getNbSet() { return sets.size(); }

    /**
     * put replaces any earlier entry with the same id, so adding id 10 twice leaves a single map
     * entry pointing to the newer wrapper.
     */
    public FingerSet addFingerSet(final long id) {
        ByteBuffer object = MLJNI.Registration_addFingerSet(pointer(), id);
        FingerSet set = new FingerSet(object, container, id);
        sets.put(id, set);
        return set;
    }

    public FaceSet addFaceSet(final long id) {
        ByteBuffer object = MLJNI.Registration_addFaceSet(pointer(), id);
        FaceSet set = new FaceSet(object, container, id);
        sets.put(id, set);
        return set;
    }

    public IrisSet addIrisSet(final long id) {
        ByteBuffer object = MLJNI.Registration_addIrisSet(pointer(), id);
        IrisSet set = new IrisSet(object, container, id);
        sets.put(id, set);
        return set;
    }

	/**
	 * Created on the first call and reused afterwards, so every caller shares one wrapper until
	 * delete clears it.
	 */
	public AlphaFilterSet getAlphaFilters() {
		if (alphaFilters == null) {
            ByteBuffer object = MLJNI.Registration_getAlphaFilters(pointer());
            alphaFilters = new AlphaFilterSet(object, container);
            return alphaFilters;
        }
        return alphaFilters;
	}
}
