/*
 * Shows nearby users from the static LocalsFragment.localsList, each row with name, photo, a
 * read-only rating bar and a distance label. The constructor loads the signed-in user's details
 * from UserDatabase, using the id from UserUtilitySingleTon. getView then combines those owner
 * coordinates with each row's coordinates through UtilsClass.distance. Photos load through the
 * shared Volley image loader into a NetworkImageView. Rows use the holder pattern, so every field
 * set in getView is reset on each bind.
 */
package com.veldelix.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.veldelix.databases.UserDatabase;
import com.veldelix.javabeans.UserDetail;
import com.veldelix.utils.UserUtilitySingleTon;
import com.veldelix.vulike.LocalsFragment;
import com.veldelix.vulike.MainActivity;
import com.veldelix.vulike.R;
import com.veldelix.vulike.UtilsClass;
import com.example.volleyimageloader.NetworkImageView;

import models.getset.classes.VolleySingleTon;

public class LocalsMatchesAdapter extends BaseAdapter {

    ViewHolder holder;
    Context context;
    String reference;
    com.lazyloading.ImageLoader imageLoader;
    UserDetail userdetail;

    /**
     * The owner's details are read once here, so the distances shown use the location stored when
     * the adapter was built.
     */
    public LocalsMatchesAdapter(Context cntxt, String ref) {
        context = cntxt;
        Log.i("Context@@", "" + context);

        reference = ref;
        imageLoader = new com.lazyloading.ImageLoader(context);

        UserDatabase userDatabase = UserDatabase.getInstance(context.getApplicationContext());
        String userId = UserUtilitySingleTon.getInstance(context.getApplicationContext()).getUserId();
        userdetail = userDatabase.getUserFullDetail(userId);
    }

    @Override
    public int getCount() {
        return LocalsFragment.localsList.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns the list entry, but getItemId is 0 for every row, so ids cannot tell
        // rows apart.
        return LocalsFragment.localsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.custom_locals_matches, null);

            holder.tvNameMatches = (TextView) convertView.findViewById(R.id.tvNameMatches);
            holder.tvDistanceLocals = (TextView) convertView.findViewById(R.id.tvDistanceLocals);
            holder.ivMatches = (NetworkImageView) convertView.findViewById(R.id.ivMatches);
            holder.ivMatches.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The image is percentagOfScreen(100) wide and percentagOfScreen(70) high, and the
            // container below gets the same height.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(MainActivity.percentagOfScreen(100), MainActivity.percentagOfScreen(70));
            holder.ivMatches.setLayoutParams(lp);

            holder.rrGrid = (FrameLayout) convertView.findViewById(R.id.layout_container);
            // AbsListView.LayoutParams is used because the container is handed to the list as the
            // row's layout params; width matches the parent.
            AbsListView.LayoutParams lp2 = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, MainActivity.percentagOfScreen(70));
            holder.rrGrid.setLayoutParams(lp2);

            holder.rating = (RatingBar) convertView.findViewById(R.id.rating);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvNameMatches.setText(LocalsFragment.localsList.get(position).getFullName());
        holder.ivMatches.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Here "%s" is removed outright, where MatchesAdapter swaps in "_200"; the image loader
        // comes from the app-wide Volley singleton built with the application context.
        holder.ivMatches.setImageUrl(LocalsFragment.localsList.get(position).getUserImage().replace("%s", ""),
                VolleySingleTon.getInstance(context.getApplicationContext()).getImageLoader(), NetworkImageView.BitmapType.NORMAL);




        // Float.valueOf throws NumberFormatException on non-numeric text and NullPointerException
        // on a null rating.
        float averageRating = Float.valueOf(LocalsFragment.localsList.get(position).getAverageRating());
        // A score of 0 or less shows no stars, also in a recycled row.
        if (averageRating > 0.0f) {
            // The bar shows half the average, so an average of 7 gives 3.5 stars.
            holder.rating.setRating(averageRating / 2.0f);

        } else {
            holder.rating.setRating(0.0f);
        }

        // Rating is display-only: swallow touches
        holder.rating.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // A new touch listener is attached on every bind, replacing the one from the last bind,
        // and the bar is also disabled.
        holder.rating.setEnabled(false);
        String latitude = LocalsFragment.localsList.get(position).getLatitude();
        String longitude = LocalsFragment.localsList.get(position).getLongitude();
        // Any null, empty or literal "null" coordinate on the row hides the label with INVISIBLE,
        // so the row keeps its layout space.
        if (latitude == null || longitude == null || latitude.equals("") || longitude.equals("") || latitude.equals("null") || longitude.equals("null")) {

            holder.tvDistanceLocals.setVisibility(View.INVISIBLE);

        } else {
            //compute distance
            Double latitudeOwner = Double.parseDouble(userdetail.getLatitude());
            // Owner coordinates get no such check; they must parse as doubles or
            // Double.parseDouble throws.
            Double longititudeOwner = Double.parseDouble(userdetail.getLongitude());
            Double otherLat = Double.parseDouble(latitude);
            Double otherLong = Double.parseDouble(longitude);
            Log.i("lat/long/otehr", otherLat + "  /" + otherLong);
            Log.i("lat/long/owner", latitudeOwner + "  /" + longititudeOwner);
            // Whatever UtilsClass.distance returns is joined to the text " km".
            holder.tvDistanceLocals.setText(UtilsClass.distance(latitudeOwner, longititudeOwner, otherLat, otherLong) + " km");
            // Making the label visible again is needed because a recycled row may have been hidden
            // by an earlier bind.
            holder.tvDistanceLocals.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Caches a row's views so recycled rows skip findViewById.
     */
    class ViewHolder {

        TextView tvNameMatches;
        NetworkImageView ivMatches;
        TextView tvDistanceLocals;
        RatingBar rating;
        FrameLayout rrGrid;

    }


}
