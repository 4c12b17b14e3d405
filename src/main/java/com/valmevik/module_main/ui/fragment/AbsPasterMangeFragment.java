/*
 * Hosts two sticker management pages in a pager that is put into no-scroll mode, with two text
 * tabs that switch between them on click. The pages are built only in onFirstVisible, and the
 * click handler keeps each tab's selected state in step with the pager's current item.
 * refreshCurrentPage clears the selection on whichever page is showing, and resetCurrentPage
 * selects all on it, by casting the page list entry at the current index.
 */
package com.valmevik.module_main.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.util.SoundEffects;

import butterknife.BindView;
import butterknife.OnClick;

import com.valmevik.library_common.widget.NoScrollViewPager;
import com.valmevik.module_main.R;
import com.valmevik.module_main.R2;
import com.valmevik.module_main.ui.adapter.CustomPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import app.util2.ClickUtils;

/**
 * 粘贴画管理
 */
public class AbsPasterMangeFragment extends AuthFragment {

    @BindView(R2.id.tvPasterPackage)
    TextView tvPasterPackage;
    @BindView(R2.id.tvSinglePaster)
    TextView tvSinglePaster;
    @BindView(R2.id.mViewPager)
    NoScrollViewPager mViewPager;


    /**
     * Created in setupViewPager, so this and the page list stay null until the fragment has first
     * become visible.
     */
    public CustomPagerAdapter pagerAdapter;
    /**
     * Order matters: index 0 must be a PasterManageFragment and index 1 a
     * PasterSingleManageFragment, because both page methods cast by position.
     */
    public List<Fragment> fragments;


    private void setupViewPager() {
        fragments = new ArrayList<>();
        // The list's order sets each page's pager index, and the tab handlers and page methods use
        // those same indexes.
        fragments.add(PasterManageFragment.newInstance());
        fragments.add(PasterSingleManageFragment.newInstance());

        pagerAdapter = new CustomPagerAdapter(getChildFragmentManager(), fragments);
        mViewPager.setNoScroll(true);
        mViewPager.setAdapter(pagerAdapter);
        // Page 0 is the pager's starting item, so its tab is marked selected to match.
        tvPasterPackage.setSelected(true);
    }

    public static AbsPasterMangeFragment newInstance() {
        return new AbsPasterMangeFragment();
    }


    /**
     * 对当前页执行清除选择
     */
    public void refreshCurrentPage() {
        // Must only be called after onFirstVisible has built the page list; any index other than 0
        // or 1 does nothing.
        if (mViewPager.getCurrentItem() == 0) {
            ((PasterManageFragment) fragments.get(0)).clearSelection();
        } else if (mViewPager.getCurrentItem() == 1) {
            ((PasterSingleManageFragment) fragments.get(1)).clearSelection();
        }
    }

    /**
     * 对当前页执行全选
     */
    public void resetCurrentPage() {
        // Page 0 uses selectAll while page 1 uses selectAllBuilt; the two page types expose
        // different methods.
        if (mViewPager.getCurrentItem() == 0) {
            ((PasterManageFragment) fragments.get(0)).selectAll();
        } else if (mViewPager.getCurrentItem() == 1) {
            ((PasterSingleManageFragment) fragments.get(1)).selectAllBuilt();
        }
    }


    @OnClick({R2.id.tvPasterPackage, R2.id.tvSinglePaster})
    public void onViewClicked(View view) {
        ClickUtils.throttleClick(view);
        SoundEffects.getInstance().playClick();
        // Clicking the tab of the page already showing does nothing; otherwise both tabs' selected
        // flags are set before the page changes.
        if (view.getId() == R.id.tvPasterPackage) {
            //粘贴画包
            if (mViewPager.getCurrentItem() != 0) {
                tvPasterPackage.setSelected(true);
                tvSinglePaster.setSelected(false);
                mViewPager.setCurrentItem(0);
            }
        } else if (view.getId() == R.id.tvSinglePaster) {
            //单个粘贴画
            if (mViewPager.getCurrentItem() != 1) {
                tvPasterPackage.setSelected(false);
                tvSinglePaster.setSelected(true);
                mViewPager.setCurrentItem(1);
            }

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_abs_paster_manage;
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        // Building the pages here rather than at view creation keeps the child fragments from
        // being created until this fragment is first shown.
        setupViewPager();
    }
}
