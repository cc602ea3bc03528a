/*
 * Collects app-wide helpers, most of them static. Endpoint addresses are built by appending path
 * names to BaseUrl, which is itself passed through server so a system property can redirect the
 * host. The rest are HTTP POST helpers that return the body as one string or the literal "error",
 * circle cropping of bitmaps, distance and email checks, epoch-second formatting and an
 * age-from-birth-date calculator. Instance methods use the Context given to the constructor for
 * connectivity checks, toasts and a progress dialog; showDialog must run before dismisDialog.
 * addItemsInList fills four static lists with ten index-aligned entries each.
 */
package com.veldelix.vulike;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class UtilsClass {
	Context context;
	public static String deviceRegId = "";
	/**
	 * Static initializers run in textual order, so BaseUrl is set before the endpoint fields below
	 * concatenate it; each derived address is fixed at class load and does not follow later
	 * changes to BaseUrl or the property.
	 */
	public static String BaseUrl = server("http://dev.appserver.example/datingapps/index.php?do=/iphone/");
	public static String faceBookSocialLogin = BaseUrl + "socialLogin";
	public static String imageUrlOnlineServer = server("http://dev.appserver.example/datingapps/file/pic/user/");
	public static String Browsing = BaseUrl+"getusers/";
	public static String likeFavrouiteUrl = BaseUrl + "like";
	public static String unlike = BaseUrl+"unlike";
	public static String favrouiteListUrl = BaseUrl + "getLikedUsers";
	public static String likeListUrl = BaseUrl + "getLikedUsers";
	public static String ratingUrl =BaseUrl + "rate";
	public static String messageurl =BaseUrl + "sendMessage/";
	public static String getQuestions =BaseUrl + "getQuestions/";
	public static String updateAnswers =BaseUrl + "updateAnswers/";
	public static String messagesList =BaseUrl + "getMailInbox/";
	public static String imageBaseurl =server("http://192.168.1.101/DatingApps/file/pic/user/");
	public static String imagesUrl = BaseUrl + "getUplodedPics/";
	public static String yourLikeList = BaseUrl + "getLikedList";
	public static String quickMatchUrl = BaseUrl + "searchUserByAnswers/";
	public static String localUsersUrl = BaseUrl + "searchUserByLatLong/";
	public static String searchUrl = BaseUrl + "searchUserByname";
	public static String famousUrl = BaseUrl + "getTopRatedUser";
	public static String visitprofile = BaseUrl + "trackProfile";
	public static String visitorsList = BaseUrl + "getTracks";
	public static String updateLocation =BaseUrl+ "saveUserLatLong";
	public static String updateProfile =BaseUrl+ "updatefields/";
	public static String editProfilePic =BaseUrl+ "ChangeProfilePic";
	public static String addImages =BaseUrl+ "uploadPhotos";
	
	/**
	 * Parallel lists whose index i describes the same entry; they stay null until addItemsInList
	 * runs.
	 */
	public static ArrayList<String> imageList;
	public static ArrayList<String> nameList;
	public static ArrayList<String> percentageList;
	public static ArrayList<String> isOnline;
	public static String Message_Code = "message";
	public static String Visitors_Code = "visitors";
	public static String ForgotPassword =BaseUrl + "forgetPassword";
	public static final String MAIN_SERVICE_URL = BaseUrl + "service.php";
	public static final String LOGIN_URL = BaseUrl + "login/";
	public static final String REGISTER_URL = BaseUrl + "register/";
	/**
	 * Default position, used until other code assigns a real one.
	 */
	public static double currentUserLatitude = 26.9159729;
	public static double currentUserLongitude = 75.74005629999999;

	/** The address with its scheme and host replaced by the system property vulike.server, when that is set. */
	public static String server(String url) {
		String server = System.getProperty("vulike.server");
		return server == null ? url : server + url.substring(url.indexOf('/', url.indexOf("//") + 2));
	}

	/**
	 * Draws an opaque circle, then paints the source with SRC_IN, which keeps source pixels only
	 * where the circle is, leaving the rest transparent. The radius is half the width, so a
	 * 200x100 bitmap gets a circle of radius 100 centred at (100,50) that overflows vertically and
	 * only cuts the corners; pass a square for a full circle.
	 */
	public static Bitmap getRoundedShape(Bitmap scaleBitmapImage) {
		int targetWidth = scaleBitmapImage.getWidth();
		int targetHeight = scaleBitmapImage.getHeight();
		Bitmap targetBitmap = Bitmap.createBitmap(targetWidth, targetHeight,
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(targetBitmap);
		Rect rect = new Rect(0, 0, scaleBitmapImage.getWidth(),
				scaleBitmapImage.getHeight());

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// Only this colour's full alpha matters, because SRC_IN keeps the bitmap wherever the
		// circle left opaque pixels.
		paint.setColor(0xff424242);
		canvas.drawARGB(0, 0, 0, 0);

		canvas.drawCircle(scaleBitmapImage.getWidth() / 2,
				scaleBitmapImage.getHeight() / 2,
				scaleBitmapImage.getWidth() / 2, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Identical source and destination rects draw the image unscaled at the origin.
		canvas.drawBitmap(scaleBitmapImage, rect, rect, paint);

		return targetBitmap;
	}

	/** The centred square of the bitmap, as a circle (getRoundedShape). */
	public static Bitmap getRoundedSquare(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// For 300x200 the size is 200 and the crop starts at x=50, y=0.
		return getRoundedShape(Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
				(bitmap.getHeight() - size) / 2, size, size));
	}

	/**
	 * Returns kilometres rounded to two decimals, or 0 when distanceBetween throws (results stays
	 * {0}) or the metre distance truncates to 0. Example: 1234.567 m becomes 1.234567 km, is
	 * formatted "1.23" and parsed back to 1.23.
	 */
	public static double distance(double lat1, double lon1, double lat2,
			double lon2) {

		float results[] = { 0 };

		try {

			Location.distanceBetween(lat1, lon1, lat2, lon2, results);

		} catch (Exception e) {
			if (e != null)
				e.printStackTrace();
		}
		double result = 0;

		if ((int) results[0] <= 0)
			result = 0;

		else {

			DecimalFormat efrmat = new DecimalFormat("#.##");

			results[0] = results[0] / 1000;

			String str = efrmat.format(results[0]);

			result = Double.parseDouble(str);

		}

		return result;

	}

	public static boolean isEmailValid(String email) {
		boolean isValid = false;

		String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
		CharSequence inputStr = email;

		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}

	public static String getCurrentTimeStamp() {
		String todayStr = null;
		try {

			// Integer division drops the milliseconds, so 12345 ms gives "12"; seconds are the
			// unit getDate, getTime and getDateTime expect.
			Long tsLong = System.currentTimeMillis() / 1000;
			todayStr = tsLong.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return todayStr;
	}

	/**
	 * Takes epoch seconds and returns an empty string on any exception. The default zone's offset
	 * at that instant is added to the millis, so printing in UTC shows local wall-clock time.
	 */
	public static String getDate(long timeStamp) {

		try {
			Calendar calendar = Calendar.getInstance();
			TimeZone tz = TimeZone.getDefault();
			calendar.setTimeInMillis(timeStamp * 1000);
			calendar.add(Calendar.MILLISECOND,
					tz.getOffset(calendar.getTimeInMillis()));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// the calendar already holds the local time: formatted as UTC, the offset counts once
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			return sdf.format(calendar.getTime());
		} catch (Exception ex) {
			return "";
		}
	}

	/**
	 * Worked case for a zone at UTC+2: 3600 seconds is 3,600,000 ms, plus 7,200,000 ms of offset,
	 * printed in UTC as 03:00:00.
	 */
	public static String getTime(long timeStamp) {

		try {
			Calendar calendar = Calendar.getInstance();
			TimeZone tz = TimeZone.getDefault();
			calendar.setTimeInMillis(timeStamp * 1000);
			calendar.add(Calendar.MILLISECOND,
					tz.getOffset(calendar.getTimeInMillis()));
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
			// the calendar already holds the local time: formatted as UTC, the offset counts once
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			return sdf.format(calendar.getTime());
		} catch (Exception ex) {
			return "";
		}
	}

	/**
	 * Same shift as getDate, with date and time joined by a literal "::" in the pattern.
	 */
	public static String getDateTime(long timeStamp) {

		try {
			Calendar calendar = Calendar.getInstance();
			TimeZone tz = TimeZone.getDefault();
			calendar.setTimeInMillis(timeStamp * 1000);
			calendar.add(Calendar.MILLISECOND,
					tz.getOffset(calendar.getTimeInMillis()));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd::HH:mm:ss");
			// the calendar already holds the local time: formatted as UTC, the offset counts once
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			return sdf.format(calendar.getTime());
		} catch (Exception ex) {
			return "";
		}
	}

	/**
	 * Each call creates new lists, so references taken earlier keep the old contents; values may
	 * repeat across indexes.
	 */
	public static void addItemsInList() {
		imageList = new ArrayList<String>();
		nameList = new ArrayList<String>();
		percentageList = new ArrayList<String>();
		isOnline = new ArrayList<String>();
		imageList
				.add("http://www.wallpaperfunda.com/wp-content/uploads/2014/03/images-2.jpg");
		imageList
				.add("http://blog.gettyimages.com/wp-content/uploads/2012/10/81076116-Chip-Somodevilla-Getty-Images-e1351541533518.jpg");
		imageList
				.add("http://kaw.stb.s-msn.com/i/31/EE70A5EB968F4E973BB9A88BD682A0_h498_w598_m2.jpg");
		imageList
				.add("http://blog.gettyimages.com/wp-content/uploads/2012/10/NASCAR-Taladega-Chris-Graythen-Getty-Images-154895556-e1351523998575.jpg");
		imageList
				.add("http://static.ibnlive.in.com/pix/slideshow/05-2013/jagdish-mali-celebrities/mali-5-may-13.jpg");
		imageList
				.add("http://chennaionline.com/images/gallery/2013/April/20130404091043/Jameen_Movie_Stills_Images-34.jpg");
		imageList
				.add("http://datastore02.rediff.com/h1500-w1500/thumb/52605E5F6D6C65665C60665C696C7371/wj4zek11lc4661vm.D.0.Shahid-Kapoor--Priyanka-Chopra-Teri-Meri-Kahaani-Images.jpg");
		imageList
				.add("http://i.telegraph.co.uk/multimedia/archive/01734/micro-ant_1734941i.jpg");
		imageList
				.add("http://crispyclicks.com/wp-content/uploads/2013/03/weird-images-weird-pictures-floating-in-the-air-4.jpg");
		imageList
				.add("http://static.ibnlive.in.com/pix/slideshow/05-2013/jagdish-mali-celebrities/mali-5-may-13.jpg");
		nameList.add("Kate");
		nameList.add("Mate");
		nameList.add("Same");
		nameList.add("Tahir");
		nameList.add("Manish");
		nameList.add("Leo");
		nameList.add("Kate");
		nameList.add("Mate");
		nameList.add("Same");
		nameList.add("Travish");

		percentageList.add("1%");
		percentageList.add("2%");
		percentageList.add("3%");
		percentageList.add("4%");
		percentageList.add("5%");
		percentageList.add("6%");
		percentageList.add("7%");
		percentageList.add("8%");
		percentageList.add("9%");
		percentageList.add("10%");

		// Alternates starting with "Yes", so even indexes are "Yes".
		isOnline.add("Yes");
		isOnline.add("No");
		isOnline.add("Yes");
		isOnline.add("No");
		isOnline.add("Yes");
		isOnline.add("No");
		isOnline.add("Yes");
		isOnline.add("No");
		isOnline.add("Yes");
		isOnline.add("No");
	}

	/**
	 * Sends a POST with no body and joins the reply's lines without separators, since readLine
	 * strips line endings. The reader uses the platform default charset, unlike getPostResponse,
	 * which reads UTF-8. Any failure, a null entity included, returns the literal "error", so
	 * callers must compare against that string rather than test for null.
	 */
	public static String getResponse(String heading_Url) {
		String result = null;
		Log.i("URL", "" + heading_Url);

		try {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(heading_Url);
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();
			StringBuilder sb = null;

			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader reader = new BufferedReader(isr);
			String line = null;
			sb = new StringBuilder();
			while ((line = reader.readLine()) != null)
				sb = sb.append(line);
			is.close();
			result = sb.toString();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			// result is only assigned on success, so here it is still null and the log reads
			// "null".
			Log.i("error@@", "" + result);
			return "error";
		}
	}

	/**
	 * The stored Context backs every instance method below.
	 */
	public UtilsClass(Context contxt) {
		context = contxt;
	}

	/**
	 * True as soon as any reported network is CONNECTED; false when the service or its list is
	 * unavailable or none is connected.
	 */
	public boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null)
				for (int i = 0; i < info.length; i++)
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}

		}
		return false;
	}

	/**
	 * Inflates custom_toast and fills its toast_message view; no duration is set, so the toast
	 * keeps the short default.
	 */
	public void showToast(String message) {

		Toast toast = new Toast(context);
		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(R.layout.custom_toast, null);

		TextView toast_message = (TextView) v.findViewById(R.id.toast_message);
		toast_message.setText(message);
		toast.setView(v);
		toast.show();

	}

	/**
	 * Holds the dialog from the latest showDialog; a second call replaces the reference, so
	 * dismisDialog closes only the newest one and throws NullPointerException if no dialog was
	 * ever shown.
	 */
	ProgressDialog pDialog;

	public void showDialog(String msg) {
		pDialog = new ProgressDialog(context);
		pDialog.setMessage(msg);
		// Touches outside the dialog do not close it; this call does not block the back key.
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.show();
	}

	public void dismisDialog() {
		pDialog.dismiss();
	}

	/**
	 * Sends the pairs URL-encoded as a form body and reads the reply as UTF-8, joining lines with
	 * no separator; any exception returns "error".
	 */
	public static String getPostResponse(ArrayList<NameValuePair> nameValuePair,String url) {

		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePair));
			HttpResponse httpresponse = httpclient.execute(httppost);

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					httpresponse.getEntity().getContent(), "UTF-8"));
			StringBuilder s = new StringBuilder();
			String sResponse = null;
			while ((sResponse = reader.readLine()) != null)
				s = s.append(sResponse);
			return s.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
	}
	/**
	 * Uses the platform's standard toast layout with long duration, unlike the custom layout of
	 * showToast.
	 */
	public void showToastLong(String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
	

	/**
	 * Expects day/month/year separated by slashes and returns -1 for null. Strings shorter than 10
	 * characters are first padded to dd/mm/yyyy, and one under 8 characters makes substring throw.
	 * The age is the year difference, minus one if this year's birthday has not come yet by the
	 * device date. Non-numeric parts throw NumberFormatException, which is not caught.
	 */
	public static int getAgeFromDOB(String dob) {
		if (dob == null)
			return -1;
		else if (dob.length() < 10) {
			// Pad a one-digit day and/or month so the date becomes dd/mm/yyyy
			String d = "";
			String m = "";
			String yy = "";
			// Length 8 means both day and month have one digit: d/m/yyyy becomes 0d/0m/yyyy.
			if (dob.length() == 8) {
				d = dob.substring(0, 1);
				d = "0".concat(d);
				m = dob.substring(2, 3);
				m = "0".concat(m);
				yy = dob.substring(4, 8);
				Log.i("d", "" + d + "" + m + "" + yy);
			} else {
				d = dob.substring(0, 2);
				// At length 9, a slash at index 1 means a one-digit day (d/mm/yyyy); otherwise the
				// month has one digit (dd/m/yyyy).
				if (d.contains("/")) {
					d = dob.substring(0, 1);
					d = "0".concat(d);
					m = dob.substring(2, 4);
					yy = dob.substring(5, 9);
					Log.i("d", "" + d + "" + m + "" + yy);

				} else {
					m = dob.substring(3, 4);
					m = "0".concat(m);
					d = dob.substring(0, 2);
					yy = dob.substring(5, 9);
					Log.i("d", "" + d + "" + m + "" + yy);

				}

			}
			dob = d.concat("/").concat(m).concat("/").concat(yy);
			Log.i("newdob_x", "" + dob);

		}

		// Fixed positions of dd/mm/yyyy: day 0-1, month 3-4, year 6-9. A string of 10 or more
		// characters is used as is, so anything after the year is ignored.
		int yearDOB = Integer.parseInt(dob.substring(6, 10));
		int monthDOB = Integer.parseInt(dob.substring(3, 5));
		int dayDOB = Integer.parseInt(dob.substring(0, 2));
		Log.i("newNEWleoyear", "" + yearDOB + "  leoMonth " + monthDOB
				+ "  leoDay " + dayDOB);

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
		Date date = new Date();

		// Today's year, month and day come from three separate Date objects read in the default
		// zone.
		int thisYear = Integer.parseInt(dateFormat.format(date));

		SimpleDateFormat dateFormat1 = new SimpleDateFormat("MM");
		Date date1 = new Date();
		int thisMonth = Integer.parseInt(dateFormat1.format(date1));

		SimpleDateFormat dateFormat2 = new SimpleDateFormat("dd");
		Date date2 = new Date();
		int thisDay = Integer.parseInt(dateFormat2.format(date2));

		int age = thisYear - yearDOB;

		// Example: birthday on the 20th of month 6, today the 10th of month 6, thirty years later;
		// the age starts at 30, the months are equal, and 10 < 20 lowers it to 29.
		if (thisMonth < monthDOB) {
			age = age - 1;
		}
		if (thisMonth == monthDOB) {
			if (thisDay < dayDOB) {
				age = age - 1;
			}
		}
		Log.i("newage", "" + age);

		return age;

	}
}
