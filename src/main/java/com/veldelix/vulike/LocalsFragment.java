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
import android.widget.Toast;

import com.veldelix.adapters.LocalsMatchesAdapter;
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
 * Lists nearby users one page at a time and opens a profile when a row is tapped. Rows are kept in
 * the static localsList, which the adapter and the profile screen both read.
 */
public class LocalsFragment extends BaseFragment {
	ListView listViewLocals;
	private boolean shouldLoadMore;
	RelativeLayout relativeLayoutLoader, rrNoRecordFound;
	RelativeLayout rrBackGround;
	double latitude;
	double longitude;
	GPSTracker gpsTracker;
	public static ArrayList<GetSetMatches> localsList;
	int totalRecords;
	int page = 1;
	final int LocalRequestCode = 2;
	LocalsMatchesAdapter adapter;
	String TAG = "Locals Fragment";
	UtilsClass utilityClass;
	boolean isDialog = true;
	@Override
	public void onAttach(Activity activity) {
		
		super.onAttach(activity);
		setType("list_view");
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		View view = getDataHolder();
		if (view instanceof ListView) {
			listViewLocals = (ListView) view;
		}
		
		
		
		// Each time the activity is created this replaces the shared static list, so rows from an
		// earlier instance never mix with this one, and paging starts again at page 1.
		localsList = new ArrayList<GetSetMatches>();
		page = 1;
		utilityClass = new UtilsClass(getActivity());
		// Set before the first request is started, so onPostExecute can always call
		// notifyDataSetChanged on it.
		adapter = new LocalsMatchesAdapter(getActivity(), "hi");
		listViewLocals.setAdapter(adapter);
		listViewLocals.setDivider(null);
		listViewLocals.setDividerHeight(0);
		listViewLocals.setVerticalScrollBarEnabled(false);
		
		// Page 1 is loaded only when a connection is present; otherwise the network-failure view
		// is shown and nothing is fetched.
		if (utilityClass.isConnectingToInternet()) {
			new ConnectionClassLocals().execute(String.valueOf(page));
		} else {
			showOnNetworkFailedView();
		}
		listViewLocals.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {

				Log.i(TAG, "List item clicked ");

				 Intent intent = new Intent(getActivity(),ProfileOtherUser.class);
				 intent.putExtra("position", position);
				 // The list index and the list entry are both passed, so a result sent back can
				 // overwrite the same row.
				 intent.putExtra("profile", localsList.get(position));
				 
				 startActivityForResult(intent,LocalRequestCode);
			}
		});
		listViewLocals.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// fetch the next page once the last row is visible
				if ((listViewLocals.getLastVisiblePosition() == listViewLocals
						.getAdapter().getCount() - 1)
						&& localsList.size() < totalRecords && shouldLoadMore) {

					page++;
					new ConnectionClassLocals().execute(String.valueOf(page));
					shouldLoadMore = false;

				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}
	

	/**
	 * Posts uid, page and a fixed distance of 100, then adds the returned rows to localsList. Any
	 * exception, whether from the network, JSON parsing or a non-numeric "msg", marks the page as
	 * failed: none of its rows are added and it is asked for again.
	 */
	class ConnectionClassLocals extends AsyncTask<String, String, String> {
		String response;
		String status;
		String totalRecordsStr;
		// Rows are gathered off the UI thread and put in the list of the view that asked for them
		// in onPostExecute, so the list only changes where its adapter reads it.
		ArrayList<GetSetMatches> list = localsList, rows = new ArrayList<GetSetMatches>();
		boolean failed;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// The context is the one taken when the view was created, so a fragment detached
				// meanwhile still sends its request.
				String uid  = UserUtilitySingleTon.getInstance(utilityClass.context.getApplicationContext()).getUserId();
				
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("uid", uid));
				nameValuePairs.add(new BasicNameValuePair("page", params[0]));
				nameValuePairs.add(new BasicNameValuePair("distance", "100"));
				
				Log.i("uid@@", "" + uid);
				Log.i("page" , "" + params[0]);
				Log.i("distance" , "100");
				Log.i("url" , "" + UtilsClass.localUsersUrl);
				
				response = UtilsClass.getPostResponse(nameValuePairs,
						UtilsClass.localUsersUrl);
				Log.i(TAG, response);

				if (response != null) {

					// The literal string "error" marks a failed request, as distinct from a JSON
					// body.
					if (response.equals("error")) {

						utilityClass.showToast("there is server problem.....!");
					} else {
						JSONObject jsonObject = new JSONObject(response);
						status = jsonObject.getString("status");

						if (status != null && status.equals("true")) {

							// The page count comes back in "msg" as text; parseInt throws on
							// anything that is not a number.
							totalRecordsStr = jsonObject.getString("msg");

							totalRecords = Integer.parseInt(totalRecordsStr);
							final JSONArray dataArray = jsonObject
									.getJSONArray("data");

							for (int i = 0; i < dataArray.length(); i++) {

								JSONObject mObject = dataArray.getJSONObject(i);

								GetSetMatches obj = new GetSetMatches();
								obj.setFullName(mObject.optString("full_name"));
								// user_id is the only field read with getString, so a row without
								// it throws and fails the page. Every other field uses optString
								// and falls back to an empty string.
								obj.setUserId(mObject.getString("user_id"));
								obj.setUserImage(mObject.optString("user_image"));
								obj.setTotalLikes(mObject.optString("total_likes"));
								obj.setTotalFavrouite(mObject.optString("total_favourates"));
								obj.setIsUserLiked(mObject.optString("is_liked"));
								obj.setIsUserFavrouited(mObject.optString("is_favorated"));
								obj.setAge(mObject.optString("age"));
								obj.setGender(mObject.optString("gender"));
								obj.setHasRated(mObject.optString("has_rated"));
								obj.setAverageRating(mObject.optString("average_rating"));
								obj.setLatitude(mObject.optString("latitude_value"));
								obj.setLongitude(mObject.optString("longitude_value"));
								
								obj.setPercentage_matched(Utility.getMatchesPercentageOnDemand(mObject.optString("profile_matched")));
								obj.setCountry(mObject.optString("country_iso"));
								obj.setCity(mObject.optString("city"));
								obj.setAboutMe(mObject.optString("about_me"));
																
								obj.setType(mObject.optString("type"));
								obj.setHeight(mObject.optString("height"));
								obj.setBodyType(mObject.optString("body_type"));
								obj.setLookingfor(mObject.optString("looking_for"));
								obj.setSmoker(mObject.optString("smoker"));
								obj.setDrinker(mObject.optString("drinker"));
								obj.setInterst(mObject.optString("intrest"));
								obj.setEthnicity(mObject.optString("ethnicity"));
								obj.setRelationShip(mObject.optString("relation"));
								
								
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
			// A "false" status shows the toast. A null status means the request failed or
			// "status" was missing.
			if (status != null && status.equals("false")) {

				Toast.makeText(listViewLocals.getContext(), "No Record found!",
						Toast.LENGTH_SHORT).show();
			}
			// A failed page says so and puts the counter back, so the next scroll asks for it again.
			if (failed || status == null) {
				page--;
				utilityClass.showToast("there is server problem.....!");
			} else
				list.addAll(rows);
			// Reopens paging after every response, including failed ones.
			shouldLoadMore = true;
		
			adapter.notifyDataSetChanged();
		}

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		if( resultCode == Activity.RESULT_OK && requestCode == LocalRequestCode ){
			
			// The result is read from the "pos" extra, whereas the request was sent with
			// "position". If "pos" is absent, the default of 0 makes row 0 the one replaced.
			GetSetMatches getSetObj = data.getParcelableExtra("profile");
			
			int position = data.getIntExtra("pos",0);
			
			localsList.set(position,getSetObj);
			
			adapter.notifyDataSetChanged();
			
			
		}
		
	}
}
