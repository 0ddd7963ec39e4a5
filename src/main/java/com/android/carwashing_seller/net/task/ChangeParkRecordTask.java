/*
 * Sends a park-record change to Settings.PARK_URL and, on success, passes the returned ParkRecord
 * to the ParkingRecordActivity given as context. The state moves to ON_EXECUTE in the background
 * step and to AFTER_EXECUTE in stop() before the result is handled.
 */
package com.android.carwashing_seller.net.task;

import android.content.Context;

import com.android.carwashing_seller.activity.ParkingRecordActivity;
import com.android.carwashing_seller.common.Settings;
import com.android.carwashing_seller.data.param.ChangeParkRecordParam;
import com.android.carwashing_seller.data.result.ChangeParkRecordResult;
import com.android.carwashing_seller.util.ResultHandler;

public class ChangeParkRecordTask extends BaseAsyncTask<ChangeParkRecordParam, Void, ChangeParkRecordResult> {

    public ChangeParkRecordTask(Context context) {
        super(context);
    }

    @Override
    protected ChangeParkRecordResult doInBackground(ChangeParkRecordParam... changeParkRecordParam) {
        mState = ON_EXECUTE;
        return mJsonAccess.execute(Settings.PARK_URL, changeParkRecordParam[0], ChangeParkRecordResult.class);
    }

    @Override
    protected void onPostExecute(ChangeParkRecordResult changeParkRecordResult) {
        super.onPostExecute(changeParkRecordResult);
        // stop() releases the accessor and sets AFTER_EXECUTE before ResultHandler sees the
        // result.
        stop();
        ResultHandler.Handle(mContext, changeParkRecordResult, new ResultHandler.SimpleHandler<ChangeParkRecordResult>() {
            @Override
            public void onSuccess(ChangeParkRecordResult result) {
                // The context must be a ParkingRecordActivity; otherwise the cast below throws,
                // after SimpleHandler's own success step has already run.
                super.onSuccess(result);
                ((ParkingRecordActivity)mContext).onUpdateRecord(result.getParkInfo());
            }
        });
    }

}
