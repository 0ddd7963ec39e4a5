/*
 * Loads one page of parking records for ParkingRecordActivity and either replaces or extends its
 * list, depending on the task's type. doInBackground builds a parkRecord request from the first
 * param and posts it to the park endpoint. onPostExecute calls stop() and hands the result to
 * ResultHandler. Success goes to onRefreshParkRecord for REFRESH or to onLoadParkRecord for LOAD,
 * while network or server errors only end the activity's refresh.
 */
package com.android.carwashing_seller.net.task;

import android.content.Context;

import com.android.carwashing_seller.activity.ParkingRecordActivity;
import com.android.carwashing_seller.common.Settings;
import com.android.carwashing_seller.data.param.ParkRecordParam;
import com.android.carwashing_seller.data.result.ParkRecordResult;
import com.android.carwashing_seller.log.DSLog;
import com.android.carwashing_seller.util.ResultHandler;

import java.util.HashMap;

public class ParkRecordTask extends BaseAsyncTask<ParkRecordParam, Integer, ParkRecordResult> {
    private static final String TAG = "ParkRecordTask";
    public static final int REFRESH = 0;
    public static final int LOAD = 1;
    /**
     * Defaults to REFRESH; any value other than REFRESH or LOAD makes a successful result reach
     * neither activity method.
     */
    private int type = REFRESH;

    public ParkRecordTask(Context context) {
        super(context);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    @Override
    protected void onPreExecute() {
        // The state is marked as executing here on the UI thread, before doInBackground runs.
        mState = ON_EXECUTE;
    }

    @Override
    protected ParkRecordResult doInBackground(ParkRecordParam... params) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("action", "parkRecord");
        param.put("merchantid", params[0].getMerchantid());
        param.put("merchant_userid", params[0].getMerchant_userid());
        // The page index is sent as a string by concatenation, so index 2 becomes "2", while the
        // two ids go in as their getters return them.
        param.put("pageIndex", "" + params[0].getPageIndex());
        DSLog.d(TAG, param.toString());
        return mJsonAccess.execute(Settings.PARK_URL, param, ParkRecordResult.class);
    }

    @Override
    protected void onPostExecute(ParkRecordResult parkRecordResult) {

        super.onPostExecute(parkRecordResult);
        stop();
        ResultHandler.Handle(mContext, parkRecordResult, new ResultHandler.OnHandleListener<ParkRecordResult>() {
            @Override
            public void onSuccess(ParkRecordResult result) {
                if (type == REFRESH) {
                    ((ParkingRecordActivity) mContext).onRefreshParkRecord(result.getParklist(), result.getHavemore());
                } else if (type == LOAD) {
                    ((ParkingRecordActivity) mContext).onLoadParkRecord(result.getParklist(), result.getHavemore());
                }
            }

            @Override
            public void onNetError() {
                ((ParkingRecordActivity) mContext).onRefreshComplete();
            }

            @Override
            public void onError(int code, String msg) {
                ((ParkingRecordActivity) mContext).onRefreshComplete();
            }
        });
    }
}
