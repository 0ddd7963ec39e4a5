/*
 * Sends a chat message to the post endpoint, choosing the JSONAccessor upload mode from whether
 * the message carries a picture.
 */
package com.android.carwashing_seller.net.task;

import android.content.Context;

import com.android.carwashing_seller.common.Settings;
import com.android.carwashing_seller.data.param.SendChatMsgParam;
import com.android.carwashing_seller.data.result.SendChatMsgResult;
import com.daoshun.lib.communication.http.JSONAccessor;

/**
 * 发送聊天消息 包括文字消息和图片消息
 */
public class SendChatMsgTask extends BaseAsyncTaskCallback<SendChatMsgParam, Void, SendChatMsgResult> {

    public SendChatMsgTask(Context context) {
        super(context);
    }

    @Override
    protected SendChatMsgResult doInBackground(SendChatMsgParam... params) {
        // messages with a picture use upload type 3, text messages type 1
        if (params[0].getPic() != null) {
            // This replaces the inherited mJsonAccess field, so the chosen accessor stays on this
            // task instance after the call.
            mJsonAccess = new JSONAccessor(mContext, 3);
        } else {
            mJsonAccess = new JSONAccessor(mContext, 1);
        }
        // Both kinds of message go to the same URL and are parsed into SendChatMsgResult.
        return mJsonAccess.execute(Settings.POST_URL, params[0], SendChatMsgResult.class);
    }
}
