/*
 * Builds a navigation menu: a list whose header shows the user's name and round profile picture,
 * followed by eleven rows, each with a label and an icon. onCreateView inflates the header, and
 * onActivityCreated fills a local notification table, attaches the header and adapter, and
 * schedules the profile image load. onListItemClick maps a click position to a screen and hands it
 * to MainActivity, or opens the logout dialog. Row icons are decoded on short-lived worker
 * threads, and each thread is tied to its ImageView through a placeholder drawable so that a
 * recycled row can cancel or skip a load already in flight.
 */
package com.veldelix.vulike;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldelix.databases.UserDatabase;
import com.veldelix.fragment.ChatFragment;
import com.veldelix.utils.ConnectionClass;
import com.veldelix.utils.UserUtilitySingleTon;
import com.lazyloading.ImageLoader;

import java.lang.ref.WeakReference;

import login.signup.UserProfileNew;

public class SampleListFragment extends ListFragment {

	View headerView;
	SampleAdapter adapter;
	String[] items = { "Browse matches", "Locals", "Quick matches",
			"Questions", "Famous", "Favrouite", "Visitors", "Chats", "Likes",
			"Messages", "Logout" };
	/**
	 * Parallel to items: the adapter uses the same row index for both arrays, so the two must keep
	 * the same length (eleven) and order.
	 */
	int[] icons = { R.drawable.browse, R.drawable.locals, R.drawable.heart_two,
			R.drawable.question, R.drawable.favrouite, R.drawable.favrouite,
			R.drawable.visitors, R.drawable.chat, R.drawable.heart,
			R.drawable.chat, R.drawable.logout, };
	/**
	 * One slot per row, indexed like items; onActivityCreated fills slots 6 and 7 from the
	 * database.
	 */
	int[] notification ={0,0,0,0,0,0,0,0,0,0,0};
	boolean notificationVisitors = false;
	boolean notificationMessage;
	/**
	 * Static, so each onCreateView overwrites it, and the delayed image load reads whichever view
	 * it holds when the Runnable runs.
	 */
	public static ImageView ivUserProfileImage;

	private static final String TAG = "SampleListFragment";
	ConnectionClass con;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View myFragmentView = inflater.inflate(R.layout.list, null);

		// Inflated here but attached to the list only in onActivityCreated, which runs after
		// onCreateView, so headerView is set by then.
		headerView = getActivity().getLayoutInflater().inflate(
				R.layout.header_menu, null);

		ivUserProfileImage = (ImageView)headerView.findViewById(R.id.ivHeader_drawer);
		TextView userName = (TextView)headerView.findViewById(R.id.tv_user_name);
		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fast99.ttf");
		userName.setTypeface(typeFace);
	    userName.setText(UserUtilitySingleTon.getInstance(getActivity()).getUserName());		return myFragmentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// database
		con = new ConnectionClass(getActivity());

		// The connection must be open for createEntry and select, and it is closed once both
		// counts are read.
		con.open();
		con.createEntry("sdkfj",UtilsClass.Visitors_Code );
		con.createEntry("sdkfsfsj", UtilsClass.Visitors_Code);
		con.createEntry("sdkfj",UtilsClass.Message_Code );
		con.createEntry("sdkfsfsj", UtilsClass.Message_Code);
		con.createEntry("sdkfj",UtilsClass.Message_Code );
		con.createEntry("sdkfsfsj", UtilsClass.Message_Code);
		// select returns an int per code, stored in the slots of the Visitors and Chats rows.
		notification[6] = con.select(UtilsClass.Visitors_Code);
		notification[7] = con.select(UtilsClass.Message_Code);
		con.close();
		
		// The header occupies list position 0, so click positions run one ahead of the adapter
		// rows: position 1 is items[0], and position 11 is items[10], the logout row.
		getListView().addHeaderView(headerView);

		getListView().setVerticalScrollBarEnabled(false);
		// A fully transparent cache hint keeps the list from painting a solid colour behind rows
		// while it scrolls.
		getListView().setCacheColorHint(Color.parseColor("#00000000"));
		
	
		// Final so the delayed Runnable below can use it.
		final ImageLoader imageLoader = new ImageLoader(getActivity());
		
		final String userId = UserUtilitySingleTon.getInstance(getActivity()).getUserId();
		UserDatabase databaseObj = UserDatabase.getInstance(getActivity().getApplicationContext());
		// The stored image string is a template: "%s" becomes "_200", so "pic%s.jpg" would load
		// "pic_200.jpg".
		final String image = databaseObj.getUserImageString(userId).replace("%s", "_200");
		
		Log.i("profile image url@@",image);
		// The Handler is created on the UI thread here, so the load starts on that thread 200 ms
		// later.
		new Handler().postDelayed( new Runnable() {
			
			@Override
			public void run() {
				imageLoader.DisplayImage(image, ivUserProfileImage, 200, "round");
			}
		}, 200);
		// Set after addHeaderView, an order ListView requires on older platform versions.
		adapter = new SampleAdapter();
		getListView().setDivider(null);
		getListView().setDividerHeight(0);
		setListAdapter(adapter);
	}

	/**
	 * Kept between clicks; a position that no case matches reuses the last selection.
	 */
	private Fragment fragment = null;
	private String title = null;
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		switch (position) {
		// Position 0 is the header row, so tapping the profile picture or name opens the profile.
		case 0:
			fragment = new UserProfileNew();
			title = "User Prifile";
			break;

		case 1:
			fragment = new BrowseMatchesFragment();
			title = "Browse";
			break;
			
		case 2:
			fragment = new LocalsFragment();
			title = "Locals";
			break;

		case 3:
			fragment = new QuickMatchesFragment();
			title = "Quick";
			break;

		case 4:
			fragment = new QuestionsDetails();
			title = "Your Answers";
			break;

		case 5:
			fragment = new FamousClass();
			title = "Famous";
			break;

		case 6:
			fragment = new FavrouiteClass();
			title = "Favrouite";
			break;

		case 7:
			fragment = new VisitorsClass();
			title = "Visitors";
			break;

		case 8:
			fragment = new ChatFragment();
			title = "Chats";
			break;
		case 9:
			fragment = new likes.dating.app.LikesClass();
			title = "Likes";
			break;
		case 10:
			fragment = new messages.dating.app.MessageClass();
			title = "Messages";
			break;
		case 11:
			showLogoutDialog();
			break;

		}
		// Position 11 only opens the logout dialog, so it must not reach switchFragment; a click
		// on any other position not listed above would pass the previous fragment and title again.
		if (this.getActivity() instanceof MainActivity && position!=11) {
			((MainActivity) this.getActivity()).switchFragment(fragment, title);
		} else {
			// Also logged for position 11, since the logout click takes this branch after showing
			// its dialog.
			Log.i("Erroe", "Error with home activity please check it");
		}
	}

	/**
	 * Builds a title-less dialog as wide as the screen with a transparent window background, so
	 * only the custom_logout layout is visible.
	 */
	protected void showLogoutDialog() {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_logout);

		TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
		TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);

		WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
		windowParams.copyFrom(dialog.getWindow().getAttributes());
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(windowParams);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Location updates stop before the account data is cleared, so ServiceLatLong no
				// longer runs with the user being removed.
				Intent intentService = new Intent(getActivity(), ServiceLatLong.class);
				getActivity().stopService(intentService);
				UserUtilitySingleTon user = UserUtilitySingleTon
						.getInstance(getActivity().getApplicationContext());
				
				// Read before editor.clear(), which would otherwise leave no id for
				// deleteUserRecord.
				String userId = user.getUserId();
				SharedPreferences userPref = user.getUserPrefs();
				SharedPreferences.Editor editor = userPref.edit();
				editor.clear();
				// After clearing, the user id key holds the literal "logOut" instead of a real id.
				editor.putString(UserUtilitySingleTon.USER_ID, "logOut");
				// commit writes synchronously, so the preferences are saved before LoginActivity
				// starts.
				editor.commit();
				
				UserDatabase databaseObj = UserDatabase
						.getInstance(getActivity().getApplicationContext());
				databaseObj.deleteUserRecord(userId);
				
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
				getActivity().finish();

				dialog.dismiss();
			}
		});

		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Binds one row per entry in items; the list header is added by ListView and is not counted
	 * here.
	 */
	public class SampleAdapter extends BaseAdapter {
		/**
		 * A single field shared by every getView call and reassigned on each one.
		 */
		ViewHolder holder;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row keeps its ViewHolder as a tag, so the three findViewById lookups run
			// only when a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = ((LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.row, null);
				holder.tvNotification= (TextView) convertView.findViewById(R.id.tvNotification);
				holder.title = (TextView) convertView.findViewById(R.id.row_title);
				holder.icon = (ImageView) convertView.findViewById(R.id.row_icon);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Adapter position, counted from 0 without the header: row 0 is "Browse matches".
			holder.title.setText(items[position]);
		
			loadImage(holder.icon, icons[position]);
			// The badge is hidden on every bind, so the values in notification are not displayed.
			holder.tvNotification.setVisibility(View.GONE);
			return convertView;
		}

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
	}

	/**
	 * A black placeholder that holds the worker is set before the thread starts, so a later call
	 * on the same ImageView can find that worker through getDrawable.
	 */
	public void loadImage(ImageView ivImageView, int resId) {
		if (cancelImagePotential(ivImageView, resId)) {
			MyBitmapWorkerClass myWorkerThread = new MyBitmapWorkerClass(
					ivImageView, resId);
			MyBitmapDrawable myBitmapDrawable = new MyBitmapDrawable(
					myWorkerThread);
			ivImageView.setImageDrawable(myBitmapDrawable);
			myWorkerThread.start();
		}
	}

	/** method to check the worker thread running or not */
	private boolean cancelImagePotential(ImageView ivImageView, int resId) {
		boolean shouldStart = true;
		MyBitmapWorkerClass workerThread = getBitmapWorker(ivImageView);
		if (workerThread != null) {
			int data = workerThread.resId;
			if (data != 0 && data == resId) {
				Log.i(TAG, "Task is already running....");
				shouldStart = false;
			} else {
				workerThread.shouldContinue = false;
				shouldStart = true;
			}
		}
		return shouldStart;
	}

	/**
	 * Returns null when the view shows no placeholder or when the worker behind it has already
	 * been garbage collected.
	 */
	private MyBitmapWorkerClass getBitmapWorker(ImageView ivImageView) {
		Drawable drawable = ivImageView.getDrawable();
		MyBitmapWorkerClass wokerThread;
		if (drawable instanceof MyBitmapDrawable) {
			MyBitmapDrawable mDrawable = (MyBitmapDrawable) drawable;
			wokerThread = mDrawable.getWokerThread();
		} else {
			wokerThread = null;
		}

		return wokerThread;
	}

	/**
	 * Decodes one drawable resource off the UI thread and posts the result back to it.
	 */
	class MyBitmapWorkerClass extends Thread {
		
		/**
		 * Weak, so a running thread does not keep a discarded row view alive.
		 */
		private WeakReference<ImageView> weakImageView = null;
		public boolean shouldContinue = true;
		private int resId;
		// Taken on the UI thread when the row asks for its icon; getActivity() is null on this
		// thread once the menu has been detached.
		private final Activity activity = getActivity();
		
		public MyBitmapWorkerClass(ImageView ivImageView, int resId) {
			weakImageView = new WeakReference<ImageView>(ivImageView);
			this.resId = resId;
		}

		@Override
		public void run() {
			// Checked before decoding, and again on the UI thread, so a worker stopped while it
			// decodes still never sets its bitmap.
			if (shouldContinue) {
				final Bitmap bitmap = BitmapFactory.decodeResource(
						activity.getResources(), resId);
				
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (weakImageView.get() != null && bitmap != null
								&& shouldContinue) {
							ImageView ivImageView = weakImageView.get();
							ivImageView.setImageBitmap(bitmap);
						}
					}
				});

			}
		}

	}

	/**
	 * Placeholder whose only job is to link an ImageView to its pending worker; the link is weak,
	 * so the drawable does not keep a finished thread alive.
	 */
	static class MyBitmapDrawable extends ColorDrawable {
		private WeakReference<MyBitmapWorkerClass> weakReference;

		public MyBitmapDrawable(MyBitmapWorkerClass workerThread) {
			// A plain black placeholder; the argument is a colour value, not a resource id.
			super(Color.BLACK);
			weakReference = new WeakReference<MyBitmapWorkerClass>(workerThread);
		}

		public MyBitmapWorkerClass getWokerThread() {
			return weakReference.get();
		}
	}

	static class ViewHolder {
		TextView title,tvNotification;
		ImageView icon;
	}
}
