/*
 * Manages paster items on two pages, paster packages and single pasters, held in a pager that
 * cannot be swiped. The two tab labels switch pages, and only one label is marked selected at a
 * time. The manage button selects all or clears the selection on the fragment currently shown. The
 * button's label, set from ManageEvent messages on EventBus, decides which of the two actions a
 * tap performs.
 */
package com.valmevik.module_main.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.util.SoundEffects;
import app.util2.ClickUtils;
import app.util2.ResourceUtils;

import butterknife.BindView;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.library_common.widget.NoScrollViewPager;
import com.valmevik.module_main.ui.adapter.CustomPagerAdapter;
import com.valmevik.module_main.ui.fragment.PasterManageFragment;
import com.valmevik.module_main.ui.fragment.PasterSingleManageFragment;

import java.util.ArrayList;
import java.util.List;

import app.event.ManageEvent;

import org.greenrobot.eventbus.ThreadMode;

public class PasterManageActivity extends AuthActivity {

    @BindView(4675)
    TextView tvPasterPackage;
    @BindView(4689)
    TextView tvSinglePaster;
    @BindView(4663)
    TextView tvManage;
    @BindView(4305)
    NoScrollViewPager mViewPager;

    /**
     * Index 0 holds PasterManageFragment and index 1 holds PasterSingleManageFragment.
     * onViewClicked casts by index, so this order must match setupPages.
     */
    public List<Fragment> fragments;
    public CustomPagerAdapter pagerAdapter;

    @Override
    public int getLayoutId() {
        return com.valmevik.module_main.R.layout.activity_paster_manage;
    }

    /**
     * Registers for EventBus before the pages are built, so ManageEvents posted by the new
     * fragments are received. onDestroy unregisters.
     */
    @Override
    public void initEvents() {
        ImmersionBar.with(this).statusBarView(com.valmevik.module_main.R.id.top_view).statusBarDarkFont(true).init();
        EventBus.getDefault().register(this);
        setupPages();
    }

    /**
     * The label names the action the next tap will take. STATE_CANCEL_ALL offers cancel-all, and
     * STATE_SELECT_ALL offers select-all. STATE_DISABLED shows select-all, but disables the button
     * and dims it to half alpha. Any other state leaves the button unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onManageEvent(ManageEvent event) {
        if (event.state == ManageEvent.STATE_CANCEL_ALL) {
            tvManage.setEnabled(true);
            tvManage.setAlpha(1.0f);
            tvManage.setText(ResourceUtils.getStringOrEmpty(this, com.valmevik.module_main.R.string.material_cancel_all));
        } else if (event.state == ManageEvent.STATE_SELECT_ALL) {
            tvManage.setEnabled(true);
            tvManage.setAlpha(1.0f);
            tvManage.setText(ResourceUtils.getStringOrEmpty(this, com.valmevik.module_main.R.string.material_select_all));
        } else if (event.state == ManageEvent.STATE_DISABLED) {
            tvManage.setEnabled(false);
            tvManage.setAlpha(0.5f);
            tvManage.setText(ResourceUtils.getStringOrEmpty(this, com.valmevik.module_main.R.string.material_select_all));
        }
    }

    /**
     * Clicks are throttled and play a sound. The manage button compares its current text with the
     * select-all string: when they match, page 0 calls selectAll and page 1 calls selectAllBuilt;
     * otherwise the current page calls clearSelection. A tap on the tab already shown is ignored.
     */
    @OnClick({3988, 4663, 4675, 4689})
    public void onViewClicked(View view) {
        ClickUtils.throttleClick(view);
        SoundEffects.getInstance().playClick();
        if (view.getId() == com.valmevik.module_main.R.id.ivBack) {
            finishWithSlideOut();
        } else if (view.getId() == com.valmevik.module_main.R.id.tvManage) {
            if (mViewPager.getCurrentItem() == 0) {
                PasterManageFragment fragment = (PasterManageFragment) fragments.get(0);
                if (ResourceUtils.getStringOrEmpty(this, com.valmevik.module_main.R.string.material_select_all).equals(tvManage.getText().toString())) {
                    fragment.selectAll();
                } else {
                    fragment.clearSelection();
                }
            } else if (mViewPager.getCurrentItem() == 1) {
                PasterSingleManageFragment fragment = (PasterSingleManageFragment) fragments.get(1);
                if (ResourceUtils.getStringOrEmpty(this, com.valmevik.module_main.R.string.material_select_all).equals(tvManage.getText().toString())) {
                    fragment.selectAllBuilt();
                } else {
                    fragment.clearSelection();
                }
            }
        } else if (view.getId() == com.valmevik.module_main.R.id.tvPasterPackage) {
            if (mViewPager.getCurrentItem() != 0) {
                tvPasterPackage.setSelected(true);
                tvSinglePaster.setSelected(false);
                mViewPager.setCurrentItem(0);
            }
        } else if (view.getId() == com.valmevik.module_main.R.id.tvSinglePaster) {
            if (mViewPager.getCurrentItem() != 1) {
                tvPasterPackage.setSelected(false);
                tvSinglePaster.setSelected(true);
                mViewPager.setCurrentItem(1);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * System back uses the same slide-out exit as the back icon.
     */
    @Override
    public void onBackPressed() {
        finishWithSlideOut();
    }

    /**
     * overridePendingTransition must follow finish. Here the screen underneath stays still while
     * this one slides out to the bottom.
     */
    private void finishWithSlideOut() {
        finish();
        overridePendingTransition(com.valmevik.module_main.R.anim.slide_nothing, com.valmevik.module_main.R.anim.slide_out_to_bottom);
    }

    /**
     * Scrolling is turned off, so only the tab labels change pages. The first label is marked
     * selected to match the pager's initial item 0.
     */
    private void setupPages() {
        fragments = new ArrayList<>();
        Fragment page1 = PasterManageFragment.newInstance();
        fragments.add(page1);
        Fragment page2 = PasterSingleManageFragment.newInstance();
        fragments.add(page2);
        pagerAdapter = new CustomPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setNoScroll(true);
        mViewPager.setAdapter(pagerAdapter);
        // 初始化选中第一个标签
        tvPasterPackage.setSelected(true);
    }
}
