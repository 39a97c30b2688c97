/*
 * Presenter for the install splash screen when it is opened from a push message. It shows the
 * push's impression image with a fixed push description and the pro logo, logs a push show when
 * bound, and on an install tap calls the SmartCross tracker and logs a push click. The same
 * download request as the install flow runs in the background and, on success, replaces the
 * description and logo based on the package name. onShow and onHide only toggle the view's
 * content.
 */
package com.bralerix.plugin.splash.push;

import android.content.Context;
import android.view.View;

import com.common.base.splash.controller.SplashInstallController;
import com.common.analytics.EventLogger;
import com.ikeyboard.theme.funny.maple.cat.R;
import com.nordara.theme.core.config.ThemeConfig;
import com.nordara.theme.ThemeManager;
import com.nordara.theme.core.config.model.DownloadList;
import com.bralerix.analytics.AnalyticsHelper;
import com.bralerix.plugin.manager.PackageNameProvider;
import com.bralerix.plugin.request.api.RetrofitManager;
import com.bralerix.plugin.request.model.ResultData;
import com.bralerix.plugin.theme.ThemeRepository;
import com.bralerix.plugin.view.SplashInstallView;
import com.smartcross.app.SmartCrossTracker;
import com.smartcross.app.model.PushMsgContentSmartCrossList;

import retrofit2.Response;

public class PushSplashPresenter implements SplashInstallController {
    private Context context;
    private SplashInstallView view;
    /**
     * Supplies the image URL, id and title used by the view and by every logged event; bindView
     * reads it without a null check, so it must be non-null.
     */
    private PushMsgContentSmartCrossList pushMsg;

    public PushSplashPresenter(Context c, SplashInstallView v, PushMsgContentSmartCrossList pushMsgContent) {
        this.context = c;
        this.view = v;
        this.pushMsg = pushMsgContent;
    }

    @Override
    public void bindView() {
        // Started first, but its callback comes later, so when the download succeeds its text and
        // logo replace the ones set on the next lines.
        loadThemeDescription();
        view.setLogo(R.drawable.ic_logo_pro);
        view.setRoundImageUrl(pushMsg.getImpression_url());
        view.setInstallDescription(context.getText(R.string.splash_install_theme_description_push));
        view.setOnInstallListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tracker call runs before the click event is logged.
                SmartCrossTracker.track(context, pushMsg, "keyboard_not_install_push");
                logPushClick();
            }
        });
        // Logged on each bindView call, so binding the same presenter twice records two shows.
        logPushShown();
    }

    @Override
    public void onHide() {
        view.hideContent();
    }

    @Override
    public void onShow() {
        view.showContent();
    }

    @Override
    public void onCheckInstall() {

    }

    private void loadThemeDescription() {
        ThemeRepository.INSTANCE.loadDownloads(new RetrofitManager.ResponseCallback<ResultData<DownloadList>>() {
            @Override
            public void onSuccess(Response<ResultData<DownloadList>> response, ResultData<DownloadList> resultData) {
                if (resultData != null
                        && resultData.getData() != null
                        && resultData.getData().downloadList != null) {
                    ThemeManager.getInstance().apply(context, resultData.getData().downloadList);
                    // The package name stays local here and is used only to pick the text and
                    // logo.
                    String themeType = PackageNameProvider.INSTANCE.getPackageName(context);
                    String msg = context.getString(R.string.splash_install_theme_description_theme);
                    int iconRes;

                    if (ThemeConfig.THEME_KIKA.equals(themeType)
                            || ThemeConfig.THEME_KIKA_NO_WORD.equals(themeType)) {
                        msg = msg.replace("Emoji ", "Kika ");
                        iconRes = R.drawable.ic_logo_kika_without_word;
                    } else if (ThemeConfig.THEME_IKEY.equals(themeType)) {
                        msg = msg.replace("Emoji ", "Ikey ");
                        iconRes = R.drawable.ic_logo_ikey;
                    } else {
                        iconRes = R.drawable.ic_logo_pro;
                    }

                    view.setInstallDescription(msg);
                    view.setLogo(iconRes);
                }
            }
        });

    }

    private void logPushShown() {
        AnalyticsHelper.EventParams params = new AnalyticsHelper.EventParams();
        params.put("scenario", "keyboard_install");
        // The id is converted with String.valueOf because the event params hold strings.
        params.put("push_id", String.valueOf(pushMsg.getSmart_cross_id()));
        EventLogger.logEvent(context, "push", "show", "tech", params);
    }

    private void logPushClick() {
        AnalyticsHelper.EventParams params = new AnalyticsHelper.EventParams();
        params.put("push_id", String.valueOf(pushMsg.getSmart_cross_id()));
        params.put("app", String.valueOf(pushMsg.getTitle()));
        params.put("scenario", "keyboard_install");

        EventLogger.logEvent(context, "push", "click", "tech", params);
    }


}
