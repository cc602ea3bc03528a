/*
 * Fetches one URL off the main thread and hands the payload to a subclass on the main thread.
 * doInBackground checks connectivity, then, by the Type given at construction, stores either the
 * JSON text or the whole response as bytes in a field. onPostExecute passes that field to
 * extractDataFromJson or haveInputStream. The returned String is always null, and when offline or
 * on an exception the field stays null and so does the callback argument.
 */
package com.veldelix.asynctask;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.veldelix.vulike.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public abstract class MiniAsynctaskToGetResponse extends
		AsyncTask<String, Void, String> {

	private Context context;
	private String jsonResonse = null;
	private byte[] data = null;

	public enum Type {
		INPUTSTREAM, JSON;
	}

	private Type type = null;

	public MiniAsynctaskToGetResponse(Context context,Type type) {
		this.context = context;
		this.type = type;
	}

	public abstract void haveInputStream(byte[] data);

	public abstract void extractDataFromJson(String jsonString,Context context);

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		Log.i("Mini asyn task", "url : "+params[0]);
		boolean isConnected = NetworkUtils.isOnline(context);
		try {
			if (isConnected) {
				switch (type) {
				case JSON:
					jsonResonse = NetworkUtils.getJsonString(params[0]);
					break;
				case INPUTSTREAM:
					InputStream iStream = NetworkUtils
							.getConnectionInputStream(params[0]);
					// Reads in 1 KB chunks, appending only the len bytes each read filled, so a
					// short last read adds no stale bytes.
					byte[] byteToRead = new byte[1024];

					if (iStream != null) {
						try {
							ByteArrayOutputStream buffer = new ByteArrayOutputStream();
							int len;
							while ((len = iStream.read(byteToRead)) != -1) {
								buffer.write(byteToRead, 0, len);
							}
							data = buffer.toByteArray();
						} finally {
							// closed also when a read fails partway
							iStream.close();
						}
					}
					break;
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
		switch (type) {
		case JSON:
			extractDataFromJson(jsonResonse,context);
			break;
		case INPUTSTREAM:
			haveInputStream(data);
		}
	}

	/**
	 * Doubles the factor while both half dimensions divided by it still exceed the request. For
	 * example, 2000 wide by 1000 high against 500 by 250 gives halves 1000 and 500; at factor 2
	 * the height half 250 is not above 250, so it returns 2.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

}
