/*
 * Response wrapper that carries a single DetailComplaintOrder in order, read and written through
 * one getter and setter.
 */
package com.android.carwashing_seller.data.result;

import com.android.carwashing_seller.data.DetailComplaintOrder;

public class ComplaintOrderDetailResult extends BaseResult {

    private DetailComplaintOrder order;

    public DetailComplaintOrder getOrder() {
        return order;
    }

    public void setOrder(DetailComplaintOrder order) {
        this.order = order;
    }

}
