package com.android.carwashing_seller.data.param;

/**
 * 商家id参数类
 */
public class MerchantIdParam extends BaseParam {
    /**
     * Sent as "merchant_id", not the "merchantid" key some other requests use.
     */
    private String merchant_id;

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }
}
