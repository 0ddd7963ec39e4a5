/*
 * Request parameters for a page of orders: merchant user id, page index and merchant id, all
 * strings, added to what BaseParam holds. It matches the history order parameters without their
 * order time field.
 */
package com.android.carwashing_seller.data.param;

/**
 * 订单列表请求参数类
 */
public class OrderListParam extends BaseParam {
    private String merchant_userid;
    private String pageIndex;
    private String merchantid;

    public String getMerchantid() {
        return merchantid;
    }

    public void setMerchantid(String merchantid) {
        this.merchantid = merchantid;
    }

    public String getMerchant_userid() {
        return merchant_userid;
    }

    public void setMerchant_userid(String merchant_userid) {
        this.merchant_userid = merchant_userid;
    }

    public String getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }


}
