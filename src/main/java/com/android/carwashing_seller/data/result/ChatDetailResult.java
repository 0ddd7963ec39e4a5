/*
 * Response wrapper holding a list of ChatMsgBean; the list stays null until setList is called, and
 * the getter returns the stored reference.
 */
package com.android.carwashing_seller.data.result;

import com.android.carwashing_seller.data.bean.ChatMsgBean;

import java.util.List;

public class ChatDetailResult extends BaseResult {
    private List<ChatMsgBean> list;

    public List<ChatMsgBean> getList() {
        return list;
    }

    public void setList(List<ChatMsgBean> list) {
        this.list = list;
    }
    
    
}
