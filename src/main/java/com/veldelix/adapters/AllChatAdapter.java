/*
 * Fills chat-list rows, one per ChatDetail, with the contact name, the text of the last message in
 * the stored JSON chat, and a thumbnail decoded from image bytes. Rows are recycled through a
 * ViewHolder kept in the view's tag, so getView sets or clears every field on each call.
 */
package com.veldelix.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldelix.javabeans.ChatDetail;
import com.veldelix.vulike.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class AllChatAdapter extends BaseAdapter{

	/**
	 * Holds the views of the row being bound; it is reassigned at the start of every getView call.
	 */
	private ViewHolder holder;
	/**
	 * Typed as any object, but getView casts each item to ChatDetail, so every element must be one
	 * or a ClassCastException follows.
	 */
	private ArrayList<? extends Object> mChatList;
	private Context mContext;
	
	public AllChatAdapter(Context context, ArrayList<? extends Object >  list ){
		mContext = context;
		mChatList = list;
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
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null){
			
			holder = new ViewHolder();
			
			LayoutInflater inflater = (LayoutInflater) mContext
		            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			   
			convertView = inflater.inflate(R.layout.row_chat, null);
			
			holder.tvName = (TextView) convertView.findViewById(R.id.user_name);
			holder.tvLastMessage = (TextView) convertView.findViewById(R.id.lastMessage);
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.user_image);
			convertView.setTag(holder);
		}else
			holder=(ViewHolder) convertView.getTag();
		
		// Every field below is set or cleared, because a recycled row still shows the previous
		// position's values.
		ChatDetail chat = (ChatDetail) getItem(position);
		
		holder.tvName.setText(chat.getName());
		
		try {
			// A null chat clears the text, so a recycled row does not keep another conversation's.
			if(chat.getChat() != null){
				// the chat is stored as a JSON array; show the text of its last entry
				JSONArray jsonArry = new JSONArray(chat.getChat());
				// An empty array gives index -1 and throws JSONException, which is caught below,
				// where the text is cleared.
				holder.tvLastMessage.setText(jsonArry.getJSONObject(jsonArry.length()-1).getString("msg"));
			}
			else
				holder.tvLastMessage.setText("");
		}
		catch (JSONException e) {
			e.printStackTrace();
			holder.tvLastMessage.setText("");
		}

		holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		// The image bytes are decoded again on each bind; a null array clears the thumbnail so a
		// recycled row does not keep another contact's picture.
		if(chat.getImage() != null){
			holder.thumbnail.setImageBitmap(BitmapFactory.decodeByteArray(chat.getImage(), 0, chat.getImage().length));
		}
		else{
			holder.thumbnail.setImageBitmap(null);
		}
		
		return convertView;
	}
	
	static class ViewHolder{
		TextView tvName;
		TextView tvLastMessage;
		ImageView thumbnail=null;
	}

}
