/*
 * Shows a three-column grid of recommended packages for one content type, leaving out packages
 * that ThemeRepository already lists. Types 3 and 4 load as soon as the view is built; other types
 * wait until setUserVisibleHint reports the tab as visible. Two flags coordinate the loads:
 * loading stops overlapping requests from the visibility path and is cleared in onFinish, while
 * dataLoaded, set on the first success received while attached, stops any further
 * visibility-triggered loads.
 */
package com.bralerix.plugin.themestore.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ikeyboard.theme.funny.maple.cat.R;
import com.bralerix.plugin.request.api.RetrofitManager;
import com.bralerix.plugin.request.model.Recommend;
import com.bralerix.plugin.request.model.RecommendList;
import com.bralerix.plugin.request.model.ResultData;
import com.bralerix.plugin.splash.BaseFragment;
import com.bralerix.plugin.theme.ThemeRepository;
import com.bralerix.plugin.themestore.adapter.ThemeTabAdapter;
import com.bralerix.plugin.themestore.widget.GridSpacingDecoration;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Response;

public class ThemeTabFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private ThemeTabAdapter adapter;

    /**
     * Set only in onSuccess while the fragment is attached, and never reset.
     */
    private AtomicBoolean dataLoaded = new AtomicBoolean(false);
    /**
     * Claimed with compareAndSet in setUserVisibleHint and released in onFinish.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);

    /**
     * The content type travels in the arguments bundle so initView can read it back under the same
     * key.
     */
    public static ThemeTabFragment newInstance(int contentType) {
        ThemeTabFragment fragment = new ThemeTabFragment();
        Bundle args = new Bundle();
        args.putInt("content_type", contentType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_theme_store;
    }

    @Override
    protected void initView(Bundle bundle) {
        int contentType = getArguments().getInt("content_type");
        recyclerView = (RecyclerView) (findView(R.id.rv_content_themes));
        adapter = new ThemeTabAdapter(contentType);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.addItemDecoration(new GridSpacingDecoration(3,
                (int) getResources().getDimension(R.dimen.theme_store_item_margin)));
        // Types 3 and 4 fetch here; every other type relies on setUserVisibleHint.
        if (contentType == 3 || contentType == 4) {
            loadRecommendations();
        }
    }

    private void loadRecommendations() {
        ThemeRepository.INSTANCE.loadRecommendations(
                new RetrofitManager.ResponseCallback<ResultData<RecommendList>>() {
            @Override
            public void onSuccess(Response<ResultData<RecommendList>> response,
                                  ResultData<RecommendList> recommends) {
                // Results that arrive after the fragment is detached are dropped and dataLoaded
                // stays false, so the next time the tab turns visible it loads again.
                if (getActivity() != null && isAdded()) {
                    // Set before the null checks, so a success with no resource list still counts
                    // as loaded and is not retried.
                    dataLoaded.set(true);
                    if (recommends != null && recommends.getData() != null
                            && recommends.getData().getResource_list() != null) {
                        List<Recommend> list = filterInstalled(recommends);
                        adapter.setData(list);
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Cleared even while detached, so the tab can load again when it is shown.
                loading.set(false);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // All three must hold: the tab is visible, nothing is loaded yet, and no
        // visibility-triggered load is running; compareAndSet lets only one caller switch loading
        // from false to true.
        if (isVisibleToUser && !dataLoaded.get() && loading.compareAndSet(false, true)) {
            loadRecommendations();
        }
    }

    /**
     * 过滤掉 ThemeRepository 返回的包名
     */
    private List<Recommend> filterInstalled(ResultData<RecommendList> recommends) {
        // Removes entries in place through the iterator, so the response's own list is changed and
        // then returned. For example, with resources [a, b, c] and b among the repository
        // packages, the result is [a, c].
        Set<String> allPackages = ThemeRepository.INSTANCE.getThemePackages();
        List<Recommend> list = recommends.getData().getResource_list();

        Iterator<Recommend> iterator = list.iterator();
        while (iterator.hasNext()) {
            Recommend recommend = iterator.next();
            if (allPackages.contains(recommend.getPkg_name())) {
                iterator.remove();
            }
        }
        return list;
    }
}
