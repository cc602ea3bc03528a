/*
 * Builds rows for profile visitors from the static list VisitorsClass.visitorsList, which
 * getCount, getItem and getView read directly. Rows reuse the custom_search layout. getView
 * inflates and caches a ViewHolder only when no recycled view is offered, then fills in the
 * visitor's name, a "visited your profile on" line with the formatted visit date, and a
 * rounded-corner image loaded by NetworkImageView through the image loader of VolleySingleTon.
 */
package com.veldelix.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldelix.vulike.MainActivity;
import com.veldelix.vulike.R;
import com.veldelix.vulike.UtilsClass;
import com.veldelix.vulike.VisitorsClass;
import com.example.volleyimageloader.NetworkImageView;
import com.lazyloading.ImageLoader;

import models.getset.classes.VolleySingleTon;

public class VisitorsAdapter extends BaseAdapter {
	Context context;
	ViewHolder holder;
	String reference;
	ImageLoader imageLoader;
	
	
	public VisitorsAdapter(Context cntxt, String ref) {
		this.context = cntxt;
		Log.i("Context@@", "" + context);
		this.reference = ref;
		imageLoader = new ImageLoader(context);		
	}

	@Override
	public int getCount() {
		return VisitorsClass.visitorsList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the visitor object itself, while getItemId gives 0 for every position.
		return VisitorsClass.visitorsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row already holds a tagged holder, so inflating and findViewById run only for
		// new rows.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.custom_search, null);

			holder.tvNameSearch = (TextView) convertView
					.findViewById(R.id.tvNameSearch);
			holder.tvVisitedProfile = (TextView) convertView
					.findViewById(R.id.tvVisitedProfile);

			
			holder.ivSearch = (NetworkImageView) convertView.findViewById(R.id.ivSearch);

			holder.ivSearch.setScaleType(ImageView.ScaleType.CENTER_CROP);

			// The image is a square with side MainActivity.percentagOfScreen(15) and 10-pixel
			// margins, set once when the row is inflated.
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
					MainActivity.percentagOfScreen(15),
					MainActivity.percentagOfScreen(15));
			layout.setMargins(10, 10, 10, 10);
			holder.ivSearch.setLayoutParams(layout);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		holder.tvNameSearch.setText(VisitorsClass.visitorsList.get(position)
				.getName());

		// The visit time stamp is parsed with Long.parseLong and formatted by UtilsClass.getDate,
		// and a non-numeric stamp throws NumberFormatException. Unlike the message rows, there is
		// no "Today" case here.
		holder.tvVisitedProfile
				.setText("visited your profile on "
						+ UtilsClass.getDate(Long
								.parseLong(VisitorsClass.visitorsList.get(
										position).getTimeStamp())));
		
		// "%s" in the image path becomes "_100", and the path is passed as the full URL with no
		// base prefix.
		holder.ivSearch
				.setImageUrl(
						VisitorsClass.visitorsList.get(position)
								.getUserImage().replace("%s", "_100"),
						VolleySingleTon.getInstance(context).getImageLoader(), NetworkImageView.BitmapType.ROUNDEDCORNERS);
	
		return convertView;

	}

	class ViewHolder {
		TextView tvNameSearch, tvVisitedProfile;
		NetworkImageView ivSearch;
		
	}
}
