package com.jalravik.lkms.android.sdk.lkms_core.network;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.jalravik.lkms.android.sdk.lkms_core.network.modules.ActivateLicenseModule;
import com.jalravik.lkms.android.sdk.lkms_core.network.modules.ActivationDataWithApiKeyModule;
import com.jalravik.lkms.android.sdk.lkms_core.network.modules.IGenericNetworkModule;
import com.jalravik.lkms.android.sdk.lkms_core.network.modules.InitLicenseModule;
import com.jalravik.lkms.android.sdk.lkms_core.network.modules.NetworkRequest;

import java.util.ArrayList;

/**
 * Holds the network modules and dispatches each request to the first module that accepts it.
 */
public class NetworkEngine {

    private static final String TAG = "NetworkEngine";

    protected Context context;

    protected static NetworkEngine instance = null;

    protected ArrayList<IGenericNetworkModule> modules;

    protected INetworkSettings networkSettings;

    /**
     * The Context of the first call is kept. Later calls return the same instance and ignore their
     * argument.
     */
    public static NetworkEngine getInstance(final Context context){
        if( instance == null ) {
            instance = new NetworkEngine(context);
        }
        return instance;
    }

    protected NetworkEngine(Context context) {
        this.context = context;
        this.modules = new ArrayList<>();
        this.initiateNetworkModules();
    }

    /**
     * This method registers the available network modules.
     */
    protected void initiateNetworkModules() {
        // The order here is the lookup order in getModule, so an earlier module wins when several
        // accept a request.
        modules.add(new InitLicenseModule());
        modules.add(new ActivateLicenseModule());
        modules.add(new ActivationDataWithApiKeyModule());
    }

    /**
     * This method returns the first module that can handle the execution of this request
     *
     * @throws android.content.res.Resources.NotFoundException if no module for the type of request
     */
    public IGenericNetworkModule getModule(NetworkRequest request) throws Resources.NotFoundException {
        for( IGenericNetworkModule module : this.modules ){
            try {
                // A module signals that it cannot handle the request by throwing; returning
                // normally means it accepts it.
                module.canExecuteNetworkRequest(request);

                // Return module
                return module;
            } catch( Exception e ){
                // Do Nothing- next module
            }
        }
        // Reached only when every registered module rejected the request.
        throw new Resources.NotFoundException("Not network module available for this request: " + request);
    }

    /**
     * This method is meant to cancel all in progress requests; it currently only logs.
     *
     */
    public void cancelAllRequest() {

        // Log
        Log.d(TAG, "canceling all network request");

    }

    /**
     * @return the settings last set on this engine, for modules built per request
     */
    public INetworkSettings getNetworkSettings() {
        return networkSettings;
    }

    /**
     * Set network settings for this engine
     *
     * @param networkSettings an INetworkSettings object
     */
    public void setNetworkSettings(final INetworkSettings networkSettings) {
        this.networkSettings = networkSettings;
        // Settings are pushed to every module, not only the one serving a given request.
        for( IGenericNetworkModule module : this.modules ){
            module.setNetworkSettings(networkSettings);
        }
    }

}
