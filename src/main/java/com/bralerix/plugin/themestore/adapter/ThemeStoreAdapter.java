/*
 * Binds each Item's image into a cell whose root view is itself the ImageView, showing a
 * placeholder colour until Glide finishes loading. A tap hands the item to ThemeStoreRouter.
 */
package com.bralerix.plugin.themestore.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ikeyboard.theme.funny.maple.cat.R;
import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.themestore.route.ThemeStoreRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of theme images; a click opens the theme's detail screen.
 */
public class ThemeStoreAdapter extends RecyclerView.Adapter<ThemeStoreAdapter.ViewHolder> {

    private List<Item> items = new ArrayList<>();

    public void setData(List<Item> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_theme_store, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Item item = items.get(position);
        Glide.with(holder.image.getContext()).load(item.image)
                .placeholder(R.color.theme_store_image_place_holder)
                .into(holder.image);
        // A new listener is set on every bind and captures that bind's item, so a recycled cell
        // always opens the item it currently shows.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThemeStoreRouter.getInstance().openThemeDetail(v.getContext(), item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * This holder is package-visible and static so that ThemeTabAdapter can reuse it. It casts the
     * root of item_theme_store, so that layout's root must be an ImageView.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView;
        }
    }
}
