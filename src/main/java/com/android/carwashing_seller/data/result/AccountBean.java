/*
 * Holds a merchant's account summary, with counts as long, money amounts as double and
 * good_percent as a String, plus plain getters and setters and one derived total.
 */
package com.android.carwashing_seller.data.result;

public class AccountBean {
    private long order_count;
    /**
     * good_percent is stored as text, so whatever formatting it arrives with is kept as given.
     */
    private String good_percent;
    private double order_money;
    private double reward_money;
    private double uphold_money;
    private long complaint_count;
    private long punish_count;
    private double punish_money;
    
    public long getOrder_count() {
        return order_count;
    }
    public void setOrder_count(long order_count) {
        this.order_count = order_count;
    }
    public String getGood_percent() {
        return good_percent;
    }
    public void setGood_percent(String good_percent) {
        this.good_percent = good_percent;
    }
    public double getOrder_money() {
        return order_money;
    }
    public void setOrder_money(double order_money) {
        this.order_money = order_money;
    }
    public double getReward_money() {
        return reward_money;
    }
    public void setReward_money(double reward_money) {
        this.reward_money = reward_money;
    }
    public double getUphold_money() {
        return uphold_money;
    }
    public void setUphold_money(double uphold_money) {
        this.uphold_money = uphold_money;
    }
    public long getComplaint_count() {
        return complaint_count;
    }
    public void setComplaint_count(long complaint_count) {
        this.complaint_count = complaint_count;
    }
    public long getPunish_count() {
        return punish_count;
    }
    public void setPunish_count(long punish_count) {
        this.punish_count = punish_count;
    }
    public double getPunish_money() {
        return punish_money;
    }
    public void setPunish_money(double punish_money) {
        this.punish_money = punish_money;
    }
    
    /**
     * Adds order_money, uphold_money and reward_money, and leaves punish_money out, so 100.0 +
     * 20.0 + 9.5 gives 129.5 whatever the punish values are.
     */
    public double getTotal() {
        return order_money + uphold_money + reward_money;
    }
}
