/*
 * Presenter for the keyboard install splash screen. It fills a SplashInstallView with a logo,
 * preview image and description, logs install clicks with running show and click counts, and
 * starts a notification service when the target keyboard package is missing. themeType holds the
 * package name from PackageNameProvider; it is set in the constructor and read again after the
 * downloaded theme list is applied, and click logging and onCheckInstall both use its current
 * value. onShow raises the show counter on a worker thread, each click raises the click counter,
 * and every click event carries both counts.
 */
package com.bralerix.plugin.splash.install;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.common.base.splash.controller.SplashInstallController;
import com.common.cache.AppUtils;
import com.common.cache.PrefsUtils;
import com.common.cache.ActivityUtils;
import com.common.analytics.EventLogger;
import com.ikeyboard.theme.funny.maple.cat.R;
import com.nordara.theme.core.config.ThemeConfig;
import com.nordara.theme.ThemeManager;
import com.nordara.theme.core.config.model.DownloadList;
import com.bralerix.analytics.AnalyticsHelper;
import com.bralerix.plugin.FeatureFlags;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.manager.PackageNameProvider;
import com.bralerix.plugin.request.api.RetrofitManager;
import com.bralerix.plugin.request.model.ResultData;
import com.bralerix.plugin.service.KeyboardInstallNotificationService;
import com.bralerix.plugin.theme.ThemeRepository;
import com.bralerix.plugin.view.SplashInstallView;

import retrofit2.Response;

public class InstallSplashPresenter implements SplashInstallController {
    SplashInstallView view;
    private Context context;
    private String themeType;

    public InstallSplashPresenter(SplashInstallView v, Context context) {
        this.view = v;
        this.context = context;
        themeType = PackageNameProvider.INSTANCE.getPackageName(context);
    }

    @Override
    public void bindView() {
        // The download request is asynchronous; when it succeeds, its description and logo
        // overwrite whatever the flag checks below set.
        loadThemeDescription();
        // show Emoji keyboard info
        if (FeatureFlags.emojiEnabled) {
            view.setInstallDescription(context.getString(R.string.splash_install_theme_description_emoji));
        }

        // show Ikey keyboard info
        if (FeatureFlags.ikeyBranding) {
            view.setLogo(R.drawable.ic_logo_ikey);
            view.setInstallDescription(context.getString(R.string.splash_install_theme_description_theme_ikey));
        }

        view.setRoundImageResource(R.drawable.keyboard_preview);
        // Tapping the page and tapping the install button both count as an install click and log
        // the same event name, differing only in the second argument.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.EventParams params = recordInstallClick();
                EventLogger.logEvent(context, "splash_install_click", "page_click", params);
            }
        });
        view.setOnInstallListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.EventParams params = recordInstallClick();
                EventLogger.logEvent(context, "splash_install_click", "button_click", params);
            }
        });
    }

    private void loadThemeDescription() {

        ThemeRepository.INSTANCE.loadDownloads(new RetrofitManager.ResponseCallback<ResultData<DownloadList>>() {
            @Override
            public void onSuccess(Response<ResultData<DownloadList>> response, ResultData<DownloadList> resultData) {
                // Nothing on the view changes unless the response, its data and the download list
                // are all present.
                if (resultData != null
                        && resultData.getData() != null
                        && resultData.getData().downloadList != null) {
                    ThemeManager.getInstance().apply(context, resultData.getData().downloadList);
                    // themeType is read again after the list is applied, and later clicks and
                    // install checks use this value.
                    themeType = PackageNameProvider.INSTANCE.getPackageName(context);
                    String msg = context.getString(R.string.splash_install_theme_description_theme);
                    int iconRes;

                    if (ThemeConfig.THEME_KIKA.equals(themeType)
                            || ThemeConfig.THEME_KIKA_NO_WORD.equals(themeType)) {
                        // replace swaps every occurrence of "Emoji " in the text; if there is
                        // none, the text stays as it is.
                        msg = msg.replace("Emoji ", "Kika ");
                        iconRes = R.drawable.ic_logo_kika_without_word;
                    } else if (ThemeConfig.THEME_IKEY.equals(themeType)) {
                        msg = msg.replace("Emoji ", "Ikey ");
                        iconRes = R.drawable.ic_logo_ikey;
                    } else {
                        // Any other package name keeps the original text and uses the pro logo.
                        iconRes = R.drawable.ic_logo_pro;
                    }

                    view.setInstallDescription(msg);
                    view.setLogo(iconRes);
                }
            }
        });

    }

    private AnalyticsHelper.EventParams recordInstallClick() {
        ActivityUtils.logTheme(themeType, context);

        AnalyticsHelper.EventParams params = new AnalyticsHelper.EventParams();
        SharedPreferences prefs = PrefsUtils.getPreferences(App.getAppContext());
        int showCount = prefs.getInt("install_page_count", 0);
        int clickCount = prefs.getInt("install_page_click_install_count", 0);
        // Example: with 3 stored shows and 1 earlier click, the params carry "3" and "2", and 2 is
        // saved back.
        clickCount++;
        params.put("splash_install_resume_count", showCount + "");
        params.put("splash_install_click_count", clickCount + "");
        // apply writes asynchronously, so the new count may not be on disk yet when the method
        // returns.
        prefs.edit().putInt("install_page_click_install_count", clickCount).apply();
        return params;
    }

    @Override
    public void onHide() {
        view.hideContent();
    }

    @Override
    public void onShow() {
        view.showContent();

        // The show count is increased off the main thread with a synchronous commit; the null
        // checks skip the update when no context or preferences are available.
        App.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                if (App.getAppContext() != null) {
                    SharedPreferences prefs = PrefsUtils.getPreferences(App.getAppContext());
                    if (prefs != null) {
                        int count = prefs.getInt("install_page_count", 0);
                        prefs.edit().putInt("install_page_count", ++count).commit();
                    }

                }
            }
        });
    }

    @Override
    public void onCheckInstall() {
        // If the package named by themeType is not installed, the notification service is started;
        // otherwise nothing happens.
        if (!AppUtils.isPackageInstalled(context, themeType)) {
            KeyboardInstallNotificationService.start();
        }
    }

}
