/*
 * Fragment that shows a list of users fetched from the server and opens a tapped user's full
 * profile. onActivityCreated wires the ListView and adapter, then starts ConnectionClassVisitors
 * when online; that task posts the request off the UI thread and, back on the UI thread, appends
 * the parsed rows to visitorsList. A tap passes the row position to
 * ConnectionClassViewSingleProfile, which reads that row's viewer id, fetches the profile and
 * starts ProfileOtherUser. The canOpenProfile flag orders the two: taps do nothing until the list
 * load ends and while a profile fetch is running.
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
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.veldelix.adapters.VisitorsAdapter;
import com.veldelix.fragment.BaseFragment;
import com.veldelix.utils.UserUtilitySingleTon;
import com.veldelix.utils.Utility;

import java.util.ArrayList;

import models.getset.classes.GetSetMatches;
import models.getset.classes.GetSetMessages;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import profile.other.user.ProfileOtherUser;

public class VisitorsClass extends BaseFragment {
	UtilsClass utilityClass;
	ListView listViewVisitors;
	VisitorsAdapter adapter;
	RelativeLayout relativeLayoutLoader, relativeLayoutLoader2;
	public static final int VisitorsCode = 14;
	/**
	 * Static, so every instance and both task classes share it; each onActivityCreated replaces it
	 * with a fresh empty list, and a tapped row's position indexes it.
	 */
	public static ArrayList<GetSetMessages> visitorsList;
	/**
	 * False until the first list load ends, and false again while a profile fetch runs; item
	 * clicks do nothing while it is false.
	 */
	private boolean canOpenProfile;
	String userId;
	RelativeLayout rrBackGround;
	boolean isDialog = true;
	String TAG = "Visitors class";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Set at attach, which the lifecycle runs before onActivityCreated reads getDataHolder().
		setType("list_view");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getDataHolder();
		if (view instanceof ListView) {
			listViewVisitors = (ListView) view;
		}
		userId = UserUtilitySingleTon.getInstance(getActivity()).getUserId();
		visitorsList = new ArrayList<GetSetMessages>();
		utilityClass = new UtilsClass(getActivity());
		adapter = new VisitorsAdapter(getActivity(), "no");
		listViewVisitors.setAdapter(adapter);
		if (utilityClass.isConnectingToInternet()) {
			new ConnectionClassVisitors().execute();
		} else {
			// With no load started, canOpenProfile stays false, so taps never open a profile in
			// this view.
			utilityClass.showToast("chek your network connection......!");
		}


		listViewVisitors.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (utilityClass.isConnectingToInternet()) {
					if (canOpenProfile) {
						// The position travels as a String and is parsed back with
						// Integer.parseInt; for example the third row, position 2, becomes "2" and
						// selects visitorsList.get(2).
						new ConnectionClassViewSingleProfile().execute(position + "");
					}
				} else {
					utilityClass.showToast("no network connection..!!");
				}
			}
		});

		listViewVisitors.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (listViewVisitors.getLastVisiblePosition() == listViewVisitors.getAdapter().getCount() - 1) {
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {

			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Posts the current user's id as both uid and pUid. When status is "true", it appends each
	 * data entry to the visitorsList of the view that asked for them. Any exception fails the
	 * load: no row is added and the failure is told.
	 */
	class ConnectionClassVisitors extends AsyncTask<String, String, String> {
		/**
		 * status stays null unless a reply parses far enough to read it, and onPostExecute treats
		 * null as a server problem; totalPagesStr holds the reply's msg and is only logged.
		 */
		String response, status, totalPagesStr;
		// Rows are gathered off the UI thread and put in the list of the view that asked for them
		// in onPostExecute, so a view made again meanwhile does not get them twice.
		ArrayList<GetSetMessages> list = visitorsList, rows = new ArrayList<GetSetMessages>();
		/**
		 * Set by any exception in doInBackground, including a row that lacks one of its four keys.
		 */
		boolean failed;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("uid", userId));
				nameValuePairs.add(new BasicNameValuePair("pUid", userId));
				// uid and pUid carry the same userId; the second argument is UtilsClass's own
				// visitorsList field, not this fragment's static list.
				response = UtilsClass.getPostResponse(nameValuePairs, UtilsClass.visitorsList);
				Log.i(TAG, response);
				if (response != null) {
					// The literal reply "error" leaves status null, so onPostExecute also reports
					// a server problem.
					if (response.equals("error")) {
						utilityClass.showToast("there is server problem.....!");
					} else {
						JSONObject jobj = new JSONObject(response);
						// getString throws when status is absent, which lands in the catch and
						// marks the load failed.
						status = jobj.getString("status");
						if (status != null && status.equals("true")) {
							JSONArray jarray;
							totalPagesStr = jobj.getString("msg");
							Log.i("Status@@@@", status);
							Log.i("Msg@@@@", totalPagesStr);
							jarray = jobj.getJSONArray("data");
							Log.i("Data@@@@", jarray.length() + "");
							// Each row needs all four keys via getString; if, say, row 3 of 3
							// lacks time_stamp, the exception sets failed and none of the three
							// rows are added.
							for (int i = 0; i < jarray.length(); i++) {
								JSONObject jobj2 = jarray.getJSONObject(i);
								GetSetMessages obj = new GetSetMessages();
								obj.setName(jobj2.getString("full_name"));
								obj.setUserImage(jobj2.getString("user_image"));
								obj.setViewerId(jobj2.getString("user_id"));
								obj.setTimeStamp(jobj2.getString("time_stamp"));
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
			switchView();
			// A "false" status shows this notice and then still adds the empty row list, since it
			// is neither failed nor null.
			if ("false".equals(status)) {
				utilityClass.showToastLong("No record is found!");
			}
			if (failed || status == null)
				utilityClass.showToast("there is server problem.....!");
			else
				list.addAll(rows);
			// Taps are enabled after every outcome, failure included.
			canOpenProfile = true;
			adapter.notifyDataSetChanged();
		}
	}

	public class ConnectionClassViewSingleProfile extends AsyncTask<String, String, String> {
		GetSetMatches obj;
		String status = null, message = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread inside execute(), so further taps are ignored from the moment
			// one fetch starts until onPostExecute re-enables them.
			canOpenProfile = false;
		}

		@Override
		protected String doInBackground(String... params) {

			obj = new GetSetMatches();
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("uid", userId));
			// The tapped row's viewer id becomes sUId, while uid is the current user's id from
			// UserUtilitySingleTon.
			nameValuePairs.add(new BasicNameValuePair("sUId", visitorsList.get(Integer
					.parseInt(params[0])).getViewerId()));
			String response = UtilsClass.getPostResponse(nameValuePairs, UtilsClass.Browsing);

			Log.i("response", "" + response);
			try {
				JSONObject jobj = new JSONObject(response);
				status = jobj.getString("status");
				message = jobj.getString("msg");
				if (response != null && status != null && status.equals("true")) {
					// Only the first element of data is used.
					JSONObject jobj2 = jobj.getJSONArray("data").getJSONObject(0);
					Log.i("name@@", jobj2.getString("full_name"));
					// optString gives an empty string for a missing field, whereas user_id uses
					// getString and throws if absent.
					obj.setFullName(jobj2.optString("full_name"));
					obj.setUserId(jobj2.getString("user_id"));
					obj.setUserImage(jobj2.optString("user_image"));
					obj.setTotalLikes(jobj2.optString("total_likes"));
					obj.setTotalFavrouite(jobj2.optString("total_favourates"));
					obj.setIsUserLiked(jobj2.optString("is_liked"));
					obj.setIsUserFavrouited(jobj2.optString("is_favorated"));
					obj.setAge(jobj2.optString("age"));
					obj.setGender(jobj2.optString("gender"));
					obj.setHasRated(jobj2.optString("has_rated"));
					obj.setAverageRating(jobj2.optString("average_rating"));
					obj.setLatitude(jobj2.optString("latitude_value"));
					obj.setLongitude(jobj2.optString("longitude_value"));
					// profile_matched passes through Utility.getMatchesPercentageOnDemand before
					// it is stored.
					obj.setPercentage_matched(Utility.getMatchesPercentageOnDemand(jobj2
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

				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("log_tag", "Error in http connection " + e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// A fragment the user has left has no activity to open the profile from.
			if (status != null && status.equals("true") && isAdded()) {
				Intent intent = new Intent(getActivity(), ProfileOtherUser.class);
				// The parsed GetSetMatches goes under "profile", with messageCode set to "msg".
				intent.putExtra("profile", obj);
				intent.putExtra("messageCode", "msg");
				startActivity(intent);
			}

			// Re-enabled whether or not the profile opened.
			canOpenProfile = true;
		}
	}
}
