/*
 * Builds a floating prompt view whose content depends on an integer type. The constructor inflates
 * the guide layout, binds its views, applies the type and then wires the close and action buttons,
 * in that order because each step reads views or fields that an earlier step set. Types 4 to 6
 * fill in text, a background and a flashing button, and prepare an intent for
 * BatteryResultActivity; the other types only get a name. Both buttons hide the BatteryOverlay
 * singleton and log a "battery_window" event labelled with the type name, and the action button
 * also starts the prepared activity.
 */
package com.bralerix.plugin.cleaner;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.analytics.EventLogger;
import com.ikeyboard.theme.funny.maple.cat.R;

import java.util.Random;

public class BatteryGuideView extends FrameLayout {

    private Context context;
    private LayoutInflater inflater;
    private TextView titleView;
    private ImageView iconView;
    private TextView contentView;
    private FlashButton actionButton;
    private Random random = new Random();
    /**
     * Built only by setupBatteryContent, so it stays null for types 0 to 3, and launchOptimize
     * then returns without doing anything.
     */
    private Intent launchIntent;
    private int type;
    /**
     * Label used for analytics and for the intent extra; applyType sets it and getTypeName reads
     * it.
     */
    private String typeName;

    public BatteryGuideView(Context context, int type) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.type = type;
        // bindViews must run before applyType, because setupBatteryContent writes to the bound
        // views; type 5, for example, calls contentView.setText.
        inflateLayout();
        bindViews();
        applyType();
        bindClicks();
    }

    private void inflateLayout() {
        inflater.inflate(R.layout.layout_guide_window, this);
    }

    private void bindViews() {
        titleView = findViewById(R.id.titleTV);
        iconView = findViewById(R.id.contentIV);
        contentView = findViewById(R.id.contentTV);
        actionButton = findViewById(R.id.tryBtn);
    }

    /**
     * When typeName is null or empty, the fallback "UNKNOW" is stored and returned.
     */
    public String getTypeName() {
        if (TextUtils.isEmpty(typeName))
            typeName = "UNKNOW";
        return typeName;
    }

    // Types 4 to 6 are battery events and get the battery layout.
    private void applyType() {
        // Each case sets typeName before it calls setupBatteryContent, because that method copies
        // getTypeName() into the intent extra; an unlisted value such as 9 becomes "UNKNOW" and
        // gets no content.
        switch (type) {
            case 0: {
                typeName = "type_cooler";
                break;
            }
            case 1: {
                typeName = "type_booster";
                break;
            }
            case 2: {
                typeName = "type_cleaner";
                break;
            }
            case 3: {
                typeName = "type_install";
                break;
            }
            case 4: {
                typeName = "type_battert_low";
                setupBatteryContent();
                break;
            }
            case 5: {
                typeName = "type_battert_full";
                setupBatteryContent();
                break;
            }
            case 6: {
                typeName = "type_usb_disconnected";
                setupBatteryContent();
                break;
            }
            default:
                typeName = "UNKNOW";
                break;
        }
    }

    private void bindClicks() {
        final OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves both buttons and tells them apart by view id.
                switch (v.getId()) {
                    case R.id.closeIV:
                        BatteryOverlay.getInstance().hide(BatteryGuideView.this.context);
                        EventLogger.logEvent(BatteryGuideView.this.context, "battery_window", getTypeName(), "close", null);
                        break;
                    case R.id.tryBtn:
                        // The overlay is hidden before the activity starts; for types 0 to 3
                        // launchOptimize returns early, so a tap only hides the overlay and logs.
                        BatteryOverlay.getInstance().hide(BatteryGuideView.this.context);
                        launchOptimize();
                        EventLogger.logEvent(BatteryGuideView.this.context, "battery_window", getTypeName(), "optimize", null);
                        break;
                }
            }
        };
        findViewById(R.id.closeIV).setOnClickListener(listener);
        findViewById(R.id.tryBtn).setOnClickListener(listener);
    }

    private void setupBatteryContent() {
        View topContainer = findViewById(R.id.topContainer);
        // Types 5 and 6 share the full-battery background and differ only in their text.
        if (type == 5) {
            topContainer.setBackgroundResource(R.drawable.battery_full);
            contentView.setText(context.getString(R.string.battery_full));
        } else if (type == 4) {
            topContainer.setBackgroundResource(R.drawable.battery_low);
            contentView.setText(context.getString(R.string.battery_low));
        } else if (type == 6) {
            topContainer.setBackgroundResource(R.drawable.battery_full);
            contentView.setText(context.getString(R.string.power_disconnected));
        }
        titleView.setText(R.string.app_name);
        iconView.setVisibility(View.GONE);
        actionButton.setText(R.string.optimize);
        // The repeat count has to be set before startFlash, which reads it when it builds its
        // animator.
        actionButton.setRepeatCount(ValueAnimator.INFINITE);
        actionButton.startFlash();
        launchIntent = new Intent(context, BatteryResultActivity.class);
        launchIntent.putExtra("extra_source_from", getTypeName());
    }

    private void launchOptimize() {
        if (context == null || launchIntent == null) return;
        try {
            // NEW_TASK lets startActivity work from a Context that is not an Activity; CLEAR_TOP
            // clears any screens above an existing BatteryResultActivity in that task.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(launchIntent);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
    }
}
