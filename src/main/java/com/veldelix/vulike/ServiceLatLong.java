/*
 * Started service that every ten minutes, on a Timer thread, reads the device position and sends
 * it to the server once it has moved away from the position stored for the user. SayHello compares
 * the fresh fix with the database copy, and ConnectionClassForUpdateLocation posts the fix and, on
 * a "true" status, writes the same values to the database so the next comparison starts from them.
 * The latitude and longitude fields are shared: the timer task writes them and the AsyncTask reads
 * them when it builds the request.
 */
package com.veldelix.vulike;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.veldelix.databases.UserDatabase;
import com.veldelix.javabeans.UserDetail;
import com.veldelix.utils.UserUtilitySingleTon;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ServiceLatLong extends Service {
	
	Timer timer;
	GPSTracker gps;
	double latitude;
	double longitude;

	UserDatabase userDatabase;
	String userId;
	UtilsClass utilityClass;
	boolean canSendLocation;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound; it runs only through startService.
		Log.i("service called", "sevice called");
		return null;
	}
	    
	  /**
	   * Each start command replaces the Timer, cancelling the one of an earlier start, so one
	   * timer runs; onDestroy cancels it.
	   */
	  @Override
	   public int onStartCommand(Intent intent, int flags, int startId) {
		  // Helpers and the user id are fetched again on each start command, so a restart picks up
		  // the current user.
		  gps = new GPSTracker(getApplicationContext());
		  userDatabase = UserDatabase.getInstance(getApplicationContext());
		  userId = UserUtilitySingleTon.getInstance(getApplicationContext()).getUserId();
		  utilityClass = new UtilsClass(getApplicationContext());
		  if (timer != null)
			  timer.cancel();
		  timer = new Timer();
          // The first run is immediate; the period is 10*60*1000 = 600,000 ms, ten minutes.
          timer.schedule(new SayHello(), 0, 10*60*1000);
		  
	   // START_STICKY asks the system to restart the service after it is killed; the intent is not
	   // read here.
	   return START_STICKY;
	   }   
	  
	  /**
	   * When no fix is available the previous values stay (0.0 before the first fix); SayHello
	   * then sends nothing.
	   */
	  protected void getLocation() {
			if (gps.canGetLocation()) {
				latitude = gps.getLatitude();
				longitude = gps.getLongitude();
			}
		}
	  
	  	@Override
		public void onDestroy() {
			Log.i("onDestroy@@", "timer task cancelled");
			timer.cancel();
		}
	  	
	  	/**
	  	 * Runs on the Timer's own background thread, not the UI thread.
	  	 */
	  	class SayHello extends TimerTask {
	  		
		    public void run() {
		    	
		    	// The stored position is held as strings, parsed below.
		    	UserDetail userDetails = userDatabase.getUserFullDetail(userId);
		    	Log.i("old latitude", ""+userDetails.getLatitude());
		    	Log.i("old longitude", ""+userDetails.getLongitude());
		    	getLocation();
		    	Log.i("current latitude", ""+latitude);
		    	Log.i("current longitude", ""+longitude);
		    	// no fix: latitude and longitude are not the device's position
		    	if (!gps.canGetLocation())
		    		return;
		    	double distance;
		    	try {
		    		distance = UtilsClass.distance(Double.parseDouble(userDetails.getLatitude()), Double.parseDouble(userDetails.getLongitude()), latitude, longitude);
		    	} catch (NumberFormatException | NullPointerException e) {
		    		// no stored position (null or not a number): the current one is sent; an
		    		// exception here would end the Timer's thread and every later run
		    		distance = Double.MAX_VALUE;
		    	}
		    	Log.i("distance@@", ""+distance);
		    	// The threshold is 1 in whatever unit UtilsClass.distance returns: 0.4 sends
		    	// nothing, while Double.MAX_VALUE always sends.
		    	if(distance>1){
		    		if(utilityClass.isConnectingToInternet()){
		    			new ConnectionClassForUpdateLocation().execute();
		    		}else{
		    			Log.i("no network", "check network connection");
		    		}
		    	}
		     }
		 }
	  	
	  	public class ConnectionClassForUpdateLocation extends AsyncTask<String, String, String>{

			/**
			 * Both stay null when the response is not JSON with these keys, and that blocks the
			 * database update.
			 */
			String status = null, message = null;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				canSendLocation = false;
			}
			
			@Override
			protected String doInBackground(String... urls) {
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("uid", userId));
				// The coordinates are read when the request is built, from the values the timer
				// task last wrote.
				nameValuePairs.add(new BasicNameValuePair("latitude_value",String.valueOf(latitude)));
				nameValuePairs.add(new BasicNameValuePair("longitude_value",String.valueOf(longitude)));
				Log.i("Url@@", "uid=" + userId + "    latitude_value = "
						+ String.valueOf(latitude) + "      longitude_value = "
						+ String.valueOf(longitude) + "    and url= "
						+ UtilsClass.updateLocation);
				String response = UtilsClass.getPostResponse(nameValuePairs,UtilsClass.updateLocation);
				Log.i("response", "" + response);
				try {
					 JSONObject jobj = new JSONObject(response);
					 status = jobj.getString("status");
					 message = jobj.getString("msg");
				    
				} catch (Exception e1) {
					e1.printStackTrace();
					Log.i("log_tag", "Error in http connection " + e1.toString());
				}
				// The outcome travels through the status and message fields, not through the
				// return value.
				return null;
			}
			
			@Override
			protected void onPostExecute(String result) {
				// Only the string "true" counts as success; only then is the sent position stored
				// as the new reference point.
				if(status != null && status.equals("true") ){
					userDatabase.updateLocation(String.valueOf(latitude),String.valueOf(longitude),userId);
				}
				canSendLocation = true;
			}
	  	}
	}
