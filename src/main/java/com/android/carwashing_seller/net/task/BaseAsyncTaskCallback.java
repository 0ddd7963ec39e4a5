/*
 * Adds an optional loading dialog and result dispatch to the base task. Callers chain
 * showLoading(), showToast() and setCallBackListener() before execute(). onPreExecute shows the
 * dialog when it was requested. onPostExecute dismisses the dialog and passes the result, with the
 * toast flag, to ResultHandler.Handle; the outcomes it reports are forwarded to the registered
 * listener.
 */
package com.android.carwashing_seller.net.task;

import android.app.Dialog;
import android.content.Context;

import com.android.carwashing_seller.data.param.BaseParam;
import com.android.carwashing_seller.data.result.BaseResult;
import com.android.carwashing_seller.util.ResultHandler;
import com.android.carwashing_seller.view.LoadingDialog;

public abstract class BaseAsyncTaskCallback<Params extends BaseParam, Progress, Result extends BaseResult> extends BaseAsyncTask<Params, Progress, Result> {

    /**
     * Null until setCallBackListener is called; while it is null, each forwarded outcome is
     * dropped.
     */
    private ResultHandler.OnHandleListener<Result> mListener;
    private boolean showLoading ; 
    private Dialog mLoadingDialog;
    private boolean showToast ;
    
    public BaseAsyncTaskCallback(Context context) {
        super(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showLoadingDialog();
    }

    /**
     * Must be called before execute(), because onPreExecute reads the flag at that point; returns
     * this so the calls can be chained.
     */
    public BaseAsyncTaskCallback<Params, Progress, Result> showLoading() {
        showLoading = true;
        return this;
    }
    
    public BaseAsyncTaskCallback<Params, Progress, Result> showToast() {
        showToast = true;
        return this;
    }

    @Override
    protected void onPostExecute(Result result) {
        dismissLoadingDialog();
        // An inner listener receives the outcomes, so whether mListener is null is checked at the
        // moment each outcome arrives.
        ResultHandler.Handle(mContext, result, showToast, new ResultHandler.OnHandleListener<Result>() {

            @Override
            public void onSuccess(Result result) {
                if (mListener != null) {
                    mListener.onSuccess(result);
                }
            }

            @Override
            public void onNetError() {
                if (mListener != null) {
                    mListener.onNetError();
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                if (mListener != null) {
                    mListener.onError(code, errorMsg);
                }

            }
        });

    }

    @Override
    protected void onCancelled() {
        // After cancellation AsyncTask calls onCancelled instead of onPostExecute, so the dialog
        // is dismissed here as well, and no listener method runs.
        dismissLoadingDialog();
    }

    public BaseAsyncTaskCallback<Params, Progress, Result> setCallBackListener(ResultHandler.OnHandleListener<Result> listener) {
        mListener = listener;
        return this;
    }

    private void showLoadingDialog() {
        if (showLoading) {
            // The dialog is created once and reused on later shows.
            if (mLoadingDialog == null) {
                mLoadingDialog = new LoadingDialog(mContext);
            }
            if(!mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            }
        }
    }

    private void dismissLoadingDialog() {
        // Checking the flag and null means a task that never showed the dialog does nothing here.
        if (showLoading && mLoadingDialog != null) {
            if(mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        }

    }

}
