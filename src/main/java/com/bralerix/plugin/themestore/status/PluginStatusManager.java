/*
 * Lazy singleton that plugs this app's plugin-state storage into PluginBase. Each overridden hook
 * hands off to PackageUtils, except the feature check, which reads FeatureFlags.pluginSupported,
 * and the notification id, which is fixed. Two extra helpers change stored state through the same
 * PackageUtils calls. removePackage drops a package from the saved list and clears it as the
 * active choice. restoreState takes a string in the form buildStateString produces, then sets the
 * active package and saves the plugin info from it.
 */
package com.bralerix.plugin.themestore.status;

import android.content.Context;
import android.text.TextUtils;

import com.common.cache.AppUtils;
import com.bralerix.plugin.FeatureFlags;
import com.bralerix.plugin.PluginBase;
import com.bralerix.plugin.image.PackageUtils;
import com.bralerix.plugin.image.PluginState;
import com.bralerix.plugin.manager.App;

public class PluginStatusManager extends PluginBase {
    private static PluginStatusManager instance = null;

    private PluginStatusManager() {}

    /**
     * Synchronized, so threads calling this for the first time at the same moment still create
     * only one instance.
     */
    public static synchronized PluginStatusManager getInstance() {
        if (instance == null) {
            instance = new PluginStatusManager();
        }
        return instance;
    }

    public boolean isInstalled(Context context) {
        return AppUtils.isPackageInstalled(context, context.getPackageName());
    }

    public boolean isEnabled(Context context) {
        return PackageUtils.isEnabled(context);
    }

    @Override
    protected boolean isFeatureEnabled() {
        return FeatureFlags.pluginSupported;
    }

    @Override
    protected PluginState loadState(Context context) {
        return PackageUtils.loadState(context);
    }

    @Override
    protected void saveState(Context context, PluginState pluginState) {
        PackageUtils.saveState(context, pluginState);
    }

    @Override
    protected String getCurrentPackage(Context context) {
        return PackageUtils.getActivePackage(context);
    }

    @Override
    public String buildStateString(Context context, String pkg, String data) {
        // Joins with a pipe, for example pkg "a.b" and data "x" give "a.b|x"; restoreState splits
        // at the first pipe, so a pipe inside data survives the round trip but one inside pkg does
        // not.
        return pkg + "|" + data;
    }

    @Override
    protected int getNotificationId() {
        return 102;
    }

    public void setActivePackage(Context context, String pkgName) {
        PackageUtils.setActivePackage(context, pkgName);
    }

    /**
     * Uses the application context rather than a caller's; saves only when the package was
     * actually in the stored list, so removing an absent name writes nothing.
     */
    public void removePackage(String pkgName) {
        Context context = App.getAppContext();
        String packageName = PackageUtils.getActivePackage(context);
        if (TextUtils.equals(packageName, pkgName)) {
            setActivePackage(context, null);
        }
        PluginState state = PackageUtils.loadState(context);
        if (state != null && state.packages != null) {
            if (state.packages.contains(pkgName)) {
                state.packages.remove(pkgName);
                PackageUtils.saveState(context, state);
            }
        }
    }

    // Expects the "package|info" form built by buildStateString().
    public void restoreState(String data) {
        if (FeatureFlags.pluginSupported && !TextUtils.isEmpty(data)) {
            // Splits at the first pipe: "a.b|x|y" gives pkg "a.b" and info "x|y"; input with no
            // pipe is ignored entirely.
            int pos = data.indexOf("|");
            if (pos >= 0) {
                String pkg = data.substring(0, pos);
                String pluginInfo = data.substring(pos + 1);
                setActivePackage(App.getAppContext(), pkg);
                PackageUtils.savePluginInfo(App.getAppContext(), pluginInfo);
            }
        }
    }
}
