/*
 * Request parameters for a page of history orders: merchant user id, merchant id, page index and
 * order time, all strings, added to what BaseParam holds.
 */
package com.android.carwashing_seller.data.param;

/**
 * 历史订单
 */
public class HistoryOrderParam extends BaseParam {
    private String merchant_userid;
    /**
     * The page index is a string, so callers convert the page number themselves, for example 2
     * becomes "2".
     */
    private String pageIndex;
    private String merchantid;
    /**
     * An order time string in the same text form as the order record's time fields; it is not
     * parsed here.
     */
    private String order_time;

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

    public String getOrder_time() {
        return order_time;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }
}
