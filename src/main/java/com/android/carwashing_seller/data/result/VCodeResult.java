/*
 * Response wrapper whose five fields are all Strings, including validity_time and usetime, so no
 * date or code parsing happens here; any conversion is left to the code that reads them.
 */
package com.android.carwashing_seller.data.result;

public class VCodeResult extends BaseResult {
    /**
     * validity and invalidity are separate fields, and nothing checks that they agree.
     */
    private String validity;
    private String invalidity;
    private String validity_time;
    private String usetime;
    private String couponcode;

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getInvalidity() {
        return invalidity;
    }

    public void setInvalidity(String invalidity) {
        this.invalidity = invalidity;
    }

    public String getValidity_time() {
        return validity_time;
    }

    public void setValidity_time(String validity_time) {
        this.validity_time = validity_time;
    }

    public String getUsetime() {
        return usetime;
    }

    public void setUsetime(String usetime) {
        this.usetime = usetime;
    }

    public String getCouponcode() {
        return couponcode;
    }

    public void setCouponcode(String couponcode) {
        this.couponcode = couponcode;
    }
}
