/*
 * Shows other users in a paged grid. onActivityCreated resets the list and page counter, sets the
 * adapter and starts the first ConnectionClassBrowse task. That task posts the user id and page
 * number, parses each returned row into a GetSetMatches and, back on the UI thread, appends the
 * rows to the static browseList and notifies the adapter. The scroll listener asks for the next
 * page when the last cell is showing. Tapping a cell opens that user's profile for a result, and
 * the profile sent back replaces the grid entry.
 */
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

import com.veldelix.adapters.MatchesAdapter;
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

public class BrowseMatchesFragment extends BaseFragment {
	GridView gridViewBrowseMatch;
	UtilsClass utilityClass;
	private AsyncTask<String, String, String> myBgTask;
	final int UPDATE_PROFILE = 1;
	/**
	 * Starts false, so scrolling cannot request page 2 before the first page has come back. It is
	 * cleared when a scroll-triggered page starts and set again when any page finishes.
	 */
	private boolean shouldLoadMore;

	/**
	 * Static, so every instance shares it, and each run of onActivityCreated replaces it with a
	 * new empty list. Each task captures the list that was current when the task was created.
	 */
	public static ArrayList<GetSetMatches> browseList;
	MatchesAdapter adapter;
	int totalPages;
	int page = 1;
	String TAG = "BrowseMatchesFragment";
	boolean isDialog;

	public BrowseMatchesFragment() {
		isDialog = true;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		setType("grid_view");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		View dataView = getDataHolder();

		if (dataView != null && dataView instanceof GridView) {
			gridViewBrowseMatch = (GridView) dataView;
		}

		browseList = new ArrayList<GetSetMatches>();
		// The grid starts empty again, and so does paging.
		page = 1;
		utilityClass = new UtilsClass(getActivity());

		adapter = new MatchesAdapter(getActivity(), "hello");
		gridViewBrowseMatch.setAdapter(adapter);

		if (utilityClass.isConnectingToInternet()) {
			myBgTask = new ConnectionClassBrowse().execute(String.valueOf(page));
		} else {
			showOnNetworkFailedView();
		}

		gridViewBrowseMatch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				Intent intent = new Intent(getActivity(), ProfileOtherUser.class);
				intent.putExtra("position", position);
				// The whole row travels as an extra, and onActivityResult reads the edited row
				// back with getParcelableExtra under the same "profile" key.
				intent.putExtra("profile", browseList.get(position));

				startActivityForResult(intent, UPDATE_PROFILE);

			}
		});

		gridViewBrowseMatch.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// load the next page once the last item is reached
				if (gridViewBrowseMatch.getLastVisiblePosition() == gridViewBrowseMatch
						.getAdapter().getCount() - 1
						&& page < totalPages && shouldLoadMore) {
					// Example: with totalPages 3, after page 1 arrives the first scroll to the
					// last cell sets page to 2 and starts its task. Page 3 follows the same way,
					// and once page is 3 the check page < totalPages stops further requests.
					page++;

					new ConnectionClassBrowse().execute(String.valueOf(page));
					// Cleared right after the task starts, so further scroll events before its
					// onPostExecute cannot request the same page again.
					shouldLoadMore = false;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}

		});

	}

	class ConnectionClassBrowse extends AsyncTask<String, String, String> {
		String response, totalPagesStr, status;
		// Rows are gathered off the UI thread and put in the list of the view that asked for them
		// in onPostExecute, so the list only changes where its adapter reads it.
		ArrayList<GetSetMatches> list = browseList, rows = new ArrayList<GetSetMatches>();
		/**
		 * Set when anything in doInBackground throws, including a missing key read with getString
		 * or a non-numeric msg. onPostExecute then rolls the page back.
		 */
		boolean failed;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				String userId = UserUtilitySingleTon.getInstance(
						getActivity()).getUserId();
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("uid", userId));
				nameValuePairs.add(new BasicNameValuePair("page", params[0]));

				response = UtilsClass.getPostResponse(nameValuePairs, UtilsClass.Browsing);
				Log.i(TAG, response);
				if (response != null) {

					if (response.equals("error")) {
						utilityClass
								.showToast("there is server problem.....!");
					}

					else {

						JSONObject jobj = new JSONObject(response);
						status = jobj.getString("status");
						if (status != null && status.equals("true")) {
							totalPagesStr = jobj.getString("msg");
							totalPages = Integer.parseInt(totalPagesStr);
							JSONArray jarray = jobj.getJSONArray("data");
							for (int i = 0; i < jarray.length(); i++) {
								JSONObject jobj2 = jarray.getJSONObject(i);
								GetSetMatches obj = new GetSetMatches();

								obj.setFullName(jobj2.optString("full_name"));
								// user_id is read with getString, so a row without it throws and
								// fails the whole page. The other fields use optString and come
								// back empty when missing.
								obj.setUserId(jobj2.getString("user_id"));
								obj.setUserImage(jobj2.optString("user_image"));
								obj.setTotalLikes(jobj2
										.optString("total_likes"));
								obj.setTotalFavrouite(jobj2
										.optString("total_favourates"));
								obj.setIsUserLiked(jobj2.optString("is_liked"));
								obj.setIsUserFavrouited(jobj2
										.optString("is_favorated"));
								obj.setAge(jobj2.optString("age"));
								obj.setGender(jobj2.optString("gender"));
								obj.setHasRated(jobj2.optString("has_rated"));
								obj.setAverageRating(jobj2.optString("average_rating"));
								obj.setLatitude(jobj2.optString("latitude_value"));
								obj.setLongitude(jobj2.optString("longitude_value"));
								obj.setPercentage_matched(getValueOnDemandForMaches(jobj2
										.optString("profile_matched")));

								obj.setCountry(jobj2.optString("country_iso"));
								obj.setCity(jobj2.optString("city"));

								obj.setAboutMe(jobj2.optString("about_me"));
								obj.setType(jobj2.optString("type"));
								obj.setHeight(jobj2.optString("height"));
								obj.setBodyType(jobj2.optString("body_type"));
								obj.setLookingfor(jobj2
										.optString("looking_for"));
								obj.setSmoker(jobj2.optString("smoker"));
								obj.setDrinker(jobj2.optString("drinker"));
								obj.setInterst(jobj2.optString("intrest"));
								obj.setEthnicity(jobj2.optString("ethnicity"));
								obj.setRelationShip(jobj2.optString("relation"));

								rows.add(obj);

							}

						}

						else {
							utilityClass.showToast("no record found");
						}
					}
				}
			} catch (Exception ex) {
				failed = true;
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Set before the outcome is checked, so the next scroll can retry after a failure as
			// well as continue after a success.
			shouldLoadMore = true;
			// The toasts above cannot show off the UI thread (they end in the catch), so they are
			// shown here; a failed page puts the counter back, so the next scroll asks for it again.
			if (status != null && !status.equals("true"))
				utilityClass.showToast("no record found");
			else if (failed || status == null) {
				page--;
				utilityClass.showToast("there is server problem.....!");
			} else
				list.addAll(rows);
			adapter.notifyDataSetChanged();
			switchView();
		}
	}

	/**
	 * Cleans a match value for display. Null or the text "null" becomes an empty string, and a
	 * value with more than two digits after the point goes through Utility.twoDesimalDouble;
	 * anything else is returned unchanged. Example: "85.5" and "85" stay as they are, while
	 * "85.4567" splits into "85" and "4567", and those four digits send it to twoDesimalDouble.
	 */
	public String getValueOnDemandForMaches(String value) {

		if (value != null && !value.equals("null")) {
			if (value.contains(".")) {
				String[] array = value.split("\\.");

				Log.i(TAG, "matches length " + array.length);

				// trim to two decimals only when there are more
				if (array.length > 1) {
					if (array[1].length() > 2) {
						value = "" + Utility.twoDesimalDouble(value);
					}
				}
			}

		} else {
			value = "";
		}

		return value;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels the first-page task kept in myBgTask if it is still pending; a cancelled
		// AsyncTask runs onCancelled instead of onPostExecute.
		if (myBgTask != null && !myBgTask.isCancelled()) {
			myBgTask.cancel(true);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a RESULT_OK reply to the profile request is handled. The row at the index given by
		// the "pos" extra (0 when that extra is absent) is replaced with the returned profile, and
		// the grid is redrawn.
		if (resultCode == Activity.RESULT_OK && requestCode == UPDATE_PROFILE) {

			GetSetMatches getSetObj = data.getParcelableExtra("profile");

			int position = data.getIntExtra("pos", 0);

			browseList.set(position, getSetObj);

			adapter.notifyDataSetChanged();

		}
	}
}
