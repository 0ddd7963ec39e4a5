/*
 * Paged response wrapper holding a list of HistoryOrder together with the havemore int.
 */
package com.android.carwashing_seller.data.result;

import com.android.carwashing_seller.data.HistoryOrder;

import java.util.List;

public class HistoryOrderResult extends BaseResult {
    
    private List<HistoryOrder> orderlist;
    /**
     * havemore is stored exactly as set, and this class gives no meaning to its values.
     */
    private int havemore;

    public List<HistoryOrder> getOrderlist() {
        return orderlist;
    }

    public void setOrderlist(List<HistoryOrder> orderlist) {
        this.orderlist = orderlist;
    }

    public int getHavemore() {
        return havemore;
    }

    public void setHavemore(int havemore) {
        this.havemore = havemore;
    }
    
}
