/*
 * Request parameters for a complaint order's details: an order id, a merchant user id and a
 * merchant id, all strings, added to what BaseParam holds.
 */
package com.android.carwashing_seller.data.param;

public class ComplaintOrderDetailParam extends BaseParam {
    private String orderid;
    private String merchant_userid;

    public String getMerchantid() {
        return merchantid;
    }

    public void setMerchantid(String merchantid) {
        this.merchantid = merchantid;
    }

    /**
     * A separate field from merchant_userid, so set each one on its own; neither is filled from
     * the other.
     */
    private String merchantid;

    public String getMerchant_userid() {
        return merchant_userid;
    }

    public void setMerchant_userid(String merchant_userid) {
        this.merchant_userid = merchant_userid;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }
}
