/*
 * Response wrapper holding one MerchantUser, null by default, and laid out exactly like
 * DetailResult.
 */
package com.android.carwashing_seller.data.result;

import com.android.carwashing_seller.data.MerchantUser;

public class LoginResult extends BaseResult {

    private MerchantUser merchantuser = null;

    public MerchantUser getMerchantuser() {
        return merchantuser;
    }

    public void setMerchantuser(MerchantUser merchantuser) {
        this.merchantuser = merchantuser;
    }
}
