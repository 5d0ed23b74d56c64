/*
 * Controls a top bar made of a title and left and right buttons, looked up by id in a given root
 * view. Every button setter either hides the button and returns early, or sets its content, makes
 * it visible and attaches the listener. The right button shows either text or a 25dp icon:
 * setRightButton clears any icon left by setRightIcon, and setRightIcon blanks the text.
 */
package com.brinevik.mbank.psbc.management.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinevik.mbank.psbc.management.R;
import com.brinevik.utils.DeviceHelper;
import com.brinevik.utils.StringUtils;

public class TopBarHelper {

    private Context context;

    private View rootView;
    private TextView titleText;
    private Button leftButton, rightButton;

    /**
     * At least one view must be passed; bindViews uses only the first.
     */
    public TopBarHelper(Context context, View... rootView) {
        this.context = context;
        bindViews(rootView);
    }

    private void bindViews(View... rootViews) {
        rootView = rootViews[0];
        titleText = (TextView) rootView.findViewById(R.id.tvTopTextTitle);
        leftButton = (Button) rootView.findViewById(R.id.btnTopLeft);
        rightButton = (Button) rootView.findViewById(R.id.btnTopRight);
    }

    public void setTitle(String title) {
        // Titles of up to 8 characters get size 20, longer ones size 15; a 9-character title gets
        // 15. A null title throws here.
        if (title.length() <= 8) {
            titleText.setTextSize(20f);
        } else {
            titleText.setTextSize(15f);
        }
        titleText.setText(title);
    }

    public void setLeftButton(String str, boolean showLeftBtn, View.OnClickListener listener) {
        updateButton(leftButton, str, showLeftBtn, listener);
    }

    public void setRightButton(String str, boolean showRightBtn,
                               View.OnClickListener listener) {
        updateButtonPlain(rightButton, str, showRightBtn, listener);
    }

    public void setRightIcon(int iconResId, boolean showRightBtn,
                             View.OnClickListener listener) {
        // When hidden, the icon and listener are left as they were.
        if (!showRightBtn) {
            rightButton.setVisibility(View.GONE);
            return;
        }
        rightButton.setText("");

        Drawable drawable = context.getResources().getDrawable(iconResId);
        if (drawable != null) {
            // setCompoundDrawables draws only drawables whose bounds are set, so the icon is given
            // a 25dp square converted to pixels.
            drawable.setBounds(0, 0, DeviceHelper.dpToPx(context, 25f), DeviceHelper.dpToPx(context, 25f));
        }
        rightButton.setCompoundDrawables(null, null, drawable, null);

        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(listener);
    }

    /**
     * Unlike updateButtonPlain, this leaves any compound drawables on the button in place.
     */
    private void updateButton(Button button, String str, boolean showBtn, View.OnClickListener listener) {
        if (!showBtn) {
            button.setVisibility(View.GONE);
            return;
        }

        if (StringUtils.isEmpty(str)) {
            button.setText("");
        } else if (str.equals("返回")) {
            str = "";
            button.setText(str);
        } else {
            button.setText(str);
        }

        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(listener);
    }

    private void updateButtonPlain(Button button, String str, boolean showBtn, View.OnClickListener listener) {

        if (!showBtn) {
            button.setVisibility(View.GONE);
            return;
        }

        // Removes any icon set earlier by setRightIcon, so text and icon never show together.
        button.setCompoundDrawables(null, null, null, null);
        if (StringUtils.isEmpty(str)) {
            button.setText("");
        } else {
            button.setText(str);
        }

        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(listener);
    }
}
