/*
 * Request parameters for changing a park record: a record id, a remark and an amount, all strings,
 * added to what BaseParam holds.
 */
package com.android.carwashing_seller.data.param;

public class ChangeParkRecordParam extends BaseParam {
    private String parkrecordid;
    private String remark;

    public String getPark_money() {
        return park_money;
    }

    public void setPark_money(String park_money) {
        this.park_money = park_money;
    }

    /**
     * The amount is a string, so nothing here checks that it is numeric; declaring it after its
     * accessors has no effect on them.
     */
    private String park_money;

    public String getParkrecordid() {
        return parkrecordid;
    }

    public void setParkrecordid(String parkrecordid) {
        this.parkrecordid = parkrecordid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
