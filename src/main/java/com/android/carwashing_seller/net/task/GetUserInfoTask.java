/*
 * Looks up a user's info by id with a getUserInfo request to the user path under the base URL, and
 * parses the reply as UserInfoResult. The id is fixed when the task is built, and result delivery
 * follows BaseAsyncTaskCallback.
 */
package com.android.carwashing_seller.net.task;

import android.content.Context;

import com.android.carwashing_seller.activity.BaseActivity;
import com.android.carwashing_seller.common.Settings;
import com.android.carwashing_seller.data.param.BaseParam;
import com.android.carwashing_seller.data.result.UserInfoResult;

import java.util.HashMap;

/**
 * 根据用户Id获取用户信息
 */
public class GetUserInfoTask extends BaseAsyncTaskCallback<BaseParam, Void, UserInfoResult> {

    BaseActivity mBaseActivity;
    private long id;

    public GetUserInfoTask(Context context, long id) {
        super(context);
        this.id = id;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected UserInfoResult doInBackground(BaseParam... user) {
        // The BaseParam arguments are never read, so the request holds only the action and the id
        // given to the constructor.
        HashMap<String, Object> mapParams = new HashMap<String, Object>();
        mapParams.put("action", "getUserInfo");
        mapParams.put("user_id", id);
        return mJsonAccess.execute(Settings.BASE_URL + "user", mapParams, UserInfoResult.class);
    }
}
