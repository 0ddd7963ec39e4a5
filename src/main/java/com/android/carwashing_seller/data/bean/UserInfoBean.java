package com.android.carwashing_seller.data.bean;

import java.io.Serializable;

/**
 * A user the merchant chats with. It is passed to ChattingRoomActivity as an Intent extra.
 */
public class UserInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private String real_name;
    private String last_chattime;   // 最后聊天时间, 如 2016-03-01 10:50:00
    private String last_content;    // 最后一条消息

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getLast_chattime() {
        return last_chattime;
    }

    public String getLast_content() {
        return last_content;
    }
}
