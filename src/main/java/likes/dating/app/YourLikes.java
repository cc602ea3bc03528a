/*
 * Lists user profiles fetched page by page from UtilsClass.likeListUrl, and drops a row when its
 * profile screen reports it unliked. The first page is requested when the view is ready. Later
 * pages are requested when a scroll stops on the last row while the rows are fewer than the
 * server's total and shouldLoadMore shows no load pending. Each reply is parsed off the UI thread
 * into GetSetMatches rows, which are appended in onPostExecute. Tapping a row starts the profile
 * for a result through the parent fragment, which hands the result back to onActivityResult.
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

import com.veldelix.adapters.LikesAdapter;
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

public class YourLikes extends BaseFragment {

	ListView listViewLikes;
	final int LikesRequestCode = 8;
	/**
	 * These static fields are shared by every instance of this page; onActivityCreated replaces
	 * the adapter and the list each time a view is built.
	 */
	public static LikesAdapter adapter;
	public static ArrayList<GetSetMatches> likeList;
	public static RelativeLayout relativeLayoutLoader, rrBackGround;
	/**
	 * Holds only the latest scroll-triggered load, so that onDestroyView can cancel it; the
	 * first-page request is not stored here.
	 */
	private AsyncTask<String, String, String> mBgTask;
	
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
			listViewLikes = (ListView) view;
		}
		
		likeList = new ArrayList<GetSetMatches>();
		utilityClass = new UtilsClass(getActivity());
		
		// initialize the adapter
		adapter = new LikesAdapter(getActivity());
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
				intent.putExtra("profile", likeList.get(position));
				
				// Started for a result so that an unlike made on the profile screen can remove the
				// row here; the Likes screen holding this page starts it and hands the result back.
				getParentFragment().startActivityForResult(intent, LikesRequestCode);
			}
		});
		
		listViewLikes.setOnScrollListener(new AbsListView.OnScrollListener() {
		    
		    @Override
		    public void onScrollStateChanged(AbsListView view, int scrollState) {
		    	if(listViewLikes.getLastVisiblePosition() == listViewLikes.getAdapter().getCount() -1) {
					Log.i("page@@="+page, "ttl pages="+totalRecords);
		    		// For example, with totalRecords 25 and 20 rows loaded, page 2 becomes 3 and
		    		// shouldLoadMore stays cleared until that page returns. Once 25 rows are in,
		    		// 25 < 25 fails and scrolling stops requesting.
		    		if(likeList.size() < totalRecords && shouldLoadMore) {
		    			
			        	page += 1;
						mBgTask = new ConnectionClassLikes().execute(String.valueOf(page));
						shouldLoadMore = false;
			        }
				}
		    }

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
				
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == Activity.RESULT_OK && requestCode == LikesRequestCode) {
			
			// Requires data carrying a "profile" parcelable; the row to drop comes from the "pos"
			// extra, which defaults to 0 when absent.
			GetSetMatches getSetObj = data.getParcelableExtra("profile");
			int position = data.getIntExtra("pos", 0);
			
			if (getSetObj.getIsUserLiked().equals("false")) {
				// The count is decremented together with the removal so that size < totalRecords
				// still compares loaded rows against the remaining total.
				totalRecords--;
				// Removal is by index, so it assumes the list has not changed since the profile
				// was opened. For example, 20 rows against 25 records become 19 and 24.
				likeList.remove(position);
			}
			// Runs for any matching OK result, so a profile that is still liked also refreshes the
			// rows.
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// cancel(true) interrupts the background thread. A cancelled task runs onCancelled instead
		// of onPostExecute, so that task does not set shouldLoadMore back to true.
		if (mBgTask != null && !mBgTask.isCancelled()) {
			mBgTask.cancel(true);
		}
	}
	
	/**
	 * calling webservice
	 */
	class ConnectionClassLikes extends AsyncTask<String, String, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		String status, response;
		String totalRecordsStr;
		/** The page's rows, read off the UI thread and added to the shared list in onPostExecute. */
		ArrayList<GetSetMatches> rows = new ArrayList<GetSetMatches>();
		
		@Override
		protected void onCancelled() {

			super.onCancelled();
			// Cleared so that onDestroyView has no stopped task to cancel.
			mBgTask = null;
		}
		
		@Override
		protected String doInBackground(String... params) {
			try {
				String userId = UserUtilitySingleTon.getInstance(getActivity()).getUserId();
								
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("uid", userId));
				nameValuePairs.add(new BasicNameValuePair("like_type", "user"));
				nameValuePairs.add(new BasicNameValuePair("page", params[0]));
				Log.i("Query@@LikeList", "uid= "+userId+"    like_type = user     url="+UtilsClass.likeListUrl);
				// An "error" reply leaves status null, so onPostExecute treats it like a failed
				// load and takes page back.
				response = UtilsClass.getPostResponse(nameValuePairs, UtilsClass.likeListUrl);
				Log.i(TAG, response);
				
				if (response != null) {
					if (response.equals("error")) {
						utilityClass.showToast("there is server problem.....!");
					} else {
						JSONObject jobj = new JSONObject(response);

						// getString throws if "status" is absent, and the catch then drops the
						// page.
						status = jobj.getString("status");

						if (status != null && status.equals("true")) {
							
							totalRecordsStr = jobj.getString("msg");
							Log.i("Pages##", totalRecordsStr);
							// parseInt throws on a non-numeric "msg"; that drops the whole page,
							// and totalRecords keeps its previous value.
							totalRecords = Integer.parseInt(totalRecordsStr);
							
							JSONArray jarray = jobj.getJSONArray("data");

							for (int i = 0; i < jarray.length(); i++) {
								
								JSONObject jobj2 = jarray.getJSONObject(i);
								
								GetSetMatches obj = new GetSetMatches();
								
								obj.setFullName(jobj2.optString("full_name"));
								// The optString fields fall back to an empty string, but a missing
								// user_id throws here and drops the whole page.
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
			
			// Only a null status takes page back; "false" shows the toast and leaves page as it
			// is. For example, a failed page 4 sets page to 3, so the next request asks for 4
			// again; page 1 is never lowered.
			if ("false".equals(status)) {
				utilityClass.showToastLong("No record is found!");
			}
			// Re-enabled after every completed request, including failed ones, so the next scroll
			// to the end can request again; a page that did not load is taken back and asked for
			// again.
			if (page > 1 && status == null)
				page--;
			shouldLoadMore = true;
			// After a failure rows is empty, so the list stays unchanged.
			likeList.addAll(rows);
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
