/*
 * Response wrapper that carries two independent lists of FriendInfoBean, friendlist1 and
 * friendlist2.
 */
package com.android.carwashing_seller.data.result;

import com.android.carwashing_seller.data.bean.FriendInfoBean;

import java.util.List;

public class FriendsListResult extends BaseResult {

    /**
     * Each list is null until its own setter runs, and each getter returns the stored list itself.
     */
    private List<FriendInfoBean> friendlist1;
    private List<FriendInfoBean> friendlist2;

    public List<FriendInfoBean> getFriendlist1() {
        return friendlist1;
    }

    public void setFriendlist1(List<FriendInfoBean> friendlist1) {
        this.friendlist1 = friendlist1;
    }

    public List<FriendInfoBean> getFriendlist2() {
        return friendlist2;
    }

    public void setFriendlist2(List<FriendInfoBean> friendlist2) {
        this.friendlist2 = friendlist2;
    }

}
