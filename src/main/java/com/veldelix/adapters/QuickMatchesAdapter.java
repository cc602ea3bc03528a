/*
 * Lists users from the static QuickMatchesFragment.quickList, using the same custom_locals_matches
 * row layout as LocalsMatchesAdapter. Here the text view that LocalsMatchesAdapter uses for
 * distance shows the match percentage instead. Each row binds the name, a Volley-loaded photo and
 * a rating bar set to half the average rating. Rows use the holder pattern: views are looked up
 * once when a row is inflated and rebound on each call.
 */
package com.veldelix.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.veldelix.vulike.MainActivity;
import com.veldelix.vulike.QuickMatchesFragment;
import com.veldelix.vulike.R;
import com.example.volleyimageloader.NetworkImageView;
import com.lazyloading.ImageLoader;

import models.getset.classes.VolleySingleTon;

public class QuickMatchesAdapter extends BaseAdapter {

    ViewHolder holder;
    Context context;
    ImageLoader imageLoader;

    public QuickMatchesAdapter(Context cntxt) {
        context = cntxt;
        Log.i("Context@@", "" + context);
        imageLoader = new ImageLoader(context);
    }

    @Override
    public int getCount() {
        // The row count is read from the static list on each call.
        return QuickMatchesFragment.quickList.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns the list entry, but getItemId is 0 for every row.
        return QuickMatchesFragment.quickList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.custom_locals_matches, null);

            holder.tvNameMatches = (TextView) convertView
                    .findViewById(R.id.tvNameMatches);
            // The layout's distance label is reused here to show the match percentage.
            holder.tvMatches = (TextView) convertView.findViewById(R.id.tvDistanceLocals);
            holder.rating = (RatingBar) convertView.findViewById(R.id.rating);
            holder.ivMatches = (NetworkImageView) convertView
                    .findViewById(R.id.ivMatches);
            holder.ivMatches.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The image is percentagOfScreen(100) wide and percentagOfScreen(70) high, and the
            // container gets the same height with matching parent width.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(MainActivity.percentagOfScreen(100), MainActivity.percentagOfScreen(70));
            holder.ivMatches.setLayoutParams(lp);

            holder.rrGrid = (FrameLayout) convertView.findViewById(R.id.layout_container);
            AbsListView.LayoutParams lp2 = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, MainActivity.percentagOfScreen(70));
            holder.rrGrid.setLayoutParams(lp2);

            holder.rating = (RatingBar) convertView.findViewById(R.id.rating);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The percentage is shown raw with "%" appended, with no rounding such as MatchesAdapter's
        // setMatchPercentage does.
        holder.tvMatches.setText(QuickMatchesFragment.quickList.get(position).getPercentage_matched() + "%");

        holder.tvNameMatches.setText(QuickMatchesFragment.quickList
                .get(position).getFullName());

        // "%s" is removed outright, and a null image URL throws NullPointerException at replace.
        holder.ivMatches.setImageUrl(QuickMatchesFragment.quickList
                .get(position).getUserImage().replace("%s", ""), VolleySingleTon.getInstance(context.getApplicationContext()).getImageLoader(), NetworkImageView.BitmapType.NORMAL);
        // Throws on a null or non-numeric rating; a score of 0 or less shows no stars, also in a
        // recycled row.
        float averageRating = Float.valueOf(QuickMatchesFragment.quickList.get(position).getAverageRating());
        if (averageRating > 0.0f) {
            // The bar shows half the average, so 9 gives 4.5 stars. Unlike LocalsMatchesAdapter,
            // no touch listener or setEnabled(false) is applied here.
            holder.rating.setRating(averageRating / 2.0f);

        } else {
            holder.rating.setRating(0.0f);
        }

        return convertView;
    }

    /**
     * Caches a row's views so recycled rows skip findViewById.
     */
    class ViewHolder {

        FrameLayout rrGrid;
        com.example.volleyimageloader.NetworkImageView ivMatches;

        TextView tvNameMatches, tvMatches;
        RatingBar rating;

    }

}
