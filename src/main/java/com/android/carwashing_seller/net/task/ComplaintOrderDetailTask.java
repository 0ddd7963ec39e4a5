/*
 * Fetches one complaint order's details from the park endpoint for OrderHistoryActivity and runs
 * that screen's loading dialog around the request. onPreExecute shows the dialog, doInBackground
 * posts the param object, and onPostExecute calls stop() before passing the result to
 * ResultHandler. Each of the three listener callbacks dismisses the dialog, so it closes on
 * success, network error and server error alike. Only success pushes the order into the activity.
 */
package com.android.carwashing_seller.net.task;

import android.content.Context;

import com.android.carwashing_seller.activity.OrderHistoryActivity;
import com.android.carwashing_seller.common.Settings;
import com.android.carwashing_seller.data.param.ComplaintOrderDetailParam;
import com.android.carwashing_seller.data.result.ComplaintOrderDetailResult;
import com.android.carwashing_seller.util.ResultHandler;

public class ComplaintOrderDetailTask extends BaseAsyncTask<ComplaintOrderDetailParam,Void,ComplaintOrderDetailResult>{

    /**
     * The context must be an OrderHistoryActivity, because every step after construction casts
     * mContext to that class.
     */
    public ComplaintOrderDetailTask(Context context){
        super(context);
    }

    @Override
    protected void onPreExecute(){
        super.onPreExecute();
        ((OrderHistoryActivity)mContext).getLoadingDialog().show();
    }

    @Override
    protected ComplaintOrderDetailResult doInBackground(ComplaintOrderDetailParam... params){
        mState = ON_EXECUTE;
        // The param object is passed whole, so its own fields decide what request is sent.
        return mJsonAccess.execute(Settings.PARK_URL, params[0], ComplaintOrderDetailResult.class);
    }

    @Override
    protected void onPostExecute(ComplaintOrderDetailResult complaintOrderDetailResult){
        super.onPostExecute(complaintOrderDetailResult);
        stop();
        ResultHandler.Handle(mContext, complaintOrderDetailResult, new ResultHandler.OnHandleListener<ComplaintOrderDetailResult>() {
            @Override
            public void onSuccess(ComplaintOrderDetailResult result) {
                ((OrderHistoryActivity) mContext).getLoadingDialog().dismiss();
                ((OrderHistoryActivity) mContext).onRefreshOrderDetail(result.getOrder());
            }

            @Override
            public void onNetError() {
                ((OrderHistoryActivity) mContext).getLoadingDialog().dismiss();
            }

            @Override
            public void onError(int code, String msg) {
                ((OrderHistoryActivity) mContext).getLoadingDialog().dismiss();

            }
        });
    }
}
