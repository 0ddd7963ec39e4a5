/*
 * Adds a merchant user id string to whatever MerchantIdParam holds, with a plain getter and
 * setter.
 */
package com.android.carwashing_seller.data.param;

/**
 * 邀请好友列表参数类
 */
public class FriendsListParam extends MerchantIdParam {
    private String merchant_userid;

    public String getMerchant_userid() {
        return merchant_userid;
    }

    public void setMerchant_userid(String merchant_userid) {
        this.merchant_userid = merchant_userid;
    }
}
