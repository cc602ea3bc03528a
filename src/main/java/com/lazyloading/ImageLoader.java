package com.lazyloading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import com.veldelix.asynctask.MiniAsynctaskToGetResponse;
import com.veldelix.vulike.NetworkUtils;
import com.veldelix.vulike.UtilsClass;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows pictures from the server in ImageViews. Downloads run on a small thread pool into files
 * of the cache directory; bitmaps are decoded no smaller than requiredSize on either side (in
 * powers of two) and kept in a memory cache keyed by url, size and shape. The shape "round" gives
 * a circle (UtilsClass.getRoundedShape); every other shape leaves the picture as decoded.
 *
 * The caches and the last url of each view are shared by all instances, since every screen makes
 * its own loader and two of them may feed the same view. The view is cleared at once and only
 * gets the picture of the url it was last given, so a recycled row never shows another user's
 * picture; a failed load leaves it empty. DisplayImage must be called on the main thread.
 */
public class ImageLoader {

	private static final int THREADS = 5;
	private static ExecutorService executorService = Executors.newFixedThreadPool(THREADS);
	private static LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	};
	private static Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	private File cacheDir;
	private Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		cacheDir = context.getCacheDir();
	}

	public void DisplayImage(String url, ImageView imageView, int requiredSize,
			String shape) {
		if (imageView == null)
			return;
		imageViews.put(imageView, url);
		if (TextUtils.isEmpty(url)) {
			imageView.setImageDrawable(null);
			return;
		}
		String key = url + "#" + requiredSize + "#" + shape;
		Bitmap bitmap = memoryCache.get(key);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageDrawable(null);
			executorService.submit(new PhotoLoader(url, key, imageView,
					requiredSize, shape));
		}
	}

	private boolean imageViewReused(ImageView imageView, String url) {
		return !url.equals(imageViews.get(imageView));
	}

	class PhotoLoader implements Runnable {
		private String url, key, shape;
		private ImageView imageView;
		private int requiredSize;

		PhotoLoader(String url, String key, ImageView imageView,
				int requiredSize, String shape) {
			this.url = url;
			this.key = key;
			this.imageView = imageView;
			this.requiredSize = requiredSize;
			this.shape = shape;
		}

		@Override
		public void run() {
			if (imageViewReused(imageView, url))
				return;
			Bitmap bitmap = getBitmap(url, requiredSize);
			if (bitmap == null)
				return;
			if ("round".equals(shape))
				bitmap = UtilsClass.getRoundedSquare(bitmap);
			memoryCache.put(key, bitmap);
			final Bitmap result = bitmap;
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (!imageViewReused(imageView, url))
						imageView.setImageBitmap(result);
				}
			});
		}
	}

	/**
	 * Decodes the cached file of the url, downloading it first when there is none. A download goes
	 * to a temporary file renamed when complete, so a file in the cache is always whole.
	 */
	private Bitmap getBitmap(String url, int requiredSize) {
		File file = new File(cacheDir, "img" + url.hashCode());
		Bitmap bitmap = decodeFile(file, requiredSize);
		if (bitmap != null)
			return bitmap;
		InputStream in = NetworkUtils.getConnectionInputStream(url);
		if (in == null)
			return null;
		try {
			File temp = File.createTempFile("img", null, cacheDir);
			OutputStream os = new FileOutputStream(temp);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = in.read(buffer)) != -1)
				os.write(buffer, 0, length);
			os.close();
			in.close();
			temp.renameTo(file);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return decodeFile(file, requiredSize);
	}

	/**
	 * Null when the file is missing or is no picture; such a file is deleted so the next call
	 * downloads again.
	 */
	private Bitmap decodeFile(File file, int requiredSize) {
		if (!file.exists())
			return null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		options.inSampleSize = MiniAsynctaskToGetResponse.calculateInSampleSize(
				options, requiredSize, requiredSize);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
		if (bitmap == null)
			file.delete();
		return bitmap;
	}
}
