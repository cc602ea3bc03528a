/*
 * Signs a user in by one of three routes: an email and password posted to a login endpoint, a
 * Facebook login that posts the profile email to a social-login endpoint, or a password-reset
 * request. On a successful login, storeDataLocally saves the account to preferences and
 * UserDatabase and starts an image download. goToMainActivity then starts the location service,
 * opens MainActivity and closes this screen. The Play services check at the end of onCreate
 * decides whether onResume registers for GCM; the registration id it stores is sent with each
 * password login. The background tasks share state with the activity through its fields:
 * credentials, the canSendLogin guard, the progress dialog and the Facebook profile values.
 */
package com.veldelix.vulike;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelix.databases.UserDatabase;
import com.veldelix.javabeans.UserDetail;
import com.veldelix.utils.UserUtilitySingleTon;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.AsyncFacebookRunner.RequestListener;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.atomic.AtomicInteger;

import login.signup.StaticUtils;
import login.signup.signup;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity
{

	/**
	 * Request code given to the Play services error dialog in checkPlayServices; onActivityResult
	 * passes every result to facebook.authorizeCallback without looking at the code.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 113;
	protected static final String TAG = "LoginActivity";
	/**
	 * Sender id passed to gcm.register in registerInBackground; the returned registration id is
	 * what Communicator later sends as deviceRegId.
	 */
	protected static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	
	 private static String APP_ID = "YOUR_FACEBOOK_APP_ID";

	    // Instance of Facebook Class
	    private Facebook facebook = new Facebook(APP_ID);
	    private AsyncFacebookRunner mAsyncRunner;
	    String FILENAME = "AndroidSSO_data";
	    /**
	     * Activity-private preferences (from getPreferences) holding the Facebook "access_token"
	     * and "access_expires" entries, which loginToFacebook both reads and writes.
	     */
	    private SharedPreferences mPrefs;
	    TextView submit, cancel, tvprac;
	    Context context;

	    /**
	     * Filled from the Facebook "me" response in getProfileInformation and forwarded as extras
	     * to Facebookregister when the social login answers status "false".
	     */
	    String email, gender_type, country_iso, city,username_f;
	    
	    
	    TextView btn_register;
	    private EditText edit_username;
	    private EditText edit_password;
	    private ProgressDialog mprogressdialog;
	    private String result;
	    /**
	     * Set by the submit handler and read later by Communicator.doInBackground instead of being
	     * passed as task parameters; getProfileInformation also overwrites username with the
	     * Facebook display name.
	     */
	    private String username;
	    private String password;
	    SharedPreferences prefs;

	    /**
	     * Assigned once at the end of onCreate; onResume reads it, and onCreate always runs before
	     * onResume, so it is set by then.
	     */
	    private boolean isGooglePlaySupported;
	    /**
	     * Cleared in Communicator.onPreExecute and restored in onPostExecute, so further taps on
	     * submit while a login request is in flight are ignored without feedback.
	     */
	    boolean canSendLogin = true;
	    static String statevalue;
	    private String msg;

	    TextView forgetpassword;
	    Button btnLogingWithFacebook, btnSignUp;

	    UtilsClass utilityClass;

	    GoogleCloudMessaging gcm;
	    AtomicInteger msgId = new AtomicInteger();
	    String regid;
	    private String status = "";
	    
	    String newurl;
	    
	    @SuppressLint("NewApi")
		@Override
	    
	    protected void onCreate(Bundle savedInstanceState)

	    {

	        // requestWindowFeature has to be called before setContentView, or the framework throws
	        // an AndroidRuntimeException.
	        super.onCreate(savedInstanceState);
	        requestWindowFeature( Window.FEATURE_NO_TITLE );
	        
	        setContentView(R.layout.login_layout);
	        context = this.getApplicationContext();
	        // getPreferences gives a preference file named after this activity class, separate
	        // from the user and GCM preferences that UserUtilitySingleTon hands out.
	        mPrefs = getPreferences(MODE_PRIVATE);
	        
	        utilityClass = new UtilsClass(this);
	        // The runner wraps the same Facebook instance, so the request in getProfileInformation
	        // uses whatever token loginToFacebook has set on it.
	        mAsyncRunner = new AsyncFacebookRunner(facebook);

	        submit = (TextView) findViewById(R.id.go);
	        cancel = (TextView) findViewById(R.id.cancel);
	        tvprac = (TextView) findViewById(R.id.prac);

	        edit_username = (EditText) findViewById(R.id.edit_username);
	        edit_password = (EditText) findViewById(R.id.edit_password);
	        forgetpassword = (TextView) findViewById(R.id.forgetpassword);
	        btnLogingWithFacebook = (Button) findViewById(R.id.btnLogingWithFacebook);
	        btnSignUp = (Button) findViewById(R.id.btnSignUp);


	        tvprac.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View arg0) {
	            }
	        });

	        cancel.setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(View arg0)

	            {
	                // Clears the cached credential fields along with the inputs; submit reads both
	                // inputs again in any case.
	                edit_password.setText("");
	                edit_username.setText("");
	                username="";
	                password="";

	            }

	        });

	        btnSignUp.setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(View arg0) {

	                Intent intent = new Intent(LoginActivity.this,
	                        signup.class);
	                startActivity(intent);

	            }
	        });

	        btnLogingWithFacebook.setOnClickListener(new OnClickListener() {

	            @Override
	            public void onClick(View v) {

	                new UtilsClass(
	                        LoginActivity.this)
	                        .showToast("please wait....");
	                // getProfileInformation is called as soon as loginToFacebook returns; it does
	                // not wait for the authorize dialog's onComplete, so the "me" request goes out
	                // with the token present on the Facebook object at that moment.
	                loginToFacebook();
	                getProfileInformation();
	            }
	        });

	        forgetpassword.setOnClickListener(new OnClickListener() {

	            @Override
	            public void onClick(View v) {

	                // A reset is requested only for a non-empty address that passes
	                // UtilsClass.isEmailValid; the task gets the endpoint as params[0] and the
	                // email as params[1].
	                if (edit_username.getText().toString().equals("")
	                        || !UtilsClass.isEmailValid(edit_username.getText()
	                        .toString())) {
	                    utilityClass.showToast(
	                            "please enter a valid email");
	                } else {
	                    if (!utilityClass.isConnectingToInternet()) {

	                        utilityClass.showToast(
	                                "check network connection");
	                    }

	                    else {
	                        new Conetion_forget().execute(
	                                UtilsClass.ForgotPassword,
	                                edit_username.getText().toString());
	                    }
	                }
	            }
	        });

	        submit.setOnClickListener(new OnClickListener() {

	            @Override
	            public void onClick(View v) {

	                StaticUtils.getDeviceId(LoginActivity.this);
	                username = edit_username.getText().toString().trim();
	                password = edit_password.getText().toString().trim();
	                // Location is sampled before the fields are checked, so latitude and longitude
	                // are refreshed even when the login is rejected for empty input.
	                getLocation();
	                if (username.equalsIgnoreCase("")) {
	                    utilityClass.showToast("enter userName and password");
	                } else if (password.equalsIgnoreCase("")) {
	                    utilityClass.showToast("enter userName and password");
	                } else {
	                    String url = UtilsClass.LOGIN_URL;
	                    SharedPreferences prefs = UserUtilitySingleTon.getInstance(getApplicationContext()).getGcmPreferences();
	                    // Reads the id stored by registerInBackground; it is null until a
	                    // registration has succeeded, and that null is what is sent as
	                    // deviceRegId.
	                    LoginActivity.this.regid = prefs.getString(UserUtilitySingleTon.GCM_REG_ID, null);
	                    if (utilityClass.isConnectingToInternet()){
	                        if (canSendLogin) {
	                            // Parameter order must match doInBackground: params[0] url, [1]
	                            // registration id, [2] latitude, [3] longitude. For example, a
	                            // latitude of 12.5 is sent as "12.5", and an unavailable fix as
	                            // "0.0".
	                            new Communicator().execute(url, LoginActivity.this.regid, String.valueOf(LoginActivity.this.latitude), String.valueOf(LoginActivity.this.longitude));
	                        }
	                    }else {
	                        utilityClass.showToast("no network");
	                    }
	                }
	            }
	        });
	        // Also shows the Play services error dialog when the problem is user-recoverable; any
	        // failure leaves GCM registration off for this activity instance.
	        isGooglePlaySupported = checkPlayServices();
	    }

	    @Override
	    protected void onResume() {
	        super.onResume();
	        SharedPreferences prefs = UserUtilitySingleTon.getInstance(getApplicationContext()).getGcmPreferences();
	        // Registration is attempted only while no id key is stored; once an id is saved, later
	        // resumes just log it.
	        if (prefs.contains(UserUtilitySingleTon.GCM_REG_ID)) {
	            Log.i(TAG, "Registration id = " + prefs.getString(UserUtilitySingleTon.GCM_REG_ID, null));
	        } else {
	            Log.i(TAG, "Id is not found in prefs = ");
	            if (NetworkUtils.isOnline(this)){
	                if (isGooglePlaySupported)
	                    registerInBackground();
	            }else {
	                Toast.makeText(this,"Network not found !!!",Toast.LENGTH_SHORT).show();
	            }
	        }
	    }

	    public void registerInBackground(){
	        // GoogleCloudMessaging.register blocks on the network, so it runs in doInBackground.
	        // If it throws IOException, nothing is stored and the next onResume tries again
	        // because the preference key is still absent.
	        new AsyncTask<Void, Void, Void>() {
	            private String regId;

	            @Override
	            protected Void doInBackground(Void... params) {
	                GoogleCloudMessaging gcm = null;
	                if (gcm == null){
	                    Log.i(TAG, "gcm is null");
	                    gcm = GoogleCloudMessaging.getInstance(LoginActivity.this);
	                }
	                try {
	                    regId = gcm.register(SENDER_ID);
	                    Log.i(TAG,"gcm register do in background " + regId);
	                    storeRegistrationIdInPrefs(regId);
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
	                System.out.print("Registration id : "+regId);
	                return null;
	            }
	            @Override
	            protected void onPostExecute(Void result) {

	            }

	        }.execute();
	    }

	    protected void storeRegistrationIdInPrefs(String regId) {
	        SharedPreferences prefs = UserUtilitySingleTon.getInstance(getApplicationContext()).getGcmPreferences();
	        // commit writes synchronously, which is acceptable here because this is called from
	        // the background thread in registerInBackground.
	        prefs.edit().putString(UserUtilitySingleTon.GCM_REG_ID, regId).commit();
	    }

	    private boolean checkPlayServices() {
	        // Returns true only for ConnectionResult.SUCCESS. A recoverable error shows the
	        // resolution dialog and any other code is just logged; both failure paths return
	        // false.
	        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
	        if (resultCode != ConnectionResult.SUCCESS) {
	            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
	                GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
	            }else {
	                Log.i(TAG, "This device is not supported.");
	            }
	            return false;
	        }
	        return true;
	    }

	    /**
	     * Expects a response shaped {"data":{...}}. Every getString call throws JSONException when
	     * its key is missing, and the exception propagates to the caller; Communicator catches it
	     * and shows "login failed". The preference commit happens before the database step, so a
	     * field missing later leaves the preferences updated without a database row.
	     */
	    public void storeDataLocally(JSONObject json) throws JSONException {
	        JSONObject jsonObject = json.getJSONObject("data");
	        String userImage = jsonObject.getString("user_image");

	        if (userImage.contains("%s")) {
	            userImage = userImage.replace("%s", "%s");
	        }

	        UserUtilitySingleTon user = UserUtilitySingleTon.getInstance(getApplicationContext());
	        SharedPreferences userPref = user.getUserPrefs();
	        SharedPreferences.Editor editor = userPref.edit();
	        // When the stored id equals the response's user_id, the method returns here: name,
	        // email, database row and image download are all skipped. For a different or absent
	        // id, editor.clear() removes every earlier user preference before the new values are
	        // written; SharedPreferences applies clear first at commit regardless of call order.
	        if (jsonObject.has("user_id")) {
	            String userid = null;
	            if (userPref.contains(UserUtilitySingleTon.USER_ID)) {
	                userid = userPref.getString(UserUtilitySingleTon.USER_ID, null);
	            }
	            if (userid == null || !userid.equals(jsonObject.getString("user_id"))) {
	                editor.clear();
	                editor.putString(UserUtilitySingleTon.USER_ID, jsonObject.getString("user_id"));
	            }else {
	                return;
	            }
	        }
	        // Only fields present in the response are written, so after a clear a response without
	        // "full_name" leaves USER_NAME unset.
	        if (jsonObject.has("full_name")) {
	            editor.putString(UserUtilitySingleTon.USER_NAME, jsonObject.getString("full_name"));
	        }
	        if (jsonObject.has("email")) {
	            editor.putString(UserUtilitySingleTon.USER_EMAIL, jsonObject.getString("email"));
	        }

	        editor.commit();
	        Log.i(TAG, "User Id & Name from prefs = "+userPref.getString(UserUtilitySingleTon.USER_ID,null)+" & "+userPref.getString(UserUtilitySingleTon.USER_NAME, null));

	        UserDatabase userDatabase = UserDatabase.getInstance(getApplicationContext());


	        Log.i("relation@@@", jsonObject.optString("relation"));
	        // A row is inserted only when this id is not already in UserDatabase; an existing row
	        // is left as it is and not updated from the response.
	        if (!userDatabase.isExists(jsonObject.getString("user_id"))) {
	            UserDetail mUser = new UserDetail();
	            mUser.setId(jsonObject.getString("user_id"));
	            mUser.setName(jsonObject.getString("full_name"));
	            mUser.setUserName(jsonObject.getString("user_name"));
	            mUser.setEmail(jsonObject.getString("email"));
	            mUser.setBirthDay(jsonObject.getString("birthday"));
	            Log.i(TAG,"imgo  "+userImage);
	            mUser.setUserImageString(userImage);
	            // Latitude and longitude come from the last getLocation call, which are 0.0 when
	            // no fix was available or when the Facebook path is used without a prior submit.
	            mUser.setLatitude(String.valueOf(latitude));
	            mUser.setLongitude(String.valueOf(longitude));
	            mUser.setAboutMe(jsonObject.getString("about_me"));
	            mUser.setType(jsonObject.getString("type"));
	            String height = jsonObject.getString("height");
	            // Replaces the HTML apostrophe entity in the height text, for example "5&#039;10"
	            // becomes "5and10".
	            mUser.setHeight(height.replace("&#039;","and"));
	            mUser.setBodyType(jsonObject.getString("body_type"));
	            mUser.setLookingfor(jsonObject.getString("looking_for"));
	            mUser.setSmoker(jsonObject.getString("smoker"));
	            mUser.setDrinker(jsonObject.getString("drinker"));
	            mUser.setInterst(jsonObject.getString("intrest"));
	            mUser.setEthnicity(jsonObject.getString("ethnicity"));
	            // A missing relation_id defaults the relationship to "1"; optString is used
	            // because this key is optional while its neighbours are required.
	            if (jsonObject.has("relation_id")) {
	                mUser.setRelationShip(jsonObject.optString("relation_id"));
	            }else {
	                mUser.setRelationShip("1");
	            }
	            mUser.setCity(jsonObject.getString("city"));
	            mUser.setCountry(jsonObject.getString("country_iso"));
	            Log.i("City@@@@", jsonObject.getString("city"));
	            userDatabase.insertUser(mUser);
	        }


	        if (userImage!=null){
	            // The service receives the image URL with "%s" replaced by "_200" (for example
	            // "pic%s.jpg" becomes "pic_200.jpg") and also the untouched template as
	            // string_image.
	            Intent intent = new Intent(LoginActivity.this,DownloadImageService.class);
	            intent.putExtra("sender_id",jsonObject.getString("user_id"));
	            intent.putExtra("user_image", userImage.replace("%s","_200"));
	            intent.putExtra("string_image",userImage);
	            intent.putExtra("user_type", "user");
	            startService(intent);
	        }
	    }

	    /**
	     * Starts ServiceLatLong before MainActivity; finish() removes the login screen so Back
	     * from MainActivity does not return here.
	     */
	    public void goToMainActivity(){

	        Intent serviceintent = new Intent(LoginActivity.this,ServiceLatLong.class);
	        startService(serviceintent);

	        Intent intent = new Intent(LoginActivity.this,
	                MainActivity.class);
	        startActivity(intent);

	        finish();
	    }

	    /**
	     * Returns the package versionCode; a NameNotFoundException for the app's own package is
	     * rethrown as a RuntimeException.
	     */
	    private static int getAppVersion(Context context) {
	        try {
	            PackageInfo packageInfo = context.getPackageManager()
	                    .getPackageInfo(context.getPackageName(), 0);
	            return packageInfo.versionCode;
	        } catch (NameNotFoundException e) {
	            throw new RuntimeException("Could not get package name: " + e);
	        }
	    }
	    GPSTracker gps;
	    double latitude;
	    double longitude;
		/**
		 * A new GPSTracker is created on each call; when it cannot supply a location, both
		 * coordinates are reset to 0.0 instead of keeping the previous values.
		 */
		protected void getLocation()

	    {
	        gps = new GPSTracker(LoginActivity.this);

	        if (gps.canGetLocation()) {
	            latitude = gps.getLatitude();
	            longitude = gps.getLongitude();
	        }

	        else
	        {
	            latitude=0.0;
	            longitude=0.0;
	        }
	    }
	    /**
	     * Posts the login form and returns the raw response body, or null when any step throws;
	     * onPostExecute turns that into navigation or a toast.
	     */
	    public class Communicator extends AsyncTask<String, Void, String> {

	        @Override
	        protected void onPreExecute() {
	            super.onPreExecute();
	            canSendLogin = false;
	            mprogressdialog = new ProgressDialog(LoginActivity.this);
	            mprogressdialog.show();
	            mprogressdialog.setMessage("Please wait ...");
	        }

	        @Override
	        protected String doInBackground(String... params) {
	            String results = null;
	            Log.i("arun2", "arun2");
	            try {

	                // This URL object only checks that the address is well formed; a malformed
	                // address is caught below, the task returns null and the user sees "login
	                // failed".
	                URL url = new URL(params[0]);

	                Log.i("arun3", "arun3" + url);
	                HttpClient client = new DefaultHttpClient();
	                Log.i("arunURL", "" + params[0]);
	                HttpPost post = new HttpPost(params[0]);

	                List<NameValuePair> nameValues = new ArrayList<NameValuePair>();
	                // Credentials come from the activity fields rather than params, so they hold
	                // the values set by the most recent submit tap.
	                nameValues.add(new BasicNameValuePair("email", username));
	                nameValues.add(new BasicNameValuePair("password", password));
	                nameValues.add(new BasicNameValuePair("deviceRegId", params[1]));
	                nameValues.add(new BasicNameValuePair("latitude_value", params[2]));
	                nameValues.add(new BasicNameValuePair("longitude_value", params[3]));


	                Log.i("device@@ email", username);

	                post.setEntity(new UrlEncodedFormEntity(nameValues));

	                HttpResponse response = client.execute(post);
	                HttpEntity entity = response.getEntity();
	                results = EntityUtils.toString(entity);
	            } catch (Exception e) {
	                e.printStackTrace();
	            }

	            return results;
	        }

	        @Override
	        protected void onPostExecute(String result) {
	            super.onPostExecute(result);
	            // The guard is re-enabled before the response is inspected, so a failed or
	            // rejected login allows a new attempt.
	            canSendLogin = true;
	            mprogressdialog.dismiss();
	            if (result != null) {
	                Log.i(
	                        TAG, "Response : " + result);
	                JSONObject json;
	                try {
	                    json = new JSONObject(result);
	                    // "true" is matched ignoring case but "false" is matched exactly, so a
	                    // status such as "False" or "error" gets no message. A body without
	                    // "status" or that is not JSON raises JSONException and shows "login
	                    // failed".
	                    if (json.getString("status").equalsIgnoreCase("true")) {
	                        Log.i(TAG, "response's status is true");
	                        storeDataLocally(json);
	                        goToMainActivity();
	                    } else if (json.getString("status").equals("false")) {
	                        utilityClass.showToast(
	                                "invalid username or password");
	                    }
	                } catch (JSONException e) {
	                    e.printStackTrace();
	                    utilityClass.showToast("login failed");
	                }
	            } else {
	                utilityClass.showToast("login failed");
	            }

	        }

	    }
	    /**
	     * Asks the server to send a reset email. The outcome is kept in statevalue_forget during
	     * doInBackground and read in onPostExecute, so the task's return value, always null, is
	     * not used.
	     */
	    public class Conetion_forget extends AsyncTask<String, Void, String> {
	        String statevalue_forget;

	        @Override
	        protected void onPreExecute() {
	            super.onPreExecute();
	            // Replaces the shared mprogressdialog field, the same field Communicator uses, so
	            // each task dismisses whichever dialog was created last.
	            mprogressdialog = new ProgressDialog(LoginActivity.this);
	            mprogressdialog.show();
	            mprogressdialog.setMessage("Please wait ...");
	        }

	        @Override
	        protected String doInBackground(String... params) {
	            String results_forget = null;
	            Log.i("arun2", "arun2");
	            try {

	                URL url = new URL(params[0]);

	                Log.i("arun3", "arun3" + url);
	                HttpClient client = new DefaultHttpClient();
	                HttpPost post = new HttpPost(params[0]);

	                List<NameValuePair> nameValues = new ArrayList<NameValuePair>();
	                nameValues.add(new BasicNameValuePair("email", params[1]));

	                Log.i("arun4", "arun4");
	                post.setEntity(new UrlEncodedFormEntity(nameValues));

	                HttpResponse response = client.execute(post);
	                Log.i("arun5", "arun5");
	                HttpEntity entity = response.getEntity();
	                results_forget = "" + EntityUtils.toString(entity);
	                Log.i("results_forget", "" + results_forget);
	                Log.i("arun6", "arun6");
	                Log.i("sING UP ACTIVITY ", "" + results_forget);
	                JSONObject js = new JSONObject(results_forget);
	                // optString returns "" for a missing status, so a reply without it takes the
	                // "Please provide a valid email id" branch. Any exception, including a body
	                // that is not JSON, leaves the field null with the same result.
	                statevalue_forget = js.optString("status");
	                Log.i("STatus$$$$", js.optString("status"));
	                if (statevalue_forget != null) {
	                    if (statevalue_forget.equals("true")) {

	                        // The server message is stored in the activity's msg field; the dialog
	                        // shown in onPostExecute uses fixed text instead.
	                        msg = js.optString("msg");
	                        Log.i("rrrrr", "" + msg);
	                    }
	                }

	            } catch (Exception e) {
	                e.printStackTrace();
	            }

	            return null;
	        }

	        @Override
	        protected void onPostExecute(String result) {
	            super.onPostExecute(result);
	            mprogressdialog.dismiss();
	            if (statevalue_forget != null && statevalue_forget.equals("true")) {

	                showCustomDialogMessage("Please check your email");

	            } else {

	                showCustomDialogMessage("Please provide a valid email id");

	            }
	        }

	    }

	    /**
	     * Restores a saved token and expiry onto the Facebook object, where an expiry of 0 means
	     * none was saved. Authorization runs only when that restored session is not valid, and on
	     * completion the new token and expiry are saved to mPrefs for the next launch.
	     */
	    public void loginToFacebook() {

	        String access_token = mPrefs.getString("access_token", null);
	        long expires = mPrefs.getLong("access_expires", 0);

	        Log.i("access token", "" + (access_token != null));
	        Log.i("expires", "" + expires);

	        if (access_token != null) {
	            facebook.setAccessToken(access_token);

	            Log.d("FB Sessions", "" + facebook.isSessionValid());
	        }

	        if (expires != 0) {
	            facebook.setAccessExpires(expires);
	        }

	        if (!facebook.isSessionValid()) {
	            // Requests the "email" and "publish_stream" permissions; the result reaches the
	            // listener through onActivityResult and authorizeCallback.
	            facebook.authorize(this,
	                    new String[] { "email", "publish_stream" },
	                    new DialogListener() {

	                        @Override
	                        public void onCancel() {
	                            // Function to handle cancel event
	                        }

	                        @Override
	                        public void onComplete(Bundle values) {
	                            // Function to handle complete event
	                            // Edit Preferences and update facebook acess_token

	                            SharedPreferences.Editor editorFacebook = mPrefs
	                                    .edit();
	                            editorFacebook.putString("access_token",
	                                    facebook.getAccessToken());
	                            editorFacebook.putLong("access_expires",
	                                    facebook.getAccessExpires());
	                            editorFacebook.commit();
	                        }
	                        @Override
	                        public void onError(DialogError error) {
	                            // Function to handle error

	                        }

	                        @Override
	                        public void onFacebookError(FacebookError fberror) {
	                            // Function to handle Facebook errors

	                        }

	                    });
	        }
	    }
	    
	    
	    /**
	     * Issues an asynchronous "me" request. On success it fills the profile fields and then
	     * starts the social-login task on the UI thread, because the listener runs on the runner's
	     * own thread.
	     */
	    public void getProfileInformation() {
	        mAsyncRunner.request("me", new RequestListener() {
	            @Override
	            public void onComplete(String response, Object state) {
	                Log.d("Profile", response);
	                try {
	                    // Facebook Profile JSON data
	                    JSONObject profile = new JSONObject(response);

	                    // email is read with getString, so a profile without an email throws
	                    // JSONException; it is logged and no social-login request is sent. The
	                    // other values fall back to "" through optString.
	                    email = profile.getString("email");
	                    username = profile.optString("name");
	                    gender_type= profile.optString("gender");
	                    country_iso=profile.optString("locale");

	                    if(profile.has("hometown")) {

	                        JSONObject jsonHomeTown = profile.optJSONObject("hometown");
	                         city = jsonHomeTown.optString("name");
	                        // Keeps only the text before the first comma of the hometown name, for
	                        // example "Austin, Texas" becomes "Austin".
	                        StringTokenizer tokens = new StringTokenizer(city, ",");
	                        city = tokens.nextToken();
	                    } else {
	                        city = "";
	                    }

	                    runOnUiThread(new Runnable() {
	                        @Override
	                        public void run() {
	                            new Communicator_facebook().execute();
	                        }
	                    });

	                } catch (JSONException e) {
	                    e.printStackTrace();
	                    Log.d("Profile Error", "There is error in response");
	                }
	            }

	            @Override
	            public void onIOException(IOException e, Object state) {

	            }

	            @Override
	            public void onFileNotFoundException(FileNotFoundException e, Object state) {

	            }

	            @Override
	            public void onMalformedURLException(MalformedURLException e, Object state) {

	            }

	            @Override
	            public void onFacebookError(FacebookError e, Object state) {

	            }
	        });

	    }
	    
	    /**
	     * authorizeCallback must receive the activity result for the authorize flow to reach the
	     * DialogListener in loginToFacebook.
	     */
	    @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        facebook.authorizeCallback(requestCode, resultCode, data);
	    }
	    
	    
	    /**
	     * Posts the Facebook email to the social-login endpoint. For status "true" it saves the
	     * account and opens MainActivity from doInBackground; for "false" it opens
	     * Facebookregister with the profile values in onPostExecute.
	     */
	    public class Communicator_facebook extends AsyncTask<String, Void, String> {
	        String statusFacebook;
	        String user_id;

	        @Override
	        protected void onPreExecute() {
	            super.onPreExecute();
	        }

	        @Override
	        protected String doInBackground(String... params) {
	            String results = null;
	            Log.i("arun2", "arun2");
	            try {

	                HttpClient client = new DefaultHttpClient();
	                HttpPost post = new HttpPost(UtilsClass.faceBookSocialLogin);
	                
	                // Log.i throws a NullPointerException for a null message, which the outer
	                // catch absorbs, so a null email ends the task with statusFacebook unset.
	                Log.i("test email@@", email);
	                List<NameValuePair> nameValues = new ArrayList<NameValuePair>();
	                nameValues.add(new BasicNameValuePair("email", email));

	                Log.i("arun4", "arun4");
	                post.setEntity(new UrlEncodedFormEntity(nameValues));
	                HttpResponse response = client.execute(post);
	                Log.i("arun5", "arun5");
	                HttpEntity entity = response.getEntity();
	                Log.i("arun6", "arun6");
	                results = "" + EntityUtils.toString(entity);
	                Log.i("sING UP ACTIVITY ", "" + results);
	                

	                if (results != null) {
	                    Log.i(
	                            TAG, "Response : " + results);
	                    JSONObject json;
	                    try {
	                        json = new JSONObject(results);
	                        // Recorded before the branch so onPostExecute can choose between the
	                        // success log and the registration screen; any other value or a parse
	                        // failure leaves the user on this screen.
	                        statusFacebook = json.getString("status");
	                        if (json.getString("status").equalsIgnoreCase(
	                                "true")) {
	                            Log.i(TAG, "response's status is true");
	                            storeDataLocally(json);
	                            goToMainActivity();
	                        }
	                    } catch (JSONException e) {
	                        e.printStackTrace();
	                    }
	                }

	            } catch (Exception e) {
	                e.printStackTrace();
	            }

	            return null;
	        }

	        @Override
	        protected void onPostExecute(String result) {
	            super.onPostExecute(result);
	             // The success work already ran in doInBackground, so this branch only logs.
	             if (statusFacebook!= null && statusFacebook.equals("true")) {
	                Log.i("@@@@@@@@@@@@", "@@@@@@@@@@@@@");
	                Log.i("user_id", "" + user_id);
	            } else if (statusFacebook != null && statusFacebook.equals("false")) {
	                Log.i("#######", "###################");
	                // Hands the profile fields to the registration screen using the extra keys
	                // EMAIL, GENDER, USERNAME, COUNTRY_ISO and CITY.
	                Intent login_intent = new Intent(LoginActivity.this,
	                        Facebookregister.class);
	                login_intent.putExtra("EMAIL", email);
	                login_intent.putExtra("GENDER", gender_type);
	                login_intent.putExtra("USERNAME", username);
	                login_intent.putExtra("COUNTRY_ISO", country_iso);
	                login_intent.putExtra("CITY", city);
	                startActivity(login_intent);
	            }
	        }
	    }
	    /**
	     * Shows msg in a title-less dialog built from custom_dialog_login. The EditText is
	     * disabled so the text cannot be edited, and tapping imgSendMessage closes the dialog.
	     */
	    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	    protected void showCustomDialogMessage(String msg) {
	        final Dialog dialog = new Dialog(LoginActivity.this);
	        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        dialog.setContentView(R.layout.custom_dialog_login);
	        LinearLayout llCustomDialogMessage = (LinearLayout) dialog.findViewById(R.id.llCustomDialogMessage);
	        TextView  imgSendMessage = (TextView) dialog.findViewById(R.id.imgSendMessage);
	        EditText etMessage = (EditText) dialog.findViewById(R.id.etMessage);
	        etMessage.setText(msg);
	        etMessage.setEnabled(false);
	        // Size and position the dialog window
	        LayoutParams windowParams = new LayoutParams();
	        // Copies the current window attributes before overriding size and gravity, so the
	        // other attributes keep their values. The dialog spans the screen width, is centred
	        // horizontally and is only as tall as its content.
	        windowParams.copyFrom(dialog.getWindow().getAttributes());
	        windowParams.height = LayoutParams.WRAP_CONTENT;
	        windowParams.width = LayoutParams.MATCH_PARENT;
	        windowParams.gravity = Gravity.CENTER_HORIZONTAL;
	        dialog.getWindow().setAttributes(windowParams);
	        // A transparent window background means only the layout's own drawing is visible
	        // around the message.
	        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	        imgSendMessage.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                dialog.dismiss();
	            }
	        });
	        dialog.show();
	    }
}
