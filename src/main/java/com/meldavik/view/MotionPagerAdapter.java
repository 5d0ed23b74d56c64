/*
 * Supplies one page per motion code in the array. Each page is inflated from a layout, its title
 * and image are chosen by the code, and its image animation starts as soon as the page is built.
 * aDrawable holds only the animation of the most recently built page, and stopAnimation stops that
 * one alone.
 */
package com.meldavik.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldavik.live.R;
import com.meldavik.utils.Logs;

public class MotionPagerAdapter extends PagerAdapter {

    private static final String TAG = MotionPagerAdapter.class.getSimpleName();

    private Integer[] mMotions;
    private AnimationDrawable aDrawable;
    private boolean isInit = false;

    public MotionPagerAdapter(Integer[] motions) {
        this.mMotions = motions;
    }

    @Override
    public int getCount() {
        // A null array gives an empty pager.
        return mMotions == null ? 0 : mMotions.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so the key object and the view are
        // compared by identity.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Logs.i(TAG, "n:" + position);
        Context context = container.getContext();

        View view = View.inflate(context, R.layout.layout_view_motion, null);
        // Codes 1 to 4 select the tips_blink, tips_open_mouth, tips_shake_head and tips_nod text
        // with matching images; any other code leaves the layout's own content.
        int n = mMotions[position];

        TextView txt = (TextView) view.findViewById(R.id.txt_title);
        ImageView img = (ImageView) view.findViewById(R.id.img_image);

        if (txt != null && img != null) {

            if (!isInit) {
                switch (n) {
                    case 1: {
                        txt.setText(context.getString(R.string.tips_blink));
                        img.setImageResource(R.drawable.motion_img_blink);
                        break;
                    }
                    case 2: {
                        txt.setText(context.getString(R.string.tips_open_mouth));
                        img.setImageResource(R.drawable.motion_img_mouth);
                        break;
                    }
                    case 3: {
                        txt.setText(context.getString(R.string.tips_shake_head));
                        img.setImageResource(R.drawable.motion_img_yaw);
                        break;
                    }
                    case 4: {
                        txt.setText(context.getString(R.string.tips_nod));
                        img.setImageResource(R.drawable.motion_img_nod);
                        break;
                    }

                    default:
                        break;
                }
            } else {
                img.setImageResource(R.drawable.motion_img_front);
                isInit = true;
            }


            // The cast requires the image drawable to be an AnimationDrawable, otherwise a
            // ClassCastException is thrown. Overwriting aDrawable means earlier pages' animations
            // are no longer reachable through stopAnimation.
            aDrawable = (AnimationDrawable) img.getDrawable();
            aDrawable.start();
        }
        // The view is inflated without a parent, so it is attached here, and destroyItem removes
        // it again.
        container.addView(view);
        return view;
    }

    public void stopAnimation() {
        if (aDrawable != null) {
            aDrawable.stop();
        }
    }
}
