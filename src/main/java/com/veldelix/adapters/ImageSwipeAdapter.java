/*
 * Feeds a ViewPager with full-screen photo pages. The page count comes from FullScreenImages.size,
 * and each page's URL comes from one of two static lists, chosen by FullScreenImages.code
 * ("otherProfile" or "profile"). instantiateItem inflates a page, sizes its frame, loads the photo
 * through ImageLoader and wires a share button that sends the same URL as plain text.
 * isViewFromObject and destroyItem both cast the page object to RelativeLayout.
 */
package com.veldelix.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.veldelix.vulike.MainActivity;
import com.veldelix.vulike.R;
import com.lazyloading.ImageLoader;

import veldelix.profile.images.FullScreenImages;

import login.signup.UserProfileNew;

import profile.other.user.BasicInfoOtherUser;

public class ImageSwipeAdapter extends PagerAdapter {
   

    Context context;
    LayoutInflater inflater;
    ImageLoader imageLoader;

    public ImageSwipeAdapter(Context context) {
        this.context = context;
        imageLoader = new ImageLoader(context);
    }

    @Override
    public int getCount() {
        // The count is a static field, not the length of the chosen list, so it must not exceed
        // that list's size or get(position) below throws IndexOutOfBoundsException.
        return FullScreenImages.size;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object compared here is the root view returned by instantiateItem, so that root must
        // be a RelativeLayout or this cast throws ClassCastException.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View viewLayout = inflater.inflate(R.layout.custom_fullscreen_images, container,
                false);

        ImageView imgDisplay = (ImageView) viewLayout.findViewById(R.id.imgDisplay);


        FrameLayout flLayout = (FrameLayout) viewLayout.findViewById(R.id.flLayout);
        // Width and height both use percentagOfScreen(100), so the frame is square whatever value
        // that returns.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(MainActivity.percentagOfScreen(100), MainActivity.percentagOfScreen(100));
        flLayout.setLayoutParams(lp);
        ImageView ivShare = (ImageView) viewLayout.findViewById(R.id.ivShare);

        imgDisplay.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The two ifs are independent; a code matching neither string leaves the page without an
        // image, and a null code throws NullPointerException.
        if (FullScreenImages.code.equals("otherProfile")) {
            Log.i("Image@@", BasicInfoOtherUser.imagesUrlsList.get(position));
            // The requested size is 1.5 times the frame side, truncated by the int cast.
            imageLoader.DisplayImage(BasicInfoOtherUser.imagesUrlsList.get(position), imgDisplay, (int) (MainActivity.percentagOfScreen(100) * 1.5), "No");
        }
        if (FullScreenImages.code.equals("profile")) {
            Log.i("Image@@", UserProfileNew.imagesUrlsList.get(position));
            imageLoader.DisplayImage(UserProfileNew.imagesUrlsList.get(position), imgDisplay, (int) (MainActivity.percentagOfScreen(100) * 1.5), "No");

        }

        ((ViewPager) container).addView(viewLayout, 0);

        ivShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // position is captured as final, but FullScreenImages.code is read at click time,
                // so the list used is whichever the code names when the button is tapped.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                if (FullScreenImages.code.equals("otherProfile")) {
                    intent.putExtra(Intent.EXTRA_TEXT, BasicInfoOtherUser.imagesUrlsList.get(position));
                }
                if (FullScreenImages.code.equals("profile")) {
                    intent.putExtra(Intent.EXTRA_TEXT, UserProfileNew.imagesUrlsList.get(position));
                }

                context.startActivity(intent);


            }
        });

        // This root view is the key object later passed to isViewFromObject and destroyItem.
        return viewLayout;
    }

    /**
     * Removes the same root that instantiateItem added, relying on the same RelativeLayout cast.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);

    }
}
