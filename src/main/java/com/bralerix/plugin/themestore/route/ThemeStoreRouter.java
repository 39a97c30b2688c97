package com.bralerix.plugin.themestore.route;

import android.content.Context;
import android.content.Intent;

import com.bralerix.plugin.manager.GsonManager;
import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.themestore.activity.ThemeDetailActivity;

/**
 * Opens the theme store's screens.
 */
public class ThemeStoreRouter {

    private static final ThemeStoreRouter INSTANCE = new ThemeStoreRouter();

    public static ThemeStoreRouter getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the detail screen of item, handed over as JSON in the extra ThemeDetailActivity.EXTRA_ITEM.
     */
    public void openThemeDetail(Context context, Item item) {
        Intent intent = new Intent(context, ThemeDetailActivity.class);
        intent.putExtra(ThemeDetailActivity.EXTRA_ITEM, GsonManager.getInstance().getGson().toJson(item));
        context.startActivity(intent);
    }
}
