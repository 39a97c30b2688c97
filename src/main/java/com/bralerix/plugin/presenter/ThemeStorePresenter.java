/*
 * Keeps a ThemeStoreView's theme list and grows it page by page through ThemeRepository. start
 * clears the list and loads page 1. loadMore adds the next page to the current list. refresh
 * reloads pages 1 through pageCount in one chain, so the list keeps its length. Each chain builds
 * its own list and replaces items, pageCount and the view only when its last page arrives. The
 * loading flag blocks a second chain until the first chain's final onFinish.
 */
package com.bralerix.plugin.presenter;

import com.bralerix.plugin.contract.ThemeStoreContract;
import com.bralerix.plugin.request.api.RetrofitManager;
import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.request.model.ResultData;
import com.bralerix.plugin.request.model.ThemeList;
import com.bralerix.plugin.theme.ThemeRepository;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Pages the theme list from ThemeRepository into its view; one request runs at a time.
 */
public class ThemeStorePresenter implements ThemeStoreContract.LoadMoreListener {

    private final ThemeStoreContract.ThemeStoreView view;
    /**
     * The list last handed to the view; the view always receives a copy of it.
     */
    private final List<Item> items = new ArrayList<>();
    /**
     * Pages shown so far; a page that comes back empty is not counted.
     */
    private int pageCount;
    /**
     * True from the start of a request chain until the last callback of that chain finishes.
     */
    private boolean loading;

    public ThemeStorePresenter(ThemeStoreContract.ThemeStoreView view) {
        this.view = view;
        view.setLoadMoreListener(this);
    }

    @Override
    public void start() {
        items.clear();
        pageCount = 0;
        loadMore();
    }

    @Override
    public void loadMore() {
        if (loading) {
            return;
        }
        loading = true;
        // Works on a copy of the shown items, so an empty or failed page leaves items untouched;
        // with pageCount 2 this loads page 3 alone on top of the current list.
        loadPage(pageCount + 1, new ArrayList<Item>(items), pageCount + 1);
    }

    @Override
    public void refresh() {
        // There is nothing to reload before a first page has been shown.
        if (loading || pageCount == 0) {
            return;
        }
        loading = true;
        // Starts again from page 1 with an empty list and stops at pageCount; with pageCount 3 it
        // fetches pages 1, 2 and 3 one after another.
        loadPage(1, new ArrayList<Item>(), pageCount);
    }

    /**
     * Loads pages pageNum..lastPage one after another onto loaded, then shows loaded.
     */
    private void loadPage(final int pageNum, final List<Item> loaded, final int lastPage) {
        ThemeRepository.INSTANCE.loadThemes(pageNum, new RetrofitManager.ResponseCallback<ResultData<ThemeList>>() {
            // Set when this callback hands on to the next page, so its own onFinish leaves loading
            // set for the next callback to clear.
            private boolean next;

            @Override
            public void onSuccess(Response<ResultData<ThemeList>> response, ResultData<ThemeList> result) {
                List<Item> page = result == null || result.getData() == null ? null : result.getData().theme_list;
                // An empty or missing page ends the chain without changing items, pageCount or the
                // view.
                if (page == null || page.isEmpty()) {
                    return;
                }
                loaded.addAll(page);
                if (pageNum < lastPage) {
                    next = true;
                    loadPage(pageNum + 1, loaded, lastPage);
                    return;
                }
                pageCount = pageNum;
                items.clear();
                items.addAll(loaded);
                view.setItems(new ArrayList<Item>(items));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (!next) {
                    loading = false;
                }
            }
        });
    }
}
