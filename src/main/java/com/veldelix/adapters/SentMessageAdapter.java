/*
 * Builds rows for sent messages from the static list SentMessage.sentMessage, which getCount and
 * getView read directly. Rows reuse the custom_received_messages layout and its view ids. getView
 * inflates a row only when no recycled view is offered, caches its children in a ViewHolder kept
 * as the tag, and then fills in the image, name, message, time and date label for the position.
 * The holder field only points at the row filled by the latest call.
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

import messages.dating.app.SentMessage;

public class SentMessageAdapter extends BaseAdapter {
	Context context;
	ViewHolder holder;

	ImageLoader imageLoader;

	public SentMessageAdapter(Context cntxt) {
		this.context = cntxt;
		Log.i("Context@@", "" + context);
		imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return SentMessage.sentMessage.size();
	}

	@Override
	public Object getItem(int position) {
		// Every position gives a null item and id 0, so row data must be read from
		// SentMessage.sentMessage by index.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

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

			RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
					MainActivity.percentagOfScreen(15),
					MainActivity.percentagOfScreen(15));
			// Same square image as the received layout, with side
			// MainActivity.percentagOfScreen(15), but the right margin here is 0 instead of 10.
			layout.setMargins(10, 10, 0, 10);
			holder.ivReceivedMessage.setLayoutParams(layout);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		// "%s" in the image path becomes "_200" and the result is added to the base URL, so
		// "a%s.png" becomes base + "a_200.png". The size asked for is 1.5 times the image side.
		imageLoader
				.DisplayImage(
						UtilsClass.imageBaseurl
								+ SentMessage.sentMessage.get(position)
										.getUserImage()
										.replace("%s", "_200"),
						holder.ivReceivedMessage,
						(int) (MainActivity.percentagOfScreen(15) * 1.5), "Fam");

		holder.tvName.setText(SentMessage.sentMessage.get(position).getName());
		// The message text is set for every row, so a recycled view never keeps another row's text
		// even when its block is hidden below.
		holder.tvMessage.setText(SentMessage.sentMessage.get(position)
				.getMessage());
		// The stored time stamp must parse as a long, and anything else throws
		// NumberFormatException while the row is drawn.
		holder.tvTime.setText(UtilsClass.getTime(Long
				.parseLong(SentMessage.sentMessage.get(position).getTimeStamp())));
		// An empty message hides the message block and anything else shows it. Both branches set
		// visibility so that recycled rows get the right state.
		if (!SentMessage.sentMessage.get(position).getMessage().equals("")) {
			holder.tvMessage.setText(SentMessage.sentMessage.get(position)
					.getMessage());
			holder.rrReceivedMessage.setVisibility(View.VISIBLE);

		} else {
			holder.rrReceivedMessage.setVisibility(View.GONE);

		}

		// "Today" is shown only when UtilsClass.getDate gives equal strings for the message time
		// and the current time stamp; otherwise the formatted date is shown.
		if (UtilsClass
				.getDate(
						Long.parseLong(SentMessage.sentMessage.get(position)
								.getTimeStamp()))
				.equals(UtilsClass.getDate(Long.parseLong(UtilsClass
						.getCurrentTimeStamp())))) {
			holder.tvDate.setText("Today");
		} else {
			holder.tvDate.setText(UtilsClass.getDate(Long
					.parseLong(SentMessage.sentMessage.get(position)
							.getTimeStamp())));
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvName, tvMessage, tvDate, tvTime;
		ImageView ivReceivedMessage;
		RelativeLayout rrReceivedMessage;
	}
}
