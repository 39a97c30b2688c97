package com.bralerix.plugin.cleaner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.bralerix.plugin.cleaner.event.CleanerEvent;
import com.ikeyboard.theme.funny.maple.cat.R;

/**
 * The battery screen, opened by the battery window's optimize button and the toolbar's battery
 * button.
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
        CleanerManager.getInstance().post(CleanerEvent.OPTIMIZE_ACTIVITY_SHOW);
    }
}
