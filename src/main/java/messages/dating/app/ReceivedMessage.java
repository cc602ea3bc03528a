/*
 * Lists the messages the current user has received, fetched from the server page by page, and lets
 * the user open a sender's profile or reply from a dialog. onActivityCreated starts an empty list
 * and loads the first page, and the scroll listener then asks for later pages while page is below
 * the server's totalPages. Three AsyncTask classes post form pairs through
 * UtilsClass.getPostResponse, parse the JSON off the UI thread and touch views in onPostExecute.
 * They share the static receiveMessage list, which the dialog and the profile and send tasks index
 * by list position. They also share the shouldLoadMore flag, which each task clears when it starts
 * and sets again when it finishes, pausing scroll loads in between.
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

import com.veldelix.adapters.ReceivedMessagesAdapter;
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

public class ReceivedMessage extends Fragment

{

	ListView listView;
	/**
	 * Rows from every loaded page in arrival order; static, so it is shared by all instances, and
	 * onActivityCreated replaces it with an empty list each time it runs.
	 */
	public static ArrayList<GetSetMessages> receiveMessage;
	ReceivedMessagesAdapter adapter;
	UtilsClass utilityClass;
	ImageLoader imageLoader;
	final int UPDATE_PROFILE=1;
	RelativeLayout relativeLayoutLoader;
	/**
	 * Loader used only for the first page load; later loads and message sending use
	 * relativeLayoutLoader instead.
	 */
	RelativeLayout rrBackGround;
	/**
	 * Last page asked for; it stays 1 during the first load, which sends an empty page value
	 * rather than "1".
	 */
	int page=1;
	/**
	 * Gate for scroll loading: false until the first load finishes, and cleared by each task's
	 * onPreExecute until its onPostExecute.
	 */
	boolean shouldLoadMore;
	String userId;
	/**
	 * Page count read from the server's msg field; 0 until a page loads, which keeps the scroll
	 * check page<totalPages false.
	 */
	int totalPages;
	/**
	 * True until the first page load ends; it picks which loader view the load task shows and
	 * hides.
	 */
	boolean isDialog=true;
	
	String TAG="Received message";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		
		View view=inflater.inflate(R.layout.received_message, null);
		
		listView=(ListView)view.findViewById(R.id.listViewReceivedMessages);
		relativeLayoutLoader=(RelativeLayout)view.findViewById(R.id.relativeLayoutLoader);
		
		rrBackGround=(RelativeLayout)view.findViewById(R.id.rrBackGround);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		
		super.onActivityCreated(savedInstanceState);
		
		// A new list on each call, so rows from an earlier view of this fragment are dropped
		// before the first page is fetched again.
		receiveMessage = new ArrayList<GetSetMessages>();
		utilityClass=new UtilsClass(getActivity());
		imageLoader=new ImageLoader(getActivity());
		adapter=new ReceivedMessagesAdapter(getActivity());
		listView.setAdapter(adapter);
		// Kept for the profile task; the load and send tasks read the user id from the singleton
		// again.
		userId = UserUtilitySingleTon.getInstance(getActivity()).getUserId();
		
		if(utilityClass.isConnectingToInternet())
		{
			// The empty page value marks the first request; page stays 1, so the first scroll load
			// asks for page 2.
			new ConnectionClassReceivedMessages().execute(""); //loads messages 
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
				// Checked only when the scroll state changes, not on every scroll frame. With
				// totalPages 3, the check passes at page 1 and 2, fetching pages 2 and 3; at page
				// 3 it fails and loading stops.
				if(listView.getLastVisiblePosition()==listView.getAdapter().getCount()-1 &&  page<totalPages && shouldLoadMore)
				{ 
					// The page is advanced before the network check; an offline attempt takes it
					// back, so the next try asks for the same page.
					page++;
					if(utilityClass.isConnectingToInternet())
					{
						new ConnectionClassReceivedMessages().execute(String.valueOf(page));
						shouldLoadMore=false;
					}
					else
					{
						page--;
						utilityClass.showToast("no network...!");
					}
					
				}
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
			{
				
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) 
			{
				// The list position is passed on, and the dialog's tasks get it as a string and
				// parse it back, so the rows must keep their indexes; appending pages does not
				// shift them.
				showCustomDialogMessage(position);
			}
		});
		
	}
	
	// dialog for viewing the user's profile or sending them a message
	protected void showCustomDialogMessage(final int position)
	{
	
		// Built anew on each tap, so each dialog holds the position and views of one row.
		final Dialog dialog=new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog_message_new);
		
		LinearLayout llCustomDialogMessage=(LinearLayout)dialog.findViewById(R.id.llCustomDialogMessage);
		ImageView imgSendMessage=(ImageView)dialog.findViewById(R.id.imgSendMessage);
		final EditText etMessage=(EditText)dialog.findViewById(R.id.etMessage);
		
		TextView tvDialogName=(TextView)dialog.findViewById(R.id.tvDialogName);
		ImageView ivViewProfile=(ImageView)dialog.findViewById(R.id.ivViewProfile);
		ivViewProfile.setScaleType(ImageView.ScaleType.FIT_XY);
		Button btnViewProfile=(Button)dialog.findViewById(R.id.btnViewProfile);
		
		
		// The %s in the stored image name is replaced before joining it to the base URL; for
		// example "abc%s.jpg" becomes imageBaseurl+"abc_200.jpg".
		imageLoader.DisplayImage(UtilsClass.imageBaseurl+receiveMessage.get(position).getUserImage().replace("%s", "_200"), ivViewProfile,150, "Fam");
		tvDialogName.setText(receiveMessage.get(position).getName());
		
		// The width comes from MainActivity.percentagOfScreen(90), the height wraps its content,
		// and each side gets a margin of 10.
		LinearLayout.LayoutParams layoutParam=new LinearLayout.LayoutParams(MainActivity.percentagOfScreen(90),LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParam.setMargins(10, 10, 10, 10);
		llCustomDialogMessage.setLayoutParams(layoutParam);
		
		btnViewProfile.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View arg0) 
			{
				if(utilityClass.isConnectingToInternet())
				{
					new ConnectionClassViewSingleProfile().execute(String.valueOf(position));
				}
				else
				{
					utilityClass.showToast("check network connection...!!");
				}
				
				// Closed whether or not the request was started, so an offline tap only shows the
				// toast.
				dialog.dismiss();
			}
		});
		
		
		imgSendMessage.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				// An empty message leaves the dialog open so the user can type; only a send
				// attempt closes it.
				if(etMessage.length()<=0)
				{
					utilityClass.showToast("please write some message");
				}
				else
				{
					if(utilityClass.isConnectingToInternet())
					{
						// The message text goes first and the position second, matching urls[0]
						// and urls[1] in the send task.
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
	
	//Received Messages	
	
	class ConnectionClassReceivedMessages extends AsyncTask<String, String, String>
	{
		String status,response,totalPagesStr;
		/** The page's rows, read off the UI thread and added to the shared list in onPostExecute. */
		ArrayList<GetSetMessages> rows=new ArrayList<GetSetMessages>();
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			
			// Cleared here so no other scroll load starts until onPostExecute sets it again.
			shouldLoadMore=false;
			if(isDialog)
			{
				rrBackGround.setVisibility(View.VISIBLE);
				
			}
			else
			{
				relativeLayoutLoader.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected String doInBackground(String... params) 
		{
			try
			{
		           String userId = UserUtilitySingleTon.getInstance(getActivity()).getUserId();
		           ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				   nameValuePairs.add(new BasicNameValuePair("uid",userId));
				   // Empty on the first load and the page number after it.
				   nameValuePairs.add(new BasicNameValuePair("page",params[0]));
		           response=UtilsClass.getPostResponse(nameValuePairs, UtilsClass.messagesList);
		           
				   Log.i(TAG, response);
				   
				   if(response!=null)
				   {
					   // An "error" reply leaves status null, so onPostExecute treats the page as
					   // failed.
					   if(response.equals("error"))
					   {
						   utilityClass.showToast("there is server problem.....!");
					   }
					   else
					   {
						   JSONObject jobj=new JSONObject(response);
							status=jobj.getString("status");
							if(status!=null)
							{
								// Any other status leaves status non-null, so no rows are added
								// and onPostExecute does not step page back.
								if(status.equals("true"))
								{
									totalPagesStr=jobj.getString("msg");
									// A non-numeric "msg" throws here and the catch drops the
									// rows, leaving the list unchanged and the page not loaded.
									totalPages=Integer.parseInt(totalPagesStr);
									JSONArray jarray=jobj.getJSONArray("data");
									
									for(int i=0;i<jarray.length();i++)
									{
										JSONObject jobj2=jarray.getJSONObject(i);
										
										GetSetMessages obj=new GetSetMessages();
										
										obj.setName(jobj2.getString("full_name"));
										obj.setMailId(jobj2.getString("mail_id"));
										obj.setUserImage(jobj2.getString("user_image"));
										// Fields after user_image use optString, so they become
										// empty instead of failing; missing earlier fields drop
										// the whole page.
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
			}
			catch(Exception ex)
			{
				// Dropping the rows keeps a half-read page out of the list, and the null status
				// marks the failure.
				rows.clear();
				status=null;
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			// The first completion hides the full background loader and switches every later load
			// to the smaller loader.
			if(isDialog)
			{
				rrBackGround.setVisibility(View.INVISIBLE);
				isDialog=false;
			}
			else
			{
				relativeLayoutLoader.setVisibility(View.INVISIBLE);
			}
			// The list and its adapter change together here on the UI thread.
			receiveMessage.addAll(rows);
			adapter.notifyDataSetChanged();
			// A page that did not load is asked for again on the next scroll.
			if(page>1 && status==null)
				page--;
			
			// Set even after a failure, so the user can retry by scrolling to the end again.
			shouldLoadMore=true;
		}
	}
	
	//Single Profile view
	
	public class ConnectionClassViewSingleProfile extends AsyncTask<String, String, String>
	{
		GetSetMatches obj;
		
		String status=null;
		String message=null;
			
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			// Pauses scroll loading while the profile is fetched; this task shows no loader.
			shouldLoadMore=false;
		}

		@Override
		protected String doInBackground(String... urls) 
		{
			obj=new GetSetMatches();
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("uid",userId)); 
			// sUId is the owner id of the tapped row, found again by parsing the position string.
			nameValuePairs.add(new BasicNameValuePair("sUId",receiveMessage.get(Integer.parseInt(urls[0])).getOwnerId()));
			Log.i(userId,receiveMessage.get(Integer.parseInt(urls[0])).getOwnerId());
			String response=UtilsClass.getPostResponse(nameValuePairs, UtilsClass.Browsing);
			
			Log.i("response", ""+response);
			try
			{
				JSONObject jobj=new JSONObject(response);
				status=jobj.getString("status");
				message=jobj.getString("msg");
				if(response!=null)
				{
					if(status!=null)
					{
						if(status.equals("true"))	
						{
							JSONArray jArray=jobj.getJSONArray("data");
							// Only the first element of data is read.
							JSONObject jobj2=jArray.getJSONObject(0);
							Log.i("name@@", jobj2.getString("full_name"));
							
							// full_name, user_id and user_image use getString, so a missing one
							// throws into the catch; the fields after them use optString and
							// become empty when missing.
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
					}
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				Log.i("log_tag", "Error in http connection "+ex.toString());
			}
			
			return null;
		}
		protected void onPostExecute(String result) 
		{
			// The profile screen opens only for status "true"; any other outcome just lets scroll
			// loading resume.
			if(status!=null)
			{
				if(status.equals("true"))
				{
					Intent intent=new Intent(getActivity(),ProfileOtherUser.class);
					// The built profile goes to ProfileOtherUser under "profile", with
					// "messageCode" set to "msg".
					intent.putExtra("profile", obj);
					intent.putExtra("messageCode", "msg");
					startActivity(intent);
				}
			}
			shouldLoadMore=true;
		}
			
	}
	
	//Send Messages	
	
	public class ConnectionClassForMessage extends AsyncTask<String, String, String>
	{
		String status=null,message=null;
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			shouldLoadMore=false;
			// Shown for the whole send and hidden in onPostExecute whatever the outcome.
			relativeLayoutLoader.setVisibility(View.VISIBLE);
		}
		@Override
		protected String doInBackground(String... urls)
		{
			String	userId = UserUtilitySingleTon.getInstance(getActivity()).getUserId();
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("uid",userId)); 
			// The receiver is the owner of the row at urls[1], and the text comes from urls[0].
			nameValuePairs.add(new BasicNameValuePair("val[to]",receiveMessage.get(Integer.parseInt(urls[1])).getOwnerId()));
			nameValuePairs.add(new BasicNameValuePair("val[message]",urls[0]));
			Log.i("other@@", receiveMessage.get(Integer.parseInt(urls[1])).getOwnerId());
			String response=UtilsClass.getPostResponse(nameValuePairs,UtilsClass.messageurl);
			
			Log.i("response", ""+response);
			try
			{
				JSONObject jobj=new JSONObject(response);
				status=jobj.getString("status");
				message=jobj.getString("msg");
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				Log.i("log_tag", "Error in http connection "+ex.toString());
			}
			return null;
		}
		protected void onPostExecute(String result) 
		{
			// When the reply cannot be parsed, status stays null and no toast appears; the loader
			// is still hidden.
			if(status!=null)
			{
				if(status.equals("true"))
				{
					utilityClass.showToast("message sent successfully");
				}
				else
				{
					utilityClass.showToast("message not delivered....!!");
				}
				
			}
			relativeLayoutLoader.setVisibility(View.INVISIBLE);
			
			shouldLoadMore=true;
		}

	}
}
