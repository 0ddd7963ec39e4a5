/*
 * Loads the merchant user's profile for SelfSettingActivity by posting a detail action with the
 * phone and password to the user endpoint. The background step builds the request map, and
 * onPostExecute calls stop() before handing the result to ResultHandler. Only success has an
 * effect: it passes the merchant user to onRefreshViews, while network and server errors leave the
 * screen unchanged.
 */
package com.android.carwashing_seller.net.task;

import android.content.Context;

import com.android.carwashing_seller.activity.SelfSettingActivity;
import com.android.carwashing_seller.common.Settings;
import com.android.carwashing_seller.data.param.DetailParam;
import com.android.carwashing_seller.data.result.DetailResult;
import com.android.carwashing_seller.log.DSLog;
import com.android.carwashing_seller.util.ResultHandler;

import java.util.HashMap;

public class DetailTask extends  BaseAsyncTask<DetailParam,Integer,DetailResult>{
    private static final String TAG = "DetailTask";
    public DetailTask(Context context) {
        super(context);
    }
    @Override
    protected DetailResult doInBackground(DetailParam... params) {
        mState = ON_EXECUTE;
        // The map is built fresh on each run from the first param only, and any extra varargs are
        // ignored.
        HashMap<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("action","detail");
        paramsMap.put("phone",params[0].getmPhone());
        paramsMap.put("password",params[0].getmPassWord());
        // the password is left out of the log
        DSLog.d(TAG,"action=detail, phone=" + params[0].getmPhone());
        return mJsonAccess.execute(Settings.USER_URL, paramsMap, DetailResult.class);
    }

    @Override
    protected void onPostExecute(DetailResult detailResult){
        super.onPostExecute(detailResult);
        stop();
        // On success mContext is cast to SelfSettingActivity, so this task must be started from
        // that activity.
        ResultHandler.Handle(mContext, detailResult, new ResultHandler.OnHandleListener<DetailResult>() {
            @Override
            public void onSuccess(DetailResult result) {
               ((SelfSettingActivity)mContext).onRefreshViews(result.getMerchantuser());
            }

            @Override
            public void onNetError() {

            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

}
