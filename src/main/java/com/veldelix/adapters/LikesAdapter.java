/*
 * Backs a list of users taken from the static YourLikes.likeList, each row showing a thumbnail,
 * full name and city. getView follows the holder pattern: a row is inflated and its child views
 * looked up once, the holder is stored as the row's tag, and recycled rows only get new data.
 * getItem returns null and getItemId returns 0 for every position.
 */
package com.veldelix.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldelix.vulike.MainActivity;
import com.veldelix.vulike.R;
import com.veldelix.vulike.UtilsClass;
import com.lazyloading.ImageLoader;

import likes.dating.app.YourLikes;

public class LikesAdapter extends BaseAdapter {

    ViewHolder holder;
    Context context;
    ImageLoader imageLoader;
    UtilsClass utilityClass;

    public LikesAdapter(Context cntxt) {

        context = cntxt;
        imageLoader = new ImageLoader(context);
        utilityClass = new UtilsClass(context);


    }

    @Override
    public int getCount() {
        // Size is read from the static list on each call, so the list's current contents decide
        // how many rows the adapter reports.
        return YourLikes.likeList.size();
    }

    @Override
    public Object getItem(int position) {
        // Callers such as AdapterView.getItemAtPosition get null here, so row data must be read
        // from YourLikes.likeList directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflating with a null parent means the row's own layout_ parameters from XML are not
        // applied.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.custom_likes_you, null);


            holder.tvDistance = (TextView) convertView.findViewById(R.id.tvDistance);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
            holder.tvLikesUserName = (TextView) convertView.findViewById(R.id.tvLikesUserName);
            holder.ivLikeUser = (ImageView) convertView.findViewById(R.id.ivLikeUser);

            ////////////Setting image View///////////////
            holder.ivLikeUser.setScaleType(ImageView.ScaleType.FIT_XY);

            // The thumbnail is a square of percentagOfScreen(15) per side, with 5-pixel margins on
            // every side.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(MainActivity.percentagOfScreen(15), MainActivity.percentagOfScreen(15));
            lp.setMargins(5, 5, 5, 5);
            lp.gravity = Gravity.CENTER_VERTICAL;
            holder.ivLikeUser.setLayoutParams(lp);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // The "%s" placeholder in the stored URL becomes "_200"; a null image URL throws
        // NullPointerException at replace.
        imageLoader.DisplayImage(YourLikes.likeList.get(position).getUserImage().replace("%s", "_200"), holder.ivLikeUser,
                (int) (MainActivity.percentagOfScreen(25) * 1.5), "Fam");
        holder.tvLikesUserName.setText(YourLikes.likeList.get(position).getFullName());
        String city = YourLikes.likeList.get(position).getCity();
        // A city stored as the literal text "null" shows as empty, while any other value, such as
        // "Paris", is shown unchanged.
        holder.tvAddress.setText(city != null && city.equals("null") ? "" : city);
        return convertView;
    }

    /**
     * Holds the row's child views so findViewById runs once per inflated row, not once per bind.
     */
    class ViewHolder {

        TextView tvLikesUserName, tvLikeAge, tvDistance, tvAddress;
        ImageView ivLikeUser;

    }


}
