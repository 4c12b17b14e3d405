/*
 * Shows one notebook's pages in a pager of two or three fragments: a list, a grid and, for books
 * that can flip, a page-turn view. initBookData builds the pages from the "BookBean" and "isUser"
 * intent extras. The layout button moves currentIndex through the pages and keeps its icon and the
 * edit button in step. Search opens a dialog that gets the same book and activityHash as each
 * fragment. The activity registers with EventBus in initEvents and unregisters in onDestroy, and
 * SzEvent posts hide or show the top bar buttons in between.
 */
package com.valmevik.module_main.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.util.SoundEffects;

import butterknife.BindView;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.library_common.widget.NoScrollViewPager;
import com.valmevik.module_main.R;
import com.valmevik.module_main.R2;
import com.valmevik.module_main.bean.ShouZhangBookBean;
import com.valmevik.module_main.bean.SzTurnBookBean;
import com.valmevik.module_main.ui.adapter.CustomPagerAdapter;
import com.valmevik.module_main.ui.dialog.SzSearchDialog;
import com.valmevik.module_main.ui.fragment.SzGridNewFragment;
import com.valmevik.module_main.ui.fragment.SzListNewFragment;
import com.valmevik.module_main.ui.fragment.SzTurnNewFragment;

import java.util.ArrayList;
import java.util.List;

import app.event.SzEvent;

import org.greenrobot.eventbus.ThreadMode;

import app.util2.AnalyticsUtils;
import app.util2.ClickUtils;
import app.util2.NetworkUtils;
import app.util2.ResourceUtils;
import app.util2.ToastUtils3;

/**
 * 手账本列表
 */
public class SZBookListNewActivity extends AuthActivity {

    @BindView(R2.id.topLayout)
    LinearLayout topLayout;
    @BindView(R2.id.tvTitle)
    TextView tvTitle;
    @BindView(R2.id.ivSearch)
    ImageView ivSearch;
    @BindView(R2.id.ivVertical)
    ImageView ivVertical;
    @BindView(R2.id.ivEdit)
    ImageView ivEdit;
    @BindView(R2.id.mViewPager)
    NoScrollViewPager mViewPager;

    /**
     * Pages in pager order: index 0 is the list, 1 the grid, and 2 the page-turn view when the
     * book can flip. The list stays null when the intent has no extras.
     */
    public List<Fragment> fragments;

    /**
     * Index of the page shown. Each click on the layout button moves it one step and wraps it from
     * maxIndex back to 0.
     */
    public int currentIndex = 0;
    /**
     * Highest pager index. initBookData sets it to 1 when the book cannot flip and to 2 otherwise,
     * so it matches fragments.size() - 1.
     */
    public int maxIndex = 2;
    public ShouZhangBookBean bookBean;
    /**
     * Taken from the intent's isUser extra. Only when it is true can the edit button be made
     * visible.
     */
    public boolean isUser = false;

    public SzSearchDialog searchDialog;
    /**
     * This activity's hashCode, set once and passed to every fragment and to the search dialog.
     */
    public int activityHash;


    /**
     * Handles the four top bar buttons. Each click is throttled and plays the click sound before
     * the branch for its view id runs.
     */
    @OnClick({R2.id.ivBack, R2.id.ivSearch, R2.id.ivVertical, R2.id.ivEdit})
    public void onViewClick(View view) {
        ClickUtils.throttleClick(view);
        SoundEffects.getInstance().playClick();
        if (view.getId() == R.id.ivBack) {
            finish();
        } else if (view.getId() == R.id.ivVertical) {
            // Offline, a layout switch is refused with a toast, and the page and icon stay as they
            // were.
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtils3.showToast(
                        ResourceUtils
                                .getStringOrEmpty(SZBookListNewActivity.this,
                                        R.string.common_no_net));
                return;
            }
            // Moves to the next page and wraps past maxIndex: a book that can flip goes 0→1→2→0,
            // any other goes 0→1→0.
            currentIndex++;
            if (currentIndex > maxIndex) {
                currentIndex = 0;
            }
            // The false argument switches pages without the scroll animation.
            mViewPager.setCurrentItem(currentIndex, false);
            updateVerticalIcon(currentIndex);
            // The page-turn view hides the edit button. Every other page shows it again, but only
            // when isUser is true.
            if (maxIndex == 2 && currentIndex == 2) {
                ivEdit.setVisibility(View.GONE);
            } else {
                if (isUser) {
                    ivEdit.setVisibility(View.VISIBLE);
                }
            }
        } else if (view.getId() == R.id.ivSearch) {
            AnalyticsUtils.logEvent("shouzhang_search_click");
            // Search does nothing when no book came in through the intent.
            if (bookBean == null) return;
            // The dialog is kept in searchDialog so dismissSearchDialog can close it later.
            searchDialog = SzSearchDialog.newInstance().setBookInfo(this.bookBean, this.isUser, activityHash);
            searchDialog.showFragment(getSupportFragmentManager());
        } else if (view.getId() == R.id.ivEdit) {
            // The template editor opens only after storage permission is granted, and this
            // activity then finishes.
            if (requestStoragePermission()) {
                Intent intent = new Intent(this, TemplateNewActivity.class);
                intent.putExtra("bookId", bookBean.getId());
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sz_list;
    }

    @Override
    public void initEvents() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
        // Pairs with the check-and-unregister in onDestroy. onSzEvent only receives posts while
        // the activity is registered.
        EventBus.getDefault().register(this);
        applyStatusBarPadding();
        initBookData();
    }

    /**
     * 切换布局按钮图标
     */
    private void updateVerticalIcon(int currentIndex) {
        // The icon matches the page now showing: list for 0, grid for 1, book for 2. Any other
        // value leaves the icon unchanged.
        switch (currentIndex) {
            case 0:
                ivVertical.setImageResource(R.drawable.main_icon_shouzhang_list);
                break;
            case 1:
                ivVertical.setImageResource(R.drawable.main_icon_shouzhang_grid);
                break;
            case 2:
                ivVertical.setImageResource(R.drawable.main_icon_shouzhang_book);
                break;
        }
    }


    private void initBookData() {
        Intent intent = getIntent();
        // Without extras nothing is set up: bookBean and fragments stay null and the pager gets no
        // adapter.
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        isUser = intent.getExtras().getBoolean("isUser", false);
        bookBean = (ShouZhangBookBean) intent.getExtras().getSerializable("BookBean");
        tvTitle.setText(bookBean.getName());

        fragments = new ArrayList<>();
        // Computed once so that every fragment and the search dialog receive the same value.
        activityHash = hashCode();
        fragments.add(SzListNewFragment.newInstance(bookBean.getId(), bookBean.getName(), isUser, activityHash)); // 列表
        fragments.add(SzGridNewFragment.newInstance(bookBean.getId(), bookBean.getName(), isUser, activityHash)); // 格子

        // An is_flip of 0 gives a two-page pager with maxIndex 1. Any other value adds the
        // page-turn fragment at index 2.
        if (bookBean.getIs_flip() == 0) {
            // 不可翻页
            maxIndex = 1;
        } else {
            maxIndex = 2;
            fragments.add(SzTurnNewFragment.newInstance(
                    new SzTurnBookBean(bookBean.getId(), bookBean.getName(), bookBean.getType(), bookBean.getCover()),
                    isUser, activityHash));
        }

        CustomPagerAdapter mAdapter;
        mAdapter = new CustomPagerAdapter(getSupportFragmentManager(), fragments);
        // Swiping between pages is off, so pages here change through setCurrentItem in
        // onViewClick.
        mViewPager.setNoScroll(true);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
    }

    // 动态计算 适配
    private void applyStatusBarPadding() {
        // The status bar height becomes top padding, so the top bar's content starts below the
        // status bar.
        int statusBarHeight = ImmersionBar.getStatusBarHeight(activity);
        topLayout.setPadding(0, statusBarHeight, 0, 0);
    }

    /**
     * Closes the search dialog kept by onViewClick. It does nothing if search was never opened.
     */
    public void dismissSearchDialog(){
        // isShownAndAdded guards against dismissing a dialog that is not shown.
        if (searchDialog != null && searchDialog.isShownAndAdded()) {
            searchDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when registered, matching the register call in initEvents.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread so it can change view visibility. Types 1 and 5 hide the layout and
     * search buttons and leave edit as it is. Type 2 shows them, plus edit when isUser is true.
     * Type 6 shows them but removes edit. Other types change nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSzEvent(SzEvent event) {
        switch (event.type) {
            case 1:
            case 5:
                ivVertical.setVisibility(View.INVISIBLE);
                ivSearch.setVisibility(View.INVISIBLE);
                break;
            case 2:
                if (isUser) {
                    ivEdit.setVisibility(View.VISIBLE);
                }

                ivVertical.setVisibility(View.VISIBLE);
                ivSearch.setVisibility(View.VISIBLE);
                break;
            case 6:
                ivEdit.setVisibility(View.GONE);

                ivVertical.setVisibility(View.VISIBLE);
                ivSearch.setVisibility(View.VISIBLE);
                break;
        }
    }

}
