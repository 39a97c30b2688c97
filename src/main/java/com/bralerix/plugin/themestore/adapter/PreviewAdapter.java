/*
 * Feeds a ViewPager one ImageView page per item: instantiateItem builds a fresh page, adds it to
 * the container and returns the view itself as the page's key, and destroyItem removes that same
 * view. setItems swaps the list and, together with getItemPosition, makes the pager rebuild every
 * page.
 */
package com.bralerix.plugin.themestore.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bralerix.plugin.request.model.Item;

import java.util.List;

/**
 * The banner pager of the home header: each page is the item's image, and its click goes to the
 * listener.
 */
public class PreviewAdapter extends PagerAdapter {

    private List<Item> items;
    private final View.OnClickListener listener;

    public PreviewAdapter(List<Item> items, View.OnClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    public void setItems(List<Item> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(container.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // All pages share one listener, which receives the clicked ImageView rather than a
        // position, so it has to work out the item from the pager's current page.
        image.setOnClickListener(listener);
        // Glide reads http images and the placeholder's android.resource:// uri alike
        Glide.with(container.getContext()).load(items.get(position).image).into(image);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * POSITION_NONE marks every existing page as stale, so after notifyDataSetChanged the pager
     * destroys and recreates all pages with the new list; otherwise pages already built would keep
     * their old images.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
