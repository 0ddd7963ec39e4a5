/*
 * Carries a merchant user id and an amount, both strings declared on one line; the amount is
 * neither parsed nor checked here.
 */
package com.android.carwashing_seller.data.param;

public class DrawalsParam extends BaseParam {
    private String merchant_userid, money;

    public String getMerchant_userid() {
        return merchant_userid;
    }

    public void setMerchant_userid(String merchant_userid) {
        this.merchant_userid = merchant_userid;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
