/*
 * Runs the page editor from startup to exit. initEvents wires the views, reads the extras, builds
 * the history, view models, panels and brush board, and only then builds the page, because
 * buildPage needs the views, the config and the history in place. Stickers load asynchronously and
 * are attached in one pass, after which pageLoaded lets snapshots and the exit question run. Every
 * edit path ends in scheduleSnapshot, a delayed write of collectConfig into the crash cache;
 * leaving either copies the work folder into the draft folder or discards it, and publishing runs
 * uploadPage, onConfigUploaded and onPageCreated in that order through the view model's live data.
 */
package com.valmevik.module_main.ui.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.BacBean;
import com.valmevik.module_main.bean.BrushBean;
import com.valmevik.module_main.bean.BrushParamBean;
import com.valmevik.module_main.bean.BrushWrap;
import com.valmevik.module_main.bean.CreateHandBook;
import com.valmevik.module_main.bean.CreateHandBookResult;
import com.valmevik.module_main.bean.CrateShouZhangWrap;
import com.valmevik.module_main.bean.CutImgBean;
import com.valmevik.module_main.bean.AbsImageEditBean;
import com.valmevik.module_main.bean.HuaZiListBean;
import com.valmevik.module_main.bean.ImageEditBean;
import com.valmevik.module_main.bean.ImageReplaceBean;
import com.valmevik.module_main.bean.PasterPersonalCategoryBean;
import com.valmevik.module_main.bean.PasterPersonalDetailsBean;
import com.valmevik.module_main.bean.ShouZhangBookBean;
import com.valmevik.module_main.bean.ShouZhangBookListBean;
import com.valmevik.module_main.bean.SinglePasterBean;
import com.valmevik.module_main.bean.SzDoneState;
import com.valmevik.module_main.bean.SzGeneralBean;
import com.valmevik.module_main.bean.TempWorksBean;
import com.valmevik.module_main.bean.TzSearchHotBean;
import com.valmevik.module_main.bean.UploadSuccessBean;
import com.valmevik.module_main.bean.UserBean;
import com.valmevik.module_main.bean.edit.ConfigBean;
import com.valmevik.module_main.bean.edit.HuaZiBean;
import com.valmevik.module_main.ui.dialog.SzDoneDialog;
import com.valmevik.module_main.ui.dialog.TZSearchDialog;
import com.valmevik.module_main.viewmodel.EditNewViewModel;
import com.valmevik.module_main.viewmodel.PastePaperViewModel;
import com.valmevik.module_main.viewmodel.SearchHotViewModel;
import com.valmevik.module_main.widget.StickerParentLayout;
import com.valmevik.module_main.widget.brush.core.BrushView;
import com.valmevik.module_main.widget.edit.AbsLayout;
import com.valmevik.module_main.widget.edit.AlphaColorLayout;
import com.valmevik.module_main.widget.edit.AlphaLayout;
import com.valmevik.module_main.widget.edit.BgAlphaLayout;
import com.valmevik.module_main.widget.edit.BgImageLayout;
import com.valmevik.module_main.widget.edit.BottomBar;
import com.valmevik.module_main.widget.edit.BottomBarItem;
import com.valmevik.module_main.widget.edit.BrushChooseLayout;
import com.valmevik.module_main.widget.edit.BrushNewStyleLayout;
import com.valmevik.module_main.widget.edit.ColorPickerLayout;
import com.valmevik.module_main.widget.edit.CutImgLayout;
import com.valmevik.module_main.widget.edit.EditLayoutManger;
import com.valmevik.module_main.widget.edit.HuaZiEditLayout;
import com.valmevik.module_main.widget.edit.HuaZiLayout;
import com.valmevik.module_main.widget.edit.StickerBgView;
import com.valmevik.module_main.widget.edit.StickerCustomBgLayout;
import com.valmevik.module_main.widget.edit.TextLayout;
import com.valmevik.module_main.widget.edit.TextStyleLayout;
import com.valmevik.module_main.widget.edit.TieZhiLayout;
import com.valmevik.module_main.widget.sticker.BorderView;
import com.valmevik.module_main.widget.sticker.Sticker;
import com.valmevik.module_main.widget.sticker.StickerImageLayout;
import com.valmevik.module_main.widget.sticker.StickerImgTextLayout;
import com.valmevik.module_main.widget.sticker.StickerLayout;
import com.valmevik.module_main.widget.sticker.StickerTextLayout;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.brush.BrushParam;
import app.brush.BrushType;
import app.brush.DoubleLineBrush;
import app.brush.EraserBrush;
import app.brush.ImageBrush;
import app.brush.ImageStampBrush;
import app.brush.LineBrush;
import app.brush.SettingPanel;
import app.brush.SettingView;
import app.brush.ShadowBrush;
import app.brush.StampBrush;
import app.brush.TintedStampBrush;
import app.cache.HistoryCache;
import app.cache.ObjectCache;
import app.constant.EditDefaults;
import app.dialog.EditGuideDialog;
import app.dialog.EditOperationPopup;
import app.dialog.EditTopLinePopup;
import app.dialog.NotesOptionDialog;
import app.dialog.PasterDetailDialog;
import app.dialog2.AppHelper;
import app.dialog2.FontManager;
import app.dialog2.BitmapBinder;
import app.dialog2.BrushManager;
import app.dialog2.DelayedTask;
import app.dialog2.LoadingDialogManager;
import app.event.CreateHandBookEvent;
import app.event.DraftEvent;
import app.event.EventMessage;
import app.event.ImageEditDoneEvent;
import app.event.ImageReplaceEvent;
import app.event.SzEvent;
import app.prefs.SpUtils;
import app.util.FileStorage;
import app.util.RequestFactory;
import app.util.ScreenUtils;
import app.util.SoundEffects;
import app.util2.ActivityStack;
import app.util2.BitmapUtils;
import app.util2.ClickUtils;
import app.util2.ResourceUtils;
import app.util2.ThreadPoolUtils;
import app.util2.ToastUtils3;
import brushapi.BrushListener;
import brushapi.BrushRenderer;
import brushapi.HistoryListener;
import download.DownloadManager;
import sticker.EditEvent;
import sticker.EditHistory;
import sticker.LayoutEvent;
import sticker.OperationListener;
import sticker.StickerListener;

/**
 * The handbook page editor. The page (canvas size, background, page backgrounds and the stickers)
 * comes from the config the caller left in ObjectCache under "sz_edit_key", with local paths
 * pointing into /newTemp where the caller copied the downloaded files; a new page (EDIT_TYPE 3)
 * starts blank. Panels open from the bottom bar; edits go through one EditHistory (the sticker
 * layer handles its own kinds, the background kinds 8 and 9 are handled here). The draft is kept
 * in DRAFT_DIR/DIR_NAME through HistoryCache, a crash snapshot under "temp_new_folder_key", and the
 * page is published through SzDoneDialog, object storage and journal/sections.
 */
public class EditActivity extends AuthActivity implements View.OnClickListener, OperationListener, StickerListener {

    /** EDIT_TYPE values the callers pass. */
    public static final int EDIT_TYPE_TEMPLATE = 1;
    public static final int EDIT_TYPE_OWN = 2;
    public static final int EDIT_TYPE_NEW = 3;
    public static final int EDIT_TYPE_DRAFT = 4;
    public static final int EDIT_TYPE_OTHER = 5;

    /** History kinds this screen records itself (EditHistory routes 8 to 12 to the operation listener). */
    public static final int KIND_BACKGROUND = 8;
    /**
     * Entries of this kind carry only the page count, stored as a string in the bean's index field
     * by pagesSnapshot and parsed back in onOperation.
     */
    public static final int KIND_PAGES = 9;

    /** A page is 375 x 667 design units; a canvas holds at most five pages. */
    public static final float PAGE_RATIO = 667f / 375f;
    /**
     * Caps pageCount both when a config is read in buildPage and when ivAddPage adds a page;
     * applyCanvasHeight dims the add button to 0.4 once the cap is reached.
     */
    public static final int MAX_PAGES = 5;
    /**
     * Upper bound on the album's multiple choice in pickPhotos.
     */
    public static final int MAX_PHOTOS = 5;

    /**
     * Gets a decoded picture of a view (word art) back to the screen that asked for it.
     */
    public interface ResultCallback {
        /**
         * addHuaZi's handler accepts a null bitmap here and passes null on to the new word-art
         * sticker rather than dropping it.
         */
        void onResult(Bitmap bitmap, ConfigBean.ContentBean.ViewsBean viewsBean);
    }

    /**
     * What image loads for this screen are tied to: the screen while it is alive, else the
     * application, so a late load never starts on a destroyed activity.
     */
    public static Context getInstanceKey(EditActivity activity) {
        // Returns null only when given null; a finishing or destroyed screen yields its
        // application context, and a live one yields itself.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return activity == null ? null : activity.getApplicationContext();
        }
        return activity;
    }

    // extras
    public int editType = EDIT_TYPE_NEW;
    /**
     * Passed through unchanged into the collected config's source_type and, as a string, to
     * createDiary.
     */
    public int sourceType = 1;
    /**
     * When either this or draftDir arrives empty, readExtras makes both: a hashed name from the
     * user id and the time, and a folder of that name under /drafts/sz.
     */
    public String dirName = "";
    public String draftDir = "";
    public String defaultBookId = "";
    public String id = "";
    public String userId = "0";
    public String watermarkText = "";
    /**
     * A value of 0 means not given: newBlankConfig copies both into a new page, and collectConfig
     * prefers them over the config's own values only when they are non-zero.
     */
    public int plannerId;
    public int resourceType;
    /**
     * Read from the SHOW_OVERRID extra; when set for an own page with an id, onCreateHandBook asks
     * whether to replace the old page or save a new one.
     */
    public boolean showOverride;
    public SzGeneralBean oldBean;

    /**
     * Work folder for pictures added in this session, brush crops and covers. Its path is the text
     * saveDraft replaces with draftDir in the stored JSON, and clearTempFiles empties it.
     */
    public String tempDir;
    /**
     * The config as read from the cache or created blank; buildPage scales it in place, and later
     * collectConfig reads only its id, title, template version and planner values from it.
     */
    public ConfigBean config;
    /**
     * canvasWidth is the screen width in pixels and pageHeight one page in pixels;
     * applyCanvasHeight sizes every canvas layer to pageHeight * pageCount.
     */
    public int canvasWidth;
    public int pageHeight;
    public int pageCount = 1;

    // views
    public View topView;
    public ImageView ivBack;
    public ImageView ivUndo;
    public ImageView ivRedo;
    public ImageView ivAddPage;
    public ImageView ivLayer;
    public ImageView ivTopLine;
    public TextView tvDone;
    public ScrollView mScrollView;
    public StickerParentLayout mParentLayout;
    public StickerBgView mBgView;
    public StickerCustomBgLayout mCustomBgLayout;
    public StickerLayout mStickerLayout;
    public BorderView mBorderView;
    public BrushView mBrushView;
    public TextView tvWatermark;
    public LinearLayout llFocus;
    public BottomBar mBottomBar;
    public TieZhiLayout mTieZhiLayout;
    public BgImageLayout mBgImageLayout;
    public BrushNewStyleLayout mBrushStyleLayout;
    public BrushChooseLayout mBrushChooseLayout;
    public TextLayout mTextLayout;
    public TextStyleLayout mTextStyleLayout;
    public HuaZiLayout mHuaZiLayout;
    public HuaZiEditLayout mHuaZiEditLayout;
    public CutImgLayout mCutImgLayout;
    public AlphaLayout mAlphaLayout;
    public AlphaColorLayout mAlphaColorLayout;
    public BgAlphaLayout mBgAlphaLayout;
    public ColorPickerLayout mColorPickerLayout;

    /**
     * One history shared by the sticker layer and this screen; outside brush mode its undo and
     * redo stacks decide whether the two buttons are enabled.
     */
    public EditHistory history;
    public EditNewViewModel viewModel;
    public SearchHotViewModel searchHotViewModel;
    public PastePaperViewModel pastePaperViewModel;
    public TZSearchDialog searchDialog;
    public String searchHint = "";
    /**
     * Delays and merges snapshot writes: built in initEvents, fed by scheduleSnapshot, and
     * cancelled before exit, on pause and after publishing.
     */
    public DelayedTask saveHandler;
    public Gson gson = new Gson();

    public EditOperationPopup operationPopup;
    public EditTopLinePopup topLinePopup;

    // brush board
    public boolean brushMode;
    /**
     * The pen chosen in the brush list; null until one loads, which makes the style callbacks do
     * nothing, createRenderer return null and the board open on the brush list.
     */
    public BrushParam brushParam;
    public SettingPanel brushTouch;
    /**
     * Start point and accumulated path of the current drag, replaced on each onScrollBegin;
     * straight strokes draw from strokeStart, path-based pens extend strokePath.
     */
    public PointF strokeStart;
    public Path strokePath;

    // photo replace / publish state
    public Sticker replacingSticker;
    /**
     * Set once stickers are attached; until then snapshots are skipped and back leaves without
     * asking.
     */
    public boolean pageLoaded;
    /**
     * Set after a successful publish so no later snapshot, such as the one onPause writes, puts
     * the page back into the crash cache.
     */
    public boolean published;
    /**
     * Book data from the done dialog, completed in onConfigUploaded and read again in
     * onPageCreated for its thumbnail.
     */
    public CreateHandBook pendingBook;
    public boolean createNew = true;
    /**
     * Copy of the first slice, the whole canvas; handed to MainActivity through a binder on
     * success and set to null there, otherwise recycled in onDestroy.
     */
    public Bitmap publishThumb;
    /**
     * Pictures still loading in loadStickers; the callback that brings it to zero attaches all the
     * stickers.
     */
    public int pageLoadRemaining;

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit;
    }

    @Override
    public void initEvents() {
        // The status bar is drawn over top_view with dark icons, and the bar library's keyboard
        // adjustment is switched off.
        ImmersionBar.with(this)
                .statusBarView(R.id.top_view)
                .statusBarDarkFont(true)
                .keyboardEnable(false)
                .init();
        // Registered before anything else so results from other screens (material lists, photo
        // tools, the done dialog) reach the subscribers; onDestroy unregisters.
        EventBus.getDefault().register(this);
        saveHandler = new DelayedTask(1500);
        // New pictures are copied into this folder, so every local path the page adds during the
        // session starts with it.
        tempDir = FileStorage.getAppSubDir("/newTemp");

        // Order matters: buildPage needs the views from findViews, the config from readExtras and
        // the history that initHistory gave the sticker layer, so it runs after all of them.
        findViews();
        readExtras();
        initHistory();
        initViewModel();
        initPanels();
        initBrushBoard();
        buildPage();
        showGuideOnce();
    }

    // ------------------------------------------------------------------ setup

    private void findViews() {
        topView = findViewById(R.id.top_view);
        ivBack = findViewById(R.id.ivBack);
        ivUndo = findViewById(R.id.ivUndo);
        ivRedo = findViewById(R.id.ivRedo);
        ivAddPage = findViewById(R.id.ivAddPage);
        ivLayer = findViewById(R.id.ivLayer);
        ivTopLine = findViewById(R.id.ivTopLine);
        tvDone = findViewById(R.id.tvDone);
        mScrollView = findViewById(R.id.mScrollView);
        mParentLayout = findViewById(R.id.mParentLayout);
        mBgView = findViewById(R.id.mBgView);
        mCustomBgLayout = findViewById(R.id.mCustomBgLayout);
        mStickerLayout = findViewById(R.id.mStickerLayout);
        mBorderView = findViewById(R.id.mBorderView);
        mBrushView = findViewById(R.id.mBrushView);
        tvWatermark = findViewById(R.id.tvWatermark);
        llFocus = findViewById(R.id.llFocus);
        mBottomBar = findViewById(R.id.mBottomBar);
        mTieZhiLayout = findViewById(R.id.mTieZhiLayout);
        mBgImageLayout = findViewById(R.id.mBgImageLayout);
        mBrushStyleLayout = findViewById(R.id.mBrushStyleLayout);
        mBrushChooseLayout = findViewById(R.id.mBrushChooseLayout);
        mTextLayout = findViewById(R.id.mTextLayout);
        mTextStyleLayout = findViewById(R.id.mTextStyleLayout);
        mHuaZiLayout = findViewById(R.id.mHuaZiLayout);
        mHuaZiEditLayout = findViewById(R.id.mHuaZiEditLayout);
        mCutImgLayout = findViewById(R.id.mCutImgLayout);
        mAlphaLayout = findViewById(R.id.mAlphaLayout);
        mAlphaColorLayout = findViewById(R.id.mAlphaColorLayout);
        mBgAlphaLayout = findViewById(R.id.mBgAlphaLayout);
        mColorPickerLayout = findViewById(R.id.mColorPickerLayout);

        ivBack.setOnClickListener(this);
        ivUndo.setOnClickListener(this);
        ivRedo.setOnClickListener(this);
        ivAddPage.setOnClickListener(this);
        ivLayer.setOnClickListener(this);
        ivTopLine.setOnClickListener(this);
        tvDone.setOnClickListener(this);
    }

    /**
     * EDIT_TYPE 1 template, 2 the user's own page (id and OLD_BEAN set, saved back over it), 3 a
     * new blank page, 4 a local draft, 5 someone else's page opened from home. The config of every
     * type but 3 is read once from ObjectCache "sz_edit_key" and the entry is cleared.
     */
    private void readExtras() {
        Bundle bundle = getIntent() != null ? getIntent().getExtras() : null;
        if (bundle != null) {
            editType = bundle.getInt("EDIT_TYPE", EDIT_TYPE_NEW);
            sourceType = bundle.getInt("SOURCE_TYPE", 1);
            dirName = bundle.getString("DIR_NAME", "");
            draftDir = bundle.getString("DRAFT_DIR", "");
            defaultBookId = bundle.getString("DEFAULT_BOOK_ID", "");
            id = bundle.getString("id", "");
            userId = bundle.getString("userId", "0");
            watermarkText = bundle.getString("watermarkText", "");
            plannerId = bundle.getInt("plannerId", 0);
            resourceType = bundle.getInt("resourceType", 0);
            showOverride = bundle.getBoolean("SHOW_OVERRID", false);
            oldBean = (SzGeneralBean) bundle.getSerializable("OLD_BEAN");
        }
        // Both names are made together when either is missing, so draftDir is always the folder
        // named after dirName.
        if (TextUtils.isEmpty(dirName) || TextUtils.isEmpty(draftDir)) {
            UserBean user = (UserBean) SpUtils.get("user_info_bean");
            // Example: user 42 at time T hashes the text SZ-42-new-T; without a stored user the id
            // part is 0.
            dirName = app.util.HashUtil.hash(String.format("%s-%s-new-%s", "SZ", user == null ? "0" : user.getId(), System.currentTimeMillis()));
            draftDir = FileStorage.getAppSubDir(String.format("%s/%s", "/drafts/sz", dirName));
        }
        // Clearing the entry right after reading it keeps a later screen from opening the same
        // config again.
        if (editType != EDIT_TYPE_NEW) {
            config = (ConfigBean) ObjectCache.load("sz_edit_key");
            ObjectCache.save("sz_edit_key", null);
        }
        // A folder that holds no saved draft yet is recorded, so that home removes it after a
        // crash; a saved draft takes it off the list.
        if (HistoryCache.getDraftDir(dirName) == null) {
            ObjectCache.save("temp_new_key", new TempWorksBean(dirName, draftDir, "", (SzGeneralBean) null, (ConfigBean) null));
        }
    }

    private void initHistory() {
        // The screen is the history's listener, so onOperation hears every undo and redo; the
        // sticker layer records into the same history and reports selection and taps here.
        history = new EditHistory.Builder().setListener(this).build();
        mStickerLayout.setBorderView(mBorderView);
        mStickerLayout.setOperationManager(history);
        mStickerLayout.setOnStickerOperationListener(this);
        // Both stacks start empty, so both buttons start dimmed.
        updateHistoryButtons();
    }

    private void initViewModel() {
        viewModel = new ViewModelProvider(this).get(EditNewViewModel.class);
        searchHotViewModel = new ViewModelProvider(this).get(SearchHotViewModel.class);
        pastePaperViewModel = new ViewModelProvider(this).get(PastePaperViewModel.class);
        // Publishing is a two-step chain: saveConfig posts to shouZhangResult, handled by
        // onConfigUploaded, which calls createDiary, whose result arrives at onPageCreated.
        viewModel.shouZhangResult.observe(this, this::onConfigUploaded);
        viewModel.createResult.observe(this, this::onPageCreated);
    }

    // ------------------------------------------------------------------ page building

    /**
     * Sizes the canvas to the screen width and scales the config to it: scale = canvas width /
     * content width, so a 375-unit template on a 1080 px screen is scaled by 2.88. Page height is
     * content height / page count.
     */
    private void buildPage() {
        canvasWidth = ScreenUtils.getScreenWidth(this);
        // A missing config or content, always the case for EDIT_TYPE 3, falls back to a white
        // one-page canvas from newBlankConfig.
        if (config == null || config.getContent() == null) {
            config = newBlankConfig();
        }
        ConfigBean.ContentBean content = config.getContent();
        if (content.getViews() == null) {
            content.setViews(new ArrayList<>());
        }
        if (content.getBgViews() == null) {
            content.setBgViews(new ArrayList<>());
        }
        // A width of 0 or less is taken as the canvas width, which makes the scale 1; a missing
        // height becomes one screen-wide page tall.
        if (content.getWidth() <= 0) {
            content.setWidth(canvasWidth);
        }
        if (content.getHeight() <= 0) {
            content.setHeight(content.getWidth() * PAGE_RATIO);
        }
        // The factor is set, and resetFactor called, before any size is read back below, so the
        // height used for pages comes after scaling.
        config.setScaleFactor(canvasWidth / content.getWidth());
        config.resetFactor();

        // A stored page size wins, capped at 5; otherwise the count is the height over one
        // screen-wide page, rounded and kept within 1 to 5. Example: a height of 2400 on a 1080 px
        // canvas gives 2400 / 1920.96 ≈ 1.25, rounded to 1 page.
        pageCount = config.getPageSize() > 0 ? Math.min(config.getPageSize(), MAX_PAGES)
                : Math.max(1, Math.min(MAX_PAGES, Math.round(content.getHeight() / (canvasWidth * PAGE_RATIO))));
        // Integer truncation drops any fraction, and applyCanvasHeight then writes pageHeight *
        // pageCount back as the content height, so the dropped pixels leave the config too.
        pageHeight = (int) (content.getHeight() / pageCount);
        applyCanvasHeight();

        tvWatermark.setVisibility(TextUtils.isEmpty(watermarkText) ? View.GONE : View.VISIBLE);
        tvWatermark.setText(watermarkText);

        // Page backgrounds are laid out per page, so the layout gets the canvas width and
        // pageHeight before it gets the data.
        mCustomBgLayout.setCanvasParams(this, canvasWidth, pageHeight);
        mCustomBgLayout.updateData(content.getBgViews());
        applyBackground(content);
        // Stickers load last, on top of the backgrounds already set; for pages with pictures this
        // returns before they are attached.
        loadStickers(content.getViews());
    }

    private ConfigBean newBlankConfig() {
        // Relies on canvasWidth, which buildPage sets before calling it; the page is one
        // screen-wide page tall, white and fully opaque.
        ConfigBean blank = new ConfigBean();
        ConfigBean.ContentBean content = new ConfigBean.ContentBean();
        content.setWidth(canvasWidth);
        content.setHeight(canvasWidth * PAGE_RATIO);
        content.setColor("#FFFFFF");
        content.setBgColorAlpha(1f);
        content.setViews(new ArrayList<>());
        content.setBgViews(new ArrayList<>());
        blank.setContent(content);
        blank.setPageSize(1);
        // Carries the planner and resource type from the extras, both 0 when not given.
        blank.setLast_planner_id(plannerId);
        blank.setLast_resource_type(resourceType);
        return blank;
    }

    private void applyCanvasHeight() {
        // All five stacked layers get the same size so touches, drawings and backgrounds line up,
        // and the config gets the same height and page count so what is read later agrees with the
        // views.
        int height = pageHeight * pageCount;
        for (View v : new View[]{mParentLayout, mBgView, mCustomBgLayout, mStickerLayout, mBrushView}) {
            ViewGroup.LayoutParams params = v.getLayoutParams();
            params.width = canvasWidth;
            params.height = height;
            v.setLayoutParams(params);
        }
        config.getContent().setHeight(height);
        config.setPageSize(pageCount);
        ivAddPage.setAlpha(pageCount < MAX_PAGES ? 1f : 0.4f);
    }

    private void applyBackground(ConfigBean.ContentBean content) {
        // A picture, by local path or URL, takes precedence over the colour; the colour defaults
        // to white when empty.
        if (!TextUtils.isEmpty(content.getLocalFilePath()) || !TextUtils.isEmpty(content.getImage_url())) {
            mBgView.updateBackground(this, content.getImage_url(), content.getLocalFilePath(), content.getImage_type(), null);
        } else {
            mBgView.drawColorBg(TextUtils.isEmpty(content.getColor()) ? "#FFFFFF" : content.getColor());
        }
        // An alpha of 0 is treated as unset, as StickerCustomBgLayout does.
        mBgView.setAlpha(content.getBgColorAlpha() > 0 ? content.getBgColorAlpha() : 1f);
    }

    /**
     * Every sticker picture is loaded first (local file before URL); the stickers are then added in
     * level order without history entries, so undo starts from the loaded page.
     */
    private void loadStickers(List<ConfigBean.ContentBean.ViewsBean> views) {
        // Sorting a copy leaves the config's list order alone; the index of each bean in sorted is
        // the slot its callback fills in bitmaps.
        final List<ConfigBean.ContentBean.ViewsBean> sorted = new ArrayList<>(views);
        Collections.sort(sorted);
        final Bitmap[] bitmaps = new Bitmap[sorted.size()];
        pageLoadRemaining = 0;
        for (ConfigBean.ContentBean.ViewsBean bean : sorted) {
            // Text stickers (type 0) need no picture, so only other types count toward
            // pageLoadRemaining.
            if (bean.getType() != 0) {
                pageLoadRemaining++;
            }
        }
        // A page with only text, or with no stickers, attaches at once without the loading dialog.
        if (pageLoadRemaining == 0) {
            attachStickers(sorted, bitmaps);
            return;
        }
        // The dialog cannot be cancelled, so the user waits for the last picture callback, success
        // or failure.
        LoadingDialogManager.getInstance().showWithNote(this, ResourceUtils.getStringOrEmpty(this, R.string.common_loading)).setCancelable(false).setCanceledOnTouchOutside(false);
        for (int i = 0; i < sorted.size(); i++) {
            ConfigBean.ContentBean.ViewsBean bean = sorted.get(i);
            if (bean.getType() == 0) {
                continue;
            }
            // Beans with neither path nor URL count as done with no picture, keeping the counter
            // exact. Example: three picture stickers, one with no source: the counter goes 3 to 2
            // here, and the two loads bring it to 0.
            if (TextUtils.isEmpty(bean.getLocalFilePath()) && TextUtils.isEmpty(bean.getImage_url())) {
                onStickerBitmap(sorted, bitmaps, i, null);
                continue;
            }
            // The callback returns the index it was given, so results that land in any order still
            // fill their own slot.
            BrushManager.getInstance().loadImage(bean, i, new BrushManager.ImageCallback() {
                @Override
                public void onImageLoaded(Bitmap bitmap, int index, ConfigBean.ContentBean.ViewsBean viewsBean) {
                    onStickerBitmap(sorted, bitmaps, index, bitmap);
                }

                @Override
                public void onImageFailed(int index) {
                    onStickerBitmap(sorted, bitmaps, index, null);
                }
            });
        }
    }

    /**
     * Runs once per picture sticker; whichever call reaches zero closes the dialog and attaches
     * every sticker in one pass.
     */
    private void onStickerBitmap(List<ConfigBean.ContentBean.ViewsBean> sorted, Bitmap[] bitmaps, int index, Bitmap bitmap) {
        bitmaps[index] = bitmap;
        pageLoadRemaining--;
        if (pageLoadRemaining == 0) {
            LoadingDialogManager.getInstance().dismissDialog();
            attachStickers(sorted, bitmaps);
        }
    }

    private void attachStickers(List<ConfigBean.ContentBean.ViewsBean> sorted, Bitmap[] bitmaps) {
        // The page may have been left while pictures loaded; nothing is attached to a finishing
        // screen.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        for (int i = 0; i < sorted.size(); i++) {
            ConfigBean.ContentBean.ViewsBean bean = sorted.get(i);
            Sticker sticker;
            if (bean.getType() == 0) {
                StickerTextLayout text = new StickerTextLayout(this);
                text.setConfig(bean);
                sticker = text;
            } else if (bean.getType() == 5) {
                StickerImgTextLayout imgText = new StickerImgTextLayout(this);
                imgText.setConfigWithBitmap(bean, bitmaps[i]);
                sticker = imgText;
            } else {
                if (bitmaps[i] == null) {
                    // A picture that could not be loaded (or a stroke kept only as points) is left
                    // out rather than shown empty.
                    continue;
                }
                StickerImageLayout image = new StickerImageLayout(this);
                image.loadContent(bean, bitmaps[i]);
                sticker = image;
            }
            // The bean carries position, size and level; attaching here adds no history entry.
            mStickerLayout.attachSticker(sticker, bean);
        }
        // Levels are refreshed once after all stickers are in, then nothing is left selected.
        mStickerLayout.updateLevels();
        mStickerLayout.setCurrentSticker(null, false);
        // From here snapshots may be written and back asks before leaving; the buttons reflect the
        // still-empty history.
        pageLoaded = true;
        updateHistoryButtons();
    }

    // ------------------------------------------------------------------ panels

    private void initPanels() {
        // Every panel is registered with the shared manager so hide and onBackPressed reach all of
        // them; removeAll first clears whatever was registered before.
        AbsLayout[] panels = {mTieZhiLayout, mBgImageLayout, mBrushStyleLayout, mBrushChooseLayout, mTextLayout,
                mTextStyleLayout, mHuaZiLayout, mHuaZiEditLayout, mCutImgLayout, mAlphaLayout, mAlphaColorLayout,
                mBgAlphaLayout, mColorPickerLayout};
        EditLayoutManger.get().removeAll();
        for (AbsLayout panel : panels) {
            panel.bindBar(mBottomBar);
            EditLayoutManger.get().addLayout(panel);
        }
        // Six bar items are bound to panels; the others (brush choice, text style, alpha, colour,
        // page alpha) open only from code.
        mBottomBar.bindAbsLayout(R.id.edit_add_tiezhi, mTieZhiLayout);
        mBottomBar.bindAbsLayout(R.id.edit_add_bac, mBgImageLayout);
        mBottomBar.bindAbsLayout(R.id.edit_add_huabi, mBrushStyleLayout);
        mBottomBar.bindAbsLayout(R.id.edit_add_text, mTextLayout);
        mBottomBar.bindAbsLayout(R.id.edit_add_huazi, mHuaZiLayout);
        mBottomBar.bindAbsLayout(R.id.edit_add_cut, mCutImgLayout);

        // The text panels slide over the whole screen from below; they start pushed out of sight.
        int fullHeight = ScreenUtils.getScreenHeight(this);
        for (AbsLayout panel : new AbsLayout[]{mTextLayout, mHuaZiEditLayout}) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) panel.getLayoutParams();
            params.height = fullHeight;
            // A negative bottom margin equal to the height places each panel just below the
            // screen.
            params.bottomMargin = -fullHeight;
            panel.setLayoutParams(params);
        }
        mTextLayout.bindActivity(this);
        mTextLayout.setFocusLayout(llFocus);
        mHuaZiEditLayout.bindActivity(this);
        mHuaZiEditLayout.setFocusLayout(llFocus);
        mTieZhiLayout.bindActivity(this);

        mBottomBar.setOnBarSelectedListener(this::onBarSelected);

        mTieZhiLayout.setOnPasterClickListener(new TieZhiLayout.OnPasterClickListener() {
            @Override
            public void onPasterClick(PasterPersonalDetailsBean.ContentBean contentBean) {
                mTieZhiLayout.addTemp(contentBean);
                addPaster(contentBean);
            }

            @Override
            public void onManage() {
                openActivity(PasterManageActivity.class);
            }

            @Override
            public void onMore() {
                openActivity(MorePasterActivity.class);
            }

            @Override
            public void onSearch(String name) {
                // The search dialog opens with the hot words and the panel's word as its hint.
                searchHint = name;
                // The dialog itself is built only when the hot words arrive, in showStickerSearch.
                searchHotViewModel.loadHotWords();
            }
        });
        searchHotViewModel.hotWords.observe(this, this::showStickerSearch);
        // Item type 2 marks a pack entry in the dialog and reloads the panel's categories; any
        // other type marks a child entry. A null result only closes the loading dialog.
        pastePaperViewModel.collectedPaper.observe(this, collected -> {
            LoadingDialogManager.getInstance().dismissDialog();
            if (collected != null && searchDialog != null) {
                ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(this, R.string.shop_paster_get_success));
                if (collected.getItemType() == 2) {
                    searchDialog.markPasterCollected(collected.getPosition());
                    mTieZhiLayout.refreshCategory();
                } else {
                    searchDialog.markChildCollected(collected.getPosition());
                }
            }
        });

        mBgImageLayout.setOnBackContentClickListener(new BgImageLayout.OnBackContentClickListener() {
            @Override
            public void onBackClick(BacBean.BacItemBean bg) {
                // Recorded before the background changes, so undo restores the old one.
                recordBackground();
                int type = 1;
                // A type that is not a number keeps the default 1.
                try {
                    type = Integer.parseInt(bg.getType());
                } catch (Exception ignored) {
                }
                mBgView.updateBackground(EditActivity.this, bg.getContent(), "", type, null);
                scheduleSnapshot();
            }

            @Override
            public void onShowColor() {
                // The shared alpha and colour panel opens in background mode with the view's
                // current values.
                mAlphaColorLayout.setChangeData(AlphaColorLayout.FUNCTION_TYPE_BG, mBgView.getAlpha(), mBgView.getColor());
                mAlphaColorLayout.showHalf();
            }

            @Override
            public void onSelectPhoto() {
                // The picked photo goes to the page under view through setPageBackground, not to
                // the canvas background.
                pickSingleImage(EditActivity.this::setPageBackground);
            }

            @Override
            public void onMore(String currentCategoryId) {
                Bundle bundle = new Bundle();
                bundle.putString("categoryId", currentCategoryId);
                openActivityWithExtras(BgListActivity.class, bundle);
            }
        });

        mAlphaColorLayout.setOnAlphaOrColorListener(new AlphaColorLayout.OnAlphaOrColorListener() {
            @Override
            public void onAlpha(int functionType, float alpha, boolean addUndo) {
                // Only calls with addUndo set record a background entry; the others just change
                // the alpha.
                if (functionType == AlphaColorLayout.FUNCTION_TYPE_BG) {
                    if (addUndo) {
                        recordBackground();
                    }
                    mBgView.setAlpha(alpha);
                } else {
                    // For stickers the alpha goes through updateCurrentImage, which records
                    // through the sticker itself.
                    updateCurrentImage(alpha, null, addUndo);
                }
                scheduleSnapshot();
            }

            @Override
            public void onColor(int functionType, String color) {
                if (functionType == AlphaColorLayout.FUNCTION_TYPE_BG) {
                    recordBackground();
                    mBgView.drawColorBg(color);
                } else {
                    // -1 leaves the alpha unchanged and only the colour is applied, always with a
                    // history entry.
                    updateCurrentImage(-1f, color, true);
                }
                scheduleSnapshot();
            }

            @Override
            public void onColorPicker(String color) {
                // The picker is told which panel asked, so its colour returns to that panel.
                mColorPickerLayout.setColor(mAlphaColorLayout, color);
                mColorPickerLayout.showHalf();
            }
        });

        mAlphaLayout.setOnAlphaListener((alpha, addUndo) -> {
            updateCurrentImage(alpha, null, addUndo);
            scheduleSnapshot();
        });

        mBgAlphaLayout.setOnBgAlphaListener(new BgAlphaLayout.OnBgAlphaListener() {
            @Override
            public void onAlpha(int position, float alpha, boolean addUndo) {
                if (addUndo) {
                    recordBackground();
                }
                mCustomBgLayout.changeParams(position, alpha);
                scheduleSnapshot();
            }

            @Override
            public void onDelete(int position) {
                // Recorded first, so undo brings the deleted page background back; the box and the
                // alpha panel close with it.
                recordBackground();
                mCustomBgLayout.deleteBgView(position);
                mCustomBgLayout.setSelectedBoxView(false);
                mBgAlphaLayout.hide();
                scheduleSnapshot();
            }
        });
        mCustomBgLayout.setOnSelectedBgChangeListener((position, alpha) -> {
            mBgAlphaLayout.setChangeAlpha(position, alpha);
            mBgAlphaLayout.showHalf();
        });

        // Colours from the picker go back to whichever panel opened it; any other view is ignored.
        mColorPickerLayout.setOnColorSelectedListener((bindView, color) -> {
            if (bindView == mAlphaColorLayout) {
                mAlphaColorLayout.changeColor(color);
            } else if (bindView == mTextStyleLayout) {
                mTextStyleLayout.changeColor(color);
            } else if (bindView == mBrushStyleLayout) {
                mBrushStyleLayout.changeColor(color);
            }
        });

        mTextLayout.setOnLayoutClickListener(new TextLayout.OnLayoutClickListener() {
            @Override
            public void onCreate(StickerTextLayout sticker, ConfigBean.ContentBean.ViewsBean bean, int type) {
                StickerTextLayout target = sticker;
                // A sticker without a parent is no longer on the page, so a new one is created
                // rather than editing a detached view.
                if (target == null || target.getParent() == null) {
                    target = new StickerTextLayout(EditActivity.this);
                    mStickerLayout.addTextSticker(target, bean);
                } else {
                    // The flag is in the same place onChange passes addUndo, so creation from the
                    // text panel is recorded.
                    target.applyConfig(bean, true);
                }
                // The style panel opens on the sticker just created or edited, with the text type
                // the panel passed.
                mTextStyleLayout.setViewBean(target, type);
                mTextStyleLayout.showHalf();
                scheduleSnapshot();
            }

            @Override
            public void onCopyWriter() {
                openActivity(TextActivity.class);
            }
        });

        mTextStyleLayout.setOnChangeAttrTextStickerListener(new TextStyleLayout.OnChangeAttrTextStickerListener() {
            @Override
            public void onChange(StickerTextLayout sticker, ConfigBean.ContentBean.ViewsBean bean, boolean addUndo) {
                sticker.applyConfig(bean, addUndo);
                scheduleSnapshot();
            }

            @Override
            public void onEditText(StickerTextLayout sticker, ConfigBean.ContentBean.ViewsBean bean) {
                mTextLayout.editContent(sticker, bean);
                mTextLayout.showHalf();
            }

            @Override
            public void onMore() {
                openActivity(FontListActivity.class);
            }

            @Override
            public void onColorPicker(String color) {
                mColorPickerLayout.setColor(mTextStyleLayout, color);
                mColorPickerLayout.showHalf();
            }
        });

        mHuaZiLayout.setOnContentClickListener(new HuaZiLayout.OnContentClickListener() {
            @Override
            public void onSelected(HuaZiListBean.DataBean bean) {
                addHuaZi(bean);
            }

            @Override
            public void onMore(String categoryId) {
                Bundle bundle = new Bundle();
                bundle.putString("categoryId", categoryId);
                openActivityWithExtras(HuaZiActivity.class, bundle);
            }
        });

        mHuaZiEditLayout.setOnChangeTextListener(new HuaZiEditLayout.OnChangeTextListener() {
            @Override
            public void onChangeText(Sticker sticker, String text) {
                // Live text goes only to word-art stickers, with no history entry; onClose hands
                // oldConfig and the final text to the sticker.
                if (sticker instanceof StickerImgTextLayout) {
                    ((StickerImgTextLayout) sticker).setDefaultText(text);
                }
            }

            @Override
            public void onClose(Sticker sticker, ConfigBean.ContentBean.ViewsBean oldConfig, String text) {
                if (sticker instanceof StickerImgTextLayout && oldConfig != null) {
                    ((StickerImgTextLayout) sticker).notifyTextChanged(oldConfig, text);
                }
                scheduleSnapshot();
            }
        });

        mCutImgLayout.setOnCutImgListener(new CutImgLayout.OnCutImgListener() {
            @Override
            public void onCut() {
                // The cut tool works on one picked photo; its result comes back as event 5 in
                // onMaterialEvent.
                pickSingleImage(path -> {
                    Bundle bundle = new Bundle();
                    bundle.putString("imagePth", path);
                    openActivityWithExtras(CutImgActivity.class, bundle);
                });
            }

            @Override
            public void onAdd(CutImgBean item) {
                addCutImage(item);
            }

            @Override
            public void onItemLong(CutImgBean item, View view, int position) {
                new NotesOptionDialog()
                        .setTexts(activity,
                                ResourceUtils.getStringOrEmpty(EditActivity.this, R.string.sz_edit_cut_delete_title),
                                ResourceUtils.getStringOrEmpty(EditActivity.this, R.string.common_no),
                                ResourceUtils.getStringOrEmpty(EditActivity.this, R.string.common_yes))
                        .setListener(new NotesOptionDialog.OnNotesOptionListener() {
                            @Override
                            public void onConfirm() {
                                // The stored cut-out and then its row are removed, and only on
                                // confirm.
                                HistoryCache.removeCutImage(item.localPath);
                                mCutImgLayout.delete(position);
                            }

                            @Override
                            public void onCancel() {
                            }
                        })
                        .show();
            }
        });

        mBrushChooseLayout.setOnBrushItemListener(new BrushChooseLayout.OnBrushItemListener() {
            @Override
            public void onBrushItem(BrushBean.BrushItemBean item) {
                selectBrush(item);
            }

            @Override
            public void onHide() {
                // Closing the brush list without a pen leaves the board; with a pen the style
                // panel comes back.
                if (brushParam == null) {
                    leaveBrushMode(false);
                } else {
                    mBrushStyleLayout.showHalf();
                }
            }
        });

        mBrushStyleLayout.setOnBrushStyleListener(new BrushNewStyleLayout.OnBrushStyleListener() {
            @Override
            public void onBrush(boolean isEraser) {
                if (brushParam == null) {
                    return;
                }
                if (isEraser) {
                    // The eraser draws with a copy of the current pen with its type swapped, so
                    // brushParam keeps the chosen pen for when the eraser is switched off.
                    BrushParam eraser = brushParam.clone();
                    eraser.setPen(BrushType.ERASER);
                    mBrushView.setParam(eraser);
                }
                mBrushView.setEraser(isEraser);
            }

            @Override
            public void onAlpha(float percent) {
                if (brushParam != null) {
                    mBrushView.setBrushAlpha(percent);
                }
            }

            @Override
            public void onBrushSize(float percent) {
                if (brushParam != null) {
                    mBrushView.setBrushSize(percent);
                }
            }

            @Override
            public void onChangeBrushSize(boolean isChanger) {
                mBrushView.setCursorVisible(isChanger);
            }

            @Override
            public void onBrushStyle(boolean isStraight) {
                if (brushParam != null) {
                    mBrushView.setBrushStyle(isStraight);
                }
            }

            @Override
            public void onColor(String color) {
                if (brushParam != null) {
                    mBrushView.setBrushColor(color);
                }
            }

            @Override
            public void onColorPicker(String color) {
                mColorPickerLayout.setColor(mBrushStyleLayout, color);
                mColorPickerLayout.showHalf();
            }

            @Override
            public void onSave() {
                // The painted part is cut out and comes back through onCropped.
                mBrushView.crop();
            }

            @Override
            public void onChooseBrush() {
                mBrushChooseLayout.showHalf();
            }
        });
    }

    /**
     * Bar positions follow BottomBar's ids: 0 image, 1 text, 2 word art, 3 background, 4 brush,
     * 5 stickers, 6 cut-outs. A second tap on the selected item closes its panel.
     */
    private void onBarSelected(BottomBarItem barItem, int position) {
        SoundEffects.getInstance().playClick();
        // The item's selected state already reflects this tap: true means a panel is opening,
        // false that its panel is closing.
        boolean opening = barItem.isSelected();
        if (brushMode) {
            // Changing tool while drawing first keeps the drawing; finishBrush can clear the bar,
            // so the item's state is set back afterwards.
            finishBrush();
            barItem.setSelected(opening);
        }
        // Any sticker selection is dropped before another panel opens.
        mStickerLayout.setCurrentSticker(null, false);
        // A bar that closes keeps the colour panel that its panel hands over to (the background's colour tile).
        EditLayoutManger.get().hide(opening ? null : mAlphaColorLayout);
        if (!opening) {
            return;
        }
        switch (position) {
            case 0:
                // Photo and text items start an action rather than keep a panel open, so the bar
                // is cleared right away.
                mBottomBar.clearSelected();
                pickPhotos();
                break;
            case 1:
                mBottomBar.clearSelected();
                // A new text starts from newTextBean with a null sticker; the sticker is created
                // in the text panel's onCreate.
                mTextLayout.editContent(null, newTextBean());
                mTextLayout.showHalf();
                break;
            case 2:
                mHuaZiLayout.showHalf();
                break;
            case 3:
                mBgImageLayout.showHalf();
                break;
            case 4:
                enterBrushMode();
                break;
            case 5:
                mTieZhiLayout.showHalf();
                break;
            case 6:
                // The cut-out list is reloaded on each opening before it shows.
                mCutImgLayout.refresh();
                mCutImgLayout.showHalf();
                break;
            default:
                break;
        }
    }

    private ConfigBean.ContentBean.ViewsBean newTextBean() {
        // Centred on the first page at 80% of the canvas width and two default text sizes tall.
        // Example: on a 1080 px canvas with pageHeight 1920 the box is 864 wide, centred at (540,
        // 960).
        ConfigBean.ContentBean.ViewsBean bean = new ConfigBean.ContentBean.ViewsBean(newViewId(), canvasWidth * 0.8f,
                EditDefaults.defaultTextSize * 2, canvasWidth / 2f, pageHeight / 2f, EditDefaults.defaultTextSize, "");
        bean.setColor(EditDefaults.defaultFontColor);
        return bean;
    }

    /**
     * Static, so ids keep increasing across editors opened in the same process.
     */
    private static long lastViewId;

    /** Ids are millisecond times, kept unique within a run. */
    public static synchronized long newViewId() {
        long now = System.currentTimeMillis();
        // Two calls in the same millisecond T give T and T + 1; a clock that steps back still
        // yields lastViewId + 1.
        lastViewId = Math.max(now, lastViewId + 1);
        return lastViewId;
    }

    // ------------------------------------------------------------------ adding content

    /** Stickers (type 1) come from their URL. */
    private void showStickerSearch(List<TzSearchHotBean> hotWords) {
        searchDialog = TZSearchDialog.newInstance().withHotData(hotWords == null ? new ArrayList<>() : hotWords, searchHint)
                .setListener(new TZSearchDialog.OnPasterActionListener() {
                    @Override
                    public void onPasterCollect(String id, boolean isVip, int action, int position) {
                        // VIP items need VIP and otherwise open the VIP screen; the rest start the
                        // collect request, whose result arrives at collectedPaper.
                        if (isVip && !AppHelper.isVip()) {
                            VipActivity.start(EditActivity.this);
                            return;
                        }
                        LoadingDialogManager.getInstance().showWithNote(EditActivity.this, ResourceUtils.getStringOrEmpty(EditActivity.this, R.string.common_loading));
                        pastePaperViewModel.collectPaper(id, position, action);
                    }

                    @Override
                    public void onPasterUse(SinglePasterBean bean) {
                        searchDialog.dismiss();
                        // A searched sticker is added like one from the panel, through a bean
                        // holding only its content.
                        PasterPersonalDetailsBean.ContentBean paster = new PasterPersonalDetailsBean.ContentBean();
                        paster.setContent(bean.getContent());
                        addPaster(paster);
                    }

                    @Override
                    public void onCategoryClick(PasterPersonalCategoryBean.CategoryBean bean, int position) {
                        new PasterDetailDialog().attachContext(EditActivity.this).bindCategory(bean, true)
                                .setListener(id -> searchDialog.markPasterCollected(position)).show();
                    }
                });
        searchDialog.showFragment(getSupportFragmentManager());
    }

    private void addPaster(PasterPersonalDetailsBean.ContentBean contentBean) {
        if (TextUtils.isEmpty(contentBean.getContent())) {
            return;
        }
        Glide.with(this).asBitmap().load(RequestFactory.createRequestHandler(contentBean.getContent())).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // The sticker keeps its content as its picture source and has no local file.
                ConfigBean.ContentBean.ViewsBean bean = new ConfigBean.ContentBean.ViewsBean(newViewId(), 1, contentBean.getContent());
                // scaleForCanvas can recycle the bitmap it gets, so it is given a mutable
                // ARGB_8888 copy rather than the loaded resource itself.
                addImageSticker(bean, scaleForCanvas(resource.copy(Bitmap.Config.ARGB_8888, true)));
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(EditActivity.this, R.string.common_loading_fail));
            }
        });
    }

    private void addCutImage(CutImgBean item) {
        if (item == null || TextUtils.isEmpty(item.localPath)) {
            return;
        }
        Bitmap bitmap = com.blankj.utilcode.util.ImageUtils.getBitmap(item.localPath);
        if (bitmap == null) {
            return;
        }
        // The cut-out is copied into /newTemp so its path falls under the prefix saveDraft
        // rewrites; when the copy fails the original path is kept.
        String path = copyIntoTemp(item.localPath);
        ConfigBean.ContentBean.ViewsBean bean = new ConfigBean.ContentBean.ViewsBean(newViewId(), 1, "");
        bean.setLocalFilePath(path);
        addImageSticker(bean, scaleForCanvas(bitmap));
    }

    private void addImageSticker(ConfigBean.ContentBean.ViewsBean bean, Bitmap bitmap) {
        if (bitmap == null || isFinishing()) {
            return;
        }
        mStickerLayout.addImageStickerAt(new StickerImageLayout(this), bean, bitmap, 0, true);
        // Each added sticker schedules a snapshot, like every other edit.
        scheduleSnapshot();
    }

    /** Pictures wider than half the canvas are scaled down to half its width. */
    private Bitmap scaleForCanvas(Bitmap bitmap) {
        // Example: a 1600 px wide picture on a 1080 px canvas is scaled to width 540; a 500 px one
        // comes back unchanged.
        if (bitmap == null) {
            return null;
        }
        int max = canvasWidth / 2;
        if (bitmap.getWidth() <= max) {
            return bitmap;
        }
        Bitmap scaled = BrushManager.getInstance().scaleBitmap(bitmap, max, true);
        // The original is recycled only when a separate bitmap came back, so the returned bitmap
        // is never the recycled one.
        if (scaled != null && scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    private String copyIntoTemp(String path) {
        // Files already in /newTemp are used as they are; a copy's name starts with uptimeMillis,
        // so two copies of the same file get different names.
        if (TextUtils.isEmpty(path) || path.startsWith(tempDir)) {
            return path;
        }
        String target = tempDir + "/" + SystemClock.uptimeMillis() + "_" + FileStorage.getFileName(path);
        return FileStorage.copyFileByPath(path, target) ? target : path;
    }

    /**
     * Word art (type 5): its first font is fetched into /font, then its picture is loaded, and the
     * sticker is added through the ResultCallback.
     */
    private void addHuaZi(HuaZiListBean.DataBean data) {
        // Word art with no extra or no fonts is ignored; only the first font is fetched below.
        if (data.getExtra() == null || data.getExtra().getFont_list() == null || data.getExtra().getFont_list().isEmpty()) {
            return;
        }
        List<HuaZiBean> fonts = new ArrayList<>();
        for (HuaZiBean font : data.getExtra().getFont_list()) {
            fonts.add(font);
        }
        ConfigBean.ContentBean.ViewsBean bean = new ConfigBean.ContentBean.ViewsBean(newViewId(), 5, data.getContent());
        bean.setHuaZis(fonts);
        bean.setContent_width(data.getExtra().getContent_width());
        bean.setContent_height(data.getExtra().getContent_height());
        // Width is capped at 60% of the canvas and height keeps the content's aspect ratio.
        // Example: content 800 × 400 on a 1080 px canvas gives width min(648, 800) = 648 and
        // height 648 × 400 / 800 = 324; a content width of 0 gives a 648 square.
        float width = Math.min(canvasWidth * 0.6f, data.getExtra().getContent_width() > 0 ? data.getExtra().getContent_width() : canvasWidth * 0.6f);
        bean.setWidth(width);
        bean.setHeight(data.getExtra().getContent_width() > 0 ? width * data.getExtra().getContent_height() / data.getExtra().getContent_width() : width);

        HuaZiBean font = fonts.get(0);
        String fontName = FileStorage.getFileName(font.getFont_url());
        // The font family is the file name, which is also the name the font is stored under in
        // /font.
        font.setFont_family(fontName);
        LoadingDialogManager.getInstance().showWithNote(this, ResourceUtils.getStringOrEmpty(this, R.string.common_loading));
        ImageLoadCallback callback = new ImageLoadCallback(this, bean, (bitmap, viewsBean) -> {
            if (isFinishing()) {
                return;
            }
            // The sticker gets a mutable ARGB_8888 copy of the picture, or null when none came
            // back.
            mStickerLayout.addImgTextSticker(new StickerImgTextLayout(this), viewsBean,
                    bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, true));
            scheduleSnapshot();
        });
        // A font FontManager already has skips the download: the callback runs at once with the
        // file's place under /font.
        if (FontManager.getInstance().hasFont(fontName)) {
            callback.onFinish(new download.DownloadedFile(font.getFont_url(), new File(FileStorage.getAppSubDir("/font"), fontName)));
        } else {
            DownloadManager.getInstance().download(font.getFont_url(), "/font", fontName, callback);
        }
    }

    /** Photos (type 4): picked in the album, then passed through the photo tools (ImageEditActivity). */
    private void pickPhotos() {
        // Nothing happens while storage permission is not granted.
        if (!requestStoragePermission()) {
            return;
        }
        Album.image(this)
                .multipleChoice()
                .camera(true)
                .columnCount(3)
                .selectCount(MAX_PHOTOS)
                .onResult(result -> {
                    List<ImageEditBean> list = new ArrayList<>();
                    for (AlbumFile file : result) {
                        // The fourth argument is true only for the first pick, since list is still
                        // empty then.
                        list.add(new ImageEditBean(0, file.getPath(), false, list.isEmpty()));
                    }
                    if (!list.isEmpty()) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("IMAGE_EDIT", new AbsImageEditBean(list));
                        openActivityWithExtras(ImageEditActivity.class, bundle);
                    }
                })
                .start();
    }

    public interface PathCallback {
        void onPath(String path);
    }

    private void pickSingleImage(PathCallback callback) {
        if (!requestStoragePermission()) {
            return;
        }
        Album.image(this)
                .singleChoice()
                .camera(true)
                .columnCount(3)
                .onResult(result -> {
                    if (result != null && !result.isEmpty()) {
                        callback.onPath(result.get(0).getPath());
                    }
                })
                .start();
    }

    /** A picked photo becomes the background of the page that fills most of the screen. */
    private void setPageBackground(String path) {
        // Recorded first, so undo removes the new photo again.
        recordBackground();
        // The page under the middle of the visible area. Example: pageHeight 1920, scrollY 2500
        // and a view 1600 tall give (2500 + 800) / 1920 = 1, the second page; the result is capped
        // at the last page.
        int visiblePage = pageHeight <= 0 ? 0 : Math.min(pageCount - 1, (mScrollView.getScrollY() + mScrollView.getHeight() / 2) / pageHeight);
        // The middle of that page in canvas pixels is what the layout receives with the photo.
        float centerY = visiblePage * pageHeight + pageHeight / 2f;
        mCustomBgLayout.updateData(centerY, copyIntoTemp(path));
        scheduleSnapshot();
    }

    /**
     * Alpha (below 0 leaves it) and colour (null leaves it) of the selected picture sticker; the
     * sticker records the change in the history itself.
     */
    private void updateCurrentImage(float alpha, String color, boolean addUndo) {
        // Picture stickers get a changed clone through updateConfig; other stickers take only the
        // alpha, set on the view and its config directly, with no history entry and no colour.
        Sticker sticker = mStickerLayout.getCurrentSticker();
        if (sticker instanceof StickerImageLayout && sticker.getConfig() != null) {
            ConfigBean.ContentBean.ViewsBean bean = sticker.getConfig().clone();
            if (alpha >= 0) {
                bean.setAlpha(alpha);
            }
            if (color != null) {
                bean.setColor(color);
            }
            ((StickerImageLayout) sticker).updateConfig(bean, addUndo);
        } else if (sticker != null && alpha >= 0) {
            sticker.setAlpha(alpha);
            if (sticker.getConfig() != null) {
                sticker.getConfig().setAlpha(alpha);
            }
        }
    }

    // ------------------------------------------------------------------ brush board

    private void initBrushBoard() {
        // The board stays hidden until enterBrushMode.
        mBrushView.setVisibility(View.GONE);
        mBrushView.setIBrushListener(new BrushListener() {
            @Override
            public void onCropped(View view, Bitmap bitmap, Rect rect) {
                onBrushCropped(bitmap, rect);
            }
        });
        // The board reports its own history state; the buttons follow it only in brush mode, since
        // the sticker history drives them otherwise.
        mBrushView.setIBrushItemListener(new HistoryListener() {
            @Override
            public void setUndoEnabled(boolean enabled) {
                if (brushMode) {
                    ivUndo.setEnabled(enabled);
                    ivUndo.setAlpha(enabled ? 1f : 0.4f);
                }
            }

            @Override
            public void setRedoEnabled(boolean enabled) {
                if (brushMode) {
                    ivRedo.setEnabled(enabled);
                    ivRedo.setAlpha(enabled ? 1f : 0.4f);
                }
            }
        });
        // One stroke per drag: a renderer of the current pen starts at the first point, takes the
        // points while the finger moves and is committed into the board's history on release.
        brushTouch = new SettingPanel(this, new SettingView.SettingListener() {
            @Override
            public void onScrollBegin(MotionEvent e) {
                // A fresh renderer for every drag; with no pen chosen nothing starts, and onScroll
                // then returns false.
                BrushRenderer renderer = createRenderer(mBrushView.getCurBrushPen());
                if (renderer == null) {
                    return;
                }
                mBrushView.setCurBrushItem(renderer);
                strokeStart = new PointF(e.getX(), e.getY());
                strokePath = new Path();
                strokePath.moveTo(e.getX(), e.getY());
                renderer.touchDown(e.getX(), e.getY(), false);
            }

            @Override
            public void onScrollEnd(MotionEvent e) {
                // Only a drag that started a renderer is committed.
                if (mBrushView.getCurBrushItem() != null) {
                    mBrushView.disableHighlight();
                    mBrushView.commitStroke();
                }
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap draws a single-point stroke: the true flag marks it as a tap, and it is
                // committed at once.
                BrushRenderer renderer = createRenderer(mBrushView.getCurBrushPen());
                if (renderer != null) {
                    mBrushView.setCurBrushItem(renderer);
                    renderer.touchDown(e.getX(), e.getY(), true);
                    mBrushView.refresh();
                    mBrushView.commitStroke();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                BrushRenderer renderer = mBrushView.getCurBrushItem();
                if (renderer == null) {
                    return false;
                }
                BrushParam param = mBrushView.getParam();
                // Straight-line pens redraw from the start point to the finger on every move.
                if (param != null && param.isStraightLine() && strokeStart != null) {
                    renderer.drawLine(strokeStart.x, strokeStart.y, e2.getX(), e2.getY());
                } else if (!renderer.addPoint(e2.getX(), e2.getY()) && strokePath != null) {
                    // Line, shadow and eraser strokes draw the path of the drag, not single points.
                    strokePath.lineTo(e2.getX(), e2.getY());
                    renderer.updatePath(strokePath);
                    renderer.moveWithPath(strokePath, e2.getX(), e2.getY());
                }
                mBrushView.refresh();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
        mBrushView.setIBrushTouchDetector(brushTouch);
    }

    /** The pen types of the brush list and the renderers that draw them. */
    private BrushRenderer createRenderer(BrushType pen) {
        // Null until a pen is chosen, and for any type not listed below.
        if (pen == null || brushParam == null) {
            return null;
        }
        switch (pen) {
            case ERASER:
                return new EraserBrush(mBrushView);
            case LINE:
                return new LineBrush(mBrushView);
            case STROKE:
                return new DoubleLineBrush(mBrushView);
            case FLUORESCENT:
                return new ShadowBrush(mBrushView);
            case IMAGE:
                // A straight stroke tiles the picture along the line; a free one stamps it along the drag.
                return mBrushView.getParam().isStraightLine() ? new ImageBrush(mBrushView) : new ImageStampBrush(mBrushView);
            case TAPE:
                return new StampBrush(mBrushView);
            case IMAGE_COLOR:
                return new TintedStampBrush(mBrushView);
            default:
                return null;
        }
    }

    /**
     * Unknown or missing names fall back to LINE; ERASER has no name here and is set only by the
     * eraser switch.
     */
    private static BrushType brushTypeOf(String name) {
        if (name == null) {
            return BrushType.LINE;
        }
        switch (name) {
            case "image":
                return BrushType.IMAGE;
            case "tape":
                return BrushType.TAPE;
            case "image_color":
                return BrushType.IMAGE_COLOR;
            case "fluorescent":
                return BrushType.FLUORESCENT;
            case "stroke":
                return BrushType.STROKE;
            default:
                return BrushType.LINE;
        }
    }

    /** Leaving the board keeps what was drawn: a non-empty board is cut out into a sticker first. */
    private void finishBrush() {
        // Cropping a non-empty board ends in onBrushCropped, which leaves brush mode; an empty
        // board leaves right away.
        if (!mBrushView.isEmpty()) {
            mBrushView.crop();
        } else {
            leaveBrushMode(false);
        }
    }

    private void enterBrushMode() {
        // Each visit starts on an empty board.
        for (Bitmap bitmap : mBrushView.undoStack) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        mBrushView.undoStack.clear();
        mBrushView.clearRedoStack();
        brushMode = true;
        mBrushView.notifyHistoryState();
        // Locking the stickers keeps taps from moving or selecting them under the board.
        mStickerLayout.setLocked(true);
        mBrushView.setVisibility(View.VISIBLE);
        mBrushView.bringToFront();
        updateHistoryButtons();
        // With no pen yet the brush list opens; otherwise the style panel for the current pen.
        if (brushParam == null) {
            mBrushChooseLayout.showHalf();
        } else {
            mBrushStyleLayout.showHalf();
        }
    }

    /**
     * With keepPanels false the brush panels close and the bar is cleared; every caller here
     * passes false.
     */
    private void leaveBrushMode(boolean keepPanels) {
        brushMode = false;
        mBrushView.setVisibility(View.GONE);
        mStickerLayout.setLocked(false);
        if (!keepPanels) {
            mBrushStyleLayout.hide();
            mBrushChooseLayout.hide();
            mBottomBar.clearSelected();
        }
        updateHistoryButtons();
    }

    private void selectBrush(BrushBean.BrushItemBean item) {
        LoadingDialogManager.getInstance().showWithNote(this, ResourceUtils.getStringOrEmpty(this, R.string.common_loading));
        // Loading is asynchronous; the pen becomes current only if buildBrushParam succeeds,
        // otherwise the previous pen stays.
        BrushManager.getInstance().loadBrush(item, (brushParamBean, viewsBean) -> {
            LoadingDialogManager.getInstance().dismissDialog();
            if (isFinishing()) {
                return;
            }
            BrushParam param = buildBrushParam(item, brushParamBean);
            if (param == null) {
                ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(this, R.string.common_loading_fail));
                return;
            }
            brushParam = param;
            mBrushView.setParam(param);
            // A new pen starts in drawing mode, not as the eraser.
            mBrushView.setEraser(false);
            mBrushStyleLayout.setBrushType(param.getPen());
            mBrushChooseLayout.hide();
            mBrushStyleLayout.showHalf();
        });
    }

    /**
     * Line brushes need no pictures; picture brushes need every picture loaded (BrushManager
     * reports null otherwise).
     */
    private BrushParam buildBrushParam(BrushBean.BrushItemBean item, BrushParamBean loaded) {
        BrushBean.BrushItemBean.Extra extra = item.getExtra();
        BrushType pen = brushTypeOf(extra == null ? null : extra.getBrush_type());
        List<Bitmap> bitmaps = new ArrayList<>();
        if (loaded != null && loaded.brushWrapList != null) {
            for (BrushWrap wrap : loaded.brushWrapList) {
                if (wrap.bitmap != null) {
                    bitmaps.add(wrap.bitmap);
                }
            }
        }
        // Example: a tape brush whose pictures all failed leaves the list empty, so null is
        // returned and selectBrush shows a toast.
        boolean needsPictures = pen == BrushType.IMAGE || pen == BrushType.TAPE || pen == BrushType.IMAGE_COLOR;
        if (needsPictures && bitmaps.isEmpty()) {
            return null;
        }
        // Defaults: full scale and alpha, size at half of its range; line width, length and
        // spacing come from the item.
        BrushParam param = new BrushParam();
        param.setPen(pen);
        param.setScale(1f);
        param.setAlpha(1f);
        param.setBrushSize(0.5f);
        param.setLineWidth(item.getLine_width());
        param.setLineLong(item.getLine_long());
        param.setLineSpacing(item.getLine_spacing());
        param.setOriginBitmaps(bitmaps);
        if (extra != null) {
            param.setColor(TextUtils.isEmpty(extra.getColor()) ? EditDefaults.defaultFontColor : extra.getColor());
            param.setShadowColor(extra.getShadow_color());
            param.setShadowWidth(extra.getShadow_width());
            param.setStrokeColor(extra.getStroke_color());
            param.setStrokeWidth(extra.getStroke_width());
            param.setHighDefinition(extra.isIs_quality());
            // default_line_type 1 starts the pen in straight-line mode.
            param.setStraightLine(extra.getDefault_line_type() == 1);
        } else {
            param.setColor(EditDefaults.defaultFontColor);
        }
        return param;
    }

    /** The painted part of the board becomes a brush sticker (type 2) at the place it was drawn. */
    private void onBrushCropped(Bitmap bitmap, Rect rect) {
        // Brush mode is left first, even on failure, so the board never stays up after a crop.
        leaveBrushMode(false);
        if (bitmap == null || rect == null) {
            return;
        }
        // Saved as PNG at quality 100 in /newTemp, so the draft copy and the upload find it under
        // the work folder.
        String path = tempDir + "/brush_" + SystemClock.uptimeMillis() + ".png";
        if (!BitmapUtils.saveBitmapToPath(bitmap, path, 100, Bitmap.CompressFormat.PNG)) {
            ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(this, R.string.sz_edit_img_processing_fail));
            return;
        }
        ConfigBean.ContentBean.ViewsBean bean = new ConfigBean.ContentBean.ViewsBean(newViewId(), 2, "");
        bean.setLocalFilePath(path);
        bean.setWidth(bitmap.getWidth());
        bean.setHeight(bitmap.getHeight());
        // The rect is on the board, which has the canvas size, so its centre places the sticker
        // where it was drawn.
        bean.setCenter_x(rect.exactCenterX());
        bean.setCenter_y(rect.exactCenterY());
        if (brushParam != null) {
            // The pen's enum name in lower case, so IMAGE_COLOR becomes image_color, the form
            // brushTypeOf reads.
            bean.setBrushType(brushParam.getPen().name().toLowerCase(Locale.ROOT));
            bean.setColor(brushParam.getColor());
        }
        mStickerLayout.addImageSticker(new StickerImageLayout(this), bean, bitmap);
        scheduleSnapshot();
    }

    // ------------------------------------------------------------------ history

    /** Background, page backgrounds and their alphas before a change, as one history entry. */
    private void recordBackground() {
        // Must run before the change it guards, since it records the current state.
        history.pushUndo(backgroundSnapshot(), true);
    }

    private EditEvent backgroundSnapshot() {
        // Clones, so later changes to the live views do not alter the recorded entry; the alpha is
        // taken from the view itself.
        ConfigBean.ContentBean.ViewsBean bg = mBgView.getBgViewBean().clone();
        bg.setAlpha(mBgView.getAlpha());
        List<ConfigBean.ContentBean.ViewsBean> pages = new ArrayList<>();
        for (ConfigBean.ContentBean.ViewsBean page : mCustomBgLayout.getBgViewData()) {
            pages.add(page.clone());
        }
        return new EditEvent(KIND_BACKGROUND, bg, pages);
    }

    private void restoreBackground(EditEvent event) {
        ConfigBean.ContentBean.ViewsBean bg = event.viewBean;
        if (!TextUtils.isEmpty(bg.getLocalFilePath()) || !TextUtils.isEmpty(bg.getImage_url())) {
            mBgView.updateBackground(this, bg.getImage_url(), bg.getLocalFilePath(), bg.getType(), null);
        } else {
            mBgView.drawColorBg(TextUtils.isEmpty(bg.getColor()) ? "#FFFFFF" : bg.getColor());
        }
        // An alpha of 0 counts as unset, as in applyBackground.
        mBgView.setAlpha(bg.getAlpha() > 0 ? bg.getAlpha() : 1f);
        mCustomBgLayout.updateData(event.viewBeanList);
    }

    private EditEvent pagesSnapshot() {
        // A fresh id per entry; only index matters. Example: with 3 pages the entry holds "3".
        ConfigBean.ContentBean.ViewsBean pages = new ConfigBean.ContentBean.ViewsBean(newViewId());
        pages.setIndex(String.valueOf(pageCount));
        return new EditEvent(KIND_PAGES, pages);
    }

    /**
     * Kinds 8 and 9 are undone and redone here: the current state goes onto the other stack, then
     * the recorded one is put back. The other layout events only refresh the buttons.
     */
    @Override
    public void onOperation(LayoutEvent operation) {
        // Types 5 and 6 carry this screen's entries on undo (5) and redo (6); any other event only
        // refreshes the buttons.
        if ((operation.type == 5 || operation.type == 6) && operation.data instanceof EditEvent) {
            EditEvent event = (EditEvent) operation.data;
            // The current state is captured before anything is restored; pushing it onto the
            // opposite stack is what lets the step be reversed again.
            EditEvent current = event.type == KIND_PAGES ? pagesSnapshot() : backgroundSnapshot();
            if (operation.type == 5) {
                history.pushRedo(current);
            } else {
                history.pushUndo(current, false);
            }
            if (event.type == KIND_PAGES) {
                // The page count comes back from index, and applyCanvasHeight resizes every layer
                // to it.
                pageCount = Integer.parseInt(event.viewBean.getIndex());
                applyCanvasHeight();
            } else if (event.type == KIND_BACKGROUND) {
                restoreBackground(event);
            }
            scheduleSnapshot();
        }
        updateHistoryButtons();
    }

    private void updateHistoryButtons() {
        // In brush mode the board drives the buttons, so nothing changes here.
        if (brushMode || history == null) {
            return;
        }
        boolean canUndo = !history.undoStack.isEmpty();
        boolean canRedo = !history.redoStack.isEmpty();
        ivUndo.setEnabled(canUndo);
        ivUndo.setAlpha(canUndo ? 1f : 0.4f);
        ivRedo.setEnabled(canRedo);
        ivRedo.setAlpha(canRedo ? 1f : 0.4f);
    }

    // ------------------------------------------------------------------ sticker callbacks

    @Override
    public void onDoubleTapped(Sticker sticker) {
        if (sticker instanceof StickerTextLayout) {
            mTextLayout.editContent((StickerTextLayout) sticker, sticker.getConfig());
            mTextLayout.showHalf();
        } else if (sticker instanceof StickerImgTextLayout) {
            mHuaZiEditLayout.setSticker(sticker);
            mHuaZiEditLayout.showHalf();
        } else if (sticker instanceof StickerImageLayout && sticker.getConfig() != null && sticker.getConfig().getType() == 4) {
            // A photo is swapped for another one through the photo tools.
            replacingSticker = sticker;
            ConfigBean.ContentBean.ViewsBean bean = sticker.getConfig();
            pickSingleImage(path -> {
                Bundle bundle = new Bundle();
                // The photo's picture_type and picture_idx go along so the replace tool starts
                // from the same settings.
                bundle.putSerializable("ImageReplaceBean", new ImageReplaceBean(path, bean.getPicture_type(), bean.getPicture_idx()));
                openActivityWithExtras(ImageReplaceActivity.class, bundle);
            });
        }
    }

    @Override
    public void onBlankTapped(float downX, float downY) {
        // A tap on empty canvas closes popups, any open panel and the page-background box.
        dismissPopups();
        if (EditLayoutManger.get().showing()) {
            EditLayoutManger.get().hide(null);
            mBottomBar.clearSelected();
        }
        mCustomBgLayout.setSelectedBoxView(false);
    }

    @Override
    public void onDeleted(Sticker sticker) {
        dismissPopups();
        scheduleSnapshot();
    }

    @Override
    public void onSelectionChanged(boolean enable) {
        // The layer button is usable only while a sticker is selected; losing the selection closes
        // its popup.
        ivLayer.setEnabled(enable);
        ivLayer.setAlpha(enable ? 1f : 0.4f);
        if (!enable && operationPopup != null) {
            operationPopup.dismiss();
        }
    }

    @Override
    public void onRegionModeChanged(boolean selected) {
        if (topLinePopup != null) {
            topLinePopup.setRegionSelected(selected);
        }
    }

    @Override
    public void onPointsChanged(List<PointF> pointList, boolean show) {
    }

    /** A tapped sticker opens the panel that styles it. */
    @Override
    public void onStickerSelected(Sticker sticker) {
        // Ignored while drawing; otherwise every open panel closes first.
        if (sticker == null || sticker.getConfig() == null || brushMode) {
            return;
        }
        EditLayoutManger.get().hide(null);
        mBottomBar.clearSelected();
        ConfigBean.ContentBean.ViewsBean bean = sticker.getConfig();
        if (sticker instanceof StickerTextLayout) {
            mTextStyleLayout.setViewBean((StickerTextLayout) sticker, TextLayout.TEXT_TYPE_STYLE);
            mTextStyleLayout.showHalf();
        } else if (bean.getType() == 1 && !TextUtils.isEmpty(bean.getColor())) {
            mAlphaColorLayout.setChangeData(AlphaColorLayout.FUNCTION_TYPE_TZ, bean.getAlpha(), bean.getColor());
            mAlphaColorLayout.showHalf();
        } else {
            mAlphaLayout.setChangeAlpha(bean.getAlpha());
            mAlphaLayout.showHalf();
        }
        // An open layer popup is updated for the newly selected sticker.
        if (operationPopup != null && operationPopup.isShowing()) {
            Sticker current = mStickerLayout.getCurrentSticker();
            operationPopup.updateLayerOptions(current.isTopLayer, current.isBottomLayer, current.getViewBeanId());
        }
        scheduleSnapshot();
    }

    private void showLayerPopup() {
        Sticker current = mStickerLayout.getCurrentSticker();
        if (current == null) {
            return;
        }
        // Built once and reused; tapping the layer button while it shows closes it.
        if (operationPopup == null) {
            operationPopup = new EditOperationPopup(this, ScreenUtils.dp2px(this, 160), new EditOperationPopup.OnEditOperationListener() {
                @Override
                public void onSetTop() {
                    mStickerLayout.bringToTop();
                    afterLayerChange();
                }

                @Override
                public void onSetUpper() {
                    mStickerLayout.moveUpOneLayer();
                    afterLayerChange();
                }

                @Override
                public void onNextLayer() {
                    mStickerLayout.moveDownOneLayer();
                    afterLayerChange();
                }

                @Override
                public void onSetBottom() {
                    mStickerLayout.sendToBack();
                    afterLayerChange();
                }
            });
        }
        operationPopup.updateLayerOptions(current.isTopLayer, current.isBottomLayer, current.getViewBeanId());
        if (!operationPopup.isShowing()) {
            operationPopup.showAsDropDown(ivLayer);
        } else {
            operationPopup.dismiss();
        }
    }

    /**
     * The popup's options follow the sticker's new place in the stack.
     */
    private void afterLayerChange() {
        Sticker current = mStickerLayout.getCurrentSticker();
        if (current != null && operationPopup != null) {
            operationPopup.updateLayerOptions(current.isTopLayer, current.isBottomLayer, current.getViewBeanId());
        }
        scheduleSnapshot();
    }

    private void showTopLinePopup() {
        if (topLinePopup == null) {
            topLinePopup = new EditTopLinePopup(this, ScreenUtils.dp2px(this, 120), new EditTopLinePopup.OnTopLineClickListener() {
                @Override
                public void onRegionClicked() {
                    mStickerLayout.setRegion(!mStickerLayout.isRegionMode());
                }

                @Override
                public void onReferenceClicked(boolean isChecked) {
                    mStickerLayout.setShowReference(isChecked);
                }
            });
        }
        if (topLinePopup.isShowing()) {
            topLinePopup.dismiss();
        } else {
            topLinePopup.setRegionSelected(mStickerLayout.isRegionMode());
            topLinePopup.showAsDropDown(ivTopLine);
        }
    }

    private void dismissPopups() {
        if (operationPopup != null && operationPopup.isShowing()) {
            operationPopup.dismiss();
        }
        if (topLinePopup != null && topLinePopup.isShowing()) {
            topLinePopup.dismiss();
        }
    }

    private void showGuideOnce() {
        // The flag is written before the dialog shows, so the guide appears once even if the
        // screen closes while it is up.
        if (!SpUtils.getOrDefault("is_edit_guide_show", false)) {
            SpUtils.put("is_edit_guide_show", Boolean.TRUE);
            new EditGuideDialog().withContext(this).withListener(() -> {
            }).show();
        }
    }

    // ------------------------------------------------------------------ clicks

    @Override
    public void onClick(View v) {
        // Clicks are throttled before anything else runs.
        ClickUtils.throttleClick(v);
        SoundEffects.getInstance().playClick();
        int viewId = v.getId();
        if (viewId == R.id.ivBack) {
            handleBackExit();
        } else if (viewId == R.id.ivUndo) {
            if (brushMode) {
                mBrushView.undo();
            } else {
                history.undo();
                scheduleSnapshot();
                // The history drops the entry after it has reported it.
                updateHistoryButtons();
            }
        } else if (viewId == R.id.ivRedo) {
            if (brushMode) {
                mBrushView.redo();
            } else {
                history.redo();
                scheduleSnapshot();
                // The history drops the entry after it has reported it.
                updateHistoryButtons();
            }
        } else if (viewId == R.id.ivAddPage) {
            // Recorded before the count changes, so undo returns to the old count; at MAX_PAGES
            // the tap does nothing.
            if (pageCount < MAX_PAGES) {
                history.pushUndo(pagesSnapshot(), true);
                pageCount++;
                applyCanvasHeight();
                scheduleSnapshot();
            }
        } else if (viewId == R.id.ivLayer) {
            showLayerPopup();
        } else if (viewId == R.id.ivTopLine) {
            showTopLinePopup();
        } else if (viewId == R.id.tvDone) {
            startPublish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back while drawing only ends the drawing; otherwise an open panel takes it (the manager
        // returns false) and the bar is cleared.
        if (brushMode) {
            finishBrush();
            return;
        }
        if (!EditLayoutManger.get().onBackPressed()) {
            mBottomBar.clearSelected();
            return;
        }
        handleBackExit();
    }

    /**
     * Leaving asks whether to keep the page as a draft. Keeping copies the work files into the
     * draft folder and records it; discarding drops the work files and the crash snapshot, and a
     * folder that never held a draft.
     */
    private void handleBackExit() {
        // No pending snapshot may run once leaving has started.
        saveHandler.cancel();
        // && binds before ||: leave without asking when the page never loaded, or when it has no
        // stickers and no undo history.
        if (!pageLoaded || mStickerLayout.getViewsBeanList().isEmpty() && history.undoStack.isEmpty()) {
            discardWork();
            finish();
            return;
        }
        new NotesOptionDialog()
                .setLayoutResId(R.layout.dialog_notes_exit_option)
                .setTexts(activity,
                        ResourceUtils.getStringOrEmpty(this, R.string.sz_edit_exit_title),
                        ResourceUtils.getStringOrEmpty(this, R.string.sz_edit_exit_cancel),
                        ResourceUtils.getStringOrEmpty(this, R.string.sz_edit_exit_confirm))
                .setListener(new NotesOptionDialog.OnNotesOptionListener() {
                    @Override
                    public void onConfirm() {
                        LoadingDialogManager.getInstance()
                                .showWithNote(activity, ResourceUtils.getStringOrEmpty(EditActivity.this, R.string.common_saving))
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false);
                        // Thumbnail and config are taken on the main thread, where the views live;
                        // only the file work moves to the pool.
                        Bitmap thumb = captureThumb();
                        ConfigBean snapshot = collectConfig();
                        ThreadPoolUtils.getInstance().execute(() -> {
                            saveDraft(snapshot, thumb);
                            // The work folder is emptied only after its files have been copied
                            // into the draft.
                            clearTempFiles();
                            runOnUiThread(() -> {
                                LoadingDialogManager.getInstance().dismissDialog();
                                ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(EditActivity.this, R.string.sz_edit_save_draft_success));
                                finish();
                            });
                        });
                    }

                    @Override
                    public void onCancel() {
                        discardWork();
                        finish();
                    }
                })
                .show();
    }

    private void discardWork() {
        clearTempFiles();
        // The draft folder is deleted only when it holds no recorded draft, so discarding changes
        // to an existing draft keeps that draft.
        if (HistoryCache.getDraftDir(dirName) == null) {
            com.blankj.utilcode.util.FileUtils.delete(draftDir);
            ObjectCache.remove("temp_new_key", new TempWorksBean());
        }
    }

    private void clearTempFiles() {
        // The crash snapshot goes with the files it points to.
        ObjectCache.save("temp_new_folder_key", null);
        com.blankj.utilcode.util.FileUtils.deleteFilesInDir(tempDir);
    }

    // ------------------------------------------------------------------ config, draft, snapshot

    /**
     * The page as a config in canvas pixels: scaleFactor is canvas width / content width, so a
     * reader scales it again to its own width.
     */
    public ConfigBean collectConfig() {
        ConfigBean out = new ConfigBean();
        ConfigBean.ContentBean content = new ConfigBean.ContentBean();
        ConfigBean.ContentBean.ViewsBean bg = mBgView.getBgViewBean();
        content.setWidth(canvasWidth);
        content.setHeight(pageHeight * pageCount);
        content.setColor(TextUtils.isEmpty(mBgView.getColor()) ? "#FFFFFF" : mBgView.getColor());
        content.setBgColorAlpha(mBgView.getAlpha());
        content.setImage_url(bg.getImage_url());
        content.setLocalFilePath(bg.getLocalFilePath());
        content.setImage_type(bg.getType());
        List<ConfigBean.ContentBean.ViewsBean> pages = new ArrayList<>();
        for (ConfigBean.ContentBean.ViewsBean page : mCustomBgLayout.getBgViewData()) {
            pages.add(page.clone());
        }
        content.setBgViews(pages);
        // The stickers' beans come straight from the sticker layer, as they stand.
        content.setViews(mStickerLayout.getViewsBeanList());
        content.setTemplate_version(config.getContent().getTemplate_version());
        out.setContent(content);
        out.setId(config.getId());
        out.setTitle(config.getTitle());
        // Values from the extras win only when non-zero; otherwise the config's own are kept.
        out.setLast_planner_id(plannerId != 0 ? plannerId : config.getLast_planner_id());
        out.setLast_resource_type(resourceType != 0 ? resourceType : config.getLast_resource_type());
        out.source_type = sourceType;
        out.setPageSize(pageCount);
        // Content width is canvasWidth, which is why the factor is 1.
        out.setScaleFactor(1f);
        return out;
    }

    private Bitmap captureThumb() {
        // Selection and page-background boxes are cleared first so they do not appear in the
        // picture.
        mStickerLayout.setCurrentSticker(null, false);
        mCustomBgLayout.setSelectedBoxView(false);
        return mParentLayout.captureBitmap(pageHeight * pageCount);
    }

    /**
     * Runs off the main thread: the work files are copied into the draft folder, the paths in the
     * config are moved there, and the draft is recorded with its thumbnail. A published page of
     * the user's own (type 2) keeps its bean, so the draft reopens as that page.
     */
    public void saveDraft(ConfigBean snapshot, Bitmap thumb) {
        // Files are copied before the paths are rewritten, so every rewritten path already exists
        // in the draft folder.
        FileStorage.copyDirectory(tempDir, draftDir);
        // The JSON round trip replaces every occurrence of the /newTemp path with the draft folder
        // and yields a separate config.
        ConfigBean draftConfig = gson.fromJson(gson.toJson(snapshot).replace(tempDir, draftDir), ConfigBean.class);
        String thumbPath = draftDir + "/thumb.webp";
        if (thumb != null) {
            BitmapUtils.saveBitmapToPath(thumb, thumbPath, 80, Bitmap.CompressFormat.WEBP);
        }
        HistoryCache.saveDraft(thumbPath, dirName, draftDir, "SZ", editType == EDIT_TYPE_OWN ? oldBean : null, draftConfig);
        // The folder now holds a draft, so it leaves the cleanup list.
        ObjectCache.remove("temp_new_key", new TempWorksBean());
        EventBus.getDefault().post(new DraftEvent(DraftEvent.TYPE_UPDATED));
    }

    /** The crash snapshot: paths stay in /newTemp, where home reopens it from. */
    private void saveTempSnapshot() {
        // Skipped on a dying screen, while stickers are still loading and after publishing.
        if (isFinishing() || isDestroyed() || !pageLoaded || published) {
            return;
        }
        ConfigBean snapshot = collectConfig();
        // A page with neither stickers nor page backgrounds writes nothing, so any earlier
        // snapshot stays.
        if (snapshot.getContent().getViews().isEmpty() && snapshot.getContent().getBgViews().isEmpty()) {
            return;
        }
        // The config is collected on the main thread; only the cache write runs in the pool.
        ThreadPoolUtils.getInstance().execute(() -> ObjectCache.save("temp_new_folder_key",
                new TempWorksBean(dirName, draftDir, "", editType == EDIT_TYPE_OWN ? oldBean : null, snapshot)));
    }

    private void scheduleSnapshot() {
        if (saveHandler != null) {
            saveHandler.execute(this::saveTempSnapshot);
        }
    }

    // ------------------------------------------------------------------ publish

    /**
     * Publishing needs a login and something on the page; the done dialog offers the user's page
     * books (book_type 1), preselecting DEFAULT_BOOK_ID or the book of the page being edited.
     */
    private void startPublish() {
        if (brushMode) {
            finishBrush();
        }
        EditLayoutManger.get().hide(null);
        mBottomBar.clearSelected();
        if (!ensureLoggedIn()) {
            return;
        }
        if (mStickerLayout.getViewsBeanList().isEmpty()) {
            ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(this, R.string.sz_edit_empty_page));
            return;
        }
        List<ShouZhangBookBean> books = new ArrayList<>();
        // The book list comes from the cached preference; each kept book's is_select is reset so
        // only the id set below can be preselected.
        ShouZhangBookListBean bookList = (ShouZhangBookListBean) SpUtils.getObject("shouzhang_book_list_bean");
        if (bookList != null && bookList.getData() != null) {
            for (ShouZhangBookBean book : bookList.getData()) {
                if (book.getBook_type() == 1) {
                    book.setIs_select(false);
                    books.add(book);
                }
            }
        }
        if (books.isEmpty()) {
            ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(this, R.string.sz_edit_no_book));
            return;
        }
        SzDoneState state = new SzDoneState();
        state.setBookBeanList(books);
        // DEFAULT_BOOK_ID wins over the old page's book, and a book id of 0 counts as none.
        if (!TextUtils.isEmpty(defaultBookId)) {
            state.setBookId(defaultBookId);
        } else if (oldBean != null && oldBean.getBook_id() != 0) {
            state.setBookId(String.valueOf(oldBean.getBook_id()));
        }
        if (oldBean != null) {
            state.setTitle(oldBean.getTitle() == null ? "" : oldBean.getTitle());
            if (!TextUtils.isEmpty(oldBean.getMood())) {
                state.setCurMoodImageName(oldBean.getMood());
            }
            if (!TextUtils.isEmpty(oldBean.getWeather())) {
                state.setCurWeatherImageName(oldBean.getWeather());
            }
        } else if (!TextUtils.isEmpty(config.getTitle())) {
            state.setTitle(config.getTitle());
        }
        // The old page's date is used when present, otherwise the current time.
        String date = oldBean != null && !TextUtils.isEmpty(oldBean.getDate()) ? oldBean.getDate()
                : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        // A 10-character date-only value gets 00:00:00 appended so the dialog always receives the
        // full format.
        state.setDiaryTime(date.length() == 10 ? date + " 00:00:00" : date);
        SzDoneDialog.show(getSupportFragmentManager(), state);
    }

    /**
     * The done dialog confirmed. An own page (type 2 with an id) is saved over the old one; with
     * SHOW_OVERRID the user may keep the old one and save a new page instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateHandBook(CreateHandBookEvent event) {
        pendingBook = event.book;
        // An own page needs both EDIT_TYPE 2 and a non-empty id.
        boolean ownPage = editType == EDIT_TYPE_OWN && !TextUtils.isEmpty(id);
        if (ownPage && showOverride) {
            new NotesOptionDialog()
                    .setTexts(activity,
                            ResourceUtils.getStringOrEmpty(this, R.string.sz_edit_override_title),
                            ResourceUtils.getStringOrEmpty(this, R.string.sz_edit_override_new),
                            ResourceUtils.getStringOrEmpty(this, R.string.sz_edit_override_replace))
                    .setListener(new NotesOptionDialog.OnNotesOptionListener() {
                        @Override
                        public void onConfirm() {
                            // Confirm is the replace choice and overwrites; cancel is the new-page
                            // choice and creates.
                            uploadPage(false);
                        }

                        @Override
                        public void onCancel() {
                            uploadPage(true);
                        }
                    })
                    .show();
        } else {
            // Any page that is not an own page with an id is created new.
            uploadPage(!ownPage);
        }
    }

    /**
     * Each page is cut out of the canvas picture and written to /newTemp as a cover; the covers and
     * the local pictures go to object storage, then the config, then journal/sections.
     */
    private void uploadPage(boolean isCreate) {
        // Read later by onConfigUploaded when the page record is sent.
        createNew = isCreate;
        LoadingDialogManager.getInstance()
                .showWithNote(this, ResourceUtils.getStringOrEmpty(this, R.string.sz_edit_uploading))
                .setCancelable(false)
                .setCanceledOnTouchOutside(false);
        // Selection and page-background boxes are cleared before the canvas is cut into covers.
        mStickerLayout.setCurrentSticker(null, false);
        mCustomBgLayout.setSelectedBoxView(false);
        final ConfigBean snapshot = collectConfig();
        // Slices are cut on the main thread from the live views; the pool only saves and recycles
        // them.
        final List<Bitmap> covers = mParentLayout.splitBitmap(pageHeight * pageCount, pageHeight, pageCount * 2);
        ThreadPoolUtils.getInstance().execute(() -> {
            List<String> coverPaths = new ArrayList<>();
            long now = System.currentTimeMillis();
            for (int i = 0; i < covers.size(); i++) {
                Bitmap cover = covers.get(i);
                if (i == 0) {
                    if (publishThumb != null && !publishThumb.isRecycled()) {
                        publishThumb.recycle();
                    }
                    // An immutable copy of the first slice is kept for the success screen, since
                    // the slice itself is recycled below.
                    publishThumb = cover.copy(Bitmap.Config.ARGB_8888, false);
                }
                // With one page the full picture is the page, so the slice is not uploaded twice.
                if (i > 0 && pageCount == 1) {
                    cover.recycle();
                    continue;
                }
                // now and i make the names unique per publish; a cover that fails to save is
                // simply left out.
                String path = tempDir + "/cover_" + now + "_" + i + ".webp";
                if (BitmapUtils.saveBitmapToPath(cover, path, 90, Bitmap.CompressFormat.WEBP)) {
                    coverPaths.add(path);
                }
                cover.recycle();
            }
            runOnUiThread(() -> {
                // With no saved cover nothing is uploaded and the failure toast shows.
                if (coverPaths.isEmpty()) {
                    onUploadFailed();
                    return;
                }
                viewModel.saveConfig(snapshot, coverPaths);
            });
        });
    }

    private void onConfigUploaded(CrateShouZhangWrap wrap) {
        // A missing result, or no book from the done dialog, ends as a failure.
        if (wrap == null || pendingBook == null) {
            onUploadFailed();
            return;
        }
        pendingBook.setContent(wrap.getJson());
        pendingBook.setThumbnail(wrap.getThumbnail());
        pendingBook.setThumblist(wrap.getThumblist());
        pendingBook.setSize(pageCount);
        int brush = 0, text = 0, image = 0, paster = 0, huazi = 0;
        // Counts come from viewModel.config's views by type: 0 text, 1 paster, 2 brush, 4 image, 5
        // word art; other types are not counted.
        for (ConfigBean.ContentBean.ViewsBean view : viewModel.config.getContent().getViews()) {
            switch (view.getType()) {
                case 0:
                    text++;
                    break;
                case 1:
                    paster++;
                    break;
                case 2:
                    brush++;
                    break;
                case 4:
                    image++;
                    break;
                case 5:
                    huazi++;
                    break;
                default:
                    break;
            }
        }
        // The cover list is the whole canvas plus one picture per page, so the page count is
        // passed as is rather than the cover count uploadTemplate stored.
        viewModel.createDiary(pendingBook, createNew, id, String.valueOf(sourceType), pageCount,
                brush, text, image, paster, huazi);
    }

    /**
     * A result of type -1 is the server's "10004" refusal; success clears the draft and the
     * snapshot, and home shows the saved page.
     */
    private void onPageCreated(CreateHandBookResult result) {
        LoadingDialogManager.getInstance().dismissDialog();
        if (result == null) {
            onUploadFailed();
            return;
        }
        // A refusal only shows its toast; the draft, snapshot and work files are kept.
        if (result.getType() == -1) {
            ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(this, R.string.sz_edit_upload_refused));
            return;
        }
        // From here on no snapshot is written, and the draft record, its folder and the crash
        // record are removed.
        published = true;
        saveHandler.cancel();
        clearTempFiles();
        HistoryCache.removeDraftDir(dirName);
        com.blankj.utilcode.util.FileUtils.delete(draftDir);
        ObjectCache.remove("temp_new_key", new TempWorksBean());
        EventBus.getDefault().post(new DraftEvent(DraftEvent.TYPE_UPDATED));
        // Draft lists and home are told to refresh.
        EventBus.getDefault().post(new SzEvent(9));

        UploadSuccessBean bean = new UploadSuccessBean();
        bean.setShouzhangId(result.getId());
        bean.setNum(result.getNum());
        bean.setFinish(result.isIs_finish());
        bean.setThumbnail(pendingBook.getThumbnail());
        bean.setType(1);
        Bundle bundle = new Bundle();
        bundle.putSerializable("uploadBean", bean);
        if (publishThumb != null) {
            // The thumbnail passes as a binder rather than serialised; the field is cleared so
            // onDestroy does not recycle a bitmap the next screen uses.
            bundle.putBinder("thumb", new BitmapBinder(publishThumb));
            publishThumb = null;
        }
        ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(this, R.string.sz_edit_upload_success));
        openActivityWithExtras(MainActivity.class, bundle);
        // Every screen above MainActivity, this one included, is closed.
        ActivityStack.getInstance().finishToActivity(MainActivity.class);
    }

    private void onUploadFailed() {
        LoadingDialogManager.getInstance().dismissDialog();
        ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(this, R.string.sz_edit_upload_fail));
    }

    // ------------------------------------------------------------------ results of other screens

    /**
     * Material lists and tools report here: 0 copy text copied, 1 background list, 2 word art list,
     * 3 brush list, 4 font list, 5 a new cut-out, 1024 to 1028 the sticker lists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMaterialEvent(EventMessage message) {
        switch (message.getCode()) {
            case 0:
                // Code 0 takes the text of the clipboard's first item; an empty clipboard adds
                // nothing.
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (cm != null && cm.hasPrimaryClip() && cm.getPrimaryClip().getItemCount() > 0) {
                    ClipData.Item item = cm.getPrimaryClip().getItemAt(0);
                    if (item.getText() != null) {
                        mTextLayout.addText(item.getText().toString());
                    }
                }
                break;
            case 1:
                mBgImageLayout.refresh((String) message.getData());
                break;
            case 2:
                mHuaZiLayout.refresh((String) message.getData());
                break;
            case 3:
                mBrushChooseLayout.showHalf();
                break;
            case 4:
                mTextStyleLayout.refresh();
                break;
            case 5:
                mCutImgLayout.refresh();
                addCutImage((CutImgBean) message.getData());
                break;
            case 1024:
            case 1025:
            case 1027:
                // The cast to Object selects String.valueOf(Object), so a null payload becomes the
                // text null.
                mTieZhiLayout.selectedCategoryId(String.valueOf((Object) message.getData()));
                break;
            case 1026:
                mTieZhiLayout.refreshCategory();
                break;
            case 1028:
                mTieZhiLayout.selectedCategory(String.valueOf((Object) message.getData()));
                break;
            default:
                break;
        }
    }

    /** Photos back from the photo tools become photo stickers (type 4), spread out a little. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImageEditDone(ImageEditDoneEvent event) {
        if (event.images == null) {
            return;
        }
        int index = 0;
        for (ImageEditBean image : event.images) {
            if (TextUtils.isEmpty(image.imagePath)) {
                continue;
            }
            Bitmap bitmap = scaleForCanvas(com.blankj.utilcode.util.ImageUtils.getBitmap(image.imagePath));
            if (bitmap == null) {
                continue;
            }
            ConfigBean.ContentBean.ViewsBean bean = new ConfigBean.ContentBean.ViewsBean(newViewId(), 4, "");
            bean.setLocalFilePath(copyIntoTemp(image.imagePath));
            bean.setPicture_type(image.picture_type);
            bean.setPicture_idx(image.picture_idx);
            // index counts placed photos only, so skipped ones leave no gap in the spread; only
            // the first is passed true.
            mStickerLayout.addImageStickerAt(new StickerImageLayout(this), bean, bitmap, index, index == 0);
            index++;
        }
        // One snapshot for the whole batch.
        scheduleSnapshot();
    }

    /** A replaced photo keeps its place, size and level; only the picture changes. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImageReplace(ImageReplaceEvent event) {
        if (event.data == null || TextUtils.isEmpty(event.data.imagePath)) {
            return;
        }
        // The remembered sticker is used while still on the page; otherwise the currently selected
        // one.
        Sticker target = replacingSticker != null && replacingSticker.getParent() != null ? replacingSticker : mStickerLayout.getCurrentSticker();
        replacingSticker = null;
        if (!(target instanceof StickerImageLayout) || target.getConfig() == null) {
            return;
        }
        Bitmap bitmap = com.blankj.utilcode.util.ImageUtils.getBitmap(event.data.imagePath);
        if (bitmap == null) {
            return;
        }
        ConfigBean.ContentBean.ViewsBean bean = target.getConfig().clone();
        // The URL is cleared so the new local file is the picture's only source.
        bean.setImage_url("");
        bean.setLocalFilePath(copyIntoTemp(event.data.imagePath));
        bean.setPicture_type(event.data.picture_type);
        bean.setPicture_idx(event.data.picture_idx);
        mStickerLayout.replaceImageSticker(bean, bitmap);
        scheduleSnapshot();
    }

    // ------------------------------------------------------------------ lifecycle

    @Override
    public void onResume() {
        super.onResume();
        // Returning from another screen may have changed the page, so a snapshot is scheduled.
        scheduleSnapshot();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The pending task is cancelled and the snapshot written at once instead.
        if (saveHandler != null) {
            saveHandler.cancel();
        }
        // Leaving the screen (home key, a material list) keeps a fresh snapshot.
        saveTempSnapshot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissPopups();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The shared panel manager is emptied so it no longer holds this screen's panels.
        EditLayoutManger.get().removeAll();
        if (viewModel != null) {
            viewModel.clearRequests();
        }
        if (history != null) {
            history.release();
        }
        // Still set only when no success screen took it.
        if (publishThumb != null && !publishThumb.isRecycled()) {
            publishThumb.recycle();
        }
    }
}
