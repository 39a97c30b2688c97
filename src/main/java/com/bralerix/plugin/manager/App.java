/*
 * Sets up the process on start: it wires analytics, cross-promotion, theme, ad and keep-alive
 * pieces, registers receivers, and copies compile-time feature flags into the theme config.
 * onCreate first stores the instance, so getAppContext works for everything it initializes, and
 * then creates the shared worker thread. runInBackground and the launch report post work to that
 * single background looper. A lifecycle callback starts GuardService whenever any activity resumes
 * and both keep-alive flags are on. Memory callbacks are forwarded to Glide's caches.
 */
package com.bralerix.plugin.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;

import com.bumptech.glide.Glide;
import com.common.analytics.EventLogger;
import com.common.cache.PackageUtils;
import com.common.cache.config.CommonConfig;
import com.ikeyboard.theme.funny.maple.cat.R;
import com.nordara.theme.ThemeManager;
import com.nordara.theme.core.config.ThemeConfig;
import com.bralerix.analytics.AnalyticsHelper;
import com.bralerix.plugin.FeatureFlags;
import com.bralerix.plugin.ad.core.AdSdkManager;
import com.bralerix.plugin.keeplive.GuardService;
import com.bralerix.plugin.receiver.BootReceiver;
import com.bralerix.plugin.receiver.PackageInstallReceiver;
import com.bralerix.plugin.receiver.PlayCampaignReceiver;
import com.bralerix.plugin.receiver.PowerConnectionReceiver;
import com.bralerix.plugin.themestore.ThemeStoreHandler;
import com.smartcross.app.SmartCross;

import kk.octopusx.OctopusManager;

public class App extends Application {
    private static Handler workerHandler;
    private static HandlerThread workerThread;
    /**
     * Null until onCreate runs, so getAppContext returns null before then.
     */
    private static App instance;
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        new CommonConfig().setDebug(false);

        // init back-thread
        getWorkerHandler();

        EventLogger.init(this, "YOUR_APP_KEY", "YOUR_APP_SECRET");
        SmartCross.init(getApplicationContext());
        SmartCross.setHandler(new ThemeStoreHandler());
        ThemeManager.getInstance().init(getApplicationContext());

        AdManager.getInstance().init();
        // Runs after EventLogger and ThemeManager are initialized above, since the report calls
        // both.
        reportLaunch();
        // register boot receiver
        BootReceiver.register(this);
        PackageInstallReceiver.register(this);
        PowerConnectionReceiver.register(this);
        PlayCampaignReceiver.register(this);

        registerActivityLifecycleCallbacks(lifecycleCallbacks);

        applyFeatureFlags();

        OctopusManager.getInstance().init(this);

        AdSdkManager.getInstance().init(this);
    }

    public static Context getAppContext() {
        return instance;
    }

    /**
     * Creates the thread and handler lazily on the first call; synchronized so concurrent first
     * callers share one thread. The thread is never quit, so later calls return the same handler.
     */
    public static synchronized Handler getWorkerHandler() {
        if (workerThread == null) {
            workerThread = new HandlerThread("Worker");
            workerThread.start();
            workerHandler = new Handler(workerThread.getLooper());

        }
        return workerHandler;
    }

    /**
     * A null runnable is ignored; posted tasks run one at a time, in order, on the single worker
     * thread.
     */
    public static void runInBackground(Runnable runnable) {
        if (runnable != null) {
            Handler handler = getWorkerHandler();
            if (handler != null) {
                handler.post(runnable);
            } else {
                new Thread(runnable).start();
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Passes the system level through so Glide can trim its caches in proportion.
        Glide.get(this).trimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Drops Glide's in-memory caches entirely when the system is low on memory.
        Glide.get(this).clearMemory();
    }


    private final static ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Checked on every resume of any activity, so start may be requested many times in one
            // session.
            if (FeatureFlags.KEEP_ALIVE_ENABLED && FeatureFlags.GUARD_SERVICE_ENABLED) {
                GuardService.start(App.getAppContext());
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    /**
     * The "app_launch" preference defaults to true, so the first run logs an "app_launch" event
     * with app and keyboard details and then clears the flag. Every later run logs a parameterless
     * "app_start" instead.
     */
    public void reportLaunch() {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (preferences.getBoolean("app_launch", true)) {
            String kbdPkg = PackageUtils.getCurrentKeyboardPackage(this);
            AnalyticsHelper.EventParams params = new AnalyticsHelper.EventParams();
            params.put("name", getString(R.string.app_name));
            // Version codes are ints; appending "" turns them into the strings the params map
            // stores.
            params.put("app_version", PackageUtils.getAppVersionCode(this) + "");
            params.put("current_kbd_name", kbdPkg);
            params.put("kbd_version", PackageUtils.getPackageVersionCode(this, kbdPkg) + "");
            params.put("kbd_pkg", ThemeManager.getInstance().getKeyboardPackage(this));
            EventLogger.logEvent(this, "app_launch", getPackageName(), params);
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    // commit writes synchronously and blocks its thread, so it runs on the worker
                    // thread rather than the main thread. The flag therefore flips shortly after
                    // the event is logged, not at once.
                    PreferenceManager.getDefaultSharedPreferences(App.this.getApplicationContext()).edit()
                            .putBoolean("app_launch", false).commit();
                }
            });
        } else {
            EventLogger.logEvent(this, "app_start", getPackageName(), null);
        }
    }

    /**
     * Runs after ThemeManager.init in onCreate. It copies each static FeatureFlags value into
     * ThemeConfig, so the theme library sees the same switches as the app.
     */
    private void applyFeatureFlags() {
        ThemeConfig.setDebug(FeatureFlags.DEBUG);
        ThemeConfig.setAdEnabled(FeatureFlags.AD_ENABLED);
        ThemeConfig.setPushEnabled(FeatureFlags.PUSH_ENABLED);
        ThemeConfig.setRecommendEnabled(FeatureFlags.RECOMMEND_ENABLED);
        ThemeConfig.setQisiKeyboard(FeatureFlags.QISI_KEYBOARD);
        ThemeConfig.setDownloadEnabled(FeatureFlags.DOWNLOAD_ENABLED);
    }
}
