/*
 * Shows quick matches in a paged list and opens a profile screen for a tapped row.
 * onActivityCreated resets the static quickList and page, then ConnectionClassQuickMatches posts
 * the user id and page number, parses each row into a GetSetMatches and appends the rows in
 * onPostExecute. Scrolling to the last row asks for the next page while page is below the
 * server-reported total and shouldLoadMore allows it. A result from the profile screen replaces
 * one row in place.
 */
package com.veldelix.vulike;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.veldelix.adapters.QuickMatchesAdapter;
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

public class QuickMatchesFragment extends BaseFragment {

	ListView listViewQuick;
	QuickMatchesAdapter adapter;
	/**
	 * False until the first response arrives and again while a page request is in flight, so a
	 * scroll cannot start a second request before the first one ends.
	 */
	private boolean shouldLoadMore;
	/**
	 * Set from each successful response. While it is still 0, before the first reply, page <
	 * totalPages blocks any loading on scroll.
	 */
	int totalPages;
	/**
	 * onActivityCreated replaces this list with a new one each time. Each load task keeps the list
	 * that was in place when the task was created.
	 */
	public static ArrayList<GetSetMatches> quickList;
	final int QuickRequestCode=3;
	int page=1;
	UtilsClass utilityClass;
	boolean isDialog=true;
	RelativeLayout rrBackGround;
	RelativeLayout relativeLayoutLoader;
	String TAG="Quick Matches";
	@Override
	public void onAttach(Activity activity) {
			super.onAttach(activity);
			// The type is set here, before onActivityCreated asks BaseFragment for its data holder
			// view.
			setType("list_view");
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		View rootview=getDataHolder();
		if(rootview instanceof ListView)
			listViewQuick=(ListView)rootview;
		quickList=new ArrayList<GetSetMatches>();
		// The list starts empty again, and so does paging.
		page=1;
		utilityClass=new UtilsClass(getActivity());
		adapter=new QuickMatchesAdapter(getActivity());
		listViewQuick.setAdapter(adapter);
		
		if(utilityClass.isConnectingToInternet())
		{
			// Page 1 is requested here, and later pages come only from the scroll listener.
			new ConnectionClassQuickMatches().execute(String.valueOf(page));
		}
		else
			utilityClass.showToast("chek your network connection......!");
		listViewQuick.setDivider(null);
        listViewQuick.setDividerHeight(0);
		
		listViewQuick.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The profile screen gets the row index and the row object, and onActivityResult
				// matches its reply by request code 3.
				Intent intent=new Intent(getActivity(),ProfileOtherUser.class);
				intent.putExtra("position", position);
				intent.putExtra("profile", quickList.get(position));
				startActivityForResult(intent, QuickRequestCode);
			}
		});
		
	listViewQuick.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Runs when the scroll state changes, not on every scroll step. For example, with
				// totalPages 3, reaching the last row on page 1 requests page 2, and on page 3 the
				// check page < totalPages stops further loads.
				if (listViewQuick.getLastVisiblePosition() == listViewQuick.getAdapter().getCount() - 1 && page < totalPages && shouldLoadMore==true) 
				    {
					// page is advanced before the request is sent; a failed request puts it back in
					// onPostExecute, so the next scroll asks for the same page again.
					page=page+1;
					new ConnectionClassQuickMatches().execute(String.valueOf(page));
					// The flag is cleared after execute returns. onPostExecute runs later on this
					// same thread, so it cannot set the flag back before this line.
					shouldLoadMore=false;
					
				    }
		   }
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == QuickRequestCode) {
			GetSetMatches getSetObj =data.getParcelableExtra("profile");
			// The index is read from the "pos" extra, defaulting to 0, and that row is replaced
			// with the returned profile.
			int position=data.getIntExtra("pos", 0);
			quickList.set(position, getSetObj);
			adapter.notifyDataSetChanged();
		}
	}
	
	
	class ConnectionClassQuickMatches extends AsyncTask<String, String, String>
	{
		String response;
		String status,totalPagesStr;
		// Rows are gathered off the UI thread and put in the list of the view that asked for them
		// in onPostExecute, so the list only changes where its adapter reads it.
		ArrayList<GetSetMatches> list = quickList, rows = new ArrayList<GetSetMatches>();
		/**
		 * Set by any exception in doInBackground. onPostExecute then treats the page as failed
		 * even if status was already read.
		 */
		boolean failed;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) 
		{
			try {
				String userId=UserUtilitySingleTon.getInstance(utilityClass.context.getApplicationContext()).getUserId();
				ArrayList<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("uid", userId));
				// params[0] is the page number as text, passed by both execute calls.
				nameValuePairs.add(new BasicNameValuePair("page", params[0]));
				response=UtilsClass.getPostResponse(nameValuePairs, UtilsClass.quickMatchUrl);
				Log.i(TAG, response);
				
				if(response!=null)
				{
					if(response.equals("error"))
						utilityClass.showToast("there is server problem.....!");
					else
					{
						JSONObject jobj=new JSONObject(response);
						status=jobj.getString("status");
						if(status!=null && status.equals("true"))
						{
							// The total page count comes in the "msg" field. A non-numeric value
							// throws, and the catch marks the page as failed.
							totalPagesStr=jobj.getString("msg");
							totalPages=Integer.parseInt(totalPagesStr);
							JSONArray jarray=jobj.getJSONArray("data");
							for(int i=0;i<jarray.length();i++)
							{
								JSONObject jobj2=jarray.getJSONObject(i);
								GetSetMatches obj=new GetSetMatches();
								obj.setFullName(jobj2.optString("full_name"));
								// user_id is read with getString, so a row without it throws and
								// the page fails. The other fields use optString and default to "".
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
								obj.setPercentage_matched(Utility.getMatchesPercentageOnDemand(jobj2.optString("profile_matched")));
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
								Log.i("@@@@@@","####  "+jobj2.optString("match_percent"));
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
			// "false" does not count as a failure. It shows the no-record toast, keeps page as it
			// is and appends the empty row list.
			if(status!=null && status.equals("false"))
				utilityClass.showToast("no record found");
			// A failed page says so and puts the counter back. Loading is re-enabled even after a
			// failure, so the next scroll to the bottom can request that page again.
			if (failed || status == null) {
				page--;
				utilityClass.showToast("there is server problem.....!");
			} else
				list.addAll(rows);
			shouldLoadMore=true;
			adapter.notifyDataSetChanged();
			
		}
	}
}
