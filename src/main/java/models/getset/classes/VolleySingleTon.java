package models.getset.classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Process-wide Volley request queue and image loader. Only the application context is kept, so
 * the Activity of the first call is not held. Decoded bitmaps stay in a memory cache of an eighth
 * of the heap.
 */
public class VolleySingleTon {

	private static VolleySingleTon volleySingleTon = null;
	private RequestQueue requestQueue;
	private ImageLoader imageLoader;

	private VolleySingleTon(Context context) {
		requestQueue = Volley.newRequestQueue(context);
		final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
				(int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
		imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {

			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	public static synchronized VolleySingleTon getInstance(Context context) {
		if (volleySingleTon == null) {
			volleySingleTon = new VolleySingleTon(context.getApplicationContext());
		}
		return volleySingleTon;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}
}
