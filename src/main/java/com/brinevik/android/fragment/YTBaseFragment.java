package com.brinevik.android.fragment;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

/**
 * Base of the fragments hosted by YTFragmentActivity, which offers them its key presses first.
 */
public class YTBaseFragment extends Fragment {

    /**
     * True when the fragment has handled the key; the activity then does nothing more.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
