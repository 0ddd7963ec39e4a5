/*
 * Holds one parking record for display: entry and leave times, duration text, fee and discount
 * note. Setters let the times, fee and remark be overwritten, while id and park_time are
 * read-only.
 */
package com.android.carwashing_seller.data;

/**
 * One parking record. The times come as "yyyy-MM-dd HH:mm:ss"; park_time is display text.
 */
public class ParkRecord {
    private long id;
    private String enter_time;   // 入场时间
    private String leave_time;   // 离场时间
    private String park_time;    // 停车时长
    /**
     * A double, so sums of fees can carry floating-point rounding.
     */
    private double park_money;   // 停车费
    private String remark;       // 优惠备注, 如 月卡、VIP

    public long getId() {
        return id;
    }

    public String getEnter_time() {
        return enter_time;
    }

    public void setEnter_time(String enter_time) {
        this.enter_time = enter_time;
    }

    public String getLeave_time() {
        return leave_time;
    }

    public void setLeave_time(String leave_time) {
        this.leave_time = leave_time;
    }

    public String getPark_time() {
        return park_time;
    }

    public double getPark_money() {
        return park_money;
    }

    public void setPark_money(double park_money) {
        this.park_money = park_money;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
