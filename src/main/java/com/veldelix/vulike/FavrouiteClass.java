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

import com.veldelix.adapters.FavrouiteAdapter;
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
 * Fragment showing the user's favourite profiles as a paged list; the list, adapter, page count
 * and load flag are static, so they are shared by every instance and outlive it.
 */
public class FavrouiteClass extends BaseFragment {

	final int FavrouiteRequestCode = 5;
	UtilsClass utilityClass;
	public static FavrouiteAdapter favAdapter;
	public static ArrayList<GetSetMatches> favrouiteList;
	ListView listViewFavrouite;
	int page=1;
	public static int totalRecords;
	public static boolean shouldLoadMore;
	String TAG= "Favrouite class";
	boolean isDialog = true;
	public static RelativeLayout rrBackGround;
	public static RelativeLayout relativeLayoutLoader;
	
	//onAttach
	@Override
		public void onAttach(Activity activity) {
			
			super.onAttach(activity);
			setType("list_view");	
		}
	
	@Override
		public void onActivityCreated(Bundle savedInstanceState) {
	
			super.onActivityCreated(savedInstanceState);
			// The list is recreated on every activity creation, so earlier pages are dropped and
			// loading restarts from page 1.
			favrouiteList = new ArrayList<GetSetMatches>();
			page = 1;
			View view = getDataHolder();			
			// If the holder is not a ListView the field stays null and setAdapter below throws.
			if(view instanceof ListView)
				 listViewFavrouite = (ListView) view;		
			utilityClass = new UtilsClass(getActivity());
			favAdapter = new FavrouiteAdapter(getActivity());
			listViewFavrouite.setAdapter(favAdapter);
			
			if(utilityClass.isConnectingToInternet()){				
				new ConnectionClassFavrouite().execute(String.valueOf(page));	
			}
			else
				utilityClass.showToast("chek your network connection......!");
				
			listViewFavrouite.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
					Intent intent = new Intent(getActivity(), ProfileOtherUser.class);
					intent.putExtra("position", position);
					// The tapped row's model goes to the profile screen; the same position is
					// expected back under "pos" in onActivityResult.
					intent.putExtra("profile", favrouiteList.get(position));
					startActivityForResult(intent, FavrouiteRequestCode);
						
				}				
			});
			
			listViewFavrouite.setOnScrollListener(new AbsListView.OnScrollListener() {	
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {				
					// Fires only when the last adapter row is visible as the scroll state changes,
					// not on every scroll step.
					if(listViewFavrouite.getLastVisiblePosition() == listViewFavrouite.getAdapter().getCount() -1){
						// totalRecords is compared against the number of loaded items, so
						// paging stops once the list holds as many items as the server's "msg"
						// value. shouldLoadMore is cleared until onPostExecute sets it again,
						// which stops a second request while one is running.
						if (favrouiteList.size() < totalRecords && shouldLoadMore) {
							page++;
							new ConnectionClassFavrouite().execute(String.valueOf(page));
							shouldLoadMore = false;
						}
					}				
					
				}				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {				
					
				}
			});
				
		}
	
		//onActivityResult
		@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			
			if(resultCode == Activity.RESULT_OK){
		    if (requestCode == FavrouiteRequestCode) 
		    {	
		    	GetSetMatches getSetObj = data.getParcelableExtra("profile");
		    	int position = data.getIntExtra("pos", 0);
		    	// A profile that came back unfavourited is removed and the count lowered with it,
		    	// so the list size and totalRecords stay in step for the paging check. A missing
		    	// "pos" extra defaults to 0 and removes the first row.
		    	if (getSetObj.getIsUserFavrouited().equals("false")) {
		    		favrouiteList.remove(position);
		    		totalRecords--;
				}
		    	favAdapter.notifyDataSetChanged();
		    }
			}
		
			
	}			
		
		//AsynTask
		class ConnectionClassFavrouite extends AsyncTask<String, String, String>{
			 /**
			  * Fetches one page of favourites; params[0] is the page number as a string.
			  */
			 String response;
			 String status;
			 String totalRecordsStr;
			 // Rows are gathered off the UI thread and put in the list of the view that asked for
			 // them in onPostExecute, so the list only changes where its adapter reads it.
			 ArrayList<GetSetMatches> list = favrouiteList, rows = new ArrayList<GetSetMatches>();
			 boolean failed;
	
				@Override
				protected void onPreExecute() {
					super.onPreExecute();							
				}
				
				@Override
				protected String doInBackground(String... params) {	
					try {			
						
						String userId = UserUtilitySingleTon.getInstance(getActivity()).getUserId();		
						ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						nameValuePairs.add(new BasicNameValuePair("uid",userId));						
						nameValuePairs.add(new BasicNameValuePair("like_type","userfav"));	
						nameValuePairs.add(new BasicNameValuePair("page",params[0]));					
						Log.i("Query@@FavroList", "uid= "+userId+"  like_type= "+"userfav     url="+UtilsClass.favrouiteListUrl);
						// The helper's literal "error" marks a server failure; any other non-null
						// text is parsed as JSON.
						response = UtilsClass.getPostResponse(nameValuePairs,UtilsClass.favrouiteListUrl);
						Log.i(TAG, response);
						if(response!=null){
							if(response.equals("error")){
								// This toast runs on the background thread.
								utilityClass.showToast("there is server problem.....!");
							}
							else{
								JSONObject jobj = new JSONObject(response);
								status = jobj.getString("status");
							
								if (status!= null && status.equals("true")) {
									totalRecordsStr = jobj.getString("msg");
									Log.i("TtlPages@@", totalRecordsStr);
									// A non-numeric "msg" throws here; the page fails below and no
									// rows are added.
									totalRecords = Integer.parseInt(totalRecordsStr);
									JSONArray jarray=jobj.getJSONArray("data");
									for(int i=0;i<jarray.length();i++){                  
										JSONObject jobj2 = jarray.getJSONObject(i);
		        
							            GetSetMatches obj = new GetSetMatches();
							            obj.setFullName(jobj2.optString("full_name"));
							            // user_id uses getString, so a row without it throws and
							            // fails the page. The other fields use optString and become
							            // empty when absent.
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
							failed = true;
						}
				
			      
			      return null;
			}
	
				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					switchView();	
					// The empty-result toast shows only when the server sent status "false"; a
					// failed request leaves status null and shows nothing.
					if (status != null && status.equals("false")) {
						utilityClass.showToastLong("No record is found!");
					}
					// A failed page says so and puts the counter back; pages are appended, never
					// cleared, so each page extends the list.
					if (failed || status == null) {
						page--;
						utilityClass.showToast("there is server problem.....!");
					} else
						list.addAll(rows);
					// Set after every request, even a failed one, so scrolling can try again.
					shouldLoadMore = true;
					favAdapter.notifyDataSetChanged();
		  			
				}	
			}	
		
}
