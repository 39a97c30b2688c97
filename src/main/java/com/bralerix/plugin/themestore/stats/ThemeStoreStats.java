/*
 * Reports theme store and launcher promotion events. Every method sends one event to EventLogger
 * and mirrors the same category, action and parameters to StatusTracker, so the two stay in step.
 * Categories come from the static fields, while the per-item events at the end use standalone
 * names. Recommendation events are private and are reached only through reportRecommendShowByType
 * and reportRecommendClickByType, which pick a category from the entry point type.
 */
package com.bralerix.plugin.themestore.stats;

import android.text.TextUtils;

import com.common.analytics.EventLogger;
import com.bralerix.analytics.AnalyticsHelper.EventParams;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.manager.GsonManager;
import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.request.model.Recommend;
import com.bralerix.plugin.themestore.status.StatusTracker;

public class ThemeStoreStats {

    /**
     * Event categories; each is used both as the EventLogger category and as the StatusTracker
     * key.
     */
    private static String backLauncherEvent = "nokika_back_launcher";
    private static String pageEvent = "page_main";
    private static String newUserEvent = "apk_new_user";
    private static String themeApplyEvent = "theme_apply_launcher";
    private static String shortcutEvent = "shortcut";

    /**
     * 新用户上报
     */
    public static void reportNewUserBackClick() {
        // Events without parameters go through logSimpleEvent and trackAction.
        EventLogger.logSimpleEvent(App.getAppContext(), newUserEvent, "back_click");
        StatusTracker.trackAction(newUserEvent, "back_click");
    }

    /**
     * 退回launcher统计
     */
    public static void reportBackLauncherShow() {
        EventLogger.logSimpleEvent(App.getAppContext(), backLauncherEvent, "show");
        StatusTracker.trackAction(backLauncherEvent, "show");
    }

    public static void reportBackLauncherBack() {
        EventLogger.logSimpleEvent(App.getAppContext(), backLauncherEvent, "back");
        StatusTracker.trackAction(backLauncherEvent, "back");
    }

    /**
     * Logged under the back-launcher category, with the recommended package name as name.
     */
    private static void reportRecommendShow(Recommend recommend) {
        EventParams params = new EventParams();
        params.put("name", recommend.getPkg_name());
        EventLogger.logEvent(App.getAppContext(), backLauncherEvent, "recommend_show", params);
        StatusTracker.trackActionWithParams(backLauncherEvent, "recommend_show", params);
    }

    private static void reportRecommendClick(Recommend recommend) {
        EventParams params = new EventParams();
        params.put("name", recommend.getPkg_name());
        EventLogger.reportEvent(App.getAppContext(), backLauncherEvent, "recommend_click", params);
        StatusTracker.trackActionWithParams(backLauncherEvent, "recommend_click", params);
    }

    /**
     * reddot is "1" for a new user and "0" otherwise; the next four page events build the same
     * parameter.
     */
    public static void reportPageEnter(boolean isNewUser) {
        EventParams params = new EventParams();
        params.put("reddot", isNewUser ? "1" : "0");
        EventLogger.reportEvent(App.getAppContext(), pageEvent, "page_enter", params);
        StatusTracker.trackActionWithParams(pageEvent, "page_enter", params);
    }

    public static void reportThemePageShow(boolean isNewUser) {
        EventParams params = new EventParams();
        params.put("reddot", isNewUser ? "1" : "0");
        EventLogger.reportEvent(App.getAppContext(), pageEvent, "theme_page_show", params);
        StatusTracker.trackActionWithParams(pageEvent, "theme_page_show", params);
    }

    public static void reportLauncherPageShow(boolean isNewUser) {
        EventParams params = new EventParams();
        params.put("reddot", isNewUser ? "1" : "0");
        EventLogger.reportEvent(App.getAppContext(), pageEvent, "launcher_page_show", params);
        StatusTracker.trackActionWithParams(pageEvent, "launcher_page_show", params);
    }

    public static void reportLauncherClick(boolean isNewUser) {
        EventParams params = new EventParams();
        params.put("reddot", isNewUser ? "1" : "0");
        EventLogger.reportEvent(App.getAppContext(), pageEvent, "launcher_click", params);
        StatusTracker.trackActionWithParams(pageEvent, "launcher_click", params);
    }

    public static void reportThemeClick(boolean isNewUser) {
        EventParams params = new EventParams();
        params.put("reddot", isNewUser ? "1" : "0");
        EventLogger.reportEvent(App.getAppContext(), pageEvent, "theme_click", params);
        StatusTracker.trackActionWithParams(pageEvent, "theme_click", params);
    }

    /**
     * launcher主题推荐统计
     */
    private static void reportLauncherPicClick(Recommend recommend) {
        // The type 1 click, reached through reportRecommendClickByType.
        EventParams params = new EventParams();
        params.put("name", recommend.getPkg_name());
        EventLogger.reportEvent(App.getAppContext(), pageEvent, "launcher_pic_click", params);
        StatusTracker.trackActionWithParams(pageEvent, "launcher_pic_click", params);
    }

    private static void reportLauncherPicShow(Recommend recommend) {
        EventParams params = new EventParams();
        params.put("name", recommend.getPkg_name());
        EventLogger.logEvent(App.getAppContext(), pageEvent, "launcher_pic_show", params);
        StatusTracker.trackActionWithParams(pageEvent, "launcher_pic_show", params);
    }

    /**
     * 主题使用推荐统计
     */
    public static void reportThemeApplyShow() {
        // Called by LauncherThemeUtils.tryOpenLauncherStore just before it starts the store
        // activity.
        EventLogger.logSimpleEvent(App.getAppContext(), themeApplyEvent, "show");
        StatusTracker.trackAction(themeApplyEvent, "show");
    }

    /**
     * The type 3 show, under the theme-apply category.
     */
    private static void reportGuessShow(Recommend recommend) {
        EventParams params = new EventParams();
        params.put("name", recommend.getPkg_name());
        EventLogger.logEvent(App.getAppContext(), themeApplyEvent, "guess_show", params);
        StatusTracker.trackActionWithParams(themeApplyEvent, "guess_show", params);
    }

    private static void reportGuessClick(Recommend recommend) {
        EventParams params = new EventParams();
        params.put("name", recommend.getPkg_name());
        EventLogger.reportEvent(App.getAppContext(), themeApplyEvent, "guess_click", params);
        StatusTracker.trackActionWithParams(themeApplyEvent, "guess_click", params);
    }

    /**
     * The four shortcut tab events carry no parameters and share the shortcut category.
     */
    public static void reportThemeTabShow() {
        EventLogger.logSimpleEvent(App.getAppContext(), shortcutEvent, "theme_tab_show");
        StatusTracker.trackAction(shortcutEvent, "theme_tab_show");
    }

    public static void reportThemeTabClick() {
        EventLogger.logSimpleEvent(App.getAppContext(), shortcutEvent, "theme_tab_click");
        StatusTracker.trackAction(shortcutEvent, "theme_tab_click");
    }

    public static void reportLauncherTabShow() {
        EventLogger.logSimpleEvent(App.getAppContext(), shortcutEvent, "launcher_tab_show");
        StatusTracker.trackAction(shortcutEvent, "launcher_tab_show");
    }

    public static void reportLauncherTabClick() {
        EventLogger.logSimpleEvent(App.getAppContext(), shortcutEvent, "launcher_tab_click");
        StatusTracker.trackAction(shortcutEvent, "launcher_tab_click");
    }

    /**
     * The type 2 show; both type 2 events go through logEvent.
     */
    private static void reportLauncherTabPicShow(Recommend recommend) {
        EventParams params = new EventParams();
        params.put("name", recommend.getPkg_name());
        EventLogger.logEvent(App.getAppContext(), shortcutEvent, "launcher_tab_pic_show", params);
        StatusTracker.trackActionWithParams(shortcutEvent, "launcher_tab_pic_show", params);
    }

    private static void reportLauncherTabPicClick(Recommend recommend) {
        EventParams params = new EventParams();
        params.put("name", recommend.getPkg_name());
        EventLogger.logEvent(App.getAppContext(), shortcutEvent, "launcher_tab_pic_click", params);
        StatusTracker.trackActionWithParams(shortcutEvent, "launcher_tab_pic_click", params);
    }



    /**
     * Maps the entry point type to an event: 1 is a launcher picture on the main page, 2 a
     * launcher tab picture under shortcut, 3 a guess under theme apply, 4 a recommendation under
     * back launcher. The codes match ReferrerUrls.getUrlByType, and any other type reports
     * nothing. For example, type 3 with package p logs guess_show with name p.
     */
    public static void reportRecommendShowByType(int type, Recommend recommend) {
        switch (type) {
            case 1:
                reportLauncherPicShow(recommend);
                break;
            case 2:
                reportLauncherTabPicShow(recommend);
                break;
            case 3:
                reportGuessShow(recommend);
                break;
            case 4:
                reportRecommendShow(recommend);
                break;
        }
    }

    /**
     * Same type mapping as the show dispatcher, applied to clicks.
     */
    public static void reportRecommendClickByType(int type, Recommend recommend) {
        switch (type) {
            case 1:
                reportLauncherPicClick(recommend);
                break;
            case 2:
                reportLauncherTabPicClick(recommend);
                break;
            case 3:
                reportGuessClick(recommend);
                break;
            case 4:
                reportRecommendClick(recommend);
                break;
        }
    }

    /**
     * theme item
     */
    public static void reportRecommendItemClick(Item item, int position) {
        // position is sent as a decimal string, so 5 becomes "5"; unlike the two show events
        // below, no groupid is added.
        EventParams params = new EventParams();
        params.put("name", item.pkgName);
        params.put("position", position + "");
        // Named events carry no category and go through logNamedEvent and trackEvent.
        EventLogger.logNamedEvent(App.getAppContext(), "theme_recommend_click", params);
        StatusTracker.trackEvent("theme_recommend_click", params);
    }

    public static void reportBannerShow(Item resource, int position) {
        EventParams params = new EventParams();
        String packageName = resource.pkgName;
        // TextUtils.isEmpty is true for null as well as "", so banners without a package name are
        // reported under the host app's package.
        if (TextUtils.isEmpty(packageName)) packageName = App.getAppContext().getPackageName();
        params.put("name", packageName);
        params.put("position", position + "");
        // groupid is read from the GsonManager singleton on each call, so it reflects the data key
        // current when the banner is shown.
        params.put("groupid", GsonManager.getInstance().dataKey);
        EventLogger.logNamedEvent(App.getAppContext(), "theme_banner_show", params);
        StatusTracker.trackEvent("theme_banner_show", params);
    }

    public static void reportRecommendItemShow(Item resource, int position) {
        EventParams params = new EventParams();
        // No fallback here: the package name is sent as it stands.
        params.put("name", resource.pkgName);
        params.put("position", position + "");
        params.put("groupid", GsonManager.getInstance().dataKey);
        EventLogger.logNamedEvent(App.getAppContext(), "theme_recommend_show", params);
        StatusTracker.trackEvent("theme_recommend_show", params);
    }
}
