/*
 * Shows the profile of another user, held in ProfileOtherUser.objectGetsetMatches, and lets the
 * owner rate that user, message them or open their photo gallery. onCreateView binds the views.
 * onActivityCreated then builds the helpers, sizes the header image, fills the views through
 * setValues and wires the three buttons. Each button leads to a dialog or an AsyncTask that posts
 * form pairs through UtilsClass.getPostResponse and parses a JSON "status" in the background, then
 * acts on it in onPostExecute on the main thread. The canSendRequest flag is cleared when any of
 * the three tasks starts and set again when it finishes; the rating submit and photos button check
 * it, so neither starts while a task is running.
 */
package profile.other.user;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldelix.databases.ChatController;
import com.veldelix.databases.UserDatabase;
import com.veldelix.javabeans.ChatDetail;
import com.veldelix.javabeans.UserDetail;
import com.veldelix.utils.UserUtilitySingleTon;
import com.veldelix.utils.Utility;
import com.veldelix.vulike.ChatActivity;
import com.veldelix.vulike.DownloadImageService;
import com.veldelix.vulike.GPSTracker;
import com.veldelix.vulike.GcmIntentService;
import com.veldelix.vulike.MainActivity;
import com.veldelix.vulike.R;
import com.veldelix.vulike.UtilsClass;
import com.example.volleyimageloader.NetworkImageView;
import com.lazyloading.ImageLoader;

import veldelix.profile.images.FullScreenImages;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import models.getset.classes.VolleySingleTon;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the viewed user from ProfileOtherUser.objectGetsetMatches throughout rather than from
 * arguments, so that static must be set before this fragment is shown.
 */
public class BasicInfoOtherUser extends Fragment {
	private static final String TAG = "BasicInfoOtherUser";
	private ImageLoader imageLoader;
	ImageView ivLike;
	LinearLayout llAboutMe;
	private String userId;
	TextView tvName;
	private TextView tvAge;
	private TextView tvAddress;
	TextView tvCountry;
	private TextView tvSex;
	private TextView tvEmail;
	TextView tvLike;
	TextView tvDistance;
	Button btnRate;
	Button btnSendMsg;
	Button btnPhotos;
	TextView aboutMe;
	TextView aboutMe2;
	RatingBar rating;
	private TextView tvMatch;
	NetworkImageView ivOtherUserProfileImage;
	/**
	 * Replaced by every showProgress call; only ConnectionClassForMessage dismisses it, in its
	 * onPostExecute.
	 */
	private ProgressDialog mProgressDialog;
	GPSTracker gpsTracker;
	RelativeLayout relativeLayout1;
	/**
	 * ArrayList for getting images 
	 */
	public static ArrayList<String>imagesUrlsList;
	VolleySingleTon volleySingleTon;
	UtilsClass utilsclass;
	FrameLayout flFullScreen;
	/**
	 * Shared by the three AsyncTasks: false from each task's onPreExecute until its onPostExecute.
	 */
	boolean canSendRequest=true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Inflating with a null parent means the root's layout_ attributes from the XML are not
		// applied by any container here.
		View view = inflater.inflate(R.layout.basicinfo_otheruser, null);
		initializeViews(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		utilsclass=new UtilsClass(getActivity());
		imageLoader = new ImageLoader(getActivity());
		imagesUrlsList=new ArrayList<String>();
		volleySingleTon=VolleySingleTon.getInstance(getActivity());
		// One params object is shared by the header image and the layout over it, so both get full
		// width and the height returned by MainActivity.percentagOfScreen(90).
		FrameLayout.LayoutParams flp=new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, MainActivity.percentagOfScreen(90));
		ivOtherUserProfileImage.setLayoutParams(flp);
		relativeLayout1.setLayoutParams(flp);
		// Must come after volleySingleTon is set above, since setValues passes its image loader to
		// the header image.
		setValues();
		
		btnRate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				showCustomDialogForRating();
			}
		});
		
		btnSendMsg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				ChatController controller = ChatController.getInstance(getActivity().getApplicationContext());
				
				// The chat lookup passes the other user's id first and the owner's id second, the
				// same pair that ConnectionClassForMessage stores after a successful send.
				Log.i(TAG, "Receiver id = " + ProfileOtherUser.objectGetsetMatches.getUserId());
				
				if (controller.isExists( ProfileOtherUser.objectGetsetMatches.getUserId(), getUserId()))
				{
					//chat already
				    Intent intent = new Intent(getActivity(), ChatActivity.class);
				    
				    
				    // The viewed user's id travels as "sender_id", the key the stored chat uses
				    // for the other party.
				    intent.putExtra("sender_id", ProfileOtherUser.objectGetsetMatches.getUserId());
					startActivity(intent);
				}
				else
				{
					//no chat start a conversion
					showCustomDialogMessage();
				}
				
			}
		});
		
		
		btnPhotos.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// Offline gives a toast; online while another task is running, the click is
				// silently ignored.
				if (utilsclass.isConnectingToInternet())
				{
					if (canSendRequest)
					{
						new ConnectionclassPhoto().execute();
					}
				}
				else
				{
					utilsclass.showToast("check network connection...!");
				}
				

				
				
			}
		});
		
	}
	/**
	 * @return
	 * the owner's id, looked up once and then cached
	 */
	private String getUserId() {
		// Null is the only trigger for the lookup, so the id read first is reused for this
		// fragment's life.
		if (userId==null)
		userId= UserUtilitySingleTon.getInstance(getActivity()).getUserId();
		return   userId;
	}
	private void setValues()
	{
	
		// The "%s" placeholder is removed from the image URL, and the requested bitmap is 1.5
		// times the percentagOfScreen(100) by percentagOfScreen(90) size.
		ivOtherUserProfileImage.setImageUrl(ProfileOtherUser.objectGetsetMatches.getUserImage().replace("%s", ""), volleySingleTon.getImageLoader(), NetworkImageView.BitmapType.NORMAL,(int)(1.5*MainActivity.percentagOfScreen(100)),(int)(1.5*MainActivity.percentagOfScreen(90)));
		tvAge.setText(ProfileOtherUser.objectGetsetMatches.getAge()+"");
		tvName.setText(ProfileOtherUser.objectGetsetMatches.getFullName());
		tvAddress.setText(ProfileOtherUser.objectGetsetMatches.getCountry());
		// The match value gets a percent sign appended, e.g. 85 shows as "85%".
		tvMatch.setText(ProfileOtherUser.objectGetsetMatches.getPercentage_matched()+"%");
		// tvEmail shows the about-me text, not an address.
		tvEmail.setText(ProfileOtherUser.objectGetsetMatches.getAboutMe());
		
		String lat2Other = ProfileOtherUser.objectGetsetMatches.getLatitude();
		String long2Other = ProfileOtherUser.objectGetsetMatches.getLongitude();
		
		String city = ProfileOtherUser.objectGetsetMatches.getCity();
		
		String country = ProfileOtherUser.objectGetsetMatches.getCountry();
		
		String citydisplay = null;
		
		// A city that is null or the literal text "null" shows nothing; otherwise it is followed
		// by ", ", e.g. "Paris" becomes "Paris, ".
		if (city != null && (city == null || !city.equals("null")))
	    {
	    	citydisplay = city+", ";
	    }
		else {
			citydisplay = "";
		} 
	    	
	    String countrydisplay = null;
		
		if (country != null && (country == null || !country.equals("null")))
	    {
			// The country value is used as a region code, so getDisplayCountry gives its name in
			// the device's default locale, e.g. "FR" gives "France" in English; an unknown code
			// comes back as the code itself.
			Locale loc = new Locale("", country);
	    	countrydisplay = loc.getDisplayCountry();
	    }
		else {
			countrydisplay = "";
		} 
		
		tvAddress.setText(citydisplay+countrydisplay+"");
		
		// The coordinate parsing below runs only when both of the other user's values are non-null
		// and not "", "0.0" or "null".
		if (lat2Other != null)
		{
			if (!lat2Other.equals(""))
			{
				if (!lat2Other.equals("0.0"))
				{
					if (  !lat2Other.equals("null")  )
					{
						if (long2Other != null)
						{
							if (!long2Other.equals(""))
							{
								if (!long2Other.equals("0.0"))
								{
									if (!long2Other.equals("null"))
									{
										UserDatabase userDatabase = UserDatabase.getInstance(getActivity().getApplicationContext());

					  				  	String loginSession = UserUtilitySingleTon.getInstance(getActivity()).getUserId();

					  				  	// The owner's own coordinates come from the local
					  				  	// UserDatabase entry for the logged-in id.
					  				  	UserDetail userdetail = userDatabase.getUserFullDetail( loginSession );
					  				  	
					  				  	

					  				  	Log.i("@#"+userdetail.getLatitude(), "@#"+userdetail.getLongitude());
					  				  	
										Double latitude1 = Double.parseDouble(userdetail.getLatitude());
										
										Double longititude1 = Double.parseDouble(userdetail.getLongitude());
										
										Log.i("ALEX@SMITH", latitude1+"////"+longititude1);
										
										Double lat2 = Double.parseDouble((ProfileOtherUser.objectGetsetMatches.getLatitude()));
										
										Double long2 = Double.parseDouble(ProfileOtherUser.objectGetsetMatches.getLongitude());
										
									}
								}
							}
						}
					}
				}
			}
		}
		
		
		
		// Only the exact string "1" gives "Male"; every other value, "0" included, shows "Female".
		if (ProfileOtherUser.objectGetsetMatches.getGender().equals("1"))
		{
			tvSex.setText("Male");	
		}
		else
		{
			tvSex.setText("Female");
		}
		
		
		Log.i("rate@@", ProfileOtherUser.objectGetsetMatches.getHasRated()+"@"+"       @@@@"+ProfileOtherUser.objectGetsetMatches.getAverageRating());
		
		
		// hasRated is compared as text, so only "true" hides the button; onPostExecute of the
		// rating task writes that same value after a success.
		if (ProfileOtherUser.objectGetsetMatches.getHasRated().equals("true"))
		{
			btnRate.setVisibility(View.GONE);
		}
		else
		{
			btnRate.setVisibility(View.VISIBLE);
		}
		if (!ProfileOtherUser.objectGetsetMatches.getAboutMe().equals(""))
			aboutMe.setText(ProfileOtherUser.objectGetsetMatches.getAboutMe());
		
		Log.i("AVRG RAT", ""+ProfileOtherUser.objectGetsetMatches.getAverageRating());
		
		
		// The server average is on a 10-point scale and the bar shows 5 stars, so it is halved,
		// e.g. "7" shows 3.5 stars.
		float avgRating=Float.valueOf(ProfileOtherUser.objectGetsetMatches.getAverageRating());
		rating.setRating(avgRating/2);
		aboutMe.setText(ProfileOtherUser.objectGetsetMatches.getAboutMe());
		
	}

	private void initializeViews(View view) {
		ivOtherUserProfileImage = (NetworkImageView) view.findViewById(R.id.ivOtherUserProfileImage);
		ivLike = (ImageView) view.findViewById(R.id.ivLike);
		tvLike = (TextView) view.findViewById(R.id.tvLike);
		btnRate=(Button) view.findViewById(R.id.btnRate);
		btnSendMsg=(Button) view.findViewById(R.id.btnSendMsg);
		relativeLayout1=(RelativeLayout) view.findViewById(R.id.relativeLayout1);
		rating=(RatingBar) view.findViewById(R.id.rating);
		flFullScreen=(FrameLayout) view.findViewById(R.id.flFullScreen);
		btnPhotos=(Button) view.findViewById(R.id.btnPhotos);
		aboutMe=(TextView) view.findViewById(R.id.aboutMe);
		aboutMe2=(TextView) view.findViewById(R.id.aboutMe2);
		tvDistance=(TextView) view.findViewById(R.id.tvDistance);
		tvName=(TextView) view.findViewById(R.id.tvProfileName);
		tvAddress=(TextView) view.findViewById(R.id.tvCityCountry);
		tvSex=(TextView) view.findViewById(R.id.tvSex);
		tvEmail=(TextView) view.findViewById(R.id.tvEmail);
		tvAge=(TextView) view.findViewById(R.id.tvAge);
		tvMatch=(TextView) view.findViewById(R.id.tvMatch);
	}
	/**
	 * Rates the other user based on rating
	 */
	protected void showCustomDialogForRating() {
		
		 // Each call builds a new untitled dialog; submitting converts the chosen stars and starts
		 // ConnectionClassForRating.
		 final Dialog dialog = new Dialog(getActivity());
		 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 dialog.setContentView(R.layout.custom_dialog_rating);
		 final RatingBar ratingBar=(RatingBar) dialog.findViewById(R.id.ratingBar);
		 Button btnSubmitDialog=(Button) dialog.findViewById(R.id.btnSubmitDialog);
		 // The change listener only logs; the value is read from the bar when submit is pressed.
		 ratingBar.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				Log.i("hello@@", rating+"  "+fromUser);
				
			}
		});
        btnSubmitDialog.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Offline leaves the dialog open with a toast; online while a task runs, the click
				// does nothing and the dialog stays open.
				if (utilsclass.isConnectingToInternet())
				{
					if (canSendRequest)
					{
						// stars are doubled to the server's 10-point scale
						float rate=(ratingBar.getRating())*2;
						Log.i("rated this person", ""+rate);
						// zero stars means none was picked
						if (rate>0)
						{
							//call the webservice for rating other person
							new ConnectionClassForRating().execute(""+rate);
						}
						else
						{
							utilsclass.showToast("select stars");
						}
						// Reached for zero stars too, so the dialog closes right after the "select
						// stars" toast.
						dialog.dismiss();
					}
				}
				else
				{
					utilsclass.showToast("check network connection....!");
				}
				
				
				
			}
		});
		dialog.show();

	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	/**
	 * Send a mesage on other user profile page to other user 
	 */
	protected void showCustomDialogMessage() {
		
		  // Unlike the rating submit, this dialog's send does not check canSendRequest.
		  final Dialog dialog = new Dialog(getActivity());
		  dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		  dialog.setContentView(R.layout.custom_dialog_message);

	      // set the custom dialog components
		  LinearLayout layout=(LinearLayout) dialog.findViewById(R.id.llCustomDialogMessage);
		  TextView imgSendMessage=(TextView) dialog.findViewById(R.id.imgSendMessage);
		  final EditText etMessage=(EditText) dialog.findViewById(R.id.etMessage);
		  
		// Full-width dialog with a transparent background
		  Window window = dialog.getWindow();
		  WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
		 
		  // Copying the window's current attributes first keeps its other settings while width,
		  // height and gravity are overridden.
		  wlp.copyFrom(window.getAttributes());
		  wlp.height = LayoutParams.WRAP_CONTENT;

		  wlp.width = LayoutParams.MATCH_PARENT;
		  wlp.gravity = Gravity.CENTER_HORIZONTAL;
		  window.setAttributes(wlp);
		  window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		  imgSendMessage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// length() counts every character, so a message made only of spaces is still sent.
				if (etMessage.length()>0) {
					//call web service to send a message to the other user
					new ConnectionClassForMessage(etMessage.getText().toString(), ProfileOtherUser.objectGetsetMatches.getUserId()).execute();
					// Closes at once; the task shows its own "Sending...." progress dialog until
					// the reply arrives.
					dialog.dismiss();
				}
				else
				{
					utilsclass.showToast("please write some message");
				}
				
			}
		});
		  dialog.show();
		
	}
	/**
	 * SHOW PROGRESS DIALOG 
	 */
	void showProgress(String msg)
	{
		// Not cancelable, so the user cannot close it and it stays up until code dismisses it.
		mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setTitle("Please Wait...");
        mProgressDialog.setMessage(msg);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
	}
	/**
	 * Gives the rating to the other user on their profile
	 */
public class ConnectionClassForRating extends AsyncTask<String, String, String>
{
	/**
	 * Both are written in doInBackground and read in onPostExecute; AsyncTask runs the second only
	 * after the first returns.
	 */
	String status=null;
	String message=null;
	
	
	@Override
    protected void onPreExecute()
    {
    	super.onPreExecute();
    	canSendRequest=false;
    }
	@Override
	protected String doInBackground(String... urls) {
		
		ArrayList<NameValuePair>nameValuePairs=new ArrayList<NameValuePair>();
		
		String userid=UserUtilitySingleTon.getInstance(getActivity()).getUserId();
		
		nameValuePairs.add(new BasicNameValuePair("uid",userid));
		nameValuePairs.add(new BasicNameValuePair("rating[item_id]", ProfileOtherUser.objectGetsetMatches.getUserId()));
		nameValuePairs.add(new BasicNameValuePair("rating[type]", "user"));
		// The star value arrives already doubled and is sent with its scale, e.g. 4 stars gives
		// "8.0|10".
		nameValuePairs.add(new BasicNameValuePair("rating[star]", urls[0]+"|10"));
		
		String response = UtilsClass.getPostResponse(nameValuePairs,
				UtilsClass.ratingUrl);
		Log.i("response", ""+response);
		
		try
        {
            // A response that cannot be parsed is caught below and leaves status null.
            JSONObject jobj = new JSONObject(response);
            status = jobj.getString("status");
            message=jobj.getString("msg");
             
            
        }
        catch(Exception e)
        {
            e.printStackTrace();
            Log.i("log_tag", "Error in http connection "+e.toString());
        }
		
		return null;
	}
	
	@Override
    protected void onPostExecute(String result) {
        
		// A null status leaves the button as it was, but canSendRequest is still restored below.
		if (status!=null)
		{
		if(status.equals("true"))
		{ 
			// Recording the rating on the shared profile object keeps the button hidden if
			// setValues runs again.
			ProfileOtherUser.objectGetsetMatches.setHasRated("true");
			btnRate.setVisibility(View.GONE);
		}
		else
		{
			btnRate.setVisibility(View.VISIBLE);
		}
		
		}
		
		canSendRequest=true;
    }

}
	
/**
 * Class to fetch all images of other user
 */
class ConnectionclassPhoto extends AsyncTask<String, String, String>
{
	
	String status;
	
	@Override
    protected void onPreExecute()
    {
    	super.onPreExecute();
    	canSendRequest=false;
    	// Cleared on the main thread before the background run adds to it, so the list holds only
    	// this request's URLs.
    	imagesUrlsList.clear();
    	ProfileOtherUser.relativeLayoutLoader.setVisibility(View.VISIBLE);
    }
	@Override
	protected String doInBackground(String... urls) {
		try
		{
		String userid= UserUtilitySingleTon.getInstance(getActivity()).getUserId();
		
		ArrayList<NameValuePair>nameValuePairs=new ArrayList<NameValuePair>();
		 
        nameValuePairs.add(new BasicNameValuePair("uid", userid));
        nameValuePairs.add(new BasicNameValuePair("sUId", ProfileOtherUser.objectGetsetMatches.getUserId()));
        
        Log.i("Photo url @@", "uid="+userid+"     sUId="+ProfileOtherUser.objectGetsetMatches.getUserId()+"   url"+UtilsClass.imagesUrl);
        
        String response = UtilsClass.getPostResponse(nameValuePairs, UtilsClass.imagesUrl);
		
		Log.i("response", ""+response);

		// A null or "error" response skips parsing and leaves status null, so onPostExecute
		// neither opens the gallery nor shows a toast.
		if (response!=null)
		{
			   if (!response.equals("error"))
				{
					JSONObject jobj = new JSONObject(response);
					
					status = jobj.getString("status");
			        
			        
			        
			        if (status!=null)
		       	 	{
			        	if(status.equals("true"))
			        	{       
			        		
			        		JSONArray jArray = jobj.getJSONArray("data");
			        		
			        		Log.i("Array_Length@@", ""+jArray.length());
			        		
			        		for (int i = 0; i <  jArray.length(); i++)
							{
			        					JSONObject jobj2 = jArray.getJSONObject(i);
										String item=jobj2.getString("destination");
										
										// "0" marks an ordinary photo and puts the photo folder
										// before the file name; any other value uses the user
										// folder; both have "%s" removed.
										if (jobj2.getString("is_profile_photo").equals("0")) {
											
											
											imagesUrlsList.add(UtilsClass.server("http://api.example/datingapps/file/pic/photo/")+item.replace("%s", ""));
										}
										else
										{
											imagesUrlsList.add(UtilsClass.server("http://api.example/datingapps/file/pic/user/")+item.replace("%s", ""));
										}

				}

			        	}
		       	 	}  
			     
				}
	 
			
		}
		}
		catch (Exception e) {
			// A parse failure part way through leaves the URLs added so far in the list.
			e.printStackTrace();
		}

		return null;
	}
	
	@Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Hidden before the status checks, so the loader goes away whatever the outcome.
        ProfileOtherUser.relativeLayoutLoader.setVisibility(View.INVISIBLE);
		
		canSendRequest=true;
		
		if (status!=null)
 	 	{
        	if(status.equals("true"))
        	{      
        		
        		
    	    	   // Opens the gallery whenever status is "true", even when "data" was empty and
    	    	   // size is 0; the URLs themselves are in the public static imagesUrlsList, not
    	    	   // in the intent.
    	    	   Intent intent = new Intent(getActivity(), FullScreenImages.class);
    	    	   
    	    	   intent.putExtra("code", "otherProfile");
    	    	   
    	    	   intent.putExtra("size", imagesUrlsList.size());
    	    	   
    	    	   intent.putExtra("name", ProfileOtherUser.objectGetsetMatches.getFullName());
    	    	   
	    	       startActivity(intent);
        	}
 	 	} 

		if (status!=null)
 	 	{
        	// Any status other than "true" or "false" does nothing.
        	if(status.equals("false"))
        	{      
        		
        	
    	    	   utilsclass.showToast("no images");
    	    	   
        	}
 	 	} 
		
    }

	
	
}

/**
 * Sends message to other user; takes the message the owner wants to send
 * and the other user's id.
 */
public class ConnectionClassForMessage extends AsyncTask<String, String, String>
{
	private String status=null;
	private String message=null;
	private String senderMessage;
	private String receiverId;
	 /**
	  * Takes the message text and the receiver's id at construction, since the dialog fields are
	  * gone by the time the task runs.
	  */
	 public ConnectionClassForMessage(String text, String userId) {
		 senderMessage=text;
		 receiverId=userId;
	}
	@Override
    protected void onPreExecute()
    {
    	super.onPreExecute();
    	canSendRequest=false;
    	showProgress("Sending....");
    	
    }
	@Override
	protected String doInBackground(String... urls) {
		
		ArrayList<NameValuePair>nameValuePairs=new ArrayList<NameValuePair>();
		
		String userid= UserUtilitySingleTon.getInstance(getActivity()).getUserId();
		
		Log.i("BasicInfo", UtilsClass.messageurl+" user id = "+userid+" & receiver id = "+receiverId);
		
		nameValuePairs.add(new BasicNameValuePair("uid",userid));
		// The receiver is the viewed user's id, passed in by the dialog.
		nameValuePairs.add(new BasicNameValuePair("val[to]", receiverId));
		nameValuePairs.add(new BasicNameValuePair("val[message]", senderMessage));
		
		String response = UtilsClass.getPostResponse(nameValuePairs,
				UtilsClass.messageurl);
		Log.i("response", ""+response);
		
		try
        {
            // A response that cannot be parsed leaves status null and is treated as not delivered.
            JSONObject jobj = new JSONObject(response);
            status = jobj.getString("status");
            message=jobj.getString("msg");
             
            
        }
        catch(Exception e)
        {
            e.printStackTrace();
            Log.i("log_tag", "Error in http connection "+e.toString());
        }
		
		
		
		return null;
	}
	
	@Override
    protected void onPostExecute(String result) {
        
        mProgressDialog.dismiss();
        
        	// No answer or an unreadable one leaves status null and counts as not delivered.
        	if (status != null && status.equals("true")) 
        	{

        			// On success the sent message is also stored locally so later presses of the
        			// send button find the chat and open ChatActivity.
        			ChatDetail chat = new ChatDetail();
        			// The other user's id is stored as the sender id, matching the isExists lookup
        			// and the "sender_id" extra used when opening the chat.
        			chat.setSenderId( receiverId );
        			chat.setName(ProfileOtherUser.objectGetsetMatches.getFullName());
        			
        			JSONArray arr = new JSONArray();

        			try {
        				// The stored chat starts as a one-element JSON array holding this message
        				// and the current time formatted by Utility.getTime.
        				arr.put(GcmIntentService.getMessageDetailInJSON(true, senderMessage, Utility.getTime(new Date())));


        				chat.setChat(arr.toString());
 
        				chat.setUserId(getUserId());
        				
        				ChatController controller = ChatController.getInstance(getActivity().getApplicationContext());
        				
        				controller.insertChat(chat);

        				String userImage = ProfileOtherUser.objectGetsetMatches.getUserImage();
    					
    					Log.i(TAG, "USER IMAGE = " + userImage);
        				
    					// The download service starts only when the image URL holds the "%s"
    					// placeholder; it gets "_100" put in its place, plus the raw URL as
    					// "string_image".
    					if (userImage != null && userImage.contains("%s"))
    					{
    						Intent intent = new Intent(getActivity(), DownloadImageService.class);
        					
        					intent.putExtra("sender_id", receiverId);
        					intent.putExtra("user_image", userImage.replace("%s", "_100"));
        					intent.putExtra("string_image", userImage);
        					intent.putExtra("user_type", "chat_user");
        					
        					
        					getActivity().startService(intent);
    					}

        			} catch (JSONException e) {
        				// A JSON failure skips the local insert and image download but still
        				// restores canSendRequest below.
        				e.printStackTrace();
        			}



        	}

        	else
        	{
        		utilsclass.showToast("message not delivered....!!");
        	}
		
		
		canSendRequest=true;
    }

}


}
