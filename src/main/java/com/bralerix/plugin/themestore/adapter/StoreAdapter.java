/*
 * Drives a RecyclerView grid that puts one optional header view before the items. Each item-facing
 * call subtracts headerCount() to turn an adapter position into an index in items. Cells report a
 * show when they are attached to the window, and a click reports the item and then opens its store
 * page.
 */
package com.bralerix.plugin.themestore.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.common.cache.AppUtils;
import com.ikeyboard.theme.funny.maple.cat.R;
import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.themestore.stats.ThemeStoreStats;

import java.util.ArrayList;
import java.util.List;

/**
 * The home grid: an optional header spanning the whole row, then one cell per item. Item
 * positions in the stats do not count the header.
 */
public class StoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private View headerView;
    private List<Item> items = new ArrayList<>();

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        notifyDataSetChanged();
    }

    public void setItems(List<Item> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * The header count is either 0 or 1, so with a header, adapter position 3 maps to items[2],
     * and without one, to items[3].
     */
    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount() ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return headerCount() + items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The span lookup is installed only on attach, so the GridLayoutManager must already be on
        // the RecyclerView when this adapter is set. With spanCount 3, the header takes all 3
        // columns and each item takes 1.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == TYPE_HEADER ? manager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // The holder wraps the single headerView as it is; onBindViewHolder never binds
            // anything into it.
            return new RecyclerView.ViewHolder(headerView) {
            };
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemHolder) {
            // With a header, position 1 binds items[0].
            Item item = items.get(position - headerCount());
            ImageView image = ((ItemHolder) holder).image;
            Glide.with(image.getContext()).load(item.image).into(image);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // getAdapterPosition gives -1 while a layout is pending, and the header gives index -1 as
        // well. The range check drops both, and the index passed to the stats leaves out the
        // header.
        int index = holder.getAdapterPosition() - headerCount();
        if (holder instanceof ItemHolder && index >= 0 && index < items.size()) {
            ThemeStoreStats.reportRecommendItemShow(items.get(index), index);
        }
    }

    private class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView image;

        ItemHolder(View view) {
            super(view);
            image = view.findViewById(R.id.store_item_image);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The same range check skips taps on a cell whose position is stale, for example one
            // tapped just after setItems replaced the list with a shorter one.
            int index = getAdapterPosition() - headerCount();
            if (index < 0 || index >= items.size()) {
                return;
            }
            Item item = items.get(index);
            ThemeStoreStats.reportRecommendItemClick(item, index);
            // Grid taps always open the store with the fixed referrer "guess_item", not a
            // ReferrerUrls value.
            AppUtils.openStore(view.getContext(), item.pkgName, "guess_item");
        }
    }
}
