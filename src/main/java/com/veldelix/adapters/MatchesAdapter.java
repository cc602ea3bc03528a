/*
 * Fills a two-column grid with users from the static BrowseMatchesFragment.browseList. The
 * constructor works out a square cell size from the screen width. getView gives each newly
 * inflated cell that size and then binds the name, the match percentage and a Volley-loaded photo.
 * setMatchPercentage formats a percentage string, rounding only when it has more than two
 * decimals.
 */
package com.veldelix.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldelix.utils.Utility;
import com.veldelix.vulike.BrowseMatchesFragment;
import com.veldelix.vulike.R;
import com.example.volleyimageloader.NetworkImageView;

import models.getset.classes.VolleySingleTon;

public class MatchesAdapter extends BaseAdapter {

	ViewHolder holder;
	Context context;
	String reference;
	com.lazyloading.ImageLoader imageLoader;
	private int screenWidth;
	private int girdItemWidth;
	private static final String TAG="MatchesAdapter";
	

	public MatchesAdapter(Context cntxt, String ref) {

		context = cntxt;
		Log.i("Context@@", "" + context);

		reference = ref;
		imageLoader = new com.lazyloading.ImageLoader(context);

		// The context is cast to Activity to reach the window manager, so a non-Activity context
		// throws ClassCastException.
		screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth(); 

		int columnCount = 2;
		int leftMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,5, context.getResources().getDisplayMetrics()); 
  
		// Example: a 1080-pixel screen at density 3 gives leftMargin 15, so each cell is 1080 / 2
		// - 15 = 525 pixels; integer division drops remainders.
		girdItemWidth = (screenWidth / columnCount) - leftMargin;
	}

	@Override
	public int getCount() {
		return BrowseMatchesFragment.browseList.size();
	}

	@Override
	public Object getItem(int position) {
		return BrowseMatchesFragment.browseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.custom_grid_matches, null);

			holder.tvNameMatches = (TextView) convertView
					.findViewById(R.id.tvNameMatches);
			holder.tvPercentagGrid = (TextView) convertView
					.findViewById(R.id.tvPercentagGrid);
			holder.ivMatches = (NetworkImageView) convertView
					.findViewById(R.id.ivMatches);
			holder.ivMatches.setScaleType(ImageView.ScaleType.CENTER_CROP);
			convertView.setTag(holder);
			// The square size is set only when a cell is inflated; recycled cells keep it.
			convertView.setLayoutParams(new AbsListView.LayoutParams(girdItemWidth, girdItemWidth));		
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvNameMatches.setText(BrowseMatchesFragment.browseList.get(position).getFullName());
		// The raw value is shown with "%" appended, unrounded, so a null value prints "null%".
		holder.tvPercentagGrid.setText(BrowseMatchesFragment.browseList
				.get(position).getPercentage_matched()	+ "%");
		String userImage = BrowseMatchesFragment.browseList.get(position).getUserImage();
		// Only URLs holding the placeholder are changed, and a null URL passes through unchanged
		// to setImageUrl.
		if(userImage!=null && userImage.contains("%s")){
			userImage=userImage.replace("%s","_200");
		}
		holder.ivMatches.setImageUrl(userImage,
				VolleySingleTon.getInstance(context.getApplicationContext()).getImageLoader(), NetworkImageView.BitmapType.NORMAL);

		return convertView;
	}

	/**
	 * Caches a cell's views so recycled cells skip findViewById.
	 */
	class ViewHolder {

		RelativeLayout rrGrid;
		com.example.volleyimageloader.NetworkImageView ivMatches = null;

		ImageView ivIsOnline;
		TextView tvNameMatches, tvPercentagGrid;

	}

	/**
	 * Writes a match percentage into the given view; a null or literal "null" value leaves the
	 * view's current text as it was.
	 */
	private void setMatchPercentage( String matched, final TextView tvPercentagGrid) {
		
		if(matched==null || matched.equals("null")){
		
		}else{
			
			if (matched.contains(".")) {
				// split takes a regex, hence the escaped dot. "85.1234" gives ["85","1234"], and
				// four decimals go through rounding. "85.5" shows "85.5%". "85." gives ["85"]
				// because trailing empty strings are dropped, so it shows "85.%".
				String[] nums = matched.split("\\.");
				Log.i(TAG, "matches length "+ nums.length);
				// Round only when there are more than two decimal places
				if (nums.length > 1 && nums[1].length() > 2) {
					// The string returned by Utility.twoDesimalDouble is shown with "%" appended.
					tvPercentagGrid.setText(Utility.twoDesimalDouble(matched)
							+ "%");
					
					
				} else {
					tvPercentagGrid.setText(matched + "%");
				}
			} else {
				// Whole numbers such as "85" are shown as "85%".
				tvPercentagGrid.setText(matched + "%");
			}
		}
	}

}
