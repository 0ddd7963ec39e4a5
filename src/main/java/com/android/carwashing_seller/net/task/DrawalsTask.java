/*
 * Sends a withdrawal request for a merchant user and an amount to the user endpoint and reports
 * the server's reply to SelfSettingActivity. doInBackground builds a map from the first
 * DrawalsParam, using the action name from Constant, then logs and posts it. onPostExecute calls
 * stop() and then lets ResultHandler pick a callback. Only success does anything, passing the
 * whole result to onRefreshviews, and errors are dropped without effect.
 */
package com.android.carwashing_seller.net.task;

import android.content.Context;

import com.android.carwashing_seller.activity.SelfSettingActivity;
import com.android.carwashing_seller.common.Constant;
import com.android.carwashing_seller.common.Settings;
import com.android.carwashing_seller.data.param.DrawalsParam;
import com.android.carwashing_seller.data.result.DrawalsResult;
import com.android.carwashing_seller.log.DSLog;
import com.android.carwashing_seller.util.ResultHandler;

import java.util.HashMap;

public class DrawalsTask extends BaseAsyncTask<DrawalsParam,Integer,DrawalsResult>{
     public static final String TAG = "DrawalsTask";
    public DrawalsTask(Context context) {
        super(context);
    }

    @Override
    protected DrawalsResult doInBackground(DrawalsParam... params) {
        mState = ON_EXECUTE;
        HashMap<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("action",Constant.DRAWALS_ACTION);
        // The user id and the amount are put exactly as their getters return them, with no
        // conversion or check here.
        paramsMap.put("merchant_userid",params[0].getMerchant_userid());
        paramsMap.put("money",params[0].getMoney());
        DSLog.d(TAG,paramsMap.toString());
        return mJsonAccess.execute(Settings.USER_URL, paramsMap, DrawalsResult.class);
    }

    @Override
    protected void onPostExecute(DrawalsResult drawalsResult){
        super.onPostExecute(drawalsResult);
        stop();
        ResultHandler.Handle(mContext, drawalsResult, new ResultHandler.OnHandleListener<DrawalsResult>() {
            @Override
            public void onSuccess(DrawalsResult result) {
                ((SelfSettingActivity)mContext).onRefreshviews(result);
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
