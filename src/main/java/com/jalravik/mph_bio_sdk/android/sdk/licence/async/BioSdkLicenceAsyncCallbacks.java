/*
 * Generic callback set for asynchronous license operations, with a start hook, a typed success
 * result and an LkmsException error.
 */
package com.jalravik.mph_bio_sdk.android.sdk.licence.async;

import com.jalravik.lkms.android.sdk.lkms_core.exceptions.LkmsException;

public interface BioSdkLicenceAsyncCallbacks<ResultType> {

    void onPreExecute();

    void onSuccess(ResultType resultType);

    void onError(LkmsException e);
}
