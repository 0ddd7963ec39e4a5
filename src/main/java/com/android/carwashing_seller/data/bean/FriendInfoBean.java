package com.android.carwashing_seller.data.bean;

/**
 * One entry of the friends list.
 */
public class FriendInfoBean {
    private String nick_name;
    private String portrait_url;

    public String getNick_name() {
        return nick_name;
    }

    public String getPortrait_url() {
        return portrait_url;
    }
}
