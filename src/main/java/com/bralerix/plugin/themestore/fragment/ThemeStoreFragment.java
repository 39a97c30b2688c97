/*
 * Shows theme store items in a two-column grid and asks a load-more listener for further pages
 * when the user stops scrolling at the last item. The view never fetches data itself: the listener
 * gets start once the list is built in initView and refresh on every resume, and it sends results
 * back through setItems, which hands them to the adapter. initView and onResume call the listener
 * without a null check, so setLoadMoreListener must have run before the view is created.
 */
package com.bralerix.plugin.themestore.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ikeyboard.theme.funny.maple.cat.R;
import com.bralerix.plugin.contract.ThemeStoreContract;
import com.bralerix.plugin.presenter.ThemeStorePresenter;
import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.splash.BaseFragment;
import com.bralerix.plugin.themestore.adapter.ThemeStoreAdapter;
import com.bralerix.plugin.themestore.widget.GridSpacingDecoration;

import java.util.List;

public class ThemeStoreFragment extends BaseFragment implements ThemeStoreContract.ThemeStoreView {
    private RecyclerView recyclerView;
    private ThemeStoreAdapter adapter;
    private ThemeStoreContract.LoadMoreListener loadMoreListener;
    private int lastVisiblePosition;

    /**
     * Checks only when the scroll state changes, not on every scrolled pixel. For example, with 20
     * items and position 19 last visible, 19 + 1 == 20, so loadMore fires once scrolling turns
     * idle.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // The cast relies on the GridLayoutManager set in initView.
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            if(adapter != null && loadMoreListener != null && newState == RecyclerView.SCROLL_STATE_IDLE &&
                    lastVisiblePosition + 1 == adapter.getItemCount()) {
                loadMoreListener.loadMore();
            }
        }
    };

    public static ThemeStoreFragment newInstance() {
        return new ThemeStoreFragment();
    }

    public ThemeStoreFragment() {
        super();
        // the presenter registers itself on this view
        new ThemeStorePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_theme_store;
    }

    @Override
    protected void initView(Bundle bundle) {
        recyclerView = (RecyclerView) findView(R.id.rv_content_themes);
        adapter = new ThemeStoreAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, (int) getResources().getDimension(R.dimen.theme_store_item_margin)));
        recyclerView.addOnScrollListener(scrollListener);
        // Started after the adapter is attached, so items arriving through setItems have an
        // adapter to land in.
        loadMoreListener.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after the start call in initView.
        loadMoreListener.refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the addOnScrollListener call made in initView.
        recyclerView.removeOnScrollListener(scrollListener);
    }

    @Override
    public void setLoadMoreListener(ThemeStoreContract.LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public void setItems(List<Item> items) {
        adapter.setData(items);
    }
}
