/*
 * Provides a reusable header bar: it inflates the header layout into itself, makes itself the
 * click listener of the back and navigate buttons, and passes each tap on to one of two abstract
 * callbacks that a subclass implements. Every constructor ends in the three-argument one, so the
 * views exist before the four-argument constructor stores the title and image ids. A runnable
 * posted for 100 ms later then copies those stored values into the views.
 */
package com.veldelix.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldelix.vulike.R;

public abstract class CustomActionBar extends RelativeLayout implements View.OnClickListener {

	private View view;
	private View backButton;
	private View navigateButton;
	private TextView tvTitle;
	private String title;
	private int backButtomImageId;
	private int navigateButtonId;
	private ImageView ivBack;
	private ImageView ivNavigate;

	public CustomActionBar(Context context, String title, int backButtonId,
			int navigateButtonId) {
		this(context);
		this.title = title;
		this.backButtomImageId = backButtonId;
		this.navigateButtonId = navigateButtonId;
	}

	public CustomActionBar(Context context) {
		this(context, null);
	}

	public CustomActionBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomActionBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The layout is inflated with a null parent and then added in init, so the header's root
		// view becomes a single child of this RelativeLayout.
		View view = LayoutInflater.from(context).inflate(R.layout.header, null);
		init(view);
	}

	private void init(View view) {
		this.view = view;
		backButton = this.view.findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		navigateButton = this.view.findViewById(R.id.navigate_button);
		navigateButton.setOnClickListener(this);
		ivBack = (ImageView) this.view.findViewById(R.id.back_button_image);
		ivNavigate = (ImageView) this.view.findViewById(R.id.navigate_image);
		tvTitle = (TextView) this.view.findViewById(R.id.title);
		addView(this.view);

		// apply the values given to the 4-arg constructor once it has set them
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				ivBack.setImageResource(backButtomImageId);
				ivNavigate.setImageResource(navigateButtonId);
				tvTitle.setText(title);

			}
		}, 100);
	}

	@Override
	public void onClick(View v) {

		// The two checks have no else between them, so if both buttons shared an id each callback
		// would fire. Ids that match neither button are ignored.
		if (v.getId() == backButton.getId()) {
			onBackButtonPressed();
		}
		if (v.getId() == navigateButton.getId()) {
			onNavigateButtonPressed();
		}
	}

	public void setTitle(String title) {
		// kept for the delayed runnable in init, which would otherwise put the first title back
		this.title = title;
		tvTitle.setText(title);

	}

	public abstract void onNavigateButtonPressed();

	public abstract void onBackButtonPressed();
}
