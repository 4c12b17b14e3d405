/*
 * Drives a bottom panel that edits one text sticker's attributes across three tabs: font, color
 * with transparency, and alignment/spacing/shadow/bold, plus font-size buttons and a keyboard
 * button. setViewBean loads the sticker's config into viewBean and syncs every control from it;
 * after that each user action writes into viewBean and reports through changeCallBack, so the
 * listener decides when to apply it. The font list is fetched on first use of the font tab, and
 * fonts not yet on the device are downloaded before they can be selected. showHalf, hide and
 * resetState slide the panel by animating its bottom margin, using the state fields of AbsLayout.
 */
package com.valmevik.module_main.widget.edit;

import android.animation.AnimatorSet;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.FileStorage;
import app.util.SoundEffects;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.ColorBean;
import com.valmevik.module_main.bean.FontBean;
import com.valmevik.module_main.bean.edit.ConfigBean;
import com.valmevik.module_main.ui.activity.VipActivity;
import com.valmevik.module_main.ui.adapter.ColorAdapter;
import com.valmevik.module_main.ui.adapter.FontStyleAdapter;
import com.valmevik.module_main.widget.sticker.StickerTextLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.dialog2.FontManager;
import app.dialog2.LoadingDialogManager;
import app.dialog2.AppHelper;

import app.network.JsonCallback;

import app.util2.ClickUtils;
import app.util2.CommonUtils;
import app.util2.NetworkUtils;
import app.util2.ResourceUtils;
import app.util2.ToastUtils3;

import net.sydalor.CallResult;

import app.dialog2.ColorListLoader;

import com.lzy.okgo.request.base.Request;

import download.DownloadManager;
import download.DownloadedFile;

/**
 * description 编辑器文字样式
 */

public class TextStyleLayout extends AbsLayout implements View.OnClickListener {
    /**
     * Tab icons, indexed like the positions of sortStyleLayout: 0 font, 1 color, 2 layout.
     */
    private int[] sortIcon = new int[]{R.drawable.edit_ziti, R.drawable.edit_yangshi, R.drawable.edit_duiqi_fangshi};
    /**
     * Index into colorAdapter of the chosen swatch; -1 means no swatch is chosen and the custom
     * color of mPickerColor is the one in use.
     */
    private int selected = -1;
    //码数
    private ImageView ivSub, ivAdd, ivClose;
    private FrameLayout rootLayout, flJIanPan, flLayout, textStyleColor;
    private SingleChoiceLayout sortStyleLayout;
    /**
     * The attributes being edited. It holds what sticker.getConfig().clone() returned in
     * setViewBean and is what the listener receives; most handlers do nothing while it is null.
     */
    private ConfigBean.ContentBean.ViewsBean viewBean;
    private StickerTextLayout sticker;
    private TextView tvTextSize;

    //样式
    private SmartRefreshLayout mRefreshLayout;
    private LinearLayout empty;
    private RecyclerView mStyleRecyclerView;
    private FontStyleAdapter styleAdapter;

    //颜色
    private RecyclerView mRecyclerView;
    private ColorAdapter colorAdapter;
    private ColorPicker mPickerColor;
    private SeekBar mSeekBar;
    private TextView tvAlpha, tvPercent;

    /**
     * Left margin tvPercent had when the view was built; the label's position is always computed
     * as this base plus an offset along the seek bar.
     */
    private int startLeft;
    /**
     * Wraps tvPercent's layout params so its left margin can be set as the seek bar moves.
     */
    private ViewObj viewObj;

    //排版
    private SingleChoiceLayout layoutGroup;
    /**
     * Alignment icons and names, indexed like the values of text_alignment: 0 left, 1 center, 2
     * right.
     */
    private int[] layoutIcons = new int[]{R.drawable.text_style_layout_left_selector, R.drawable.text_style_layout_center_selector, R.drawable.text_style_layout_right_selector};
    private String[] layoutNames = new String[]{ResourceUtils.getStringOrEmpty(getContext(), R.string.sz_edit_text_layout_left),
            ResourceUtils.getStringOrEmpty(getContext(), R.string.sz_edit_text_layout_center),
            ResourceUtils.getStringOrEmpty(getContext(), R.string.sz_edit_text_layout_right)};

    //布局
    private TextView tvSpace, tvLineSpace;
    private ImageView ivSpaceSub, ivSpaceAdd, ivLineSpaceSub, ivLineSpaceAdd;
    private LinearLayout textStyleLayout, shadowLayout, boldLayout;//阴影


    /**
     * Tab to open on the next showHalf; values other than 1 and 2 open the font tab.
     */
    private int sortType = 0; //0字体  1颜色  2排版
    private OnChangeAttrTextStickerListener stickerListener;
    //下载回调
    private Map<String, Integer> fontDownloadMap = new HashMap<>();
    /**
     * Passed to the listener with every change. It is false only while the transparency bar is
     * being dragged, so those many updates can be told apart from single edits.
     */
    private boolean addUndo = true;//加到那栈

    public TextStyleLayout(@NonNull Context context) {
        this(context, null);
    }

    public TextStyleLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so every instance inflates and wires its views in
     * init.
     */
    public TextStyleLayout(@NonNull Context context, @Nullable AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the panel into this view, then wires the shared header and each tab. The tab
     * listener set in initOut reads views that the later init steps assign.
     */
    private void init(Context context) {
        View view;
        view = LayoutInflater.from(context).inflate(R.layout.edit_text_style_b_layout, this);
        rootLayout = view.findViewById(R.id.rootLayout);
        rootLayout.setOnClickListener(this);
        initOut(view, context);
        initTextStyle(view, context);
        initTextColor(view, context);
        initTextLayout(view, context);
    }


    private void initOut(View view, Context context) {
        flJIanPan = view.findViewById(R.id.flJIanPan);
        sortStyleLayout = view.findViewById(R.id.sortStyleLayout);
        ivSub = view.findViewById(R.id.ivSub);
        tvTextSize = view.findViewById(R.id.tvTextSize);
        ivAdd = view.findViewById(R.id.ivAdd);
        ivClose = view.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(this);

        // INVISIBLE rather than GONE keeps the hidden tabs' size, so the panel height does not
        // change when switching tabs.
        sortStyleLayout.setOnSelectedChangeStateListener((View v, int position) -> {
            if (position == 0) {
                // The list is fetched only while the adapter is empty. After a successful load it
                // holds at least the "more" entry, so reopening the tab does not refetch; a failed
                // load leaves it empty and the next visit tries again.
                if (styleAdapter.getData().size() <= 0) {
                    getFootList();
                }
                mRefreshLayout.setVisibility(View.VISIBLE);
                textStyleColor.setVisibility(View.INVISIBLE);
                textStyleLayout.setVisibility(View.INVISIBLE);
            } else if (position == 1) {
                mRefreshLayout.setVisibility(View.INVISIBLE);
                textStyleColor.setVisibility(View.VISIBLE);
                textStyleLayout.setVisibility(View.INVISIBLE);
            } else if (position == 2) {
                mRefreshLayout.setVisibility(View.INVISIBLE);
                textStyleColor.setVisibility(View.INVISIBLE);
                textStyleLayout.setVisibility(View.VISIBLE);
            }
        });

        // Builds the three tab buttons, 37 by 36 dp with a 7 dp left gap, and adds them with
        // position 0 as the initial choice.
        List<View> views = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            View v = LayoutInflater.from(context).inflate(R.layout.edit_text_style_sort_item_layout, null);
            ImageView iv = v.findViewById(R.id.ivIcon);
            iv.setImageResource(sortIcon[i]);
            views.add(v);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp2px(37), dp2px(36));
        params.leftMargin = dp2px(7);
        sortStyleLayout.addChildLayout(views, params, 0);
        sortStyleLayout.setGravity(Gravity.CENTER_VERTICAL);
        flJIanPan.setOnClickListener(this);


        ivSub.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
    }

    /**
     * Font grid of five columns. The click handler sends the entry of item type 1 to onMore; any
     * other font needs the network, and a VIP font needs a VIP account, otherwise VipActivity
     * opens instead.
     */
    private void initTextStyle(View view, Context context) {
        empty = view.findViewById(R.id.empty);
        empty.setOnClickListener(this);

        mRefreshLayout = view.findViewById(R.id.mRefreshLayout);
        mStyleRecyclerView = view.findViewById(R.id.mStyleRecyclerView);
        GridLayoutManager linearLayoutManager = new GridLayoutManager(context, 5);
        mStyleRecyclerView.setLayoutManager(linearLayoutManager);
        mStyleRecyclerView.setHasFixedSize(true);
        styleAdapter = new FontStyleAdapter();
        mStyleRecyclerView.setAdapter(styleAdapter);
        styleAdapter.setOnItemClickListener((adapter, view1, position) -> {
            FontBean.FontItemBean bean = styleAdapter.getData().get(position);
            if (bean.getItemType() == 1) {//更多
                if (stickerListener != null) {
                    stickerListener.onMore();
                }
            } else {
                if (NetworkUtils.isNetworkAvailable()) {
                    if (bean.showVip()) {
                        if (!AppHelper.isVip()) {
                            VipActivity.start(getContext());
                            return;
                        }
                    }

                    // A downloaded font that is not loading becomes the selection. A tap on a font
                    // whose download is still running does nothing, since both checks must pass.
                    if (bean.isDownload() || bean.isLoading()) {
                        if (!bean.isLoading()) {
                            int size = styleAdapter.getData().size();
                            for (int i = 0; i < size; i++) {
                                FontBean.FontItemBean item = styleAdapter.getData().get(i);
                                // Tapping the font that is already selected returns before any
                                // callback, so no duplicate change is reported.
                                if (item.isSelect()) {
                                    if (position == i) {
                                        return;
                                    } else {
                                        styleAdapter.getData().get(i).setSelect(false);
                                        styleAdapter.notifyItemChanged(i);
                                    }
                                }
                            }
                            bean.setSelect(true);
                            styleAdapter.notifyItemChanged(position);
                            // The saved font name is the title without its extension plus the
                            // extension of the URL's file name, the same scheme setFontData uses
                            // for titles and setDefaultStyle uses for matching.
                            if (viewBean != null) {
                                String fileName = FileStorage.removeExtension(bean.getTitle());
                                String extension = FileStorage.getExtension(FileStorage.getFileName(bean.getContent()));
                                this.viewBean.setText_font(fileName + extension);//设置保存的名字
                                this.viewBean.setFontFamily(fileName);//设置保存的名字
                                this.viewBean.setText_url(bean.getContent());//设置下载的地址
                                changeCallBack();
                            }
                        }
                    } else {
                        // Not on the device yet: mark the row as loading and download it.
                        // Selection and the callback happen in onFinish.
                        String fileName = FileStorage.removeExtension(bean.getTitle());
                        String extension = FileStorage.getExtension(FileStorage.getFileName(bean.getContent()));
                        bean.setLoading(true);
                        downLoadFont(bean.getContent(), fileName + extension, position);
                    }
                } else {
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(getContext(), R.string.common_no_net));
                }
            }
        });

    }

    /**
     * Color tab: one swatch per color from ColorListLoader, a custom picker, and a transparency
     * bar whose percent label follows the thumb.
     */
    private void initTextColor(View view, Context context) {
        textStyleColor = view.findViewById(R.id.textStyleColor);

        tvAlpha = view.findViewById(R.id.tvAlpha);
        flLayout = view.findViewById(R.id.flLayout);
        mSeekBar = view.findViewById(R.id.mSeekBar);
        tvPercent = view.findViewById(R.id.tvPercent);
        mPickerColor = view.findViewById(R.id.mPickerColor);
        mRecyclerView = view.findViewById(R.id.mRecyclerView);

        findViewById(R.id.ivPickerColor).setOnClickListener(this);
        List<ColorBean> beans = new ArrayList<>();
        // The loader's colors are copied into a new list, and each swatch starts unselected.
        List<String> colors = new ArrayList<>(ColorListLoader.getInstance().getColors());
        int size = colors.size();
        for (int i = 0; i < size; i++) {
            beans.add(new ColorBean(colors.get(i), false));
        }
        colorAdapter = new ColorAdapter();
        colorAdapter.setDiffCallback(new ColorAdapter.DiffCallback());
        mRecyclerView.setAdapter(colorAdapter);
        colorAdapter.setNewInstance(beans);

        startLeft = ((ViewGroup.MarginLayoutParams) tvPercent.getLayoutParams()).leftMargin;
        viewObj = new ViewObj(tvPercent, (ViewGroup.MarginLayoutParams) tvPercent.getLayoutParams());
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The bar's progress is offset by 10, so the lowest shown value is 10%. With a max
                // of 90, progress 0 shows 10% and stores alpha 10/100 = 0.1, and progress 90 shows
                // 100% and stores 1.0.
                tvAlpha.setText(ResourceUtils.getStringOrEmpty(getContext(), R.string.sz_edit_transparence) + (progress + 10) + "%");
                // The label moves across the track width, taken as flLayout's width less 26 dp.
                // With a 326 dp track and a max of 90, progress 45 moves it 150 dp right of
                // startLeft.
                viewObj.setMarginLeft(startLeft + ((flLayout.getWidth() - dp2px(26)) * progress / seekBar.getMax()));
                // Only user moves write alpha. setProgress from changeData reaches here with
                // fromUser false, so it updates the label without reporting a change.
                if (viewBean != null && fromUser) {
                    viewBean.setAlpha((progress + 10) * 1.0f / (seekBar.getMax() + 10));
                    changeCallBack();
                }

            }

            // One change is reported with addUndo still true before the drag starts; then undo is
            // turned off for the drag's updates and turned back on when the touch ends.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (viewBean != null) {
                    changeCallBack();
                }
                addUndo = false;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                addUndo = true;
            }
        });

        // Payload 107 is passed to notifyItemChanged so only the two affected swatches are
        // rebound. A tap on the current swatch does nothing; a new swatch clears the old one,
        // applies its color and unchecks the picker.
        colorAdapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                if (selected != position) {
                    if (selected != -1) {
                        colorAdapter.getData().get(selected).setSelected(false);
                        colorAdapter.notifyItemChanged(selected, 107);
                    }

                    ColorBean item = colorAdapter.getData().get(position);
                    item.setSelected(true);
                    colorAdapter.notifyItemChanged(position, 107);
                    if (viewBean != null) {
                        viewBean.setColor(item.getColor());
                        changeCallBack();
                    }
                    selected = position;
                    mPickerColor.setChecked(false);
                }
            }
        });

        // Acts only when a swatch is selected and isPicker() is true. It moves the selection from
        // the swatch to the picker's color. With selected at -1 the picker color is already in
        // use, so nothing happens.
        mPickerColor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected != -1) {
                    if (mPickerColor.isPicker()) {
                        ClickUtils.throttleClick(v);
                        SoundEffects.getInstance().playClick();
                        colorAdapter.getData().get(selected).setSelected(false);
                        colorAdapter.notifyItemChanged(selected, 107);

                        selected = -1;
                        mPickerColor.setChecked(true);
                        if (viewBean != null) {
                            viewBean.setColor(mPickerColor.getColor());
                            changeCallBack();
                        }
                    }
                }
            }
        });
    }


    /**
     * Layout tab: alignment choices, shadow and bold toggles, and line and letter spacing
     * steppers.
     */
    private void initTextLayout(View view, Context context) {
        textStyleLayout = view.findViewById(R.id.textStyleLayout);
        shadowLayout = view.findViewById(R.id.shadowLayout);//阴影
        boldLayout = view.findViewById(R.id.boldLayout);//粗体
        layoutGroup = view.findViewById(R.id.layoutGroup);//排版

        ivLineSpaceSub = view.findViewById(R.id.ivLineSpaceSub);
        tvLineSpace = view.findViewById(R.id.tvLineSpace);
        ivLineSpaceAdd = view.findViewById(R.id.ivLineSpaceAdd);

        ivSpaceSub = view.findViewById(R.id.ivSpaceSub);
        tvSpace = view.findViewById(R.id.tvSpace);
        ivSpaceAdd = view.findViewById(R.id.ivSpaceAdd);

        List<View> views = new ArrayList<>();

        // Three alignment items, each 45 dp wide with a 10 dp gap. setBounds is needed because
        // setCompoundDrawables draws the icon at the bounds it is given.
        for (int i = 0; i < 3; i++) {
            View v = LayoutInflater.from(context).inflate(R.layout.edit_text_style_layout_item_layout, null);
            TextView textView = v.findViewById(R.id.tvLayoutName);
            Drawable drawable = getResources().getDrawable(layoutIcons[i]);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, drawable, null, null);
            textView.setText(layoutNames[i]);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp2px(45), LinearLayout.LayoutParams.MATCH_PARENT);
            params.leftMargin = dp2px(10);
            v.setLayoutParams(params);
            views.add(v);
        }
        layoutGroup.setGravity(Gravity.CENTER_VERTICAL);
        layoutGroup.addChildLayout(views, 0);
        // Maps the chosen position to text_alignment. The first call after construction only
        // clears first and sends no change, so selecting the initial item does not report an edit.
        layoutGroup.setOnSelectedChangeStateListener((v, position) -> {
            if (viewBean != null) {
                if (position == 0) {
                    viewBean.setText_alignment(0);//左对齐
                } else if (position == 1) {
                    viewBean.setText_alignment(1);//中间对齐
                } else if (position == 2) {
                    viewBean.setText_alignment(2);//右对齐
                }
                if (first) {
                    first = false;
                } else {
                    changeCallBack();
                }
            }
        });
        shadowLayout.setOnClickListener(this);//阴影
        boldLayout.setOnClickListener(this);//粗体
        ivLineSpaceSub.setOnClickListener(this);
        ivLineSpaceAdd.setOnClickListener(this);
        ivSpaceSub.setOnClickListener(this);
        ivSpaceAdd.setOnClickListener(this);
    }


    /**
     * Field initializers run before the constructor body, so this is already true when
     * initTextLayout registers the alignment listener.
     */
    private boolean first = true;


    /**
     * 改变颜色
     *
     * @param color
     */
    public void changeColor(String color) {
        // Selects the swatch whose color string equals the given one. Any other spelling of the
        // same color counts as no match and goes to the picker, which is then checked. Unlike
        // setViewBean, this also reports the change.
        selected = -1;
        int size = colorAdapter.getData().size();
        for (int i = 0; i < size; i++) {
            ColorBean item = colorAdapter.getData().get(i);
            if (item.getColor().equals(color)) {
                selected = i;
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
        }
        colorAdapter.notifyDataSetChanged();
        if (selected != -1) {
            mPickerColor.setColor("");
            mRecyclerView.scrollToPosition(selected);
        } else {
            mPickerColor.setColor(color);
            mPickerColor.setChecked(true);
        }
        if (viewBean != null) {
            viewBean.setColor(color);
            changeCallBack();
        }
    }


    private void getFootList() {
        String url = "https://fonts.example/source/font";
        // The request is tagged with its own URL so refresh and onDetachedFromWindow can cancel
        // it. REQUEST_FAILED_READ_CACHE goes to the network first and falls back to the cache,
        // which arrives in onCacheSuccess.
        Request getRequest = (Request) com.lzy.okgo.OkGo.get(url)
                .tag(url)
                .cacheMode(com.lzy.okgo.cache.CacheMode.REQUEST_FAILED_READ_CACHE)
                .headers("ApiVersion", "1");
        // Cached data, fresh data and errors all end in setFontData; an error passes null, which
        // shows the empty view.
        getRequest.execute(new JsonCallback<FontBean>(new HashMap<String, String>(), FontBean.class) {
            @Override
            public void onCacheSuccess(CallResult<FontBean> response) {
                super.onCacheSuccess(response);
                setFontData(response.getData());
            }

            @Override
            public void onError(CallResult<FontBean> response) {
                super.onError(response);
                setFontData(null);
            }

            @Override
            public void onSuccess(CallResult<FontBean> response) {
                super.onSuccess(response);
                setFontData(response.getData());
            }
        });
    }

    /**
     * Shows the empty view when there is no usable data; otherwise it shows the list after
     * preparing each entry.
     */
    private void setFontData(FontBean data) {
        if (data == null || data.getData() == null || data.getData().size() <= 0) {
            empty.setVisibility(View.VISIBLE);
            mRefreshLayout.setVisibility(View.GONE);
        } else {
            for (FontBean.FontItemBean item : data.getData()) {
                String fileName = FileStorage.removeExtension(item.getTitle());
                String extension = FileStorage.getExtension(FileStorage.getFileName(item.getContent()));
                // Titles are rewritten to the same name-plus-URL-extension form used when saving,
                // so hasFont and the matching in setDefaultStyle compare like with like.
                item.setTitle(fileName + extension);
                item.setDownload(FontManager.getInstance().hasFont(fileName + extension));
            }
            // The "more" entry of item type 1 is put first, so every server font sits one position
            // later in the adapter than in the response.
            data.getData().add(0, new FontBean.FontItemBean("\u66f4\u591a", 1));
            styleAdapter.setList(data.getData());
            empty.setVisibility(View.GONE);
            mRefreshLayout.setVisibility(View.VISIBLE);
            // false because setList has just rebound every row, so no per-row notifications are
            // needed.
            setDefaultStyle(false);
        }
    }

    /**
     * Marks the font of viewBean as selected in the list. With isRefresh true each changed row is
     * rebound. Nothing happens while the list is empty or viewBean is null.
     */
    private void setDefaultStyle(boolean isRefresh) {
        //默认字体
        if (styleAdapter.getData().size() > 0) {
            if (viewBean != null) {
                String fileName = FileStorage.removeExtension(viewBean.getText_font());
                String extension = FileStorage.getExtension(FileStorage.getFileName(viewBean.getText_url()));
                int size = styleAdapter.getData().size();
                for (int i = 0; i < size; i++) {
                    FontBean.FontItemBean item = styleAdapter.getData().get(i);
                    // Only the first selected row with a different title is cleared (break). This
                    // holds because the click and download handlers keep at most one row selected.
                    if (item.isSelect() && !item.getTitle().equals(fileName + extension)) {
                        styleAdapter.getData().get(i).setSelect(false);
                        if (isRefresh) {
                            styleAdapter.notifyItemChanged(i);
                        }
                        break;
                    }
                }
                size = styleAdapter.getData().size();
                for (int i = 0; i < size; i++) {
                    FontBean.FontItemBean item = styleAdapter.getData().get(i);
                    // The first row whose title matches gets the selection; if no title matches,
                    // nothing stays selected.
                    if (item.getTitle().equals(fileName + extension)) {
                        styleAdapter.getData().get(i).setSelect(true);
                        if (isRefresh) {
                            styleAdapter.notifyItemChanged(i);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Slides the panel down by halfHeight over 50 ms. halfHeight comes from the last showHalf, and
     * a showType of -1 skips this.
     */
    @Override
    public void hide() {
        if (showType == -1) {
            return;
        }

        // A fresh wrapper over the current layout params, so the animation writes the margin this
        // view uses now.
        mViewObj = new ViewObj(TextStyleLayout.this, (ViewGroup.MarginLayoutParams) getLayoutParams());
        showType = 0;
        if (stateListener != null) {
            stateListener.onChangeState(this, 0);
        }
        animatorSet = new AnimatorSet();
        ObjectAnimator oa1 = ObjectAnimator.ofObject(mViewObj, "marginBottom", new
                        IntEvaluator(), 0,
                -halfHeight);
        animatorSet.play(oa1);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(50);
        animatorSet.start();

    }

    /**
     * Same state change as hide, but it jumps straight to the hidden margin.
     */
    @Override
    public void resetState() {
        if (showType == -1) {
            return;
        }
        mViewObj = new ViewObj(TextStyleLayout.this, (ViewGroup.MarginLayoutParams) getLayoutParams());
        showType = 0;
        if (stateListener != null) {
            stateListener.onChangeState(this, 0);
        }
        // Cancelling first keeps a running slide from overwriting the margin set on the next line.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        mViewObj.setMarginBottom(-halfHeight);
    }

    /**
     * Opens the tab chosen by sortType and slides the panel up over 100 ms.
     */
    @Override
    public void showHalf() {
        if (sortType == 1) {
            sortStyleLayout.selectedItem(1);
        } else if (sortType == 2) {
            sortStyleLayout.selectedItem(2);
        } else {
            sortStyleLayout.selectedItem(0);
        }
        halfTime = 100;
        // The slide distance is rootLayout's height at this moment, which hide and resetState
        // reuse. Before layout it is 0 and nothing visibly moves.
        halfHeight = rootLayout.getHeight();
        mViewObj = new ViewObj(TextStyleLayout.this, (ViewGroup.MarginLayoutParams) getLayoutParams());
        showType = 1;
        if (stateListener != null) {
            stateListener.onChangeState(this, 1);
        }
        animatorSet = new AnimatorSet();
        ObjectAnimator oa1 = ObjectAnimator.ofObject(mViewObj, "marginBottom", new
                        IntEvaluator(), -halfHeight,
                0);
        animatorSet.play(oa1);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(halfTime);
        animatorSet.start();
    }

    /**
     * True only when showType is neither 0 (hidden) nor -1.
     */
    @Override
    public boolean showing() {
        return showType != 0 && showType != -1;
    }

    /**
     * Every click plays the click sound first, even one that changes nothing.
     */
    @Override
    public void onClick(View v) {
        SoundEffects.getInstance().playClick();
        if (v.getId() == R.id.ivSub) {
            if (viewBean == null) {
                return;
            }

            // Font size moves in steps of 1 between 5 and 100. At a bound only a toast is shown
            // and no change is reported.
            if (viewBean.getText_size_sp() <= 5) {
                ToastUtils3.showToast("\u8fd9\u5df2\u7ecf\u662f\u6700\u5c0f\u5b57\u4f53\u4e86\u54e6");
            } else {
                viewBean.setText_size_sp(viewBean.getText_size_sp() - 1);
                tvTextSize.setText(String.valueOf(viewBean.getText_size_sp()));
                changeCallBack();
            }
        } else if (v.getId() == R.id.ivAdd) {
            if (viewBean == null) {
                return;
            }
            if (viewBean.getText_size_sp() >= 100) {
                ToastUtils3.showToast("\u8fd9\u5df2\u7ecf\u662f\u6700\u5927\u5b57\u4f53\u4e86\u54e6");
            } else {
                viewBean.setText_size_sp(viewBean.getText_size_sp() + 1);
                tvTextSize.setText(String.valueOf(viewBean.getText_size_sp()));
                changeCallBack();
            }
        } else if (v.getId() == R.id.ivClose) {
            // The panel hides itself first, then tells the state listener that the close button
            // caused it.
            hide();
            if (stateListener != null) {
                stateListener.onClickHide(this);
            }
        } else if (v.getId() == R.id.flJIanPan) {
            // Needs a loaded bean. It hides the panel and hands the sticker and the edited bean to
            // onEditText for text entry.
            if (viewBean == null) {
                return;
            }
            hide();
            if (stickerListener != null) {
                stickerListener.onEditText(sticker, viewBean);
            }
        } else if (v.getId() == R.id.shadowLayout) {//阴影
            // The view's selected state is flipped on its own, not read back from the bean.
            // changeData syncs the two again on the next setViewBean.
            if (viewBean != null) {
                viewBean.setShadow(!viewBean.isShadow());
                shadowLayout.setSelected(!shadowLayout.isSelected());
                changeCallBack();
            }
        } else if (v.getId() == R.id.boldLayout) {//粗体
            if (viewBean != null) {
                viewBean.setBold(!viewBean.isBold());
                boldLayout.setSelected(!boldLayout.isSelected());
                changeCallBack();
            }
        } else if (v.getId() == R.id.ivLineSpaceSub) { // 行间距
            if (viewBean != null) {
                // The value is rounded to one decimal before the check, so drift from repeated
                // float steps cannot slip past the 0.8 to 1.8 range. For example, 1.0 steps to 0.9
                // and 0.8 stops with a toast.
                float lineSpace = CommonUtils.roundToOneDecimal(viewBean.getLine_space());
                if (lineSpace <= 0.8f) {
                    ToastUtils3.showToast("\u5df2\u7ecf\u662f\u6700\u5c0f\u884c\u95f4\u8ddd\u4e86");
                } else {
                    // Rounding again after the step keeps stored values on one decimal; 1.2 - 0.1
                    // is stored as 1.1.
                    lineSpace = CommonUtils.roundToOneDecimal((float) (lineSpace - 0.1));
                    viewBean.setLine_space(lineSpace);
                    tvLineSpace.setText(String.valueOf(lineSpace));
                    changeCallBack();
                }
            }
        } else if (v.getId() == R.id.ivLineSpaceAdd) {//行间距
            if (viewBean != null) {
                float lineSpace = CommonUtils.roundToOneDecimal(viewBean.getLine_space());
                if (lineSpace >= 1.8f) {
                    ToastUtils3.showToast("\u5df2\u7ecf\u662f\u6700\u5927\u884c\u95f4\u8ddd\u4e86");
                } else {
                    lineSpace = CommonUtils.roundToOneDecimal((float) (lineSpace + 0.1));
                    viewBean.setLine_space(lineSpace);
                    tvLineSpace.setText(String.valueOf(lineSpace));
                    changeCallBack();
                }
            }

        } else if (v.getId() == R.id.ivSpaceSub) {//字间距
            if (viewBean != null) {
                // Letter spacing follows the same 0.8 to 1.8 range and 0.1 steps as line spacing.
                float lineSpace = CommonUtils.roundToOneDecimal(viewBean.getText_space());
                if (lineSpace <= 0.8f) {
                    ToastUtils3.showToast("\u5df2\u7ecf\u662f\u6700\u5c0f\u5b57\u95f4\u8ddd\u4e86");
                } else {
                    lineSpace = CommonUtils.roundToOneDecimal((float) (lineSpace - 0.1));
                    viewBean.setText_space(lineSpace);
                    tvSpace.setText(String.valueOf(lineSpace));
                    changeCallBack();
                }
            }
        } else if (v.getId() == R.id.ivSpaceAdd) {//字间距
            if (viewBean != null) {
                float lineSpace = CommonUtils.roundToOneDecimal(viewBean.getText_space());
                if (CommonUtils.roundToOneDecimal(viewBean.getText_space()) >= 1.8f) {
                    ToastUtils3.showToast("\u5df2\u7ecf\u662f\u6700\u5927\u5b57\u95f4\u8ddd\u4e86");
                } else {
                    lineSpace = CommonUtils.roundToOneDecimal((float) (lineSpace + 0.1));
                    viewBean.setText_space(lineSpace);
                    tvSpace.setText(String.valueOf(lineSpace));
                    changeCallBack();
                }
            }
        } else if (v.getId() == R.id.ivPickerColor) {
            // Passes the color now in use: the picker's color when no swatch is selected,
            // otherwise the swatch's color.
            if (stickerListener != null) {
                String color;
                if (selected == -1) {
                    color = mPickerColor.getColor();
                } else {
                    color = colorAdapter.getData().get(selected).getColor();
                }
                stickerListener.onColorPicker(color);
            }
        } else if (v.getId() == R.id.empty) {
            // Tapping the empty view retries the font list request.
            getFootList();
        }
    }


    /**
     * Syncs every control from viewBean. Sizes and spacings are clamped for display only; the bean
     * keeps its values.
     */
    private void changeData() {
        if (viewBean != null) {
            float text_size_sp = viewBean.getText_size_sp();
            float text_space = viewBean.getText_space();
            float line_space = viewBean.getLine_space();
            // A size of 120 shows as 100 and 3 shows as 5; the size label shows the size as an
            // integer.
            text_size_sp = text_size_sp >= 100 ? 100 : text_size_sp;
            text_size_sp = text_size_sp <= 5 ? 5 : text_size_sp;
            text_space = text_space >= 1.8 ? 1.8f : text_space;
            text_space = text_space <= 0.8 ? 0.8f : text_space;
            line_space = line_space >= 1.8 ? 1.8f : line_space;
            line_space = line_space <= 0.8 ? 0.8f : line_space;
            tvSpace.setText(String.valueOf(text_space));
            tvLineSpace.setText(String.valueOf(line_space));
            tvTextSize.setText(String.valueOf((int) text_size_sp));
            // Inverts the seek bar mapping. With a max of 90 and alpha 0.5, (90 + 10) * 0.5 - 10 =
            // 40, which the label shows as 50%. The int cast truncates any fraction.
            int alphaP = (int) ((mSeekBar.getMax() + 10) * viewBean.getAlpha());
            alphaP = alphaP - 10;
            // This setProgress fires onProgressChanged with fromUser false, which updates the
            // label without writing alpha.
            mSeekBar.setProgress(alphaP);
            viewObj.setMarginLeft(startLeft + ((flLayout.getWidth() - dp2px(26)) * alphaP / mSeekBar.getMax()));
            shadowLayout.setSelected(viewBean.isShadow());
            boldLayout.setSelected(viewBean.isBold());

            // Alignments other than 1 and 2 show as left.
            if (viewBean.getText_alignment() == 1) {
                layoutGroup.selectedItem(1);
            } else if (viewBean.getText_alignment() == 2) {
                layoutGroup.selectedItem(2);
            } else {
                layoutGroup.selectedItem(0);
            }
        }
    }


    /**
     * Loads a sticker into the panel; call it before showHalf so the chosen tab and controls match
     * that sticker.
     */
    public void setViewBean(StickerTextLayout sticker, int sortType) {
        this.sticker = sticker;
        // Edits go into this bean, and the sticker receives them only through the listener's
        // onChange.
        viewBean = sticker.getConfig().clone();
        this.sortType = sortType;
        changeData();
        // true because the list is already bound and each changed row must be rebound.
        setDefaultStyle(true);

        if (viewBean != null) {
            // selected is reset before this loop, so when no swatch matches, the picker branch
            // below holds the sticker's color.
            selected = -1;
            int size = colorAdapter.getData().size();
            for (int i = 0; i < size; i++) {
                ColorBean item = colorAdapter.getData().get(i);
                if (item.getColor().equals(viewBean.getColor())) {
                    selected = i;
                    item.setSelected(true);
                } else {
                    item.setSelected(false);
                }
            }
            colorAdapter.notifyDataSetChanged();
            if (selected != -1) {
                mPickerColor.setColor("");
                mRecyclerView.scrollToPosition(selected);
            } else {
                mPickerColor.setColor(viewBean.getColor());
                mPickerColor.setChecked(true);
            }
        }
    }

    public void setOnChangeAttrTextStickerListener(OnChangeAttrTextStickerListener stickerListener) {
        this.stickerListener = stickerListener;
    }

    /**
     * Cancels a running list request by its tag before asking again, so only one request is in
     * flight.
     */
    public void refresh() {
        com.lzy.okgo.OkGo.getInstance().cancelTag("https://fonts.example/source/font");
        getFootList();
    }

    /**
     * Downloads a font into "/font" under fileName, and blocks the screen with a dialog that
     * cannot be cancelled until the download finishes or fails.
     */
    private void downLoadFont(String url, String fileName, int position) {
        // A second download of the same URL replaces the stored position, and the callbacks use
        // the latest one.
        fontDownloadMap.put(url, position);
        styleAdapter.notifyItemChanged(position);
        LoadingDialogManager.getInstance().showWithNote(getContext(), ResourceUtils.getStringOrEmpty(getContext(), R.string.main_temp_font_loading_fail))
                .setCancelable(false)
                .setCanceledOnTouchOutside(false);
        DownloadManager.getInstance().download(url, "/font", fileName, new DownloadManager.DownloadCallback() {
            // Ignored unless the URL is still in the map; onDetachedFromWindow clears the map, so
            // a callback after that does nothing.
            @Override
            public void onFinish(DownloadedFile file) {
                LoadingDialogManager.getInstance().dismissDialog();
                if (fontDownloadMap.containsKey(file.url)) {
                    int size = styleAdapter.getData().size();
                    for (int i = 0; i < size; i++) {
                        FontBean.FontItemBean item = styleAdapter.getData().get(i);
                        // If the downloaded font is already the selected item, it stays selected
                        // and the font is still loaded below.
                        if (item.isSelect()) {
                            if (position == i) {
                                continue;
                            } else {
                                styleAdapter.getData().get(i).setSelect(false);
                                styleAdapter.notifyItemChanged(i);
                            }
                        }
                    }
                    // The font is registered by file name and path before the row is marked, so
                    // the font is available when the listener applies it.
                    FontManager.getInstance().loadFont(file.file.getName(), file.file.getAbsolutePath());

                    // The row comes from the map, not the captured position, so the latest
                    // position stored for this URL wins.
                    int id = fontDownloadMap.get(file.url);
                    FontBean.FontItemBean model = styleAdapter.getData().get(id);
                    model.setDownload(true);
                    model.setLoading(false);
                    model.setSelect(true);
                    styleAdapter.notifyItemChanged(id);
                    fontDownloadMap.remove(file.url);
                    if (viewBean != null) {
                        String fileName = FileStorage.removeExtension(model.getTitle());
                        String extension = FileStorage.getExtension(FileStorage.getFileName(model.getContent()));
                        //文字在前面
                        viewBean.setText_font(fileName + extension);//设置保存的名字
                        viewBean.setFontFamily(fileName);//设置保存的名字
                        viewBean.setText_url(model.getContent());//设置下载的地址
                        changeCallBack();
                    }
                }
            }

            // Resets the row to not downloaded and not loading, so tapping it starts a new
            // download.
            @Override
            public void onError(DownloadedFile file) {
                LoadingDialogManager.getInstance().dismissDialog();
                ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(getContext(), R.string.main_temp_font_loading_fail));
                if (fontDownloadMap.containsKey(file.url)) {
                    int id = fontDownloadMap.get(file.url);
                    styleAdapter.getData().get(id).setDownload(false);
                    styleAdapter.getData().get(id).setLoading(false);
                    styleAdapter.notifyItemChanged(id);
                    fontDownloadMap.remove(file.url);
                }
            }
        });
    }


    /**
     * Cancels the list request and every recorded download, then clears the map so any late
     * callback finds no entry.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        com.lzy.okgo.OkGo.getInstance().cancelTag("https://fonts.example/source/font");
        for (String key : fontDownloadMap.keySet()) {
            DownloadManager.getInstance().cancel(key);
        }
        fontDownloadMap.clear();
    }


    /**
     * The single route by which edits leave this panel. It carries the addUndo flag as it is at
     * the moment of the call.
     */
    private void changeCallBack() {
        if (stickerListener != null) {
            stickerListener.onChange(sticker, viewBean, addUndo);
        }

    }

    /**
     * Implemented by the owner of the panel: onChange for each edit, onEditText for the keyboard
     * button, onMore for the "more" entry, and onColorPicker with the color now in use.
     */
    public interface OnChangeAttrTextStickerListener {

        void onChange(StickerTextLayout sticker, ConfigBean.ContentBean.ViewsBean bean, boolean addUndo);

        void onEditText(StickerTextLayout sticker, ConfigBean.ContentBean.ViewsBean bean);

        void onMore();

        void onColorPicker(String color);
    }


}
