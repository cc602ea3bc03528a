/*
 * Loading overlay that inflates its layout, starts spinning the indicator image and adds the
 * inflated tree as its child. All constructors funnel into the three-argument one, which inflates
 * without a parent and runs init, so the child views are looked up before addView attaches them.
 */
package com.veldelix.customview;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.veldelix.vulike.R;

public class LoadingIndication extends FrameLayout {

	private LayoutInflater inflater;
	private ImageView indicator;
	private View background;
	private Context mContext;

	public LoadingIndication(Context context) {
		this(context, null);
	}

	public LoadingIndication(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoadingIndication(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflater = LayoutInflater.from(context);
		mContext = context;
		View rootView = inflater.inflate(
				R.layout.loading_indicator_veldelix, null);
		init(rootView);
	}

	private void init(View view) {
		indicator = (ImageView) view.findViewById(R.id.image_indicator);
		background = view.findViewById(R.id.background);
		startRotateAnimation(indicator);
		startRecursionWithFadeAnimation(true);
		addView(view);
	}

	private void startRecursionWithFadeAnimation(boolean isNeedToStart) {
		int sdk = Build.VERSION.SDK_INT;
	}

	/**
	 * Posting the rotation 100 ms later lets the image be laid out first, so getWidth gives a real
	 * size for the pivot instead of 0.
	 */
	private void startRotateAnimation(final ImageView imageView) {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Both pivot coordinates use the width, which centres the spin only for a square
				// image. One turn takes 600 ms at constant speed and repeats without end.
				RotateAnimation rotate = new RotateAnimation(0, 360, imageView
						.getWidth() / 2, imageView.getWidth() / 2);
				rotate.setInterpolator(new LinearInterpolator());
				rotate.setRepeatCount(Animation.INFINITE);
				rotate.setDuration(600);
				imageView.startAnimation(rotate);
			}
		}, 100);

	}

}
