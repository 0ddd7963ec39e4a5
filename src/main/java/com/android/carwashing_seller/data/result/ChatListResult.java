package com.android.carwashing_seller.data.result;

import com.android.carwashing_seller.data.bean.UserInfoBean;

import java.util.List;

/**
 * The users the merchant has chatted with. list stays null when the answer has none.
 */
public class ChatListResult extends BaseResult {
    private List<UserInfoBean> list;

    public List<UserInfoBean> getList() {
        return list;
    }
}
