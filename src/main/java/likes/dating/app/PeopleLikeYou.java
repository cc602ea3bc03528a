/*
 * Lists user profiles fetched page by page from UtilsClass.yourLikeList, with like_type user. When
 * the view is ready it requests page 1 through ConnectionClassLikes, an AsyncTask that posts the
 * user id and page number, parses the JSON reply into GetSetMatches rows off the UI thread, and
 * appends them to likeYouList in onPostExecute. A scroll that stops on the last row requests the
 * next page, but only while fewer rows are loaded than the server's total and no other load is
 * pending; the shared shouldLoadMore flag tracks that. Tapping a row opens that profile.
 */
package likes.dating.app;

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

import com.veldelix.adapters.PeopleLikesYouAdapter;
import com.veldelix.fragment.BaseFragment;
import com.veldelix.utils.UserUtilitySingleTon;
import com.veldelix.utils.Utility;
import com.veldelix.vulike.UtilsClass;

import java.util.ArrayList;

import models.getset.classes.GetSetMatches;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import profile.other.user.ProfileOtherUser;

public class PeopleLikeYou extends BaseFragment {

	ListView listViewLikes;
	final int LikesRequestCode = 8;
	/**
	 * These static fields are shared by every instance of this page; onActivityCreated replaces
	 * the adapter and the list each time a view is built.
	 */
	public static PeopleLikesYouAdapter adapter;
	public static ArrayList<GetSetMatches> likeYouList;
	public static RelativeLayout relativeLayoutLoader, rrBackGround;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Set in onAttach so it is in place before onActivityCreated reads getDataHolder.
		setType("list_view");
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		View view = getDataHolder();
		
		// A holder that is not a ListView leaves listViewLikes null, and setAdapter below then
		// throws.
		if (view instanceof ListView) {
			listViewLikes = (ListView) view;
		}
		
		likeYouList = new ArrayList<GetSetMatches>();
		utilityClass = new UtilsClass(getActivity());
		
		adapter = new PeopleLikesYouAdapter(getActivity());
		listViewLikes.setAdapter(adapter);
		
		if (utilityClass.isConnectingToInternet()) {
			
			new ConnectionClassLikes().execute(String.valueOf(page));
		} else {
			showOnNetworkFailedView();
		}
		
		listViewLikes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				Intent intent = new Intent(getActivity(), ProfileOtherUser.class);
				intent.putExtra("position", position);
				intent.putExtra("profile", likeYouList.get(position));
				startActivity(intent);
			}
		});
		
		listViewLikes.setOnScrollListener(new AbsListView.OnScrollListener() {
		    
		    @Override
		    public void onScrollStateChanged(AbsListView view, int scrollState) {
		    	// Loads again only when the last adapter row is visible, the loaded rows are fewer
		    	// than totalRecords, and no load is pending. For example, with 25 records in pages
		    	// of 10: after page 1 the list holds 10, so page 2 is requested and the flag is
		    	// cleared. Its result sets the flag again, page 3 brings the list to 25, and 25 <
		    	// 25 then stops further requests.
		    	if(listViewLikes.getLastVisiblePosition() == listViewLikes.getAdapter().getCount() -1 && likeYouList.size() < totalRecords && shouldLoadMore) {
		        	page += 1;
		        	
					new ConnectionClassLikes().execute(String.valueOf(page));
					// Cleared at once so that further scroll events cannot start a request for a
					// later page before this one returns.
					shouldLoadMore = false;
		        }
		    }

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
				
			}
		});
	}
	/**
	 * calling webservice
	 */
	class ConnectionClassLikes extends AsyncTask<String, String, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * status holds the server's "status" string, or null when no reply was parsed or parsing
		 * failed; onPostExecute branches on it.
		 */
		String status, response;
		String totalRecordsStr;
		/** The page's rows, read off the UI thread and added to the shared list in onPostExecute. */
		ArrayList<GetSetMatches> rows = new ArrayList<GetSetMatches>();
		
		@Override
		protected String doInBackground(String... params) {

			// Any exception, including JSON or number parsing failures, is swallowed and clears
			// status; onPostExecute still runs, and then no toast appears.
			try {
				String userId = UserUtilitySingleTon.getInstance(getActivity()).getUserId();
								
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("uId", userId));
				nameValuePairs.add(new BasicNameValuePair("like_type", "user"));
				nameValuePairs.add(new BasicNameValuePair("page", params[0]));
				nameValuePairs.add(new BasicNameValuePair(" iLimit", "10"));
				Log.i("Sam@@MyLikesList", "uid= "+userId+"    like_type = user     url="+UtilsClass.yourLikeList+"   / page="+params[0]+" " +
						"iLimit=8   ");
				response = UtilsClass.getPostResponse(nameValuePairs, UtilsClass.yourLikeList);
				
				Log.i(TAG, response);
				
				if (response != null) {
					
					// An "error" reply leaves status null, so onPostExecute treats it as a failed
					// load.
					if (response.equals("error")) {
						utilityClass.showToast("there is server problem.....!");
					} else {
						JSONObject jobj = new JSONObject(response);

						status = jobj.getString("status");

						if (status != null && status.equals("true")) {
							
							totalRecordsStr = jobj.getString("msg");
							
							Log.i("Pages##", totalRecordsStr);
							// totalRecords, the server's total count carried in "msg", is
							// refreshed with every successful page and bounds the scroll loader.
							totalRecords = Integer.parseInt(totalRecordsStr);
							
							JSONArray jarray = jobj.getJSONArray("data");

							for (int i = 0; i < jarray.length(); i++) {
								
								JSONObject jobj2 = jarray.getJSONObject(i);
								
								GetSetMatches obj = new GetSetMatches();
								
								// optString yields an empty string for an absent key, so among
								// these fields only user_id can abort the page.
								obj.setFullName(jobj2.optString("full_name"));
								// getString throws if user_id is absent, and the catch then
								// drops the whole page.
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
							}
						}
					}
				}
			} catch (Exception e) {
				rows.clear();
				status = null;
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			switchView();
			
			// Only a null status counts as a failed load; a "false" status shows the toast and
			// leaves page as it is. For example, a failed page 3 sets page back to 2, so the next
			// scroll asks for 3 again; page 1 is never lowered.
			if ("false".equals(status)) {
				utilityClass.showToastLong("No record is found!");
			}
			// Re-enabled after every result, including failures; a page that did not load is
			// taken back, so the next scroll asks for it again.
			if (page > 1 && status == null)
				page--;
			shouldLoadMore = true;
			// After a failure rows is empty, so the list stays unchanged.
			likeYouList.addAll(rows);
			adapter.notifyDataSetChanged();
			
		}
	}
	UtilsClass utilityClass;
	int totalRecords;
	int page = 1;
	boolean isDialog = true;
	String TAG = "Like list class";
	public static boolean shouldLoadMore;
}
