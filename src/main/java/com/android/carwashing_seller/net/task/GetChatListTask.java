/*
 * Loads the merchant's chat list by posting a MerchantIdParam to the post endpoint and parsing the
 * reply into ChatListResult. Only the first param is sent, and delivery of the result is left to
 * BaseAsyncTaskCallback.
 */
package com.android.carwashing_seller.net.task;

import android.content.Context;

import com.android.carwashing_seller.common.Settings;
import com.android.carwashing_seller.data.param.MerchantIdParam;
import com.android.carwashing_seller.data.result.ChatListResult;

/**
 * 获取聊天列表
 */
public class GetChatListTask extends BaseAsyncTaskCallback<MerchantIdParam, Void, ChatListResult> {
    public GetChatListTask(Context context) {
        super(context);
    }

    @Override
    protected ChatListResult doInBackground(MerchantIdParam... merchantdIdParams) {
        return mJsonAccess.execute(Settings.POST_URL, merchantdIdParams[0], ChatListResult.class);
    }
}
