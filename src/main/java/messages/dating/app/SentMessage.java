/*
 * Shows the user's sent messages as a list that loads more pages as it scrolls, and opens a dialog
 * for a tapped row to reply or view that user's profile. Three AsyncTasks share the static
 * sentMessage list, the page and totalPages counters and the shouldLoadMore flag. Each task clears
 * the flag before it runs and sets it again when it finishes, so scrolling starts no new page load
 * while a task is running. isDialog chooses the full-background loader for the first load and the
 * small loader for later ones.
 */
package messages.dating.app;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldelix.adapters.SentMessageAdapter;
import com.veldelix.utils.UserUtilitySingleTon;
import com.veldelix.vulike.MainActivity;
import com.veldelix.vulike.R;
import com.veldelix.vulike.UtilsClass;
import com.lazyloading.ImageLoader;

import java.util.ArrayList;

import models.getset.classes.GetSetMatches;
import models.getset.classes.GetSetMessages;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import profile.other.user.ProfileOtherUser;

public class SentMessage extends Fragment {

	ListView listView;
	RelativeLayout relativeLayoutLoader,rrBackGround;
	UtilsClass utilityClass;
	SentMessageAdapter adapter;
	ImageLoader imageLoader;
	/**
	 * Replaced by a new empty list in onActivityCreated. Row positions from list clicks index into
	 * it, and the send and profile tasks read it at those positions.
	 */
	public static ArrayList<GetSetMessages> sentMessage;
	/**
	 * Starts false, so no scroll load can begin until the first page task sets it true in
	 * onPostExecute.
	 */
	boolean shouldLoadMore;
	String userId;
	final int UPDATE_PROFILE = 1;
	/**
	 * The page most recently asked for. The first request sends "" rather than 1. With totalPages
	 * 3, scrolling loads page 2, then page 3, and then stops because 3 < 3 is false.
	 */
	int page = 1;
	/**
	 * Stays 0 until a response parses, which keeps the scroll condition false until then.
	 */
	int totalPages;
	/**
	 * True only until the first page task finishes.
	 */
	boolean isDialog = true;
	String TAG = "Sent message";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{

		// Only the views are looked up here. The data, adapter and listeners are set up in
		// onActivityCreated, which runs after this.
		View view=inflater.inflate(R.layout.sent_messages, null);
		listView = (ListView)view.findViewById(R.id.listViewSentMessages);
		relativeLayoutLoader = (RelativeLayout)view.findViewById(R.id.relativeLayoutLoader);
		rrBackGround = (RelativeLayout)view.findViewById(R.id.rrBackGround);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The list is made new each time, so rows from an earlier instance are gone before the
		// first page is added.
		sentMessage = new ArrayList<GetSetMessages>();
		userId = UserUtilitySingleTon.getInstance(getActivity()).getUserId();
		imageLoader = new ImageLoader(getActivity());
		utilityClass = new UtilsClass(getActivity());
		adapter = new SentMessageAdapter(getActivity());
		listView.setAdapter(adapter);
		if (utilityClass.isConnectingToInternet()) 
		{
			// The first page is asked for with an empty page value. Scroll loads send the page
			// number.
			new ConnectionClassSentMessage().execute("");	
		}
		else 
		{
			utilityClass.showToast("check network connection...!");
		}
		
			listView.setOnScrollListener(new AbsListView.OnScrollListener() 
			{

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) 
				{
					// This runs only when the scroll state changes, so reaching the end takes a
					// scroll gesture. onScroll does nothing.
					Log.i("@@@@", totalPages+"");
					// load the next page once the last row is visible
					if (listView.getLastVisiblePosition() == (listView.getAdapter().getCount() - 1) && page < totalPages && shouldLoadMore == true) 
					{
						// Advance the page before sending, so the first scroll request sends "2";
						// a page that fails to load is taken back in onPostExecute.
						page = page + 1;
						new ConnectionClassSentMessage().execute(String.valueOf(page));
						// Clearing the flag here stops repeat requests before the task's
						// onPreExecute runs.
						shouldLoadMore = false;
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {

				}
			});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The clicked position is passed on as a string, and the tasks parse it back to
				// index sentMessage.
				showCustomDialogMessage(position);
			}
		});
	
	}
	/**
	 * Builds the dialog for the row at position. View-profile always dismisses the dialog. Send
	 * dismisses it only when the text is not empty, so an empty message leaves the dialog open.
	 */
	protected void showCustomDialogMessage(final int position)
	{
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog_message_new);

		LinearLayout llCustomDialogMessage = (LinearLayout)dialog.findViewById(R.id.llCustomDialogMessage);
		ImageView imgSendMessage = (ImageView)dialog.findViewById(R.id.imgSendMessage);
		final EditText etMessage = (EditText)dialog.findViewById(R.id.etMessage);
		TextView tvDialogName = (TextView)dialog.findViewById(R.id.tvDialogName);
		ImageView ivViewProfile = (ImageView)dialog.findViewById(R.id.ivViewProfile);
		ivViewProfile.setScaleType(ImageView.ScaleType.FIT_XY);
		Button btnViewProfile = (Button)dialog.findViewById(R.id.btnViewProfile);
		// The "%s" in the stored image path becomes "_200", and the base URL goes in front. For
		// example, "abc%s.jpg" becomes imageBaseurl + "abc_200.jpg".
		imageLoader .DisplayImage(UtilsClass.imageBaseurl+(sentMessage.get(position).getUserImage().replace("%s", "_200")),
				ivViewProfile, 150, "Fam");
		tvDialogName.setText(sentMessage.get(position).getName());
		LinearLayout.LayoutParams layoutParam;
		// The width comes from MainActivity.percentagOfScreen(90), the height wraps the content,
		// and the margins are 10 pixels on every side.
		layoutParam = new LinearLayout.LayoutParams(MainActivity.percentagOfScreen(90), LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParam.setMargins(10, 10, 10, 10);
		llCustomDialogMessage.setLayoutParams(layoutParam);
		btnViewProfile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				if (utilityClass.isConnectingToInternet()) 
				{
					new ConnectionClassViewSingleProfile().execute(String.valueOf(position));
				}
				else
				{
					utilityClass.showToast("check network connection...!!");
				}
				dialog.dismiss();
			}
		});
		imgSendMessage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// This counts characters, so text made only of spaces still gets sent.
				if (etMessage.length()<=0) 
				{
					utilityClass.showToast("please write some message");
				}
				else
				{
					if (utilityClass.isConnectingToInternet()) 
					{
						// The task takes the text first and the row position second.
						new ConnectionClassForMessage().execute(etMessage.getText().toString(),String.valueOf(position));
					}
					else
					{
						utilityClass.showToast("check network connection...!!");
					}
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}
	/**
	 * Loads one page. params[0] is the page value. The parsed rows stay in this task until
	 * onPostExecute.
	 */
	class ConnectionClassSentMessage extends AsyncTask<String, String, String>
	{
		String status, response, totalPagesStr;
		/** The page's rows, read off the UI thread and added to the shared list in onPostExecute. */
		ArrayList<GetSetMessages> rows = new ArrayList<GetSetMessages>();
		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			shouldLoadMore = false;
			if (isDialog) {
				rrBackGround.setVisibility(View.VISIBLE);
			} else {
				relativeLayoutLoader.setVisibility(View.VISIBLE);
			}
			
		}
		@Override
		protected String doInBackground(String... params) {
			try
			{
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("uid", userId));
				nameValuePairs.add(new BasicNameValuePair("page", params[0]));
				nameValuePairs.add(new BasicNameValuePair("sent", "sent"));
				
				// Posts uid, page and sent="sent". A response of the literal "error" means the
				// server failed. That case, like a null response, leaves status null, so the page
				// is taken back.
				response = UtilsClass.getPostResponse(nameValuePairs, UtilsClass.messagesList);
				Log.i(TAG, response);
				if (response!=null) 
				{
					if(response.equals("error"))
					{
						utilityClass.showToast("there is server problem.....!");
					}
					else
					{
						JSONObject jobj = new JSONObject(response);
						status = jobj.getString("status");
						// Any other status adds no rows. Because status is then non-null, the page
						// is not taken back in onPostExecute.
						if (status != null && status.equals("true")) {

							totalPagesStr = jobj.getString("msg");
							// The "msg" field holds the count that the scroll listener compares
							// with page. If it does not parse, the catch below drops the rows from
							// this response and counts the page as not loaded.
							totalPages = Integer.parseInt(totalPagesStr);
							JSONArray jarray = jobj.getJSONArray("data");
							for (int i = 0; i < jarray.length(); i++) 
							{
								JSONObject jobj2 = jarray.getJSONObject(i);
								GetSetMessages obj = new GetSetMessages();
								// getString throws when full_name, mail_id or user_image is
								// missing, which drops the whole page through the catch. optString
								// gives "" for the other fields when they are absent.
								obj.setName(jobj2.getString("full_name"));
								obj.setMailId(jobj2.getString("mail_id"));
								obj.setUserImage(jobj2.getString("user_image"));
								obj.setMessage(jobj2.optString("preview"));
								obj.setOwnerId(jobj2.optString("owner_user_id"));
								obj.setViewerId(jobj2.optString("viewer_user_id"));
								obj.setTimeStamp(jobj2.optString("time_stamp"));
								rows.add(obj);
							}
						}
					
					}
				}
			}
			catch (Exception e) {
				// Rows parsed before the failure are dropped, and the null status marks the page
				// as not loaded.
				rows.clear();
				status = null;
			}	
			return null;	
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The first finish hides the full-background loader and turns isDialog off, so later
			// loads use the small loader.
			if (isDialog) 
			{
				rrBackGround.setVisibility(View.INVISIBLE);
				isDialog = false;
			}
			else {
				relativeLayoutLoader.setVisibility(View.INVISIBLE);
			}
			// The list and its adapter change together here on the UI thread.
			sentMessage.addAll(rows);
			adapter.notifyDataSetChanged();
			// A page that did not load is asked for again on the next scroll.
			if (page > 1 && status == null)
				page--;
			shouldLoadMore = true;
		}
	}


	/**
	 * Sends a reply. urls[0] is the text and urls[1] is the row position. doInBackground returns
	 * the position, which onPostExecute uses to copy that row's details.
	 */
	public class ConnectionClassForMessage extends AsyncTask<String, String, String> 
	{
		String status = null, message = null, sentText = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			shouldLoadMore = false;
			relativeLayoutLoader.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... urls) {

			sentText = urls[0];
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("uid", userId));
			// The recipient is the viewer id of the selected row.
			nameValuePairs.add(new BasicNameValuePair("val[to]",sentMessage.get(Integer.parseInt(urls[1])).getViewerId()));
			nameValuePairs.add(new BasicNameValuePair("val[message]", urls[0]));

			Log.i("other@@sent", sentMessage.get(Integer.parseInt(urls[1])).getViewerId());

			String response = UtilsClass.getPostResponse(nameValuePairs, UtilsClass.messageurl);
			Log.i("response", response+"");
			try {
				JSONObject jobj = new JSONObject(response);
				status = jobj.getString("status");
				message = jobj.getString("msg");
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("log_tag", "Error in http connection " + e.toString());
			}
			return urls[1];
		}

		@Override
		protected void onPostExecute(String result) {

			if (status != null && status.equals("true")) 
			{
				int position = Integer.parseInt(result);
				utilityClass.showToast("message sent succesfully");
				GetSetMessages obj = new GetSetMessages();
				obj.setName(sentMessage.get(position).getName());
				obj.setUserImage(sentMessage.get(position).getUserImage());
				obj.setMessage(sentText);
				obj.setOwnerId(sentMessage.get(position).getOwnerId());
				obj.setViewerId(sentMessage.get(position).getViewerId());
				// The new row copies the other user's details from the selected row; its message is
				// the text just sent and its time stamp is the current time.
				obj.setTimeStamp(UtilsClass.getCurrentTimeStamp());
				// Inserting at index 0 moves every existing row down by one, so later clicks see
				// the new row first.
				sentMessage.add(0,obj);
				adapter.notifyDataSetChanged();				
			}
			else 
			{
				utilityClass.showToast("message not delivered....!!");
			}
			relativeLayoutLoader.setVisibility(View.INVISIBLE);
			shouldLoadMore = true;
		}
	}
	/**
	 * Fetches the profile of the selected row's viewer id. On success it opens ProfileOtherUser
	 * with the parsed profile and messageCode "msg". No loader is shown while it runs.
	 */
	public class ConnectionClassViewSingleProfile extends AsyncTask<String, String, String> 
	{
		String status = null, message = null;
		GetSetMatches obj;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			shouldLoadMore = false;
		}

		@Override
		protected String doInBackground(String... urls) {

			obj = new GetSetMatches();
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("uid", userId));
			nameValuePairs.add(new BasicNameValuePair("sUId",sentMessage.get(Integer.parseInt(urls[0])).getViewerId()));
			Log.i(userId, sentMessage.get(Integer.parseInt(urls[0])).getViewerId());
			String response = UtilsClass.getPostResponse(nameValuePairs, UtilsClass.Browsing);
			Log.i("response", response+"");
			try {

				JSONObject jobj = new JSONObject(response);
				status = jobj.getString("status");
				message = jobj.getString("msg");

				// The fields are read only when status is "true". Otherwise obj stays empty and no
				// screen opens.
				if (response != null && status != null && status.equals("true")) 
				{
					JSONArray jarray = jobj.getJSONArray("data");
						// Only the first element of "data" is read.
						JSONObject jobj2 = jarray.getJSONObject(0);
						Log.i("name@@", jobj2.getString("full_name"));
						obj.setFullName(jobj2.getString("full_name"));
						obj.setUserId(jobj2.getString("user_id"));
						obj.setUserImage(jobj2.getString("user_image"));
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
						obj.setPercentage_matched(jobj2.optString("profile_matched"));
						obj.setCountry(jobj2.optString("country_iso"));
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

			if (status != null && status.equals("true")) 
			{
				Intent i = new Intent(getActivity(), ProfileOtherUser.class);
				i.putExtra("profile", obj);
				i.putExtra("messageCode", "msg");
				startActivity(i);
			}
			// The flag is set again whether or not the profile loaded, so scroll loading resumes
			// either way.
			shouldLoadMore = true;
		}
	}
}
