package com.jalravik.lkms.android.sdk.lkms_core.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.jalravik.lkms.android.sdk.lkms_core.exceptions.LkmsException;
import com.jalravik.lkms.android.sdk.lkms_core.license.ILkmsLicense;
import com.jalravik.lkms.android.sdk.lkms_core.network.INetworkSettings;
import com.jalravik.lkms.android.sdk.lkms_core.service.async.LkmsCallbacks;
import com.jalravik.lkms.android.sdk.lkms_core.service.async.LkmsServiceAsyncTask;

/**
 * This service class provide access to the LKMS service operations asynchron.
 * LkmsCallbacks is used for every service call to receive the results.
 * 
 * 
 */
public final class LkmsTerminalService
    extends Service implements ILkmsTerminalService {

    private static final String TAG = LkmsTerminalService.class.getSimpleName();

    /**
     * A single binder is created per service object and returned for every bind.
     */
    private final IBinder binder;

    /**
     * Static, so it is set only once onStartCommand has run; binding alone does not set it.
     */
    private static LkmsTerminalService instance = null;
    
    public LkmsTerminalService() {
        super();
        this.binder = new LkmsTerminalBinder();
    }

    public class LkmsTerminalBinder extends Binder {

        /**
         * Fails unless the service was also started, because instance is assigned only in
         * onStartCommand.
         */
        public LkmsTerminalService getService() {
            if(instance == null) {
                throw new RuntimeException("Service not started");
            }
            return instance;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int result = super.onStartCommand(intent, flags, startId);
        instance = this;
        return result;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    /**
     * Creates the license for the given APIKey and instanceId through the server. The result is passed to the
     * given {@link LkmsCallbacks}.
     * 
     * @param url
     * @param networkSettings
     * @param apiKey
     * @param instanceId
     * @param callbacks
     */
    @Override
    public void createLicenseV3(final String url, final INetworkSettings networkSettings, final String apiKey, final String instanceId,
                            final LkmsCallbacks<ILkmsLicense> callbacks) {
        // Only null is rejected here; empty or blank values reach LkmsCore, which throws
        // IllegalArgumentException inside the task.
        if (url == null) {
            throw new IllegalArgumentException("url may not be null");
        }
        if (apiKey == null) {
            throw new IllegalArgumentException("apiKey may not be null");
        }
        if (instanceId == null) {
            throw new IllegalArgumentException("profileId may not be null");
        }
        if (callbacks == null) {
            throw new IllegalArgumentException("events may not be null");
        }

        final AsyncTask<Void, Void, LkmsServiceAsyncTask.AsyncTaskResult<ILkmsLicense>> task = new LkmsServiceAsyncTask<ILkmsLicense>(
                callbacks) {
            @Override
            protected ILkmsLicense serviceCall() throws LkmsException {
                return LkmsCore.createLicenseV3(getApplicationContext(), networkSettings, url, apiKey, instanceId);
            }
        };
        // From API 11 the parallel pool is requested explicitly so several LKMS calls can run at
        // once instead of queuing on the serial executor.
        if (Build.VERSION.SDK_INT >= 11) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    /**
     * Creates the license for the given profileId and APIKey through the server. The result is passed to the
     * given {@link LkmsCallbacks}.
     * 
     * @param url
     * @param networkSettings
     * @param profileId
     * @param apiKey
     * @param callbacks
     */
    @Override
    public void createLicense(final String url, final INetworkSettings networkSettings, final String profileId, final String apiKey,
                            final LkmsCallbacks<ILkmsLicense> callbacks) {
        if (url == null) {
            throw new IllegalArgumentException("url may not be null");
        }
        if (profileId == null) {
            throw new IllegalArgumentException("profileId may not be null");
        }
        if (apiKey == null) {
            throw new IllegalArgumentException("apiKey may not be null");
        }
        if (callbacks == null) {
            throw new IllegalArgumentException("events may not be null");
        }

        final AsyncTask<Void, Void, LkmsServiceAsyncTask.AsyncTaskResult<ILkmsLicense>> task = new LkmsServiceAsyncTask<ILkmsLicense>(
                callbacks) {
            @Override
            protected ILkmsLicense serviceCall() throws LkmsException {
                return LkmsCore.createLicense(getApplicationContext(), networkSettings, url, profileId, apiKey);
            }
        };
        if (Build.VERSION.SDK_INT >= 11) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    /**
     * Creates the license out of the given activation data through the server.
     * The result is passed to the given {@link LkmsCallbacks}.
     * 
     * @param url
     * @param networkSettings
     * @param activationData
     * @param callbacks
     */
    @Override
    public void createLicense(final String url, final INetworkSettings networkSettings, final byte[] activationData,
                            final LkmsCallbacks<ILkmsLicense> callbacks) {
        if (url == null) {
            throw new IllegalArgumentException("url may not be null");
        }
        if (activationData == null) {
            throw new IllegalArgumentException("activationData may not be null");
        }
        if (callbacks == null) {
            throw new IllegalArgumentException("events may not be null");
        }

        final AsyncTask<Void, Void, LkmsServiceAsyncTask.AsyncTaskResult<ILkmsLicense>> task = new LkmsServiceAsyncTask<ILkmsLicense>(
                callbacks) {
            @Override
            protected ILkmsLicense serviceCall() throws LkmsException {
                return LkmsCore.createLicense(getApplicationContext(), networkSettings, url, activationData);
            }
        };
        if (Build.VERSION.SDK_INT >= 11) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    /**
     * Gets the license from the store.
     * The result is passed to the given {@link LkmsCallbacks}.
     * 
     * @param callbacks
     */
    @Override
    public void getLicense(final LkmsCallbacks<ILkmsLicense> callbacks) {
        if (callbacks == null) {
            throw new IllegalArgumentException("events may not be null");
        }
        final AsyncTask<Void, Void, LkmsServiceAsyncTask.AsyncTaskResult<ILkmsLicense>> task = new LkmsServiceAsyncTask<ILkmsLicense>(
                callbacks) {
            @Override
            protected ILkmsLicense serviceCall() throws LkmsException {
                return LkmsCore.getLicense(getApplicationContext());
            }
        };
        if (Build.VERSION.SDK_INT >= 11) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    /**
     * Removes the stored license from the device.
     * The result is passed to the given {@link LkmsCallbacks}.
     * 
     * @param callbacks
     */
    @Override
    public void removeLicense(final LkmsCallbacks<Void> callbacks) {
        // callbacks is not null-checked here, unlike in the create and get methods.
        final AsyncTask<Void, Void, LkmsServiceAsyncTask.AsyncTaskResult<Void>> task = new LkmsServiceAsyncTask<Void>(callbacks) {
            @Override
            protected Void serviceCall() throws LkmsException {
                LkmsCore.cleanLicense(getApplicationContext());
                return null;
            }
        };
        if (Build.VERSION.SDK_INT >= 11) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    /**
     * Initializes the device environment with the stored license.
     * The result is passed to the given {@link LkmsCallbacks}.
     * 
     * @param callbacks
     */
    @Override
    public void init(final LkmsCallbacks<Void> callbacks) {
        final AsyncTask<Void, Void, LkmsServiceAsyncTask.AsyncTaskResult<Void>> task = new LkmsServiceAsyncTask<Void>(callbacks) {
            @Override
            protected Void serviceCall() throws LkmsException {
                LkmsCore.init(getApplicationContext());
                return null;
            }
        };
        if (Build.VERSION.SDK_INT >= 11) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }
    
    /**
     * Validates the stored license with the given id for the given feature.
     * The result is passed to the given {@link LkmsCallbacks}.
     * 
     * @param licenseId
     * @param featureName
     * @param callbacks
     */
    @Override
    public void validateLicense(final String licenseId, final String featureName,
                            final LkmsCallbacks<Boolean> callbacks) {

        final AsyncTask<Void, Void, LkmsServiceAsyncTask.AsyncTaskResult<Boolean>> task = new LkmsServiceAsyncTask<Boolean>(
                callbacks) {
            @Override
            protected Boolean serviceCall() throws LkmsException {
                // Unboxes the Boolean; LkmsCore either returns TRUE or throws, so the callback
                // sees true or an error.
                boolean valid = LkmsCore.validateLicense(getApplicationContext(), licenseId, featureName);
                return valid;
            }
        };
        if (Build.VERSION.SDK_INT >= 11) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }   	
    }
}
