package com.bralerix.plugin.view;

import android.widget.TextView;

import com.ikeyboard.theme.funny.maple.cat.R;

/** Gives an ad's call-to-action view the app's button look. */
public class ActionViewHelper {

    public static void setup(TextView view, boolean upperCase) {
        view.setBackgroundResource(R.drawable.ad_cta_background);
        view.setTextColor(view.getResources().getColor(R.color.white));
        view.setAllCaps(upperCase);
    }
}
