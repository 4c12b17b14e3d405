/*
 * Builds the background picker panel for the editor: a horizontal category strip above a paged
 * grid of backgrounds loaded over the network. Opening the panel at half height loads the
 * categories once. The first category is then chosen automatically and its first page is fetched.
 * Category taps, refresh calls, retries and load-more gestures all go through getBackList, whose
 * callbacks land in setContentData. pageIndex and mCurrentCategoryId are shared by these paths,
 * and the id also names the request tag, so the old category's request is cancelled before the id
 * changes. Picks and button presses go to an OnBackContentClickListener, and the panel closes by
 * clicking its own item in the bound BottomBar when one is set.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.SoundEffects;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.AbsCategoryBean;
import com.valmevik.module_main.bean.BacBean;
import com.valmevik.module_main.ui.activity.VipActivity;
import com.valmevik.module_main.ui.adapter.BacAdapter;
import com.valmevik.module_main.ui.adapter.BacCategoryAdapter;
import com.valmevik.module_main.widget.recycle.manager.CenterLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import app.prefs.SpUtils;

import app.util2.AnalyticsUtils;
import app.util2.ClickUtils;
import app.util2.NetworkUtils;
import app.util2.ResourceUtils;
import app.util2.ToastUtils3;

import app.dialog2.AppHelper;

import net.sydalor.CallResult;

import com.lzy.okgo.request.base.Request;

import app.network.JsonCallback;

import com.lzy.okgo.OkGo;

/**
 * 添加背景
 */
public class BgImageLayout extends AbsLayout implements View.OnClickListener {


    private RecyclerView mRecyclerViewCategory;
    private RecyclerView mRecyclerViewBg;
    private SingleChoiceLayout choiceLayout;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Next page to request for the current category. It starts at 1, is reset to 1 whenever the
     * category changes, and setContentData advances it after each non-empty page.
     */
    private int pageIndex = 1;
    private BacCategoryAdapter categoryAdapter;
    private BacAdapter bgAdapter;
    private LinearLayout empty;
    /**
     * Id of the category whose backgrounds are shown, empty until setCategory runs. It is also the
     * suffix of the background request tag, so it must still hold the old id when that tag is
     * cancelled.
     */
    private String mCurrentCategoryId = "";
    private CenterLayoutManager centerLayoutManager;
    /**
     * Adapter position of the chosen category. Position 0 gets an extra custom entry at the front
     * of its list, and this position is re-centered on every panel animation frame.
     */
    private int selectedCategoryPosition = 0;
    //更多
    private FrameLayout flMore;
    private ImageView ivMore;
    private ImageView ivClose;
    private ImageView ivNew;


    /**
     * Version passed to setNewState; it is written to preferences when the more button is tapped.
     */
    private int newVersion;//新版本
    /**
     * Version read from preferences at init; the red dot shows while newVersion is larger than
     * this.
     */
    private int oldVersion;//旧版本

    private void init(Context context) {
        inflate(context, R.layout.edit_bg_image_layout, this);
        ivMore = findViewById(R.id.ivMore);
        ivClose = findViewById(R.id.ivClose);
        ivNew = findViewById(R.id.ivNew);
        flMore = findViewById(R.id.flMore);
        empty = findViewById(R.id.empty);
        choiceLayout = findViewById(R.id.sortChoiceLayout);

        ivMore.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        flMore.setOnClickListener(this);
        empty.setOnClickListener(this);
        findViewById(R.id.ivBg).setOnClickListener(this);


        // Both helpers look up their views by id, so they must run after the inflate above.
        initCategory(context);
        initBgContent(context);

        // Both versions start equal, so the red dot stays hidden until setNewState reports a
        // higher version.
        oldVersion = SpUtils.getInt("bg_version", 0);
        newVersion = oldVersion;
    }

    private void initBgContent(Context context) {
        mRefreshLayout = findViewById(R.id.mRefreshLayout);
        mRecyclerViewBg = findViewById(R.id.mRecyclerViewBg);
        mRecyclerViewBg.setHasFixedSize(true);
        bgAdapter = new BacAdapter();
        mRecyclerViewBg.setAdapter(bgAdapter);
        bgAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The position indexes the adapter's list, which for the first category includes
                // the custom entry added in setContentData.
                BacBean.BacItemBean bacItemBean = bgAdapter.getData().get(position);
                // Without a network the pick is refused with a toast. Otherwise, VIP-only
                // backgrounds send non-VIP users to the VIP screen instead of being applied.
                if (NetworkUtils.isNetworkAvailable()) {
                    if (bacItemBean.showVip() && !AppHelper.isVip()) {//只显示vip 用户非超级用户
                        VipActivity.start(getContext());
                    } else {
                        if (listener != null) {
                            listener.onBackClick(bacItemBean);
                        }
                        // Closing goes through the bar's own item click so the bar's selection and
                        // its listener stay in step with the panel; hide() is the fallback when no
                        // bar is bound.
                        if (bottomBar != null) {
                            bottomBar.findBarById(R.id.edit_add_bac).performClick();
                        } else {
                            hide();
                        }

                        AnalyticsUtils.logEventWithValue("edit_background_select", "background_id=" + bacItemBean.getId());
                    }
                } else {
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(getContext(), R.string.common_no_net));
                }
            }
        });
        // The color and photo cells are handled as child clicks. Choosing a color closes the panel
        // like a background pick, while choosing a photo leaves it open.
        bgAdapter.setOnItemChildClickListener((baseAdapter, view, position) -> {
            if (view.getId() == R.id.flColor) {
                if (listener != null) {
                    listener.onShowColor();
                }
                if (bottomBar != null) {
                    bottomBar.findBarById(R.id.edit_add_bac).performClick();
                } else {
                    hide();
                }
                AnalyticsUtils.logEvent("edit_color_bg_click");
            } else if (view.getId() == R.id.flPhoto) {
                if (listener != null) {
                    listener.onSelectPhoto();
                }
                AnalyticsUtils.logEvent("edit_custom_bg_click");
            }
        });
        // Load-more requests the page held in pageIndex for the current category.
        mRefreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getBackList(mCurrentCategoryId);
            }
        });
    }

    /**
     * 初始化分类
     */
    private void initCategory(Context context) {
        // The sort strip gets a single 37dp icon entry, which is selected at index 0 below.
        List<View> data = new ArrayList<>();
        View view = LayoutInflater.from(context).inflate(R.layout.bg_sort_item_layout, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp2px(37), dp2px(37));
        ImageView viewById = view.findViewById(R.id.bgIcon);
        viewById.setImageResource(R.drawable.edit_bg_icon);
        view.setLayoutParams(params);
        data.add(view);
        choiceLayout.addChildLayout(data, 0);
        choiceLayout.setGravity(Gravity.CENTER_VERTICAL);
        choiceLayout.setOnSelectedChangeStateListener(new SingleChoiceLayout.OnSelectedChangeStateListener() {
            @Override
            public void onSelected(View itemView, int position) {
                // The throttle animation and click sound play only while the panel is showing.
                if (showing()) {
                    //点击样式动
                    ClickUtils.throttleClick(itemView);
                    SoundEffects.getInstance().playClick();//点击效果
                }

            }
        });
        choiceLayout.selectedItem(0);

        mRecyclerViewCategory = findViewById(R.id.mRecyclerViewCategory);
        centerLayoutManager = new CenterLayoutManager(context);
        centerLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerViewCategory.setLayoutManager(centerLayoutManager);
        mRecyclerViewCategory.setHasFixedSize(true);
        categoryAdapter = new BacCategoryAdapter();
        //item 动画方式 为了刷新char状态
        categoryAdapter.setDiffCallback(new BacCategoryAdapter.DiffCallback());
        mRecyclerViewCategory.setAdapter(categoryAdapter);

        // A tap on the already chosen category returns early and reloads nothing. Otherwise the
        // previously chosen item is cleared, and both rows are redrawn with partial updates
        // carrying payload 104, so only their choose state is rebound.
        categoryAdapter.setOnItemClickListener((baseAdapter, view1, position) -> {
            ClickUtils.throttleClick(view1);
            SoundEffects.getInstance().playClick();
            AbsCategoryBean.CategoryBean categoryBean = categoryAdapter.getData().get(position);
            int size = categoryAdapter.getData().size();
            for (int i = 0; i < size; i++) {
                if (categoryAdapter.getData().get(i).isChoosed()) {
                    if (i != position) {
                        categoryAdapter.getData().get(i).setChoosed(false);
                        categoryAdapter.notifyItemChanged(i, 104);
                        break;
                    } else {
                        return;
                    }
                }
            }
            categoryBean.setChoosed(true);
            categoryAdapter.notifyItemChanged(position, 104);

            selectedCategoryPosition = position;

            centerLayoutManager.smoothScrollToPosition(mRecyclerViewCategory, new RecyclerView.State(), position);

            // The old category's request is cancelled before mCurrentCategoryId changes, because
            // the tag is built from that id; a late response could otherwise fill the grid with
            // the wrong category.
            OkGo.getInstance().cancelTag("https://api.example/source/background/" + mCurrentCategoryId);

            mCurrentCategoryId = categoryBean.getId();

            // Paging is reset here: any running load-more ends, the no-more-data flag is cleared,
            // and load-more stays off until setContentData re-enables it for a non-empty first
            // page.
            mRefreshLayout.finishLoadMore();
            mRefreshLayout.setNoMoreData(false);
            pageIndex = 1;
            mRefreshLayout.setEnableLoadMore(false);
            getBackList(mCurrentCategoryId);
            AnalyticsUtils.logEventWithValue("edit_background_classification_select", "background_classification_id" + categoryBean.getId());
        });

    }

    @Override
    public void showHalf() {
        super.showHalf();
        ivMore.setSelected(false);
        // Categories are fetched only while the adapter is empty, so reopening the panel reuses
        // them. A pending category request is cancelled first so that two never run at once.
        if (categoryAdapter.getData().size() <= 0) {
            OkGo.getInstance().cancelTag("https://api.example/source/category/background");
            getCategoryList();
        }
    }

    @Override
    public void showAll() {
        super.showAll();
        ivMore.setSelected(true);
    }


    @Override
    public void allToHalf() {
        super.allToHalf();
        ivMore.setSelected(false);

    }


    public BgImageLayout(@NonNull Context context) {
        this(context, null);
    }

    public BgImageLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BgImageLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivMore) {
            SoundEffects.getInstance().playClick();
            // ivMore's selected flag tracks whether the panel is fully expanded: showAll sets it,
            // and allToHalf, showHalf and hide clear it.
            if (!ivMore.isSelected()) {
                showAll();
            } else {
                allToHalf();
            }
        } else if (v.getId() == R.id.ivClose) {
            // BottomBar.onClick plays the click sound itself, so the sound is played here only on
            // the direct hide path.
            if (bottomBar != null) {
                bottomBar.findBarById(R.id.edit_add_bac).performClick();
            } else {
                SoundEffects.getInstance().playClick();
                hide();
            }
        } else if (v.getId() == R.id.flMore) {
            ClickUtils.throttleClick(v);
            SoundEffects.getInstance().playClick();
            AnalyticsUtils.logEvent("edit_bg_more_click");
            // Saving newVersion marks it as seen for later reads in init, and the red dot is
            // hidden right away.
            SpUtils.putInt("bg_version", newVersion);
            ivNew.setVisibility(INVISIBLE);
            if (listener != null) {
                listener.onMore(mCurrentCategoryId);
            }

        } else if (v.getId() == R.id.empty) {
            ClickUtils.throttleClick(v);
            SoundEffects.getInstance().playClick();
            // The empty view is shown only for a failed or empty first page, so this retries page
            // 1 of the current category.
            getBackList(mCurrentCategoryId);

        }
    }

    /**
     * 获取背景分类数据
     */
    private void getCategoryList() {
        // With REQUEST_FAILED_READ_CACHE the network is tried first, and the cached response is
        // delivered only if that fails; both paths feed setCategory.
        Request<AbsCategoryBean> request = OkGo.<AbsCategoryBean>get("https://api.example/source/category/background")
                .tag("https://api.example/source/category/background")
                .cacheMode(com.lzy.okgo.cache.CacheMode.REQUEST_FAILED_READ_CACHE);
        request.execute(new JsonCallback<AbsCategoryBean>(new HashMap<String, String>(), AbsCategoryBean.class) {
            @Override
            public void onSuccess(CallResult<AbsCategoryBean> response) {
                super.onSuccess(response);
                setCategory(response.getData().getData());

            }

            @Override
            public void onCacheSuccess(CallResult<AbsCategoryBean> response) {
                super.onCacheSuccess(response);
                setCategory(response.getData().getData());

            }
        });
    }

    /**
     * 获取背景数据
     */
    private void getBackList(String categoryId) {
        // The page number is in the URL but not in the tag, so cancelling by category id stops
        // whichever page is in flight.
        Request<BacBean> request = OkGo.<BacBean>get("https://api.example/source/background/" + categoryId + "?page=" + pageIndex)
                .tag("https://api.example/source/background/" + categoryId)
                .cacheMode(com.lzy.okgo.cache.CacheMode.REQUEST_FAILED_READ_CACHE)
                .headers("ApiVersion", "1");
        request.execute(new JsonCallback<BacBean>(new HashMap<String, String>(), BacBean.class) {

            @Override
            public void onCacheSuccess(CallResult<BacBean> response) {
                super.onCacheSuccess(response);
                // Cached data replaces the grid only for the first page. For later pages the
                // load-more is simply ended, so cached pages are never appended.
                if (pageIndex == 1) {
                    setContentData(response.getData());
                } else {
                    mRefreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onSuccess(CallResult<BacBean> response) {
                super.onSuccess(response);
                setContentData(response.getData());

            }

            @Override
            public void onError(CallResult<BacBean> response) {
                super.onError(response);
                // Error is treated like empty data: it shows the empty view on page 1 and ends
                // the load-more on later pages.
                setContentData(null);
            }
        });
    }

    /**
     * Applies one page of results. Example with last_page 3: after page 1, pageIndex becomes 2 and
     * load-more stays open; after page 3 it becomes 4, which exceeds 3, so no more data is
     * flagged. With last_page 1, the flag is set right after the first page.
     */
    private void setContentData(BacBean bacBean) {
        if (bacBean != null && bacBean.getData() != null && bacBean.getData().size() > 0) {
            if (pageIndex == 1) {
                empty.setVisibility(INVISIBLE);
                mRefreshLayout.setVisibility(VISIBLE);
                mRefreshLayout.setEnableLoadMore(true);
                setSpanSizeLookup(selectedCategoryPosition);
                // The custom entry is prepended to the response list itself and only on page 1, so
                // later pages appended below keep their order.
                if (selectedCategoryPosition == 0) {
                    //数据的前方添加自定义
                    bacBean.getData().add(0, new BacBean.BacItemBean(0));
                }
                bgAdapter.setNewInstance(bacBean.getData());
                // The scroll to the top is posted with a short delay so it runs on a later pass of
                // the message loop, after setNewInstance.
                mRecyclerViewBg.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerViewBg.scrollToPosition(0);
                    }
                }, 6);

            } else {
                bgAdapter.addData(bacBean.getData());
            }
            pageIndex++;
            mRefreshLayout.finishLoadMore(200);
            if (pageIndex > bacBean.getLast_page()) {
                mRefreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                mRefreshLayout.finishLoadMore();
            }
        } else if (pageIndex == 1) {
            empty.setVisibility(VISIBLE);
            mRefreshLayout.setVisibility(INVISIBLE);
            mRecyclerViewBg.scrollToPosition(0);
            bgAdapter.setNewInstance(new ArrayList<>());
            mRefreshLayout.setEnableLoadMore(false);
        } else {
            mRefreshLayout.finishLoadMore();
        }

    }


    /**
     * 设置背景分类数据
     */
    private void setCategory(List<AbsCategoryBean.CategoryBean> categoryBeans) {
        // The old categories are cleared in every case; with a null or empty list, no background
        // request is made.
        categoryAdapter.getData().clear();
        if (categoryBeans != null && categoryBeans.size() > 0) {
            // By default the first category is chosen and loaded from page 1.
            categoryBeans.get(0).setChoosed(true);
            mCurrentCategoryId = categoryBeans.get(0).getId();
            categoryAdapter.setNewInstance(categoryBeans);
            pageIndex = 1;
            getBackList(mCurrentCategoryId);
        }
    }


    @Override
    public void animUpdate(ValueAnimator animation) {
        super.animUpdate(animation);
        //保证分类处于中心位置
        centerLayoutManager.smoothScrollToPosition(mRecyclerViewCategory, new RecyclerView.State(), selectedCategoryPosition);
    }

    @Override
    public void hide() {
        super.hide();
        ivMore.setSelected(false);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        OkGo.getInstance().cancelTag("https://api.example/source/category/background");
        OkGo.getInstance().cancelTag("https://api.example/source/background/" + mCurrentCategoryId);
    }

    private OnBackContentClickListener listener;

    public void setOnBackContentClickListener(OnBackContentClickListener listener) {
        this.listener = listener;
    }

    /**
     * @param categoryId 形参分类下挑选一个背景
     */
    public void refresh(String categoryId) {
        // For a different category, every choose flag is cleared and then the first category with
        // a matching id is chosen. For the same category, the list is simply reloaded from page 1.
        if (!mCurrentCategoryId.equals(categoryId)) {
            List<AbsCategoryBean.CategoryBean> data = categoryAdapter.getData();
            int i = 0;
            for (AbsCategoryBean.CategoryBean datum : data) {
                datum.setChoosed(false);
            }
            int index = -1;
            for (; i < data.size(); i++) {
                AbsCategoryBean.CategoryBean categoryBean = data.get(i);
                if (categoryBean.getId().equals(categoryId)) {
                    categoryBean.setChoosed(true);
                    index = i;
                    break;
                }
            }
            // When the id is found, the strip jumps to it without animation, the old category's
            // request is cancelled before the id is switched, and page 1 is loaded.
            if (index != -1) {
                selectedCategoryPosition = index;
                mRecyclerViewCategory.scrollToPosition(index);

                OkGo.getInstance().cancelTag("https://api.example/source/background/" + mCurrentCategoryId);
                pageIndex = 1;
                mCurrentCategoryId = categoryId;
                getBackList(categoryId);

            } else {
                //这种情况应该是有问题，列表应该有该分类
                if (selectedCategoryPosition < data.size()) {
                    // When the id is unknown, the previously selected position gets its choose
                    // flag back if it is still in range, and nothing is fetched.
                    data.get(selectedCategoryPosition).setChoosed(true);
                }
            }
            // A full redraw is used because any number of choose flags may have changed.
            categoryAdapter.notifyDataSetChanged();


        } else {
            OkGo.getInstance().cancelTag("https://api.example/source/background/" + mCurrentCategoryId);
            pageIndex = 1;
            mCurrentCategoryId = categoryId;
            getBackList(categoryId);
        }

    }

    /**
     * 是否显示 小红点
     */
    public void setNewState(int version) {
        this.newVersion = version;
        // Example: with a stored version of 2, setNewState(3) shows the dot and setNewState(2)
        // hides it.
        if (oldVersion < newVersion) {
            ivNew.setVisibility(VISIBLE);
        } else {
            ivNew.setVisibility(INVISIBLE);
        }
    }

    private void setSpanSizeLookup(int currentCategoryPosition) {
        // The grid's layout manager is not set in this class, and this cast requires it to be a
        // GridLayoutManager. Every item, including the custom entry, takes one span.
        GridLayoutManager layoutManager = ((GridLayoutManager) mRecyclerViewBg.getLayoutManager());
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
    }

    /**
     * Callbacks from the panel. onBackClick fires only for a pick made with a network connection
     * that passes the VIP check, and onMore receives the category id shown when more was tapped.
     */
    public interface OnBackContentClickListener {
        /**
         * 背景点击
         *
         * @param bg 不为空 根据 颜色 自定义 图片 进行细分点击事件
         */
        void onBackClick(BacBean.BacItemBean bg);

        /**
         * 点击颜色按钮
         */
        void onShowColor();

        /**
         * 选择照片
         */
        void onSelectPhoto();

        void onMore(String currentCategoryId);
    }
}
