/*
 * Parses one page of comments: the page's entries, the number of bad comments and a flag telling
 * whether another page can be requested.
 */
package com.android.carwashing_seller.data.result;

import java.util.List;

/**
 * One page of comments plus the number of bad ones.
 */
public class CommentListResult extends BaseResult {
    private long badcount;   // 差评数
    private List<CommentList> commentlist;
    private int havemore;    // 1 表示还有下一页

    public long getBadcount() {
        return badcount;
    }

    public List<CommentList> getCommentlist() {
        return commentlist;
    }

    public int getHavemore() {
        return havemore;
    }

    /**
     * A single comment entry of the page.
     */
    public static class CommentList {
        /**
         * A double, so a half-star rating such as 4.5 fits.
         */
        private double level;      // 星级
        private String username;
        private String time;       // 如 2016-03-01 10:50:00
        private String content;

        public double getLevel() {
            return level;
        }

        public String getUsername() {
            return username;
        }

        public String getTime() {
            return time;
        }

        public String getContent() {
            return content;
        }
    }
}
