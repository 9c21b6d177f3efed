package com.jalravik.lkms.android.sdk.lkms_core.network.logic_operations;

import android.content.Context;

/**
 * Base for logic requests bound to one LogicRequest type, fixed at construction; canExecuteRequest
 * compares against that type.
 */
public abstract class AbstractLogicRequest<ResultType> implements ILogicRequest {
    private LogicRequest logicRequest = null;

    protected AbstractLogicRequest(LogicRequest logicRequest) {
        this.logicRequest = logicRequest;
    }

    @Override
    public LogicRequest getRequestType() {
        return this.logicRequest;
    }

    /**
     * Hook called before a request starts its network operations; does nothing by default.
     * @param context  The context.
     */
    protected void cancelPreviousNetworkRequest(Context context) {
    }

    @Override
    public void canExecuteRequest(LogicRequest logicRequest) throws IllegalArgumentException {
        // Identity comparison is enough because LogicRequest values are compared as constants; any
        // other type is rejected.
        if (this.logicRequest != logicRequest) {
            throw new IllegalArgumentException("Can't handle this request");
        }
    }
}
