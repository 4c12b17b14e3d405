/*
 * Full-screen list of background categories shown as swipeable pages under a tab strip, opened
 * with an optional categoryId extra that picks the starting tab. initEvents sizes the collapsing
 * header for the status bar, creates the view model and its category observer, then shows a
 * loading dialog and requests categories. When they arrive, the observer finds the requested
 * category's index and setupPager builds one BgListFragment per category plus matching tab titles,
 * keeping the ViewPager and indicator in step. Scrolling the app bar fades the toolbar in and
 * switches the background and status-bar text colour once it is fully collapsed.
 */
package com.valmevik.module_main.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.module_main.R;
import com.valmevik.module_main.R2;
import com.valmevik.module_main.bean.AbsCategoryBean;
import com.valmevik.module_main.ui.adapter.CustomPagerAdapter;
import com.valmevik.module_main.ui.fragment.BgListFragment;
import com.valmevik.module_main.viewmodel.EditNewViewModel;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import app.util.SoundEffects;

import app.util2.ClickUtils;
import app.util2.ResourceUtils;

import app.dialog2.LoadingDialogManager;

/**
 * 背景列表
 */
public class BgListActivity extends AuthActivity {

    /**
     * The view fields are filled by BgListActivity_ViewBinding and are null again after unbind.
     */
    @BindView(R2.id.mCoordinatorLayout)
    CoordinatorLayout mCoordinatorLayout;
    @BindView(R2.id.appbar)
    AppBarLayout appbar;
    @BindView(R2.id.toolbar)
    Toolbar toolbar;
    @BindView(R2.id.ivTopImg)
    ImageView ivTopImg;
    @BindView(R2.id.ivClose)
    ImageView ivClose;
    @BindView(R2.id.mViewPager)
    ViewPager mViewPager;
    @BindView(R2.id.mIndicator)
    MagicIndicator mIndicator;

    /**
     * Built in setupPager, one fragment per category in list order, so a page index equals a
     * category index.
     */
    public List<Fragment> fragments;
    public CustomPagerAdapter pagerAdapter;
    public EditNewViewModel editViewModel;
    /**
     * The tab to open once categories load; -1 means no match yet and is replaced by 0 before the
     * pager is built.
     */
    public int selectedIndex = -1;
    /**
     * From the categoryId extra, or empty when the intent has no extras, and compared against each
     * category id.
     */
    public String categoryId;


    @Override
    public int getLayoutId() {
        return R.layout.activity_bg_list;
    }

    /**
     * observeCategories creates editViewModel, which initData2 uses, so it must run first.
     */
    @Override
    public void initEvents() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();

        //设置导航栏沉浸
        setupStatusBarLayout();

        // 观察分类数据
        observeCategories();

        // 初始化数据
        initData2();
    }

    // 设置导航栏沉浸
    private void setupStatusBarLayout() {

        // Header views grow by the status bar height so content starts below it, and the close
        // button is pushed down by the same amount.
        toolbar.getLayoutParams().height += ImmersionBar.getStatusBarHeight(this);
        ivTopImg.getLayoutParams().height += ImmersionBar.getStatusBarHeight(this);
        ((ViewGroup.MarginLayoutParams) ivClose.getLayoutParams()).topMargin = ImmersionBar.getStatusBarHeight(this);

        // 计算偏移范围
        int offsetRange = ivTopImg.getLayoutParams().height - toolbar.getLayoutParams().height;

        // 初始状态下，toolbar 透明，底部状态栏深色颜色
        toolbar.setAlpha(0f);
        // The offset range is header height minus toolbar height. The tag tracks the colour state
        // (0 light, 1 dark), so light colours are reapplied only when returning from 1.
        mCoordinatorLayout.setTag(0);

        // 添加监听器，监听偏移量变化
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {//verticalOffset是appbar的偏移量的改变
                // Example: with offsetRange 300, an offset of -150 gives alpha 0.5; at -300 or
                // below the else branch sets alpha to 1 and switches to the dark background with
                // light status-bar text.
                if (verticalOffset > -offsetRange) {
                    // 偏移量未达到范围时更新 toolbar 的透明度
                    // 除以负的范围值，得到介于 -1 和 0 之间的值。将这个值取绝对值，即得到介于 0 和 1 之间的透明度值
                    toolbar.setAlpha((float) (-verticalOffset * 1.0 / offsetRange));
                    // 透明度的变化也会伴随着顶部的状态栏颜色发生变化
                    if ((int) mCoordinatorLayout.getTag() != 0) {
                        mCoordinatorLayout.setTag(0);
                        mCoordinatorLayout.setBackgroundColor(ResourceUtils.getColor(R.color.color_FFCFC8));
                        ImmersionBar.with(activity).statusBarDarkFont(true).init();
                    }
                } else {
                    // 底部的状态栏就要显白色
                    mCoordinatorLayout.setTag(1);
                    // This branch reapplies the colours on every offset event while collapsed;
                    // only the other branch checks the tag first.
                    mCoordinatorLayout.setBackgroundColor(ResourceUtils.getColor(R.color.color_D79D6C));
                    ImmersionBar.with(activity).statusBarDarkFont(false).init();

                    toolbar.setAlpha(1f);
                }
            }
        });
    }

    // 监听分类
    private void observeCategories() {
        editViewModel = new ViewModelProvider(this).get(EditNewViewModel.class);
        editViewModel.backgroundCategory.observe(this, new Observer<AbsCategoryBean>() {
            @Override
            public void onChanged(AbsCategoryBean response) {
                LoadingDialogManager.getInstance().dismissDialog();
                // Null or empty data still dismisses the loading dialog but builds no pages.
                if (response != null && response.getData() != null && response.getData().size() > 0) {
                    //根据分类id查找到分类所在index
                    for (int i = 0; i < response.getData().size(); i++) {
                        // The first category whose id equals categoryId sets the index;
                        // selectedIndex is not reset before the search.
                        if (response.getData().get(i).getId().equals(categoryId)) {
                            selectedIndex = i;
                            break;
                        }
                    }
                    // No match, including an empty categoryId, falls back to the first tab.
                    if (selectedIndex == -1) {
                        selectedIndex = 0;
                    }
                    //加载
                    setupPager(response.getData());
                }
            }
        });
    }

    public final void initData2() {
        // The observer dismisses this dialog when the categories arrive.
        LoadingDialogManager.getInstance().show(activity);
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // A missing key gives null, which matches no id and so opens the first tab.
            categoryId = intent.getExtras().getString("categoryId");
        } else {
            categoryId = "";
        }
        //加载背景图分类
        editViewModel.loadBackgroundCategories();
    }

    /**
     * The tab strip, the fragments and the starting index all come from the same list, so their
     * positions line up.
     */
    public final void setupPager(List<AbsCategoryBean.CategoryBean> categories) {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return categories == null ? 0 : categories.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator line is drawn; the selected tab shows only through its title view's
                // selected state.
                return null;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CommonPagerTitleView titleView = new CommonPagerTitleView(context);
                titleView.setContentView(R.layout.main_custom_pager_title);
                TextView titleText = (TextView)
                        titleView.findViewById(R.id.tv_title);
                titleText.setText(categories.get(index).getTitle());
                // Only selection changes are handled, and the scroll-progress callbacks are left
                // empty.
                titleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onDeselected(int index, int totalCount) {
                        titleView.setSelected(false);
                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        titleView.setSelected(true);
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }
                });
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After a title tap switches the page, the page-change listener below
                        // updates the indicator.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }
        });
        mIndicator.setNavigator(commonNavigator);
        // Clipping is turned off on the navigator and its title container after setNavigator, so
        // titles can draw outside their bounds.
        commonNavigator.setClipChildren(false);
        commonNavigator.setClipToPadding(false);
        commonNavigator.getTitleContainer().setClipChildren(false);
        commonNavigator.getTitleContainer().setClipToPadding(false);

        // Every ViewPager event is forwarded to the indicator so the tabs follow swipes.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mIndicator.onPageScrolled(position, positionOffset,
                        positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                mIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                mIndicator.onPageScrollStateChanged(state);
            }
        });

        fragments = new ArrayList<>();
        for (AbsCategoryBean.CategoryBean bean : categories) {
            fragments.add(BgListFragment.newInstance(bean.getId()));
        }
        pagerAdapter = new CustomPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(pagerAdapter);
        // Jumps without animation to the tab chosen in the observer.
        mViewPager.setCurrentItem(selectedIndex, false);
    }

    /**
     * Close buttons come here too, and the screen finishes with a downward slide-out instead of
     * the default transition.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_nothing, R.anim.slide_out_to_bottom);
    }

    @OnClick({R2.id.tvTitle, R2.id.ivClose, R2.id.ivToolbarClose})
    public void onClickView(View v) {
        // The title is bound to this handler, but it returns before the throttle and click sound.
        if (v.getId() == R.id.tvTitle) {
            return;
        }
        ClickUtils.throttleClick(v);
        SoundEffects.getInstance().playClick();
        int id = v.getId();
        if (id == R.id.ivClose || id == R.id.ivToolbarClose) { //关闭
            onBackPressed();
        }
    }
}
