/*
 * Names four network request kinds, declared without fields or methods.
 */
package com.jalravik.lkms.android.sdk.lkms_core.network.modules;

public enum NetworkRequest {
    INIT_LICENSE,
    ACTIVATE_LICENSE,
    ACTIVATION_DATA_WITH_APIKEY,
    CREATE_LICENSE_V3
}
