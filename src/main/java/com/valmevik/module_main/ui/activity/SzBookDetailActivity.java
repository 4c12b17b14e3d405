/*
 * Shows a swipeable pager of book entries, with one SzBookDetailFragment for each entry.
 * initEvents styles the status bar and sizes the top bar. loadIntentData then reads the entry list
 * as JSON from ObjectCache, and the page index, user flag and hash from the Intent extras, before
 * it builds the pager. currentPage is shared between the pager callback and the click handler,
 * which forwards the more and edit buttons to the fragment on screen.
 */
package com.valmevik.module_main.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.cache.ObjectCache;
import app.util.SoundEffects;
import app.util2.ClickUtils;
import app.util2.ResourceUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.module_main.R;
import com.valmevik.module_main.R2;
import com.valmevik.module_main.bean.AbsSzBean;
import com.valmevik.module_main.bean.IntentJson;
import com.valmevik.module_main.bean.SzGeneralBean;
import com.valmevik.module_main.ui.adapter.CustomPager2Adapter;
import com.valmevik.module_main.ui.fragment.SzBookDetailFragment;

import java.util.ArrayList;
import java.util.List;

import app.prefs.SpUtils;

import app.util.ScreenUtils;

public class SzBookDetailActivity extends AuthActivity {

    @BindView(R2.id.topLayout)
    LinearLayout topLayout;
    @BindView(R2.id.mViewPager)
    ViewPager2 mViewPager;
    @BindView(R2.id.ivMore)
    ImageView ivMore;
    @BindView(R2.id.tvEdit)
    TextView tvEdit;

    /**
     * Index of the page on screen. It starts from the "pageIndex" extra, and the pager callback
     * then keeps it in step so that clicks reach the visible fragment.
     */
    public int currentPage = 0;
    public AbsSzBean data;
    /**
     * Taken from the "isUser" extra. It switches the label to edit and the icon to report instead
     * of use and share, and it is passed to each fragment.
     */
    public boolean userMode;
    /**
     * Value of the "hashCode" extra, handed unchanged to every fragment.
     */
    public int sourceHash;

    /**
     * Stays null until initPager runs, which happens only when the parsed list is non-empty;
     * OnClickView checks for this.
     */
    public List<Fragment> fragments;
    public CustomPager2Adapter pagerAdapter;


    private void loadIntentData() {
        // The guide dialog appears whenever the "sz_detail" preference is false or absent. It is
        // shown before any extras are checked, so it appears even if the page then stays empty.
        if (!SpUtils.get("sz_detail", Boolean.FALSE).booleanValue()) {
            new app.dialog.SzDetailGuideDialog().withContext(this).show();
        }

        Intent intent = getIntent();
        if (intent == null || intent.getExtras() == null) return;
        Bundle bundle = intent.getExtras();

        // The entry list comes from ObjectCache under "SZ_BOOK_DETAIL", not from the Intent.
        // Without a cached value the method stops and the pager is never built.
        IntentJson jsonBean = (IntentJson) ObjectCache.load("SZ_BOOK_DETAIL");
        if (jsonBean == null) {
            return;
        }
        data = new AbsSzBean();
        Gson gsonBean = new Gson();
        List<SzGeneralBean> list = gsonBean
                .fromJson(jsonBean.getJson(), new TypeToken<List<SzGeneralBean>>() {
                }.getType());
        // Gson returns null for null or empty JSON. Substituting an empty list keeps data non-null
        // while skipping the pager below.
        if (list == null) {
            list = new ArrayList<>();
        }
        data.setData(list);
        currentPage = bundle.getInt("pageIndex");
        userMode = bundle.getBoolean("isUser");
        sourceHash = bundle.getInt("hashCode");
        if (userMode) {
            tvEdit.setText(ResourceUtils.getStringOrEmpty(this, R.string.common_edit));
            ivMore.setImageResource(R.drawable.user_center_report);
        } else {
            tvEdit.setText(ResourceUtils.getStringOrEmpty(this, R.string.common_use));
            ivMore.setImageResource(R.drawable.main_web_share);
        }

        if (list.size() > 0) {
            initPager();
        }
    }

    private void adjustTopLayout() {
        //调整顶部高度
        int sh = ImmersionBar.getStatusBarHeight(this);
        // Height is the status bar height plus 48dp. For example, a 24px status bar plus 48dp at
        // density 2 (96px) gives 120px.
        topLayout.getLayoutParams().height = sh + ScreenUtils.dp2px(activity, 48);
    }

    private void initPlaceholder() {
    }

    private void initPager() {
        fragments = new ArrayList<>();

        for (SzGeneralBean bean : data.getData()) {
            SzBookDetailFragment fragment = SzBookDetailFragment.newInstance(bean, userMode, sourceHash);
            fragments.add(fragment);
        }
        pagerAdapter = new CustomPager2Adapter(this, fragments);

        // Keeps two pages on each side of the current one alive, so neighbouring pages are ready
        // while swiping.
        mViewPager.setOffscreenPageLimit(2);

        //关闭 ViewPager2 内部 RecyclerView 的边缘滑动效果
        View childAt = mViewPager.getChildAt(0);
        if (childAt instanceof RecyclerView) {
            ((RecyclerView) childAt).setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        }

        mViewPager.setAdapter(pagerAdapter);
        // An index past the end falls back to the first page. With three entries and pageIndex 5,
        // the pager opens at 0.
        if (currentPage >= data.getData().size()) {
            currentPage = 0;
        }
        // Passing false jumps straight to the page without a scroll animation.
        mViewPager.setCurrentItem(currentPage, false);
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }
        });
    }

    @OnClick({R2.id.ivBack, R2.id.ivMore, R2.id.llEdit})
    public void OnClickView(View view) {
        ClickUtils.throttleClick(view);
        SoundEffects.getInstance().playClick();
        if (view.getId() == R.id.ivBack) {
            finish();
            overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        }
        // Back also reaches this check, because finishing does not return. The more and edit
        // buttons do nothing unless the pager exists and the visible fragment holds a bean.
        if (fragments == null || ((SzBookDetailFragment) fragments.get(currentPage)).getBean() == null) {
            return;
        }
        if (view.getId() == R.id.ivMore) {
            ((SzBookDetailFragment) fragments.get(currentPage)).renderPreview();
        } else if (view.getId() == R.id.llEdit) {
            ((SzBookDetailFragment) fragments.get(currentPage)).requestContent();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same fade animations as the back button in OnClickView.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_other_book_sz_detail;
    }

    @Override
    public void initEvents() {
        ImmersionBar.with(this)
                .statusBarView(R.id.top_view)
                .statusBarDarkFont(true)
                .init();

        adjustTopLayout();
        initPlaceholder();
        // Runs after adjustTopLayout, so the header is sized even when loadIntentData returns
        // early.
        loadIntentData();
    }
}
