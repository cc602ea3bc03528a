/*
 * Binds a conversation's MessageDetail list to rows built from one layout. A message sent by the
 * user gets a bubble on the right with the user's own picture and a sent or sending indicator; any
 * other message gets a bubble on the left with the other party's picture. The constructor converts
 * dip sizes to pixels, builds the layout params, and loads both pictures once: the user's from
 * UserDatabase, and the other party's from the ChatDetail that ChatController returns for senderId
 * and the current user. getView then only swaps params, padding, backgrounds and bitmaps on the
 * recycled row.
 */
package com.veldelix.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldelix.databases.ChatController;
import com.veldelix.databases.UserDatabase;
import com.veldelix.javabeans.ChatDetail;
import com.veldelix.javabeans.MessageDetail;
import com.veldelix.javabeans.UserDetail;
import com.veldelix.utils.UserUtilitySingleTon;
import com.veldelix.utils.Utility;
import com.veldelix.vulike.R;

import java.util.ArrayList;

public class ChatAdapter extends BaseAdapter{
	
	private ViewHolder holder;
	/**
	 * Extra gap, in pixels, on the side of the row away from the thumbnail.
	 */
	private int paddingExtra;
	private int padding;
	private ArrayList<? extends Object> mChatList;
	private Context mContext;
	private RelativeLayout.LayoutParams mAlignLeft;
	private RelativeLayout.LayoutParams mAlignRight;
	private RelativeLayout.LayoutParams mToLeftOf;
	private RelativeLayout.LayoutParams mToRightOf;
	/**
	 * Stays null when the user has no image; sent rows then fall back to the default icon.
	 */
	private Bitmap userBitmap;
	private String senderId;
	private String userId;
	/**
	 * Stays null when the chat has no image, so received rows show no picture.
	 */
	private Bitmap senderBitmap;
	
	public ChatAdapter(Context context,String senderId,  ArrayList<MessageDetail> list){
		mContext = context;
		mChatList = list;
		this.senderId = senderId;
		// Converts 40 dip to pixels for the square thumbnail: on a display with density 2.0 this
		// gives 80 px, and the 20 and 8 dip paddings below become 40 and 16 px.
		int imageThumbnailWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, mContext.getResources().getDisplayMetrics());
		paddingExtra = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, mContext.getResources().getDisplayMetrics());
		padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mContext.getResources().getDisplayMetrics());
		mAlignLeft = new RelativeLayout.LayoutParams(imageThumbnailWidth, imageThumbnailWidth);
		mAlignLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		mAlignRight = new RelativeLayout.LayoutParams(imageThumbnailWidth, imageThumbnailWidth);
		mAlignRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		mToLeftOf = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mToRightOf = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The result of getUser is dereferenced without a check, so a user record must exist for
		// the stored id.
		UserDetail user = UserDatabase.getInstance(mContext).getUser(UserUtilitySingleTon.getInstance(mContext).getUserId());
		if(user.getImage() != null){
			// The user's image is scaled through Utility to 100 by 100 before use.
			userBitmap = Utility.getImageBitmap(user.getImage(), 100, 100);
		}
		// The ChatDetail is also dereferenced directly, so getChat must return an object for this
		// pair of ids.
		ChatDetail chat = ChatController.getInstance(mContext).getChat(senderId, getUserId());
		if(chat.getImage() != null){
			senderBitmap = BitmapFactory.decodeByteArray(chat.getImage(), 0, chat.getImage().length);
		}
		
	}
	
	@Override
	public int getCount() {
		return mChatList.size();
	}

	@Override
	public Object getItem(int position) {
		return mChatList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null){
			
			holder = new ViewHolder();
			
			LayoutInflater inflater = (LayoutInflater) mContext
		            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			   
			convertView = inflater.inflate(R.layout.left_row, null);
			
			holder.tvMessage = (TextView) convertView.findViewById(R.id.tv_message);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.user_image);
			holder.messageContainer = (LinearLayout) convertView
					.findViewById(R.id.message_container);
			holder.indicator = (ImageView) convertView.findViewById(R.id.indicator);
			convertView.setTag(holder);
		}else
			holder=(ViewHolder) convertView.getTag();
		
		MessageDetail chat = (MessageDetail) getItem(position);

		holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		// The thumbnail goes to the right, the bubble sits to its left, and the extra padding goes
		// on the row's left edge.
		if(chat.isSender()){
			
			holder.thumbnail.setLayoutParams(mAlignRight);
			
			mToLeftOf.addRule(RelativeLayout.LEFT_OF, holder.thumbnail.getId());
			holder.messageContainer.setLayoutParams(mToLeftOf);
			convertView.setPadding(paddingExtra, padding, padding, padding);
			
			holder.messageContainer.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.right_chat_box));
			// When userBitmap is null, the default icon is decoded from resources again on every
			// bind.
			holder.thumbnail.setImageBitmap(userBitmap != null ? userBitmap : BitmapFactory.decodeResource(mContext.getResources(), R.drawable.default_user_icon_inverted));
			holder.indicator.setVisibility(View.VISIBLE);			
			// The indicator image shows whether the message has already been sent or is still
			// being sent.
			if(chat.isSent())
				holder.indicator.setImageResource(R.drawable.heart_indicator_sent);
			else
				holder.indicator.setImageResource(R.drawable.heart_indicator_sending);
		}
		else{
			
			// Mirror of the sender branch: the thumbnail goes to the left, the bubble to its
			// right, and the extra padding goes on the right edge.
			holder.thumbnail.setLayoutParams(mAlignLeft);

			mToRightOf.addRule(RelativeLayout.RIGHT_OF, holder.thumbnail.getId());
			holder.messageContainer.setLayoutParams(mToRightOf);

			
			convertView.setPadding(padding, padding, paddingExtra, padding);
			holder.messageContainer.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.left_chat_box));
			holder.thumbnail.setImageBitmap(senderBitmap);
			holder.indicator.setVisibility(View.VISIBLE);
			holder.indicator.setVisibility(View.GONE);
		}
		
		// Set after the background, because a background drawable with padding replaces the view's
		// padding.
		holder.messageContainer.setPadding(padding, padding, padding, padding);

		// The stored time is turned into display text by Utility.getDateTime.
		holder.tvTime.setText(Utility.getDateTime(chat.getTime()));
		holder.tvMessage.setText(chat.getMessage());
		
		return convertView;
	}
	
	/**
	 * Reads the user id from UserUtilitySingleTon on first call and caches it in userId for later
	 * calls.
	 */
	private String getUserId(){
		if(userId == null)
			userId = UserUtilitySingleTon.getInstance(mContext).getUserId();
		return userId;
	}
	
	static class ViewHolder{
		TextView tvMessage;
		TextView tvTime=null;
		ImageView indicator=null;
		ImageView thumbnail;
		LinearLayout messageContainer=null;
	}

}
