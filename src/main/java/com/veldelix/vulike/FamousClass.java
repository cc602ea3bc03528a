package com.veldelix.vulike;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.veldelix.adapters.FamousAdapter;
import com.veldelix.fragment.BaseFragment;
import com.veldelix.utils.UserUtilitySingleTon;
import com.veldelix.utils.Utility;

import java.util.ArrayList;

import models.getset.classes.GetSetMatches;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import profile.other.user.ProfileOtherUser;

/**
 * Fragment that shows a paged grid of profiles. famousList is static, so other classes share the
 * same list, and each attach replaces it with an empty one.
 */
public class FamousClass extends BaseFragment {
	GridView gridViewFamous;
	FamousAdapter adapter;
	int page = 1;
	boolean isDialog = true;
	UtilsClass utilityClass;
	public static ArrayList<GetSetMatches> famousList;
	public static RelativeLayout rrBackGround, relativeLayoutLoader;
	public static boolean shouldLoadMore;
	int totalRecords;
	String TAG = "Famous class";
	public static final int FamousRequestCode = 4;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		setType("grid_view");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getDataHolder();

		if (view instanceof GridView) {
			gridViewFamous = (GridView) view;
		}

		famousList = new ArrayList<GetSetMatches>();
		// The list starts empty again, and so does paging.
		page = 1;
		utilityClass = new UtilsClass(getActivity());

		adapter = new FamousAdapter(getActivity());
		gridViewFamous.setAdapter(adapter);

		if (utilityClass.isConnectingToInternet()) {

			new ConnectionClassFamous().execute(String.valueOf(page));

		} else {
			utilityClass.showToast("chek your network connection......!");
		}

		gridViewFamous.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {

				Intent intent = new Intent(getActivity(), ProfileOtherUser.class);

				intent.putExtra("position", position);
				intent.putExtra("profile", famousList.get(position));
				startActivityForResult(intent, FamousRequestCode);

			}
		});

		gridViewFamous.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// More items load only when the last item is visible and a previous load has
				// finished, which shouldLoadMore tracks. The list size is compared to totalRecords
				// as the server returns it in "msg".
				if (gridViewFamous.getLastVisiblePosition() == gridViewFamous
						.getAdapter().getCount() - 1
						&& (famousList.size() < totalRecords)
						&& shouldLoadMore) {

					// loading more items

					page++;

					new ConnectionClassFamous().execute(String.valueOf(page));
					// Cleared right after starting a task and set again in onPostExecute, so only
					// one page request runs at a time.
					shouldLoadMore = false;

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

	}

	class ConnectionClassFamous extends AsyncTask<String, String, String> {
		String totalRecordsStr, response, status;
		// Rows are gathered off the UI thread and put in the list of the view that asked for them
		// in onPostExecute, so the list only changes where its adapter reads it.
		ArrayList<GetSetMatches> list = famousList, rows = new ArrayList<GetSetMatches>();
		boolean failed;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				String universal_userid = UserUtilitySingleTon
						.getInstance(utilityClass.context.getApplicationContext())
						.getUserId();
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("uid",
						universal_userid));
				nameValuePairs.add(new BasicNameValuePair("page", params[0]));
				response = UtilsClass.getPostResponse(nameValuePairs,
						UtilsClass.famousUrl);
				// Log.i throws on a null response. The catch below then marks the page as failed.
				Log.i(TAG, response);
				if (response != null) {
					if (response.equals("error")) {
						// showToast is called from doInBackground, which runs on a background
						// thread and not the UI thread.
						utilityClass.showToast("there is server problem.....!");
					} else {

						JSONObject jobj = new JSONObject(response);
						status = jobj.getString("status");
						if (status != null && status.equals("true")) {
							totalRecordsStr = jobj.getString("msg");
							// totalRecords comes from the "msg" field. A value that is not numeric
							// throws, and the page fails, adding no items.
							totalRecords = Integer.parseInt(totalRecordsStr);

							JSONArray jarray = jobj.getJSONArray("data");

							for (int i = 0; i < jarray.length(); i++) {

								JSONObject jobj2 = jarray.getJSONObject(i);

								GetSetMatches obj = new GetSetMatches();
								obj.setFullName(jobj2.optString("full_name"));
								// user_id is read with getString, so an entry missing it throws
								// and the page fails.
								obj.setUserId(jobj2.getString("user_id"));
								obj.setUserImage(jobj2.optString("user_image"));
								obj.setTotalLikes(jobj2.optString("total_likes"));
								obj.setTotalFavrouite(jobj2
										.optString("total_favourates"));
								obj.setIsUserLiked(jobj2.optString("is_liked"));
								obj.setIsUserFavrouited(jobj2
										.optString("is_favorated"));
								obj.setAge(jobj2.optString("age"));
								obj.setGender(jobj2.optString("gender"));
								obj.setHasRated(jobj2.optString("has_rated"));
								obj.setAverageRating(jobj2
										.optString("average_rating"));
								obj.setLatitude(jobj2
										.optString("latitude_value"));
								obj.setLongitude(jobj2
										.optString("longitude_value"));
								obj.setPercentage_matched(Utility
										.getMatchesPercentageOnDemand(jobj2
												.optString("profile_matched")));

								obj.setCountry(jobj2.optString("country_iso"));
								obj.setCity(jobj2.optString("city"));
								obj.setAboutMe(jobj2.optString("about_me"));
								obj.setType(jobj2.optString("type"));
								obj.setHeight(jobj2.optString("height"));
								obj.setBodyType(jobj2.optString("body_type"));
								obj.setLookingfor(jobj2.optString("looking_for"));
								obj.setSmoker(jobj2.optString("smoker"));
								obj.setDrinker(jobj2.optString("drinker"));
								obj.setInterst(jobj2.optString("intrest"));
								obj.setEthnicity(jobj2.optString("ethnicity"));
								obj.setRelationShip(jobj2.optString("relation"));

								rows.add(obj);
							}

						}

					}
				}

			} catch (Exception e) {
				failed = true;
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			// onPostExecute runs even when the request failed, so paging is re-enabled and the
			// grid is refreshed either way; a failed page says so and puts the counter back, so
			// the next scroll asks for it again.
			switchView();
			if (failed || status == null) {
				page--;
				utilityClass.showToast("there is server problem.....!");
			} else
				list.addAll(rows);
			shouldLoadMore = true;

			adapter.notifyDataSetChanged();

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK
				&& requestCode == FamousRequestCode) {
			GetSetMatches getSetObj = data.getParcelableExtra("profile");
			// The profile screen returns the position under "pos", while it was sent under
			// "position". A missing "pos" defaults to 0 and overwrites the first item.
			int position = data.getIntExtra("pos", 0);
			famousList.set(position, getSetObj);
			adapter.notifyDataSetChanged();
		}
	}
}
