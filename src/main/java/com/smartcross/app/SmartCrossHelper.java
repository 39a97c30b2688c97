package com.smartcross.app;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ikeyboard.theme.funny.maple.cat.R;
import com.smartcross.app.model.PushMsgContentSmartCrossList;

public class SmartCrossHelper {

    /**
     * Shows the promoted app as a card over the root view; a click tracks it, opens its store page
     * and removes the card. A null message shows nothing.
     */
    public static void show(final Activity activity, final PushMsgContentSmartCrossList msg, final ViewGroup root) {
        if (msg == null) {
            return;
        }
        final View card = LayoutInflater.from(activity).inflate(R.layout.smart_cross_card, root, false);
        ((TextView) card.findViewById(R.id.smart_cross_title)).setText(msg.getTitle());
        ((TextView) card.findViewById(R.id.smart_cross_description)).setText(msg.getDescription());
        Glide.with(activity).load(msg.getImpression_url()).into((ImageView) card.findViewById(R.id.smart_cross_image));
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmartCrossTracker.track(activity, msg, "home_push");
                root.removeView(card);
            }
        });
        root.addView(card);
    }
}
