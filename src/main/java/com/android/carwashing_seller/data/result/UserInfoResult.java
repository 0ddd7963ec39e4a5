package com.android.carwashing_seller.data.result;

import com.android.carwashing_seller.data.bean.UserInfoBean;

public class UserInfoResult extends BaseResult {
    /**
     * Stays null when the answer carries no user.
     */
    private UserInfoBean user;

    public UserInfoBean getUser() {
        return user;
    }
}
