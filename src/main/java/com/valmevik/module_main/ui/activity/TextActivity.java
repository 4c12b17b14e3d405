/*
 * Shows copy-text categories as a selectable list above a pager of TextListFragment pages, one per
 * category, under a collapsing header. initEvents sizes the header image, toolbar and close button
 * for the status bar and fades the toolbar in as the app bar collapses. It then wires category
 * clicks, subscribes to the view model's categories and requests them; setupPager builds the pages
 * once a non-null list arrives. selectedIndex is the position shared by the list selection and the
 * pager. Both close buttons and the back key leave through closePage, which adds a slide-out
 * animation.
 */
package com.valmevik.module_main.ui.activity;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ScreenUtils;
import app.util.SoundEffects;
import app.util2.ClickUtils;
import app.util2.ResourceUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.material.appbar.AppBarLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.library_common.widget.NoScrollViewPager;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.CopyTextCategoryBean;
import com.valmevik.module_main.ui.adapter.CustomPagerAdapter;
import com.valmevik.module_main.ui.adapter.EraSortAdapter;
import com.valmevik.module_main.ui.fragment.TextListFragment;
import com.valmevik.module_main.viewmodel.TextViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 文案分类列表界面
 */
public class TextActivity extends AuthActivity {

    @BindView(4108)
    ImageView ivToolbarClose;
    @BindView(4110)
    ImageView ivTopImg;
    @BindView(4281)
    RecyclerView mRecyclerView;
    @BindView(4305)
    NoScrollViewPager viewpager;
    @BindView(3745)
    AppBarLayout appBar;
    @BindView(4606)
    Toolbar toolbar;
    @BindView(4060)
    ImageView ivClose;
    @BindView(4244)
    CoordinatorLayout mCoordinatorLayout;

    public List<Fragment> fragments;

    //文案分类
    public CopyTextCategoryBean category;
    public EraSortAdapter categoryAdapter;
    public TextViewModel viewModel;
    public CustomPagerAdapter pagerAdapter;
    /**
     * Index into category's list and the pager pages at the same time; it starts at the first
     * category.
     */
    public int selectedIndex = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_text;
    }

    @Override
    public void initEvents() {
        //沉浸式状态栏
        ImmersionBar.with(this).statusBarView(R.id.top_view).init();

        ViewGroup.LayoutParams topImgLayoutParams = ivTopImg.getLayoutParams();
        topImgLayoutParams.height = ImmersionBar.getStatusBarHeight(this) + ScreenUtils.dp2px(this, 160);
        ivTopImg.setLayoutParams(topImgLayoutParams);

        ViewGroup.LayoutParams toolbarLayoutParams = toolbar.getLayoutParams();
        toolbarLayoutParams.height = ImmersionBar.getStatusBarHeight(this) + ScreenUtils.dp2px(this, 44);
        toolbar.setLayoutParams(toolbarLayoutParams);

        FrameLayout.LayoutParams ivCloseLayoutParams = (FrameLayout.LayoutParams) ivClose.getLayoutParams();
        // The top margin equals the status bar height, which keeps the close button below the
        // status bar.
        ivCloseLayoutParams.setMargins(0, ImmersionBar.getStatusBarHeight(this), 0, 0);
        ivClose.setLayoutParams(ivCloseLayoutParams);

        // Uses the same orientation as the activity beneath this one in the stack.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        fragments = new ArrayList<>();

        // Collapse distance, converted to pixels, at which the toolbar becomes fully opaque.
        final int toolBarPositionY = ScreenUtils.dp2px(this, 116);
        toolbar.setAlpha(0);
        // The tag records which background is applied (0 for color_FFCFC8, 1 for color_D79D6C), so
        // the light color is reapplied only after a switch.
        mCoordinatorLayout.setTag(0);
        appBar.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            if (verticalOffset > -toolBarPositionY) {
                // Alpha grows linearly with the collapse. Example: with a 348 px threshold, an
                // offset of -174 gives 0.5. At an offset of -348 or below, the else branch applies
                // alpha 1 and the dark background.
                float scale = (float) (-verticalOffset * 1.0 / toolBarPositionY);
                toolbar.setAlpha(scale);

                if ((int) mCoordinatorLayout.getTag() != 0) {
                    mCoordinatorLayout.setTag(0);
                    mCoordinatorLayout.setBackgroundColor(ResourceUtils.getColor(R.color.color_FFCFC8));
                }
            } else {
                mCoordinatorLayout.setTag(1);
                mCoordinatorLayout.setBackgroundColor(ResourceUtils.getColor(R.color.color_D79D6C));
                toolbar.setAlpha(1);
            }

        });

        //分类
        categoryAdapter = new EraSortAdapter();
        mRecyclerView.setAdapter(categoryAdapter);

        categoryAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();

                // Moves the selected flag from the old item to the tapped one and jumps the pager
                // there without animation; tapping the current item does nothing.
                if (selectedIndex != position) {
                    categoryAdapter.getData().get(selectedIndex).setSelected(false);
                    categoryAdapter.getData().get(position).setSelected(true);
                    categoryAdapter.notifyDataSetChanged();
                    viewpager.setCurrentItem(position, false);
                    selectedIndex = position;
                }
            }
        });

        // Must come before loadCategories, because viewModel is created here.
        observeViewModel();

        viewModel.loadCategories();
    }

    private void closePage() {
        finish();
        // The animation is applied right after finish so that the page slides out downward.
        overridePendingTransition(R.anim.slide_nothing, R.anim.slide_out_to_bottom);
    }

    @Override
    public void onBackPressed() {
        closePage();
    }

    private void setupPager() {
        // One page per category, in list order, built from that category's id.
        for (int i = 0; i < category.getList().size(); i++) {
            fragments.add(new TextListFragment(category.getList().get(i).getCategory_id()));
        }

        if (category.getList() != null && category.getList().size() > 0) {
            // Marks the category at selectedIndex as selected before handing the list to the
            // adapter.
            category.getList().get(selectedIndex).setSelected(true);
            //设置分类
            categoryAdapter.setNewInstance(category.getList());
        }

        //设置ViewPager
        pagerAdapter = new CustomPagerAdapter(getSupportFragmentManager(), fragments);
        viewpager.setAdapter(pagerAdapter);
        viewpager.setNoScroll(true);
    }

    private void observeViewModel() {
        viewModel = new ViewModelProvider(this).get(TextViewModel.class);

        //监听分类数据的返回
        viewModel.categories.observe(this, new Observer<CopyTextCategoryBean>() {
            @Override
            public void onChanged(CopyTextCategoryBean category) {
                // Data that is null or has no list is ignored, so no pages are built.
                if (category == null) {
                    return;
                }
                if (category.getList() == null) {
                    return;
                }
                TextActivity.this.category = category;
                setupPager();
            }
        });
    }

    /**
     * All three views route here, but only the two close buttons act; a click on the top image is
     * only throttled.
     */
    @OnClick({4060, 4108, 4110})
    public void onViewClicked(View view) {
        ClickUtils.throttleClick(view);

        if (view.getId() == R.id.iv_close) {
            //关闭页面
            SoundEffects.getInstance().playSound(2);
            closePage();
        } else if (view.getId() == R.id.iv_toolbar_close) {
            //关闭
            SoundEffects.getInstance().playSound(2);
            closePage();
        }
    }
}
