/*
 * Feeds a chat list with one row per message in the list passed to the constructor. That list is
 * kept as is, so later changes to it show up in later getView calls. Each row uses one of two
 * bubble layouts, chosen by the publisher code "0" or "1". It shows the sender's portrait, the
 * send time, and either the text content or a picture scaled to the screen. Both kinds of image
 * load asynchronously through the activity's mImageLoader, and each callback sets only non-null
 * bitmaps.
 */
package com.android.carwashing_seller.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.carwashing_seller.R;
import com.android.carwashing_seller.activity.ChattingRoomActivity;
import com.android.carwashing_seller.common.Constant;
import com.android.carwashing_seller.common.Settings;
import com.android.carwashing_seller.data.bean.ChatMsgBean;
import com.daoshun.lib.util.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChattingAdapter extends BaseAdapter {

	private List<ChatMsgBean> chatMessages;
	private ChattingRoomActivity context;

	/**
	 * Portrait URL for publisher "1". It is read once from preferences, so a later change needs a
	 * new adapter, and it is "" when unset.
	 */
	private String mMerchantPortrait;

	public ChattingAdapter(ChattingRoomActivity context,
			List<ChatMsgBean> chatHistory) {
		this.context = context;
		this.chatMessages = chatHistory;
		mMerchantPortrait = context.getSharedPreferences(
				Constant.PREF_FILE_NAME, Context.MODE_PRIVATE).getString(
				"portrait", "");
	}

	@Override
	public int getCount() {
		return chatMessages.size();
	}

	@Override
	public Object getItem(int position) {
		return chatMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ChatMsgBean historyMsg = chatMessages.get(position);
		// A recycled row is reused only when its holder was built for the same publisher code.
		ViewHolder holder = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
			// a recycled view of the other publisher's layout cannot be reused
			if (!holder.flag.equals(historyMsg.getPublisher())) {
				holder = null;
			}
		}
		if (holder == null) {
			holder = new ViewHolder();
			// Publisher "0" gets the chat_msg_from layout and "1" gets chat_msg_to.
			if ("0".equals(historyMsg.getPublisher())) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.chat_msg_from, parent, false);
			} else if ("1".equals(historyMsg.getPublisher())) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.chat_msg_to, parent, false);

			}
			// Records which layout this view holds so a later recycle can be checked against the
			// next message's publisher.
			holder.flag = historyMsg.getPublisher();

			holder.chatTime = (TextView) convertView
					.findViewById(R.id.chatting_room_msg_time);

			holder.chatContent = (TextView) convertView
					.findViewById(R.id.chatting_msg);

			holder.chatImg = (ImageView) convertView
					.findViewById(R.id.chatting_img);

			holder.imageView = (ImageView) convertView
					.findViewById(R.id.chatting_room_business_img);
			convertView.setTag(holder);
		}

		// Reset to the default portrait first, because a recycled view may still show the previous
		// row's picture and the load below is asynchronous or may not happen at all.
		holder.imageView.setImageResource(R.drawable.icon_defportrait);
		String member_pic_url = null;
		// A "0" message with no user picture URL leaves member_pic_url null, so the default
		// portrait stays.
		if ("0".equals(historyMsg.getPublisher())
				&& !TextUtils.isEmpty(historyMsg.getUser_pic_url())) {
			member_pic_url = historyMsg.getUser_pic_url();
		} else if ("1".equals(historyMsg.getPublisher())) {
			member_pic_url = mMerchantPortrait;
		}
		if (!TextUtils.isEmpty(member_pic_url)) {
			context.mImageLoader.loadImage(member_pic_url, holder.imageView, 0,
					0, new ImageLoader.OnLoadListener() {

						@Override
						public void onLoad(Bitmap bitmap, View view) {
							// A failed load (null bitmap) keeps the default portrait.
							if (bitmap != null) {
								((ImageView) view).setImageBitmap(bitmap);
							}
						}
					});
		}
		// time_stamp is read as milliseconds since the epoch and printed in the device's time
		// zone.
		holder.chatTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date(historyMsg.getTime_stamp())));

		if (historyMsg.getContent() == null
				|| historyMsg.getContent().length() == 0) { // 消息内容为空，查看图片
			holder.chatContent.setVisibility(View.GONE);
			if (historyMsg.getPic_url() != null
					&& historyMsg.getPic_url().length() != 0) {
				// Clears any bitmap left from a recycled row. The view's visibility is not changed
				// here, so a view hidden earlier shows again only once onLoad makes it VISIBLE.
				holder.chatImg.setImageBitmap(null);
				int picW;
				int picH;
				// Caps width at half the screen and keeps the aspect ratio. For example, with
				// DISPLAY_WIDTH 1080 an 800x600 picture becomes 540x405, while a 400x300 picture
				// stays as is.
				if (historyMsg.getPic_width() > Settings.DISPLAY_WIDTH / 2) {
					picW = Settings.DISPLAY_WIDTH / 2;
					// The 1.0 forces floating-point division; in integer math 540/800 would be 0
					// and the height would collapse.
					picH = (int) (picW * 1.0 / historyMsg.getPic_width() * historyMsg
							.getPic_height());
				} else {
					picW = historyMsg.getPic_width();
					picH = historyMsg.getPic_height();
				}

				context.mImageLoader.loadImage(historyMsg.getPic_url(),
						holder.chatImg, picW, picH, new ImageLoader.OnLoadListener() {

							@Override
							public void onLoad(Bitmap bitmap, View view) {
								if (bitmap != null) {
									ImageView iv = (ImageView) view;
									iv.setVisibility(View.VISIBLE);
									ViewGroup.LayoutParams params = view
											.getLayoutParams();
									// The view is sized to the computed box, and FIT_XY then
									// stretches the bitmap to exactly that box.
									params.height = picH;
									params.width = picW;
									iv.setLayoutParams(params);
									iv.setScaleType(ImageView.ScaleType.FIT_XY);
									iv.setImageBitmap(bitmap);
								}
							}
						});
			} else {
				// No text and no picture URL: both views are hidden and only the time and portrait
				// remain.
				holder.chatImg.setVisibility(View.GONE);
			}
		} else { // 显示消息内容
			holder.chatImg.setVisibility(View.GONE);
			holder.chatContent.setVisibility(View.VISIBLE);
			holder.chatContent.setText(historyMsg.getContent());
		}
		return convertView;
	}

	/**
	 * flag holds the publisher code of the layout the holder was inflated with.
	 */
	class ViewHolder {
		public String flag;
		TextView chatTime, chatContent;
		ImageView chatImg, imageView;
	}

}
