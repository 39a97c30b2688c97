package com.bralerix.plugin.cleaner;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.bralerix.plugin.cleaner.event.CleanerEvent;
import com.ikeyboard.theme.funny.maple.cat.R;

/**
 * The battery screen, opened by the battery window's optimize button and the toolbar's battery
 * button: shows the battery's level and whether it charges, from the sticky battery broadcast.
 */
public class BatteryResultActivity extends AppCompatActivity {

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, BatteryResultActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_result);
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // The level as a percentage of the scale, as the toolbar reads it.
        int level = (int) ((float) 100 * (float) battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                / (float) battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1));
        int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL;
        ((TextView) findViewById(R.id.batteryStateTV)).setText(
                getString(charging ? R.string.battery_charging : R.string.battery_result, level));
        CleanerManager.getInstance().post(CleanerEvent.OPTIMIZE_ACTIVITY_SHOW);
    }
}
