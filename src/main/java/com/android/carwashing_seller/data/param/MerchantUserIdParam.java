/*
 * Carries only a merchant user id string on top of what BaseParam holds.
 */
package com.android.carwashing_seller.data.param;

/**
 * 商家userid参数类
 */
public class MerchantUserIdParam extends BaseParam {
    private String merchant_userid;

    public String getMerchant_userid() {
        return merchant_userid;
    }

    public void setMerchant_userid(String merchant_userid) {
        this.merchant_userid = merchant_userid;
    }
}
