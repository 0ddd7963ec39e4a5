/*
 * Adds a single detail string, with a getter and setter, to the fields inherited from the order
 * record.
 */
package com.android.carwashing_seller.data;

public class HistoryOrder extends OrderList {
    private String order_detail;

    public String getOrder_detail() {
        return order_detail;
    }

    public void setOrder_detail(String order_detail) {
        this.order_detail = order_detail;
    }
}
