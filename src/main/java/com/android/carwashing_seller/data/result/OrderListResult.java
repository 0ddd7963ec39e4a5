/*
 * Paged response wrapper with a list of OrderList and the havemore int, the same shape as
 * HistoryOrderResult and ParkRecordResult.
 */
package com.android.carwashing_seller.data.result;

import com.android.carwashing_seller.data.OrderList;

import java.util.List;

public class OrderListResult extends BaseResult {
    private List<OrderList> orderlist;
    /**
     * havemore is an int kept exactly as set, and no meaning is attached to it here.
     */
    private int havemore;

    public List<OrderList> getOrderlist() {
        return orderlist;
    }

    public int getHavemore() {
        return havemore;
    }

    public void setOrderlist(List<OrderList> orderlist) {
        this.orderlist = orderlist;
    }

    public void setHavemore(int havemore) {
        this.havemore = havemore;
    }
}
