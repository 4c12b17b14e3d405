/*
 * Shows a draft screen with two tabs, backed by two fragments in a NoScrollViewPager with
 * scrolling turned off. initEvents styles the status bar, sets the top bar height, then builds the
 * pager with the first tab selected. Tapping tvSz or tvNotes switches the page without animation
 * and swaps the tab bar's background.
 */
package com.valmevik.module_main.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.util.SoundEffects;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.library_common.widget.NoScrollViewPager;
import com.valmevik.module_main.R;
import com.valmevik.module_main.ui.adapter.CustomPagerAdapter;
import com.valmevik.module_main.ui.fragment.NotesDraftFragment;
import com.valmevik.module_main.ui.fragment.SzDraftFragment;

import java.util.ArrayList;
import java.util.List;

import app.util2.ClickUtils;

import app.util.ScreenUtils;

public class DraftActivity extends AuthActivity {
    @BindView(4608)
    LinearLayout topLayout;
    @BindView(4169)
    LinearLayout llLayout;
    @BindView(4696)
    TextView tvSz;
    @BindView(4669)
    TextView tvNotes;
    @BindView(4161)
    LinearLayout llDraftHint;
    @BindView(4305)
    NoScrollViewPager mViewPager;
    public CustomPagerAdapter adapter;

    private void initFragments() {
        // List order fixes the page indices: 0 is SzDraftFragment and 1 is NotesDraftFragment, and
        // onClickView relies on those indices.
        List<Fragment> list = new ArrayList<>();
        list.add(SzDraftFragment.newInstance());
        list.add(NotesDraftFragment.newInstance());
        adapter = new CustomPagerAdapter(getSupportFragmentManager(), list);
        mViewPager.setAdapter(adapter);
        mViewPager.setNoScroll(true);
        tvSz.setSelected(true);
        mViewPager.setCurrentItem(0);
    }

    private void adjustTopLayoutHeight() {
        ViewGroup.LayoutParams layoutParams = topLayout.getLayoutParams();
        // The height is the status bar plus 44dp. For example, a 63 px status bar and a dp2px
        // result of 132 give 195 px. The params object is changed in place.
        layoutParams.height = ImmersionBar.getStatusBarHeight(this) + ScreenUtils.dp2px(activity, 44);
    }

    @OnClick({3988, 4696, 4669, 4003})
    public void onClickView(View view) {
        ClickUtils.throttleClick(view);
        SoundEffects.getInstance().playClick();
        if (view.getId() == R.id.ivBack) {
            finish();
        } else if (view.getId() == R.id.tvSz) {
            tvSz.setSelected(true);
            tvNotes.setSelected(false);
            // Passing false skips the page animation. The selected flags and the background are
            // kept in step with the page by hand in each branch.
            mViewPager.setCurrentItem(0, false);
            llLayout.setBackgroundResource(R.drawable.draft_sz_selected);
        } else if (view.getId() == R.id.tvNotes) {
            tvSz.setSelected(false);
            tvNotes.setSelected(true);
            mViewPager.setCurrentItem(1, false);
            llLayout.setBackgroundResource(R.drawable.draft_notes_selected);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_draft;
    }

    @Override
    public void initEvents() {
        ImmersionBar.with(this).statusBarView(R.id.top_view).statusBarDarkFont(true).init();
        adjustTopLayoutHeight();
        initFragments();
    }

}
