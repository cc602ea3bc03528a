/*
 * Completes a sign-up whose profile details arrive in the intent extras. It pre-fills email, name
 * and city, and asks for a password and a birth date. The date picker writes dobnew as
 * day/month/year. The join button re-reads the fields and checks the network, that no field is
 * empty, the email form and an age of at least 18. It then runs MyBgTask, which posts everything
 * to the register URL off the UI thread. On a "true" status the task opens LoginActivity and
 * finishes; any other outcome shows a failure toast and leaves the form open for another try.
 */
package com.veldelix.vulike;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Facebookregister extends Activity {
	EditText ed_password;
	EditText ed_email, etCity;
	Button bt_save;
	ProgressDialog mprogressdialog;
	String email, user_name, gender_type, country_iso, dobnew, password, city;
	EditText etuserName;
	UtilsClass utilityClass;
	RelativeLayout relativeLayoutLoaderFullScreen;
	TextView tvDob;
	LinearLayout llDob;

	/**
	 * This id is passed to showDialog and matched again in onCreateDialog.
	 */
	static final int DATE_PICKER_ID = 1111;
	private int birthMonth, birthDay, birthYear;
	/**
	 * year, month and day hold the picker's current choice, with month 0-based as Calendar and
	 * DatePicker give it.
	 */
	int year;
	int month;
	int day;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebookregister);
		utilityClass = new UtilsClass(this);
		// current date as the picker's default
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		llDob = (LinearLayout) findViewById(R.id.llDob);
		tvDob = (TextView) findViewById(R.id.tvDob);
		ed_email = (EditText) findViewById(R.id.email);
		etuserName = (EditText) findViewById(R.id.userName);
		ed_password = (EditText) findViewById(R.id.password);
		bt_save = (Button) findViewById(R.id.bt_join);
		etCity = (EditText) findViewById(R.id.etCity);

		relativeLayoutLoaderFullScreen = (RelativeLayout) findViewById(R.id.relativeLayoutLoaderFullScreen);

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			email = extras.getString("EMAIL");
			user_name = extras.getString("USERNAME");
			// Maps "male" to "1" and "female" to "2". Any other value, or none, leaves
			// gender_type null.
			if ("male".equals(extras.getString("GENDER"))) {
				gender_type = "1";
			} else if ("female".equals(extras.getString("GENDER"))) {
				gender_type = "2";
			}
			country_iso = extras.getString("COUNTRY_ISO");
			city = extras.getString("CITY");

			Log.i("Register@@@@", email + "");
			Log.i("Register@@@@", user_name + "");
			Log.i("Register@@@@", gender_type + "");
			Log.i("Register@@@@", country_iso + "");
			Log.i("Register@@@@", city + "");
		}
		// With no extras these values are null, and setText shows an empty field.
		ed_email.setText(email);
		etuserName.setText(user_name);
		etCity.setText(city);
		llDob.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showDialog(DATE_PICKER_ID);
			}
		});

		bt_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The fields are read at click time, so edits to the pre-filled values are what
				// gets sent.
				password = ed_password.getText().toString();
				city = etCity.getText().toString();
				user_name = etuserName.getText().toString();
				email = ed_email.getText().toString();
				if (utilityClass.isConnectingToInternet()) {
					// dobnew stays null until a date is picked, so registration cannot go ahead
					// before that.
					if (!password.equals("") && !city.equals("")
							&& !user_name.equals("") && !email.equals("")
							&& dobnew != null && !dobnew.equals("")) {

						boolean emailResult = UtilsClass.isEmailValid(email);
						if (emailResult) {
							Log.i("Validation@@@",
									""
											+ UtilsClass
													.getAgeFromDOB("6/7/2013"));
							// dobnew is in the day/month/year form built by onDateSet, and an age
							// of exactly 18 passes.
							if (UtilsClass.getAgeFromDOB(dobnew) < 18) {
								utilityClass
										.showToastLong("your age should be greater than 18");
							} else {
								Log.i("username", user_name);
								Log.i("email", email);
								// Log.i throws on a null message, and country_iso or gender_type
								// may be null.
								Log.i("countryiso", country_iso + "");
								Log.i("dob", dobnew);
								Log.i("gender type", gender_type + "");
								Log.i("type", "empty");
								Log.i("city", city);

								// The task reads the activity's fields directly, so it sends the
								// values just validated.
								new MyBgTask().execute();
							}
						} else {
							utilityClass.showToast("invalid email");
						}

					} else {
						utilityClass.showToast("enter all fields");
					}
				} else {
					utilityClass.showToast("no network connection...!");
				}
			}
		});

	}

	class MyBgTask extends AsyncTask<String, Void, String> {
		String message, status;

		@Override
		protected void onPreExecute() {
			// A full-screen loader covers the form during the request and is hidden again in
			// onPostExecute whatever the outcome.
			relativeLayoutLoaderFullScreen.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				Log.i("Facebook details@@", user_name + " /" + email + " /"
						+ country_iso + " /" + gender_type + " /" + city);

				nameValuePairs.add(new BasicNameValuePair("user_name",
						user_name));
				nameValuePairs.add(new BasicNameValuePair("email", email));
				nameValuePairs.add(new BasicNameValuePair("country_iso",
						country_iso.replace("en_", "")));
				// The key is sent as spelled here, and the value is dobnew in day/month/year form,
				// e.g. "5/3/1990".
				nameValuePairs.add(new BasicNameValuePair("brithday", dobnew));
				nameValuePairs.add(new BasicNameValuePair("gender", gender_type));
				// type is always sent empty.
				nameValuePairs.add(new BasicNameValuePair("type", ""));
				nameValuePairs.add(new BasicNameValuePair("password", password));
				nameValuePairs.add(new BasicNameValuePair("city", city));

				String response = UtilsClass.getPostResponse(nameValuePairs,
						UtilsClass.REGISTER_URL);
				Log.i("response", response);
				// A response of "error" is not parsed, so status stays null and onPostExecute
				// reports failure.
				if (response != null) {
					if (!response.equals("error")) {
						JSONObject jobj = new JSONObject(response);

						status = jobj.getString("status");
						message = jobj.getString("msg");
					}
				}
			} catch (Exception e) {
				// Any exception is only logged, and onPostExecute decides from status alone. A
				// "true" status followed by a missing msg key still counts as success.
				e.printStackTrace();
			}
			// The result is unused, because the outcome travels through the status and message
			// fields.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			relativeLayoutLoaderFullScreen.setVisibility(View.INVISIBLE);
			// Only the exact string "true" counts as success.
			if (status != null && status.equals("true")) {
				Toast.makeText(getApplicationContext(),
						"registration successfully", Toast.LENGTH_SHORT).show();
				Intent i = new Intent(Facebookregister.this, LoginActivity.class);

				startActivity(i);

				// finish removes this form, so going back from the login screen does not return
				// here.
				finish();
			} else {
				Toast.makeText(getApplicationContext(), "registration failed",
						Toast.LENGTH_SHORT).show();
			}

			super.onPostExecute(result);
		}

	}

	private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {

			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;

			birthDay = day;
			// DatePicker months are 0-based, so March (2) is stored as 3.
			birthMonth = month + 1;
			birthYear = year;

			// For 5 March 1990 this gives "5/3/1990", without leading zeros.
			dobnew = birthDay + "/" + birthMonth + "/" + birthYear;
			tvDob.setText(dobnew);
		}

	};

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		// Ids other than DATE_PICKER_ID return null, and no dialog is shown.
		switch (id) {
		// The picker opens at the last picked date, or at today before any pick.
		case DATE_PICKER_ID:

			// open datepicker dialog.
			// add pickerListener listner to date picker
			dialog = new DatePickerDialog(this, pickerListener, year, month,
					day);
			break;
		}
		return dialog;

	}
}
