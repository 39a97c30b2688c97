/*
 * Settings screen with a back button and two switches. The battery switch writes two boolean prefs
 * with the same value, broadcasts an activate or deactivate intent carrying this package name, and
 * logs an analytics event. The notification-tool switch records this package as the current tool
 * owner in the default shared preferences and stores its show flag. Each switch is restored from
 * prefs that default to true.
 */
package net.valleto.prmotion;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import com.common.analytics.EventLogger;
import net.valleto.common.R;
import net.valleto.common.util.PrefUtils;

@BaseActivity.PageInfo(name = "settings")
public class SettingsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * The extra lets receivers of this implicit broadcast tell which package changed state.
     */
    public static void sendActivateBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction(ACTIVATE_ACTION);
        intent.putExtra(EXTRA_NAME, context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void sendDeactivateBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction(DEACTIVATE_ACTION);
        intent.putExtra(EXTRA_NAME, context.getPackageName());
        context.sendBroadcast(intent);
    }

    private static final String ACTIVATE_ACTION = "intent.action.kika.theme.activate";
    private static final String DEACTIVATE_ACTION = "intent.action.kika.theme.deactivate";
    public static final String EXTRA_NAME = "extra_name";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked only below Android O; on O and above the orientation is left free.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_settings);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        SwitchCompat batteryBtn = findViewById(R.id.btn_battry);
        // The listener is attached before setChecked. If the stored value differs from the
        // switch's layout state, creating the screen fires onCheckedChanged, which rewrites the
        // prefs, broadcasts and logs again.
        batteryBtn.setOnCheckedChangeListener(this);
        batteryBtn.setChecked(PrefUtils.getBoolean(this, "pref_key_battry", true));
        SwitchCompat notificationToolBtn = findViewById(R.id.notification_tool_switch_btn);
        notificationToolBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                SharedPreferences spDefault = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);
                if (spDefault != null) {
                    // The owner package is recorded whether the switch is turned on or off.
                    spDefault.edit().putString("pref_key_cur_notification_tool_pkg", getPackageName()).apply();
                }
                PrefUtils.putBoolean(SettingsActivity.this, "pref_key_show_notification_tool_show", checked);
            }
        });
        // As with the battery switch, restoring the value here can trigger the listener above.
        notificationToolBtn.setChecked(PrefUtils.getBoolean(this, "pref_key_show_notification_tool_show", true));
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Both keys always receive the same value.
        PrefUtils.putBoolean(this, "pref_key_battry", checked);
        PrefUtils.putBoolean(this, "pref_key_battry_lock", checked);
        if (checked) {
            sendActivateBroadcast(getApplicationContext());
        } else {
            sendDeactivateBroadcast(getApplicationContext());
        }
        // The label carries the new state, for example "battery_switch-true".
        EventLogger.logEvent(this, "battery_window", "battery_switch-" + String.valueOf(checked));
    }
}
