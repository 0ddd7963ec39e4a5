/*
 * Requests the friend list by posting the FriendsListParam object to the post endpoint and mapping
 * the reply to FriendsListResult. Only doInBackground is overridden, and any params after the
 * first are ignored.
 */
package com.android.carwashing_seller.net.task;

import android.content.Context;

import com.android.carwashing_seller.common.Settings;
import com.android.carwashing_seller.data.param.FriendsListParam;
import com.android.carwashing_seller.data.result.FriendsListResult;

/**
 * 获取好友列表
 */
public class GetFriendListTask extends BaseAsyncTaskCallback<FriendsListParam, Void, FriendsListResult> {
    public GetFriendListTask(Context context) {
        super(context);
    }

    @Override
    protected FriendsListResult doInBackground(FriendsListParam... param) {
        return mJsonAccess.execute(Settings.POST_URL, param[0], FriendsListResult.class);
    }
}
