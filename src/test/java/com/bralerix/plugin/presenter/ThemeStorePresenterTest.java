package com.bralerix.plugin.presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bralerix.plugin.contract.ThemeStoreContract;
import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.testing.StoreTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Paging rules against the stand-in server's 62 themes (pages of 50). */
@RunWith(RobolectricTestRunner.class)
public class ThemeStorePresenterTest {

    /** Records the size of every list the presenter shows. */
    static class View implements ThemeStoreContract.ThemeStoreView {
        ThemeStoreContract.LoadMoreListener listener;
        final List<Integer> shown = new ArrayList<>();

        @Override
        public void setLoadMoreListener(ThemeStoreContract.LoadMoreListener loadMoreListener) {
            listener = loadMoreListener;
        }

        @Override
        public void setItems(List<Item> items) {
            shown.add(items.size());
        }
    }

    private static void waitFor(View view, int count) {
        StoreTest.idleUntil(() -> view.shown.size() == count);
        // nothing more arrives
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(count, view.shown.size());
    }

    @Test
    public void pagesAppendOneRequestAtATimeAndRefreshKeepsThePagesShown() {
        StoreTest.startServer();
        View view = new View();
        new ThemeStorePresenter(view);
        view.listener.refresh(); // nothing shown yet: nothing to reload
        view.listener.start();
        view.listener.loadMore(); // page 1 still loading: ignored
        waitFor(view, 1);
        view.listener.loadMore();
        waitFor(view, 2);
        view.listener.refresh();
        view.listener.refresh(); // still loading: ignored
        waitFor(view, 3);
        view.listener.loadMore(); // past the end: the list stays as it is
        waitFor(view, 3);
        assertEquals(List.of(50, 62, 62), view.shown);
    }
}
