/*
 * Process-wide singleton that chooses the logic-request handler for a LogicRequest and passes
 * network settings on to the shared NetworkEngine. getInstance builds the one instance lazily with
 * the first Context it is given and ignores any later Context. The constructor fetches the
 * NetworkEngine singleton and registers three handlers in a fixed order. getModule asks them in
 * that order, treats any exception from canExecuteRequest as a refusal and returns the first
 * handler whose check returns normally, so when several could accept a request, registration order
 * decides.
 */
package com.jalravik.lkms.android.sdk.lkms_core.network;

import android.content.Context;

import com.jalravik.lkms.android.sdk.lkms_core.network.logic_operations.ILogicRequest;
import com.jalravik.lkms.android.sdk.lkms_core.network.logic_operations.LogicRequest;
import com.jalravik.lkms.android.sdk.lkms_core.network.logic_operations.LogicRequestCreateLicense;
import com.jalravik.lkms.android.sdk.lkms_core.network.logic_operations.LogicRequestCreateLicenseV3;
import com.jalravik.lkms.android.sdk.lkms_core.network.logic_operations.LogicRequestCreateLicenseWithApiKey;

import java.util.ArrayList;
import java.util.NoSuchElementException;

public class RestEngine {

    protected static RestEngine instance = null;
    protected NetworkEngine networkEngine = null;
    protected ArrayList<ILogicRequest> logicRequests = null;
    protected Context context;

    protected RestEngine(Context context){
        this.context = context;
        // If NetworkEngine has not been built yet, this creates it with the same Context.
        this.networkEngine = NetworkEngine.getInstance(context);
        this.logicRequests = new ArrayList<>();
        this.initRequests();
    }

    public static RestEngine getInstance(final Context context){
        if( instance == null ){
            instance = new RestEngine(context);
        }
        return instance;
    }

    protected NetworkEngine getNetworkEngine() {
        return networkEngine;
    }

    protected void initRequests() {
        this.logicRequests.add(new LogicRequestCreateLicense());
        this.logicRequests.add(new LogicRequestCreateLicenseWithApiKey());
        this.logicRequests.add(new LogicRequestCreateLicenseV3());
    }

    /**
     * Throws NoSuchElementException only after every registered handler has refused the request.
     */
    public ILogicRequest getModule(LogicRequest request) throws NoSuchElementException {
        for( ILogicRequest module : this.logicRequests ){
            try {
                module.canExecuteRequest(request);
                return module;
            } catch( Exception e ){
                // Do Nothing- next module
            }
        }
        throw new NoSuchElementException("Not logic request module available for this request: " + request);
    }

    protected void cancelPreviousNetworkRequest(){
        NetworkEngine.getInstance(this.context).cancelAllRequest();
    }

    /**
     * set network settings for the rest engine
     *
     * @param networkSettings an INetworkSettings object
     */
    public void setNetworkSettings(INetworkSettings networkSettings){
        // NetworkEngine stores the settings and also pushes them into each of its registered
        // network modules.
        networkEngine.setNetworkSettings(networkSettings);
    }
}
