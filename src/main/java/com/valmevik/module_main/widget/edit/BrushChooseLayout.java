/*
 * Shows a drawer that lists doodle brush categories in a horizontal strip and the brushes of the
 * chosen category in a paged list. The category list is fetched lazily the first time the drawer
 * is half shown. The first category is then selected, and its brushes load through getBrush, which
 * later pages reuse through load-more. mCategoryId, pageIndex and mCategoryPosition are shared by
 * the click handlers, the network callbacks and the animation hook. Requests are tagged so that
 * switching category or detaching the view can cancel them.
 */
package com.valmevik.module_main.widget.edit;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.SoundEffects;
import app.util2.ClickUtils;
import app.util2.NetworkUtils;
import app.util2.ResourceUtils;
import app.util2.ToastUtils3;
import app.dialog2.AppHelper;
import app.network.JsonCallback;
import net.sydalor.CallResult;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.AbsCategoryBean;
import com.valmevik.module_main.bean.BrushBean;
import com.valmevik.module_main.ui.activity.VipActivity;
import com.valmevik.module_main.ui.adapter.BrushAdapter;
import com.valmevik.module_main.ui.adapter.BrushCategoryAdapter;
import com.valmevik.module_main.widget.recycle.manager.CenterLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;
import java.util.HashMap;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.lzy.okgo.OkGo;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import com.lzy.okgo.request.GetRequest;

/**
 * <p>涂鸦笔刷库</p>
 */
public class BrushChooseLayout extends AbsLayout implements View.OnClickListener {

    //记录分类ID
    private String mCategoryId;
    //recycle到指定位
    private CenterLayoutManager centerLayoutManager;

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private RecyclerView mCategory;
    private ImageView ivMore;
    private LinearLayout empty;

    /**
     * Index of the selected category; animUpdate keeps this item centred while the drawer
     * animates.
     */
    private int mCategoryPosition;

    private BrushAdapter brushAdapter;
    private BrushCategoryAdapter categoryAdapter;

    /**
     * Next page number to request. It is reset to 1 whenever a category is (re)selected, and it
     * only advances after a non-empty response.
     */
    private int pageIndex = 1;
    private OnBrushItemListener listener;

    public interface OnBrushItemListener {
        void onBrushItem(BrushBean.BrushItemBean item);

        /**
         * 界面收起
         */
        void onHide();
    }

    public void setOnBrushItemListener(OnBrushItemListener listener) {
        this.listener = listener;
    }

    public BrushChooseLayout(@NonNull Context context) {
        this(context, null);
    }

    public BrushChooseLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrushChooseLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The layout must be inflated before any findViewById call here. Otherwise every lookup
     * returns null and the listener setup below throws.
     */
    private void init(Context context) {
        inflate(context, R.layout.brush_choose_layout, this);
        ivMore = findViewById(R.id.ivMore);
        empty = findViewById(R.id.empty);

        ivMore.setOnClickListener(this);
        empty.setOnClickListener(this);
        findViewById(R.id.ivBg).setOnClickListener(this);
        initCategory();
        initBrush();
    }

    private void initBrush() {
        mRefreshLayout = findViewById(R.id.mRefreshLayout);
        mRecyclerView = findViewById(R.id.mRecyclerView);

        // Each load-more request asks for the current category at the already-advanced pageIndex.
        // Nothing here increments it.
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getBrush(mCategoryId);
            }
        });

        mRecyclerView.setHasFixedSize(true);
        brushAdapter = new BrushAdapter();
        mRecyclerView.setAdapter(brushAdapter);
        // A tap without network only shows a toast. For a VIP-only brush with a non-VIP user, the
        // purchase screen opens and the drawer stays open. Otherwise the listener receives the
        // brush and the drawer closes.
        brushAdapter.setOnItemClickListener((adapter, view, position) -> {
            BrushBean.BrushItemBean item = brushAdapter.getData().get(position);
            if (NetworkUtils.isNetworkAvailable()) {
                if (item.showVip() && !AppHelper.isVip()) {
                    VipActivity.start(getContext());
                } else {
                    if (listener != null) {
                        listener.onBrushItem(item);
                    }
                    BrushChooseLayout.this.hide();
                }
            } else {
                ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(getContext(), R.string.common_no_net));
            }
        });
    }

    private void initCategory() {
        mCategory = findViewById(R.id.mCategory);
        centerLayoutManager = new CenterLayoutManager(getContext());
        centerLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mCategory.setLayoutManager(centerLayoutManager);
        mCategory.setHasFixedSize(true);
        categoryAdapter = new BrushCategoryAdapter();
        mCategory.setAdapter(categoryAdapter);

        // Moves the single selection mark and reloads brushes for the tapped category. Tapping the
        // already selected category does nothing.
        categoryAdapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                AbsCategoryBean.CategoryBean item = categoryAdapter.getData().get(position);
                int count = categoryAdapter.getData().size();
                // Clears the first selected item found and stops there. The loop assumes at most
                // one category is marked chosen at a time.
                for (int index = 0; index < count; index++) {
                    AbsCategoryBean.CategoryBean brushItem = categoryAdapter.getData().get(index);
                    if (brushItem.isChoosed()) {
                        // Reselecting the current category returns early, so no reload and no
                        // scroll happen.
                        if (index == position) {
                            return;
                        } else {
                            brushItem.setChoosed(false);
                            categoryAdapter.notifyItemChanged(index, 104);
                            break;
                        }
                    }
                }
                item.setChoosed(true);
                categoryAdapter.notifyItemChanged(position, 104);
                mCategoryPosition = position;
                // A fresh RecyclerView.State is passed because the layout manager only needs the
                // target position here.
                centerLayoutManager.smoothScrollToPosition(mCategory, new RecyclerView.State(), position);
                // cancel the request still running for the previous category
                OkGo.getInstance().cancelTag("https://app.example/source/brush" + mCategoryId);

                // The cancel call above must run before this assignment, because its tag is built
                // from the previous category id.
                mCategoryId = item.getId();
                // Resets the load-more footer, including any "no more data" state from the old
                // category. Load-more stays disabled until the first page of the new category
                // arrives and re-enables it.
                mRefreshLayout.finishLoadMore();
                mRefreshLayout.setNoMoreData(false);
                mRefreshLayout.setEnableLoadMore(false);
                pageIndex = 1;
                getBrush(mCategoryId);
            }
        });
    }

    private void getCategory() {
        GetRequest<AbsCategoryBean> request = OkGo.get("https://app.example/source/category/brush");
        request.tag("https://app.example/source/category/brush");
        // The network is tried first, and a cached copy is used only when the request fails. The
        // cache callback is routed into onSuccess, so both sources follow the same path.
        request.cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE);
        request.execute(new JsonCallback<AbsCategoryBean>(new HashMap<String, String>(), AbsCategoryBean.class) {
            @Override
            public void onCacheSuccess(CallResult<AbsCategoryBean> response) {
                super.onCacheSuccess(response);
                onSuccess(response);
            }

            @Override
            public void onSuccess(CallResult<AbsCategoryBean> info) {
                super.onSuccess(info);
                AbsCategoryBean baseBean = info.getData();
                // An empty or missing category list leaves the strip empty. showHalf will then
                // fetch again on the next opening.
                if (baseBean != null && baseBean.getData() != null && baseBean.getData().size() > 0) {
                    //默认选中
                    AbsCategoryBean.CategoryBean def = baseBean.getData().get(0);
                    def.setChoosed(true);

                    // The first category is preselected and its brushes are loaded from page 1.
                    mCategoryId = def.getId();
                    categoryAdapter.setList(baseBean.getData());
                    mCategoryPosition = 0;
                    pageIndex = 1;
                    getBrush(mCategoryId);
                }
            }
        });
    }


    /**
     * Fetches one page of brushes for categoryId at pageIndex. The first page replaces the list,
     * and later pages append to it.
     */
    private void getBrush(String categoryId) {
        GetRequest<BrushBean> request = OkGo.get("https://app.example/source/brush?category=" + categoryId +
                "&page=" + pageIndex);
        // The tag contains the category id but not the page, so one cancelTag call stops whichever
        // page of that category is in flight.
        request.tag("https://app.example/source/brush" + categoryId);
        request.cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE);
        request.headers("ApiVersion", "1");
        request.execute(new JsonCallback<BrushBean>(new HashMap<String, String>(), BrushBean.class) {
            @Override
            public void onCacheSuccess(CallResult<BrushBean> response) {
                super.onCacheSuccess(response);
                // Cached data is only shown for the first page. A cached later page just stops the
                // load-more spinner, and nothing is appended.
                if (pageIndex == 1) {
                    onSuccess(response);
                } else {
                    mRefreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onError(CallResult<BrushBean> response) {
                super.onError(response);
                // A first-page failure swaps the list for the empty view, which can be tapped to
                // retry. A later-page failure only ends the spinner and keeps the loaded items.
                if (pageIndex == 1) {
                    empty.setVisibility(VISIBLE);
                    mRefreshLayout.setVisibility(INVISIBLE);
                    mRecyclerView.scrollToPosition(0);
                    brushAdapter.setList(new ArrayList<>());
                    //分页已结束
                    mRefreshLayout.setEnableLoadMore(false);
                } else {
                    mRefreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onSuccess(CallResult<BrushBean> info) {
                super.onSuccess(info);
                BrushBean brushBean = info.getData();
                // An empty page is handled like an error. On page 1 this shows the empty view.
                if (brushBean.getData() != null && brushBean.getData().size() > 0) {
                    if (pageIndex == 1) {
                        empty.setVisibility(INVISIBLE);
                        mRefreshLayout.setVisibility(VISIBLE);
                        //分页未结束
                        mRefreshLayout.setEnableLoadMore(true);
                        brushAdapter.setList(brushBean.getData());
                        mRecyclerView.scrollToPosition(0);
                    } else {
                        brushAdapter.addData(brushBean.getData());
                    }
                    // The page counter advances before the check below, so it is compared as the
                    // next page to fetch. For example, with getLast_page() of 3, loading page 3
                    // moves pageIndex to 4. Because 4 > 3, the footer switches to "no more data".
                    pageIndex++;
                    mRefreshLayout.finishLoadMore(200);
                    if (pageIndex > brushBean.getLast_page()) {
                        //页码大于总页码，“没有更多数据”
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        //完成加载
                        mRefreshLayout.finishLoadMore();
                    }
                } else {
                    onError(info);
                }
            }
        });
    }

    /**
     * Runs on every frame of the show/hide animation and re-centres the selected category each
     * time.
     */
    @Override
    public void animUpdate(ValueAnimator animation) {
        super.animUpdate(animation);
        centerLayoutManager.smoothScrollToPosition(mCategory, new RecyclerView.State(), mCategoryPosition);
    }

    @Override
    public void showHalf() {
        super.showHalf();
        // Categories are requested only while the adapter is empty. Any earlier category request
        // is cancelled first, so two responses cannot both fill the list.
        if (categoryAdapter.getData().size() <= 0) {
            OkGo.getInstance().cancelTag("https://app.example/source/category/brush");
            getCategory();
        }
        // The selected state of ivMore marks the drawer as open, and onClick checks it before
        // hiding.
        ivMore.setSelected(true);
    }

    @Override
    public void hide() {
        super.hide();
        ivMore.setSelected(false);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        OkGo.getInstance().cancelTag("https://app.example/source/category/brush");
        OkGo.getInstance().cancelTag("https://app.example/source/brush" + mCategoryId);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivMore) {
            SoundEffects.getInstance().playClick();
            // The close button only acts while the drawer is marked open. After hiding, the
            // listener is told through onHide.
            if (ivMore.isSelected()) {
                hide();
                if (listener != null) {
                    listener.onHide();
                }
            }

        } else if (id == R.id.empty) {
            ClickUtils.throttleClick(v);
            SoundEffects.getInstance().playClick();
            // Retries the current category. After a first-page failure pageIndex is still 1,
            // because it only advances on success, so page 1 is requested again.
            getBrush(mCategoryId);
        }
    }
}
