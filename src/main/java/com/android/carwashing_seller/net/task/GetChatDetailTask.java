/*
 * Fetches one chat's details by posting the ChatDetailParam as it is to the post endpoint and
 * parsing the reply as ChatDetailResult. Only doInBackground is overridden, so startup and result
 * delivery follow BaseAsyncTaskCallback.
 */
package com.android.carwashing_seller.net.task;

import android.content.Context;

import com.android.carwashing_seller.common.Settings;
import com.android.carwashing_seller.data.param.ChatDetailParam;
import com.android.carwashing_seller.data.result.ChatDetailResult;

/**
 * 获取聊天详情
 */
public class GetChatDetailTask extends BaseAsyncTaskCallback<ChatDetailParam, Void, ChatDetailResult> {
    public GetChatDetailTask(Context context) {
        super(context);
    }

    @Override
    protected ChatDetailResult doInBackground(ChatDetailParam... param) {
        return mJsonAccess.execute(Settings.POST_URL, param[0], ChatDetailResult.class);
    }
}
