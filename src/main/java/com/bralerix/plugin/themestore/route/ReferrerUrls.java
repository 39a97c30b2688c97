/*
 * Returns fixed percent-encoded referrer strings, one per entry point, each carrying the host
 * package as utm_content.
 */
package com.bralerix.plugin.themestore.route;

public class ReferrerUrls {
    public static String getBackLauncherUrl() {
        return "nokika_back_launcher%40com.ikeyboard.theme.funny.maple.cat%26utm_content%3Dcom.ikeyboard.theme.funny.maple.cat";
    }

    public static String getLauncherTabUrl() {
        return "kbtheme_launcher_tab%40com.ikeyboard.theme.funny.maple.cat%26utm_content%3Dcom.ikeyboard.theme.funny.maple.cat";
    }

    public static String getThemeApplyGuessUrl() {
        return "theme_apply_launcher_guess%40com.ikeyboard.theme.funny.maple.cat%26utm_content%3Dcom.ikeyboard.theme.funny.maple.cat";
    }

    public static String getShortcutTabPicUrl() {
        return "shortcut_launcher_tab_pic%40com.ikeyboard.theme.funny.maple.cat%26utm_content%3Dcom.ikeyboard.theme.funny.maple.cat";
    }

    /**
     * Not reachable through getUrlByType.
     */
    public static String getRecommendUrl() {
        return "recommend%40com.ikeyboard.theme.funny.maple.cat%26utm_content%3Dcom.ikeyboard.theme.funny.maple.cat";
    }

    /**
     * Uses the same type codes as ThemeStoreStats.reportRecommendShowByType: 1 launcher tab, 2
     * shortcut tab picture, 3 theme apply guess, 4 back launcher. Any other type returns null, so
     * callers get no referrer for it.
     */
    public static String getUrlByType(int type) {
        String url = null;
        switch (type) {
            case 1:
                url = getLauncherTabUrl();
                break;
            case 2:
                url = getShortcutTabPicUrl();
                break;
            case 3:
                url = getThemeApplyGuessUrl();
                break;
            case 4:
                url = getBackLauncherUrl();
                break;
        }
        return url;
    }
}
