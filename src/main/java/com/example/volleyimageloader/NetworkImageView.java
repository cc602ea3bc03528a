package com.example.volleyimageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.veldelix.vulike.UtilsClass;

/**
 * ImageView that loads its picture through a Volley ImageLoader and shows it as decoded, circled
 * or with rounded corners. A new url cancels the request of the previous one and clears the view
 * at once, so a recycled list row never shows another user's picture; a null or empty url, or a
 * failed load, leaves the view empty. setImageUrl must be called on the main thread.
 */
public class NetworkImageView extends ImageView implements ReturnBitmap {

	public enum BitmapType {
		NORMAL, CIRCLED, ROUNDEDCORNERS
	}

	private ImageContainer mImageContainer;
	private BitmapType mBitmapType = BitmapType.NORMAL;

	public NetworkImageView(Context context) {
		super(context);
	}

	public NetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Loads the image as the server sends it, without a size limit.
	 */
	public void setImageUrl(String url, ImageLoader imageLoader, BitmapType type) {
		setImageUrl(url, imageLoader, type, 0, 0);
	}

	/**
	 * Loads the image decoded to fit inside maxWidth x maxHeight.
	 */
	public void setImageUrl(String url, ImageLoader imageLoader, BitmapType type,
			int maxWidth, int maxHeight) {
		if (mImageContainer != null) {
			// the same picture, loaded or still loading
			if (type == mBitmapType && mImageContainer.getRequestUrl().equals(url))
				return;
			mImageContainer.cancelRequest();
			mImageContainer = null;
		}
		mBitmapType = type;
		setImageDrawable(null);
		if (TextUtils.isEmpty(url))
			return;

		mImageContainer = imageLoader.get(url, new ImageListener() {

			@Override
			public void onResponse(ImageContainer response, boolean isImmediate) {
				// An immediate answer without a bitmap only means the request has started.
				if (response.getBitmap() != null)
					takeBitmap(response.getBitmap());
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// forgotten, so that the next call for this url tries again
				mImageContainer = null;
				setImageDrawable(null);
			}
		}, maxWidth, maxHeight);
	}

	/**
	 * Shows a loaded bitmap in the shape asked for with the url.
	 */
	@Override
	public void takeBitmap(Bitmap bitmap) {
		switch (mBitmapType) {
		case CIRCLED:
			bitmap = UtilsClass.getRoundedSquare(bitmap);
			break;
		case ROUNDEDCORNERS:
			bitmap = getRoundedCorners(bitmap);
			break;
		default:
			break;
		}
		setImageBitmap(bitmap);
	}

	/**
	 * Corner radius is a tenth of the shorter side.
	 */
	private static Bitmap getRoundedCorners(Bitmap bitmap) {
		Bitmap target = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(target);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP));
		float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 10f;
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
				radius, radius, paint);
		return target;
	}
}
