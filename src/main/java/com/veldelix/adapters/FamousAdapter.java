/*
 * Drives a grid of profiles taken from the static FamousClass.famousList. Each cell shows a name,
 * an age, a network image and a star rating, and is sized to a share of the screen through
 * MainActivity.percentagOfScreen. showCustomDialogMessage opens a dialog for one listed user, and
 * its send button starts ConnectionClassForMessage, which posts the message to
 * UtilsClass.messageurl. That task uses FamousClass.shouldLoadMore and relativeLayoutLoader as a
 * shared busy flag and spinner. Because the list and the flag are static, each call reads whatever
 * the FamousClass screen holds at that moment.
 */
package com.veldelix.adapters;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldelix.utils.UserUtilitySingleTon;
import com.veldelix.vulike.FamousClass;
import com.veldelix.vulike.MainActivity;
import com.veldelix.vulike.R;
import com.veldelix.vulike.UtilsClass;
import com.example.volleyimageloader.NetworkImageView;
import com.lazyloading.ImageLoader;

import java.util.ArrayList;

import models.getset.classes.VolleySingleTon;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FamousAdapter extends BaseAdapter {

	Context context;
	ViewHolder holder;
	UtilsClass utilityClass;
	ImageLoader imageLoader;

	/*
	 * A constructor to initialized variables
	 */

	public FamousAdapter(Context cntxt) {
		this.context = cntxt;
		Log.i("Context@@", "" + context);
		// The lazy ImageLoader here is used only by the dialog; grid cells load through Volley's
		// NetworkImageView.
		imageLoader = new ImageLoader(context);
		utilityClass = new UtilsClass(context);
	}

	@Override
	public int getCount() {
		// The count follows the static list, so any change to that list must be followed by
		// notifyDataSetChanged.
		return FamousClass.famousList.size();
	}

	@Override
	public Object getItem(int position) {
		// Items are not exposed through the adapter; getView and the dialog read
		// FamousClass.famousList by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/*
	 * This function is used to initialized each raw of gridView....!!
	 */

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(R.layout.custom_famous, null);

			holder.tvFamUserName = (TextView) convertView
					.findViewById(R.id.tvFamUserName);
			holder.tvFamAge = (TextView) convertView
					.findViewById(R.id.tvFamAge);
			holder.ivFamUser = (NetworkImageView) convertView
					.findViewById(R.id.ivFamUser);
			holder.ivFamUser.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Both sides use percentagOfScreen(50), so the image is square and the cell height
			// matches it. The sizing runs only on inflation, because recycled cells keep their
			// params.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					MainActivity.percentagOfScreen(50),
					MainActivity.percentagOfScreen(50));

			holder.ivFamUser.setLayoutParams(lp);
			holder.rrGrid = (RelativeLayout) convertView
					.findViewById(R.id.rrGrid);
			FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					MainActivity.percentagOfScreen(50));

			holder.rrGrid.setLayoutParams(lp2);

			holder.rating = (RatingBar) convertView.findViewById(R.id.rating);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The age is shown with " yrs" appended, so 24 is shown as "24 yrs".
		holder.tvFamAge.setText(new StringBuilder(String
				.valueOf(FamousClass.famousList.get(position).getAge()))
				.append(" yrs").toString());
		holder.tvFamUserName.setText(FamousClass.famousList.get(position)
				.getFullName());

		// The %s placeholder in the image URL is replaced with "_200" here, while the dialog
		// removes it entirely.
		holder.ivFamUser.setImageUrl(
				FamousClass.famousList.get(position).getUserImage()
						.replace("%s", "_200"),
				VolleySingleTon.getInstance(context.getApplicationContext())
						.getImageLoader(), NetworkImageView.BitmapType.NORMAL);

		float averageRating = Float.valueOf(FamousClass.famousList
				.get(position).getAverageRating());
		// The rating value is halved before display, so 8 becomes 4 stars; zero or negative shows
		// no stars.
		if (averageRating > 0)
			holder.rating.setRating(averageRating / 2);
		else
			holder.rating.setRating(0);
		return convertView;
	}

	/*
	 * This method is used to show custom dialog to send message for entered user
	 */

	protected void showCustomDialogMessage(final int position) {

		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog_message_new);

		// The dialog's content width is set below to 90% of the screen, with 10 px margins on each
		// side.
		LinearLayout llCustomDialogMessage = (LinearLayout) dialog
				.findViewById(R.id.llCustomDialogMessage);
		final ImageView imgSendMessage = (ImageView) dialog
				.findViewById(R.id.imgSendMessage);
		final EditText etMessage = (EditText) dialog
				.findViewById(R.id.etMessage);

		TextView tvDialogName = (TextView) dialog
				.findViewById(R.id.tvDialogName);

		ImageView ivViewProfile = (ImageView) dialog
				.findViewById(R.id.ivViewProfile);
		ivViewProfile.setScaleType(ImageView.ScaleType.FIT_XY);
		Button btnViewProfileDialog = (Button) dialog
				.findViewById(R.id.btnViewProfile);
		btnViewProfileDialog.setVisibility(View.GONE);

		// The dialog image goes through the lazy ImageLoader with the placeholder removed from the
		// URL.
		imageLoader.DisplayImage((FamousClass.famousList.get(position)
				.getUserImage().replace("%s", "")), ivViewProfile, 150, "Fam");
		tvDialogName.setText(FamousClass.famousList.get(position)
				.getFullName());
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				MainActivity.percentagOfScreen(90),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParam.setMargins(10, 10, 10, 10);
		llCustomDialogMessage.setLayoutParams(layoutParam);

		imgSendMessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// An empty message shows a toast and leaves the dialog open.
				if (etMessage.length() <= 0)
					utilityClass.showToast("please write some message");
				else {
					// When shouldLoadMore is false, another request is in flight, and the dialog
					// is dismissed without sending anything.
					if (FamousClass.shouldLoadMore) {
						if (utilityClass.isConnectingToInternet())
							new ConnectionClassForMessage().execute(
									etMessage.getText().toString(),
									String.valueOf(position));
						else
							utilityClass.showToast("check network connection...!!");
					}
					// The dialog closes as soon as a send is started or refused for lack of a
					// network connection, before any reply arrives.
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	class ViewHolder {
		NetworkImageView ivFamUser;
		TextView tvFamUserName, tvFamAge;
		RelativeLayout rrGrid;
		RatingBar rating;
	}

	/**
	 * Runs on the thread pool with the message text in urls[0] and the list position in urls[1].
	 * It keeps status and message in fields, so onPostExecute reads them instead of the returned
	 * value.
	 */
	public class ConnectionClassForMessage extends
			AsyncTask<String, String, String> {

		String status = null;
		String message = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the request: it marks FamousClass as busy and shows its
			// loader until onPostExecute restores both.
			FamousClass.shouldLoadMore = false;
			FamousClass.relativeLayoutLoader.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... urls) {
			String userid = UserUtilitySingleTon.getInstance(
					context.getApplicationContext()).getUserId();

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("uid", userid));
			// The recipient is looked up again on the background thread, so the list must still
			// hold the same user at this position.
			nameValuePairs.add(new BasicNameValuePair("val[to]",
					FamousClass.famousList.get(Integer.parseInt(urls[1]))
							.getUserId()));
			nameValuePairs.add(new BasicNameValuePair("val[message]", urls[0]));
			Log.i("other@@sent", FamousClass.famousList.get(
					Integer.parseInt(urls[1])).getUserId());

			String response = UtilsClass.getPostResponse(nameValuePairs,
					UtilsClass.messageurl);

			Log.i("response", "" + response);
			// Any failure, including a null or malformed response, leaves status null, and the
			// failure toast follows.
			try {
				JSONObject jobj = new JSONObject(response);
				status = jobj.getString("status");
				message = jobj.getString("msg");
			} catch (Exception e1) {
				e1.printStackTrace();
				Log.i("log_tag", "Error in http connection " + e1.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Only the exact string "true" counts as delivered.
			if (status != null && status.equals("true")) {
				utilityClass.showToast("message sent succesfully");
			} else {
				utilityClass.showToast("message not delivered....!!");
			}
			FamousClass.relativeLayoutLoader.setVisibility(View.INVISIBLE);
			FamousClass.shouldLoadMore = true;
		}
	}

}
