/*
 * Response wrapper with a double level and long counts: comment_count, plus five_count through
 * one_count, each with a getter and a setter.
 */
package com.android.carwashing_seller.data.result;

public class MerchantCommentResult extends BaseResult {
    private double level;
    /**
     * Nothing here ties five_count through one_count to comment_count or to level; each value is
     * stored as set. Any share is computed by the reader: for example, five_count 30 of
     * comment_count 40 is 75%, and a comment_count of 0 gives no share.
     */
    private long comment_count;
    private long five_count;
    private long four_count;
    private long three_count;
    private long two_count;
    private long one_count;
    
    public double getLevel() {
        return level;
    }
    public long getComment_count() {
        return comment_count;
    }
    public long getFive_count() {
        return five_count;
    }
    public long getFour_count() {
        return four_count;
    }
    public long getThree_count() {
        return three_count;
    }
    public long getTwo_count() {
        return two_count;
    }
    public long getOne_count() {
        return one_count;
    }
    public void setLevel(double level) {
        this.level = level;
    }
    public void setComment_count(long comment_count) {
        this.comment_count = comment_count;
    }
    public void setFive_count(long five_count) {
        this.five_count = five_count;
    }
    public void setFour_count(long four_count) {
        this.four_count = four_count;
    }
    public void setThree_count(long three_count) {
        this.three_count = three_count;
    }
    public void setTwo_count(long two_count) {
        this.two_count = two_count;
    }
    public void setOne_count(long one_count) {
        this.one_count = one_count;
    }
    
    
}
