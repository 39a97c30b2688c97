/*
 * Shows Recommend entries in the same ImageView cells as ThemeStoreAdapter. contentType is fixed
 * at construction and selects both the stats events and the store referrer. Each bind reports a
 * show, and a tap reports a click and then opens the store page of the recommended package.
 */
package com.bralerix.plugin.themestore.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.common.cache.AppUtils;
import com.ikeyboard.theme.funny.maple.cat.R;
import com.bralerix.plugin.request.model.Recommend;
import com.bralerix.plugin.themestore.route.ReferrerUrls;
import com.bralerix.plugin.themestore.stats.ThemeStoreStats;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of recommended apps; contentType picks the stats events and the store referrer
 * (see ThemeStoreStats.reportRecommendShowByType and ReferrerUrls.getUrlByType).
 */
public class ThemeTabAdapter extends RecyclerView.Adapter<ThemeStoreAdapter.ViewHolder> {

    private final int contentType;
    private List<Recommend> recommends = new ArrayList<>();

    public ThemeTabAdapter(int contentType) {
        this.contentType = contentType;
    }

    /**
     * Every visible cell is rebound after this call, so each of them reports its show again.
     */
    public void setData(List<Recommend> recommends) {
        this.recommends = recommends;
        notifyDataSetChanged();
    }

    @Override
    public ThemeStoreAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThemeStoreAdapter.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_theme_store, parent, false));
    }

    @Override
    public void onBindViewHolder(ThemeStoreAdapter.ViewHolder holder, int position) {
        final Recommend recommend = recommends.get(position);
        Glide.with(holder.image.getContext()).load(recommend.getImage())
                .placeholder(R.color.theme_store_image_place_holder)
                .into(holder.image);
        // The show is reported on every bind, not once per recommend, so a cell that scrolls out
        // and back reports again.
        ThemeStoreStats.reportRecommendShowByType(contentType, recommend);
        // The listener is recreated on each bind so that it captures the recommend the recycled
        // cell now shows. The click is reported before the store opens.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThemeStoreStats.reportRecommendClickByType(contentType, recommend);
                AppUtils.openStore(v.getContext(), recommend.getPkg_name(), ReferrerUrls.getUrlByType(contentType));
            }
        });
    }

    @Override
    public int getItemCount() {
        return recommends.size();
    }
}
