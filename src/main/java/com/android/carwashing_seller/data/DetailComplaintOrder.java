/*
 * Adds one complaint object to the fields inherited from the order record, readable and writable
 * through a plain getter and setter.
 */
package com.android.carwashing_seller.data;

public class DetailComplaintOrder extends OrderList {
    private Complaint order_complaint;

    public Complaint getOrder_complaint() {
        return order_complaint;
    }

    public void setOrder_complaint(Complaint order_complaint) {
        this.order_complaint = order_complaint;
    }
}
