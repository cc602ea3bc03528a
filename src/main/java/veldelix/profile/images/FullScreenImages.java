/*
 * Shows a swipeable pager backed by an ImageSwipeAdapter, with a name caption above it. On each
 * launch the extras code, size and name are copied into static fields, and the name is displayed.
 * Leaving by either the on-screen back button or the back key clears the static image URL lists of
 * BasicInfoOtherUser and UserProfileNew before the screen finishes.
 */
package veldelix.profile.images;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldelix.adapters.ImageSwipeAdapter;
import com.veldelix.vulike.R;

import login.signup.UserProfileNew;

import profile.other.user.BasicInfoOtherUser;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FullScreenImages extends Activity {
	
	ImageView backbuttonFullScreen;
	
	public static String code;
	public static int size;
	public static String name;
	TextView tvName;
	
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.full_screen_images);
		
		backbuttonFullScreen = (ImageView) findViewById(R.id.backbuttonFullScreen);
		tvName = (TextView) findViewById(R.id.tvName);
		
		code = getIntent().getStringExtra("code");
		// size is -1 when the extra is absent; all three statics are replaced on every launch.
		size = getIntent().getIntExtra("size", -1);
		name = getIntent().getStringExtra("name");
		
		tvName.setText(name);

		backbuttonFullScreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each clear has its own try, so a failure on the first still lets the second run
				// and the screen finish.
				try {
					BasicInfoOtherUser.imagesUrlsList.clear();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
				UserProfileNew.imagesUrlsList.clear();
				} catch (Exception e) {
					e.printStackTrace();
				}

				finish();
			}
		});
		
		  ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
		  ImageSwipeAdapter adapter = new ImageSwipeAdapter(this);
		  viewPager.setAdapter(adapter);
		  
	}

	public void onBackPressed() {
		super.onBackPressed();
		
		try {
			BasicInfoOtherUser.imagesUrlsList.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
		UserProfileNew.imagesUrlsList.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		finish();
	}

}
