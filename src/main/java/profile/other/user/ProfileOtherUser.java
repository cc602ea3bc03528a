/*
 * Reads the "messageCode", "position" and parcelable "profile" extras into static fields, sets up
 * a right-side sliding menu and a custom action bar, and loads BasicInfoOtherUser into the
 * container frame. The static match object is also read by the detail fragments, and like and
 * favourite results are written back into it. A worker thread waits about six seconds and then, if
 * this screen is still the top activity, records the visit through ConnectionClassVisitors. Like
 * and favourite taps post item_id, type_id and uid in AsyncTasks that update the icons and the
 * shared object. Back returns the object and its position through setResult.
 */
package profile.other.user;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldelix.utils.UserUtilitySingleTon;
import com.veldelix.views.CustomActionBar;
import com.veldelix.vulike.BaseActivityRight;
import com.veldelix.vulike.R;
import com.veldelix.vulike.UtilsClass;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lazyloading.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import models.getset.classes.GetSetMatches;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Shows another user's profile from the "profile" extra and lets the user like, favourite, share
 * and record a visit; canSendRequest is false while a request is running and blocks new requests and
 * the back button.
 */
public class ProfileOtherUser extends BaseActivityRight {

	/**
	 * titleRes is ignored; the base class always gets R.string.app_name.
	 */
	public ProfileOtherUser(int titleRes) {
		super(R.string.app_name);
	}

	/**
	 * The system creates the activity through this public no-argument constructor.
	 */
	public ProfileOtherUser() {
	}

	/**
	 * Static so fragments such as DetailsInfoOtherUsers can read it directly; each onCreate
	 * replaces it, so it holds the profile opened last.
	 */
	static GetSetMatches objectGetsetMatches;
	ImageLoader imageLoader;
	static RelativeLayout relativeLayoutLoader;

	String userId;
	/**
	 * Set to false by each AsyncTask's onPreExecute and back to true in its onPostExecute; while
	 * false, like, favourite and both back paths do nothing.
	 */
	boolean canSendRequest = true;
	/** Visit requests sent for this opening; a failed one is sent again at most twice. */
	int visitTries;
	LinearLayout llLike;
	/**
	 * Index of this profile in the caller's list, default 0, sent back as "pos".
	 */
	public static int position ;
	public static String messageCode;
	ImageView ivFavrouite,ivLike;
	FragmentManager fm;
	RelativeLayout rFav,rShare;
	Fragment fragment;
	private LinearLayout layoutHeader;
	private CustomActionBar customActionBar;
	UtilsClass utilsclass;
	TextView tvAbout, tvDetails, tvQuestions,tvLike;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.profileotheruser);
		
		messageCode = getIntent().getStringExtra("messageCode");
		position = getIntent().getIntExtra("position",0);
		// The launching intent must carry a "profile" extra, because the next line reads from it
		// straight away.
		objectGetsetMatches = getIntent().getParcelableExtra("profile");
		setUserName(objectGetsetMatches.getFullName());
		layoutHeader = (LinearLayout) findViewById(R.id.ll1);
		
		addActionBar();
		// Integer arithmetic: a 720-pixel-wide display gives 720 * 70 / 100 = 504 pixels of
		// content left showing when the right menu is open.
		int margin = (getWindowManager().getDefaultDisplay().getWidth() * 70) / 100;
		getSlidingMenu().setMode(SlidingMenu.RIGHT);
		getSlidingMenu().setBehindOffset(margin);
		userId = UserUtilitySingleTon.getInstance(getApplicationContext()).getUserId();
		
		fm = getSupportFragmentManager();
		fragment = fm.findFragmentById(R.id.Container_frame_layout);
		// After recreation the fragment manager restores the earlier fragment, so one is added
		// only when the container is empty, which avoids stacking a second BasicInfoOtherUser.
		if (fragment == null) {
			fm.beginTransaction().add(R.id.Container_frame_layout,new BasicInfoOtherUser()).commit();
		}
		
		customActionBar.setTitle(getUserName());
		Log.i("ImageUrl", "" + objectGetsetMatches.getUserImage());
		
		// Task sleeps for several seconds, so it runs on its own thread to keep the UI thread
		// free.
		Thread thread=new Thread(new Task());
		thread.start();
		
		
		
		imageLoader = new ImageLoader(ProfileOtherUser.this);
		utilsclass = new UtilsClass(ProfileOtherUser.this);
		initializeViews();

		Log.i("IS LIKE", "" + objectGetsetMatches.getIsUserLiked());
		// Liked and favourited states arrive as the strings "true" or "false", not booleans; a
		// liked profile shows ic_action_bad.
		if (objectGetsetMatches.getIsUserLiked().equals("true")) {
			ivLike.setImageResource(R.drawable.ic_action_bad);
			tvLike.setText(objectGetsetMatches.getTotalLikes());
		} else {
			ivLike.setImageResource(R.drawable.ic_action_good);
			tvLike.setText(objectGetsetMatches.getTotalLikes());
		}
		if (objectGetsetMatches.getIsUserFavrouited().equals("true")) {
			ivFavrouite.setBackgroundResource(R.drawable.star_white);
		} else {
			ivFavrouite.setBackgroundResource(R.drawable.star);
		}

		llLike.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The network is checked first; taps during a running request are silently dropped
				// by the canSendRequest check.
				if (utilsclass.isConnectingToInternet()) {
					if (canSendRequest) {
						if (objectGetsetMatches.getIsUserLiked().equals("true")) {
							Log.i("if@@", ""+ objectGetsetMatches.getIsUserLiked().equals("true"));
							// The second argument comes back from doInBackground as
							// onPostExecute's result and selects which state to flip.
							new ConnectionClassForLike().execute(UtilsClass.unlike, "unlike");
						} else {
							Log.i("else@@", "" + objectGetsetMatches.getIsUserLiked());
							new ConnectionClassForLike().execute(UtilsClass.likeFavrouiteUrl, "like");
						}
					}
				} else {
					utilsclass.showToast("no network....!");
				}
			}
		});
		
		rFav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (utilsclass.isConnectingToInternet()) {
					if (canSendRequest) {
						if (objectGetsetMatches.getIsUserFavrouited().equals("true")) {
							Log.i("if@@", ""+ objectGetsetMatches.getIsUserLiked().equals("true"));
							// Favourite uses the same two endpoints as like; the server tells them
							// apart by type_id "userfav" versus "user".
							new ConnectionClassForFavrouite().execute(UtilsClass.unlike, "unfav");
						} else {
							Log.i("else@@", "" + objectGetsetMatches.getIsUserLiked());
							new ConnectionClassForFavrouite().execute(UtilsClass.likeFavrouiteUrl, "fav");
						}
					}
				} else {
					utilsclass.showToast("no network....!");
				}
			}
		});
		rShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent shareIntent = new Intent(Intent.ACTION_SEND); 
				shareIntent.setType("text/plain"); 
				 // Strips the "%s" placeholder from the image URL and shares the rest as plain
				 // text.
				 shareIntent.putExtra(Intent.EXTRA_TEXT, objectGetsetMatches.getUserImage().replace("%s", ""));
				startActivity(shareIntent);
				
			}
		});

	}

	private void addActionBar() {
		customActionBar = new CustomActionBar(ProfileOtherUser.this, getUserName(),
				R.drawable.back_button, R.drawable.sliding_menu) {
			@Override
			public void onNavigateButtonPressed() {
				getSlidingMenu().showMenu();
			}
			
			@Override
			public void onBackButtonPressed() {
				// Same rule as onBackPressed: leaving is blocked until the running request
				// finishes, so the returned object holds its result.
				if (canSendRequest) {
					Intent intent = new Intent();
					intent.putExtra("profile", objectGetsetMatches);
					intent.putExtra("pos", position);
					setResult(RESULT_OK, intent);
					ProfileOtherUser.this.finish();
				}else{
					Log.i("else@", "onback pressed");
					
				}
			}
		};
		layoutHeader.addView(customActionBar);
	}

	/**
	 * The menu closes at once through showContent, and the swap runs 100 ms later. The fragment is
	 * replaced only when its class differs from the current one, while the title is updated either
	 * way.
	 */
	public void switchFragment(final Fragment fragment, final String title) {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				Fragment oldFragment = ProfileOtherUser.this
						.getSupportFragmentManager().findFragmentById(
								R.id.Container_frame_layout);
				if (!oldFragment.getClass().getName()
						.equals(fragment.getClass().getName())) {
					ProfileOtherUser.this
							.getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.Container_frame_layout, fragment)
							.commit();

				}
				customActionBar.setTitle(title);

			}
		}, 100);
		
			getSlidingMenu().showContent();
	}

	private void checkCurrentActivity() {

		ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = mActivityManager
				.getRunningTasks(1);
		// getRunningTasks(1) returns at most one task, the front one, whose top activity is
		// checked here.
		ComponentName componentInfo = taskInfo.get(0).topActivity;
		Log.i("ActivityCheck",
				"CURRENT Activity ::"
						+ taskInfo.get(0).topActivity.getClassName()
						+ "   Package Name :  " + componentInfo.getPackageName());
		// The check compares against this class's full name as a literal, so it must match the
		// package and class name for the visit to be recorded.
		if (taskInfo.get(0).topActivity.getClassName()
				.equals("profile.other.user.ProfileOtherUser")) {
			Log.i("current Activity ////  ", ""
					+ taskInfo.get(0).topActivity.getClassName());

			if (utilsclass.isConnectingToInternet()) {
				// started on the UI thread, where its onPreExecute may set canSendRequest
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new ConnectionClassVisitors().execute();
					}
				});
			} else {
				Log.i("Profile other user", "no network ");
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back is ignored while canSendRequest is false.
		if (canSendRequest) {
			Intent intent = new Intent();
			// The caller gets the possibly updated profile and its list position so it can refresh
			// that row.
			intent.putExtra("profile", objectGetsetMatches);
			intent.putExtra("pos", position);
			setResult(RESULT_OK, intent);
			ProfileOtherUser.this.finish();
		}
		else {
			Log.i("else@", "onback pressed");
			
		}
	}
	
	private void initializeViews() {
		
		rFav = (RelativeLayout) findViewById(R.id.rFav);
		tvLike = (TextView) findViewById(R.id.tvLike);
		ivLike = (ImageView) findViewById(R.id.ivLike);
		llLike = (LinearLayout) findViewById(R.id.llLike);
		ivFavrouite = (ImageView) findViewById(R.id.ivFavrouite);
		tvAbout = (TextView) findViewById(R.id.tvAbout);
		tvDetails = (TextView) findViewById(R.id.tvDetails);
		tvQuestions = (TextView) findViewById(R.id.tvQuestions);
		rShare = (RelativeLayout) findViewById(R.id.rShare);
		relativeLayoutLoader =  (RelativeLayout) findViewById(R.id.relativeLayoutLoader);
	}

	private String userName = null;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	// Waits a few seconds, then records the profile visit if this screen is still on top
	class Task implements Runnable
    {
          @Override
          public void run()
          {
                // i runs from 0 to 5 inclusive, giving six sleeps of 1000 ms, about six seconds;
                // an interrupt is only logged and the loop carries on.
                for(int i=0;i<=5;i++)
                {
                      try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
                      Log.i("hello@@@",""+i);
                }
                Log.i("completed@@@","Completed");
                // Called on this worker thread; checkCurrentActivity moves to the UI thread itself
                // before starting the request.
                checkCurrentActivity();
          }
    }

	public  class ConnectionClassForFavrouite extends  AsyncTask<String, String, String> {
		/**
		 * status stays null when the request or JSON parsing fails, and onPostExecute then changes
		 * nothing but still hides the loader and re-enables requests.
		 */
		String status = null,message = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			canSendRequest = false;
			rFav.setBackgroundColor(Color.BLUE);
			// relativeLayoutLoader is static and shared by all three tasks; each task shows it
			// here and hides it when done.
			relativeLayoutLoader.setVisibility(RelativeLayout.VISIBLE);
		}

		@Override
		protected String doInBackground(String... urls) {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("item_id",objectGetsetMatches.getUserId()));
			nameValuePairs.add(new BasicNameValuePair("type_id","userfav"));
			nameValuePairs.add(new BasicNameValuePair("uid", userId));
			Log.i("TTTT", "item id=" + objectGetsetMatches.getUserId() + "  type id=userfav"+ "  uid=" + userId + "   url="+ urls[0]);
			String response = UtilsClass.getPostResponse(nameValuePairs,urls[0]);
			Log.i("favrt Response", response);

			try {
				JSONObject jobj = new JSONObject(response);
				status = jobj.getString("status");
				message = jobj.getString("msg");

			} catch (Exception e) {
				e.printStackTrace();
				Log.i("log_tag","Error in http connection " + e.toString());
			}
			// Returns the action label ("fav" or "unfav") passed as the second execute argument.
			return (urls[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			rFav.setBackgroundColor(Color.BLACK);
			// A null status means no usable response, which gives no toast; any status other than
			// "true" shows the failure toast.
			if (status != null) {
				if (status.equals("true")) {
					if (result.equals("unfav")) {
						ivFavrouite.setBackgroundResource(R.drawable.star);
						objectGetsetMatches.setIsUserFavrouited("false");
					}
					if (result.equals("fav")) {
						ivFavrouite.setBackgroundResource(R.drawable.star_white);
						objectGetsetMatches.setIsUserFavrouited("true");
					}
				} else {
					utilsclass.showToast("un successfull");
				}
			}
			relativeLayoutLoader.setVisibility(RelativeLayout.INVISIBLE);
			canSendRequest = true;
		}
	}
	public  class ConnectionClassForLike extends  AsyncTask<String, String, String> {
		/**
		 * Same rule as the favourite task: status stays null on any failure.
		 */
		String status = null,message = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			canSendRequest =false;
			llLike.setBackgroundColor(Color.BLUE);
			relativeLayoutLoader.setVisibility(RelativeLayout.VISIBLE);
		}

		@Override
		protected String doInBackground(String... urls) {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
			nameValuePairs.add(new BasicNameValuePair("item_id",objectGetsetMatches.getUserId()));
			// type_id "user" marks a like, as opposed to "userfav" for a favourite.
			nameValuePairs.add(new BasicNameValuePair("type_id","user"));
			nameValuePairs.add(new BasicNameValuePair("uid", userId));
			String response = UtilsClass.getPostResponse(nameValuePairs,urls[0]);
			Log.i("response", "" + response);

			try {
				JSONObject jobj = new JSONObject(response);
				status = jobj.getString("status");
				message = jobj.getString("msg");
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("log_tag", "Error in http connection " + e.toString());
			}
			return (urls[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			llLike.setBackgroundColor(Color.BLACK);
			// Unlike the favourite task, a status other than "true" is ignored here without a
			// toast.
			if (status != null) {
				if (status.equals("true")) {
					if (result.equals("unlike")) {
						ivLike.setImageResource(R.drawable.ic_action_good);
						// The count is kept locally rather than refetched: with getTotalLikes
						// "12", an unlike shows and stores "11", and a like stores "13". The
						// stored value must hold a decimal integer for parseInt.
						int like = Integer.parseInt(objectGetsetMatches.getTotalLikes());
						like = like - 1;
						tvLike.setText(""+like);
						objectGetsetMatches.setTotalLikes("" + like);
						objectGetsetMatches.setIsUserLiked("false");
					}
					if (result.equals("like")) {
						ivLike.setImageResource(R.drawable.ic_action_bad);
						int like = Integer.parseInt(objectGetsetMatches	.getTotalLikes());
						like = like + 1;
						tvLike.setText("" + like);
						objectGetsetMatches .setTotalLikes("" + like);
						objectGetsetMatches.setIsUserLiked("true");
					}
				}
			}
			relativeLayoutLoader.setVisibility(RelativeLayout.INVISIBLE);
			canSendRequest = true;
		}

	}
	
	public class ConnectionClassVisitors extends AsyncTask<String, String, String> {
		String status = null,message = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Blocks like, favourite and back while the visit is recorded.
			canSendRequest = false;
		}

		@Override
		protected String doInBackground(String... urls) {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// pUid is the viewed profile's user id and uid is the viewer's.
			nameValuePairs.add(new BasicNameValuePair("pUid",objectGetsetMatches.getUserId()));
			nameValuePairs.add(new BasicNameValuePair("uid", userId));
			Log.i("TTTT",	"pUid=" + objectGetsetMatches.getUserId() + "  type id=userfav"+ "  uid=" + userId + "   url="+ UtilsClass.visitprofile);
			String response = UtilsClass.getPostResponse(nameValuePairs,UtilsClass.visitprofile);
			Log.i("favrt Response", response);

			try {
				JSONObject jobj = new JSONObject(response);
				status = jobj.getString("status");
				message = jobj.getString("msg");

			} catch (Exception e) {
				e.printStackTrace();
				Log.i("log_tag", "Error in http connection " + e.toString());
			}
			// The result is unused; onPostExecute reads status and message from the fields.
			return (null);
		}

		@Override
		protected void onPostExecute(String result) {
			// Any failure, including no response, starts the request again, three tries in all.
			if (status != null && status.equals("true")) {
				Log.i("Visited@@",message);
			}
			else if (++visitTries < 3)
			{
				// execute runs the new task's onPreExecute at once, which sets canSendRequest to
				// false, and the next line then sets it back to true while the retry is still
				// running.
				new ConnectionClassVisitors().execute();
			}
			canSendRequest = true;
		}
	}

}
