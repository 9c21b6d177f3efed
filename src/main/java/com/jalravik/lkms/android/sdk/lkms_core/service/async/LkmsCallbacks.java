/*
 * Failures arrive as checked LkmsException subtypes; cancellation has its own callback.
 */
package com.jalravik.lkms.android.sdk.lkms_core.service.async;

import com.jalravik.lkms.android.sdk.lkms_core.exceptions.LkmsException;

public interface LkmsCallbacks<T> {

    void onPreExecute();

    void onSuccess(T result);

    void onError(LkmsException e);

    void onCancelled();
}
