package com.jalravik.lkms.android.sdk.lkms_core.network.modules;

import android.content.Context;
import android.os.Bundle;

import com.jalravik.lkms.android.sdk.lkms_core.exceptions.LkmsException;
import com.jalravik.lkms.android.sdk.lkms_core.network.INetworkSettings;

/**
 * Contract for a module bound to one NetworkRequest. getNetworkRequest reports which one, and
 * canExecuteNetworkRequest rejects any other before execute is used.
 */
public interface IGenericNetworkModule
{

	/**
	 * Executes a network request.
	 * @param context The context in which the operation will execute.
	 * @param requestData Request data the network module will use to fulfill the request.
	 * @return A bundle containing the answer of the request.
	 * @throws LkmsException Throws an exception if an error occurs during request execution.
	 */
	Bundle execute(Context context, Bundle requestData) throws LkmsException;

	/**
	 * @return The type of request this module can handle.
	 */
	NetworkRequest getNetworkRequest();

	/**
	 * Checks that the network module can handle the specified request.
	 * @param networkRequest The network request to handle.
	 * @throws IllegalArgumentException Throws an exception if the network module can't handle the request.
	 */
	void canExecuteNetworkRequest(NetworkRequest networkRequest) throws IllegalArgumentException;

	/**
	 * Sets the network settings of the module.
	 * @param networkSettings The network settings.
	 */
	void setNetworkSettings(INetworkSettings networkSettings);
}
