/*
 * Response wrapper that carries one OrderList in orderinfo, where OrderListResult carries a list
 * of them.
 */
package com.android.carwashing_seller.data.result;

import com.android.carwashing_seller.data.OrderList;

public class NewOrderResult extends BaseResult {

    private OrderList orderinfo;

    public OrderList getOrderinfo() {
        return orderinfo;
    }

    public void setOrderinfo(OrderList orderinfo) {
        this.orderinfo = orderinfo;
    }

}
