/*
 * Shows flower-word categories as pages under a tab strip, opening on the category id passed in
 * the starting intent. initEvents sets dark status-bar text, pads the header, attaches the
 * flowerwordCategory observer and then reads the intent and requests the categories. The observer
 * finds the start index and builds the tabs plus one HzListFragment per category. Scrolling the
 * app bar fades the toolbar in and switches background and status-bar text color. The close
 * buttons end the screen with a slide-down exit.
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
import com.valmevik.module_main.ui.fragment.HzListFragment;
import com.valmevik.module_main.viewmodel.EditNewViewModel;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import app.util.SoundEffects;
import app.util2.ClickUtils;
import app.util2.ResourceUtils;

import app.dialog2.LoadingDialogManager;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * categoryId and selectedIndex carry state from the intent reader to the observer and then into
 * setupTabsAndPages, which also refills fragments and pagerAdapter.
 */
public class HuaZiActivity extends AuthActivity {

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

    //花字分类
    public String categoryId;
    //分类结果数据相关的Fragment列表
    public List<Fragment> fragments;
    //切换列表的pager

    public CustomPagerAdapter pagerAdapter;
    //选中位置
    public int selectedIndex = -1;

    /**
     * Null until observeCategoryData assigns it; readIntentAndLoad relies on that having run
     * first.
     */
    public EditNewViewModel viewModel;


    @Override
    public int getLayoutId() {
        // The binding class looks up its views in this layout and throws at startup if any is
        // missing.
        return R.layout.activity_hua_zi_list;
    }

    @Override
    public void initEvents() {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        //适配刘海屏
        setupImmersiveToolbar();
        // Ordered before readIntentAndLoad because it creates viewModel, which that method calls,
        // and registers the observer before loading begins.
        observeCategoryData();
        readIntentAndLoad();
    }

    /**
     * Puts up the loading dialog, saves the wanted category id for the observer, then requests the
     * flower-word categories.
     */
    private void readIntentAndLoad() {
        //显示加载框
        LoadingDialogManager.getInstance().show(activity);
        //获取上一个界面数据
        Intent intent = getIntent();
        // Extras without a "categoryId" key give null here; no id equals null, so the first tab is
        // shown.
        if (intent != null && intent.getExtras() != null) {
            categoryId = intent.getExtras().getString("categoryId");
        } else {
            categoryId = "";
        }
        // The reply is delivered through flowerwordCategory to observeCategoryData, which
        // dismisses the dialog shown above.
        viewModel.loadFlowerwordCategories();
    }

    /**
     * 处理topbar设置以及tablayout布局等
     *
     * @param categoryBeans 分类数据
     */
    private void setupTabsAndPages(List<AbsCategoryBean.CategoryBean> categoryBeans) {
        //设置ToolBar 切换效果和tabLayout
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null list yields zero tabs, though the fragment loop below needs a non-null
                // list; the observer passes only non-empty data.
                return categoryBeans == null ? 0 : categoryBeans.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returning null means no line under the tabs; the current tab is marked only by
                // setSelected on its title view.
                return null;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each tab inflates main_custom_pager_title and fills tv_title with the category
                // title; selection styling comes from setSelected.
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                commonPagerTitleView.setContentView(R.layout.main_custom_pager_title);
                TextView tvTitle = commonPagerTitleView.findViewById(R.id.tv_title);
                tvTitle.setText(categoryBeans.get(index).getTitle());
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onDeselected(int index, int totalCount) {
                        commonPagerTitleView.setSelected(false);
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        commonPagerTitleView.setSelected(true);
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }
                });
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a tab switches page with animation, and the pager listener below
                        // reports the switch back to the indicator.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return commonPagerTitleView;
            }
        });
        mIndicator.setNavigator(commonNavigator);
        // Turning off clipping on the navigator and its title container lets titles draw outside
        // their own bounds.
        commonNavigator.setClipChildren(false);
        commonNavigator.setClipToPadding(false);
        ViewGroup viewGroup = (ViewGroup) commonNavigator.getTitleContainer(); // must after setNavigator
        viewGroup.setClipChildren(false);
        viewGroup.setClipToPadding(false);

        // Pager callbacks are passed straight to the indicator so the tab strip tracks swipes as
        // well as taps.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                mIndicator.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                mIndicator.onPageSelected(position);
            }
        });

        //配置结果列表相关的viewpager
        fragments = new ArrayList<>();
        // Fragments are added in the same order as the titles so tab index and page index match.
        for (AbsCategoryBean.CategoryBean categoryBean : categoryBeans) {
            fragments.add(HzListFragment.newInstance(categoryBean.getId()));
        }
        pagerAdapter = new CustomPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(pagerAdapter);
        // After the adapter is set, the pager jumps to the chosen page without animation; the
        // observer has already replaced -1 with 0.
        mViewPager.setCurrentItem(selectedIndex, false);
    }

    /**
     * 适配配海屏，改变toolbar位置
     */
    private void setupImmersiveToolbar() {
        //沉浸式toolbar适配
        toolbar.getLayoutParams().height = toolbar.getLayoutParams().height + ImmersionBar.getStatusBarHeight(this);
        // The toolbar and header image each gain the status bar height and ivClose is pushed down
        // by it so they clear the status bar.
        ivTopImg.getLayoutParams().height = ivTopImg.getLayoutParams().height + ImmersionBar.getStatusBarHeight(this);
        ((ViewGroup.MarginLayoutParams) ivClose.getLayoutParams()).topMargin = ImmersionBar.getStatusBarHeight(this);
        // The collapse distance at which the toolbar covers the header; for instance a 224 px
        // image and an 80 px toolbar give 144.
        final int toolbarOffset = ivTopImg.getLayoutParams().height - toolbar.getLayoutParams().height;
        toolbar.setAlpha(0);
        // Tag 0 marks the expanded style (light background, dark status-bar text) and 1 the
        // collapsed style, so changes happen only on a switch.
        mCoordinatorLayout.setTag(0);
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The offset is 0 when expanded and negative while collapsing; with toolbarOffset
                // 144, -36 gives alpha 0.25.
                if (verticalOffset > -toolbarOffset) {
                    toolbar.setAlpha((float) (-verticalOffset * 1.0 / toolbarOffset));
                    // Restores the expanded style only when the tag shows the collapsed style was
                    // in place, not on each scroll step.
                    if ((int) mCoordinatorLayout.getTag() != 0) {
                        mCoordinatorLayout.setTag(0);
                        mCoordinatorLayout.setBackgroundColor(ResourceUtils.getColor(R.color.color_FFCFC8));
                        ImmersionBar.with(activity).statusBarDarkFont(true).init();
                    }
                } else {
                    // From the threshold on, the darker color, light status-bar text and an opaque
                    // toolbar are applied, again on every callback in this range.
                    mCoordinatorLayout.setTag(1);
                    mCoordinatorLayout.setBackgroundColor(ResourceUtils.getColor(R.color.color_D79D6C));
                    ImmersionBar.with(activity).statusBarDarkFont(false).init();
                    toolbar.setAlpha(1);
                }
            }
        });
    }

    private void observeCategoryData() {
        viewModel = new ViewModelProvider(this).get(EditNewViewModel.class);
        // Follows this activity's lifecycle, so updates arrive only while it is active.
        viewModel.flowerwordCategory.observe(this, new Observer<AbsCategoryBean>() {
            @Override
            public void onChanged(AbsCategoryBean absCategoryBean) {
                //隐藏加载框
                LoadingDialogManager.getInstance().dismissDialog();
                if (absCategoryBean != null && absCategoryBean.getData() != null && absCategoryBean.getData().size() > 0) {
                    //读出所需展示的tab和分类内的数据列表
                    //寻找所需艺术字对应的展示结果下标
                    for (int i = 0; i < absCategoryBean.getData().size(); i++) {
                        if (absCategoryBean.getData().get(i).getId().equals(categoryId)) {
                            selectedIndex = i;
                            break;
                        }
                    }
                    if (selectedIndex == -1) {
                        selectedIndex = 0;
                    }
                    //设置ToolBar 切换效果和tabLayout
                    setupTabsAndPages(absCategoryBean.getData());
                }
            }
        });
    }


    /**
     * The title is bound here as well as both close buttons, but onClickView ignores it.
     */
    @OnClick({R2.id.ivToolbarClose, R2.id.ivClose, R2.id.tvTitle})
    public void onClickView(View view) {
        // Title taps leave before the throttle and click sound, so nothing happens.
        if (view.getId() == R.id.tvTitle) {
            return;
        }
        ClickUtils.throttleClick(view);
        SoundEffects.getInstance().playClick();
        int id = view.getId();
        // Both close buttons use the same exit as the back key.
        if (id == R.id.ivClose || id == R.id.ivToolbarClose) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling super; the transition set right after finish slides this screen
        // out downward while the one below stays put.
        finish();
        overridePendingTransition(R.anim.slide_nothing, R.anim.slide_out_to_bottom);
    }
}
