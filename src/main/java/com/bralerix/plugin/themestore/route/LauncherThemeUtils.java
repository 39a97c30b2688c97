/*
 * Helpers for the launcher theme store: they hand out the router singleton and the tab activity
 * class, build placeholder items with a fixed image and key, check which tab is showing, and open
 * the store for the matching theme type.
 */
package com.bralerix.plugin.themestore.route;

import android.app.Activity;
import android.content.Intent;
import android.util.Pair;

import com.nordara.theme.ThemeType;
import com.bralerix.plugin.activity.BaseActivity;
import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.request.model.ResourceList;
import com.bralerix.plugin.request.model.ResultData;
import com.bralerix.plugin.themestore.activity.LauncherThemeStoreActivity;
import com.bralerix.plugin.themestore.activity.TabThemeActivity;
import com.bralerix.plugin.themestore.stats.ThemeStoreStats;

import java.util.ArrayList;
import java.util.List;

public class LauncherThemeUtils {
    public static ThemeStoreRouter getRouter() {
        return ThemeStoreRouter.getInstance();
    }

    public static Class<? extends BaseActivity> getTabThemeActivityClass() {
        return TabThemeActivity.class;
    }

    /**
     * Changes the response's banner list in place and returns it with the placeholder's index.
     * With more than three banners, e.g. [A, B, C, D, E], the last two move to the front, giving
     * [D, E, A, B, C], and the placeholder goes in at index 2: [D, E, P, A, B, C]. With three or
     * fewer it is appended, so [A, B, C] gives index 3 and an empty list gives index 0.
     */
    public static Pair<List<Item>, Integer> addBannerPlaceholder(ResultData<ResourceList> resultData) {
        int position;
        Item placeholder = new Item();
        placeholder.image = "android.resource://com.ikeyboard.theme.funny.maple.cat/2131165430";
        placeholder.key = "VIEW_TYPE_ACTIVE_PREVIEW";
        // Requires the response data and its banner list to be non-null.
        List<Item> itemList = resultData.getData().banner_resource_list;
        if (itemList.size() > 3) {
            // 在index 2的位置放一个推广图
            // 先把最后两个元素依次移到最前面
            itemList.add(0, itemList.remove(itemList.size() - 1));
            itemList.add(0, itemList.remove(itemList.size() - 1));
            itemList.add(2, placeholder);
            position = 2;
        } else {
            itemList.add(placeholder);
            position = itemList.size() - 1;
        }
        return new Pair<>(itemList, position);
    }

    /**
     * 获取占位数据
     */
    public static List<Item> createPlaceholderItems() {
        Item placeholder = new Item();
        placeholder.image = "android.resource://com.ikeyboard.theme.funny.maple.cat/2131165430";
        placeholder.key = "VIEW_TYPE_ACTIVE_PREVIEW";
        List<Item> itemList = new ArrayList<>();
        itemList.add(placeholder);
        return itemList;
    }

    /**
     * True only for a TabThemeActivity whose current tab index is 1.
     */
    public static boolean isTabThemeActive(Activity activity) {
        return activity instanceof TabThemeActivity
                && ((TabThemeActivity) activity).getCurrentTab() == 1;
    }

    /**
     * Only theme type 4 reports the show event and starts the store for a result under request
     * code 102; any other type does nothing and returns false.
     */
    public static boolean tryOpenLauncherStore(ThemeType themeType, Activity activity) {
        boolean res = false;
        if (themeType.getType() == 4) {
            ThemeStoreStats.reportThemeApplyShow();
            Intent intent = new Intent(activity, LauncherThemeStoreActivity.class);
            intent.putExtra("use_type", 30);
            activity.startActivityForResult(intent, 102);
            res = true;
        }
        return res;
    }
}
