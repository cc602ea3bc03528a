/*
 * Lets the signed-in user view and edit their profile. Stored details are read from the local user
 * database into thirteen text views and into mainList, a list of values that uses the same index
 * order. Each row opens a free-text dialog, a pick list or a country list, writes the chosen value
 * into mainList at that row's index, and slides up a Save/Cancel bar on the first edit. Save posts
 * the non-empty values and, on success, writes them to the database and copies them into
 * savedList; Cancel restores savedList. Photos are picked from the gallery or camera, cropped into
 * a file and uploaded by Connection, while ConnectionclassPhoto fetches the photo URLs for the
 * full-screen viewer.
 */
package login.signup;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelix.adapters.EditProfileDialogAdapter;
import com.veldelix.databases.UserDatabase;
import com.veldelix.javabeans.UserDetail;
import com.veldelix.utils.UserUtilitySingleTon;
import com.veldelix.vulike.MainActivity;
import com.veldelix.vulike.NetworkUtils;
import com.veldelix.vulike.R;
import com.veldelix.vulike.SampleListFragment;
import com.veldelix.vulike.UtilsClass;
import com.example.volleyimageloader.NetworkImageView;
import com.lazyloading.ImageLoader;

import veldelix.profile.images.FullScreenImages;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import models.getset.classes.VolleySingleTon;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import profile.user.CustomMultiPartEntity;
import profile.user.CustomMultiPartEntity.ProgressListener;

public class UserProfileNew extends Fragment {
    private ProgressDialog mProgressDialog;
    /**
     * Uri of the empty file handed to the crop activity as its output; set in performCropImage.
     */
    private Uri mCropImagedUri;
    /**
     * Country entries parsed by EmployeeXmlParser and rebuilt on every tap of the country row;
     * get_firstName supplies the ISO code that is saved and get_lastName the name that is shown.
     */
    List<Employee> employees;
    UtilsClass utilityclass;
    String path;
    String encodedImage;
    /**
     * The image file currently in flight. It is set as a side effect of createNewFile, so after
     * cropping it points at the crop output, which Connection uploads; it is cleared after each
     * upload or failed crop.
     */
    File file;
    public static final int progress_bar_type = 0;
    String userId;
    UserDetail UserDetails;
    /**
     * Thirteen pending values in a fixed order: 0 summary, 1 user name, 2 ethnicity, 3 type, 4
     * height, 5 body type, 6 looking for, 7 smoker, 8 drinker, 9 relationship id, 10 interest, 11
     * city, 12 country ISO code. The index is the position argument the dialogs receive and must
     * match textViewsList.
     */
    ArrayList<String> mainList;
    /** The values last loaded or saved, which Cancel puts back into mainList. */
    ArrayList<String> savedList;
    UserDatabase userDatabase;
    /**
     * The text views in the same order as mainList, so a dialog can update the view for the index
     * it edits.
     */
    ArrayList<TextView> textViewsList;
    /**
     * Source image for the crop: the camera's output file or the gallery's content uri. It is
     * static, so it is shared by every instance of this fragment.
     */
    public static Uri uri;
    public static Intent pictureActionIntent = null;
    /**
     * Photo URLs filled by ConnectionclassPhoto; static so the full-screen viewer can read them
     * after it is started with only their count.
     */
    public static ArrayList<String> imagesUrlsList;

    LinearLayout llay, llUserName, llSummary, llCountry, llCity, llInterest,
            llRelationShip, llDrinker, llSmoker, llLookingFor, llBodyType,
            llHeitht, llType, llEthnicity;
    RelativeLayout rrPhotos, rrEditImage, rrAddImage, relativeLayoutLoaderFullScreen;
    TextView tvUserFullName, tvSummary, tvUserName, tvEthnicity, tvType, tvHeight,
            tvBodyType, tvlookingFor, tvSmoker, tvDrinker, tvRelationShip,
            tvInterest, tvCity, tvCountry;

    NetworkImageView choose_photu;
    Button btnMyPhotos, btnSave, btnCancel;
    int checkupload;

    Animation pushUp, pushDown;
    /**
     * Request code for the crop result, kept apart from 1 (camera) and 2 (gallery) in
     * onActivityResult.
     */
    int CROP_IMAGE = 14;
    /**
     * True when the upload replaces the profile picture (editProfilePic URL, part "image",
     * response stored locally); false when it adds another photo (addImages URL, part "image[]").
     */
    boolean uploadImage = true;
    /**
     * Cleared while any of the three network tasks runs; only the photos row checks it before
     * starting a task.
     */
    boolean canSendRequest = true;
    /**
     * True while the Save/Cancel bar llay is hidden. The first edit sets it false and slides the
     * bar up; Cancel or a finished save sets it true and slides the bar down, so each animation
     * runs once per show or hide.
     */
    boolean animation = true;
    ImageLoader imageLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Views are only bound here; the data is loaded in onActivityCreated, where the activity
        // and database are available.
        View view = inflater.inflate(R.layout.userprofilefnew, null);
        initializeViews(view);
        return view;
    }

    private void initializeViews(View rootView) {

        rrPhotos = (RelativeLayout) rootView.findViewById(R.id.rrPhotos);
        tvUserFullName = (TextView) rootView.findViewById(R.id.tvUserFullName);
        rrEditImage = (RelativeLayout) rootView.findViewById(R.id.rrEditImage);
        rrAddImage = (RelativeLayout) rootView.findViewById(R.id.rrAddImage);
        choose_photu = (NetworkImageView) rootView
                .findViewById(R.id.choosephotu);
        btnMyPhotos = (Button) rootView.findViewById(R.id.btnMyPhotos);
        btnSave = (Button) rootView.findViewById(R.id.btnSubmit);
        btnCancel = (Button) rootView.findViewById(R.id.btnCancel);


        llSummary = (LinearLayout) rootView.findViewById(R.id.llSummary);
        llUserName = (LinearLayout) rootView.findViewById(R.id.llUserName);
        llEthnicity = (LinearLayout) rootView.findViewById(R.id.llEthnicity);
        llType = (LinearLayout) rootView.findViewById(R.id.llType);

        llHeitht = (LinearLayout) rootView.findViewById(R.id.llHeitht);
        llBodyType = (LinearLayout) rootView.findViewById(R.id.llBodyType);
        llLookingFor = (LinearLayout) rootView.findViewById(R.id.llLookingFor);
        llSmoker = (LinearLayout) rootView.findViewById(R.id.llSmoker);
        llDrinker = (LinearLayout) rootView.findViewById(R.id.llDrinker);
        llRelationShip = (LinearLayout) rootView
                .findViewById(R.id.llRelationShip);
        llInterest = (LinearLayout) rootView.findViewById(R.id.llInterest);
        llCity = (LinearLayout) rootView.findViewById(R.id.llCity);
        llCountry = (LinearLayout) rootView.findViewById(R.id.llCountry);

        tvSummary = (TextView) rootView.findViewById(R.id.tvSummary);
        tvUserName = (TextView) rootView.findViewById(R.id.tvUserName);
        tvEthnicity = (TextView) rootView.findViewById(R.id.tvEthnicity);
        tvType = (TextView) rootView.findViewById(R.id.tvType);
        tvHeight = (TextView) rootView.findViewById(R.id.tvHeight);
        tvBodyType = (TextView) rootView.findViewById(R.id.tvBodyType);
        tvlookingFor = (TextView) rootView.findViewById(R.id.tvlookingFor);
        tvSmoker = (TextView) rootView.findViewById(R.id.tvSmoker);
        tvDrinker = (TextView) rootView.findViewById(R.id.tvDrinker);
        tvRelationShip = (TextView) rootView.findViewById(R.id.tvRelationShip);
        tvInterest = (TextView) rootView.findViewById(R.id.tvInterest);
        tvCity = (TextView) rootView.findViewById(R.id.tvCity);
        tvCountry = (TextView) rootView.findViewById(R.id.tvCountry);
        relativeLayoutLoaderFullScreen = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutLoaderFullScreen);
        llay = (LinearLayout) rootView.findViewById(R.id.llay);

    }

    @SuppressWarnings("deprecation")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        utilityclass = new UtilsClass(getActivity());
        mainList = new ArrayList<String>();
        textViewsList = new ArrayList<TextView>();
        imageLoader = new ImageLoader(getActivity());
        // The database instance is built from the application context, so it does not hold a
        // reference to this activity.
        userDatabase = UserDatabase.getInstance(getActivity()
                .getApplicationContext());
        userId = UserUtilitySingleTon.getInstance(getActivity()).getUserId();
        // The stored image string contains a "%s" slot for a size suffix: it is filled with ""
        // here for the full image and with "_200" for the small copy in Connection.
        String image = userDatabase.getUserImageString(userId);
        Log.i("userImage%%%%%", image);
        // The photo view is a square whose side is percentagOfScreen(50), and the bitmap is
        // requested at one and a half times that side; if that call returns 360, the view is
        // 360x360 and the bitmap 540x540.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(MainActivity.percentagOfScreen(50),
                MainActivity.percentagOfScreen(50));
        choose_photu.setLayoutParams(lp);
        choose_photu.setImageUrl(image.replace("%s", ""), VolleySingleTon
                        .getInstance(getActivity().getApplicationContext())
                        .getImageLoader(), NetworkImageView.BitmapType.CIRCLED,
                MainActivity.percentagOfScreen(50) * 3 / 2,
                MainActivity.percentagOfScreen(50) * 3 / 2);

        // A new empty list replaces any earlier one whenever the activity is created.
        imagesUrlsList = new ArrayList<String>();

        pushUp = AnimationUtils.loadAnimation(getActivity()
                .getApplicationContext(), R.anim.push_up);
        pushDown = AnimationUtils.loadAnimation(getActivity()
                .getApplicationContext(), R.anim.push_down);

        pushUp.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });

        pushDown.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        // Read once here; Cancel reads it again so the views can be rebuilt from stored values.
        UserDetails = userDatabase.getUserFullDetail(userId);

        // The add order fixes the mainList indices that the click handlers, the save request and
        // updateUserDetails all rely on.
        mainList.add(UserDetails.getAboutMe());
        mainList.add(UserDetails.getUserName());
        mainList.add(UserDetails.getEthnicity());
        mainList.add(UserDetails.getType());

        // heights are stored with "and" in place of the apostrophe
        final String height = UserDetails.getHeight().replace("and", "'");

        Log.i("Current height@@", height);



        // mainList holds the apostrophe form, such as "5'10" for a stored "5and10"; the save path
        // turns "'" back into "and" before writing to the database.
        mainList.add(height);
        mainList.add(UserDetails.getBodyType());
        mainList.add(UserDetails.getLookingfor());
        mainList.add(UserDetails.getSmoker());
        mainList.add(UserDetails.getDrinker());
        // The relationship is kept as its id; setValuesInViews shows the matching name through
        // showRelationName.
        mainList.add(UserDetails.getRelationShip());
        mainList.add(UserDetails.getInterst());
        mainList.add(UserDetails.getCity());
        // The country is kept as an ISO code and shown as a country name by setValuesInViews.
        mainList.add(UserDetails.getCountry());
        // The copy is a separate list, so later set() calls on mainList do not change what Cancel
        // restores.
        savedList = new ArrayList<String>(mainList);

        // Must follow the same order as the mainList adds above.
        textViewsList.add(tvSummary);
        textViewsList.add(tvUserName);
        textViewsList.add(tvEthnicity);
        textViewsList.add(tvType);
        textViewsList.add(tvHeight);
        textViewsList.add(tvBodyType);
        textViewsList.add(tvlookingFor);
        textViewsList.add(tvSmoker);
        textViewsList.add(tvDrinker);
        textViewsList.add(tvRelationShip);
        textViewsList.add(tvInterest);
        textViewsList.add(tvCity);
        textViewsList.add(tvCountry);

        Log.i(" TAG AboutMe@@", UserDetails.getAboutMe());
        Log.i(" TAG Birthdate@@", UserDetails.getBirthDay());
        Log.i(" TAG BodyType@@", UserDetails.getBodyType());
        Log.i(" TAG Drinker@@", UserDetails.getDrinker());
        Log.i(" TAG Email@@", UserDetails.getEmail());
        Log.i(" TAG Ethnicity@@", UserDetails.getEthnicity());
        Log.i(" TAG Name@@", UserDetails.getName());
        Log.i(" TAG Height@@ height", "height " + UserDetails.getHeight());
        Log.i(" TAG Interest@@", "Alex" + UserDetails.getInterst());
        Log.i(" TAG Latitude@@", UserDetails.getLatitude());
        Log.i(" TAG Longitude@@", UserDetails.getLongitude());
        Log.i(" TAG Lookingfor@@", UserDetails.getLookingfor());
        Log.i(" TAG RelationShip@@", UserDetails.getRelationShip());
        Log.i(" TAG Smoker@@", UserDetails.getSmoker());
        Log.i(" TAG Type@@", UserDetails.getType());
        Log.i(" TAG UserName@@", UserDetails.getUserName());
        Log.i("TAG @@ city", UserDetails.getCity());
        Log.i("TAG @@ country", UserDetails.getCountry());

        setValuesInViews(UserDetails);

        llSummary.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Index 0 is the only one that showCustomDialogEdit gives the larger layout.
                showCustomDialogEdit("summary..", 0);
            }
        });

        llUserName.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showCustomDialogEdit("username..", 1);
            }
        });

        llEthnicity.setOnClickListener(new OnClickListener() {
            String list[];

            @Override
            public void onClick(View v) {

                // The array is read again on every click, so resource changes such as a locale
                // switch are picked up.
                list = getResources().getStringArray(R.array.ethnicity);
                showCustomEditProfile(list, 2, "Ethnicity", false);
            }
        });

        llType.setOnClickListener(new OnClickListener() {
            String list[];

            @Override
            public void onClick(View v) {
                list = getResources().getStringArray(R.array.type);
                showCustomEditProfile(list, 3, "Type", false);
            }
        });

        llHeitht.setOnClickListener(new OnClickListener() {
            String list[];

            @Override
            public void onClick(View v) {
                list = getResources().getStringArray(R.array.height);
                showCustomEditProfile(list, 4, "Height", false);
            }
        });

        llBodyType.setOnClickListener(new OnClickListener() {
            String list[];

            @Override
            public void onClick(View v) {
                list = getResources().getStringArray(R.array.bodytype);
                showCustomEditProfile(list, 5, "Body type", false);
            }
        });

        llLookingFor.setOnClickListener(new OnClickListener() {
            String list[];

            @Override
            public void onClick(View v) {
                list = getResources().getStringArray(R.array.lookingfor);
                showCustomEditProfile(list, 6, "Looking for", false);
            }
        });

        llSmoker.setOnClickListener(new OnClickListener() {
            String list[];

            @Override
            public void onClick(View v) {
                list = getResources().getStringArray(R.array.smoker);
                showCustomEditProfile(list, 7, "Smoker", false);
            }
        });

        llDrinker.setOnClickListener(new OnClickListener() {
            String list[];

            @Override
            public void onClick(View v) {
                list = getResources().getStringArray(R.array.drinker);
                showCustomEditProfile(list, 8, "Drinker", false);
            }
        });

        llRelationShip.setOnClickListener(new OnClickListener() {
            String list[];

            @Override
            public void onClick(View v) {
                list = getResources().getStringArray(R.array.relationship);
                // Only the relationship row passes true, so the chosen name is stored as its id.
                showCustomEditProfile(list, 9, "RelationShip", true);
            }
        });

        llInterest.setOnClickListener(new OnClickListener() {
            String list[];

            @Override
            public void onClick(View v) {
                list = getResources().getStringArray(R.array.interest);
                showCustomEditProfile(list, 10, "Interest", false);
            }
        });

        llCity.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showCustomDialogEdit("City..", 11);
            }
        });

        llCountry.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The country list is parsed again before every dialog, replacing employees.
                initializeList();
                searchCitiesList(12);
            }
        });

        rrPhotos.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // While any task has canSendRequest cleared, a tap here is silently ignored;
                // without a connection only the toast appears.
                if (utilityclass.isConnectingToInternet()) {
                    if (canSendRequest) {
                        new ConnectionclassPhoto().execute();
                    }
                } else {
                    utilityclass.showToast("check network connection...!");
                }
            }
        });

        btnSave.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (utilityclass.isConnectingToInternet()) {
                    new ConnectionClassUpdateProfile().execute();
                } else {
                    utilityclass.showToast("no networks");
                }

            }
        });

        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the bar only if an edit has shown it, keeping animation and the bar's
                // visibility in step.
                if (animation == false) {
                    animation = true;
                    llay.setVisibility(View.GONE);
                    llay.startAnimation(pushDown);
                }
                // The pending edits are dropped: the fields show the stored values again.
                mainList = new ArrayList<String>(savedList);
                // The database copy is read again so every text view is rewritten, including those
                // not in the restored list.
                UserDetails = userDatabase.getUserFullDetail(userId);
                setValuesInViews(UserDetails);
            }
        });

        rrEditImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Set before the picker opens, so the Connection started after the crop uses the
                // profile-picture URL.
                uploadImage = true;
                editUserProfileImage();
            }
        });

        rrAddImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // False makes Connection post to the add-images URL with the "image[]" part.
                uploadImage = false;
                addUserImages();
            }
        });

    }

    private void setValuesInViews(UserDetail usrDetails) {

        // The full name is shown but has no mainList entry, so it cannot be edited here.
        tvUserFullName.setText(usrDetails.getName());
        applyValidation(tvSummary, usrDetails.getAboutMe());
        applyValidation(tvUserName, usrDetails.getUserName());
        // Pick-list values are lowercased for display only; mainList keeps the stored case.
        applyValidation(tvEthnicity, usrDetails.getEthnicity().toLowerCase());
        applyValidation(tvType, usrDetails.getType().toLowerCase());
        applyValidation(tvHeight, usrDetails.getHeight().replace("and", "'"));
        applyValidation(tvBodyType, usrDetails.getBodyType().toLowerCase());
        applyValidation(tvlookingFor, usrDetails.getLookingfor().toLowerCase());
        applyValidation(tvSmoker, usrDetails.getSmoker().toLowerCase());
        applyValidation(tvDrinker, usrDetails.getDrinker().toLowerCase());
        // The relationship is read from the UserDetails field, not from the parameter; both calls
        // here pass that same object.
        applyValidation(tvRelationShip,
                showRelationName(UserDetails.getRelationShip()).toLowerCase());
        applyValidation(tvInterest, usrDetails.getInterst().toLowerCase());
        applyValidation(tvCity, usrDetails.getCity());
        // A Locale with no language and the ISO code as its country; getDisplayCountry gives the
        // name in the device's default locale, such as "France" for "FR", returns the code itself
        // when no name is known, and returns "" for an empty code, which shows as not mentioned.
        Locale l = new Locale("", usrDetails.getCountry());
        applyValidation(tvCountry, l.getDisplayCountry());

    }

    /**
     * An empty value or the literal text "null" shows the placeholder "not mention"; any other
     * value is shown as given.
     */
    void applyValidation(TextView tv, String value) {
        Log.i("Validation@@@@", value);
        if (value.equals("") || value == null || value.equals("null"))
            tv.setText("not mention");
        else
            tv.setText(value);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    protected void addUserImages() {
        selectImage();
    }

    protected void editUserProfileImage() {
        selectImage();
    }

    /**
     * The gallery is launched with request code 2 and the camera with request code 1;
     * onActivityResult routes both results to cropping.
     */
    private void selectImage() {
        AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(
                getActivity());
        myAlertDialog.setTitle("Pictures Option");
        myAlertDialog.setMessage("Select Picture Mode");

        myAlertDialog.setPositiveButton("Gallery",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface arg0, int arg1) {
                        pictureActionIntent = new Intent(
                                Intent.ACTION_GET_CONTENT, null);
                        pictureActionIntent.setType("image/*");
                        // Asks the gallery app to return the image data in the result; only
                        // data.getData() is read afterwards.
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
                        // With EXTRA_OUTPUT set, the full-size photo goes to the file rather than
                        // into the result intent.
                        pictureActionIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        startActivityForResult(pictureActionIntent, 1);
                    }
                });
        myAlertDialog.show();
    }

    /**
     * Uploads file as a multipart POST together with uid. For a profile picture it also reads the
     * new server path, downloads the small copy and stores its bytes and the full URL template in
     * the local database, then refreshes both image views on the main thread.
     */
    public class Connection extends AsyncTask<String, String, String> {

        String filePathOnServer, userImageString, userImage, Response;
        /**
         * Set to the entity length before the request runs, so the listener can turn bytes sent
         * into a percent; it is a float, so 51200 of 204800 gives 25 rather than 0.
         */
        float totalSize = 0;
        /**
         * Starts as "" and stays so if an exception comes before the status is read, which
         * onPostExecute reports as a failure.
         */
        String status = "";

        @Override
        protected void onPreExecute() {
            // Cleared before the work starts, so taps on the photos row are ignored until
            // onPostExecute runs.
            canSendRequest = false;
            relativeLayoutLoaderFullScreen.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {


            try {
                Log.i("@@@@@", "@@@@");
                HttpClient client = new DefaultHttpClient();
                String url;

                if (uploadImage == true) {
                    url = UtilsClass.editProfilePic;
                } else {
                    url = UtilsClass.addImages;
                }
                Log.i("URL@@@@@", url);
                HttpPost post = new HttpPost(url);

                CustomMultiPartEntity mpEntity = new CustomMultiPartEntity(
                        new ProgressListener() {

                            @Override
                            public void transferred(long num) {
                                // Progress is published as a whole-number percent string.
                                publishProgress(""
                                        + (int) ((num / totalSize) * 100));
                                Log.i("sss",
                                        ""
                                                + (int) ((num / totalSize) * 100));
                            }
                        });
                // file is the crop output created by performCropImage, which onActivityResult
                // checked to be non-empty.
                ContentBody wrt = new FileBody(file);

                if (uploadImage == true) {
                    mpEntity.addPart("image", wrt);
                } else {
                    mpEntity.addPart("image[]", wrt);
                }

                // The user id travels as a plain form field beside the image part.
                FormBodyPart bodyPart = new FormBodyPart("uid", new StringBody(userId));
                mpEntity.addPart(bodyPart);

                // Measured after every part has been added, so the length covers the whole request
                // body.
                totalSize = mpEntity.getContentLength();
                post.setEntity(mpEntity);
                Response = EntityUtils.toString(client.execute(post).getEntity());
                Log.i("Response:", Response);
                JSONObject jobj = new JSONObject(Response);
                // Success requires the text "true" under "status"; any other value skips the
                // storage steps.
                status = jobj.getString("status");

                if (status != null && status.equals("true")) {
                    Log.i("hi", "" + status);

                    if (uploadImage == true) {
                        // The server path still carries the "%s" size slot.
                        JSONObject jobj2 = jobj.getJSONObject("data");
                        filePathOnServer = jobj2.getString("user_image");


                        Log.i("New image Url", UtilsClass.imageUrlOnlineServer + filePathOnServer.replace("%s", ""));


                        // userImage fills the slot with "_200" for the small download;
                        // userImageString keeps "%s" so later readers can choose the size.
                        userImage = UtilsClass.imageUrlOnlineServer
                                + filePathOnServer.replace("%s", "_200");
                        userImageString = UtilsClass.imageUrlOnlineServer
                                + filePathOnServer;

                        Log.i("image String @@", userImageString);
                        Log.i("image byte @@", userImage);

                        // The small image is copied in 1024-byte chunks until read returns -1. If
                        // no stream is returned, imageBytes stays null and the database is left
                        // unchanged.
                        InputStream in = NetworkUtils.getConnectionInputStream(userImage);
                        ByteArrayOutputStream bos;
                        int length;
                        byte[] b = new byte[1024];
                        try {
                            if (in != null) {
                                bos = new ByteArrayOutputStream();
                                while (true) {
                                    length = in.read(b);
                                    if (length == -1) {
                                        break;
                                    }
                                    bos.write(b, 0, length);
                                }
                                imageBytes = bos.toByteArray();
                            }
                            if (in != null) {
                                in.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (imageBytes != null) {
                            UserDatabase user = UserDatabase
                                    .getInstance(getActivity()
                                            .getApplicationContext());
                            // The bytes and the URL template are written together, so both
                            // describe the same upload.
                            user.updateImage(imageBytes, userId);
                            user.updateImageString(userImageString, userId);
                        }
                    }
                }

                // Releases the client's connections once the response has been handled.
                client.getConnectionManager().shutdown();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {

        }

        /**
         * Per-task field, so a new upload never sees bytes from an earlier one.
         */
        private byte[] imageBytes = null;

        @Override
        protected void onPostExecute(String result) {
            // Restored first, so the photos row accepts taps again whatever the outcome.
            canSendRequest = true;
            relativeLayoutLoaderFullScreen.setVisibility(View.INVISIBLE);
            super.onPostExecute(result);
            if (status != null && status.equals("true")) {
                if (uploadImage == true) {
                    Log.i("file Path on Server", filePathOnServer);
                    Log.i("New profile image", UtilsClass.imageUrlOnlineServer + filePathOnServer.replace("%s", ""));
                    Log.i("big@@", userImageString);
                    Log.i("Small@@", userImage);

                    Log.i("Displaying image@@", userImageString);
                    // The main view shows the full-size image ("%s" removed).
                    choose_photu.setImageUrl(userImageString.replace("%s", ""), VolleySingleTon
                            .getInstance(getActivity().getApplicationContext())
                            .getImageLoader(), NetworkImageView.BitmapType.CIRCLED,
                            MainActivity.percentagOfScreen(50) * 3 / 2,
                            MainActivity.percentagOfScreen(50) * 3 / 2);

                    // Also refreshes the shared user image held as a static in SampleListFragment,
                    // using the "_200" copy at size 200 with the round style.
                    imageLoader.DisplayImage(userImageString.replace("%s", "_200"), SampleListFragment.ivUserProfileImage, 200, "round");

                } else {
                    utilityclass.showToast("image uploaded succesfully");
                }


            } else {
                Toast.makeText(getActivity(), "status false", Toast.LENGTH_SHORT).show();
            }
            // Cleared after every outcome, so the next pick starts with no leftover file or uri.
            file = null;
            uri = null;
        }
    }

    /**
     * Maps a relationship id to its display name by matching positions in the two resource arrays.
     * relationship_id and relationship must keep the same length and order. An empty id or one
     * that is not in the list gives an empty name, which shows as not mentioned.
     */
    public String showRelationName(String relation_id) {
        String list[];
        list = getResources().getStringArray(R.array.relationship_id);
        List<String> relationIds = Arrays.asList(list);
        Log.i("Rela@@", "" + relationIds);
        int position = relationIds.indexOf(relation_id);
        Log.i("position@@", "" + position);
        String[] listTwo = getResources().getStringArray(R.array.relationship);
        String relation = position < 0 ? "" : listTwo[position];

        Log.i("Relation####", relation_id + " // " + relation);
        return relation;

    }

    /**
     * Reverse of showRelationName: finds the name's position in relationship and returns the id at
     * that position in relationship_id. Its only caller passes an entry from the same relationship
     * array, so the name is found; with duplicate names, indexOf returns the first.
     */
    public String showRelationId(String relation_name) {
        String list[];
        list = getResources().getStringArray(R.array.relationship);
        List<String> relationNames = Arrays.asList(list);
        Log.i("Rela@@", "" + relationNames);
        int position = relationNames.indexOf(relation_name);
        Log.i("position@@", "" + position);
        String[] listTwo = getResources().getStringArray(R.array.relationship_id);

        String relation = listTwo[position];

        Log.i("Relation####", relation_name + " // " + relation);
        return relation;

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null intent from the gallery is treated as a cancel.
        if (requestCode == 2) {
            if (data != null)
                Image_Selecting_Task(data);
            else
                utilityclass.showToast("cancel gallery image");

        } else if (requestCode == 1) {
            // A camera given an output file often returns no intent, so the result code tells.
            if (resultCode == Activity.RESULT_OK) {
                Camera_Selecting_Task(data);
            } else
                utilityclass.showToast("cancel camera image");
        } else if (requestCode == CROP_IMAGE) {
            // A null result means the crop was cancelled, and an empty file means it wrote
            // nothing; in both cases the pending file and uri are cleared so nothing is uploaded.
            if (data != null && file != null && file.length() > 0) {
                Log.i("working", "working@@");
                // A crop given an output file often returns no extras.
                Bitmap yourImage = data.getExtras() != null ? (Bitmap) data.getExtras().getParcelable("data") : null;
                // Uploads the crop output held in file; uploadImage, set before the picker opened,
                // chooses the target.
                new Connection().execute();
            } else {
                file = null;
                uri = null;
            }
        }
    }

    /**
     * Opens the crop activity on the chosen image with a 1:1 aspect and 500x500 output, written to
     * a new CROP_ file. Returns false when the uri is null or no activity handles the crop action,
     * and true once the activity has been started.
     */
    private boolean performCropImage(Uri mFinalImageUri) {
        try {

            if (mFinalImageUri == null)
                return false;

            // The crop action string; if no installed activity handles it, startActivityForResult
            // throws ActivityNotFoundException, which is caught below.
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(mFinalImageUri, "image/*");
            cropIntent.putExtra("crop", "true");
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            cropIntent.putExtra("scale", true);
            cropIntent.putExtra("outputX", 500);
            cropIntent.putExtra("outputY", 500);
            cropIntent.putExtra("return-data", true);

            // createNewFile also reassigns the file field, so from here file is the crop output
            // that onActivityResult checks and Connection uploads.
            File f = createNewFile("CROP_");
            try {
                // Creates the file empty before the crop starts, so a length of zero afterwards
                // means the crop wrote nothing.
                f.createNewFile();
            } catch (IOException ex) {
                Log.e("io", ex.getMessage());
            }

            mCropImagedUri = Uri.fromFile(f);
            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCropImagedUri);
            Log.i("work1", "work1");
            startActivityForResult(cropIntent, CROP_IMAGE);
            return true;

        } catch (ActivityNotFoundException anfe) {
            String errorMessage = "Whoops - your device doesn't support the crop action!";
            Toast toast = Toast.makeText(getActivity(), errorMessage,
                    Toast.LENGTH_SHORT);
            toast.show();
        }

        return false;
    }

    /**
     * Returns a new jpg File under mypics on external storage, named prefix plus the current time
     * in milliseconds, such as CROP_ followed by that number; a null or empty prefix becomes
     * "IMG_". It also stores the result in the file field.
     */
    private File createNewFile(String prefix) {
        if (prefix == null || "".equalsIgnoreCase(prefix)) {
            prefix = "IMG_";
        }
        File newDirectory = new File(Environment.getExternalStorageDirectory()
                + "/mypics/");
        if (!newDirectory.exists()) {
            // mkdir creates only this one level, under the external storage root.
            if (newDirectory.mkdir()) {
                Log.i("Location@@",
                        newDirectory.getAbsolutePath() + " directory created");
            }
        }
        file = new File(newDirectory, (prefix + System.currentTimeMillis()
                + ".jpg"));
        // If the name is already taken, the old file is removed and an empty one made in its
        // place.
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

    /**
     * The camera file at uri is only the crop input; performCropImage points file at the new crop
     * output.
     */
    public void Camera_Selecting_Task(Intent data) {
        // The photo is in the file given to the camera as its output, not in the returned intent.
        performCropImage(uri);

    }

    /**
     * The gallery's content uri replaces uri and goes straight to cropping; a null uri shows a
     * toast and any exception is only logged.
     */
    public void Image_Selecting_Task(Intent data) {
        try {
            uri = data.getData();
            if (uri != null) {

                performCropImage(uri);

            } else {
                Toast toast = Toast.makeText(getActivity(),
                        "Sorry!!! You haven't selecet any image.",
                        Toast.LENGTH_LONG);
                toast.show();
            }

        } catch (Exception e) {

            Log.e("onActivityResult", "" + e);

        }
    }

    /**
     * Rotates the whole bitmap by angle degrees with filtering into a new bitmap; for 90 degrees a
     * 400x300 source gives 300x400.
     */
    public static Bitmap RotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                source.getHeight(), matrix, true);
    }

    /**
     * Shows a pick list for one field. position is the mainList and textViewsList index to update;
     * validation true stores the relationship id of the chosen name instead of the name.
     */
    protected void showCustomEditProfile(String[] list, int position,
                                         String name, boolean validation) {

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_edit_profile);
        // A transparent window background lets the layout's own background show without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
        windowParams.copyFrom(dialog.getWindow().getAttributes());
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(windowParams);

        TextView tvName = (TextView) dialog.findViewById(R.id.tvName);
        ListView listView = (ListView) dialog.findViewById(R.id.listViewProfile);

        tvName.setText(name);

        EditProfileDialogAdapter adp = new EditProfileDialogAdapter(list,
                getActivity());
        listView.setAdapter(adp);

        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                if (validation == true) {
                    // arg2 is the tapped row, which indexes list directly because the adapter is
                    // built from the same array.
                    mainList.set(position, showRelationId(list[arg2]));
                } else
                    mainList.set(position, list[arg2]);
                // The view shows the lowercased choice, matching the style of setValuesInViews.
                textViewsList.get(position).setText(list[arg2].toLowerCase());
                dialog.dismiss();

                // Only the first edit slides the bar up; later edits find animation already false.
                if (animation == true) {
                    animation = false;
                    llay.setVisibility(View.VISIBLE);
                    llay.startAnimation(pushUp);
                }
            }
        });
        dialog.show();
    }

    /**
     * Shows the parsed country list; a tap stores the ISO code at position in mainList and shows
     * the country name in the matching view.
     */
    public void searchCitiesList(final int position) {

        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.newlist);
        dialog.setTitle("Select City");
        ListView listView = (ListView) dialog.findViewById(R.id.list);
        dialog.show();


        // The cast requires the parser to return an ArrayList.
        final listadpter adapter = new listadpter(getActivity(),
                (ArrayList<Employee>) employees);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position2, long arg3) {
                String countryname = employees.get(position2).get_lastName();
                String iso = employees.get(position2).get_firstName();
                Log.i("logiso", "" + iso);
                Log.i("log contry", "" + countryname);

                // position is the outer parameter (12 from the country row), while position2 is
                // the tapped row.
                mainList.set(position, iso);

                textViewsList.get(position).setText(countryname);
                dialog.dismiss();

                if (animation == true) {
                    animation = false;
                    llay.setVisibility(View.VISIBLE);
                    llay.startAnimation(pushUp);
                }

            }
        });

    }

    /**
     * Builds employees from the parser on the calling thread, which is the main thread when the
     * country row is tapped.
     */
    @SuppressLint("NewApi")
    private void initializeList() {

        employees = new ArrayList<>();
        // the country list is parsed on the main thread
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        // The permissive policy stays on this thread after the call, not just for the parse.
        StrictMode.setThreadPolicy(policy);
        EmployeeXmlParser parser = new EmployeeXmlParser();
        employees = parser.parse(getActivity());


    }

    /**
     * Free-text editor for one field; position is the mainList index, and 0 (summary) gets the
     * larger layout.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void showCustomDialogEdit(String hint, final int position) {

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (position == 0)
            dialog.setContentView(R.layout.custom_edit_profile);
        else
            dialog.setContentView(R.layout.editprofile_small);

        LinearLayout layout = (LinearLayout) dialog
                .findViewById(R.id.llCustomDialogMessage);
        TextView imgSendMessage = (TextView) dialog.findViewById(R.id.tvOk);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
        final EditText etMessage = (EditText) dialog.findViewById(R.id.etMessage);
        // The hint passed in already ends with "..", so it shows with six dots.
        etMessage.setHint(hint + "....");

        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
        windowParams.copyFrom(dialog.getWindow().getAttributes());
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Full width, unlike the pick-list dialog, which wraps its content.
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(windowParams);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        imgSendMessage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String data = etMessage.getText().toString();

                // Empty input shows a toast and keeps the dialog open; text made only of spaces
                // has a non-zero length and is accepted.
                if (data.equals("") || data.length() <= 0) {
                    utilityclass.showToast("please write");
                } else {
                    // The typed text is stored as entered, without trimming or changing its case.
                    mainList.set(position, data);

                    textViewsList.get(position).setText(data);
                    dialog.dismiss();

                    if (animation == true) {
                        animation = false;
                        llay.setVisibility(View.VISIBLE);
                        llay.startAnimation(pushUp);
                    }
                }
            }
        });

        tvCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Fetches the user's photo URLs into the static imagesUrlsList and then opens the full-screen
     * viewer with the list size. The list is created once in onActivityCreated and emptied at the
     * start of each fetch, so it holds only the latest answer.
     */
    class ConnectionclassPhoto extends AsyncTask<String, String, String> {
        String status;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            canSendRequest = false;
            imagesUrlsList.clear();
            relativeLayoutLoaderFullScreen.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // Both ids are the signed-in user, asking for their own photos.
                nameValuePairs.add(new BasicNameValuePair("uid", userId));
                nameValuePairs.add(new BasicNameValuePair("sUId", userId));

                Log.i("Photo url @@", "uid=" + userId + "     sUId="
                        + userId + "   url" + UtilsClass.imagesUrl);

                String response = UtilsClass.getPostResponse(nameValuePairs,
                        UtilsClass.imagesUrl);
                Log.i("response", "" + response);
                // "error" is the failure text from getPostResponse; in that case status stays null
                // and neither branch of onPostExecute runs.
                if (response != null && !response.equals("error")) {

                    JSONObject jobj = new JSONObject(response);

                    status = jobj.getString("status");
                    if (status != null && status.equals("true")) {

                        JSONArray jArray = jobj.getJSONArray("data");
                        Log.i("Array_Length@@", "" + jArray.length());
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jobj2 = jArray.getJSONObject(i);
                            String item = jobj2.getString("destination");
                            String imageType = jobj2.getString("is_profile_photo");
                            // An is_profile_photo of "0" selects the photo folder and any other
                            // value the user folder; the "%s" size slot is removed, giving the
                            // full image.
                            if (imageType.equals("0"))
                                imagesUrlsList.add(UtilsClass.server("http://dev.datingserver.example/datingapps/file/pic/photo/")
                                        + item.replace("%s", ""));
                            else
                                imagesUrlsList.add(UtilsClass.server("http://dev.datingserver.example/datingapps/file/pic/user/")
                                        + item.replace("%s", ""));
                        }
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
            relativeLayoutLoaderFullScreen.setVisibility(View.INVISIBLE);
            canSendRequest = true;
            // The viewer is started with only the count and name; it reads the URLs from the
            // static imagesUrlsList.
            if (status != null && status.equals("true")) {
                Intent intent = new Intent(getActivity(),
                        FullScreenImages.class);
                intent.putExtra("code", "profile");
                intent.putExtra("size", imagesUrlsList.size());
                intent.putExtra("name", UserDetails.getName());
                startActivity(intent);
            }
            // A status other than "true" or "false", or none at all, ends without any message.
            if (status != null && status.equals("false")) {
                utilityclass.showToast("no images");
            }
        }
    }

    /**
     * Each call builds a new non-cancellable dialog, and mProgressDialog keeps only the latest
     * one.
     */
    void showProgress(String msg) {
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(msg);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    /**
     * Posts uid and each non-empty mainList value under its val[...] key, then on status "true"
     * writes all thirteen values to the database and copies them into savedList.
     */
    public class ConnectionClassUpdateProfile extends
            AsyncTask<String, String, String> {
        /**
         * Stays null if the request fails or the reply cannot be parsed, which onPostExecute
         * treats as not updated.
         */
        String status = null;
        String message = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            canSendRequest = false;
            relativeLayoutLoaderFullScreen.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... urls) {
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("uid", userId));

            // Empty values are not sent; each index maps to one val[...] key in the mainList
            // order.
            if (!mainList.get(0).equals("") && mainList.get(0) != null) {

                Log.i("AboutMe@@", mainList.get(0));
                nameValuePairs.add(new BasicNameValuePair("val[about_me]",
                        mainList.get(0)));
            }

            if (!mainList.get(1).equals("") && mainList.get(1) != null) {
                Log.i("UserName@@", mainList.get(1));
                nameValuePairs.add(new BasicNameValuePair("val[user_name]",
                        mainList.get(1)));
            }
            if (!mainList.get(2).equals("") && mainList.get(2) != null) {
                Log.i("Ethnicity@@", mainList.get(2));
                nameValuePairs.add(new BasicNameValuePair("val[ethnicity]",
                        mainList.get(2)));
            }
            if (!mainList.get(3).equals("") && mainList.get(3) != null) {
                Log.i("Type@@", mainList.get(3));
                nameValuePairs.add(new BasicNameValuePair("val[type]",
                        mainList.get(3)));
            }
            if (!mainList.get(4).equals("") && mainList.get(4) != null) {
                Log.i("Height@@", mainList.get(4));
                nameValuePairs.add(new BasicNameValuePair("val[height]",
                        mainList.get(4)));
            }
            if (!mainList.get(5).equals("") && mainList.get(5) != null) {
                Log.i("Bodytype@@", mainList.get(5));
                nameValuePairs.add(new BasicNameValuePair("val[body_type]",
                        mainList.get(5)));
            }
            if (!mainList.get(6).equals("") && mainList.get(6) != null) {
                Log.i("LookingFor@@", mainList.get(6));
                nameValuePairs.add(new BasicNameValuePair("val[looking_for]",
                        mainList.get(6)));
            }
            if (!mainList.get(7).equals("") && mainList.get(7) != null) {
                Log.i("smoker@@", mainList.get(7));
                nameValuePairs.add(new BasicNameValuePair("val[smoker]",
                        mainList.get(7)));
            }
            if (!mainList.get(8).equals("") && mainList.get(8) != null) {
                Log.i("Drinker@@", mainList.get(8));
                nameValuePairs.add(new BasicNameValuePair("val[drinker]",
                        mainList.get(8)));
            }
            if (!mainList.get(9).equals("") && mainList.get(9) != null) {
                Log.i("Relation@@", mainList.get(9));
                // Index 9 holds the relationship id, not the name that is shown.
                nameValuePairs.add(new BasicNameValuePair("val[relation]",
                        mainList.get(9)));
            }
            if (!mainList.get(10).equals("") && mainList.get(10) != null) {
                Log.i("Interest@@", mainList.get(10));
                nameValuePairs.add(new BasicNameValuePair("val[intrest]",
                        mainList.get(10)));
            }
            if (!mainList.get(11).equals("") && mainList.get(11) != null) {
                Log.i("Interest@@", mainList.get(11));
                nameValuePairs.add(new BasicNameValuePair("val[city]", mainList
                        .get(11)));
            }
            if (!mainList.get(12).equals("") && mainList.get(12) != null) {
                Log.i("Interest@@", mainList.get(12));
                // Index 12 holds the ISO code chosen in the country list.
                nameValuePairs.add(new BasicNameValuePair("val[country_iso]", mainList
                        .get(12)));
            }

            Log.i("Query", mainList + "    url= " + UtilsClass.updateProfile + "    uid="
                    + userId);

            Log.i("@@list@@", "" + mainList);

            // Blocking POST on the background thread; its result is a response string, or "error"
            // on failure.
            String response = UtilsClass.getPostResponse(nameValuePairs,
                    UtilsClass.updateProfile);
            Log.i("response", "" + response);

            if (response != null && !response.equals("error")) {
                try {

                    JSONObject jobj = new JSONObject(response);
                    status = jobj.getString("status");
                    // "msg" is read as well; if either key is missing, the exception is caught
                    // after status may already have been set.
                    message = jobj.getString("msg");
                } catch (Exception e1) {
                    e1.printStackTrace();
                    Log.i("log_tag", "Error in http connection " + e1.toString());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            relativeLayoutLoaderFullScreen.setVisibility(View.INVISIBLE);
            // The bar is hidden after every finished save, whether or not the server accepted it.
            if (animation == false) {
                animation = true;
                llay.setVisibility(View.GONE);
                llay.startAnimation(pushDown);
            }
            if (status != null && status.equals("true")) {

                utilityclass.showToast("successfully updated");

                // The height is turned back into the stored "and" form, so "5'10" becomes
                // "5and10"; the other values are written as they are in mainList.
                userDatabase.updateUserDetails(mainList.get(0),
                        mainList.get(1), mainList.get(2), mainList.get(3),
                        mainList.get(4).replace("'", "and"), mainList.get(5), mainList.get(6),
                        mainList.get(7), mainList.get(8), mainList.get(9),
                        mainList.get(10), mainList.get(11), mainList.get(12), userId);
                // Cancel now restores these saved values rather than the ones loaded at start.
                savedList = new ArrayList<String>(mainList);

            }
            // Restored last, after the local write, so the photos row is blocked until the save
            // has fully finished.
            canSendRequest = true;
        }

    }
}
