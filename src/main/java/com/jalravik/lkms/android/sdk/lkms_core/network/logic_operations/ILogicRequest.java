package com.jalravik.lkms.android.sdk.lkms_core.network.logic_operations;

import android.content.Context;
import android.os.Bundle;

import com.jalravik.lkms.android.sdk.lkms_core.exceptions.LkmsException;

/**
 * A request between Logic layer and network layer
 * This interface contain all mandatory  function than a request must implement to be processed by the Logic Layer.
 * A request must indicates its type for requests management by the Logic layer.
 * A request can be executed by the Logic layer
 * The result type of the ILogicRequest is a template parameter.
 */
public interface ILogicRequest<ResultType> {
    /**
     * Get the type of the request.
     * This value is used to choose to process requests concerning LKMS.
     *
     * @return the type of the request
     */
    LogicRequest getRequestType();

    /**
     * Tests if the LogicRequest can be executed by the current implementation with respect to the logicRequest
     * @param logicRequest is the request type
     * @throws IllegalArgumentException if the implementation cannot process the logicRequest argument
     */
    void canExecuteRequest(LogicRequest logicRequest) throws IllegalArgumentException;

    /**
     * Executes a request and returns its result. If the request is unable to execute, an exception is thrown,
     * filled with the corresponding error. The users of the execute method can refer to this exception to know
     * why the request could not execute.
     *
     * @param context The context.
     * @param bundle the Bundle key/value pairs which is used by the request implementations.
     * @return the result of the request
     * @throws LkmsException if an error occurred
     */
    ResultType execute(Context context, Bundle bundle) throws LkmsException;
}
