/*
 * Base for network tasks: it builds a JSONAccessor from the context, with JSON logging tied to
 * Settings.DEBUG. It also tracks a coarse state that moves from PRE_EXECUTE through ON_EXECUTE to
 * AFTER_EXECUTE; subclasses update the state and callers read it with getState().
 */
package com.android.carwashing_seller.net.task;

import android.content.Context;
import android.os.AsyncTask;

import com.android.carwashing_seller.common.Settings;
import com.daoshun.lib.communication.http.JSONAccessor;

public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    public static final int PRE_EXECUTE = 0;
    public static final int ON_EXECUTE = 1;
    public static final int AFTER_EXECUTE = 2;
    protected JSONAccessor mJsonAccess;
    protected Context mContext;
    protected int mState = PRE_EXECUTE;

    public BaseAsyncTask(Context context) {
        this.mContext = context;
        this.mJsonAccess = new JSONAccessor(context, 1);
        this.mJsonAccess.enableJsonLog(Settings.DEBUG);
    }
    
    /**
     * Sets the accessor to null after stopping it, so a second call skips that step; cancel(true)
     * may interrupt the worker thread, and the state ends at AFTER_EXECUTE either way.
     */
    public void stop() {
        if(mJsonAccess != null) {
            mJsonAccess.stop();
            mJsonAccess = null;
        }
        cancel(true);
        mState = AFTER_EXECUTE;
    }
    
    public int getState(){
        return mState;
    }
}
