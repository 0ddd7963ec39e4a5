/*
 * Shows a two-page ViewPager with a recent-chat list on page 0 and an expandable customer list on
 * page 1, switched either by tapping one of two title views or by swiping. The title selection and
 * the pager's current page are kept in sync in both directions by the click listeners and the
 * page-change listener. The chat list is fetched with GetChatListTask when the view is first
 * built, and the customer list with GetFriendListTask the first time page 1 is selected. Each
 * result is appended to a list field that the inner adapters read directly, and then the adapter
 * is notified. The root view is cached, so a recreated view reuses the same page views, lists and
 * adapters.
 */
package com.android.carwashing_seller.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.carwashing_seller.R;
import com.android.carwashing_seller.common.Constant;
import com.android.carwashing_seller.data.bean.FriendInfoBean;
import com.android.carwashing_seller.data.bean.UserInfoBean;
import com.android.carwashing_seller.data.param.FriendsListParam;
import com.android.carwashing_seller.data.param.MerchantIdParam;
import com.android.carwashing_seller.data.result.ChatListResult;
import com.android.carwashing_seller.data.result.FriendsListResult;
import com.android.carwashing_seller.net.task.GetChatListTask;
import com.android.carwashing_seller.net.task.GetFriendListTask;
import com.android.carwashing_seller.util.CacheImageLoader;
import com.android.carwashing_seller.util.ResultHandler;
import com.daoshun.lib.util.DensityUtils;
import com.daoshun.lib.util.ImageLoader;
import com.fushi.lib.listview.PullToRefreshBase;
import com.fushi.lib.listview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ChatFragment extends Fragment {
    private PullToRefreshListView lvChat;
    private ExpandableListView lvFriend;
    private ViewPager mViewPager;
    private List<View> viewList = new ArrayList<View>();
    /**
     * Host activity, set in onAttach; it supplies the shared preferences, the layout inflater and
     * the context for the image loader and toasts.
     */
    private HomeActivity mHomeActivity;
    /**
     * Root view returned by every onCreateView after the first, so the inflated pages and loaded
     * data survive view recreation.
     */
    private View mCacheView;

    private TextView mTitleChat ;
    private TextView mTitleKehu ;
    private CacheImageLoader mImageLoader;
    /**
     * Guard so the chat request is sent at most once per fragment instance.
     */
    private boolean mAlreadyDoChatTask;
    /**
     * Guard so the customer request is sent at most once, on the first selection of page 1.
     */
    private boolean mAlreadyDoFriendTask;
    private ChatAdapter mAdapterChat;  // 消息列表
    private ExpanableAdapter mAdapterFriend; // 好友列表
    /**
     * Backing list for ChatAdapter; it is created in onInitView and only ever appended to.
     */
    private List<UserInfoBean> mChatData;   // 聊天列表
    /**
     * Backing list for group 0 of ExpanableAdapter.
     */
    private List<FriendInfoBean> mFriendOne;    //好友列表中消费客户
    /**
     * Backing list for group 1 of ExpanableAdapter.
     */
    private List<FriendInfoBean> mFriendTwo;    // 好友列表中咨询客户
    private GetChatListTask mGetChatListTask;
    private GetFriendListTask mGetfFriendListTask;



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the fragment is attached to any activity other
        // than HomeActivity.
        mHomeActivity = (HomeActivity) activity;
    }



    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only on the first call; later calls return the cached tree without re-running
        // onInitView.
        if (mCacheView == null) {
            mCacheView = onInitView(inflater, container);
        }
        return mCacheView;
    }



    /**
     * The order matters: the lists and the image loader must exist before the adapters are built;
     * findViews sets mViewPager, which initView needs; and initView sets lvFriend, which
     * addListener uses.
     */
    public View onInitView(LayoutInflater inflater, ViewGroup container) {
        mChatData = new ArrayList<UserInfoBean>();
        mFriendOne = new ArrayList<FriendInfoBean>();
        mFriendTwo = new ArrayList<FriendInfoBean>();
        mImageLoader = new CacheImageLoader(mHomeActivity);
        View mView = inflater.inflate(R.layout.chat_layout, container, false);
        findViews(mView);
        initView();
        addListener();
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Keeps the current root so the next onCreateView hands back this same view instead of
        // inflating a new one.
        mCacheView = getView();
    }

    private void findViews(View v) {
        mTitleChat = (TextView) v.findViewById(R.id.chat_title);
        mTitleKehu = (TextView) v.findViewById(R.id.kehu_title);
        // The chat title starts selected to match the pager's initial page 0.
        mTitleChat.setSelected(true);
        mViewPager = (ViewPager) v.findViewById(R.id.view_Pager);
    }

    private void addListener() {
        mTitleChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when this title is not already selected, so a repeated tap does not
                // reset the pager.
                if (!mTitleChat.isSelected()) {
                    mTitleChat.setSelected(true);
                    mTitleKehu.setSelected(false);
                    mViewPager.setCurrentItem(0);
                }
            }
        });
        mTitleKehu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mTitleKehu.isSelected()) {
                    mTitleKehu.setSelected(true);
                    mTitleChat.setSelected(false);
                    mViewPager.setCurrentItem(1);
                }
            }
        });

        // Swipes also update the titles here; the handler reads getCurrentItem rather than the
        // position argument, and any page other than 0 counts as the customer page.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mViewPager.getCurrentItem() == 0) {
                    mTitleChat.setSelected(true);
                    mTitleKehu.setSelected(false);
                } else {
                    mTitleKehu.setSelected(true);
                    mTitleChat.setSelected(false);

                    // the friend list is only loaded once, on first switch to this page
                    if (!mAlreadyDoFriendTask){
                        mAlreadyDoFriendTask = true;
                        FriendsListParam param =new FriendsListParam();
                        param.setAction("friendsList");
                        // Both ids come from the stored preferences and fall back to an empty
                        // string when they are absent.
                        param.setMerchant_id(mHomeActivity.getSharedPreferences(Constant.PREF_FILE_NAME, Context.MODE_PRIVATE).getString("merchant_id", ""));
                        param.setMerchant_userid(mHomeActivity.getSharedPreferences(Constant.PREF_FILE_NAME, Context.MODE_PRIVATE).getString("user_id", ""));

                        mGetfFriendListTask = new GetFriendListTask(getActivity());
                        mGetfFriendListTask.showLoading().setCallBackListener(new ResultHandler.SimpleHandler<FriendsListResult>() {
                            @Override
                            public void onSuccess(FriendsListResult result) {
                                // When both groups come back null or empty, nothing is added and
                                // the adapter is not notified.
                                if ((result.getFriendlist1() == null || result.getFriendlist1().size() == 0)&& (result.getFriendlist2() == null || result.getFriendlist2().size() == 0)){
                                    return;
                                }
                                // Appends rather than replaces, which is safe only because the
                                // guard above lets this run once.
                                if (result.getFriendlist1()!=null && result.getFriendlist1().size()>0){
                                    mFriendOne.addAll(result.getFriendlist1());
                                }
                                if (result.getFriendlist2()!=null && result.getFriendlist2().size()>0){
                                    mFriendTwo.addAll(result.getFriendlist2());
                                }
                                mAdapterFriend.notifyDataSetChanged();
                            }
                        }).execute(param);
                    }

                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Reports the tapped group, child and name as a toast; returning true marks the click as
        // handled.
        lvFriend.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {

                TextView name =(TextView) view.findViewById(R.id.username);
                // For example, tapping the first row of the second group shows group 1 and record
                // 0 together with that row's username text.
                Toast.makeText(mHomeActivity, "点击了第"+groupPosition+"组第"+childPosition+"条记录："+name.getText().toString(), Toast.LENGTH_SHORT).show();

                return true;
            }
        });
    }

    private void initView() {
        // Both page views are inflated with no parent; the ViewPager adds them later in
        // instantiateItem.
        View view1 = mHomeActivity.getLayoutInflater().inflate(R.layout.chat_list_layout, null);
        View view2 = mHomeActivity.getLayoutInflater().inflate(R.layout.chat_expandable_layout, null);
        lvChat = (PullToRefreshListView) view1.findViewById(R.id.listview);
        lvFriend = (ExpandableListView) view2.findViewById(R.id.expandable);

        // Pull-to-refresh is turned off, so the chat page behaves as a plain list with no reload
        // gesture.
        lvChat.setMode(PullToRefreshBase.Mode.DISABLED);
        lvChat.setAdapter(mAdapterChat =new ChatAdapter());
        lvFriend.setAdapter(mAdapterFriend = new ExpanableAdapter());

        // Clearing first keeps viewList at exactly two pages, chat then customers, whose indexes
        // match setCurrentItem(0) and setCurrentItem(1).
        viewList.clear();
        viewList.add(view1);
        viewList.add(view2);
        // Drops any child views before the new adapter instantiates the pages.
        mViewPager.removeAllViews();
        mViewPager.setAdapter(new ViewPagerAdapter(viewList));

        // Starts the chat request. Its success handler fills mChatData, which the adapter set
        // above is already bound to.
        if (!mAlreadyDoChatTask){
            mAlreadyDoChatTask = true;
            MerchantIdParam param = new MerchantIdParam();
            param.setAction("chatList");
            param.setMerchant_id(mHomeActivity.getSharedPreferences(Constant.PREF_FILE_NAME, Context.MODE_PRIVATE).getString("merchant_id", ""));

            mGetChatListTask = new GetChatListTask(getActivity());
            mGetChatListTask.showLoading().setCallBackListener(new ResultHandler.SimpleHandler<ChatListResult>() {
                @Override
                public void onSuccess(ChatListResult result) {
                    // A null or empty list leaves mChatData and the adapter unchanged.
                    if (result.getList() == null || result.getList().size() <= 0){
                        return;
                    }
                    mChatData.addAll(result.getList());
                    mAdapterChat.notifyDataSetChanged();
                }
            }).execute(param);
        }

    }


    /**
     * Pages are the views held in the given list; each page object is the View itself, which is
     * why isViewFromObject compares by identity.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        private List<View> viewLists;

        public ViewPagerAdapter(List<View> viewLists) {
            this.viewLists = viewLists;
        }

        @Override
        public int getCount() {
            return viewLists.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * Removes the page view at this position from the pager; the view stays in viewLists for
         * reuse.
         */
        @Override
        public void destroyItem(View view, int position, Object object) {
            ((ViewPager) view).removeView(viewLists.get(position));
        }

        /**
         * Inserts the stored page view at child index 0 and returns it as the page key.
         */
        @Override
        public Object instantiateItem(View view, int position) {
            ((ViewPager) view).addView(viewLists.get(position), 0);
            return viewLists.get(position);
        }
    }

    /**
     * Binds one chat_item row per entry of mChatData, showing name, date and last message text,
     * and opens the chat room on tap.
     */
    private class ChatAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mChatData.size();
        }

        @Override
        public UserInfoBean getItem(int position) {
            return mChatData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so they shift if the list changes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh ;
            // A new row is inflated only when there is none to recycle; its view lookups are
            // stored in the tag for reuse.
            if (convertView == null){
                convertView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.chat_item, parent, false);
                vh = new ViewHolder();
                vh.content = (TextView) convertView.findViewById(R.id.content);
                vh.date = (TextView) convertView.findViewById(R.id.time);
                vh.name = (TextView) convertView.findViewById(R.id.name);
                vh.root =(RelativeLayout) convertView.findViewById(R.id.root);
                convertView.setTag(vh);
            }else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.name.setText(getItem(position).getReal_name());
            // Clears the date first so a recycled row does not keep an earlier row's date when the
            // parse below fails.
            vh.date.setText("");
            try{
                // Shows only the text before the first space of last_chattime, for example "day
                // time" becomes "day". A null value throws NullPointerException, which is caught,
                // and the row's date then stays empty.
                vh.date.setText(getItem(position).getLast_chattime().split(" ")[0]);
            }catch(IndexOutOfBoundsException e){

            }catch (NullPointerException e){

            }
            // The listener is reset on every bind so it captures this row's position, not the one
            // the recycled view last showed.
            vh.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mHomeActivity, ChattingRoomActivity.class);
                    // Passes the whole UserInfoBean for this row to ChattingRoomActivity under
                    // Constant.EXTRA_OBJECT.
                    intent.putExtra(Constant.EXTRA_OBJECT,getItem(position));
                    startActivity(intent);
                }
            });
            vh.content.setText(getItem(position).getLast_content());
            return convertView;
        }

        class ViewHolder{
            TextView name;
            TextView date;
            TextView content;
            RelativeLayout root;
        }
    }
    /**
     * Always exposes two groups; group 0 reads mFriendOne and any other index reads mFriendTwo.
     */
    private class ExpanableAdapter extends BaseExpandableListAdapter{

        @Override
        public int getGroupCount() {
            return 2;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groupPosition == 0 ? mFriendOne.size() : mFriendTwo.size();
        }

        @Override
        public String getGroup(int groupPosition) {
            // Fixed group labels: group 0 is consuming customers and group 1 is consulting
            // customers.
            return groupPosition ==0 ? "消费客户":"咨询客户";
        }

        @Override
        public  FriendInfoBean getChild(int groupPosition, int childPosition) {
            return groupPosition == 0? mFriendOne.get(childPosition) : mFriendTwo.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child ids repeat across groups, and hasStableIds returns false, so they are not
            // unique keys.
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder vh ;
            if (convertView == null){
                convertView = mHomeActivity.getLayoutInflater().inflate(R.layout.group_iten,parent, false);
                vh = new GroupViewHolder();
                vh.tip = (ImageView) convertView.findViewById(R.id.tip);
                vh.title = (TextView) convertView.findViewById(R.id.group_text);
                convertView.setTag(vh);
            }else {
                vh = (GroupViewHolder) convertView.getTag();
            }
            // The arrow image shows the group's open or closed state and is updated on every bind.
            if (isExpanded){//true is Expanded or false is not isExpanded
                vh.tip.setBackgroundResource(R.drawable.expand_bottom);
            } else {
                vh.tip.setBackgroundResource(R.drawable.expand_right);
            }
            vh.title.setText(getGroup(groupPosition));

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder vh ;
            if (convertView == null){
                convertView = mHomeActivity.getLayoutInflater().inflate(R.layout.child_iten,parent, false);
                vh = new ChildViewHolder();
                vh.avatar = (ImageView) convertView.findViewById(R.id.avatar);
                vh.name = (TextView) convertView.findViewById(R.id.username);
                convertView.setTag(vh);
            }else {
                vh = (ChildViewHolder) convertView.getTag();
            }
            vh.name.setText(getChild(groupPosition,childPosition).getNick_name());
            // Sets the default icon first so a recycled row does not show the previous customer's
            // avatar while the new one loads.
            vh.avatar.setImageResource(R.drawable.ic_launcher);
            // Requests the portrait at 49 by 48 dp converted to pixels; the callback puts the
            // bitmap on the view handed back by the loader.
            mImageLoader.loadImage(getChild(groupPosition, childPosition).getPortrait_url(),
                                       vh.avatar,
                                       DensityUtils.dp2px(mHomeActivity, 49),
                                       DensityUtils.dp2px(mHomeActivity, 48),
                    new ImageLoader.OnLoadListener() {
                @Override
                public void onLoad(Bitmap bitmap, View view) {
                    ((ImageView) view).setImageBitmap(bitmap);
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Must return true, or the child click listener set in addListener is never called.
            return true;
        }

        class GroupViewHolder{
                TextView title;
                ImageView tip;
        }
        class ChildViewHolder{
            ImageView avatar;
            TextView name;

        }
    }
}
