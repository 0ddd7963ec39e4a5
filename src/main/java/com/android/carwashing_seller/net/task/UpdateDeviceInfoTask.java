/*
 * Registers the merchant user's push client id with the user endpoint through an updatepush
 * request. It extends AsyncTask directly and builds its own JSONAccessor in mode 1 on each run. It
 * does nothing with the reply.
 */
package com.android.carwashing_seller.net.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.android.carwashing_seller.common.Settings;
import com.android.carwashing_seller.data.result.BaseResult;
import com.daoshun.lib.communication.http.JSONAccessor;

import java.util.HashMap;

/**
 * 更新商家推送设备信息
 */
public class UpdateDeviceInfoTask extends AsyncTask<Void,Void,BaseResult> {

    private Context mContext;
    private String mUserId;
    private String mClientId;
    private int mType;

    public UpdateDeviceInfoTask(Context context, String user_id,String uid,String channelid,String clientId,int type){
        mUserId = user_id;
        mContext =context;

        mClientId = clientId;
        mType = type;
    }

    @Override
    protected BaseResult doInBackground(Void... voids) {
        JSONAccessor jsonAccessor = new JSONAccessor(mContext,1);
        HashMap<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("action","updatepush");
        paramsMap.put("merchant_userid",mUserId);
        // The type is put as an int and the ids as strings, exactly as they were given to the
        // constructor.
        paramsMap.put("type", mType);
        paramsMap.put("clientid", mClientId);
        Log.d("TAG",paramsMap.toString());
        return jsonAccessor.execute(Settings.USER_URL,paramsMap, BaseResult.class);
    }

    @Override
    protected void onPostExecute(BaseResult baseResult){
        // The reply is only passed to the base method, and no caller is told the outcome.
        super.onPostExecute(baseResult);
    }

}
