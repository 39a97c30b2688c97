/*
 * Shows a theme store screen with a swipeable preview banner in a list header and a two-column
 * grid of suggested themes below it, both filled from one remote resource request after installed
 * theme packages are removed. The header's activate button starts the theme activation flow or
 * opens the store page for the selected preview, and may first show an install-guide dialog. Each
 * resume picks one path: show a queued push ad, send the user back to the splash screen, or show a
 * splash, interstitial or launch ad. The adShown flag is shared by intent handling, the cleaner
 * listener, the promotion lock and onResume. The header also holds two banner slots, an OX banner
 * and an AdView, and only one of them is shown at a time.
 */
package com.bralerix.plugin.splash;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ViewStubCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.analytics.EventLogger;
import com.common.cache.ActivityUtils;
import com.common.cache.AppUtils;
import com.common.cache.LaunchUtils;
import com.google.android.gms.ads.AdView;
import com.ikeyboard.theme.funny.maple.cat.R;
import com.nordara.theme.ActivationResult;
import com.nordara.theme.ThemeManager;
import com.bralerix.analytics.AnalyticsHelper;
import com.bralerix.plugin.FeatureFlags;
import com.bralerix.plugin.activity.SplashActivity;
import com.bralerix.plugin.ad.AdListener2;
import com.bralerix.plugin.ad.AdPlacement;
import com.bralerix.plugin.ad.placement.GuideType;
import com.bralerix.plugin.cleaner.CleanerManager;
import com.bralerix.plugin.cleaner.event.CleanerEvent;
import com.bralerix.plugin.cleaner.event.CleanerListener;
import com.bralerix.plugin.guide.GuideLoader;
import com.bralerix.plugin.keeplive.GuardService;
import com.bralerix.plugin.launch.SplashHelper;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.manager.GsonManager;
import com.bralerix.plugin.manager.InstallGuideManager;
import com.bralerix.plugin.manager.SplashHelperFactory;
import com.bralerix.plugin.promotion.PromotionManager;
import com.bralerix.plugin.request.api.RetrofitManager.ResponseCallback;
import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.request.model.ResourceList;
import com.bralerix.plugin.request.model.ResultData;
import com.bralerix.plugin.service.ActiveNotificationService;
import com.bralerix.plugin.stats.StatsHelper;
import com.bralerix.plugin.theme.ThemeRepository;
import com.bralerix.plugin.themestore.adapter.PreviewAdapter;
import com.bralerix.plugin.themestore.adapter.StoreAdapter;
import com.bralerix.plugin.themestore.route.LauncherThemeUtils;
import com.bralerix.plugin.themestore.stats.ThemeStoreStats;
import com.bralerix.plugin.view.RippleTextView;
import com.smartcross.app.SmartCrossHelper;
import com.smartcross.app.model.PushMsgContentSmartCrossList;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

import kk.octopusx.OXRequest;
import kk.octopusx.mraid.BannerAdListener;
import kk.octopusx.mraid.OXBannerView;

import net.valleto.common.util.PrefUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the click listener for both the activate button and the more-themes text, and onClick
 * dispatches on the view id.
 */
public class ThemeStoreFragment extends BaseFragment implements View.OnClickListener {

    private static final String EVENT_NAME_INSTALL_GUIDE = "store_page_guide_install_dialog";
    private ViewPager previewPager;
    private PreviewAdapter previewAdapter;
    private TextView activeButton;
    private SplashHelper splashHelper;
    /**
     * Holds the state that SplashHelper returned in activateTheme. While splashHelper is non-null
     * and this is STATE_INSTALL_KEYBOARD or STATE_APPLY_THEME, onResume skips all ad logic, and
     * refreshPage then resets it to STATE_IDLE.
     */
    private int launchState;

    private boolean promotionUnlocked;// 是否解锁成功

    /**
     * When true, the next onResume that reaches the ad branch only resets this to false instead of
     * showing an ad. It is set from the launch intent, the SmartCross showAlert extra, cleaner
     * events, a promotion unlock and the return values of the ad show calls.
     */
    private boolean adShown = false;
    private boolean bannerLoaded;
    /**
     * Weak so that this fragment does not keep the dialog reachable; a null field or a cleared
     * reference both mean there is nothing to dismiss.
     */
    private WeakReference<Dialog> dialogRef = null;

    private StatsHelper statsHelper;

    private ViewGroup rootView;
    private View headerView;
    private FrameLayout adContainer;
    private FrameLayout installLayout;
    private ImageView fingerView;
    private RippleTextView installButton;
    private RecyclerView recyclerView;
    private StoreAdapter storeAdapter;
    private TextView moreThemeText;
    private ViewStubCompat guideStub;
    private ImageView promotionLocker;

    /**
     * Static, so the value is shared by every instance of this fragment; loadBannerAd reads it to
     * decide whether to load.
     */
    private static boolean resumed;
    /**
     * Set by queuePushAd and read by onResume. It is cleared at the end of onResume unless that
     * method returns early after launchSplash.
     */
    private boolean pendingPush = false;

    /**
     * Registered at the end of initView and unregistered in onDestroy.
     */
    private CleanerListener cleanerListener = new CleanerListener() {
        @Override
        public void onEvent(CleanerEvent event) {
            if (event == CleanerEvent.OPTIMIZE_ACTIVITY_SHOW || event == CleanerEvent.OPTIMIZE_AD_SHOW) {
                adShown = true;
            }
        }
    };

    private OXBannerView oxBannerView;
    private AdView adView;

    private Animator fingerAnimator;

    /**
     * The last selected pager page. onPageSelected compares the new position with it to tell which
     * neighbour page to report.
     */
    private int currentPosition;

    /**
     * The item the activate button acts on; a null value counts as an active preview in
     * isActivePreview.
     */
    private Item currentItem;

    public static ThemeStoreFragment newInstance() {
        return new ThemeStoreFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_theme;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        rootView = (ViewGroup) contentView;
        recyclerView = contentView.findViewById(R.id.list_item);
        // Inflated with attachToRoot false because StoreAdapter places the header itself as the
        // first list entry.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_theme_header, rootView, false);

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),2));
        storeAdapter = new StoreAdapter();
        storeAdapter.setHeaderView(headerView);
        recyclerView.setAdapter(storeAdapter);


        previewPager = headerView.findViewById(R.id.theme_item_preview);
        previewPager.setPageMargin((int) getResources().getDimension(R.dimen.theme_store_item_margin));
        previewPager.setPadding((int) getResources().getDimension(R.dimen.dialog_guide_rate_icon_size),
                0, (int) getResources().getDimension(R.dimen.dialog_guide_rate_icon_size), 0);
        // Keeps one page on each side of the current page built, so the padded neighbour previews
        // stay visible.
        previewPager.setOffscreenPageLimit(1);
        // Starts with placeholder items; the adapter is attached to the pager only in onSuccess
        // (banner list present) or in onFailure.
        previewAdapter = new PreviewAdapter(LauncherThemeUtils.createPlaceholderItems(), this);

        // Forwards touches anywhere on the header to the pager, so swiping outside the pager's
        // bounds still pages the previews.
        headerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return previewPager.dispatchTouchEvent(event);
            }
        });


        ThemeRepository.INSTANCE.loadResources(new ResponseCallback<ResultData<ResourceList>>() {
            @Override
            public void onSuccess(Response<ResultData<ResourceList>> response, ResultData<ResourceList> result) {

                // The response can arrive after the fragment has left its activity, so both guards
                // stop any view updates then.
                if (getActivity() == null) {
                    return;
                }

                if (!isAdded()){
                    return;
                }

                if (result==null || result.getData() ==null ){
                    return;
                }

                // The two lists are applied independently, so a response may fill only the grid,
                // only the banner, or both.
                if (result.getData().guess_resource_list!=null){
                    applyGuess(result); }
                if (result.getData().banner_resource_list!=null){
                    applyBanners(result);}

            }

            private void applyBanners(ResultData<ResourceList> result) {
                // Removes installed themes from the banner list in place. The helper then builds
                // the final page list and the page to start on.
                removeInstalled(result.getData().banner_resource_list);
                Pair<List<Item>, Integer> pair = LauncherThemeUtils.addBannerPlaceholder(result);
                previewAdapter.setItems(pair.first);
                previewPager.setAdapter(previewAdapter);
                // Stored before setCurrentItem, so when onPageSelected runs for this page it takes
                // the equal-position branch and reports this page and both neighbours.
                currentPosition = pair.second;
                previewPager.setCurrentItem(currentPosition);
            }


            private void applyGuess(ResultData<ResourceList> result) {
                List<Item> items = result.getData().guess_resource_list;
                // Drops the first guess item when its package is installed, before the general
                // filter runs. For example, with [A, B, C] and A installed, the list becomes [B,
                // C].
                if (items.size() > 0 && AppUtils.isPackageInstalled(getActivity(), items.get(0).pkgName)) {
                    items.remove(0);
                }
                removeInstalled(items);
                storeAdapter.setItems(items);
            }

            @Override
            public void onFailure(Call<ResultData<ResourceList>> call, Throwable t) {
                super.onFailure(call, t);
                if (getActivity() == null) {
                    return;
                }

                if (!isAdded()){
                    return;
                }
                // On failure the pager shows only the placeholders, and the activate button acts
                // on the first one.
                currentItem = previewAdapter.getItem(0);
                previewPager.setAdapter(previewAdapter);
            }
        });




        fingerView = headerView.findViewById(R.id.finger);
        installButton = headerView.findViewById(R.id.install);
        installLayout = headerView.findViewById(R.id.install_Layout);
        activeButton = headerView.findViewById(R.id.btn_active);
        adContainer = headerView.findViewById(R.id.ad_container);
        // The "noAd" preference hides the whole header ad container, but ad views are still
        // created below.
        if (PrefUtils.getBoolean(context(), "noAd", false)) {
            adContainer.setVisibility(View.GONE);
        }
        moreThemeText = headerView.findViewById(R.id.more_theme);
        // Unlike the header views, these two are looked up through findView rather than inside
        // headerView.
        guideStub = (ViewStubCompat) findView(R.id.guide);
        promotionLocker = (ImageView) findView(R.id.promotion_locker);

        // Must run after the header views are bound: createAdView needs adContainer, and
        // setupActiveButton needs activeButton and installButton.
        setupPageListener();
        createAdView();
        setupActiveButton();
        setupMoreTheme();
        loadGuideStub();


        playPromotionLock(promotionLocker);

        // A launch ad SplashActivity has just shown keeps the first onResume from showing another.
        setAdShown(hostActivity.getIntent().getBooleanExtra("ad_shown", false));
        // 首次启动判断是否是广告推送事件
        handleIntent(hostActivity.getIntent());
        // 启动activity之后立马启动通知栏service和守护进程service
        try {
            // A SecurityException when starting the service is printed and initialization
            // continues.
            ActiveNotificationService.start();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        statsHelper = new StatsHelper(hostActivity);
        statsHelper.start();

        // Both flags must allow keep-alive before the guard service is started.
        if (!FeatureFlags.keepAliveDisabled && FeatureFlags.KEEP_ALIVE_ENABLED) {
            GuardService.start(context());
        }

        oxBannerView = headerView.findViewById(R.id.ad_ox);
        // Uses the AdView that createAdView added earlier in this method.
        loadBanner();

        // 电池界面显示标志
        PrefUtils.putBoolean(hostActivity, "pref_battery_activtity_show", false);

        CleanerManager.getInstance().register(cleanerListener);
    }

    /**
     * Wraps loadBannerAd so it can be posted; onPause removes any pending run through removeTask.
     */
    private Runnable loadBannerTask = new Runnable() {
        @Override
        public void run() {
            loadBannerAd();
        }
    };

    private void loadBannerAd() {
        // Loading is skipped while the screen is not resumed; onPause also removes the pending
        // loadBannerTask.
        if (!resumed) {
            return;
        }

        // A load result decides which slot is visible: a successful load shows the OX banner and
        // hides the AdView, and a failure does the reverse.
        oxBannerView.loadAd(OXRequest.onBuild(context(), "banner", "1000002"), new BannerAdListener() {
            @Override
            public void onAdFailed(int code, String message) {
                setBannerVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                setBannerVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Keeps the two banner slots mutually exclusive. If oxBannerView is null nothing changes, and
     * a null adView is just skipped.
     */
    private void setBannerVisibility(int visibility) {
        if (oxBannerView != null) {
            if (visibility == View.GONE) {
                oxBannerView.setVisibility(View.GONE);
                if (adView != null) {
                    adView.setVisibility(View.VISIBLE);
                }
            } else {
                oxBannerView.setVisibility(View.VISIBLE);
                if (adView != null) {
                    adView.setVisibility(View.GONE);
                }
            }
        }
    }

    private void loadBanner() {
        // Requests the main banner placement into adView. On failure, the default placement is
        // tried only when the OX banner is not visible, so a shown OX banner prevents a second
        // request.
        AdManager.getInstance().loadAd(GuideType.Banner_main.ordinal(), adView, new AdListener2() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                markBannerLoaded();
            }

            @Override
            public void onAdFailed() {
                super.onAdFailed();
                if (oxBannerView == null || oxBannerView.getVisibility() != View.VISIBLE) {
                    loadDefaultBanner();
                }

            }
        });
    }

    /**
     * Replaces the failed AdView with a fresh one before requesting the default placement.
     * bannerLoaded is set whether that request succeeds or fails.
     */
    private void loadDefaultBanner() {
        // 防止布局父容器内存在多个view
        releaseAdView();

        createAdView();
        AdManager.getInstance().loadAd(GuideType.Banner_main_default.ordinal(), adView, new AdListener2() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                markBannerLoaded();
            }

            @Override
            public void onAdFailed() {
                super.onAdFailed();
                markBannerLoaded();
            }
        });
    }

    /**
     * Errors while detaching the view are ignored, and the view is still destroyed. The field is
     * then nulled, so setBannerVisibility and onDestroy skip it.
     */
    private void releaseAdView() {
        if (adView != null) {
            try {
                adContainer.removeView(adView);
            } catch (Exception e) {
            }
            adView.destroy();
            adView = null;
        }
    }

    /**
     * Only ever moves bannerLoaded from false to true; nothing here sets it back.
     */
    private void markBannerLoaded() {
        if (!bannerLoaded) {
            bannerLoaded = true;
        }
    }


    // 接收首页主动展示的signal
    @Override
    public void onResume() {
        super.onResume();
        // 设置当前activity已显示的标志
        resumed = true;

        // Runs after resumed is set, because loadBannerAd returns at once while resumed is false.
        loadBannerAd();

        // Once the theme is the current one, any install guide dialog is closed with a reason and
        // the guide's show history is cleared.
        int activeThemeState = ThemeManager.getInstance().getActivationResult(context()).getState();
        if (activeThemeState == ActivationResult.STATE_CURRENT) {
            dismissInstallDialog("keyboard_activate");
            InstallGuideManager.getInstance().clearShowHistory(hostActivity);
        }

        boolean shouldShowInstallGuide = InstallGuideManager.getInstance().shouldShowInstallGuide(hostActivity);
        // The branches are tried in priority order: a queued push ad, then the redirect to the
        // splash screen, then a skip while activation is in progress, then the normal ad chain.
        if (FeatureFlags.pushAdEnabled && pendingPush){
            // 展示广告
            if (!PrefUtils.getBoolean(hostActivity, "noAd", false)) {
                // The push ad is shown with no placement, and whether it showed is stored in
                // adShown.
                adShown = AdManager.getInstance().showAd((AdPlacement) null, true);
            }
        } else if (shouldShowInstallGuide && activeThemeState == ActivationResult.STATE_NOT_INSTALLED) {
            // Used when the install guide is due and the keyboard is not installed: the splash
            // activity is started on top of a cleared stack and the host activity finishes.
            Intent intent = new Intent(hostActivity, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finishActivity();

        } else if (splashHelper != null && (launchState == SplashHelper.STATE_INSTALL_KEYBOARD
                || launchState == SplashHelper.STATE_APPLY_THEME)) {
            // 激活流程未结束时不处理广告
        } else {
            // Either adShown or noAd suppresses this one ad and resets the flag, so a later resume
            // can show ads again. Otherwise the first ready source wins: splash, then
            // interstitial, then the launch ad.
            if (adShown || PrefUtils.getBoolean(getActivity(), "noAd", false)) {
                adShown = false;
            } else if (AdManager.getInstance().isSplashReady()) {
                adShown = AdManager.getInstance().showSplash(null, true);
            } else if (AdManager.getInstance().isInterstitialReady()) {
                adShown = AdManager.getInstance().showInterstitial();
            } else if (AdManager.getInstance().isLaunchAdReady()) {
                Intent intent = getActivity().getIntent();
                // The launch ad path is skipped when the intent carries skip_splash. The return
                // that follows skips refreshPage and the pendingPush reset, whether or not
                // launchSplash started anything.
                boolean skipSplash = intent != null && intent.getBooleanExtra("skip_splash", false);
                if (!skipSplash) {
                    launchSplash();
                    return;
                }
            }
        }

        pendingPush = false;
        refreshPage();
    }

    private void launchSplash() {
        // Starts the splash activity only when LaunchUtils allows it, using request code 101, and
        // then finishes the host activity.
        if (LaunchUtils.canLaunch(getContext())) {
            Intent intent = new Intent(hostActivity, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityForResult(intent, 101);
            finishActivity();
        }
    }

    /**
     * Called at the end of onResume. It ends an activation flow that was in progress, restarts the
     * lock animation while the promotion is still locked, preloads the native apply ad, marks the
     * main page as shown and restarts the finger hint.
     */
    public void refreshPage(){
        if (splashHelper != null && (launchState == SplashHelper.STATE_INSTALL_KEYBOARD
                || launchState == SplashHelper.STATE_APPLY_THEME)) {
            splashHelper.reset();
            launchState = SplashHelper.STATE_IDLE;
        }


        if (!promotionUnlocked) {
            Animation anim = promotionLocker.getAnimation();
            if (anim != null) {
                anim.start();
            }
        }

        if (FeatureFlags.applyAdEnabled) {
            AdManager.getInstance().loadAd(hostActivity, GuideType.Native_Theme_Apply.ordinal(), new AdListener2(){
                @Override
                public void onAdFailed() {
                    // If the apply placement fails, the default apply placement is loaded with the
                    // application context and an empty listener.
                    AdManager.getInstance().loadAd(App.getAppContext(), GuideType.Native_Theme_Apply_Default.ordinal(),new AdListener2());
                }
            });
        }

        // 主界面生成统计首页展示数据
        if (!isDetached()) {
            // Skipped while the fragment is detached.
            PrefUtils.putBoolean(hostActivity, "KEY_MAIN_PAGED_SHOWED", true);
        }


        startFingerAnimation();
    }



    private void startFingerAnimation() {
        // The animator is created once and reused; the listener of the last call replaces the
        // earlier one, so one listener sets the ripple origin.
        if (fingerAnimator == null) {
            fingerAnimator = createTranslateAnimator(fingerView, scaleHeight(8), 1000);
        }
        fingerAnimator.removeAllListeners();
        fingerAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                // Sets the ripple origin to the finger's layout position relative to
                // installLayout. getLeft and getTop ignore the animated translation.
                installButton.setRippleOrigin(fingerView.getLeft() - installLayout.getLeft(), fingerView.getTop() - installLayout.getTop());
            }
        });
        fingerAnimator.start();
    }

    /**
     * Moves the target diagonally up and to the left by distance pixels, then jumps back and
     * repeats forever. For example, scaleHeight(8) on a 1920 px tall display gives 1920 × 8 / 1080
     * ≈ 14.2, so the move is 14 px.
     */
    private Animator createTranslateAnimator(final View target, float distance, long duration) {
        ValueAnimator valueAnimator = ObjectAnimator.ofPropertyValuesHolder(target,
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0, -distance),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0, -distance));
        valueAnimator.setDuration(duration);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        return valueAnimator;
    }

    /**
     * Treats height as a value on a 1080-unit-tall layout and scales it to the real display
     * height, truncating to an int.
     */
    public int scaleHeight(float height) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return (int) (dm.heightPixels * (height / 1080.0f));
    }

    // 首次启动活动判断intent是否是广告推送事件
    public void handleIntent(Intent intent) {
        // A SmartCross intent sets adShown from showAlert (default true), parses the data extra as
        // JSON with Gson, shows the list over rootView and queues a push ad. A local push only
        // queues the push ad.
        if (intent != null) {

            String openType = intent.getStringExtra("openType");
            boolean isLocalPush = intent.getBooleanExtra("IS_LOCAL_PUSH", false);

            if (!TextUtils.isEmpty(openType) && "SmartCross".equals(openType)) {
                adShown = intent.getBooleanExtra("showAlert", true);
                String data = intent.getStringExtra("data");
                PushMsgContentSmartCrossList smartCrossList;
                smartCrossList = GsonManager.getInstance().getGson().fromJson(data, PushMsgContentSmartCrossList.class);
                SmartCrossHelper.show(hostActivity, smartCrossList,rootView);

                queuePushAd();
            } else if (isLocalPush) {
                queuePushAd();
            }
        }
    }


    /**
     * Queues a push ad only when push ads are enabled and the install guide is not due. It clears
     * adShown so nothing else suppresses the ad, and onResume then shows it.
     */
    private void queuePushAd() {
        if (FeatureFlags.pushAdEnabled && !InstallGuideManager.getInstance().shouldShowInstallGuide(App.getAppContext())) {
            adShown = false;
            pendingPush = true;
        }
    }

    public void setAdShown(boolean adShown) {
        this.adShown = adShown;
    }

    @Override
    public void onDestroy() {
        // Closes any guide dialog with an empty reason, stops listening for cleaner events,
        // destroys the AdView, stops stats and clears both animations. statsHelper is expected to
        // have been created in initView.
        super.onDestroy();
        // 退出界面移除引导
        dismissInstallDialog("");

        CleanerManager.getInstance().unregister(cleanerListener);

        if (adView != null) {
            adView.destroy();
        }
        statsHelper.stop();

        if (promotionLocker != null) {
            promotionLocker.clearAnimation();
        }
        if (fingerAnimator != null) {
            fingerView.clearAnimation();
            fingerAnimator = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_active:
                onActiveClick();
                break;
            case R.id.more_theme:
                openMoreApp();
                break;
        }
    }

    /**
     * Adds a new full-width AdView at index 0 of adContainer, anchored to the bottom. adContainer
     * must already be bound.
     */
    public void createAdView() {
        // 创建banner广告
        adView = new AdView(hostActivity);
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM);

        adContainer.addView(adView, 0, layoutParams);
    }

    private void setupPageListener() {
        previewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reports banner impressions. If the position is unchanged, it reports the
                // previous, current and next pages. Moving forward reports only the next page, and
                // moving back only the previous one. For example, going from 2 to 3 of 5 pages
                // reports page 4.
                if ((currentPosition == position)) {
                    if (position-1 >= 0 ){
                        ThemeStoreStats.reportBannerShow(previewAdapter.getItem(position-1),position-1);
                    }
                    ThemeStoreStats.reportBannerShow(previewAdapter.getItem(position),position);
                    if (position+ 1<= (previewAdapter.getCount()-1)){
                        ThemeStoreStats.reportBannerShow(previewAdapter.getItem(position+1),position+1);
                    }
                }else if (currentPosition < position ){
                    if (position+ 1<= (previewAdapter.getCount()-1)){
                        ThemeStoreStats.reportBannerShow(previewAdapter.getItem(position+1),position+1);
                    }
                } else {
                    if (position-1 >= 0 ) {
                        ThemeStoreStats.reportBannerShow(previewAdapter.getItem(position - 1), position - 1);
                    }
                }

                currentPosition = position;

                Item item = previewAdapter.getItem(position);
                // The label follows the selected item's kind, and currentItem is updated
                // afterwards for the next click.
                if (isActivePreview(item)){
                    showActiveLabel();
                }else {
                    showDownloadLabel();
                }
                currentItem = item;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private boolean isActivePreview(Item item) {
        // Only items whose key is "VIEW_TYPE_ACTIVE_PREVIEW" count as active previews; a null item
        // also counts as active.
        return item !=null?"VIEW_TYPE_ACTIVE_PREVIEW".equals(item.key):true;
    }

    private void setupActiveButton() {
        activeButton.setOnClickListener(this);
        showActiveLabel();
    }

    /**
     * The background goes on installButton, while the text and text colour go on activeButton.
     */
    public void showActiveLabel(){
        activeButton.setText(R.string.activate_theme);
        installButton.setBackgroundResource(R.drawable.btn_apply_color_24dp);
        activeButton.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_color_apply, null));

    }

    public void showDownloadLabel(){
        activeButton.setText(R.string.download);
        installButton.setBackgroundResource(R.drawable.btn_download_corner_24dp);
        activeButton.setTextColor(ResourcesCompat.getColor(getResources(), R.color.btn_text_color, null));
    }

    /**
     * A null item is ignored. Otherwise the ad listener is released and the store page is opened
     * with the "bottom_button" source.
     */
    private void handleDownloadClick(Item item) {
        if (item!=null ){
            AdManager.getInstance().releaseListener(null);
            AppUtils.openStore(context(), item.pkgName,"bottom_button");
        }
    }

    private void loadGuideStub() {
        new GuideLoader().loadGuide(guideStub);
    }


    private void setupMoreTheme() {
        moreThemeText.setOnClickListener(this);
    }

    /**
     * 关闭安装引导窗口
     */
    private void dismissInstallDialog(String dialogDismissReason) {
        // Does nothing when no dialog is held. Otherwise it dismisses the dialog, drops the
        // reference so a repeated call logs nothing, and logs the reason and package name.
        if (dialogRef == null || dialogRef.get() == null) {
            return;
        }
        dialogRef.get().dismiss();
        dialogRef = null;
        // 统计关闭事件
        AnalyticsHelper.EventParams params = new AnalyticsHelper.EventParams();
        params.put("dismiss_reason", dialogDismissReason);
        if (App.getAppContext() != null) {
            params.put("pkgName", App.getAppContext().getPackageName());
        }
        EventLogger.logEvent(App.getAppContext(), EVENT_NAME_INSTALL_GUIDE, "dismiss", params);


    }

    private void onActiveClick() {
        // Any open guide dialog is closed first. A new dialog is shown only when the guide was
        // shown before and the keyboard is not installed. Otherwise the click activates the theme
        // or opens the store, depending on currentItem.
        dismissInstallDialog("activity_destroy");
        // 显示安装引导窗口
        ActivationResult result = ThemeManager.getInstance().getActivationResult(hostActivity);
        boolean shouldShowDialog;
        if (InstallGuideManager.getInstance().isShown() && result != null && result.getState() == ActivationResult.STATE_NOT_INSTALLED) {
            shouldShowDialog = true;
        } else {
            shouldShowDialog = false;
        }
        if (!shouldShowDialog) {
            // 满足不显示条件
            if (isActivePreview(currentItem)) {
                activateTheme();
                EventLogger.logClick(App.getAppContext(), "active_click", "item_button");
            } else {
                handleDownloadClick(currentItem);
                EventLogger.logClick(App.getAppContext(), "guess_click", "item_button");
            }
            return;
        }
        View.OnClickListener positiveClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the activation result again at click time, launches that package and then
                // closes the dialog.
                ActivationResult result = ThemeManager.getInstance().getActivationResult(hostActivity);
                if (result != null) {
                    ActivityUtils.launchApp(result.getPackageName(), hostActivity, "kikatheme");
                }

                dismissInstallDialog("get_it_now");
            }
        };
        View.OnClickListener negativeClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissInstallDialog("close");

            }
        };
        DialogInterface.OnShowListener onShowListener = new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                AnalyticsHelper.EventParams params = new AnalyticsHelper.EventParams();
                if (App.getAppContext() != null) {
                    params.put("pkgName", App.getAppContext().getPackageName());
                }
                EventLogger.logEvent(App.getAppContext(), EVENT_NAME_INSTALL_GUIDE, "show", params);
            }
        };
        // Any exception while showing the guide is ignored, and dialogRef then stays null.
        try {
            Dialog dialog = InstallGuideManager.getInstance().showInstallGuide(hostActivity,
                    onShowListener, null,
                    null, positiveClick, negativeClick, R.string.tap_to_install_kika);
            dialogRef = new WeakReference<>(dialog);
        } catch (Exception e) {
        }

    }


    /**
     * Opens the activation result's package. If it has no launch intent, the null intent throws,
     * and the catch block falls back to opening a fixed web address; each path logs its own click
     * label.
     */
    private void openMoreApp() {
        try {
            AdManager.getInstance().releaseListener(null);
            Intent intent = hostActivity.getPackageManager().
                    getLaunchIntentForPackage(ThemeManager.getInstance().getActivationResult(context()).getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("key_source", "theme");
            startActivity(intent);
            EventLogger.logClick(context(), "more_click", "item_more_open_app");
        } catch (Exception e) {
            e.printStackTrace();
            String url = "https://play.google.com/store/apps/developer?id=Example+Studio";
            AppUtils.openUrl(context(), url);
            EventLogger.logClick(context(), "more_click", "item_more_url");
        }

    }

    /**
     * Starts the activation flow and records its state, so onResume skips ads until refreshPage
     * resets it. In noAd mode the state goes back to idle at once.
     */
    public void activateTheme() {
        splashHelper = SplashHelperFactory.create(null);
        launchState = splashHelper.checkState(hostActivity);
        ActiveNotificationService.start(true);

        // 无广告时直接重置启动状态
        if (PrefUtils.getBoolean(hostActivity, "noAd", false) && splashHelper != null &&
                (launchState == SplashHelper.STATE_INSTALL_KEYBOARD || launchState == SplashHelper.STATE_APPLY_THEME)) {
            splashHelper.reset();
            launchState = SplashHelper.STATE_IDLE;
        }

    }

    /**
     * Plays the lock animation from an app-context drawable. A tap records the unlock, sets
     * adShown so the next resume shows no ad, swaps in the static icon and stops refreshPage from
     * restarting the view animation.
     */
    private void playPromotionLock(final ImageView ivLock) {
        ivLock.setVisibility(View.VISIBLE);
        AnimationDrawable animationDrawable = (AnimationDrawable) App.getAppContext().getResources()
                .getDrawable(R.drawable.anim_promotion_lock_unlock);
        if (animationDrawable != null) {
            ivLock.setImageDrawable(animationDrawable);
            animationDrawable.start();
            ivLock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PromotionManager.recordUnlock();
                    adShown = true;
                    ivLock.clearAnimation();
                    ivLock.setImageResource(R.drawable.promotion_icon);
                    promotionUnlocked = true;
                }
            });
        }
    }

    @Override
    public void onPause() {
        // Cancels both animations and clears resumed, so any banner load that is still queued
        // returns without loading.
        super.onPause();

        Animation anim = promotionLocker.getAnimation();
        if (anim != null) {
            anim.cancel();
        }


        if (fingerAnimator != null) {
            fingerAnimator.cancel();
        }

        // 设置无效
        resumed = false;
        removeTask(loadBannerTask);

    }

    /**
     * Filters the list in place through the iterator, dropping every item whose pkgName is in the
     * installed list. For example, [A, B, C] with B installed becomes [A, C].
     */
    private void removeInstalled(List<Item> items) {
        List<String> installPackages = ThemeRepository.INSTANCE.getInstalledThemePackages();
        for (Iterator<Item> iterator = items.iterator(); iterator.hasNext(); ) {
            Item item =  iterator.next();
            if (installPackages.contains(item.pkgName)){
                iterator.remove();
            }

        }

    }
}
