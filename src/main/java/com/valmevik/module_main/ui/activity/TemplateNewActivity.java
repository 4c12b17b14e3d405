/*
 * Shows template categories as a selectable list above a pager that holds one fragment per
 * category. initEvents reads an optional bookId from the intent, wires the list's click handler,
 * subscribes to the view model's sorts data and then requests it behind a loading dialog. When the
 * data arrives, setupTabs puts a "collect" entry first, moves the "official" entry to position 2,
 * builds the matching fragments and selects one. The list, fragments and pager all share one index
 * order, and currentIndex holds the selected position for both the list and the pager.
 */
package com.valmevik.module_main.ui.activity;

import android.os.BaseBundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog2.LoadingDialogManager;
import app.util.Logger;
import app.util.SoundEffects;
import app.util2.ClickUtils;
import app.util2.ResourceUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.TemplateSortBean;
import com.valmevik.module_main.ui.adapter.CustomPagerAdapter;
import com.valmevik.module_main.ui.adapter.TemplateSortAdapter;
import com.valmevik.module_main.ui.fragment.CollectionFragment;
import com.valmevik.module_main.ui.fragment.TemplateFragment;
import com.valmevik.module_main.ui.fragment.TemplateOtherFragment;
import com.valmevik.module_main.viewmodel.TemplateViewModel;
import com.valmevik.module_main.widget.NineViewPager;

import java.util.ArrayList;
import java.util.List;

public class TemplateNewActivity extends AuthActivity {

    @BindView(4281)
    RecyclerView mRecyclerView;
    @BindView(4305)
    NineViewPager mViewPager;
    /**
     * Assigned only in observeViewModel, so that call must come before loadData, which uses it.
     */
    public TemplateViewModel viewModel;
    /**
     * Filled by setupTabs in the same order as sortBean's data, so an adapter position is also a
     * pager page.
     */
    public List<Fragment> fragments = new ArrayList<>();
    public TemplateSortAdapter sortAdapter;
    public CustomPagerAdapter pagerAdapter;
    /**
     * setupTabs overwrites this once the category list arrives.
     */
    public int currentIndex = 1;
    public TemplateSortBean sortBean;
    /**
     * Stays null when the intent has no extras; it is passed to every official and other-category
     * fragment.
     */
    public String bookId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_template;
    }

    @Override
    public void initEvents() {
        ImmersionBar.with(this).statusBarView(R.id.top_view).init();

        try {
            // Read inside the try so that a failure here is only logged and setup continues.
            BaseBundle bundle = getIntent().getExtras();
            if (bundle != null) {
                bookId = bundle.getString("bookId");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        //初始化数据
        setupRecycler();
        // Subscribing first creates viewModel, which loadData needs.
        observeViewModel();
        loadData();
    }

    /**
     * 获取数据
     */
    private void loadData() {
        checkDiskSpace();
        // The dialog stays up until the sorts observer dismisses it, which it does for null data
        // too.
        LoadingDialogManager.getInstance().show(activity);
        viewModel.loadSortList();
    }

    /**
     * 初始化分类与页面
     */
    private void setupTabs() {
        // A bean built from a null response has no list, so one is created here and the collection
        // tab is still added.
        if (sortBean.getData() == null) {
            sortBean.setData(new ArrayList<>());
        }
        //添加收藏的分类
        TemplateSortBean.DataBean collect = new TemplateSortBean.DataBean("collect", ResourceUtils.getStringOrEmpty(this, R.string.sz_template_collect));
        // The collection entry is always at index 0, which later keeps get(0) valid when no
        // official entry exists.
        sortBean.getData().add(0, collect);

        // -1 means no official entry was found.
        int selectIndex = -1;
        // The insert index is capped at the list size, so "official" goes last when fewer than
        // two other entries remain after removal.
        try {
            //把官方分类移到第三位
            for (int i = 0; i < sortBean.getData().size(); i++) {
                TemplateSortBean.DataBean bean = sortBean.getData().get(i);
                if ("official".equals(bean.getDesc())) {
                    sortBean.getData().remove(bean);
                    // The break is needed because the list was just changed under the loop.
                    // Example: [collect, A, B, official] becomes [collect, A, B] after removal,
                    // then [collect, A, official, B].
                    sortBean.getData().add(Math.min(2, sortBean.getData().size()), bean);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each entry gets exactly one fragment, in list order, so tab i shows page i.
        for (int i = 0; i < sortBean.getData().size(); i++) {
            TemplateSortBean.DataBean dataBean = sortBean.getData().get(i);
            Logger.error("[" + dataBean.getTitle() + "]");
            if ("collect".equals(dataBean.getDesc())) {
                //收藏
                fragments.add(CollectionFragment.newInstance());
            } else if ("official".equals(dataBean.getDesc())) {
                // The official tab is preselected and its position is remembered as the start
                // page.
                dataBean.setSelected(true);
                fragments.add(TemplateFragment.newInstanceWithBook(dataBean.getId(), bookId));
                selectIndex = i;
            } else {
                //其他
                fragments.add(TemplateOtherFragment.newInstance(dataBean.getId(), bookId));
            }
        }

        // Without an official entry, the first entry, the collection tab, is selected.
        if (selectIndex == -1) {
            //没有官方分类
            selectIndex = 0;
            currentIndex = 0;
            sortBean.getData().get(selectIndex).setSelected(true);
        } else {
            currentIndex = selectIndex;
        }

        //设置分类
        sortAdapter.setNewInstance(sortBean.getData());

        //设置ViewPager
        pagerAdapter = new CustomPagerAdapter(getSupportFragmentManager(), fragments);

        // Called before setAdapter. When it returns false, the start page is set after the adapter
        // instead.
        boolean hasSetData = mViewPager.setInitialItem(currentIndex);

        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setNoScroll(true);
        if (!hasSetData) {
            mViewPager.setCurrentItem(currentIndex, false);
        }
    }

    /**
     * 初始化
     */
    private void setupRecycler() {
        sortAdapter = new TemplateSortAdapter();
        mRecyclerView.setAdapter(sortAdapter);

        sortAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();

                // The collection tab switches only when ensureLoggedIn returns true; otherwise the
                // selection and the page stay as they are.
                if ("collect".equals(sortAdapter.getData().get(position).getDesc())) {
                    //点击收藏
                    boolean isVip = ensureLoggedIn();
                    if( !isVip)
                    {
                        return;
                    }
                    // Tapping the selected tab does nothing. Example: with currentIndex 2, tapping
                    // 0 deselects item 2, selects item 0 and jumps to page 0 without animation.
                    if (currentIndex != position) {
                        sortAdapter.getData().get(currentIndex).setSelected(false);
                        sortAdapter.getData().get(position).setSelected(true);
                        sortAdapter.notifyDataSetChanged();
                        mViewPager.setCurrentItem(position, false);
                        currentIndex = position;
                    }
                } else {
                    if (currentIndex != position) {
                        sortAdapter.getData().get(currentIndex).setSelected(false);
                        sortAdapter.getData().get(position).setSelected(true);
                        sortAdapter.notifyDataSetChanged();
                        mViewPager.setCurrentItem(position, false);
                        currentIndex = position;
                    }
                }

            }
        });

        mViewPager.setOffscreenPageLimit(0);
    }

    private void observeViewModel() {
        // Scoped to this activity, so the same view model instance is returned while the activity
        // lives.
        viewModel = new ViewModelProvider(this).get(TemplateViewModel.class);

        //监听分类数据的返回
        viewModel.sorts.observe(this, new Observer<TemplateSortBean>() {
            @Override
            public void onChanged(TemplateSortBean sortBean) {
                LoadingDialogManager.getInstance().dismissDialog();
                // Null data becomes an empty bean, which produces only the collection tab.
                if (sortBean == null) {
                    TemplateNewActivity.this.sortBean = new TemplateSortBean();
                } else {
                    TemplateNewActivity.this.sortBean = sortBean;
                }
                setupTabs();
            }
        });
    }


    /**
     * Only the back button is handled; it finishes the activity.
     */
    @OnClick({3988})
    public void onClickView(View view) {

        ClickUtils.throttleClick(view);
        SoundEffects.getInstance().playClick();

        if (view.getId() == R.id.ivBack) {
            //返回
            finish();
        }
    }
}
