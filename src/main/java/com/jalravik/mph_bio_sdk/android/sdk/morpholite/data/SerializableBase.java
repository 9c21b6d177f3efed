/*
 * Abstract root for data classes that need Java serialization support.
 */
package com.jalravik.mph_bio_sdk.android.sdk.morpholite.data;

import java.io.Serializable;

public abstract class SerializableBase implements Serializable {

	/**
	 * Constructor.
	 */
	protected SerializableBase() {
	}
}
