/*
 * Builds an edit panel with a horizontal category strip and a paged item list, both filled from
 * network requests. The category request starts from showHalf while the strip is empty;
 * setCategory then chooses the first category and asks for page 1 of its items, and setData
 * replaces or appends the list depending on pageIndex, which it then advances. Category taps,
 * refresh, the empty-view retry and the load-more listener all call getHuaZiList with the shared
 * mCategoryId and pageIndex. Item taps go to the OnContentClickListener, and a stored version
 * number decides whether the ivNew badge shows.
 */
package com.valmevik.module_main.widget.edit;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.SoundEffects;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.AbsCategoryBean;
import com.valmevik.module_main.bean.HuaZiListBean;
import com.valmevik.module_main.ui.activity.VipActivity;
import com.valmevik.module_main.ui.adapter.HuaZiEditAdapter;
import com.valmevik.module_main.ui.adapter.HzCategoryAdapter;
import com.valmevik.module_main.widget.recycle.manager.CenterLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import app.util2.ClickUtils;
import app.util2.NetworkUtils;
import app.util2.ResourceUtils;
import app.util2.AnalyticsUtils;
import app.util2.ToastUtils3;

import app.dialog2.AppHelper;

import net.sydalor.CallResult;


import app.network.JsonCallback;

import com.lzy.okgo.OkGo;

import com.lzy.okgo.cache.CacheMode;

import app.prefs.SpUtils;

/**
 * 花字选择布局
 */
public class HuaZiLayout extends AbsLayout implements View.OnClickListener {

    /**
     * Receives item selections and "more" taps; it may be null, so every use checks it first.
     */
    private OnContentClickListener listener;
    private ImageView ivMore, ivClose, ivNew;
    private FrameLayout flMore;
    private LinearLayout empty;
    private SingleChoiceLayout mChoiceLayout;
    private RecyclerView mCategory, mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private CenterLayoutManager centerLayoutManager;
    private HzCategoryAdapter categoryAdapter;
    private HuaZiEditAdapter editAdapter;
    /**
     * Id of the category whose items are listed. It is also part of the list request tag, so the
     * pending request for this category can be cancelled by id. It stays empty until setCategory
     * or refresh sets it.
     */
    private String mCategoryId = "";
    /**
     * One-based number of the next page to request. Category changes reset it to 1, and setData
     * raises it after each non-empty page.
     */
    private int pageIndex = 1;
    /**
     * Version stored under "huazi_version" when the view is built; setNewState compares newVersion
     * against it to show or hide the badge.
     */
    private int oldVersion;
    private int newVersion;
    /**
     * Index of the chosen category in categoryAdapter; animUpdate scrolls the strip back to it.
     */
    private int selectedCategoryPosition = 0;

    public HuaZiLayout(@NonNull Context context) {
        this(context, null);
    }

    public HuaZiLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HuaZiLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated before the findViewById calls below can find anything.
        View.inflate(context, R.layout.edit_hua_zi_layout, this);
        ivMore = findViewById(R.id.ivMore);
        ivClose = findViewById(R.id.ivClose);
        ivNew = findViewById(R.id.ivNew);
        flMore = findViewById(R.id.flMore);
        empty = findViewById(R.id.empty);
        mChoiceLayout = findViewById(R.id.mChoiceLayout);
        ivMore.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        flMore.setOnClickListener(this);
        empty.setOnClickListener(this);
        // initContent uses mChoiceLayout, so it has to run after the lookups above.
        initContent();
        //设置背景点击
        findViewById(R.id.ivBg).setOnClickListener(this);
        //初始化版本
        oldVersion = SpUtils.getInt("huazi_version", 0);
        // Starting equal to oldVersion keeps the badge hidden until setNewState passes a higher
        // version.
        newVersion = oldVersion;
    }

    /**
     * 获取花字列表
     *
     * @param categoryId
     */
    private void getHuaZiList(String categoryId) {
        // Both callbacks end in setData, which reads pageIndex when the response arrives to decide
        // between replacing and appending.
        Map<String, String> params = new HashMap<>();
        params.put("category_id", categoryId);
        params.put("page", pageIndex + "");
        // The tag joins a fixed prefix with categoryId, so cancelTag with an earlier mCategoryId
        // drops only that category's pending page.
        OkGo.get("https://api.example/source/signature")
                .headers("ApiVersion", "1")
                .tag("https://api.example/source/signature" + categoryId)
                .execute(new JsonCallback<HuaZiListBean>(params, HuaZiListBean.class) {
                    @Override
                    public void onError(CallResult<HuaZiListBean> response) {
                        super.onError(response);
                        // A failed call is handled like an empty result: on page 1 the empty view
                        // appears, on later pages the load-more is ended.
                        setData(null);
                    }

                    @Override
                    public void onSuccess(CallResult<HuaZiListBean> response) {
                        super.onSuccess(response);
                        setData(response.getData());
                    }
                });
    }

    /**
     * 获取花字分类列表
     */
    private void getHzCategoryList() {
        Map<String, String> params = new HashMap<>();
        // With this cache mode a failed request falls back to the cached response, which arrives
        // through onCacheSuccess, so both callbacks feed setCategory.
        OkGo.get("https://api.example/source/category/flowerword")
                .tag("https://api.example/source/category/flowerword")
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(new JsonCallback<AbsCategoryBean>(params, AbsCategoryBean.class) {
                    @Override
                    public void onCacheSuccess(CallResult<AbsCategoryBean> response) {
                        super.onCacheSuccess(response);
                        // response.getData() is the AbsCategoryBean, and its getData() is the
                        // category list.
                        setCategory(response.getData().getData());
                    }

                    @Override
                    public void onSuccess(CallResult<AbsCategoryBean> response) {
                        super.onSuccess(response);
                        setCategory(response.getData().getData());
                    }
                });
    }

    /**
     * 初始化内容
     */
    private void initContent() {
        //模版选择
        List<View> viewList = new ArrayList<>();
        // The choice row gets a single 37dp background item, which is selected at once below.
        View bgSortItem = LayoutInflater.from(getContext()).inflate(R.layout.bg_sort_item_layout, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dp2px(37), dp2px(37));
        ((ImageView) bgSortItem.findViewById(R.id.bgIcon)).setImageResource(R.drawable.hua_zi_bg_icon);
        bgSortItem.setLayoutParams(layoutParams);
        viewList.add(bgSortItem);
        // The 0 is the orientation argument, LinearLayout.HORIZONTAL.
        mChoiceLayout.addChildLayout(viewList, 0);
        mChoiceLayout.setGravity(Gravity.CENTER_VERTICAL);
        mChoiceLayout.setOnSelectedChangeStateListener(new SingleChoiceLayout.OnSelectedChangeStateListener() {
            @Override
            public void onSelected(View view, int position) {
                // The selectedItem(0) call below fires this listener as well; the showing() check
                // limits the throttle and click sound to when the panel reports itself showing.
                if (showing()) {
                    ClickUtils.throttleClick(view);
                    SoundEffects.getInstance().playClick();
                }
            }
        });
        // Records position 0 as selected, so later taps on the same item fire no callback.
        mChoiceLayout.selectedItem(0);

        mRefreshLayout = findViewById(R.id.mRefreshLayout);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        mCategory = findViewById(R.id.mCategory);
        centerLayoutManager = new CenterLayoutManager(getContext());
        centerLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mCategory.setLayoutManager(centerLayoutManager);
        categoryAdapter = new HzCategoryAdapter();
        categoryAdapter.setDiffCallback(new HzCategoryAdapter.DiffCallback());
        mCategory.setAdapter(categoryAdapter);
        categoryAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                // Looks for the chip chosen before. Tapping the chip already chosen returns
                // without reloading; otherwise the first chosen chip found is cleared and the loop
                // stops, relying on at most one chip being chosen at a time.
                AbsCategoryBean.CategoryBean categoryBean = categoryAdapter.getData().get(position);
                for (int i = 0, size = categoryAdapter.getData().size(); i < size; i++) {
                    AbsCategoryBean.CategoryBean temp = categoryAdapter.getData().get(i);
                    if (temp.isChoosed()) {
                        if (i == position) {
                            return;
                        } else {
                            categoryAdapter.getData().get(i).setChoosed(false);
                            categoryAdapter.notifyItemChanged(i, 104);
                            break;
                        }
                    }
                }
                categoryBean.setChoosed(true);
                categoryAdapter.notifyItemChanged(position, 104);
                selectedCategoryPosition = position;
                centerLayoutManager.smoothScrollToPosition(mCategory, new RecyclerView.State(), position);
                //刷新接口
                OkGo.getInstance().cancelTag("https://api.example/source/signature" + mCategoryId);
                mCategoryId = categoryBean.getId();
                // Resets the load-more state for the new category. Load-more stays disabled until
                // setData receives a non-empty first page and turns it back on.
                mRefreshLayout.finishLoadMore();
                mRefreshLayout.setNoMoreData(false);
                pageIndex = 1;
                mRefreshLayout.setEnableLoadMore(false);
                getHuaZiList(mCategoryId);
            }
        });
        mRecyclerView.setHasFixedSize(true);
        editAdapter = new HuaZiEditAdapter();
        mRecyclerView.setAdapter(editAdapter);
        editAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Without a network a toast is shown. A vip-only item tapped by a non-vip opens
            // VipActivity. Otherwise the listener gets the item, and the panel closes through the
            // bottom bar's add button when bottomBar is set, or through hide().
            HuaZiListBean.DataBean item = editAdapter.getData().get(position);
            if (NetworkUtils.isNetworkAvailable()) {
                if (item.showVip() && !AppHelper.isVip()) {
                    VipActivity.start(getContext());
                } else {
                    if (listener != null) {
                        listener.onSelected(editAdapter.getData().get(position));
                    }
                    if (bottomBar != null) {
                        bottomBar.findBarById(R.id.edit_add_huazi).performClick();
                    } else {
                        hide();
                    }
                }
            } else {
                ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(getContext(), R.string.common_no_net));
            }
        });
        // Requests the next page of the current category; setData has already raised pageIndex
        // past the last page loaded.
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getHuaZiList(mCategoryId);
            }
        });
    }

    /**
     * 设置分类
     *
     * @param data
     */
    private void setCategory(List<AbsCategoryBean.CategoryBean> data) {
        // The adapter list is cleared even when data is null or empty; in that case no category is
        // chosen and no item request is made.
        categoryAdapter.getData().clear();
        if (data != null && data.size() > 0) {
            data.get(0).setChoosed(true);
            mCategoryId = data.get(0).getId();
            categoryAdapter.setNewInstance(data);
            pageIndex = 1;
            getHuaZiList(mCategoryId);
        }
    }

    /**
     * 设置值
     *
     * @param data
     */
    private void setData(HuaZiListBean data) {
        // Only a non-empty page counts as data. An empty page after page 1 leaves the loaded
        // items as they are and only ends the load-more.
        if (data != null && data.getData() != null && data.getData().size() > 0) {
            // Example: with getLast_page() 3, page 1 leaves pageIndex at 2, so load-more
            // continues; after page 3 pageIndex is 4 > 3 and no more data is signalled.
            if (pageIndex == 1) {
                //刷新
                empty.setVisibility(INVISIBLE);
                mRefreshLayout.setVisibility(VISIBLE);
                mRefreshLayout.setEnableLoadMore(true);
                editAdapter.setNewInstance(data.getData());
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.scrollToPosition(0);
                    }
                }, 6);
            } else {
                //加载更多
                editAdapter.addData(data.getData());
            }
            pageIndex++;
            mRefreshLayout.finishLoadMore(200);
            if (pageIndex > data.getLast_page()) {
                mRefreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                mRefreshLayout.finishLoadMore();
            }
        } else {
            // pageIndex is still 1 here, so a tap on the empty view retries the first page.
            if (pageIndex==1){
                //显示空数据界面
                empty.setVisibility(VISIBLE);
                mRefreshLayout.setVisibility(INVISIBLE);
                mRecyclerView.scrollToPosition(0);
                editAdapter.setNewInstance(new ArrayList<>());
                mRefreshLayout.setEnableLoadMore(false);
            } else {
                mRefreshLayout.finishLoadMore();
            }
        }
    }

    public void setOnContentClickListener(OnContentClickListener onContentClickListener) {
        listener = onContentClickListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivMore) {
            SoundEffects.getInstance().playClick();
            // The selected state of ivMore tracks full display: showAll sets it, while showHalf,
            // allToHalf and hide clear it, and a tap switches between the two.
            if (!ivMore.isSelected()) {
                showAll();
            } else {
                allToHalf();
            }
        } else if (id == R.id.ivClose) {
            // Closes through the bottom bar's add button when there is one, as a chosen item does;
            // only the hide() path plays the click sound here.
            if (bottomBar != null) {
                bottomBar.findBarById(R.id.edit_add_huazi).performClick();
            } else {
                SoundEffects.getInstance().playClick();
                hide();
            }
        } else if (id == R.id.flMore) {
            ClickUtils.throttleClick(v);
            SoundEffects.getInstance().playClick();
            AnalyticsUtils.logEvent("edit_huazi_more_click");
            // Saves newVersion and hides the badge; oldVersion keeps the value read in the
            // constructor.
            SpUtils.put("huazi_version", newVersion);
            ivNew.setVisibility(INVISIBLE);
            if (listener != null) {
                listener.onMore(mCategoryId);
            }
        } else if (id == R.id.empty) {
            //重新加载
            ClickUtils.throttleClick(v);
            SoundEffects.getInstance().playClick();
            // Retries with the current pageIndex, which is 1 whenever the empty view is visible.
            getHuaZiList(mCategoryId);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the tag of the current mCategoryId is cancelled, together with the category
        // request.
        OkGo.getInstance().cancelTag("https://api.example/source/signature" + mCategoryId);
        OkGo.getInstance().cancelTag("https://api.example/source/category/flowerword");
    }

    /**
     * For a different id, all chips are unchosen and the matching one is chosen, scrolled to and
     * loaded from page 1. If no chip matches, the chip at the old position is chosen again, no
     * request is made and mCategoryId stays as it was. The same id just reloads page 1. For
     * example, with chips a, b, c, refresh("c") chooses index 2, while refresh("x") re-chooses the
     * previous index.
     */
    public void refresh(String newCategoryId) {
        if (!mCategoryId.equals(newCategoryId)) {
            List<AbsCategoryBean.CategoryBean> categoryList = categoryAdapter.getData();
            for (AbsCategoryBean.CategoryBean bean : categoryList) {
                bean.setChoosed(false);
            }
            boolean isFind = false;
            for (int i = 0; i < categoryList.size(); i++) {
                AbsCategoryBean.CategoryBean bean = categoryList.get(i);
                if (bean.getId().equals(newCategoryId)) {
                    bean.setChoosed(true);
                    isFind = true;
                    selectedCategoryPosition = i;
                    mCategory.scrollToPosition(i);
                    //刷新接口
                    OkGo.getInstance().cancelTag("https://api.example/source/signature" + mCategoryId);
                    pageIndex = 1;
                    mCategoryId = newCategoryId;
                    getHuaZiList(mCategoryId);
                    break;
                }
            }
            if (!isFind && selectedCategoryPosition < categoryList.size()) {
                // The previous position is chosen again only while it is still a valid index.
                categoryList.get(selectedCategoryPosition).setChoosed(true);
            }
            categoryAdapter.notifyDataSetChanged();
        } else {
            //刷新接口
            OkGo.getInstance().cancelTag("https://api.example/source/signature" + mCategoryId);
            pageIndex = 1;
            mCategoryId = newCategoryId;
            getHuaZiList(mCategoryId);
        }
    }

    @Override
    public void animUpdate(ValueAnimator valueAnimator) {
        super.animUpdate(valueAnimator);
        // Runs on every animation frame, keeping the chosen category scrolled into view while the
        // panel moves.
        centerLayoutManager.smoothScrollToPosition(mCategory, new RecyclerView.State(), selectedCategoryPosition);
    }

    @Override
    public void showHalf() {
        super.showHalf();
        ivMore.setSelected(false);
        // Categories are requested only while the strip is empty; any pending category request is
        // cancelled first, so repeated showHalf calls leave at most one request in flight.
        if (categoryAdapter.getData().size() <= 0) {
            OkGo.getInstance().cancelTag("https://api.example/source/category/flowerword");
            getHzCategoryList();
        }
    }

    @Override
    public void showAll() {
        super.showAll();
        ivMore.setSelected(true);
    }

    @Override
    public void hide() {
        super.hide();
        ivMore.setSelected(false);
    }

    @Override
    public void allToHalf() {
        super.allToHalf();
        ivMore.setSelected(false);
    }

    /**
     * Example: with 2 stored and version 3 the badge shows; with version 2 or lower it is hidden.
     */
    public void setNewState(int version) {
        newVersion = version;
        if (oldVersion < newVersion) {
            ivNew.setVisibility(VISIBLE);
        } else {
            ivNew.setVisibility(INVISIBLE);
        }
    }


    /**
     * onSelected receives the tapped item; onMore receives the category id current when flMore was
     * tapped.
     */
    public interface OnContentClickListener {
        void onSelected(HuaZiListBean.DataBean bean);

        void onMore(String categoryId);
    }
}
