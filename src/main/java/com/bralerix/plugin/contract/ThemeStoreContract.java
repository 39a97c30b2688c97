package com.bralerix.plugin.contract;

import com.bralerix.plugin.request.model.Item;

import java.util.List;

/**
 * The theme grid (view) and its paging presenter (load-more listener).
 */
public interface ThemeStoreContract {

    interface ThemeStoreView {
        void setLoadMoreListener(LoadMoreListener loadMoreListener);

        /**
         * Shows the whole list loaded so far.
         */
        void setItems(List<Item> items);
    }

    interface LoadMoreListener {
        /**
         * Loads the first page.
         */
        void start();

        /**
         * Reloads the pages already shown.
         */
        void refresh();

        /**
         * Loads the next page and appends it.
         */
        void loadMore();
    }
}
