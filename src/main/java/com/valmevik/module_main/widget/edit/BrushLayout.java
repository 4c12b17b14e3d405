/*
 * A brush picker panel with a horizontal category strip above a paged brush list. When the panel
 * opens half-way and the strip is empty, getCategory loads the categories, marks the first as
 * chosen and calls getBrush for its first page. mCategoryId, pageIndex and mCategoryPosition are
 * shared by every path that changes category: a tap, refresh or the first load cancels the old
 * category's tagged request, resets pageIndex to 1 and calls getBrush again. Tapping a brush
 * passes it to OnBrushItemListener, or opens the VIP screen for locked brushes, and then closes
 * the panel. A stored version number controls the "new" badge on the more button.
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
import androidx.recyclerview.widget.RecyclerView;

import app.util.SoundEffects;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.AbsCategoryBean;
import com.valmevik.module_main.bean.BrushBean;
import com.valmevik.module_main.ui.activity.VipActivity;
import com.valmevik.module_main.ui.adapter.BrushAdapter;
import com.valmevik.module_main.ui.adapter.BrushCategoryAdapter;
import com.valmevik.module_main.widget.recycle.manager.CenterLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.lzy.okgo.OkGo;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import app.prefs.SpUtils;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import app.util2.AnalyticsUtils;
import app.util2.ClickUtils;
import app.util2.NetworkUtils;
import app.util2.ResourceUtils;
import app.util2.ToastUtils3;

import app.dialog2.AppHelper;

import net.sydalor.CallResult;

import com.lzy.okgo.request.GetRequest;

import app.network.JsonCallback;

public class BrushLayout extends AbsLayout implements View.OnClickListener {

    private ImageView ivClose, ivMore, ivNew;
    private FrameLayout flMore;

    private RecyclerView mCategory, mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private BrushCategoryAdapter categoryAdapter;
    private BrushAdapter brushAdapter;
    private CenterLayoutManager centerLayoutManager;
    private String mCategoryId; // 当前类目id
    /**
     * 1-based page number of the next brush page to request; it advances only after a non-empty
     * page loads, and every category change resets it to 1.
     */
    private int pageIndex = 1;
    private LinearLayout empty;
    /**
     * Index of the chosen category in categoryAdapter, kept so animUpdate can scroll the strip
     * back to it.
     */
    private int mCategoryPosition;
    /**
     * Read once from "brush_version" in init and never changed afterwards, so setNewState always
     * compares against the value stored when this panel was built.
     */
    private int oldVersion; // 缓存
    /**
     * Latest version passed to setNewState; this is the value flMore saves.
     */
    private int newVersion; // 当前版本
    private OnBrushItemListener listener;
    private SingleChoiceLayout choiceLayout;//上方选择框

    public BrushLayout(@NonNull Context context) {
        this(context, null);
    }

    public BrushLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrushLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Requests page pageIndex of the given category. The tag includes the category id, so a
     * category switch can cancel just that request. With REQUEST_FAILED_READ_CACHE, a failed
     * network call falls back to a cached copy, which arrives through onCacheSuccess.
     */
    private void getBrush(String categoryId) {
        GetRequest getRequest = OkGo.get("https://api.diary.example/source/brush" + "?category=" + categoryId + "&page=" + pageIndex)
                .tag("https://api.diary.example/source/brush" + categoryId)
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .headers("ApiVersion", "1");
        getRequest.execute(new JsonCallback<BrushBean>(new HashMap<>(), BrushBean.class) {
            @Override
            public void onCacheSuccess(CallResult<BrushBean> response) {
                super.onCacheSuccess(response);
                // Cached data is used only for the first page; a later page from cache is dropped
                // and only the load-more indicator stops, so pageIndex does not advance.
                if (pageIndex == 1) {
                    onSuccess(response);
                } else {
                    mRefreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onError(CallResult<BrushBean> response) {
                super.onError(response);
                // A failed or empty first page clears the list, shows the empty view (tapping it
                // retries through onClick) and turns load-more off. A failed later page only stops
                // the indicator and keeps pageIndex, so the next load-more asks for the same page
                // again.
                if (pageIndex == 1) {
                    empty.setVisibility(View.VISIBLE);
                    mRefreshLayout.setVisibility(View.INVISIBLE);
                    mRecyclerView.scrollToPosition(0);
                    brushAdapter.setNewInstance(new ArrayList<>());
                    mRefreshLayout.setEnableLoadMore(false);
                } else {
                    mRefreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onSuccess(CallResult<BrushBean> response) {
                super.onSuccess(response);
                BrushBean brushBean = response.getData();
                // A missing or empty list is handled as an error, so an empty first page shows the
                // empty view.
                if (brushBean.getData() == null || brushBean.getData().size() <= 0) {
                    onError(response);
                    return;
                }
                if (pageIndex == 1) {
                    empty.setVisibility(View.INVISIBLE);
                    mRefreshLayout.setVisibility(View.VISIBLE);
                    mRefreshLayout.setEnableLoadMore(true);
                    brushAdapter.setList(brushBean.getData());
                    mRecyclerView.scrollToPosition(0);
                } else {
                    brushAdapter.addData(brushBean.getData());
                }
                // Example: with last_page 3, loading page 3 makes pageIndex 4, which is greater
                // than 3, so load-more reports no more data; after page 2 it is 3, so more can
                // still load.
                pageIndex++;
                mRefreshLayout.finishLoadMore(200);
                if (pageIndex > brushBean.getLast_page()) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    mRefreshLayout.finishLoadMore();
                }
            }
        });
    }

    /**
     * Loads the category list. On success, from the network or from cache after a network failure,
     * the first category becomes the chosen one and its first brush page is requested. An empty or
     * missing list leaves the strip empty, so the next showHalf tries again.
     */
    private void getCategory() {
        OkGo.get("https://api.diary.example/source/category/brush")
                .tag("https://api.diary.example/source/category/brush")
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(new JsonCallback<AbsCategoryBean>(new HashMap<>(), AbsCategoryBean.class) {
                    @Override
                    public void onCacheSuccess(CallResult<AbsCategoryBean> response) {
                        super.onCacheSuccess(response);
                        // Cached categories take the same selection path as fresh ones.
                        onSuccess(response);
                    }

                    @Override
                    public void onSuccess(CallResult<AbsCategoryBean> response) {
                        super.onSuccess(response);
                        AbsCategoryBean absCategoryBean = response.getData();
                        if (absCategoryBean != null && absCategoryBean.getData() != null && absCategoryBean.getData().size() > 0) {
                            AbsCategoryBean.CategoryBean categoryBean = absCategoryBean.getData().get(0);
                            categoryBean.setChoosed(true);
                            mCategoryId = categoryBean.getId();
                            categoryAdapter.setList(absCategoryBean.getData());
                            mCategoryPosition = 0;
                            pageIndex = 1;
                            getBrush(mCategoryId);
                        }


                    }
                });
    }

    /**
     * The layout is inflated first because initTop, initCategory and initBrush all look up its
     * children.
     */
    private void init(Context context) {
        inflate(context, R.layout.brush_layout, this);
        ivClose = findViewById(R.id.ivClose);
        ivMore = findViewById(R.id.ivMore);
        ivNew = findViewById(R.id.ivNew);
        flMore = findViewById(R.id.flMore);
        empty = findViewById(R.id.empty);
        ivClose.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        flMore.setOnClickListener(this);
        empty.setOnClickListener(this);
        findViewById(R.id.ivBg).setOnClickListener(this);

        initTop();
        initCategory();

        initBrush();

        // 读取已记录的版本
        newVersion = oldVersion = SpUtils.get("brush_version", 0);
    }

    /**
     * Load-more requests pageIndex of the current category; onSuccess has already moved it past
     * the last loaded page.
     */
    private void initBrush() {
        mRefreshLayout = findViewById(R.id.mRefreshLayout);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getBrush(mCategoryId);
            }
        });
        mRecyclerView.setHasFixedSize(true);
        brushAdapter = new BrushAdapter();
        mRecyclerView.setAdapter(brushAdapter);

        brushAdapter.setOnItemClickListener((adapter, view, position) -> {

            BrushBean.BrushItemBean itemBean = brushAdapter.getData().get(position);
            // With no network the tap only shows a toast, and nothing is passed to the listener.
            if (NetworkUtils.isNetworkAvailable()) {
                // 会员笔刷需开通会员才能使用
                if (itemBean.showVip() && !AppHelper.isVip()) {
                    VipActivity.start(getContext());
                    return;
                }
                if (listener != null) {
                    listener.onBrushItem(itemBean);
                }
                // After the brush is handed over the panel closes: through a click on the bottom
                // bar's brush item when a bar is set, otherwise by hide().
                if (bottomBar != null) {
                    bottomBar.findBarById(R.id.edit_add_huabi).performClick();
                } else {
                    hide();
                }
            } else {
                //无网络提示
                ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(getContext(), R.string.common_no_net));
            }
        });

    }

    /**
     * The strip scrolls horizontally through centerLayoutManager; the tap handler and animUpdate
     * use the same manager to scroll to the chosen category.
     */
    private void initCategory() {
        mCategory = findViewById(R.id.mCategory);
        centerLayoutManager = new CenterLayoutManager(getContext());
        centerLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mCategory.setLayoutManager(centerLayoutManager);
        mCategory.setHasFixedSize(true);
        categoryAdapter = new BrushCategoryAdapter();
        mCategory.setAdapter(categoryAdapter);
        /** 笔刷类目点击事件 */
        categoryAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                final AbsCategoryBean.CategoryBean categoryBean = categoryAdapter.getData().get(position);
                //同一个点击不处理
                final int size = categoryAdapter.getData().size();
                // Unchecks the first chosen item found. If that item is the one tapped, the tap is
                // ignored and the current list is not reloaded.
                for (int i = 0; i < size; i++) {
                    if (categoryAdapter.getData().get(i).isChoosed()) {
                        if (i == position) {
                            return;
                        }
                        categoryAdapter.getData().get(i).setChoosed(false);
                        // 104：选中状态的局部刷新
                        categoryAdapter.notifyItemChanged(i, 104);
                        break;
                    }
                }
                categoryBean.setChoosed(true);
                categoryAdapter.notifyItemChanged(position, 104);
                mCategoryPosition = position;
                centerLayoutManager.smoothScrollToPosition(mCategory, new RecyclerView.State(), position);
                // The old category's request is cancelled before mCategoryId changes, because its
                // tag is built from that id.
                OkGo.getInstance().cancelTag("https://api.diary.example/source/brush" + mCategoryId);
                mCategoryId = categoryBean.getId();
                // Load-more is stopped, its no-more-data state is reset and it is disabled; a
                // successful first page of the new category turns it back on.
                mRefreshLayout.finishLoadMore();
                mRefreshLayout.setNoMoreData(false);
                mRefreshLayout.setEnableLoadMore(false);
                pageIndex = 1;
                getBrush(mCategoryId);
            }
        });
    }

    /**
     * Puts one 37dp-square option with the line brush icon into choiceLayout and selects it
     * without firing the listener. The listener only plays click feedback, and only while the
     * panel is showing.
     */
    private void initTop() {

        choiceLayout = findViewById(R.id.sortChoiceLayout);
        List<View> lists = new ArrayList<>();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.brush_sort_item_layout,null);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(dp2px(37),dp2px(37));
        ImageView brushIcon = view.findViewById(R.id.brushIcon);
        brushIcon.setImageResource(R.drawable.brush_line);
        view.setLayoutParams(params1);
        lists.add(view);
        choiceLayout.addChildLayout(lists,0);
        choiceLayout.setGravity(Gravity.CENTER_VERTICAL);
        //初始化选择框
        choiceLayout.selectedItemNoListener(0);
        choiceLayout.setOnSelectedChangeStateListener((v, index) -> {
            if (!showing()) {
                return;
            }
            ClickUtils.throttleClick(v);
            SoundEffects.getInstance().playClick();
        });

    }

    /**
     * ivMore's selected state records whether the panel is fully open; onClick reads it to choose
     * between showAll and allToHalf.
     */
    @Override
    public void allToHalf() {
        super.allToHalf();
        ivMore.setSelected(false);
    }

    /**
     * Scrolls the category strip to the chosen category on every update of the panel animation.
     */
    @Override
    public void animUpdate(ValueAnimator animation) {
        super.animUpdate(animation);
        centerLayoutManager.smoothScrollToPosition(mCategory, new RecyclerView.State(), mCategoryPosition);
    }

    @Override
    public void hide() {
        super.hide();
        ivMore.setSelected(false);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.ivMore) {
            SoundEffects.getInstance().playClick();
            if (!ivMore.isSelected()) {
                showAll();
            } else {
                allToHalf();
            }
        } else if (vId == R.id.ivClose) {
            // When a bottom bar is set, closing goes through a click on its brush item instead of
            // calling hide() here.
            if (bottomBar != null) {
                bottomBar.findBarById(R.id.edit_add_huabi).performClick();
            } else {
                SoundEffects.getInstance().playClick();
                hide();
            }
        } else if (vId == R.id.flMore) {
            ClickUtils.throttleClick(v);
            SoundEffects.getInstance().playClick();
            AnalyticsUtils.logEvent("edit_brush_more_click");
            // Tapping more counts as seeing what is new: the badge is hidden and newVersion is
            // saved, so a panel built later from the stored value shows no badge for this version.
            ivNew.setVisibility(View.INVISIBLE);
            SpUtils.put("brush_version", newVersion); // 记录当前版本
            if (listener != null) {
                listener.onMore(mCategoryId);
            }
        } else if (vId == R.id.empty) {
            ClickUtils.throttleClick(v);
            SoundEffects.getInstance().playClick();
            // The retry uses the current pageIndex, which is 1 here, because the empty view is
            // shown only after a failed first page.
            getBrush(mCategoryId);
        }
    }

    /**
     * Cancels the category request and the current category's brush request when the panel leaves
     * the window.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        OkGo.getInstance().cancelTag("https://api.diary.example/source/category/brush");
        OkGo.getInstance().cancelTag("https://api.diary.example/source/brush" + mCategoryId);
    }

    /**
     * Switches to the category whose id equals brushId. Another category in the strip becomes the
     * only chosen one and its first page loads. An id not found re-marks the previous chosen
     * position and loads nothing. The current id just reloads its first page.
     */
    public void refresh(String brushId) {
        if (!mCategoryId.equals(brushId)) {
            List<AbsCategoryBean.CategoryBean> data = categoryAdapter.getData();
            for (AbsCategoryBean.CategoryBean bean : data) {
                bean.setChoosed(false);
            }
            int index = -1;
            int size = data.size();
            for (int i = 0; i < size; i++) {
                AbsCategoryBean.CategoryBean bean = data.get(i);
                if (bean.getId().equals(brushId)) {
                    bean.setChoosed(true);
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                /* 判断索引位置并设置选中状态 将对应的类目内容内容设置好 */
                mCategoryPosition = index;
                mCategory.scrollToPosition(index);

                //内容更新
                OkGo.getInstance().cancelTag("https://api.diary.example/source/brush" + mCategoryId); // 取消原来类目的加载
                pageIndex = 1;
                mCategoryId = brushId;
                getBrush(mCategoryId);
            } else if (mCategoryPosition < data.size()) {
                data.get(mCategoryPosition).setChoosed(true); // 设置原来选中类目
            }
            // A full refresh is used because the chosen flag may have changed on every item.
            categoryAdapter.notifyDataSetChanged();
        } else {
            OkGo.getInstance().cancelTag("https://api.diary.example/source/brush" + mCategoryId);
            pageIndex = 1;
            mCategoryId = brushId;
            getBrush(mCategoryId);
        }
    }

    /**
     * Example: with stored version 3, setNewState(5) shows the badge and setNewState(3) hides it;
     * either way the value is kept in newVersion for flMore to save.
     */
    public void setNewState(int version) {
        newVersion = version;
        if (oldVersion < version) {
            ivNew.setVisibility(View.VISIBLE);
        } else {
            ivNew.setVisibility(View.INVISIBLE);
        }
    }

    public void setOnBrushItemListener(OnBrushItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void showAll() {
        super.showAll();
        ivMore.setSelected(true);
    }

    /**
     * Categories are fetched only while the strip is empty, so a failed or empty load is retried
     * the next time the panel opens half-way. Any pending category request is cancelled first so
     * two cannot run at once.
     */
    @Override

    public void showHalf() {
        super.showHalf();
        if (categoryAdapter.getData().size() <= 0) {
            OkGo.getInstance().cancelTag("https://api.diary.example/source/category/brush");
            getCategory();
        }
        ivMore.setSelected(false);

    }

    /**
     * Receives a tapped brush, and the more-button tap together with the current category id.
     */
    public interface OnBrushItemListener {

        void onBrushItem(BrushBean.BrushItemBean item);

        void onMore(String categoryId);
    }
}
