/*
 * Identification options with no settings of their own beyond SerializableBase.
 */
package com.jalravik.mph_bio_sdk.android.sdk.morpholite.data;

import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.SerializableBase;

@SuppressWarnings({"unused", "WeakerAccess"})
public class IdentificationOptions extends SerializableBase implements IIdentificationOptions {
}
