/*
 * Shows a merchant's customer ratings in two parts: a summary with the average score and per-star
 * counts drawn as bars, and a paged list of comments that can be switched between all comments and
 * bad ones. When the view is created, two AsyncTasks start together. commentTask fetches the
 * summary behind a loading dialog, and commentListTask fetches a page of comments into mList,
 * which commentAdapter renders. The tab handlers and the pull-to-refresh callbacks share the
 * fields type, page and page1, which commentListTask reads when it builds its request. Bar widths
 * are set only after layout, once the width of a reference image is known.
 */
package com.android.carwashing_seller.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.carwashing_seller.R;
import com.android.carwashing_seller.common.Constant;
import com.android.carwashing_seller.common.Settings;
import com.android.carwashing_seller.common.TitleBar;
import com.android.carwashing_seller.data.result.CommentListResult;
import com.android.carwashing_seller.data.result.MerchantCommentResult;
import com.android.carwashing_seller.view.LoadingDialog;
import com.daoshun.lib.communication.http.JSONAccessor;
import com.fushi.lib.listview.PullToRefreshBase;
import com.fushi.lib.listview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentsFragment extends Fragment {
  
  /**
   * Host activity, set in onAttach; it serves as the Context for dialogs, toasts, the inflater and
   * the shared preferences that both tasks read.
   */
  private HomeActivity mHomeActivity;

  private FrameLayout mFiveLayout, mFourLayout, mThreeLayout, mTwoLayout, mOneLayout;

  /**
   * mP1 sits inside the five-star bar, and its measured width is used as the full bar length in
   * setProgress.
   */
  private ImageView mFiveView, mFourView, mThreeView, mTwoView, mOneView, mP1;
  
  private LoadingDialog mLoadingDialog;

  /**
   * The count views also act as storage: setProgress parses their text back into integers, so they
   * must hold plain decimal numbers before it runs.
   */
  private TextView mFiveNumber, mFourNumber, mThreeNumber, mTwoNumber, mOneNumber, mTotalStars,
      mTotalComments, mAllComments, mBadComments;
  
  private ImageView mAllLine, mBadLine;

  private LinearLayout mTotalLayout;
  
  private PullToRefreshListView mListView;
  
  private commentAdapter mAdapter;
  
  /**
   * Separate 1-based page indices, page for the "all" tab and page1 for the bad-comment tab;
   * commentListTask sends whichever one matches type.
   */
  private int page = 1, page1 = 1;
  
  /**
   * 0 selects all comments and 1 selects only bad ones; the value is sent to the server as the
   * "type" field.
   */
  private int type = 0;

  private TitleBar mTitle;
  
  /**
   * Backing list shared by commentAdapter and commentListTask; it is changed only in
   * onPostExecute, on the UI thread.
   */
  private List<CommentListResult.CommentList> mList = new ArrayList<CommentListResult.CommentList>();
  
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The cast requires the host to be a HomeActivity; any other activity throws
    // ClassCastException here.
    mHomeActivity = (HomeActivity) activity;
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return onInitView(inflater, container);
  }

  public View onInitView(LayoutInflater inflater, ViewGroup container) {
    View mView = inflater.inflate(R.layout.comment_detail, container, false);
    // The dialog is built here so that commentTask can show it in onPreExecute.
    mLoadingDialog = new LoadingDialog(mHomeActivity, true);

    findViews(mView);
    addListener();
    setWidget();

    // A view made again (the tab shown again) starts on the "all" tab and its first page.
    type = 0;
    page = 1;
    // The summary and the first list page load in parallel, and only the summary task shows the
    // loading dialog.
    new commentTask().execute();
    new commentListTask(true).execute();
    return mView;
  }

  private void findViews(View vi) {
    mTitle = (TitleBar)vi.findViewById(R.id.title_bar);

    mTotalLayout = (LinearLayout) vi.findViewById(R.id.total_layout);
    mTotalStars = (TextView) vi.findViewById(R.id.total_stars);
    mTotalComments = (TextView) vi.findViewById(R.id.total_comments);

    mFiveLayout = (FrameLayout) vi.findViewById(R.id.five_stars);
    mFourLayout = (FrameLayout) vi.findViewById(R.id.four_stars);
    mThreeLayout = (FrameLayout) vi.findViewById(R.id.three_stars);
    mTwoLayout = (FrameLayout) vi.findViewById(R.id.two_stars);
    mOneLayout = (FrameLayout) vi.findViewById(R.id.one_star);
    
    mFiveView = (ImageView) mFiveLayout.findViewById(R.id.progress_bar);
    mFiveNumber = (TextView) vi.findViewById(R.id.comments_count_5);
    mFourView = (ImageView) mFourLayout.findViewById(R.id.progress_bar);
    mFourNumber = (TextView) vi.findViewById(R.id.comments_count_4);
    mThreeView = (ImageView) mThreeLayout.findViewById(R.id.progress_bar);
    mThreeNumber = (TextView) vi.findViewById(R.id.comments_count_3);
    mTwoView = (ImageView) mTwoLayout.findViewById(R.id.progress_bar);
    mTwoNumber = (TextView) vi.findViewById(R.id.comments_count_2);
    mOneView = (ImageView) mOneLayout.findViewById(R.id.progress_bar);
    mOneNumber = (TextView) vi.findViewById(R.id.comments_count_1);
    
    mP1 = (ImageView) mFiveLayout.findViewById(R.id.p1);
    
    mAllComments = (TextView) vi.findViewById(R.id.all_comments);
    mAllLine = (ImageView) vi.findViewById(R.id.line1);
    mBadComments = (TextView) vi.findViewById(R.id.bad_comments);
    mBadLine = (ImageView) vi.findViewById(R.id.line2);
    
    // The "all" tab starts selected, which matches type 0.
    mAllComments.setSelected(true);
    
    mListView = (PullToRefreshListView) vi.findViewById(R.id.listview);
    // Pulling stays disabled until the first list result arrives and commentListTask picks BOTH or
    // PULL_FROM_START.
    mListView.setMode(PullToRefreshBase.Mode.DISABLED);
    mAdapter = new commentAdapter();
    mListView.setAdapter(mAdapter);
  }

  private void addListener() {
	mTitle.setTitle("评价详情");
	
    mAllComments.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        // Clicking the tab that is already selected does nothing, so a repeat click does not
        // reload.
        if(!mAllComments.isSelected()) {
          type = 0;
          mAllComments.setSelected(true);
          mBadComments.setSelected(false);
          mAllLine.setVisibility(View.VISIBLE);
          mBadLine.setVisibility(View.GONE);
          // Only the selection state, the underline and type change here; the reload is left to
          // setRefreshing rather than started directly.
          mListView.setRefreshing();
        }
      }
    });
    
    mBadComments.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        if(!mBadComments.isSelected()) {
          type = 1;
          mAllComments.setSelected(false);
          mBadComments.setSelected(true);
          mAllLine.setVisibility(View.GONE);
          mBadLine.setVisibility(View.VISIBLE);
          mListView.setRefreshing();
        }
      }
    });
    
    mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

      @Override
      public void onPullDownToRefresh(
          PullToRefreshBase<ListView> refreshView) {
        // A pull down resets only the current tab's page to 1 and replaces the list (header true);
        // the other tab's index is kept.
        if(type == 0)
          page = 1;
        else
          page1 = 1;
        new commentListTask(true).execute();
        
      }

      @Override
      public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull up advances the current tab's page and appends (header false); for example, page
        // 2 becomes 3 and its items go after the existing ones.
        if(type == 0)
          page++;
        else
          page1++;
        
        new commentListTask(false).execute();
      }
    });
  }

  private void setWidget() {
    LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) mTotalLayout.getLayoutParams();
    // The summary box is 28% of the screen width and 1.15 times as tall; for example, a 1080 px
    // display gives 302 by 347 px after truncation.
    ll.width = (int) (Settings.DISPLAY_WIDTH * 0.28);
    ll.height = (int) (ll.width * 1.15);
    mTotalLayout.setLayoutParams(ll);
  }
  
  private void setProgress(int WIDTH) {
    FrameLayout.LayoutParams fl5 = (FrameLayout.LayoutParams) mFiveView.getLayoutParams();
    FrameLayout.LayoutParams fl4 = (FrameLayout.LayoutParams) mFourView.getLayoutParams();
    FrameLayout.LayoutParams fl3 = (FrameLayout.LayoutParams) mThreeView.getLayoutParams();
    FrameLayout.LayoutParams fl2 = (FrameLayout.LayoutParams) mTwoView.getLayoutParams();
    FrameLayout.LayoutParams fl1 = (FrameLayout.LayoutParams) mOneView.getLayoutParams();
    
    // Each bar is count times full width divided by total, in integer arithmetic with the multiply
    // done first: 3 of 7 comments with WIDTH 400 gives 1200 / 7 = 171 px. The total must be
    // nonzero, which commentTask checks before it calls getMeasure.
    fl5.width = (Integer.parseInt(mFiveNumber.getText().toString()) * WIDTH / Integer.parseInt(mTotalComments.getText().toString()));
    fl4.width = (Integer.parseInt(mFourNumber.getText().toString()) * WIDTH / Integer.parseInt(mTotalComments.getText().toString()));
    fl3.width = (Integer.parseInt(mThreeNumber.getText().toString()) * WIDTH / Integer.parseInt(mTotalComments.getText().toString()));
    fl2.width = (Integer.parseInt(mTwoNumber.getText().toString()) * WIDTH / Integer.parseInt(mTotalComments.getText().toString()));
    fl1.width = (Integer.parseInt(mOneNumber.getText().toString()) * WIDTH / Integer.parseInt(mTotalComments.getText().toString()));
    
    mFiveView.setLayoutParams(fl5);
    mFourView.setLayoutParams(fl4);
    mThreeView.setLayoutParams(fl3);
    mTwoView.setLayoutParams(fl2);
    mOneView.setLayoutParams(fl1);
  }
  
  private void getMeasure() {
    // mP1 has zero width until it is laid out, so the bars are sized in a global layout callback
    // instead of right away.
    ViewTreeObserver vto = mP1.getViewTreeObserver();
    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Removing the listener first makes the sizing run once; without this, later layout
            // passes would call setProgress again.
            mP1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            setProgress(mP1.getWidth());
        }
    });
  }
  
  private class commentAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      return mList.size();
    }

    @Override
    public CommentListResult.CommentList getItem(int position) {
      return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      // Rows are recycled: a new row is inflated, and its child views cached in a ViewHolder tag,
      // only when convertView is null.
      if (convertView == null) {
        holder = new ViewHolder();
        convertView = mHomeActivity.getLayoutInflater().inflate(R.layout.comment_item, parent, false);
        holder.nickname = (TextView)convertView.findViewById(R.id.nickname);
        holder.postTime = (TextView)convertView.findViewById(R.id.post_time);
        holder.content = (TextView)convertView.findViewById(R.id.content);
        holder.star = (RatingBar)convertView.findViewById(R.id.comment_star); 
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      
      CommentListResult.CommentList cl = getItem(position);
      // Missing text fields are shown as empty strings, so a recycled row does not keep the
      // previous comment's name, time or content.
      holder.star.setRating((float) cl.getLevel());
      if(cl.getUsername() != null)
        holder.nickname.setText(cl.getUsername());
      else
        holder.nickname.setText("");
      if(cl.getTime() != null)
        holder.postTime.setText(cl.getTime().substring(0,11));
      else
        holder.postTime.setText("");
      if(cl.getContent() != null)
        holder.content.setText(cl.getContent());
      else
        holder.content.setText("");
      return convertView;
    }
    
    private class ViewHolder {
      TextView nickname;
      TextView postTime;
      TextView content;
      RatingBar star;
    }
    
  }
  
  private class commentListTask extends AsyncTask<Void, Void, CommentListResult> {
    
    /**
     * Each task instance owns its own accessor, created along with the task.
     */
    JSONAccessor mAccessor = new JSONAccessor(mHomeActivity, 1);
    private boolean header;
    
    /**
     * When header is true the result replaces mList; when it is false the result is appended.
     */
    public commentListTask(boolean header) {
      this.header = header;
    }

    @Override
    protected CommentListResult doInBackground(Void... params) {
      HashMap<String, Object> map = new HashMap<String, Object>();
      map.put("action", "commentList");
      // The merchant and user ids come from the app preferences and default to empty strings when
      // unset.
      map.put("merchantid", mHomeActivity.getSharedPreferences(
          Constant.PREF_FILE_NAME, Context.MODE_PRIVATE).getString("merchant_id", ""));
      map.put("merchant_userid", mHomeActivity.getSharedPreferences(Constant.PREF_FILE_NAME, Context.MODE_PRIVATE).getString("user_id", ""));
      // The page index sent follows the tab: page for type 0, page1 for type 1.
      if(type == 0)
        map.put("pageIndex", page);
      else
        map.put("pageIndex", page1);
      map.put("type", type);

      return mAccessor.execute(Settings.POST_URL, map, CommentListResult.class);
    }
    
    @Override
    protected void onPostExecute(CommentListResult result) {
      super.onPostExecute(result);
      
      // The refresh indicator is stopped before any result check, so it ends on success, on a
      // server error and on a network failure alike.
      mListView.onRefreshComplete();
      
      if(result != null) {
        if(result.getCode() == 1) {
          // The bad-comment count on the tab label is refreshed with every successful list
          // response.
          mBadComments.setText("差评（" + result.getBadcount() + "）");
          // An empty page clears the list only on a header load; an empty appended page leaves the
          // existing items unchanged.
          if(result.getCommentlist() != null && result.getCommentlist().size() > 0) {
            if(header)
              mList.clear();
            mList.addAll(result.getCommentlist());
          } else if (header) {
            mList.clear();
          }
          
          // A havemore value of 1 enables pulling up for the next page; otherwise only pull down
          // remains.
          if(result.getHavemore() == 1) {
            mListView.setMode(PullToRefreshBase.Mode.BOTH);
          }else {
            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
          }
          
          mAdapter.notifyDataSetChanged();
        } else {
          // A code other than 1 shows the server's message, while a null result is reported as a
          // network error.
          Toast.makeText(mHomeActivity, result.getMessage(), Toast.LENGTH_SHORT).show();
        }
      } else {
        Toast.makeText(mHomeActivity, mHomeActivity.getString(R.string.net_error), Toast.LENGTH_SHORT).show();
      }
    }
  }

  private class commentTask extends AsyncTask<Void, Void, MerchantCommentResult> {

    JSONAccessor mAccessor = new JSONAccessor(mHomeActivity, 1);

    @Override
    protected MerchantCommentResult doInBackground(Void... params) {
      HashMap<String, Object> map = new HashMap<String, Object>();
      map.put("action", "merchantComment");
      map.put("merchantid", mHomeActivity.getSharedPreferences(
          Constant.PREF_FILE_NAME, Context.MODE_PRIVATE).getString("merchant_id", ""));
      map.put("merchant_userid", mHomeActivity.getSharedPreferences(Constant.PREF_FILE_NAME, Context.MODE_PRIVATE).getString("user_id", ""));

      return mAccessor.execute(Settings.POST_URL, map, MerchantCommentResult.class);
    }
    
    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      // The cancel listener is set only when the dialog is not already showing; cancelling the
      // dialog calls stop.
      if(! mLoadingDialog.isShowing()) {
        mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
          
          @Override
          public void onCancel(DialogInterface dialog) {
            stop();
          }
        });
        mLoadingDialog.show();
      }
    }
    
    @Override
    protected void onPostExecute(MerchantCommentResult result) {
      super.onPostExecute(result);
      mLoadingDialog.dismiss();

      if (result != null) {
        // On success the average is rounded to two decimals, for example 4.256 becomes
        // round(425.6) / 100.0 = 4.26, and the counts are written as text for setProgress to read.
        if (result.getCode() == 1) {
          //平均星星
          mTotalStars.setText(String.valueOf(Math.round(result.getLevel() * 100.0) / 100.0));
          //评价人次
          mTotalComments.setText(String.valueOf(result.getComment_count()));
          //星星数对应评价数
          mFiveNumber.setText(String.valueOf(result.getFive_count()));
          mFourNumber.setText(String.valueOf(result.getFour_count()));
          mThreeNumber.setText(String.valueOf(result.getThree_count()));
          mTwoNumber.setText(String.valueOf(result.getTwo_count()));
          mOneNumber.setText(String.valueOf(result.getOne_count()));
          // With zero comments the bars are left unsized, which also avoids dividing by the total
          // in setProgress.
          if(result.getComment_count() != 0)
            getMeasure();
          
        } else {
          Toast.makeText(mHomeActivity, result.getMessage(), Toast.LENGTH_SHORT)
              .show();
        }
      } else {
        Toast.makeText(mHomeActivity, mHomeActivity.getString(R.string.net_error),
            Toast.LENGTH_SHORT).show();
      }
    }
    private void stop() {
      // stop cancels the task with interruption, asks the accessor to stop its request and then
      // drops it; the null check makes a second call do nothing more than cancel.
      cancel(true);
      if (mAccessor != null) {
        mAccessor.stop();
        mAccessor = null;
      }
    }

  }
}
