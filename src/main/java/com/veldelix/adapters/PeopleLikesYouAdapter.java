/*
 * Backs a list of users from the static PeopleLikeYou.likeYouList, using the same row layout as
 * LikesAdapter: a thumbnail, the full name and the city. Rows follow the holder pattern: each row
 * is inflated and its children looked up once, and recycled rows only get rebound. It differs from
 * LikesAdapter in the image-size suffix, the thumbnail margins and the views it looks up. getItem
 * returns null and getItemId returns 0 for every position.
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

import likes.dating.app.PeopleLikeYou;

public class PeopleLikesYouAdapter extends BaseAdapter {

    ViewHolder holder;
    Context context;
    ImageLoader imageLoader;
    UtilsClass utilityClass;

    public PeopleLikesYouAdapter(Context cntxt) {

        context = cntxt;

        imageLoader = new ImageLoader(context);
        utilityClass = new UtilsClass(context);

    }

    @Override
    public int getCount() {
        // The row count is read from the static list on each call.
        return PeopleLikeYou.likeYouList.size();
    }

    @Override
    public Object getItem(int position) {
        // AdapterView.getItemAtPosition therefore yields null; read row data from
        // PeopleLikeYou.likeYouList.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A null convertView means a fresh row: inflate with a null parent, look up its children
        // and attach the holder as its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.custom_likes_you, null);

            holder.tvLikesUserName = (TextView) convertView
                    .findViewById(R.id.tvLikesUserName);
            holder.ivLikeUser = (ImageView) convertView
                    .findViewById(R.id.ivLikeUser);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
            ////////////Setting image View///////////////
            holder.ivLikeUser.setScaleType(ImageView.ScaleType.FIT_XY);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    MainActivity.percentagOfScreen(15), MainActivity.percentagOfScreen(15));
            // The thumbnail is a square of percentagOfScreen(15) per side, with 10-pixel margins
            // on the left, top and bottom and none on the right.
            lp.setMargins(10, 10, 0, 10);
            lp.gravity = Gravity.CENTER_VERTICAL;
            holder.ivLikeUser.setLayoutParams(lp);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String imageUrl = PeopleLikeYou.likeYouList.get(position).getUserImage();
        // "%s" becomes "_100" here, a smaller suffix than the "_200" in LikesAdapter; a null URL
        // throws NullPointerException at replace.
        imageLoader.DisplayImage(imageUrl.replace("%s", "_100"), holder.ivLikeUser,
                (int) (MainActivity.percentagOfScreen(25) * 1.5), "Fam");
        holder.tvLikesUserName.setText(PeopleLikeYou.likeYouList.get(position).getFullName());
        String city = PeopleLikeYou.likeYouList.get(position).getCity();
        // A literal "null" city shows as empty; any other value is shown unchanged.
        holder.tvAddress.setText(city != null && city.equals("null") ? "" : city);
        return convertView;
    }

    /**
     * Caches a row's views; tvLikesAge is declared but never assigned.
     */
    class ViewHolder {

        TextView tvLikesUserName, tvLikesAge, tvAddress;
        ImageView ivLikeUser;
    }

}
