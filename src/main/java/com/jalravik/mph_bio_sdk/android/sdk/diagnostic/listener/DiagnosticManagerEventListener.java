/*
 * Callback that is handed an IEvent through onEvent.
 */
package com.jalravik.mph_bio_sdk.android.sdk.diagnostic.listener;

import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.IEvent;

public interface DiagnosticManagerEventListener {
    void onEvent(IEvent event);
}
