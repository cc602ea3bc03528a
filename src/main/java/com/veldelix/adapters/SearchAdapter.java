/*
 * Builds user search result rows from the static list FindUserActivity.searchList, which getCount,
 * getItem and getView all read, so the list must be filled before the view redraws. getView reuses
 * the ViewHolder kept in a recycled row's tag or inflates custom_search and caches its views. It
 * then fills in the full name, a location line made from city and country, and a circled image
 * loaded by NetworkImageView through the image loader of VolleySingleTon.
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

import com.veldelix.vulike.FindUserActivity;
import com.veldelix.vulike.MainActivity;
import com.veldelix.vulike.R;
import com.example.volleyimageloader.NetworkImageView;
import com.lazyloading.ImageLoader;

import java.util.Locale;

import models.getset.classes.VolleySingleTon;

public class SearchAdapter extends BaseAdapter {
	Context context;
	ViewHolder holder;
	String reference;
	ImageLoader imageLoader;

	private static final String TAG=null;
	

	public SearchAdapter(Context cntxt, String ref) {
		this.context = cntxt;
		Log.i("Context@@", "" + context);
		this.reference = ref;
		imageLoader = new ImageLoader(context);
		
	}

	@Override
	public int getCount() {
		Log.i("SEARCH ADAPTER", "getcount() = "
				+ FindUserActivity.searchList.size());
		// The count is logged on each call and comes straight from the shared list, so changing
		// the list without notifying the view can make the two disagree.
		return FindUserActivity.searchList.size();
	}

	@Override
	public Object getItem(int position) {
		
		// Returns the actual search result, and a position out of range throws from the list.
		// getItemId still gives 0 for every row.
		return FindUserActivity.searchList.get(position);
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
			convertView = inflater.inflate(R.layout.custom_search, null);

			holder.tvNameSearch = (TextView) convertView
					.findViewById(R.id.tvNameSearch);
			holder.tvVisitedProfile = (TextView) convertView
					.findViewById(R.id.tvVisitedProfile);

			holder.ivSearch = (NetworkImageView) convertView.findViewById(R.id.ivSearch);

			// CENTER_CROP fills the square and crops any overflow instead of stretching the
			// picture.
			holder.ivSearch.setScaleType(ImageView.ScaleType.CENTER_CROP);

			// A square with side MainActivity.percentagOfScreen(15) and 10-pixel margins, set only
			// when the row is first inflated.
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
					MainActivity.percentagOfScreen(15),
					MainActivity.percentagOfScreen(15));
			layout.setMargins(10, 10, 10, 10);

			holder.ivSearch.setLayoutParams(layout);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		holder.tvNameSearch.setText(FindUserActivity.searchList.get(position)
				.getFullName());

		String country = FindUserActivity.searchList.get(position).getCountry();
		String city = FindUserActivity.searchList.get(position).getCity();
		// Worked example: city "Paris" with country "FR" gives "Paris, France" in an English
		// locale. City null or "null" with country "FR" gives "France", and both missing give "".
		// Country is used as a region code, and Locale returns an unknown code as it is.
		Log.i(TAG, "City = "+city+" & country = "+country);
		// The server may send the literal text "null" for missing values
		holder.tvVisitedProfile
				.setText((city != null && (city != null && !city
						.equals("null")) ? city + ", " : "")
						+ ((country != null && (country != null && !country
								.equals("null")) ? new Locale("", country)
								.getDisplayCountry() : "")));

		
		// The "%s" in the image path becomes "_100", and no base URL is added here, so the stored
		// path is used as the full URL.
		holder.ivSearch
				.setImageUrl(
						FindUserActivity.searchList.get(position)
								.getUserImage().replace("%s", "_100"),
						VolleySingleTon.getInstance(context).getImageLoader(),
						NetworkImageView.BitmapType.CIRCLED);
		

		return convertView;
	}

	class ViewHolder {
		TextView tvNameSearch, tvVisitedProfile;
		NetworkImageView ivSearch;
	}
}
