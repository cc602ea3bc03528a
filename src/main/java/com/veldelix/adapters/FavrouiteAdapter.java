/*
 * Drives a list of favourite profiles taken from the static FavrouiteClass.favrouiteList, with
 * each row showing a picture, name, age and city. ConnectionClassForUnFavrouite posts an unlike
 * request for one user. On success it removes that row from the static list, refreshes
 * FavrouiteClass.favAdapter and decrements totalRecords. While the request runs,
 * FavrouiteClass.shouldLoadMore is false and the loader is shown.
 */
package com.veldelix.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldelix.utils.UserUtilitySingleTon;
import com.veldelix.vulike.FavrouiteClass;
import com.veldelix.vulike.MainActivity;
import com.veldelix.vulike.R;
import com.veldelix.vulike.UtilsClass;
import com.lazyloading.ImageLoader;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FavrouiteAdapter extends BaseAdapter {

	ViewHolder holder;
	String TAG = "Favrouite Adapter";
	Context context;
	UtilsClass utilityClass;
	ImageLoader imageLoader;

	public FavrouiteAdapter(Context cntxt) {
		this.context = cntxt;
		imageLoader = new ImageLoader(context);
		utilityClass = new UtilsClass(context);

	}

	@Override
	public int getCount() {

		// The count follows the static list, so the list must be changed only together with a
		// notifyDataSetChanged call.
		return FavrouiteClass.favrouiteList.size();
	}

	@Override
	public Object getItem(int position) {
		// Items are not exposed through the adapter; getView reads FavrouiteClass.favrouiteList by
		// position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/*
	 * This function is used to initialized each raw of gridView....!!
	 */

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(R.layout.custom_favrouite, null);

			holder.tvfavAge = (TextView) convertView
					.findViewById(R.id.tvfavAge);
			holder.tvAddress = (TextView) convertView
					.findViewById(R.id.tvAddress);
			holder.tvFavUserName = (TextView) convertView
					.findViewById(R.id.tvFavUserName);

			holder.ivFavUser = (ImageView) convertView
					.findViewById(R.id.ivFavUser);
			holder.ivFavUser.setScaleType(ImageView.ScaleType.FIT_XY);
			// The picture is a square a quarter of the screen wide, vertically centred, with 10 px
			// margins on three sides. It is set only on inflation, because recycled rows keep
			// their params.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					MainActivity.percentagOfScreen(25),
					MainActivity.percentagOfScreen(25));

			lp.setMargins(10, 10, 0, 10);
			lp.gravity = Gravity.CENTER_VERTICAL;
			holder.ivFavUser.setLayoutParams(lp);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The size argument is 1.5 times the image side: if a quarter of the screen is 180 px, 270
		// is passed.
		imageLoader
				.DisplayImage(
						(FavrouiteClass.favrouiteList.get(position)
								.getUserImage().replace("%s", "_200")),
						holder.ivFavUser,
						(int) (MainActivity.percentagOfScreen(25) * 1.5), "Fav");
		holder.tvFavUserName.setText(FavrouiteClass.favrouiteList
				.get(position).getFullName());
		holder.tvfavAge.setText(new StringBuilder(String
				.valueOf(FavrouiteClass.favrouiteList.get(position).getAge()))
				.append(" yrs").toString());
		String city = FavrouiteClass.favrouiteList.get(position)
				.getCity();
		// A city stored as the literal text "null" is shown as empty; any other value, including a
		// real null, goes to setText as it is.
		holder.tvAddress.setText(city != null && city.equals("null") ? ""
				: city);
		return convertView;
	}

	class ViewHolder {
		TextView tvFavUserName, tvfavAge, tvAddress, tvfavAboutMe;

		ImageView ivFavUser;

	}

	/**
	 * Takes the liked item's id in urls[0] and the row position in urls[1], and returns the
	 * position so that onPostExecute can remove that row.
	 */
	public class ConnectionClassForUnFavrouite extends
			AsyncTask<String, String, String> {
		String status = null;
		String message = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			FavrouiteClass.shouldLoadMore = false;
			FavrouiteClass.relativeLayoutLoader.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... urls) {
			String userid = UserUtilitySingleTon.getInstance(
					context.getApplicationContext()).getUserId();

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// The request marks the item as a "userfav" type for the current user id.
			nameValuePairs.add(new BasicNameValuePair("item_id", urls[0]));
			nameValuePairs.add(new BasicNameValuePair("type_id", "userfav"));
			nameValuePairs.add(new BasicNameValuePair("uid", userid));

			String response = UtilsClass.getPostResponse(nameValuePairs,
					UtilsClass.unlike);
			Log.i("response", "" + response);
			// A failed request or a response it cannot parse leaves status null, so the list is
			// left unchanged.
			try {
				JSONObject jobj = new JSONObject(response);
				status = jobj.getString("status");
				message = jobj.getString("msg");
			} catch (Exception e1) {
				e1.printStackTrace();
				Log.i("log_tag", "Error in http connection " + e1.toString());
			}
			return urls[1];
		}

		@Override
		protected void onPostExecute(String result) {
			if ((status != null)) {
				if (status.equals("true")) {
					// The position was captured when the task started, so the list must not have
					// changed since then for the right row to be removed.
					int position = Integer.parseInt(result);
					FavrouiteClass.favrouiteList.remove(position);
					FavrouiteClass.favAdapter.notifyDataSetChanged();
					// Decrements totalRecords by one for each removed favourite.
					FavrouiteClass.totalRecords--;

				}
			}
			// The loader is hidden and loading is allowed again whatever the outcome.
			FavrouiteClass.relativeLayoutLoader
					.setVisibility(View.INVISIBLE);
			FavrouiteClass.shouldLoadMore = true;
		}
	}
}
