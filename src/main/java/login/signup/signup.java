/*
 * Runs a sign-up screen that gathers a name, email, password, city, country, birth date, gender,
 * type and a profile photo, then posts them as one multipart form. Click handlers store each pick
 * in a field (selectedGender, selectedType, iso, dobnew, file), and the submit handler copies
 * these into the upload fields before it validates them. The photo comes from the gallery or the
 * camera and then goes through a system crop. The crop's output file becomes the file field, which
 * is uploaded, and onActivityResult routes each return by its request code. MyBgTask sends the
 * form off the main thread and reports the status value that the response sets.
 */
package login.signup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelix.vulike.R;
import com.veldelix.vulike.UtilsClass;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class signup extends Activity{

	EditText edname, edemail, edpassword, edcfpassword;
	ImageView chooseimage;
	public String username, email, password;
	int age;
	public String result, status, msg, country, cfpassword;
	TextView submit, tvCancel,edcountry,edbirth;
	private Uri mCropImagedUri;
	/**
	 * Request code for the crop activity; the gallery uses 2 and the camera uses 1 as literals.
	 * All three must stay distinct so onActivityResult can tell the returns apart.
	 */
	int CROP_IMAGE = 14; // crop
	private int PIC_CROP = 11;
	private ProgressDialog mprogressdialog;
	CheckBox checkmale, checkfemale,straight,gay,bigsexual;
	/**
	 * selectedGender is "1" for male and "2" for female. An empty value means nothing was picked,
	 * and the submit check then rejects the form.
	 */
	String selectedGender = "", selectedType ="";	
	private static final String IMAGE_DIRECTORY_NAME = "Hello Camera";
	public static Intent pictureActionIntent = null;
	public static final int MEDIA_TYPE_IMAGE = 1;
	public static Uri uri;
	/**
	 * Shared photo file. Every createNewFile call overwrites it, a crop that returns no data
	 * clears it, the submit handler checks it and MyBgTask uploads it.
	 */
	File file;
	LinearLayout l_choosephotu,llMale,llFemale,llStraight,llGay,llBisexual,llCountry;
	private Bitmap bitmap;
	UtilsClass utilityclass;
	List<Employee> employees = new ArrayList<Employee>();
	ListView listView;
	EditText etCity;
	/**
	 * iso stays empty until a country is picked from the list dialog, and submit refuses the form
	 * while it is empty.
	 */
	String city ="", iso ="";
	public String data ="";
	String type = "", gender = "",date_of_birth ="",dobnew ="";
	String countryname;// selected country name
	String path ="";
	/**
	 * year, month and day seed the date picker; onCreate sets them to today's date.
	 */
	private int year;
	private int month;
	private int day;
	private static final int Date_Dialog_ID = 0;
	static final int DATE_PICKER_ID = 1111; // birth date picker
	int sYear, sDay, sMonth;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.signup);
		utilityclass = new UtilsClass(this);
		// for Variables Intilization
		intilzation();
		// The picker opens on today's date until the user sets one.
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);	
		// for gender whole linear layout clickable	
		llMale.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				checkmale.setChecked(true);
				checkfemale.setChecked(false);
				selectedGender = "1";
				Log.i("malerelactive", ""+selectedGender);
			}
		});
		llFemale.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				checkmale.setChecked(false);
				checkfemale.setChecked(true);
				selectedGender = "2";
				Log.i("femalerelactive", ""+selectedGender);
			}
		});
		//for gender checkbox clickable
		checkmale.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				checkmale.setChecked(true);
				checkfemale.setChecked(false);
				selectedGender = "1";
				Log.i("malecheckbox", ""+selectedGender);
			}
		});
		checkfemale.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				checkmale.setChecked(false);
				checkfemale.setChecked(true);
				selectedGender = "2";
				Log.i("femalecheckbox", ""+selectedGender);
			}
		});
	
	}

	@SuppressLint("NewApi")
	private void intilzation() {
		etCity = (EditText)findViewById(R.id.etCity);
		 edname = (EditText) findViewById(R.id.edit_name);
		edemail = (EditText) findViewById(R.id.edit_email);
		edcountry = (TextView) findViewById(R.id.edit_counry);
		edpassword = (EditText) findViewById(R.id.edit_password);
		edbirth = (TextView) findViewById(R.id.edit_birth);
		submit = (TextView) findViewById(R.id.go);
		checkmale = (CheckBox) findViewById(R.id.chkmale);
		checkfemale = (CheckBox) findViewById(R.id.chkfemale);
		straight = (CheckBox) findViewById(R.id.chkstraight);
		gay = (CheckBox) findViewById(R.id.chkgay);
		bigsexual = (CheckBox) findViewById(R.id.chkbigsexual);
		edcfpassword = (EditText) findViewById(R.id.edit_confpassword);
		l_choosephotu = (LinearLayout) findViewById(R.id.choosephotu);
		chooseimage = (ImageView) findViewById(R.id.chooseimage);
		llMale = (LinearLayout)findViewById(R.id.llmale);
		llFemale = (LinearLayout)findViewById(R.id.llfemale);
		llStraight = (LinearLayout)findViewById(R.id.llstraight);
		llGay = (LinearLayout)findViewById(R.id.llgay);
		llBisexual = (LinearLayout)findViewById(R.id.llbisexual);
		llCountry = (LinearLayout)findViewById(R.id.llCountry);
		tvCancel = (TextView) findViewById(R.id.cancel);
		// Registers the type handlers once the three type checkboxes and their rows have been
		// looked up above.
		typevalidate();
		l_choosephotu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectImage();
			}
		});
		// allow work on the main thread
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		// for parsing data
		EmployeeXmlParser parser = new EmployeeXmlParser();
		// The parsed list backs the country dialog, whose item positions index straight into it.
		employees = parser.parse(getBaseContext());
		llCountry.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				searchCitiesList();

			}
		});
		
		edbirth.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				showDialog(DATE_PICKER_ID);

			}
		});
		tvCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				username = edname.getText().toString();
				email = edemail.getText().toString();
				password = edpassword.getText().toString();
				dobnew = edbirth.getText().toString();
				cfpassword = edcfpassword.getText().toString();
				city = etCity.getText().toString();
				// The country ISO code, not the displayed name, is what gets sent.
				country = iso;
				gender = selectedGender;
				type = selectedType;
				Log.i("gender= "+gender, "type= "+type);
				Log.i("alex", "alex");
				Log.i("Final path", "@@"+path);
				Log.i("@@@@", ""+countryname);
				// The checks run in a fixed order: network, every field non-empty, email format,
				// password match, photo present, then age. The first failure shows its toast and
				// stops. For example, with an empty city and mismatched passwords, only "all
				// fields are nessessary to fill" appears.
				if (utilityclass.isConnectingToInternet()) {
					if (username.length() > 0 && email.length() > 0
							&& password.length() > 0 && dobnew.length() > 0
							&& cfpassword.length() > 0 && city.length() > 0 && gender.length() > 0 && type.length() > 0 && iso.length() >0) {
						boolean email_result = UtilsClass.isEmailValid(email);
						if (email_result) {

							if (password.equals(cfpassword)) {
								// The file field points at the last file from createNewFile. It
								// is reset to null when the crop returns no data, and it stays
								// empty when no crop app ran or the crop or camera wrote nothing,
								// so such a pick fails here.
								if (file!= null && file.length() > 0) {
									
									// Ages of 18 or more start the upload and 17 or less are
									// rejected; the age is worked out from the d/M/yyyy text set
									// by the date picker.
									int userAge = UtilsClass.getAgeFromDOB(dobnew);
									if (userAge < 18) {
										utilityclass
												.showToastLong("your age should be greater than 18");
									} else {
										new MyBgTask().execute();
									}

								} else {
									utilityclass.showToast("Please select image");
								}
							} else {
								utilityclass.showToast("password mismatch");
							}
						} else {
							utilityclass.showToast("invalid email");
						}
					} else {
						utilityclass
								.showToast("all fields are nessessary to fill");
					}
				} else {
					utilityclass.showToast("no network connection....");
				}
			}
		});
	}
	// StraightandGay Variables Checked
	private void typevalidate() {
		straight.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
             CheckBox cb = (CheckBox) v ;
             if(cb.isChecked()){
              selectedType = "straight";
              gay.setChecked(false);
              bigsexual.setChecked(false);
              Log.i("straight", "" + selectedType);
              }
           
             
             }

		});
		//..................3 options value using checkbox
		gay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
	             CheckBox cb1 = (CheckBox) v ;
	             if(cb1.isChecked()){
	              selectedType = "gay";
	              straight.setChecked(false);
	              bigsexual.setChecked(false);
	              Log.i("gay", "" + selectedType);
	              }
	             
	             }
		});
		bigsexual.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
           
             selectedType = "bisexual";
             gay.setChecked(false);
             straight.setChecked(false);
             Log.i("bisexual", "" + selectedType);
             }

		});
		//................3 options value using linear layout
		llStraight.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				straight.setChecked(true);
				selectedType ="straight";
				gay.setChecked(false);
				bigsexual.setChecked(false);
				Log.i("straight","" +selectedType);
			}
		});
		llGay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gay.setChecked(true);
				selectedType ="gay";
				straight.setChecked(false);
				bigsexual.setChecked(false);
				Log.i("gay","" +selectedType);
				}
		});
		llBisexual.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bigsexual.setChecked(true);
				selectedType ="bisexual";
				gay.setChecked(false);
				straight.setChecked(false);
				Log.i("bisexual","" +selectedType);
				}
		});
	

	}

	 @Override
		protected Dialog onCreateDialog(int id)
		 {
		Dialog dia = null;
		// Only DATE_PICKER_ID builds a dialog; any other id returns null.
		switch (id) {
		case DATE_PICKER_ID:

			// Activity keeps dialogs made through showDialog, so this runs once for the id and
			// later taps reopen the same picker.
			dia = new DatePickerDialog(this, pickerListener, year, month, day);
			break;
		default:
			break;
		}
		return dia;
	}
	// for the birth date
	private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener()
	{
		
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay)
		{
			year = selectedYear;
			// The picker's months are zero-based, so March arrives as 2 and is stored as 3.
			month = selectedMonth + 1;
			day = selectedDay;
			// No zero padding is added: 5 March 2000 becomes "5/3/2000".
			dobnew = day+"/"+month+"/"+year;
			edbirth.setText(dobnew);
			
		}
	};
	// Starts the system crop activity for a square image
	private boolean performCropImage(Uri mFinalImageUri) {
		boolean isImageCropped = false;
		try {
			if (mFinalImageUri != null) {
				// If no activity handles this action, startActivityForResult throws
				// ActivityNotFoundException; the catch below shows a toast and the method returns
				// false.
				Intent cropIntent = new Intent("com.android.camera.action.CROP");
				// indicate image type and Uri
				cropIntent.setDataAndType(mFinalImageUri, "image/*");
				// set crop properties
				cropIntent.putExtra("crop", "true");
				// indicate aspect of desired crop
				cropIntent.putExtra("aspectX", 1);
				cropIntent.putExtra("aspectY", 1);
				cropIntent.putExtra("scale", true);
				// indicate output X and Y
				cropIntent.putExtra("outputX", 500);
				cropIntent.putExtra("outputY", 500);
				// retrieve data on return
				cropIntent.putExtra("return-data", true);
				// start the activity - we handle returning in onActivityResult
				File f = createNewFile("CROP_");
				try {
					// Creates the empty target so it exists before the crop writes it; an
					// IOException is only logged.
					f.createNewFile();
				} catch (IOException ex) {
					Log.e("io", ex.getMessage());
				}
				mCropImagedUri = Uri.fromFile(f);
				cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCropImagedUri);
				Log.i("work1", "work1");
				startActivityForResult(cropIntent, CROP_IMAGE);
				// True only means the crop was launched. Both callers ignore the return value.
				isImageCropped = true;
			}
		} catch (ActivityNotFoundException anfe) {
			// display an error message
			String errorMessage = "Whoops - your device doesn't support the crop action!";
			Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
			toast.show();
		}
		return isImageCropped;
	}

	private File createNewFile(String prefix) {
		// A null or empty prefix falls back to "IMG_".
		if (prefix == null || "".equalsIgnoreCase(prefix)) {
			prefix = "IMG_";
		}
		// Photos go in a "mypics" folder at the external storage root; a failed mkdir is not
		// reported.
		File newDirectory = new File(Environment.getExternalStorageDirectory()+"/"+"mypics"+"/"); 
		if (!newDirectory.exists()) {
                if (newDirectory.mkdir()) {
                       String sdir= newDirectory.getAbsolutePath()+" directory created";
                       Log.i("Location@@",sdir);
                }

         }
		 // Names are the prefix plus the current milliseconds, e.g. "CROP_" and 123456789 give
		 // CROP_123456789.jpg. The field is set here as a side effect.
		 file = new File(newDirectory, prefix + System.currentTimeMillis()
				+ ".jpg");
		// A file already at that name is deleted and recreated empty.
		if (file.exists()) {
			file.delete();
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;

	}

	// shows the country list
	public void searchCitiesList(){
		// Lists the parsed countries in a dialog; tapping one stores it and closes the dialog.
		final Dialog dialog = new Dialog(signup.this);
		dialog.setContentView(R.layout.newlist);
		dialog.setTitle("Select City");
		listView = (ListView) dialog.findViewById(R.id.list);
		dialog.show();
	
		final listadpter adapter = new listadpter(this, (ArrayList<Employee>) employees);
		 listView.setAdapter(adapter);
		 listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView<?> parent, final View view,
	            int position, long arg3) { 
			 // get_lastName is shown as the country name, and get_firstName becomes iso, which is
			 // sent as country_iso.
			 countryname =employees.get(position).get_lastName();
			 iso = employees.get(position).get_firstName();
			 Log.i("logiso", ""+iso);
			 	Log.i("log contry", ""+countryname);
			 	edcountry.setText(countryname);
			 dialog.cancel();
	    }
	  });
}

private void selectImage() {
	AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this);
	myAlertDialog.setTitle("Pictures Option");
	myAlertDialog.setMessage("Select Picture Mode");

	myAlertDialog.setPositiveButton("Gallery",
			new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface arg0, int arg1) {
					
					// Gallery pick, returned under request code 2 with the chosen image in the
					// intent data.
					pictureActionIntent = new Intent(Intent.ACTION_GET_CONTENT,null);
					pictureActionIntent.setType("image/*");
					pictureActionIntent.putExtra("return-data", true);
					startActivityForResult(pictureActionIntent, 2);

				}
			});

	myAlertDialog.setNegativeButton("Camera",
			new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface arg0, int arg1) {
					pictureActionIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes the photo to this file, which is then cropped.
					uri = Uri.fromFile(createNewFile("IMG_"));
					pictureActionIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					// Camera capture, returned under request code 1.
					startActivityForResult(pictureActionIntent, 1);
				}
			});
	myAlertDialog.show();

}

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);

	// Gallery and camera returns start a crop, and only the crop return changes the preview and
	// the photo file.
	if (requestCode == 2) {

		if (data != null) {
			Image_Selecting_Task(data);
		} else {
			utilityclass.showToast("cancel gallery image");
		}
	} else if (requestCode == 1) {
		// A camera given an output file often returns no intent, so the result code tells.
		if (resultCode == RESULT_OK) {
			Camera_Selecting_Task(data);
		} else {
			utilityclass.showToast("cancel camera image");
		}
	} 
	else if (requestCode == CROP_IMAGE) {
	// No intent means the crop was cancelled or returned nothing. The preview is reset and file
	// and uri are cleared, so submit asks for an image again.
	if (data != null) {
		Log.i("working", "working@@");
	Bundle extras = data.getExtras();
	// This bitmap is only for the preview. The upload sends the file written to EXTRA_OUTPUT. A
	// crop given that file often returns no extras; the preview is then read from the file.
	Bitmap selectedBitmap = extras != null ? (Bitmap) extras.getParcelable("data") : null;
	if (selectedBitmap == null && file != null)
		selectedBitmap = BitmapFactory.decodeFile(file.getPath());
	chooseimage.setImageBitmap(selectedBitmap);
	} else {
		chooseimage.setImageResource(R.drawable.upload_image);
		file = null;
		uri = null;
	}
	}
	
	
}

public void Image_Selecting_Task(Intent data) {
	try {
		 // The gallery's content uri is cropped into a new CROP_ file; a missing uri only shows a
		 // toast.
		 uri = data.getData();
		if (uri != null) {
			performCropImage(uri);
		} else {
			Toast toast = Toast.makeText(signup.this,
					"Sorry!!! You haven't selecet any image.",
					Toast.LENGTH_LONG);
			toast.show();
		}
		
	} catch (Exception e) {
		Log.e("onActivityResult", e + "");
	}
}

public void Camera_Selecting_Task(Intent data) {
	// The photo is in the file given to the camera as its output, not in the returned intent.
	performCropImage(uri);
}

/**
 * Builds a timestamped path such as IMG_yyyyMMdd_HHmmss.jpg under the public Pictures folder in
 * IMAGE_DIRECTORY_NAME, without creating the file. It returns null if the folder can't be made or
 * the type isn't MEDIA_TYPE_IMAGE.
 */
private static File getOutputMediaFile(int type) {
	File mediaFile = null;
	// External sdcard location
	File mediaStorageDir = new File(
			Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
			IMAGE_DIRECTORY_NAME);
	// Create the storage directory if it does not exist
	if (!mediaStorageDir.exists()) {
		if (!mediaStorageDir.mkdirs()) {
			Log.d(IMAGE_DIRECTORY_NAME,
					"Oops! Failed create " + IMAGE_DIRECTORY_NAME
							+ " directory");
			return null;
		}
	}
	// Create a media file name
	String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
	if (type == MEDIA_TYPE_IMAGE) {
		mediaFile = new File(mediaStorageDir.getPath() + File.separator
				+ "IMG_" + timeStamp + ".jpg");
	} else {
		return null;
	}

	return mediaFile;
}

public Uri getOutputMediaFileUri(int type) {

	return Uri.fromFile(getOutputMediaFile(type));
}

/**
 * Started from the submit handler. onPreExecute shows a progress dialog on the main thread that
 * the user cannot cancel, doInBackground posts the form, and onPostExecute closes the dialog and
 * reports the outcome.
 */
class MyBgTask extends AsyncTask<String, Void, String> {
	@Override
	protected void onPreExecute() {
		mprogressdialog = new ProgressDialog(signup.this);
		mprogressdialog.setMessage("Please wait..");
		mprogressdialog.setCancelable(false);
		mprogressdialog.show();
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(UtilsClass.REGISTER_URL);
		MultipartEntity entity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		Log.i("ssss", "aaa");
		try {
			// The part names are the keys the request carries, so renaming one changes what the
			// server receives.
			entity.addPart("user_image", new FileBody(file));
			entity.addPart(new FormBodyPart("user_name", new StringBody(username)));
			entity.addPart(new FormBodyPart("email", new StringBody(email)));
			entity.addPart(new FormBodyPart("country_iso", new StringBody(iso)));
			Log.i("Country@@@", ""+country);
			entity.addPart(new FormBodyPart("brithday", new StringBody(dobnew)));
			entity.addPart(new FormBodyPart("gender", new StringBody(gender)));
			entity.addPart(new FormBodyPart("type", new StringBody(type)));
			entity.addPart(new FormBodyPart("password", new StringBody(password)));
			entity.addPart(new FormBodyPart("city", new StringBody(city)));
		
			post.setEntity(entity);
			HttpResponse res = client.execute(post);
			
			// The whole body is read as text and parsed as JSON. optString gives "" when "status"
			// is absent.
			String input = EntityUtils.toString(res.getEntity());
			Log.i("input string....", ""+input);
			JSONObject obj = new JSONObject(input);
			 status = obj.optString("status");
			Log.i("alex doe", "" + status);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		mprogressdialog.dismiss();
		// Only the exact string "true" counts as success; "1", "TRUE", an empty string or null all
		// show the failure toast and keep the screen open.
		if ("true".equals(status)) {

			utilityclass.showDialog("Registration successful");
		finish();

		} else {
			Toast.makeText(getApplicationContext(), "registration Unsuccessfully",
					Toast.LENGTH_SHORT).show();

		}
		super.onPostExecute(result);
	}

}
}
