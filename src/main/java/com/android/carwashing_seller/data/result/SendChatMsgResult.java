/*
 * Response wrapper that returns the single ChatMsgBean held in chat.
 */
package com.android.carwashing_seller.data.result;

import com.android.carwashing_seller.data.bean.ChatMsgBean;

public class SendChatMsgResult extends BaseResult {
    private ChatMsgBean chat;

    public ChatMsgBean getChat() {
        return chat;
    }

    public void setChat(ChatMsgBean chat) {
        this.chat = chat;
    }

    
}
