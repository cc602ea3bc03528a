/*
 * Searches users by name as the user types and shows the matches in a paged list. Each edit is
 * held back 800 ms through mHandler; then getResult cancels the stored search and starts
 * ConnectionClassSearch at page 1. Scrolling to the last row asks for the next page with the same
 * query while fewer rows are loaded than the server's total. The task posts uid, page and name,
 * parses the JSON reply into GetSetMatches rows off the UI thread, and merges them into the static
 * searchList in onPostExecute. Tapping a row opens ProfileOtherUser, and the returned profile
 * replaces a row.
 */
package com.veldelix.vulike;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.veldelix.adapters.SearchAdapter;
import com.veldelix.utils.UserUtilitySingleTon;
import com.veldelix.utils.Utility;

import java.util.ArrayList;

import models.getset.classes.GetSetMatches;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import profile.other.user.ProfileOtherUser;

public class FindUserActivity extends Activity {

	EditText etSearch;
	ListView listViewSearch;
	UtilsClass utilityClass;
	/**
	 * Static, so it outlives this activity instance; onCreate replaces it, and both the back
	 * button and onBackPressed clear it before finishing.
	 */
	public static ArrayList<GetSetMatches> searchList;
	SearchAdapter searchAdapter;
	RelativeLayout rrSearch;
	/**
	 * Starts false, so scrolling requests no page until a task has finished and onPostExecute sets
	 * it true.
	 */
	private boolean shouldLoadMore;
	RelativeLayout relativeLayoutLoader;
	RelativeLayout relativeLayoutLoaderFullScreen;
	/**
	 * Holds only the latest typed search so cancelAsynTask can stop it; scroll-triggered page
	 * requests are never stored here.
	 */
	private AsyncTask<String,String,String> mSearchTask;
	int page=1;
	/**
	 * Total match count parsed from the server's "msg" field in the background task and read by
	 * the scroll listener to stop paging.
	 */
	int totalRecords;
	String name;
	String TAG= "Find user List";
	boolean isDialog = true;
	RelativeLayout rrBack;
	final int UPDATE_PROFILE = 12;
	private ProgressBar mProgressBar;
	/**
	 * Created on the main thread, so the delayed searches posted to it run there and may start
	 * AsyncTasks.
	 */
	private Handler mHandler = null;
	
	//OnCreated method
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.find_user);
		
		mHandler = new Handler();
		// Must run before the adapter is set, since listViewSearch is only found here.
		initializeView();
		searchList = new ArrayList<GetSetMatches>();
		utilityClass = new UtilsClass(this);
		searchAdapter = new SearchAdapter(this,"hello");
		listViewSearch.setAdapter(searchAdapter);
		
		listViewSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				
				Intent intent = new Intent(FindUserActivity.this , ProfileOtherUser.class);
				intent.putExtra("position", position);
				// The row index travels with the profile so onActivityResult can put the returned
				// profile back in place.
				intent.putExtra("profile",searchList.get(position));
				startActivityForResult(intent,UPDATE_PROFILE);		
			}
		});
		
		listViewSearch.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {				
				// Runs on every scroll state change, including when scrolling stops, once the last
				// row is visible; e.g. with 20 of 45 rows loaded and shouldLoadMore true, page
				// goes from 1 to 2.
				if(listViewSearch.getLastVisiblePosition() == listViewSearch.getAdapter().getCount() -1){
					Log.i("One@@",searchList.size()+"    "+totalRecords );
					// As in the favourites list, item count is compared to the server's "msg"
					// value. This call carries the query in name, set by getResult. The task is
					// not stored in mSearchTask, so a new keystroke search does not cancel it.
					if (searchList.size() < totalRecords && shouldLoadMore) {
						page++;
						String pge = String.valueOf(page);
						Log.i("One@@",""+pge );
						new ConnectionClassSearch().execute(pge,name);
						shouldLoadMore = false;
	
					}
				}	
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				
			}
		});
		
		// Every edit to the search field goes through MyTextWatcher, which waits before searching.
		etSearch.addTextChangedListener(new MyTextWatcher());
		
	}
	
	/*
	 * This method will call an asynchronous task
	 * every time after enter some data in EditText
	 */
	protected void getResult(String query) {
		
		// A cancelled task gets onCancelled instead of onPostExecute, so rows from an older query
		// never reach the list after newer ones.
		cancelAsynTask();
		// Typing always restarts at page "1", and later scroll requests page on from there.
		name = query;
		page = 1;
		// The returned task is kept so the next keystroke can cancel it.
		mSearchTask = new ConnectionClassSearch().execute("1",query);	
	}
	
	/*
	 * This method cancels already executed task
	 */
	private void cancelAsynTask()
	{
		// Skips when nothing is stored or the stored task is already cancelled; cancel(true) also
		// interrupts the worker thread if the request is under way.
		if(mSearchTask!=null && !mSearchTask.isCancelled())
			mSearchTask.cancel(true);
	}
	
	/*
	 * This method initializes views
	 * and set corresponding click listeners
	 */
	private void initializeView() 
	{
		rrBack =(RelativeLayout)findViewById(R.id.back_button);
		mProgressBar = (ProgressBar) findViewById(R.id.mProgressBar);
		etSearch=(EditText)findViewById(R.id.etSearch);
		listViewSearch = (ListView)findViewById(R.id.listViewSearch);
		relativeLayoutLoader= (RelativeLayout)findViewById(R.id.relativeLayoutLoader);
		relativeLayoutLoaderFullScreen =(RelativeLayout) findViewById(R.id.relativeLayoutLoaderFullScreen);
		rrBack.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				// Leaving through this button empties the shared results just as onBackPressed
				// does.
				searchList.clear();
				finish();				
			}
		});
	}
	
	/*
	 * Update data after visiting profile page
	 * In case of addition in favorite, like and dislike
	 * 
	 * (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode == Activity.RESULT_OK){
	        if(requestCode == UPDATE_PROFILE){
	        	// The updated profile replaces its row in place, so like, favourite and rating
	        	// changes show without reloading; getIntExtra yields 0 when "pos" is absent.
	        	GetSetMatches getSetObj = data.getParcelableExtra("profile");
		    	int position = data.getIntExtra("pos", 0);
		    	searchList.set(position, getSetObj);
		    	searchAdapter.notifyDataSetChanged();
	        }
		    
		}
	}
	
	/*
	 * This Asynchronous task performs operations in background
	 * like fetching data and sending result to UI Thread
	 */
	class ConnectionClassSearch extends AsyncTask<String, String, String>{

		 	String response;
			String status;
			String totalRecordsStr;
			// Rows are gathered off the UI thread and put in the list of the screen that asked
			// for them in onPostExecute, so the list only changes where its adapter reads it.
			ArrayList<GetSetMatches> list = searchList, rows = new ArrayList<GetSetMatches>();
			/**
			 * Set in the background when page 1 arrives while rows are already shown, and acted on
			 * in onPostExecute so the list is only changed on the UI thread.
			 */
			boolean clear;
		
			@Override
			protected void onCancelled() {
				super.onCancelled();
				// Clearing the reference lets cancelAsynTask skip a task that has already been
				// cancelled; a newer search may already be stored there, and stays cancellable.
				if (mSearchTask == this)
					mSearchTask = null;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Hides the list behind the progress bar until onPostExecute restores it.
				showProgress(true);
			}
			
			@Override
			protected String doInBackground(String... params) {
					
				try {
					String userId = UserUtilitySingleTon.getInstance(getApplicationContext()).getUserId();
					
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("uid",userId));						
					nameValuePairs.add(new BasicNameValuePair("page",params[0]));					
					nameValuePairs.add(new BasicNameValuePair("name",params[1]));					
					Log.i("FindUser@@", "uid="+userId+"  //page="+params[0]+"    name="+params[1]+"   url="+UtilsClass.searchUrl);
					response = UtilsClass.getPostResponse(nameValuePairs,UtilsClass.searchUrl);
					Log.i(TAG,"Response : "+ response);
					if(response!=null){
						if(response.equals("error"))
							utilityClass.showToast("there is server problem.....!");
						
						else{
							JSONObject jobj = new JSONObject(response);
							// getString throws when "status" is missing; the exception leaves
							// status null, so onPostExecute shows the no-users toast and empties
							// the list. A null response leaves status null too.
							status = jobj.getString("status");							
							
							if (status != null && status.equals("true")) {
								totalRecordsStr = jobj.getString("msg");
								// A non-numeric "msg" throws here after status is already "true",
								// so onPostExecute adds nothing and the shown rows stay.
								totalRecords = Integer.parseInt(totalRecordsStr);
								Log.i(TAG, status+"//"+totalRecordsStr);
								
								JSONArray jarray=jobj.getJSONArray("data");
								
								//To clear previous results when a new search's first page comes
								if (searchList!=null && searchList.size()>0 && params[0].equals("1")) {
									
									Log.i(TAG, "List has been cleared ");
									clear = true;
								}
								
								Log.i(TAG, "JSonArrayLength = "+jarray.length());
								for(int i=0;i<jarray.length();i++){                  
							         JSONObject jobj2 = jarray.getJSONObject(i);
			         
							         GetSetMatches obj = new GetSetMatches();
							         obj.setFullName(jobj2.optString("full_name"));
							         // A row without user_id throws and ends the loop; rows parsed
							         // before it are still added in onPostExecute, since status is
							         // already "true".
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
						e.printStackTrace();
					}
			
			          
			          // The result travels through the task's fields, not the return value.
			          return null;
				}
	
				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					showProgress(false);
					// Paging is re-enabled on both branches, so a later scroll can still ask for
					// more.
					shouldLoadMore = true;
					// Any status that was set and is not "false" counts as success, and clear
					// drops the previous search's rows before the new page is appended.
					if(status!=null && !status.equals("false")){
						if (clear)
							list.clear();
						list.addAll(rows);
						Log.i(TAG, "SearchList Size " + searchList.size());
						searchAdapter.notifyDataSetChanged();
					}
					else{
						utilityClass.showToast("No users are found!");
						// A "false" status or a failed request empties the list, so no results
						// from an earlier query stay on screen.
						list.clear();
						searchAdapter.notifyDataSetChanged();
					}
				}	
			}
	
	class MyTextWatcher implements TextWatcher{


		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			
		}
		@Override
		public void afterTextChanged(final Editable s) 
		{
			// Empty text only logs; a search already queued still checks the text before running.
			if(TextUtils.isEmpty(s.toString()))
			{
				Log.i(TAG, "Empty string !");
			}
			else if(!TextUtils.isEmpty(s.toString()))
			{
				Log.i(TAG, "Not Empty string !");
				if(mHandler!=null)
					mHandler.removeCallbacksAndMessages(null);
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						Log.i(TAG, "handler called!, text = "+s);
						// s is the live Editable, so this reads the text as it is when the delay
						// ends, and an emptied field starts no search.
						if(!TextUtils.isEmpty(s.toString()))
							getResult(s.toString());
					}
					
				}, 800);
			}
		}
	}
	
	/*Will be called when back button will be pressed*/
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// The shared results are emptied on this exit path too.
		searchList.clear();
		finish();
	}

	@SuppressLint("NewApi")
	protected void showProgress(final boolean showProgress) 
	{
		// System medium animation duration in milliseconds, used for both fades.
		int mConfigTime = getResources().getInteger(android.R.integer.config_mediumAnimTime);
		
		// setAlpha and animate need API 11, so older devices only swap visibility.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
		{
			mProgressBar.setVisibility(showProgress? View.VISIBLE : View.INVISIBLE);			
			// Each view starts at the opposite of its target alpha and animates toward it, so the
			// progress bar and list cross-fade over mConfigTime.
			mProgressBar.setAlpha(showProgress? 0 : 1);						
			
			listViewSearch.setVisibility(showProgress?View.INVISIBLE:View.VISIBLE);
			listViewSearch.setAlpha(showProgress? 1 : 0);
			 
			mProgressBar.animate()
	        					.alpha(showProgress? 1 : 0)
	        					.setDuration(mConfigTime);	 
			
			listViewSearch.animate()
        					.alpha(showProgress? 0 : 1)
        					.setDuration(mConfigTime);
	 					
		} 
		else{			
			mProgressBar.setVisibility(showProgress? View.VISIBLE : View.INVISIBLE);
			listViewSearch.setVisibility(showProgress?View.INVISIBLE:View.VISIBLE);			
		}
	}
}
