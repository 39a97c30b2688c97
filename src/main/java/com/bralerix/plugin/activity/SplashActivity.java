package com.bralerix.plugin.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ikeyboard.theme.funny.maple.cat.R;
import com.nordara.theme.ActivationResult;
import com.nordara.theme.ThemeManager;
import com.bralerix.plugin.ad.AdPlacement;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.manager.InstallGuideManager;
import com.bralerix.plugin.rate.RateDialogHelper;
import com.bralerix.plugin.splash.SplashInstallFragment;
import com.bralerix.plugin.themestore.route.LauncherThemeUtils;

/**
 * The launcher. While the target keyboard is missing, or when a push arrives in the "data" extra,
 * it hosts the install screen; otherwise it shows the launch ad when one is ready and moves on to
 * the home screen.
 */
public class SplashActivity extends BaseActivity {
    public static final int REQUEST_CODE_INSTALL_GUIDE = 100;

    private SplashInstallFragment installFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        boolean keyboardMissing = ThemeManager.getInstance().getActivationResult(this).getState()
                == ActivationResult.STATE_NOT_INSTALLED;
        if (keyboardMissing || !TextUtils.isEmpty(getIntent().getStringExtra("data"))) {
            installFragment = SplashInstallFragment.newInstance();
            showFragment(installFragment);
            // The install page is the install guide: it counts in the show history and isShown,
            // and loads the guide ad that showInstallGuideIfNeeded replays as the pending guide.
            if (savedInstanceState == null) {
                InstallGuideManager.getInstance().recordShow(this);
                InstallGuideManager.getInstance().setShown(true);
                InstallGuideManager.getInstance().preloadInstallGuide(this);
            }
            return;
        }
        boolean adShown = false;
        if (AdManager.getInstance().isLaunchAdReady()) {
            adShown = AdManager.getInstance().showAd(AdPlacement.LAUNCH, true);
        }
        // skip_splash keeps the home screen from sending the user back here for the launch ad;
        // ad_shown tells it the launch ad was this start's full-screen ad.
        Intent intent = new Intent(this, LauncherThemeUtils.getTabThemeActivityClass());
        intent.putExtra("skip_splash", true);
        intent.putExtra("ad_shown", adShown);
        startActivity(intent);
        finish();
    }

    @Override
    protected int getContainerId() {
        return R.id.splash_container;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from the store or another app: offer the install dialog (or a pending guide) again.
        if (installFragment != null) {
            installFragment.showInstallGuideIfNeeded();
        }
    }

    /**
     * Back offers the exit dialog once, then the rate dialog while it is due (leaving when it
     * closes), and then leaves.
     */
    @Override
    public void onBackPressed() {
        if (installFragment != null && installFragment.showExitDialog()) {
            return;
        }
        boolean rateShown = new RateDialogHelper(this).showRateIfNeeded(this, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        if (!rateShown) {
            super.onBackPressed();
        }
    }
}
