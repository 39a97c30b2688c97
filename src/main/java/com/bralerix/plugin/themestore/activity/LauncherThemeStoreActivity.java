/*
 * Hosts a theme tab fragment, chosen by the integer "use_type" intent extra, which defaults to 29
 * when the extra is missing. Type 29 shows the fragment with the enabled tips hidden. Type 30
 * shows the fragment with a different argument, animates the enabled tips and hides the back
 * button. Leaving reports a back event in type 29 and returns result code 2 in type 30.
 */
package com.bralerix.plugin.themestore.activity;

import android.os.Bundle;
import android.view.View;

import com.ikeyboard.theme.funny.maple.cat.R;
import com.bralerix.plugin.activity.BaseActivity;
import com.bralerix.plugin.themestore.fragment.ThemeTabFragment;
import com.bralerix.plugin.themestore.stats.ThemeStoreStats;
import com.bralerix.plugin.themestore.status.TipsAnimator;

public class LauncherThemeStoreActivity extends BaseActivity {

    private int useType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_launcher_theme_store);

        // onCreate and onBackPressed both branch on this value; any value other than 29 or 30
        // leaves the content empty, and back then only finishes.
        useType = getIntent().getIntExtra("use_type", 29);

        findViewById(R.id.back_to_home)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
        View tipsEnabledView = findViewById(R.id.ll_tips_theme_enabled);
        switch (useType){
            case 29: {
                ThemeTabFragment fragment = ThemeTabFragment.newInstance(4);
                tipsEnabledView.setVisibility(View.GONE);
                showFragment(fragment);
            }
            break;
            case 30: {
                ThemeTabFragment fragment = ThemeTabFragment.newInstance(3);
                tipsEnabledView.setVisibility(View.VISIBLE);
                TipsAnimator.showEnabledTips(tipsEnabledView);
                // In type 30 the on-screen back button is hidden, so the system back key is the
                // remaining way out, and it still runs onBackPressed below.
                findViewById(R.id.back_to_home).setVisibility(View.GONE);
                showFragment(fragment);
            }
            break;
        }
    }

    @Override
    protected int getContainerId() {
        return R.id.fl_content;
    }

    @Override
    public void onBackPressed() {
        switch (useType) {
            case 29: {
                ThemeStoreStats.reportBackLauncherBack();
            }
            break;
            case 30: {
                setResult(2);
            }
            break;
        }

        // finish runs for every use type, after the type-specific report or result code.
        finish();
    }
}
