/*
 * Shows a collapsing header above a category list and a pager holding one BrushListFragment per
 * category. initEvents sets up the status bar, header and list, creates the view model and
 * observer, then reads the incoming categoryId and asks the view model to load categories. When
 * the categories arrive, showCategories builds the pages and picks a starting index. After that,
 * list taps and pager pages share that one currentIndex. While the app bar collapses, the toolbar
 * fades in. At full collapse the background and status bar font switch, and the coordinator's tag
 * records which of the two states was last applied.
 */
package com.valmevik.module_main.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.SoundEffects;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.material.appbar.AppBarLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.library_common.widget.NoScrollViewPager;
import com.valmevik.module_main.R;
import com.valmevik.module_main.R2;
import com.valmevik.module_main.bean.AbsCategoryBean;
import com.valmevik.module_main.ui.adapter.CustomPagerAdapter;
import com.valmevik.module_main.ui.adapter.HzSortAdapter;
import com.valmevik.module_main.ui.fragment.BrushListFragment;
import com.valmevik.module_main.viewmodel.EditNewViewModel;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import app.util2.ClickUtils;
import app.util2.ResourceUtils;

public class BrushListActivity extends AuthActivity

{
    @BindView(R2.id.toolbar)
    Toolbar toolbar;

    @BindView(R2.id.appbar)
    AppBarLayout appbar;

    @BindView(R2.id.mRecyclerView)
    RecyclerView mRecyclerView;

    @BindView(R2.id.mViewPager)
    NoScrollViewPager mViewPager;

    @BindView(R2.id.mCoordinatorLayout)
    CoordinatorLayout mCoordinatorLayout;

    @BindView(R2.id.ivTopImg)
    ImageView ivTopImg;

    @BindView(R2.id.ivClose)
    ImageView ivClose;

    private HzSortAdapter sortAdapter;

    private EditNewViewModel viewModel;

    /**
     * Read from the "categoryId" extra and compared with each category id in showCategories; it is
     * set to empty when the intent carries no extras.
     */
    private String categoryId;

    /**
     * Built in category order, so a list position and a pager page index always refer to the same
     * category.
     */
    private List<Fragment> fragments;

    private CustomPagerAdapter pagerAdapter;

    /**
     * Index of the selected category; -1 until categories arrive, then it is forced to at least 1
     * in showCategories when there are two or more categories, else 0.
     */
    private int currentIndex = -1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_brush_list;
    }

    @Override
    public void initEvents() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
        // Order matters: the adapter must exist before data can arrive, and observeViewModel
        // creates viewModel, which readCategoryId then uses to start loading.
        initToolbarAndList();
        observeViewModel();
        readCategoryId();
    }

    /**
     * 拿到导流过来的分动 id
     */
    private void readCategoryId() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // Bundle.getString gives null for a missing key; equals(null) is then false for every
            // category, so the default index is chosen.
            categoryId = intent.getExtras().getString("categoryId");
        } else {
            categoryId = "";
        }
        // Loading starts only after categoryId is set, so the observer always compares against the
        // final id.
        viewModel.loadBrushCategories();
    }

    private void initToolbarAndList() {
        //适配刘海屏
        toolbar.getLayoutParams().height += ImmersionBar.getStatusBarHeight(this);
        ivTopImg.getLayoutParams().height += ImmersionBar.getStatusBarHeight(this);
        ((ViewGroup.MarginLayoutParams) ivClose.getLayoutParams()).topMargin = ImmersionBar.getStatusBarHeight(this);

        // The scroll distance over which the toolbar fades in. For example, a 600 px top image
        // with a 200 px toolbar gives 400.
        int maxOffset = ivTopImg.getLayoutParams().height - toolbar.getLayoutParams().height;
        toolbar.setAlpha(0.0f);
        // Tag 0 means the expanded colours are applied and tag 1 means the collapsed ones; it is
        // read back as an int below.
        mCoordinatorLayout.setTag(0);
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when fully expanded and grows more negative as the bar
                // collapses. For example, an offset of -100 with maxOffset 400 gives an alpha of
                // 0.25.
                if (verticalOffset > -maxOffset) {
                    toolbar.setAlpha((float) (-verticalOffset * 1.0 / maxOffset));
                    // The expanded colours and dark status bar font are reapplied only when coming
                    // back from the collapsed state, not on every scroll frame.
                    if ((int) mCoordinatorLayout.getTag() != 0) {
                        mCoordinatorLayout.setTag(0);
                        mCoordinatorLayout.setBackgroundColor(ResourceUtils.getColor(R.color.color_FFCFC8));
                        ImmersionBar.with(activity)
                                .statusBarDarkFont(true)
                                .init();
                    }
                } else {
                    // Reached on every offset event at or beyond full collapse, and the collapsed
                    // state is applied each time.
                    mCoordinatorLayout.setTag(1);
                    mCoordinatorLayout.setBackgroundColor(ResourceUtils.getColor(R.color.color_D79D6C));
                    ImmersionBar.with(activity)
                            .statusBarDarkFont(false)
                            .init();
                    toolbar.setAlpha(1.0f);
                }
            }
        });

        sortAdapter = new HzSortAdapter();
        sortAdapter.setDiffCallback(new HzSortAdapter.DiffCallback());
        mRecyclerView.setAdapter(sortAdapter);
        sortAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull @NotNull BaseQuickAdapter<?, ?> adapter, @NonNull @NotNull View view, int position) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                // Tapping the item that is already selected changes nothing.
                if (currentIndex != position) {
                    // 104 为刷新选中状态的 payload
                    sortAdapter.getData().get(currentIndex).setChoosed(false);
                    sortAdapter.notifyItemChanged(currentIndex, 104);
                    sortAdapter.getData().get(position).setChoosed(true);
                    sortAdapter.notifyItemChanged(position, 104);
                    //换内容
                    mViewPager.setCurrentItem(position, false);
                    currentIndex = position;
                }
            }

        });

    }

    /**
     * 监听数据变化
     */
    private void observeViewModel() {
        // Scoped to this activity, so the loaded categories outlive configuration changes;
        // observing with this ties delivery to the activity lifecycle.
        viewModel = new ViewModelProvider(this).get(EditNewViewModel.class);
        viewModel.brushCategory.observe(this, new Observer<AbsCategoryBean>() {
            @Override
            public void onChanged(AbsCategoryBean categoryBean) {
                // A null value is ignored and leaves the current list and pages untouched.
                if (categoryBean != null) {
                    showCategories(categoryBean);
                }
            }
        });
    }


    private void showCategories(AbsCategoryBean categoryBean) {
        if ((categoryBean.getData() != null) && (categoryBean.getData().size() > 0)) {
            fragments = new ArrayList<>();
            for (int i = 0; i < categoryBean.getData().size(); i++) {
                AbsCategoryBean.CategoryBean category = categoryBean.getData().get(i);
                // If several ids match, the last match wins.
                if (category.getId().equals(categoryId)) {
                    currentIndex = i;
                }
                fragments.add(BrushListFragment.newInstance(category.getId()));
            }

            // 未匹配到或匹配到第一项时，默认选中第二项
            if (currentIndex <= 0) {
                // With only one category, the first item is selected instead.
                currentIndex = categoryBean.getData().size() > 1 ? 1 : 0;
            }
            // The flag is set on the bean before setList, so the adapter first draws this item as
            // selected.
            categoryBean.getData().get(currentIndex).setChoosed(true);
            // With fewer than 7 categories the list becomes a single horizontal row and its height
            // is halved. For example, 5 categories and a 200 px list give 100 px.
            if (categoryBean.getData().size() < 7) {
                mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
                ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();
                layoutParams.height /= 2;
                mRecyclerView.setLayoutParams(layoutParams);
            }
            sortAdapter.setList(categoryBean.getData());

            // Pages come from the activity's fragment manager, one per category, in the order of
            // fragments.
            pagerAdapter = new CustomPagerAdapter(getSupportFragmentManager(), fragments);
            mViewPager.setAdapter(pagerAdapter);
            mViewPager.setNoScroll(true);
            // The pager opens on the same index the list marks as chosen.
            mViewPager.setCurrentItem(currentIndex, false);
        }
    }

    /**
     * 处理点击事件
     */

    @OnClick({R2.id.ivToolbarClose,
            R2.id.ivClose,
            R2.id.tvTitle
    })
    public void onClickView(View view) {
        // Taps on the title return before the throttle and click sound, so they do nothing.
        if (view.getId() == R.id.tvTitle) {
            return;
        }
        ClickUtils.throttleClick(view);
        SoundEffects.getInstance().playClick();
        int i = view.getId();
        if (i == R.id.ivClose || i == R.id.ivToolbarClose) {
            onBackPressed();
        }
    }


    @Override
    public void onBackPressed() {
        // finish comes first; the transition keeps the screen below still while this one slides
        // out downward.
        finish();
        //设置Activity的切换动画
        overridePendingTransition(R.anim.slide_nothing, R.anim.slide_out_to_bottom);
    }
}
