/*
 * Serves theme data for the app as an enum singleton. Network lists for themes, recommendations,
 * resources and downloads are requested through RetrofitManager's app API with enqueue, so results
 * arrive asynchronously on the caller's ResponseCallback. Installed theme apps are found by
 * scanning installed packages, either with PackageUtils.isThemePackage or by a fixed package-name
 * prefix. All calls use App's static context.
 */
package com.bralerix.plugin.theme;

import android.content.pm.PackageInfo;

import com.nordara.theme.core.config.ThemeConfig;
import com.nordara.theme.core.config.model.DownloadList;
import com.nordara.theme.util.ClientUtils;
import com.nordara.theme.util.PackageScanner;
import com.bralerix.plugin.image.PackageUtils;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.request.api.RetrofitManager;
import com.bralerix.plugin.request.api.RetrofitManager.ResponseCallback;
import com.bralerix.plugin.request.model.RecommendList;
import com.bralerix.plugin.request.model.ResourceList;
import com.bralerix.plugin.request.model.ResultData;
import com.bralerix.plugin.request.model.ThemeList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public enum ThemeRepository {

    INSTANCE;

    public void loadThemes(int pageNum, ResponseCallback<ResultData<ThemeList>> callback) {
        // Requests pages of 50 themes; pageNum is passed through unchanged.
        RetrofitManager.getInstance().getAppApi(App.getAppContext()).getThemeList(50, pageNum).enqueue(callback);
    }

    public List<String> getInstalledThemePackages() {
        List<String> list = new ArrayList<>();
        // Returns an empty list if App.onCreate has not run yet.
        if (App.getAppContext() == null) {
            return list;
        }
        List<PackageInfo> localPackages = PackageScanner.getInstalledPackages(App.getAppContext());
        for (PackageInfo pkg : localPackages) {
            if (PackageUtils.isThemePackage(App.getAppContext(), pkg.packageName)) {
                list.add(pkg.packageName);
            }
        }
        return list;
    }

    public void loadRecommendations(ResponseCallback<ResultData<RecommendList>> callback) {
        RetrofitManager.getInstance().getAppApi(App.getAppContext()).getRecommendList("mA1cfrwpx1").enqueue(callback);
    }

    public void loadResources(ResponseCallback<ResultData<ResourceList>> callback) {
        RetrofitManager.getInstance().getAppApi(App.getAppContext()).getResourceList().enqueue(callback);
    }

    // 获取所有的主题包名
    public Set<String> getThemePackages() {
        Set<String> set = new HashSet<>();
        List<PackageInfo> localPackages = PackageScanner.getInstalledPackages(App.getAppContext());
        for (PackageInfo pkg : localPackages) {
            // A prefix match, so any package whose name starts with this string counts. The Set
            // drops duplicate names.
            if (pkg.packageName.startsWith("com.free.app.wallpaper.lock.screen.security.smooth.efficiency.launcher.theme")) {
                set.add(pkg.packageName);
            }
        }
        return set;
    }

    // 加载下载资源
    public void loadDownloads(ResponseCallback<ResultData<DownloadList>> callback) {
        // Keyboard type comes from ThemeConfig.isQisiKeyboard, which App sets from FeatureFlags at
        // startup, and selects THEME_KIKA or THEME_IKEY accordingly.
        RetrofitManager.getInstance().getAppApi(App.getAppContext()).getDownloadList(ClientUtils.getClientInfo(App.getAppContext()), ThemeConfig.isQisiKeyboard() ? ThemeConfig.THEME_KIKA : ThemeConfig.THEME_IKEY).enqueue(callback);
    }
}
