package com.bralerix.plugin.themestore.activity;

import android.os.Bundle;
import android.view.View;

import com.common.cache.AppUtils;
import com.bralerix.plugin.ad.placement.GuideType;
import com.bralerix.plugin.manager.GsonManager;
import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.themestore.route.ReferrerUrls;

/**
 * Detail screen of one theme of the store grid, opened through ThemeStoreRouter with the Item as
 * JSON in EXTRA_ITEM.
 */
public class ThemeDetailActivity extends ThemeStoreDetailActivity<Item> {

    public static final String EXTRA_ITEM = "item";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        item = GsonManager.getInstance().getGson().fromJson(getIntent().getStringExtra(EXTRA_ITEM), Item.class);
        onItemLoaded(item.key);
    }

    @Override
    protected void onItemLoaded(String activeKey) {
        bindItem(this, activeKey, item.image, item.pkgName);
    }

    /**
     * The download button, the only view this listener is set on.
     */
    @Override
    public void onClick(View v) {
        reportDownloadClick();
        AppUtils.openStore(this, item.pkgName, ReferrerUrls.getRecommendUrl());
    }

    @Override
    protected int getAdPlacementId() {
        return GuideType.Native_Theme_Apply.ordinal();
    }

    @Override
    protected int getFallbackAdPlacementId() {
        return GuideType.Native_Theme_Apply_Default.ordinal();
    }

    @Override
    protected String getEventName() {
        return "theme_store_theme_detail_item_download_btn";
    }
}
