package com.jalravik.rt.MorphoLite;

import java.nio.ByteBuffer;

/**
* Stats structure
*
* 	double m_timeExtract;   //! < sum of extraction time
*	double m_timeMatch;     //! < sum of matching time
 * represents the members of the associated class C type.
 */
public class Stats {

	private ByteBuffer pointer;

    protected Stats(ByteBuffer p)
	{
		this.pointer = p;
	}

	/**
	 * Allocates a new native structure. The protected constructor wraps an existing one instead.
	 */
	public Stats()
	{
		this.pointer = MLJNI.new_Stats();
	}

	ByteBuffer pointer()
	{
		ByteBuffer obj = this.pointer;
		if (obj == null)
			throw new IllegalStateException();
		return obj;
	}

	static ByteBuffer pointer(Stats object)
	{
		return (object == null)? null : object.pointer();
	}

	protected void finalize()
	{
		this.delete();
	}

	/**
	 * After this call both getters throw IllegalStateException.
	 */
	public synchronized void delete()
	{
        this.pointer = null;
	}
	/**
	 * Per the class comment, this is the sum of extraction times. The value is read from native
	 * code on every call.
	 */
	public double getM_timeExtract() {
		return MLJNI.Stats_m_timeExtract_get(pointer());
	}
	public double getM_timeMatch() {
		return MLJNI.Stats_m_timeMatch_get(pointer());
	}

}
