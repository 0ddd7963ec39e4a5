package com.android.carwashing_seller.data.param;

/**
 * Base of the request parameter classes. Every declared field, this one included, is sent under
 * its own name, so field names are the request keys.
 */
public class BaseParam {
    /**
     * Picks the server handler, e.g. "history" or "chatDetail".
     */
    private String action;

    public void setAction(String action) {
        this.action = action;
    }
}
