/*
 * Maintains an ongoing notification holding Wi-Fi and mobile-data toggles, a boost gauge, a
 * battery gauge and a theme shortcut. A single instance listens for battery and Wi-Fi broadcasts
 * and for the show-flag preference, caches the values, and calls updateNotification whenever a
 * cached value changes; that method rebuilds the whole view from the cache. The show flag lives in
 * "NEW_SHARED_PREFERENCES" and the package that owns the toolbar lives in default preferences, so
 * apps sharing this code draw the toolbar only when none is recorded or the recorded one is their
 * own. buildStateString and applyState move that ownership between apps as a "pkg;show;state"
 * string.
 */
package com.bralerix.plugin.manager;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.ikeyboard.theme.funny.maple.cat.R;
import com.bralerix.plugin.FeatureFlags;
import com.bralerix.plugin.PluginBase;
import com.bralerix.plugin.activity.SplashActivity;
import com.bralerix.plugin.cleaner.BatteryResultActivity;
import com.bralerix.plugin.cleaner.BoostResultActivity;
import com.bralerix.plugin.image.PackageUtils;
import com.bralerix.plugin.image.PluginState;
import com.bralerix.plugin.image.WifiUtils;
import com.bralerix.plugin.tools.ToolService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Random;

/**
 * Acts as the preference listener itself, so the show-flag key reaches onSharedPreferenceChanged
 * for as long as the instance is alive.
 */
public class ResidentNotificationManager extends PluginBase implements SharedPreferences.OnSharedPreferenceChangeListener {
    private NotificationManager notificationManager;
    private boolean wifiEnabled;
    /**
     * Percent shown by the battery bar; it stays 100 until the first battery broadcast or
     * setBatteryLevel call.
     */
    private int batteryLevel = 100;

    /**
     * Redraws only when the level actually changes, so repeated equal values cost nothing.
     */
    public void setBatteryLevel(int level) {
        if (this.batteryLevel != level) {
            this.batteryLevel = level;
            updateNotification(App.getAppContext());
        }
    }

    /**
     * Shared by every instance and created lazily by ensureChannel; its id is read when building
     * on API 26 and above.
     */
    private static NotificationChannel notificationChannel;

    private Intent createIntent(Context app, Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(app, cls);
        return intent;
    }

    /**
     * The enum name becomes the intent action, which is how ToolService can tell which toggle was
     * tapped.
     */
    private void bindToolAction(Context app, RemoteViews remoteViews, int viewId, int imageViewId, int image, Class<?> cls, ToolService.ToolAction action) {
        Intent intent = createIntent(app, cls);
        intent.setAction(action.name());
        bindButton(remoteViews, viewId, imageViewId, image, getServicePendingIntent(app, intent));
    }

    /**
     * The image and the click target can be different views, so a whole container stays tappable
     * while only its icon changes.
     */
    private void bindButton(RemoteViews remoteViews, int viewId, int imageViewId, int image, PendingIntent pendingIntent) {
        remoteViews.setImageViewResource(imageViewId, image);
        remoteViews.setOnClickPendingIntent(viewId, pendingIntent);
    }

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int currentLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            int oldLevel = batteryLevel;
            // Scales the raw level to a percent, for example level 45 on a scale of 50 gives 100 *
            // 45 / 50 = 90.
            batteryLevel = (int) ((float) 100 * (float) currentLevel / (float) scale);
            // Redraws only on a real change of percent, because battery broadcasts can repeat the
            // same level.
            if (oldLevel != batteryLevel) {
                updateNotification(App.getAppContext());
            }
        }
    };

    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                    // Queries the Wi-Fi state again rather than reading the intent extras;
                    // setWifiEnabled then redraws only if the value flipped.
                    setWifiEnabled(WifiUtils.isWifiEnabled(context));
                }
            }
        }
    };
    /**
     * Read once in the constructor through reflection, and afterwards changed only through
     * setMobileDataEnabled.
     */
    private boolean mobileDataEnabled;
    /**
     * -1 means no level has been picked yet; updateNotification picks one on its first successful
     * build.
     */
    private int boostLevel = -1;

    /**
     * Uses the application context, so if App has none yet, no receivers or listener are
     * registered.
     */
    private ResidentNotificationManager() {
        this(App.getAppContext());
    }

    /**
     * nextInt(100) gives 0 to 99, which is clamped to 30..80, so 12 becomes 30 and 95 becomes 80;
     * the notification is then rebuilt.
     */
    public void randomizeBoostLevel() {
        Random random = new Random(System.currentTimeMillis());
        this.boostLevel = random.nextInt(100);
        if (boostLevel < 30) {
            boostLevel = 30;
        }
        if (boostLevel > 80) {
            boostLevel = 80;
        }
        updateNotification(App.getAppContext());
    }

    private ResidentNotificationManager(Context app) {
        if (app != null) {
            // Registration happens only once because the constructors are private and reached only
            // through the singleton getters.
            app.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            app.registerReceiver(wifiReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
            mobileDataEnabled = isMobileDataEnabled();
            SharedPreferences preferences = app.getSharedPreferences("NEW_SHARED_PREFERENCES",
                    Context.MODE_PRIVATE);
            if (preferences != null) {
                preferences.registerOnSharedPreferenceChangeListener(this);
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Reacts only to the show flag; a sync comes before the redraw so plugin state is up to
        // date when the view is rebuilt or cancelled.
        if ("pref_key_show_notification_tool_show".equals(key)) {
            syncState(App.getAppContext());
            updateNotification(App.getAppContext());
        }
    }

    private static ResidentNotificationManager instance;

    /**
     * Lazily creates the single instance under the class lock; whichever getter runs first decides
     * which context registers the receivers.
     */
    public static synchronized ResidentNotificationManager getInstance() {
        if (instance == null) {
            instance = new ResidentNotificationManager();
        }
        return instance;
    }

    /**
     * A context passed here is ignored once an instance exists.
     */
    public static synchronized ResidentNotificationManager getInstance(Context app) {
        if (instance == null) {
            instance = new ResidentNotificationManager(app);
        }
        return instance;
    }

    public void setMobileDataEnabled(boolean mobileDataEnabled) {
        if (this.mobileDataEnabled != mobileDataEnabled) {
            this.mobileDataEnabled = mobileDataEnabled;
            updateNotification(App.getAppContext());
        }
    }

    public void setWifiEnabled(boolean wifiEnabled) {
        if (this.wifiEnabled != wifiEnabled) {
            this.wifiEnabled = wifiEnabled;
            updateNotification(App.getAppContext());
        }
    }

    /**
     * Returns false when the hidden method cannot be found or invoked, since every exception is
     * swallowed.
     */
    private boolean isMobileDataEnabled() {
        ConnectivityManager connectivityManager = (ConnectivityManager) App.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean enabled = false;
        try {
            // getMobileDataEnabled is hidden, so it is reached through reflection
            Method method = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);
            enabled = (Boolean) method.invoke(connectivityManager);
        } catch (Exception ignored) {
        }
        return enabled;
    }

    /**
     * True only when the recorded owner equals this app's package; an empty record never matches a
     * real package name.
     */
    public static boolean isCurrentPackage(Context context) {
        String packageName = context.getPackageName();
        return TextUtils.equals(getCurrentPackage(), packageName);
    }

    /**
     * True when any owner is recorded; the empty string stands for no owner.
     */
    private static boolean hasCurrentPackage(Context context) {
        String currentPackage = getCurrentPackage();
        return !TextUtils.equals(currentPackage, "");
    }

    @Override
    protected boolean isFeatureEnabled() {
        return FeatureFlags.notificationToolEnabled;
    }

    @Override
    protected PluginState loadState(Context context) {
        return PackageUtils.loadState(context);
    }

    @Override
    protected void saveState(Context context, PluginState state) {
        PackageUtils.saveState(context, state);
    }

    @Override
    protected String getCurrentPackage(Context context) {
        return getCurrentPackage();
    }

    @Override
    protected int getNotificationId() {
        return 101;
    }

    /**
     * Encodes the current package, whether the tool is shown and the plugin state, separated by ';'.
     */
    @Override
    public String buildStateString(Context context, String current, String show) {
        // The show flag defaults to true when never written, matching updateNotification.
        SharedPreferences preferences = context.getSharedPreferences("NEW_SHARED_PREFERENCES",
                Context.MODE_PRIVATE);
        boolean isShow = false;
        if (preferences != null) {
            isShow = preferences.getBoolean("pref_key_show_notification_tool_show", true);
        }
        String state = "";
        if (!TextUtils.isEmpty(current)) {
            state = state + current;
        }
        // For example current "a.b" and show "X" give "a.b;true;X", and empty arguments give
        // ";true;". The third field is the show argument as passed, which applyState parses as
        // plugin state.
        state = state + ";" + Boolean.toString(isShow) + ";";
        if (!TextUtils.isEmpty(show)) {
            state = state + show;
        }
        return state;
    }

    /**
     * Returns "" when there is no context, no preferences or no stored value, which callers treat
     * as no owner.
     */
    public static String getCurrentPackage() {
        Context context = App.getAppContext();
        if (context == null) {
            return "";
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (preferences == null) {
            return "";
        }
        return preferences.getString("pref_key_cur_notification_tool_pkg", "");
    }

    /**
     * Decodes a string from buildStateString and writes its package, show flag and plugin state
     * into this app's preferences.
     */
    public static void applyState(String state) {
        Context context = App.getAppContext();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String pkg = "";
        boolean isShow = false;
        String pluginState = "";
        SharedPreferences.Editor editor = null;
        if (preferences != null) {
            editor = preferences.edit();
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("NEW_SHARED_PREFERENCES",
                Context.MODE_PRIVATE);
        if (!TextUtils.isEmpty(state)) {
            try {
                // With "a.b;true;X" this yields pkg "a.b", show true, state "X". With ";true;"
                // split drops the trailing empty field, so states[2] throws after pkg "" and show
                // true are already set.
                String[] states = state.split(";");
                pkg = states[0];
                isShow = Boolean.valueOf(states[1]);
                pluginState = states[2];
            } catch (Exception ignored) {
            }
        }
        if (editor != null) {
            editor.putString("pref_key_cur_notification_tool_pkg", pkg);
        }
        // Writes at once, and if the instance is registered and the value changed, its listener
        // syncs and redraws.
        sharedPreferences.edit().putBoolean("pref_key_show_notification_tool_show", isShow).apply();
        try {
            // A failure to parse or save the state is swallowed, so the stored plugin state is
            // then left as it was.
            PackageUtils.saveState(context, PluginState.parse(pluginState));
        } catch (Exception ignored) {

        }
        // When no owner was decoded and this app is already in the recorded packages, this app
        // claims ownership and syncs.
        if (TextUtils.isEmpty(pkg) && PackageUtils.containsPackage(context, context.getPackageName())) {
            if (editor != null) {
                editor.putString("pref_key_cur_notification_tool_pkg", context.getPackageName());
            }
            getInstance().syncState(context);
        }
        // Both package writes share one editor, so the later claim replaces the decoded empty
        // value in a single apply.
        if (editor != null) {
            editor.apply();
        }
        // Only a shown toolbar is redrawn here; a hidden flag reaches the cancel path through the
        // preference listener.
        if (isShow) {
            getInstance().updateNotification(context);
        }
    }

    public void updateNotification(Context app) {
        // Does nothing while the feature flag is off or without a context.
        if (!FeatureFlags.notificationToolEnabled || app == null) {
            return;
        }

        SharedPreferences settings = app.getSharedPreferences("NEW_SHARED_PREFERENCES",
                Context.MODE_PRIVATE);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        boolean showToolbar = false;
        if (settings != null) {
            showToolbar = settings.getBoolean("pref_key_show_notification_tool_show", true);
        }
        boolean hasCurrentPackage = hasCurrentPackage(app);
        boolean equalCurrent = isCurrentPackage(app);
        // Draws when no app owns the toolbar or this app already owns it.
        boolean show = !hasCurrentPackage || equalCurrent;
        String curPkg = "";
        RemoteViews remoteViews;
        if (showToolbar && show) {
            // On API 26 and above the channel must exist before the notification can use it.
            ensureChannel(app);
            try {
                remoteViews = new RemoteViews(app.getPackageName(), R.layout.resident_notification_layout);
                bindToolAction(app, remoteViews, R.id.notification_wifi_container, R.id.notification_wifi_image,
                        this.wifiEnabled ? R.drawable.ic_wifi_selected : R.drawable.ic_wifi,
                        ToolService.class, this.wifiEnabled ? ToolService.ToolAction.WIFI_OFF : ToolService.ToolAction.WIFI_ON);
                bindToolAction(app, remoteViews, R.id.notification_mobile_data_container, R.id.notification_mobile_data_image,
                        mobileDataEnabled ? R.drawable.ic_mobile_data_selected : R.drawable.ic_mobile_data,
                        ToolService.class, mobileDataEnabled ? ToolService.ToolAction.MOBILE_DATA_OFF : ToolService.ToolAction.MOBILE_DATA_ON);
                Random random = new Random(System.currentTimeMillis());
                // Picks the boost level once with the same 30..80 clamp as randomizeBoostLevel, so
                // each redraw keeps the same gauge.
                if (this.boostLevel == -1) {
                    this.boostLevel = random.nextInt(100);
                    if (this.boostLevel < 30) {
                        this.boostLevel = 30;
                    }
                    if (this.boostLevel > 80) {
                        this.boostLevel = 80;
                    }
                }

                Intent boostIntent = BoostResultActivity.createIntent(app);
                PendingIntent boostPendingIntent = getActivityPendingIntent(app, boostIntent);
                int percent = this.boostLevel;
                int yellowPercent = 0;
                int greenPercent = percent;
                // Only one bar is filled: 65 sets yellow to 65 and green to 0, while 40 sets green
                // to 40 and yellow to 0.
                if (percent > 50) {
                    yellowPercent = percent;
                    greenPercent = 0;
                }
                remoteViews.setProgressBar(R.id.notification_boost_image_pb_yellow, 100, yellowPercent, false);
                remoteViews.setProgressBar(R.id.notification_boost_image_pb_green, 100, greenPercent, false);
                bindButton(remoteViews, R.id.notification_boost_container,
                        R.id.notification_boost_image, R.drawable.ic_boost, boostPendingIntent);
                int powerPercent = batteryLevel;
                String powerStr = app.getResources().getString(R.string.notification_bar_battery);
                Intent batteryIntent = BatteryResultActivity.createIntent(app);
                PendingIntent batteryPendingIntent = getActivityPendingIntent(app, batteryIntent);
                remoteViews.setTextViewText(R.id.notification_battery_text, powerStr);
                remoteViews.setProgressBar(R.id.notification_battery_pb, 100, powerPercent, false);
                bindButton(remoteViews, R.id.notification_battery_container,
                        R.id.notification_battery_image, R.drawable.ic_battery, batteryPendingIntent);
                Intent themeIntent = new Intent(app, SplashActivity.class);
                PendingIntent themePendingIntent = getActivityPendingIntent(app, themeIntent);
                bindButton(remoteViews, R.id.notification_theme_container,
                        R.id.notification_theme_image, R.drawable.ic_theme, themePendingIntent);

                // Title and text are empty because the custom RemoteViews supplies all visible
                // content.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(app);
                builder.setPriority(NotificationCompat.PRIORITY_MAX)
                        .setSmallIcon(R.drawable.ic_status_icon)
                        .setContentTitle("")
                        .setContentText("")
                        .setContent(remoteViews);
                if (Build.VERSION.SDK_INT >= 26) {
                    builder.setChannelId(notificationChannel.getId());
                }
                if (notificationManager == null) {
                    notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
                }
                Notification notification = builder.build();
                // Assigning rather than or-ing leaves FLAG_ONGOING_EVENT as the only flag, so the
                // user cannot swipe the notification away.
                notification.flags = Notification.FLAG_ONGOING_EVENT;
                // Posts under id 0, so each rebuild replaces the previous toolbar instead of
                // adding a new one.
                notificationManager.notify(0, notification);
                // Set only after a successful post; if building throws, curPkg stays empty.
                curPkg = app.getPackageName();
            } catch (Exception ignored) {
            }
        } else {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            if (notificationManager != null) {
                // Removes every notification this app has posted, not just the toolbar.
                notificationManager.cancelAll();
            }
            if (preferences != null) {
                // Keeps the current owner so the write below does not erase another app's claim.
                curPkg = preferences.getString("pref_key_cur_notification_tool_pkg", "");
            }
        }
        // When this app may show, it records the owner and makes sure that package is listed in
        // the plugin state before syncing.
        if (show) {
            if (preferences != null) {
                preferences.edit().putString("pref_key_cur_notification_tool_pkg", curPkg).apply();
            }
            PluginState state = PackageUtils.loadState(app);
            if (state == null || state.packages == null) {
                // Starts an empty state when none is stored or its list is missing, so the
                // contains check cannot fail on null.
                state = new PluginState();
                state.packages = new ArrayList<>();
            }
            if (!state.packages.contains(curPkg)) {
                state.packages.add(curPkg);
                PackageUtils.saveState(app, state);
            }
            syncState(app);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static NotificationChannel createNotificationChannel(Context context, String channelID, String name, String description, int importance) {
        // Returns null below API 26, where channels do not exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelID, name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
            return channel;
        }
        return null;
    }

    private static void ensureChannel(Context context) {
        if (context != null){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (notificationChannel == null) {
                    // Created once per process with high importance; later calls reuse the stored
                    // channel.
                    notificationChannel = createNotificationChannel(context, "ToolManager", "Notification",
                            "", NotificationManager.IMPORTANCE_HIGH);
                }
            }
        }
    }

    private PendingIntent getActivityPendingIntent(Context context, Intent intent) {
        // The request code comes from the current time, so calls in different milliseconds produce
        // separate PendingIntents instead of sharing one.
        return PendingIntent.getActivity(context, (int)(System.currentTimeMillis()), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent getServicePendingIntent(Context context, Intent intent) {
        // Uses the same time-based request code as the activity version, for service intents.
        return PendingIntent.getService(context, (int)(System.currentTimeMillis()), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
