/*
 * Carries the three balances a withdrawal returns, which replace those in MerchantUser through its
 * setters.
 */
package com.android.carwashing_seller.data.result;

/**
 * Balances after a withdrawal, as in MerchantUser.
 */
public class DrawalsResult extends BaseResult {
    private double money;
    private double gmoney;
    private double fmoney;

    public double getMoney() {
        return money;
    }

    public double getGmoney() {
        return gmoney;
    }

    public double getFmoney() {
        return fmoney;
    }
}
