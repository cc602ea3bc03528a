package com.veldelix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelix.vulike.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Utility {

	private static final String TAG = "Utility";
	public static final String actionBarColor = "#FF3333";

	/**
	 * Converts to Unix seconds; sub-second precision is lost.
	 */
	public static final long getTime(Date d) {

		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		return cal.getTimeInMillis() / 1000;
	}

	/**
	 * Takes seconds and adds the local zone offset before formatting in UTC, so the result is
	 * yyyy-MM-dd in the device's zone. Any failure returns an empty string.
	 */
	public static String getDateTime(long timestamp) {

		String s = "";
		try {
			Calendar calendar = Calendar.getInstance();
			TimeZone tz = TimeZone.getDefault();
			calendar.setTimeInMillis(timestamp * 1000);
			calendar.add(Calendar.MILLISECOND, tz.getOffset(calendar.getTimeInMillis()));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// the calendar already holds the local time: formatted as UTC, the offset counts once
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			s = sdf.format(calendar.getTime());

		} catch (Exception e) {
		}
		return s;
	}

	/**
	 * Decodes bounds first, then picks a power-free sample size from the smaller of the rounded
	 * ratios. For example, a 2000x1000 image at 500x500 gives ratios 4 and 2, so it samples by 2.
	 */
	public static Bitmap getImageBitmap(byte[] data, int requiredWidth, int reqHeight) {

		int inSampleSize = 1;

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeByteArray(data, 0, data.length, options);

		int width = options.outWidth;
		int height = options.outHeight;

		// Rounding can give 0 when a side is less than half the target; BitmapFactory then treats
		// it as 1.
		if (width > requiredWidth || height > reqHeight) 
		{
			int ratioHeight = Math.round((float) height / (float) reqHeight);
			int rationWidth = Math.round((float) width / (float) requiredWidth);

			if (ratioHeight > rationWidth) {
				inSampleSize = rationWidth;
			} else {
				inSampleSize = ratioHeight;
			}
		}

		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	public static void setActionBar(ActionBar actionBar, Context context) {

		ColorDrawable colorDrawable = new ColorDrawable(Color
				.parseColor(actionBarColor));
		Drawable bottomDrawable = context.getResources().getDrawable(R.drawable.actionbar_bottom);
		// Layers are drawn in order, so the bottom drawable is painted over the solid color.
		LayerDrawable ld = new LayerDrawable(new Drawable[] {colorDrawable, bottomDrawable });
		actionBar.setBackgroundDrawable(ld);
	}

	public static double twoDesimalDouble(String value){

		// The pattern rounds to at most two decimals, so 12.345 becomes 12.35 with HALF_EVEN
		// rounding, and the result is parsed back; the symbols are fixed so the separator is
		// always the point that parseDouble reads.
		DecimalFormat df = new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US));
		return Double.parseDouble(df.format(Double.parseDouble(value)));
	}

	public static String getMatchesPercentageOnDemand(String matched){

		// The text "null" is handled like a real null and becomes empty.
		if(matched == null || matched.equals("null")){
			matched = "";
		}else if(matched.contains(".")){
			String [] nums = matched.split("\\.");
			Log.i(TAG, "matches length " + nums.length);
			// Only values with three or more fraction digits are rounded; "45.5" is returned
			// unchanged.
			if(nums.length > 1 && nums[1].length() > 2){
				matched = twoDesimalDouble(matched) + "";
			}
		}
		return matched;
	}

	public void showToast(String msg, Context context) {

		Toast toast = new Toast(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.custom_toast, null);
		TextView text = (TextView) layout.findViewById(R.id.toast_message);
		text.setText(msg);
		toast.setView(layout);
		toast.show();
	}
}
