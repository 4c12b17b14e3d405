/*
 * Drives a sticker-picker panel made of a category strip and a paged sticker grid. Showing the
 * panel half-open for the first time fetches categories. setCategory adds three local entries to
 * them, picks one to select and asks getPastePaperList for its first page. Each result goes
 * through setPasterData, which fills or extends the grid, advances pageIndex and switches between
 * the list and the empty views. The fields mCategoryId, category, pageIndex and maxPage hold the
 * current category and paging; request tags are built from mCategoryId, so in-flight loads are
 * cancelled before that id changes. Recently used stickers are kept in SpUtils and shown for
 * category -3 without a request, and clicks are passed on to OnPasterClickListener.
 */
package com.valmevik.module_main.widget.edit;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.util.SoundEffects;

import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.PasterPersonalCategoryBean;
import com.valmevik.module_main.bean.PasterPersonalDetailsBean;
import com.valmevik.module_main.ui.activity.VipActivity;
import com.valmevik.module_main.ui.adapter.PasterAdapter;
import com.valmevik.module_main.ui.adapter.PasterCategoryAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.network.JsonCallback;

import app.util2.AnalyticsUtils;
import app.util2.ClickUtils;
import app.util2.NetworkUtils;
import app.util2.ResourceUtils;
import app.util2.ToastUtils3;

import app.dialog2.AppHelper;

import com.lzy.okgo.OkGo;



import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import app.prefs.SpUtils;

import net.sydalor.CallResult;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import com.lzy.okgo.request.GetRequest;

import com.lzy.okgo.cache.CacheMode;

public class TieZhiLayout extends AbsLayout implements View.OnClickListener {

    private ImageView ivMore;//更多按钮
    private ImageView ivClose;//关闭按钮
    private RelativeLayout rlPasterBtn;//工具栏按钮
    private RelativeLayout rlMoreTz;//商店
    private RelativeLayout rlManage;//管理
    private TextView tvSearch;//搜索框
    private ImageView ivNew;//新贴纸提示

    private RecyclerView mCategory;//分类
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mPaster;//贴纸详情
    private LinearLayout empty;//空布局
    private LinearLayout tempEmpty;//近期使用贴纸空布局

    private Activity activity;
    private PasterCategoryAdapter categoryAdapter;
    private PasterAdapter pasterAdapter;

    /**
     * Next page to request, starting at 1; setPasterData increments it after each non-empty page
     * and category switches reset it to 1. For example, after page 1 arrives it becomes 2.
     */
    private int pageIndex = 1;//页码
    /**
     * Taken from last_page of the latest non-empty response; once pageIndex passes it, the refresh
     * layout is told there is no more data.
     */
    private int maxPage = 1;
    private int category;//当前分类
    /**
     * Used both as the request path suffix and as the cancel tag; category 35 and the two local
     * categories are requested with "0".
     */
    private String mCategoryId = "";//当前分类id
    /**
     * Set by selectedCategoryId when the id is not in the list yet; setCategory uses it once to
     * pick the selection and then clears it.
     */
    private String defaultId = "";//默认分类id
    /**
     * Category values given to the local entries with ids "-2" and "-1".
     */
    private int discolorCategory = 26;
    private int singleCategory = 77;

    /**
     * Read from "paster_version" at init; the badge shows while a newer value from setNewState is
     * larger, and opening the store saves newVersion under that key.
     */
    private int oldVersion;//存储的贴纸版本号
    private int newVersion;//当前贴纸版本号

    private OnPasterClickListener listener;

    /**
     * onPasterClick is only called after the network check and the VIP check in the sticker click
     * handler pass.
     */
    public interface OnPasterClickListener {
        void onPasterClick(PasterPersonalDetailsBean.ContentBean contentBean);

        void onManage();

        void onMore();

        void onSearch(String name);
    }

    public TieZhiLayout(@NonNull Context context) {
        this(context, null);
    }

    public TieZhiLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so init runs once after the parent setup.
     */
    public TieZhiLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.edit_tiezhi_layout, this);
        ivMore = findViewById(R.id.ivMore);
        ivClose = findViewById(R.id.ivClose);
        ivNew = findViewById(R.id.ivNew);
        tvSearch = findViewById(R.id.tvSearch);
        rlPasterBtn = findViewById(R.id.rlPasterBtn);
        rlMoreTz = findViewById(R.id.rlMoreTz);
        rlManage = findViewById(R.id.rlManage);
        empty = findViewById(R.id.empty);
        tempEmpty = findViewById(R.id.tempEmpty);

        rlPasterBtn.setSelected(true);
        ivMore.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        rlMoreTz.setOnClickListener(this);
        rlManage.setOnClickListener(this);
        empty.setOnClickListener(this);
        findViewById(R.id.ivBg).setOnClickListener(this);
        findViewById(R.id.tvSearch).setOnClickListener(this);

        initCategory();
        initContent();

        // newVersion starts equal to the stored value, so the new badge stays hidden until
        // setNewState passes a larger one.
        oldVersion = (int) SpUtils.get("paster_version", 0);
        newVersion = oldVersion;
    }

    private void initCategory() {
        mCategory = findViewById(R.id.mCategory);
        categoryAdapter = new PasterCategoryAdapter();
        categoryAdapter.setDiffCallback(new PasterCategoryAdapter.DiffCallback());
        mCategory.setAdapter(categoryAdapter);
        categoryAdapter.setOnItemClickListener((baseAdapter, view, position) -> {
            PasterPersonalCategoryBean.CategoryBean categoryBean = categoryAdapter.getData().get(position);
            // Tapping the category that is already selected does nothing and does not reload.
            if (categoryBean.isSelected()) {
                return;
            }
            //取消上一个选中
            for (int i = 0; i < categoryAdapter.getData().size(); i++) {
                // Clears every selected entry rather than only one, rebinding each with payload
                // 107 instead of a full rebind.
                PasterPersonalCategoryBean.CategoryBean lastPosition = categoryAdapter.getData().get(i);
                if (lastPosition.isSelected()) {
                    lastPosition.setSelected(false);
                    categoryAdapter.notifyItemChanged(i, 107);
                }
            }

            //选中本次点击position
            categoryBean.setSelected(true);
            categoryAdapter.notifyItemChanged(position, 107);

            //更新数据
            closeLoadMore();
            // closeLoadMore just above cancels using the old mCategoryId, so it has to run before
            // the id is overwritten here.
            mCategoryId = categoryBean.getId();
            category = categoryBean.getCategory();
            pageIndex = 1;

            //近期使用特殊处理
            if (categoryBean.getCategory() == -3) {
                // The recent category is served from local storage, not the network; load more is
                // turned off because the whole list is shown at once.
                List<PasterPersonalDetailsBean.ContentBean> temp = getTemp();
                if (temp.size() > 0) {
                    mCategory.scrollToPosition(0);
                    mCategoryId = categoryBean.getId();
                    pageIndex = 1;
                    category = categoryBean.getCategory();
                    empty.setVisibility(GONE);
                    tempEmpty.setVisibility(GONE);
                    mRefreshLayout.setVisibility(VISIBLE);
                    pasterAdapter.setList(temp);
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                    mRefreshLayout.setEnableLoadMore(false);
                } else {
                    empty.setVisibility(GONE);
                    // An empty recent list gets its own empty view, separate from the network
                    // empty view.
                    tempEmpty.setVisibility(VISIBLE);
                    mRefreshLayout.setVisibility(GONE);
                }
            } else {
                // These categories are fetched with id "0" plus their category value; for example,
                // the single entry requests path suffix 0 with category=77.
                if (categoryBean.getCategory() == 35 || category == discolorCategory || category == singleCategory) {
                    mCategoryId = "0";
                }
                getPastePaperList(mCategoryId, category);
            }
            AnalyticsUtils.logEventWithValue("edit_sticker_classification_select", "sticker_classification_id" + categoryBean.getId());
        });
    }

    private void initContent() {
        mRefreshLayout = findViewById(R.id.mRefreshLayout);
        mPaster = findViewById(R.id.mPaster);

        pasterAdapter = new PasterAdapter();
        mPaster.setAdapter(pasterAdapter);
        // Order of checks: no network shows a toast, a VIP sticker without VIP opens the VIP
        // screen, and only then the listener gets the sticker; nothing is recorded as recent when
        // no listener is set.
        pasterAdapter.setOnItemClickListener((adapter, view, position) -> {
            PasterPersonalDetailsBean.ContentBean paste = pasterAdapter.getData().get(position);
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(getContext(), R.string.common_no_net));
                return;
            }
            // vip素材判断
            if (paste.showVip() && !AppHelper.isVip()) {
                VipActivity.start(getContext());
                return;
            }
            if (listener != null) {
                listener.onPasterClick(paste);
                //统计近期使用
                addTemp(paste);
                // Stickers with author_type 6 close the panel, through the bottom bar's button
                // when one is attached; all others only shrink a full-screen panel back to half.
                if (paste.getAuthor_type() == 6) {
                    if (bottomBar != null) {
                        bottomBar.findBarById(R.id.edit_add_tiezhi).performClick();
                    } else {
                        hide();
                    }
                } else {
                    // 全屏展示时切回半屏
                    if (showType == 2) {
                        allToHalf();
                    }
                }
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Requests the page held in pageIndex for the current category; setPasterData
                // advances it when the page arrives.
                getPastePaperList(mCategoryId, category);
            }
        });
    }

    /**
     * 贴纸分类数据处理
     */
    private void setCategory(PasterPersonalCategoryBean categoryBean) {
        // When there is no hot word the hint falls back to the common search string, which onClick
        // later treats as an empty query.
        if (categoryBean != null) {
            if (TextUtils.isEmpty(categoryBean.getHot_word())) {
                tvSearch.setText(ResourceUtils.getStringOrEmpty(getContext(), R.string.common_search));
            } else {
                tvSearch.setText(categoryBean.getHot_word());
            }
        }
        // A null response or null list still yields a list, so the three local entries always
        // appear.
        List<PasterPersonalCategoryBean.CategoryBean> categoryBeans = categoryBean != null ? categoryBean.getData() : null;
        if (categoryBeans == null) {
            categoryBeans = new ArrayList<>();
        }
        //增加本地标签
        categoryBeans.add(0, new PasterPersonalCategoryBean.CategoryBean("-3", -3, R.drawable.tz_temp_icon));
        // Local entries take indices 0 to 2 (recent -3, discolor "-2", single "-1"), so server
        // categories start at index 3.
        categoryBeans.add(1, new PasterPersonalCategoryBean.CategoryBean("-2", discolorCategory, R.drawable.tz_discolor_icon));
        categoryBeans.add(2, new PasterPersonalCategoryBean.CategoryBean("-1", singleCategory, R.drawable.tz_single_icon));

        //选中默认分类
        int selectP = -1;
        // A pending defaultId takes priority and is cleared after the search; otherwise the
        // current mCategoryId is kept. If neither matches, selectP stays -1.
        if (TextUtils.isEmpty(defaultId)) {
            for (int i = 0; i < categoryBeans.size(); i++) {
                if (categoryBeans.get(i).getId().equals(mCategoryId)) {
                    selectP = i;
                    break;
                }
            }
        } else {
            for (int i = 0; i < categoryBeans.size(); i++) {
                if (categoryBeans.get(i).getId().equals(defaultId)) {
                    selectP = i;
                    break;
                }
            }
            defaultId = "";
        }

        if (selectP != -1) {
            PasterPersonalCategoryBean.CategoryBean categoryBean1 = categoryBeans.get(selectP);
            categoryBean1.setSelected(true);
            categoryAdapter.setList(categoryBeans);
            mCategory.scrollToPosition(selectP);
            // Cancels the load for the previous id before mCategoryId is replaced, so a late
            // response from the old category is not applied.
            OkGo.getInstance().cancelTag("https://api.example/source/pasterlist/" + mCategoryId);
            mCategoryId = categoryBean1.getId();
            category = categoryBean1.getCategory();
            pageIndex = 1;
            getPastePaperList(mCategoryId, category);
        } else {
            // With no match, the recent entry is selected if it has stickers; otherwise index 1
            // (the discolor entry) is loaded with id "0".
            List<PasterPersonalDetailsBean.ContentBean> temp = getTemp();
            if (temp.size() > 0) {
                mCategory.scrollToPosition(0);
                //选中第一项
                PasterPersonalCategoryBean.CategoryBean categoryBean1 = categoryBeans.get(0);
                categoryBean1.setSelected(true);
                categoryAdapter.setList(categoryBeans);

                mCategoryId = categoryBean1.getId();
                pageIndex = 1;
                category = categoryBean1.getCategory();
                empty.setVisibility(GONE);
                tempEmpty.setVisibility(GONE);
                mRefreshLayout.setVisibility(VISIBLE);
                pasterAdapter.setList(temp);
                mRefreshLayout.finishLoadMoreWithNoMoreData();
                mRefreshLayout.setEnableLoadMore(false);
            } else {
                //关闭上一次加载
                closeLoadMore();
                PasterPersonalCategoryBean.CategoryBean categoryBean1 = categoryBeans.get(1);
                categoryBean1.setSelected(true);
                categoryAdapter.setList(categoryBeans);
                mCategoryId = "0";
                pageIndex = 1;
                category = categoryBean1.getCategory();
                getPastePaperList(mCategoryId, category);
            }
        }
    }

    /**
     * 贴纸数据处理
     */
    private void setPasterData(PasterPersonalDetailsBean datas, int pasterCategory) {
        // A page counts as data only when the list is non-null and non-empty.
        if (datas != null && datas.getData() != null && datas.getData().size() > 0) {
            //首次加载
            if (pageIndex == 1) {
                // Only the first page of category 35 gets the footer hint; getPastePaperList
                // removes footers on every first-page request, so the footer is not added twice.
                if (pasterCategory == 35) {
                    View bottom = inflate(getContext(), R.layout.edit_layout_poster_bottom, null);
                    TextView tvBottom = bottom.findViewById(R.id.tv_bottom);
                    tvBottom.setText(Html.fromHtml("ps: 更多念念小贴纸可在 <font color=\"#E8857C\">【记忆图鉴收集】</font>获得"));
                    pasterAdapter.setFooterView(bottom);
                }
                empty.setVisibility(GONE);
                tempEmpty.setVisibility(GONE);
                mRefreshLayout.setVisibility(VISIBLE);
                mRefreshLayout.setEnableLoadMore(true);
                pasterAdapter.setList(datas.getData());
                mPaster.scrollToPosition(0);
            } else {
                pasterAdapter.addData(datas.getData());
            }
            // Example: after page 2 with last_page 2, pageIndex becomes 3, which is above maxPage,
            // so no more data is signalled.
            pageIndex++;
            maxPage = datas.getLast_page();
        } else {
            // An empty first page shows the empty view and clears the grid; an empty later page
            // keeps the list and leaves pageIndex unchanged.
            if (pageIndex == 1) {
                //无数据
                empty.setVisibility(VISIBLE);
                tempEmpty.setVisibility(GONE);
                mRefreshLayout.setVisibility(GONE);
                mPaster.scrollToPosition(0);
                pasterAdapter.setList(new ArrayList<>());
                mRefreshLayout.setEnableLoadMore(false);
            }
        }
        mRefreshLayout.finishLoadMore(200);
        // Compares the page about to be requested with the last page; for example, pageIndex 3
        // against maxPage 2 ends loading.
        if (pageIndex > maxPage) {
            mRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            mRefreshLayout.finishLoadMore();
        }
    }

    //关闭Load更多
    private void closeLoadMore() {
        // The cancel uses the current mCategoryId, so callers run this before changing it. Load
        // more stays disabled until the next non-empty first page turns it back on.
        OkGo.getInstance().cancelTag("https://api.example/source/pasterlist/" + mCategoryId);
        mRefreshLayout.finishLoadMore();
        mRefreshLayout.setNoMoreData(false);
        mRefreshLayout.setEnableLoadMore(false);
    }


    /**
     * 获取贴纸分页列表数据
     *
     * @param id       id
     * @param category 分类对应的category值
     */
    public void getPastePaperList(String id, int category) {
        HashMap<String, String> params = new HashMap<>();
        // Page is read from pageIndex when the request starts; the values go to JsonCallback
        // rather than onto the URL here.
        params.put("category", "" + category);
        params.put("page", "" + pageIndex);
        if (pageIndex == 1) {
            pasterAdapter.removeAllFooterView();
        }
        // The tag is the same string as the path, so cancelTag with the same id can abort this
        // call; the cache is read only when the network request fails.
        GetRequest getRequest = OkGo.get("https://api.example/source/pasterlist/" + id)
                .tag("https://api.example/source/pasterlist/" + id)
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .headers("ApiVersion", "1");
        getRequest.execute(new JsonCallback<PasterPersonalDetailsBean>(params, PasterPersonalDetailsBean.class) {
            @Override
            public void onCacheSuccess(CallResult<PasterPersonalDetailsBean> response) {
                super.onCacheSuccess(response);
                // A cached result is applied only to a first page; for later pages it just stops
                // the loading indicator, so a cached page is never appended.
                if (pageIndex == 1) {
                    setPasterData(response.getData(), category);
                } else {
                    mRefreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onSuccess(CallResult<PasterPersonalDetailsBean> response) {
                super.onSuccess(response);
                // Uses the category parameter captured for this request, not the field, which may
                // have changed since.
                setPasterData(response.getData(), category);
            }

            @Override
            public void onError(CallResult<PasterPersonalDetailsBean> response) {
                super.onError(response);
                // An error is handled like an empty page: on page 1 it shows the empty view, and
                // on later pages it only ends loading.
                setPasterData(null, category);
            }
        });
    }


    /**
     * 贴纸分类获取
     */
    private void getPasterCategory() {
        // No error handler is overridden, so when this request fails the category strip keeps its
        // current contents.
        GetRequest getRequest = OkGo.get("https://api.example/source/collectpaster")
                .tag("https://api.example/source/collectpaster")
                .headers("ApiVersion", "1");
        getRequest.execute(new JsonCallback<PasterPersonalCategoryBean>(new HashMap<>(), PasterPersonalCategoryBean.class) {
            @Override
            public void onSuccess(CallResult<PasterPersonalCategoryBean> response) {
                super.onSuccess(response);
                setCategory(response.getData());
            }
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivMore) {
            SoundEffects.getInstance().playClick();
            // The button's selected state flips, and the panel toggles between half and full by
            // showType.
            ivMore.setSelected(!ivMore.isSelected());
            if (showType == 1) {
                showAll();
            } else {
                allToHalf();
            }
        } else if (id == R.id.ivClose) {
            // When a bottom bar is attached, closing goes through that bar's sticker button click
            // instead of calling hide here.
            if (bottomBar != null) {
                bottomBar.findBarById(R.id.edit_add_tiezhi).performClick();
            } else {
                SoundEffects.getInstance().playClick();
                hide();
            }
        } else if (id == R.id.rlMoreTz) {
            ClickUtils.throttleClick(v);
            ivNew.setVisibility(INVISIBLE);
            // Saves the version the user has now seen; init reads it as oldVersion the next time
            // the panel is built.
            SpUtils.put("paster_version", newVersion);
            SoundEffects.getInstance().playClick();
            AnalyticsUtils.logEvent("edit_sticker_more");
            if (listener != null) {
                listener.onMore();
            }
        } else if (id == R.id.rlManage) {
            ClickUtils.throttleClick(v);
            SoundEffects.getInstance().playClick();
            if (listener != null) {
                listener.onManage();
            }
        } else if (id == R.id.tvSearch) {
            ClickUtils.throttleClick(v);
            SoundEffects.getInstance().playClick();
            if (showType == 2) {
                allToHalf();
            }
            if (listener != null) {
                String searchName = tvSearch.getText().toString();
                // The placeholder hint text means there is no keyword, so an empty string is sent.
                if (ResourceUtils.getStringOrEmpty(getContext(), R.string.common_search).equals(searchName)) {
                    searchName = "";
                }
                listener.onSearch(searchName);
            }
        } else if (id == R.id.empty) {
            ClickUtils.throttleClick(v);
            SoundEffects.getInstance().playClick();
            // Tapping the empty view retries the current category with the current pageIndex.
            getPastePaperList(mCategoryId, category);
        }
    }

    @Override
    public void allToHalf() {
        super.allToHalf();
        ivMore.setSelected(false);
    }

    @Override
    public void showHalf() {
        super.showHalf();
        ivMore.setSelected(false);

        //启动获取网络数据
        if (categoryAdapter.getData().size() <= 0) {
            OkGo.getInstance().cancelTag("https://api.example/source/collectpaster");
            getPasterCategory();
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

    public void setNewState(int newVersion) {
        this.newVersion = newVersion;
        // Example: stored 3 and new 4 shows the badge; an equal or lower value hides it.
        if (oldVersion < newVersion) {
            ivNew.setVisibility(VISIBLE);
        } else {
            ivNew.setVisibility(INVISIBLE);
        }
    }

    public void setOnPasterClickListener(OnPasterClickListener listener) {
        this.listener = listener;
    }

    /**
     * Cancels a running category fetch and fetches again; setCategory then rebuilds the strip and
     * reselects.
     */
    public void refreshCategory() {
        OkGo.getInstance().cancelTag("https://api.example/source/collectpaster");
        getPasterCategory();
    }

    public void selectedCategory(String category) {
        int selectP = -1;
        for (int i = 0; i < categoryAdapter.getData().size(); i++) {
            // Matches on the category value as a string; for example, "77" matches the single
            // entry.
            if (category.equals(String.valueOf(categoryAdapter.getData().get(i).getCategory()))) {
                selectP = i;
                break;
            }
        }

        if (selectP != -1) {
            for (int i = 0; i < categoryAdapter.getData().size(); i++) {
                PasterPersonalCategoryBean.CategoryBean categoryBean = categoryAdapter.getData().get(i);
                if (selectP == i) {
                    this.category = categoryBean.getCategory();
                    categoryBean.setSelected(true);
                    categoryAdapter.notifyItemChanged(i, 107);
                } else {
                    if (categoryBean.isSelected()) {
                        categoryBean.setSelected(false);
                        categoryAdapter.notifyItemChanged(i, 107);
                    }
                }
            }
        }

        // Only the discolor and single categories reload here, and they use id "0"; any other
        // match only moves the highlight and updates this.category.
        if (discolorCategory == this.category) {
            closeLoadMore();
            mCategoryId = "0";
            pageIndex = 1;
            getPastePaperList(mCategoryId, this.category);
        } else if (singleCategory == this.category) {
            closeLoadMore();
            mCategoryId = "0";
            pageIndex = 1;
            getPastePaperList(mCategoryId, this.category);
        }
    }

    /**
     * When the id is already listed, it is selected and loaded. Otherwise it is stored in
     * defaultId and categories are fetched again, so setCategory selects it when they arrive.
     */
    public void selectedCategoryId(String categoryId) {
        int selectP = -1;
        for (int i = 0; i < categoryAdapter.getData().size(); i++) {
            if (categoryAdapter.getData().get(i).getId().equals(categoryId)) {
                selectP = i;
                break;
            }
        }
        if (selectP != -1) {
            for (int i = 0; i < categoryAdapter.getData().size(); i++) {
                categoryAdapter.getData().get(i).setSelected(false);
            }
            categoryAdapter.getData().get(selectP).setSelected(true);
            categoryAdapter.notifyDataSetChanged();
            mCategory.scrollToPosition(selectP);

            // Cancels the previous id's load before mCategoryId is overwritten.
            OkGo.getInstance().cancelTag("https://api.example/source/pasterlist/" + mCategoryId);
            PasterPersonalCategoryBean.CategoryBean categoryBean1 = categoryAdapter.getData().get(selectP);
            mCategoryId = categoryBean1.getId();
            category = categoryBean1.getCategory();
            pageIndex = 1;
            getPastePaperList(mCategoryId, category);
        } else {
            defaultId = categoryId;
            refreshCategory();
        }

    }

    //近期使用
    public void addTemp(PasterPersonalDetailsBean.ContentBean contentBean) {
        // Keeps a most-recent-first list: a sticker already present moves to the front, and a new
        // one is inserted there, with the last entry dropped past 24. For example, 24 entries plus
        // a new one gives 25, and the last is removed. Presence is decided by the bean's equals.
        List<PasterPersonalDetailsBean.ContentBean> temp = (List<PasterPersonalDetailsBean.ContentBean>) SpUtils.get("user_used_poster", new ArrayList<PasterPersonalDetailsBean.ContentBean>());
        if (temp.contains(contentBean)) {
            int index = temp.indexOf(contentBean);
            if (index != -1) {
                temp.remove(index);
                temp.add(0, contentBean);
            }
        } else {
            temp.add(0, contentBean);
            if (temp.size() > 24) {
                temp.remove(temp.size() - 1);
            }
        }
        SpUtils.put("user_used_poster", temp);
    }

    private List<PasterPersonalDetailsBean.ContentBean> getTemp() {
        List<PasterPersonalDetailsBean.ContentBean> data = (List<PasterPersonalDetailsBean.ContentBean>) SpUtils.get("user_used_poster", new ArrayList<PasterPersonalDetailsBean.ContentBean>());
        // Turns a null stored value into an empty list, so callers can check size() directly.
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public void bindActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the category request and the list request tagged with the current id.
        OkGo.getInstance().cancelTag("https://api.example/source/collectpaster");
        OkGo.getInstance().cancelTag("https://api.example/source/pasterlist/" + mCategoryId);
    }
}
