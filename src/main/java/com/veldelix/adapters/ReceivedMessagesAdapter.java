/*
 * Builds list rows from the static list ReceivedMessage.receiveMessage, which getCount and getView
 * read directly, so that list must hold its final contents before the list view asks for rows.
 * getView inflates a row only when no recycled view is offered and caches its child views in a
 * ViewHolder stored as the view's tag. For each position it then loads the sender's image through
 * the lazy ImageLoader and fills in the name, time, message block and date label. The holder field
 * is overwritten on every getView call and only points at the row being filled.
 */
package com.veldelix.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldelix.vulike.MainActivity;
import com.veldelix.vulike.R;
import com.veldelix.vulike.UtilsClass;
import com.lazyloading.ImageLoader;

import messages.dating.app.ReceivedMessage;

public class ReceivedMessagesAdapter extends BaseAdapter {
	Context context;
	ViewHolder holder;

	ImageLoader imageLoader;
	
	public ReceivedMessagesAdapter(Context cntxt) {
		this.context = cntxt;
		Log.i("Context@@", "" + context);
		// One loader is created per adapter and shared by every row it draws.
		imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return ReceivedMessage.receiveMessage.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem gives null and getItemId gives 0 for every position, so callers must read the
		// static list by position to get a row's data.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row keeps the holder saved by setTag, which skips repeated findViewById
		// lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.custom_received_messages,
					null);

			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvMessage = (TextView) convertView
					.findViewById(R.id.tvMessage);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);

			holder.rrReceivedMessage = (RelativeLayout) convertView
					.findViewById(R.id.rrReceivedMessage);
			holder.ivReceivedMessage = (ImageView) convertView
					.findViewById(R.id.ivReceivedMessage);
			holder.ivReceivedMessage.setScaleType(ImageView.ScaleType.FIT_XY);

			// The image is a square whose side is MainActivity.percentagOfScreen(15), with
			// 10-pixel margins on all sides, set once because recycled rows keep these params.
			RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
					MainActivity.percentagOfScreen(15),
					MainActivity.percentagOfScreen(15));
			layout.setMargins(10, 10, 10, 10);
			holder.ivReceivedMessage.setLayoutParams(layout);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		
		// The URL is the base URL plus the image path with "%s" replaced by "_200", so "u1%s.jpg"
		// becomes "u1_200.jpg". The requested size is 1.5 times the image side, cut to an int.
		imageLoader
		.DisplayImage(
				UtilsClass.imageBaseurl
						+ ReceivedMessage.receiveMessage.get(
								position).getUserImage().replace("%s", "_200"),
				holder.ivReceivedMessage, (int) (MainActivity
						.percentagOfScreen(15) * 1.5), "Fam");

		holder.tvName.setText(ReceivedMessage.receiveMessage.get(position)
				.getName());

		// The time stamp is a string, and a non-numeric value makes Long.parseLong throw
		// NumberFormatException.
		holder.tvTime.setText(UtilsClass.getTime(Long
				.parseLong(ReceivedMessage.receiveMessage.get(position)
						.getTimeStamp())));
		
		  // Both branches set visibility because rows are recycled, so a block hidden for an empty
		  // message would otherwise stay hidden on a row that has text.
		  if
		  (!ReceivedMessage.receiveMessage.get(position).getMessage().equals(""))
		  { holder.tvMessage.setText(ReceivedMessage.receiveMessage.get(
		  position).getMessage());
		  holder.rrReceivedMessage.setVisibility(View.VISIBLE);
		  
		  } else { holder.rrReceivedMessage.setVisibility(View.GONE);
		  
		  }
		 
		// "Today" is shown only when UtilsClass.getDate formats the message time and the current
		// time to the same string; otherwise the formatted date is shown.
		if (UtilsClass.getDate(
				Long.parseLong(ReceivedMessage.receiveMessage.get(position)
						.getTimeStamp())).equals(
				UtilsClass.getDate(Long.parseLong(UtilsClass
						.getCurrentTimeStamp())))) {
			holder.tvDate.setText("Today");
		} else {
			holder.tvDate
					.setText(UtilsClass.getDate(Long
							.parseLong(ReceivedMessage.receiveMessage
									.get(position).getTimeStamp())));
		}

		return convertView;
	}

	class ViewHolder {
		TextView tvName, tvMessage, tvDate, tvTime;
		ImageView ivReceivedMessage;
		RelativeLayout rrReceivedMessage;
	}
}
