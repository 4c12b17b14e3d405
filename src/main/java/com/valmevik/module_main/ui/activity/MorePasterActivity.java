/*
 * Shows sticker categories as a tab list above a pager that holds one PasterListFragment per
 * category. initEvents sizes the header views to the status bar and reads "flag" and "categoryId"
 * from the intent. It then wires the app bar fade and the tab click handler, subscribes to the
 * view model and asks it to load categories. When categories arrive, setupPagers builds the
 * fragments and selects the tab whose id matches categoryId, or else the first one. The tab
 * handler and setupPagers share selectedIndex, which must stay equal to the pager's current item.
 * A banner built from stored "app_activity" data opens a web screen on tap unless flag is 1.
 */
package com.valmevik.module_main.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.util.RequestFactory;
import app.util.SoundEffects;

import butterknife.BindView;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.library_common.widget.NoScrollViewPager;
import com.valmevik.module_main.R;
import com.valmevik.module_main.R2;
import com.valmevik.module_main.bean.ActivityBean;
import com.valmevik.module_main.bean.PasteCategoryBean;
import com.valmevik.module_main.bean.ShareInfoBean;
import com.valmevik.module_main.ui.adapter.CustomPagerAdapter;
import com.valmevik.module_main.ui.adapter.PasterSortAdapter;
import com.valmevik.module_main.ui.fragment.PasterListFragment;
import com.valmevik.module_main.viewmodel.PastePaperViewModel;

import app.util2.AnalyticsUtils;
import app.util2.ClickUtils;
import app.util2.ResourceUtils;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import app.event.EventMessage;

import app.prefs.SpUtils;

import org.greenrobot.eventbus.ThreadMode;

import app.util.ScreenUtils;

public class MorePasterActivity extends AuthActivity {

    /**
     * Filled by MorePasterActivity_ViewBinding from R.id values; its unbind sets each of these
     * back to null.
     */
    @BindView(R2.id.mCoordinatorLayout)
    CoordinatorLayout mCoordinatorLayout;
    @BindView(R2.id.appbar)
    AppBarLayout appBar;
    @BindView(R2.id.toolbar)
    Toolbar toolbar;
    @BindView(R2.id.iv_close)
    ImageView ivClose;
    @BindView(R2.id.iv_toolbar_close)
    ImageView ivToolbarClose;
    @BindView(R2.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R2.id.mViewPager)
    NoScrollViewPager mViewPager;
    @BindView(R2.id.iv_top_img)
    ImageView ivTopImg;

    /**
     * Taken from the intent's "flag" extra, defaulting to 0; the value 1 makes banner taps do
     * nothing.
     */
    public int flag = 0;
    public PastePaperViewModel pasteViewModel;
    /**
     * Empty when the intent has no extras, and null when extras exist without "categoryId" or
     * reading them throws; either way no category matches in setupPagers.
     */
    public String categoryId;
    public PasterSortAdapter sortAdapter;
    public PasteCategoryBean pasteCategory;
    public List<Fragment> fragments;
    public CustomPagerAdapter pagerAdapter;

    /**
     * Stays -1 until setupPagers picks a tab, then holds the list position that is both the
     * highlighted tab and the pager page.
     */
    public int selectedIndex = -1;//当前选中tab

    /**
     * Null when nothing is stored under "app_activity"; then no banner image loads and banner taps
     * are ignored.
     */
    public ActivityBean activityBean;

    /**
     * pasteViewModel is created here, so initEvents must call this before loadCategories. Every
     * emission of categories re-runs setupPagers.
     */
    private void observeViewModel() {
        pasteViewModel = new ViewModelProvider(this).get(PastePaperViewModel.class);
        pasteViewModel.categories.observe(this, data -> {
            this.pasteCategory = data;
            setupPagers();
        });
    }

    public final void closeActivity() {
        finish();
        // Plays the slide-out-to-bottom exit animation for the finishing screen.
        overridePendingTransition(R.anim.slide_nothing, R.anim.slide_out_to_bottom);
    }

    /**
     * Needs fragments and sortAdapter, both created in initEvents. Example: ids A, B, C with
     * categoryId "B" marks B selected, sets selectedIndex 1 and opens the second page.
     */
    public final void setupPagers() {
        // A null or empty list leaves the pager without an adapter and selectedIndex at -1.
        if (pasteCategory.getData()==null||pasteCategory.getData().size()<=0)return;
        for (PasteCategoryBean.DataBean dataBean : pasteCategory.getData()) {
            // Fragments are added in category order, so tab position N maps to page N.
            fragments.add(new PasterListFragment(dataBean.getId()));
        }
        for (int i = 0; i < pasteCategory.getData().size(); i++) {
            PasteCategoryBean.DataBean dataBean = pasteCategory.getData().get(i);
            if (dataBean.getId().equals(categoryId)) {
                dataBean.setSelected(true);
                selectedIndex = i;
                break;
            }
        }
        // No id matched (unknown, empty or null categoryId), so the first category becomes
        // selected.
        if (selectedIndex == -1) {
            selectedIndex = 0;
            pasteCategory.getData().get(selectedIndex).setSelected(true);
        }
        sortAdapter.setNewData(pasteCategory.getData());
        pagerAdapter = new CustomPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setNoScroll(true);
        // false jumps straight to the page without a scroll animation.
        mViewPager.setCurrentItem(selectedIndex, false);
    }

    @Override
    public void onBackPressed() {
        // Routes back presses through closeActivity so they get the same exit animation as the
        // close icons.
        closeActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration happens in initEvents; the check skips unregistering when that never ran.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }

    }

    @OnClick({R2.id.iv_close, R2.id.iv_toolbar_close, R2.id.iv_top_img})
    public void onViewClicked(View view) {
        ClickUtils.throttleClick(view);
        // Both close icons behave the same: a sound, then closeActivity.
        if (view.getId() == R.id.iv_close) {
            SoundEffects.getInstance().playSound(2);
            closeActivity();
        } else if (view.getId() == R.id.iv_toolbar_close) {
            SoundEffects.getInstance().playSound(2);
            closeActivity();
        } else if (view.getId() == R.id.iv_top_img) {
            if (activityBean != null) {
                // flag 1 turns the banner into a plain image with no action.
                if (flag == 1) return;
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                AnalyticsUtils.logEvent("more_sticker_banner_click");
                // Passes the banner's fields as extras; the share fields go in as a single
                // ShareInfoBean extra, so that class must be Parcelable or Serializable.
                Intent intent = new Intent(MorePasterActivity.this, OriginWebActivity.class);
                intent.putExtra("url", activityBean.getUrl());
                intent.putExtra("title", activityBean.getTitle());
                intent.putExtra("showShareBtn", activityBean.getShowShareBtn());
                intent.putExtra("activity_id", activityBean.getId());
                ShareInfoBean shareInfoBean = new ShareInfoBean(
                        activityBean.getShareType(),
                        activityBean.getShareUrl(),
                        activityBean.getShareTitle(),
                        activityBean.getShareContent(),
                        activityBean.getShareThumb(),
                        activityBean.getShareDialogImg()
                );
                intent.putExtra("shareInfo", shareInfoBean);
                startActivity(intent);

            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebEvent(EventMessage event) {
        // EventMessage carries only a code and data; this screen acts on none of the web codes.
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_more_paster;
    }

    @Override
    public void initEvents() {

        ImmersionBar.with(this).statusBarView(R.id.top_view).init();
        ViewGroup.LayoutParams layoutParams = ivTopImg.getLayoutParams();
        // Header height is status bar plus 160dp; with a 72px status bar and 3 pixels per dp that
        // is 72 + 480 = 552px.
        layoutParams.height = ImmersionBar.getStatusBarHeight(this) + ScreenUtils.dpToPx(this, 160);
        ivTopImg.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams layoutParams1 = toolbar.getLayoutParams();
        layoutParams1.height = ImmersionBar.getStatusBarHeight(this) + ScreenUtils.dpToPx(this, 44);
        toolbar.setLayoutParams(layoutParams1);

        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) ivClose.getLayoutParams();
        // Top margin equal to the status bar height keeps the close icon below the status bar.
        layoutParams2.setMargins(0, ImmersionBar.getStatusBarHeight(this), 0, 0);
        ivClose.setLayoutParams(layoutParams2);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        EventBus.getDefault().register(this);

        activityBean = (ActivityBean) SpUtils.getObject("app_activity");
        fragments = new ArrayList<>();
        // Any failure while reading extras is only printed, leaving flag at 0 and categoryId null.
        try {
            Intent intent = getIntent();
            if (intent != null && intent.getExtras() != null) {
                flag = intent.getIntExtra("flag", 0);
                categoryId = intent.getExtras().getString("categoryId");

            } else {
                categoryId = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Collapse distance at which the toolbar becomes fully opaque and the background switches.
        int maxOffset = ScreenUtils.dpToPx(this, 116);
        toolbar.setAlpha(0);
        // The tag records which background is applied (0 light, 1 dark), so the light color is set
        // once on the way back rather than on every offset.
        mCoordinatorLayout.setTag(0);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset > -maxOffset) {
                    // Alpha grows linearly with collapse: with maxOffset 348px, an offset of -174
                    // gives alpha 0.5.
                    toolbar.setAlpha((float) ((-verticalOffset) * 1.0 / maxOffset));
                    if ((int) mCoordinatorLayout.getTag() != 0) {
                        mCoordinatorLayout.setTag(0);
                        mCoordinatorLayout.setBackgroundColor(ResourceUtils.getColor(com.valmevik.module_main.R.color.color_FFCFC8));
                    }
                } else {
                    // At or past -maxOffset the dark background and opaque toolbar are applied on
                    // every callback.
                    mCoordinatorLayout.setTag(1);
                    mCoordinatorLayout.setBackgroundColor(ResourceUtils.getColor(com.valmevik.module_main.R.color.color_D79D6C));
                    toolbar.setAlpha(1);
                }

            }
        });
        sortAdapter = new PasterSortAdapter();
        sortAdapter.setDiffCallback(new PasterSortAdapter.DiffCallback());
        // Stops the tab list from sending nested scroll events to the CoordinatorLayout, so it
        // does not drive the app bar.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(sortAdapter);
        sortAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                // Tapping the current tab does nothing; otherwise the old and new rows are rebound
                // with payload 104 and the pager jumps to the matching page.
                if (selectedIndex != position) {
                    sortAdapter.getData().get(selectedIndex).setSelected(false);
                    sortAdapter.notifyItemChanged(selectedIndex, 104);
                    sortAdapter.getData().get(position).setSelected(true);
                    sortAdapter.notifyItemChanged(position, 104);
                    mViewPager.setCurrentItem(position, false);
                    selectedIndex = position;
                }
            }
        });
        // Must precede loadCategories, which needs pasteViewModel to be set.
        observeViewModel();
        pasteViewModel.loadCategories();

        // The banner image loads only when a banner URL is stored and non-empty.
        if (activityBean != null && !TextUtils.isEmpty(activityBean.getPasterBannerImgUrl()))
            Glide.with(this).load(RequestFactory.createRequestHandler(activityBean.getPasterBannerImgUrl())).into(ivTopImg);
    }


}
