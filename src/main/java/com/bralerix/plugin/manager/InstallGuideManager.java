/*
 * Controls a full-screen install guide dialog and an exit guide. The install guide's limit comes
 * from a shared-preferences string of the form "count|timestamp". recordShow increments the count
 * but keeps the first timestamp. shouldShowInstallGuide allows another show while count+1 stays at
 * or below 2 and no more than a day has passed since that first show. clearShowHistory resets the
 * string so the next check allows a show again. The exit guide is an ad: preloadInstallGuide loads
 * a primary placement and falls back to a default one on failure, and hasPendingGuide and
 * showPendingGuide prefer the primary.
 */
package com.bralerix.plugin.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.common.cache.PrefsUtils;
import com.ikeyboard.theme.funny.maple.cat.R;
import com.bralerix.plugin.FeatureFlags;
import com.bralerix.plugin.ad.AdListener2;
import com.bralerix.plugin.ad.placement.GuideType;

/**
 * 全屏安装页管理
 */

public class InstallGuideManager {

    private static InstallGuideManager instance = null;

    /**
     * Enum ordinals serve as ad placement ids, so reordering GuideType constants changes which
     * placement is loaded and shown.
     */
    private final int exitGuideId = GuideType.Native_Guide_Exit.ordinal();

    private final int exitDefaultGuideId = GuideType.Native_Guide_Exit_Default.ordinal();

    /**
     * Kept in memory only, so it resets to false whenever the process restarts.
     */
    private boolean shown = false;

    private InstallGuideManager() { }

    public static synchronized InstallGuideManager getInstance() {
        if (instance == null) {
            instance = new InstallGuideManager();
        }
        return instance;
    }

    /**
     * Example: history "1|T" with T under a day ago gives 1+1>2 false and dayPassed false, so the
     * result is true. "2|T" gives 3>2, so false. Missing or malformed history returns true. With
     * the flag off or a non-numeric count, res stays true.
     */
    public boolean shouldShowInstallGuide(Context context) {
        boolean res = true;
        if (FeatureFlags.INSTALL_GUIDE_ENABLED) {
            String history = readShowHistory(context);
            String[] parsed = parseShowHistory(history);
            if (TextUtils.isEmpty(parsed[0]) || TextUtils.isEmpty(parsed[1])) return true;
            int maxTimesToShow = 2;
            try {
                int savedTimesShown = Integer.parseInt(parsed[0]);
                long now = System.currentTimeMillis();
                // More than a day since the first show makes res false.
                boolean dayPassed = isCooldownPassed(context, now);
                res = !(savedTimesShown + 1 > maxTimesToShow || dayPassed);
            } catch (Exception ignored) { }
        }
        return res;
    }

    /**
     * The stored timestamp is the first recorded show, so this measures a day from the first show,
     * not the latest. It is true only when strictly more than 86400000 ms have elapsed, or when
     * the history is missing or unparsable.
     */
    public boolean isCooldownPassed(Context context, long currentTime) {
        boolean res = true;
        String history = readShowHistory(context);
        String[] parsed = parseShowHistory(history);
        if (TextUtils.isEmpty(parsed[0]) || TextUtils.isEmpty(parsed[1])) return true;
        try {
            // one day in milliseconds
            long timeInterval = 86400000L;
            long lastShowTimestamp = Long.parseLong(parsed[1]);
            res = (currentTime - lastShowTimestamp) > timeInterval;
        } catch (Exception ignored) { }
        return res;
    }

    /**
     * Returns null when no preferences are available or nothing is stored, which the parse step
     * treats as no history.
     */
    private String readShowHistory(Context context) {
        SharedPreferences p = PrefsUtils.getPreferences(context);
        return p != null ? p.getString("key_install_page_show_history", null) : null;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    /**
     * Always false while the install guide flag is off, whatever setShown stored.
     */
    public boolean isShown() {
        return FeatureFlags.INSTALL_GUIDE_ENABLED && shown;
    }

    /**
     * Examples: no history writes "1|now"; "1|1000" becomes "2|1000". If the count is unparsable
     * or there is no "|" separator, the parse yields null, parseInt throws, newHistory stays null,
     * and the history restarts as "1|now". apply writes asynchronously.
     */
    public void recordShow(Context context) {
        SharedPreferences p = PrefsUtils.getPreferences(context);
        if (p != null) {
            long now = System.currentTimeMillis();
            String history = p.getString("key_install_page_show_history", null);
            String newHistory = null;
            if (!TextUtils.isEmpty(history)) {
                try {
                    String[] parsed = parseShowHistory(history);
                    int savedTimesShown = Integer.parseInt(parsed[0]) + 1;
                    newHistory = buildShowHistory(savedTimesShown, parsed[1]);
                } catch (Exception ignored) { }
            }
            if (TextUtils.isEmpty(newHistory)) {
                int timesShown = 1;
                newHistory = buildShowHistory(timesShown, Long.toString(now));
            }
            p.edit().putString("key_install_page_show_history", newHistory).apply();
        }
    }

    public void clearShowHistory(Context context) {
        SharedPreferences p = PrefsUtils.getPreferences(context);
        if (p != null) {
            // An empty string parses to nulls, so both checks then report true and the guide may
            // show again.
            p.edit().putString("key_install_page_show_history", "").apply();
        }
    }

    /**
     * Splits at the first "|". Because index must be greater than 0, an empty count part such as
     * "|123" yields {null, null}, as does a string with no separator.
     */
    private String[] parseShowHistory(String history) {
        String[] res = new String[] { null, null };
        if (!TextUtils.isEmpty(history)) {
            try {
                int index = history.indexOf("|");
                if (index > 0) {
                    res[0] = history.substring(0, index);
                    res[1] = history.substring(index + 1);
                }
            } catch (Exception ignored) {
                res[0] = null;
                res[1] = null;
            }
        }
        return res;
    }

    private String buildShowHistory(int timesShown, String timestamp) {
        return Integer.toString(timesShown) + "|" + timestamp;
    }

    /**
     * Each listener is attached only if its view exists in the layout. The message is set only for
     * a positive resource id; otherwise the layout's text is kept. The dialog is shown before it
     * is returned.
     */
    public Dialog showInstallGuide(Context context,
                                   DialogInterface.OnShowListener showListener, DialogInterface.OnDismissListener dismissListener,
                                   View.OnClickListener guideImageClickListener,
                                   View.OnClickListener getButtonClickListener,
                                   View.OnClickListener closeButtonClickListener,
                                   int msgResId) {

        View content = View.inflate(context, R.layout.dialog_guide_install_ime_splash, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.InstallDialog);

        View get = content.findViewById(R.id.btn_get);
        View close = content.findViewById(R.id.btn_close);
        View image = content.findViewById(R.id.guide_install_img);
        TextView text = content.findViewById(R.id.guide_install_text);

        if (get != null) {
            get.setOnClickListener(getButtonClickListener);
        }
        if (image != null) {
            image.setOnClickListener(guideImageClickListener);
        }
        if (close != null) {
            close.setOnClickListener(closeButtonClickListener);
        }
        if (text != null && msgResId > 0) {
            text.setText(msgResId);
        }

        builder.setView(content);
        Dialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        // This runs after setCanceledOnTouchOutside(true), which had turned cancelable on, so
        // neither back nor outside touches cancel the dialog. Closing is left to the click
        // listeners or to code holding the returned Dialog.
        alertDialog.setCancelable(false);
        alertDialog.setOnDismissListener(dismissListener);
        alertDialog.setOnShowListener(showListener);
        alertDialog.show();
        return alertDialog;
    }

    /**
     * Returns null without showing anything when the exit guide flag is off, so callers must
     * handle a null Dialog.
     */
    public Dialog showExitGuide(Context context,
                                DialogInterface.OnShowListener showListener, DialogInterface.OnDismissListener dismissListener,
                                View.OnClickListener leaveButtonClickListener,
                                View.OnClickListener cancelButtonClickListener) {
        Dialog alertDialog = null;
        if (FeatureFlags.EXIT_GUIDE_ENABLED) {
            View content = View.inflate(context, R.layout.dialog_guide_install_exit_splash, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.InstallDialog);

            View leave = content.findViewById(R.id.btn_exit);
            View cancel = content.findViewById(R.id.btn_cancel);

            if (leave != null) {
                leave.setOnClickListener(leaveButtonClickListener);
            }
            if (cancel != null) {
                cancel.setOnClickListener(cancelButtonClickListener);
            }
            builder.setView(content);
            alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.setCancelable(false);
            alertDialog.setOnDismissListener(dismissListener);
            alertDialog.setOnShowListener(showListener);
            alertDialog.show();
        }
        return alertDialog;
    }

    /**
     * Loads the primary exit placement and, only if that fails, the default one. All other ad
     * callbacks are no-ops, so readiness is later polled through hasPendingGuide.
     */
    public void preloadInstallGuide(final Context context) {
        if (FeatureFlags.EXIT_GUIDE_ENABLED && context != null) {
            AdManager.getInstance().loadAd(context, exitGuideId, new AdListener2() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailed() {
                    // fall back to the default exit guide
                    AdManager.getInstance().loadAd(context, exitDefaultGuideId, new AdListener2() {
                        @Override
                        public void onAdLoaded() {

                        }

                        @Override
                        public void onAdFailed() {

                        }

                        @Override
                        public void onAdOpened() {

                        }

                        @Override
                        public void onAdClicked() {

                        }

                        @Override
                        public void onAdClosed(boolean value) {

                        }

                        @Override
                        public void onAdImpression() {

                        }
                    });
                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdClicked() {

                }

                @Override
                public void onAdClosed(boolean value) {

                }

                @Override
                public void onAdImpression() {

                }
            });
        }
    }

    /**
     * True when either placement has a loaded ad, matching the fallback order used by
     * showPendingGuide.
     */
    public boolean hasPendingGuide() {
        return FeatureFlags.EXIT_GUIDE_ENABLED && (isExitGuideReady() || isDefaultExitGuideReady());
    }

    private boolean isExitGuideReady() {
        return AdManager.getInstance().isAdReady(exitGuideId);
    }

    private boolean isDefaultExitGuideReady() {
        return AdManager.getInstance().isAdReady(exitDefaultGuideId);
    }

    /**
     * Shows the primary placement if ready, else the default one, else nothing. The request code
     * is passed through so the activity can match the result.
     */
    public void showPendingGuide(Activity activity, int requestCode) {
        if (FeatureFlags.EXIT_GUIDE_ENABLED && activity != null) {
            if (isExitGuideReady()) {
                AdManager.getInstance().showAd(exitGuideId, activity, null, requestCode);
            } else if (isDefaultExitGuideReady()) {
                AdManager.getInstance().showAd(exitDefaultGuideId, activity, null, requestCode);
            }
        }
    }
}
