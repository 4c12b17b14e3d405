/*
 * Shows a book as a page-curl viewer. On first visibility it sizes the flip area to fit the
 * screen, creates a CurlView, observes the view model and requests the book's flip data behind a
 * loading dialog. When the data arrives, the cover URL and each section's thumbnails are flattened
 * into one page list. That list feeds the seek bar range, the directory dialog and a
 * UrlPageProvider. The provider draws index 0 from the cover layout's bitmap and every other index
 * from a Glide-loaded image cut into a rounded page, with a shared placeholder on failure. The
 * seek bar and curl view keep each other in step, and EventBus events carrying this bookHash
 * trigger reloads.
 */
package com.valmevik.module_main.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.util.NavBarUtils;
import app.util.RequestFactory;
import app.util.SoundEffects;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.module_common.base.BaseActivity;
import com.valmevik.module_main.R;
import com.valmevik.module_main.R2;
import com.valmevik.module_main.bean.SzTurnBookBean;
import com.valmevik.module_main.bean.TurnBean;
import com.valmevik.module_main.bean.TurnDirBean;
import com.valmevik.module_main.ui.activity.TemplateNewActivity;
import com.valmevik.module_main.viewmodel.ShouZhangViewModel;
import com.valmevik.module_main.widget.TurnCoverLayout;
import com.valmevik.module_main.widget.curl.CurlView;
import com.valmevik.module_main.widget.edit.ViewObj;

import com.valmevik.module_main.widget.curl.CurlPage;

import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

import app.event.SzEvent;

import state.GuestLoginActivity;
import state.UserLoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.dialog.TurnDirectoryDialog;

import app.util2.ClickUtils;
import app.util2.ResourceUtils;
import app.util2.ToastUtils3;

import app.dialog2.LoadingDialogManager;

import app.util.ScreenUtils;

/**
 * 手帐翻书
 */
public class SzTurnNewFragment extends AuthFragment {

    /**
     * Sized in setupFlipLayout so the flip area keeps a fixed aspect ratio and fits the screen.
     */
    @BindView(R2.id.lFlip)
    FrameLayout flipLayout;
    @BindView(R2.id.flPage)
    FrameLayout pageLayout;
    @BindView(R2.id.flLayout)
    FrameLayout flLayout;
    @BindView(R2.id.tvPage)
    TextView tvPage;
    @BindView(R2.id.seekbar)
    SeekBar mSeekBar;
    @BindView(R2.id.turnCoverLayout)
    TurnCoverLayout mCoverLayout;
    @BindView(R2.id.lFragmentContent)
    FrameLayout contentLayout;

    /**
     * Set by withBook. Its id drives every load, and its num is overwritten with the number of
     * sections returned.
     */
    public SzTurnBookBean book;
    /**
     * Chooses the state screen shown when no data arrives, and whether onRetry opens the template
     * editor.
     */
    public boolean userMode;
    public CurlView curlView;
    /**
     * Compared with SzEvent.hashCode so that only events for this book trigger a reload.
     */
    public int bookHash;
    public ShouZhangViewModel viewModel;

    public ViewObj pageIndicator;
    /**
     * True while the last progress change came from the user. It mutes onPageSelected during a
     * drag and lets onStopTrackingTouch jump the curl view.
     */
    public boolean trackingUser = false;
    /**
     * One entry per section holding that section's first page index. Index 0 is the cover, so the
     * first section starts at 1.
     */
    public List<TurnDirBean> directories = new ArrayList<>();
    /**
     * Index 0 is the cover, then one entry per page, using an empty string where thumbnails are
     * unusable. The same list instance is handed to UrlPageProvider, so clearing it also changes
     * the provider's pages.
     */
    public List<String> pageUrls = new ArrayList<>();
    /**
     * Shared placeholder page, created lazily at the size of the first failed load, copied into
     * each page and recycled in onDestroy.
     */
    public Bitmap blankBitmap = null;
    /**
     * The indicator's original left margin, used as the base for every drag offset.
     */
    public int tvPageMarginLeft;

    /**
     * The book, mode and hash live in plain fields set by withBook rather than in an arguments
     * bundle.
     */
    public static SzTurnNewFragment newInstance(SzTurnBookBean book, boolean userMode, int bookHash) {
        return new SzTurnNewFragment().withBook(book, userMode, bookHash);
    }

    public SzTurnNewFragment withBook(SzTurnBookBean book, boolean userMode, int bookHash) {
        this.book = book;
        this.userMode = userMode;
        this.bookHash = bookHash;
        return this;
    }

    /**
     * Throttles the click and plays the click sound, and only the directory view acts.
     */
    @OnClick(4643)
    public void onClickView(View view) {
        ClickUtils.throttleClick(view);
        SoundEffects.getInstance().playClick();
        int viewId = view.getId();
        if (viewId == R.id.tvDirectory) {
            TurnDirectoryDialog turnDirectoryDialog = new TurnDirectoryDialog();
            // The dialog gets the section list and the last page index, for example 5 for a cover
            // plus five pages.
            turnDirectoryDialog.addPages(directories, pageUrls.size() - 1)
                    .setPageListener(new TurnDirectoryDialog.OnPageSelectListener() {
                        @Override
                        public void onPageSelect(int index) {
                            // Selecting the page already shown does nothing. Otherwise both the
                            // curl view and the seek bar move, and setProgress arrives with
                            // fromUser false, so trackingUser stays false.
                            if (curlView.getCurrentIndex() != index) {
                                curlView.setCurrentIndex(index);
                                mSeekBar.setProgress(index);
                            }
                        }
                    })
                    .show(context).show();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sz_turn_layout;
    }

    @Override
    public void onFirstVisible() {
        // Order matters: setupFlipLayout creates curlView, which the observer uses, and
        // observeViewModel creates viewModel, which loadBookData calls.
        EventBus.getDefault().register(this);
        setupFlipLayout();
        observeViewModel();
        loadBookData();
    }

    @Override
    public void onDestroy() {
        // Registration happens only in onFirstVisible, so a fragment that was never shown is not
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        // Releases the placeholder. Pages hold their own copies of it.
        if (blankBitmap != null && !blankBitmap.isRecycled()) {
            blankBitmap.recycle();
            blankBitmap = null;
        }
        OkGo.getInstance().cancelTag("https://diary.example/journal/sections/flip/%s");
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Acts only in user mode and only when requestStoragePermission returns true. It then
        // replaces this activity with the template editor for the book.
        if (userMode && ((BaseActivity) activity).requestStoragePermission()) {
            Intent intent = new Intent(activity, TemplateNewActivity.class);
            intent.putExtra("bookId", book.getId());
            startActivity(intent);
            activity.finish();
        }
    }


    private void loadBookData() {
        // The dialog cannot be dismissed by the user. The flipResult observer closes it for any
        // result, null included.
        LoadingDialogManager.getInstance().showWithNote(context, ResourceUtils.getStringOrEmpty(context, R.string.common_loading))
                .setCancelable(false).setCanceledOnTouchOutside(false);
        viewModel.loadFlip(book.getId());
    }

    /**
     * 计算翻书组件宽高
     */
    private void setupFlipLayout() {
        // Width less 52dp, with height set at a 375:677 ratio. For example, at 1080px wide and
        // density 3, max is 924 and flipHeight is 924*677/375 = 1668.
        int max = ScreenUtils.getScreenWidth(context) - ScreenUtils.dpToPx(context, 52);
        int flipHeight = (max * 677) / 375;
        // Usable height is the screen minus 100dp, the status bar and any navigation bar.
        int screenHeight = ScreenUtils.getScreenHeight(context) - ScreenUtils.dpToPx(context, 100) - ImmersionBar.getStatusBarHeight(activity);
        if (NavBarUtils.hasNavigationBar()) {
            screenHeight -= ImmersionBar.getNavigationBarHeight(activity);
        }
        // When the page is too tall it is clamped to the available height and max is rederived.
        // For example, a height of 1500 gives max = 1500*375/677 = 830.
        if (flipHeight >= screenHeight) {
            flipHeight = screenHeight;
            max = screenHeight * 375 / 677;
        }

        flipLayout.getLayoutParams().height = flipHeight;
        // Container width follows a 1125:1700 ratio, for example 1668 * 1125 / 1700 ≈ 1104.
        flipLayout.getLayoutParams().width = Math.round(flipHeight * 1125f / 1700f);

        //拼图之间存在6dp 间隙，其他侧面 居中
        int padden = ((flipHeight * 1125 / 1700) - max - ScreenUtils.dpToPx(context, 6)) / 2;
        ((ViewGroup.MarginLayoutParams) mCoverLayout.getLayoutParams()).setMargins(padden, 0, padden, 0);
        ((ViewGroup.MarginLayoutParams) pageLayout.getLayoutParams()).setMargins(padden, 0, padden, 0);

        //添加翻书元素
        curlView = new CurlView(activity);
        // The curl view is created in code and fills pageLayout.
        pageLayout.addView(curlView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Paired with CurlPageListener.onLastPage, which shows the last-page toast.
        curlView.setAllowLastPageCurl(false);
        curlView.setAnimationDurationTime(400);
        curlView.setSizeChangedObserver(new CurlSizeObserver());
        curlView.setOnPageSelectedListener(new CurlPageListener());
        curlView.setBackgroundColor(ResourceUtils.getColor(R.color.color_FFFFFE));

        // Captured once, before any drag, so later offsets are measured from the laid-out margin.
        tvPageMarginLeft = ((ViewGroup.MarginLayoutParams) tvPage.getLayoutParams()).leftMargin;
        pageIndicator = new ViewObj(tvPage, (ViewGroup.MarginLayoutParams) tvPage.getLayoutParams());

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //当用户拖着进度条时，显示当前页数字样
                trackingUser = fromUser;
                tvPage.setText(String.valueOf(progress));

                //拖动时移动页数
                int total = seekBar.getMax() == 0 ? 1 : seekBar.getMax();
                int leftMargin = tvPageMarginLeft + (progress
                        * (flLayout.getWidth() - ScreenUtils.dpToPx(context, 30)) / total);
                pageIndicator.setMarginLeft(leftMargin);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //当用户拖着进度条时，显示当前页数字样
                tvPage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Hides the indicator, jumps the curl view only if the drag was the user's, then
                // clears the flag.
                tvPage.setVisibility(View.INVISIBLE);
                if (trackingUser) {
                    curlView.setCurrentIndex(seekBar.getProgress());
                }
                trackingUser = false;
            }
        });
        // Prepares contentLayout for the later showContent and showState calls.
        initStateLayout(contentLayout);
    }

    /**
     * 监听翻书数据
     */
    private void observeViewModel() {
        // Scoped to this fragment, so reloads reuse the same flipResult.
        viewModel = new ViewModelProvider(this).get(ShouZhangViewModel.class);
        viewModel.flipResult.observe(this, new Observer<TurnBean>() {
            @Override
            public void onChanged(TurnBean data) {
                // Dismissed first whatever the outcome. The directories are cleared even on
                // failure.
                LoadingDialogManager.getInstance().dismissDialog();
                directories.clear();
                // Empty data, null data and a destroyed activity all take the no-data branch.
                if (data != null && data.getData() != null && data.getData().size() > 0 && !activity.isDestroyed()) {
                    // Stores the section count, which later appears in the cover subtitle.
                    book.setNum(data.getData().size());
                    showContent();

                    pageUrls.clear();
                    pageUrls.add(book.getCover());
                    // For example, sections of 3 and 2 pages give directories at 1 and 4, and
                    // pageUrls of size 6 whose last index is 5.
                    int offset = 1;
                    for (TurnBean.DataBean item : data.getData()) {
                        directories.add(new TurnDirBean(offset, item.getTitle()));
                        offset += item.getPageSize();
                        // Thumbnails are used only when their count equals pageSize. Otherwise
                        // empty strings keep the indices aligned with the directory offsets.
                        if (item.getThumblist() != null && item.getThumblist().size() == item.getPageSize()) {
                            pageUrls.addAll(item.getThumblist());
                        } else {
                            for (int i = 0; i < item.getPageSize(); i++) {
                                pageUrls.add("");
                            }
                        }
                    }

                    // Resets the cover layout so that loadCoverPage shows the new cover instead of
                    // reusing the old bitmap.
                    if (mCoverLayout.isLoaded()) {
                        mCoverLayout.recycleBitmap();
                        mCoverLayout.setLoad(false);
                    }
                    // The maximum is the last index, so progress equals the page index.
                    mSeekBar.setMax(pageUrls.size() - 1);
                    // A fresh provider per load, then the view returns to the cover.
                    curlView.setPageProvider(new UrlPageProvider(pageUrls));
                    curlView.setCurrentIndex(0);

                    // Posts one SzEvent type on success and a different one, in the else branch,
                    // on failure.
                    EventBus.getDefault().post(new SzEvent(6));
                } else {
                    //未获取到数据
                    if (userMode) {
                        showState(UserLoginActivity.class);
                    } else {
                        showState(GuestLoginActivity.class);
                    }
                    EventBus.getDefault().post(new SzEvent(5));
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSzEvent(SzEvent event) {
        // Ignores events for other books. Only the three listed types reload, and they do so
        // without showing the loading dialog.
        if (bookHash == event.hashCode) {
            switch (event.type) {
                case 3:
                case 7:
                case 16:
                    viewModel.loadFlip(book.getId());
                    break;
            }
        }
    }

    /**
     * 翻书组件 页翻监听事件
     */
    public class CurlPageListener implements CurlView.PageListener {

        @Override
        public void onLastPage() {
            ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.sz_list_turn_last));
        }

        @Override
        public void onPageSelected(int index) {
            // During a drag the user already positions the bar, so the sound and progress update
            // are skipped. Otherwise setProgress also moves the indicator through
            // onProgressChanged.
            if (!trackingUser) {
                SoundEffects.getInstance().playSound(5);
                mSeekBar.setProgress(index);
            }
        }
    }


    /**
     * 翻书组件 尺寸变化事件监听
     */
    public class CurlSizeObserver implements CurlView.SizeChangedObserver {

        @Override
        public void onSizeChanged(int w, int h) {
            // Reapplied on every size change so the view mode and zero margins hold after
            // relayout.
            curlView.setViewMode(1);
            curlView.setMargins(0, 0, 0, 0);
        }
    }


    /**
     * 翻书组件绘制类
     */
    public class UrlPageProvider implements CurlView.PageProvider {

        /**
         * 页面图片的地址
         */
        public List<String> urls = new ArrayList<>();

        /**
         * @param urls 页面图片的地址
         */
        public UrlPageProvider(List<String> urls) {
            // Keeps the given list itself, so it is the fragment's pageUrls.
            this.urls = urls;
        }

        @Override
        public int getPageCount() {
            return urls.size();
        }

        @Override
        public void renderPage(final CurlPage page, final int width, final int height, final int index) {
            // Posted to curlView's queue, so Glide and view access run on the main thread.
            curlView.post(() -> drawPage(index, page, width, height));
        }

        /**
         * 绘制加载占位页
         *
         * @param page   页面
         * @param width  页面宽
         * @param height 页面高
         */
        public final void drawBlankPage(CurlPage page, int width, int height) {
            // Built once, at the first caller's size, and reused even if later pages differ in
            // size.
            if (blankBitmap == null || blankBitmap.isRecycled()) {
                try {
                    blankBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    blankBitmap.setHasAlpha(true);
                    Canvas canvas = new Canvas(blankBitmap);
                    Drawable loadBg = getResources().getDrawable(R.drawable.turn_load);
                    loadBg.setBounds(0, 0, width, height);
                    loadBg.draw(canvas);
                } catch (OutOfMemoryError oom) {

                }
            }
            if (blankBitmap != null && !blankBitmap.isRecycled()) {
                // Each page receives its own mutable copy, leaving the shared bitmap for later
                // pages.
                page.setBitmap(blankBitmap.copy(blankBitmap.getConfig(), true), 3);
            }
        }

        /**
         * 绘制页面
         *
         * @param index  页码
         * @param page   页面
         * @param width  页面宽
         * @param height 页面高
         */
        public final void drawPage(int index, CurlPage page, int width, int height) {
            // Index 0 is always the cover. Every other index is a remote page.
            if (index == 0) {
                loadCoverPage(page, width, height, urls.get(index));
            } else {
                loadRemotePage(page, width, height, urls.get(index));
            }
        }

        /**
         * 设置翻书封面
         *
         * @param page   页面
         * @param width  页面宽
         * @param height 页面高
         * @param url    加载地址
         */
        public final void loadCoverPage(CurlPage page, int width, int height, String url) {
            // Returns early because Glide refuses loads for a destroyed activity.
            if (activity.isDestroyed()) {
                return;
            }
            Glide.with(activity).asBitmap()
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false))
                    .load(RequestFactory.createRequestHandler(url))
                    .into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            drawBlankPage(page, width, height);
                            curlView.requestRender();
                        }

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // Once the cover layout is loaded, its rendered bitmap is used instead
                            // of the downloaded one.
                            if (mCoverLayout.isLoaded()) {
                                Bitmap coverBitmap = mCoverLayout.getBitmap();
                                drawCutPage(coverBitmap, page, width, height);
                            } else {
                                // The subtitle combines the public or private label, chosen by
                                // type 1, with the section count.
                                mCoverLayout.showCover(resource, book.getName(),
                                        String.format(ResourceUtils.getStringOrEmpty(context, R.string.sz_list_count),
                                                ResourceUtils.getStringOrEmpty(context, book.getType() == 1 ? R.string.sz_list_public : R.string.book_setting_sort_private),
                                                book.getNum()));
                                // The cover's bitmap is captured on the next layout pass. The
                                // listener removes itself so it fires once.
                                mCoverLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        mCoverLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                        Bitmap coverBitmap = mCoverLayout.getBitmap();
                                        drawCutPage(coverBitmap, page, width, height);
                                    }
                                });
                            }
                        }
                    });
        }

        /**
         * 设置远程地址页面
         *
         * @param page   页面
         * @param width  页面宽
         * @param height 页面高
         * @param url    加载地址
         */
        public final void loadRemotePage(CurlPage page, int width, int height, String url) {
            if (activity.isDestroyed()) {
                return;
            }
            // Clears the page and redraws, so stale content does not show while the image loads.
            page.setBitmap(null, 3);
            curlView.requestRender();
            Glide.with(activity).asBitmap()
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false))
                    .load(RequestFactory.createRequestHandler(url))
                    .into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            try {
                                // Images wider than tall fill only the top half of the page. The
                                // rest stays white.
                                boolean outsideLayer = resource.getWidth() > resource.getHeight();
                                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
                                // Scales to fit the width. For example, a 540px image on a 1080px
                                // page gives 2.0, and height scales by the same factor. CLAMP
                                // repeats edge pixels past the image.
                                float scaleVal = width * 1f / resource.getWidth();
                                Bitmap cutBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                                cutBitmap.setHasAlpha(true);

                                Canvas canvas = new Canvas(cutBitmap);
                                //底图为 白色背景
                                canvas.drawColor(Color.WHITE);

                                Matrix matrix1 = new Matrix();
                                matrix1.postScale(scaleVal, scaleVal);
                                Shader shader = new BitmapShader(resource, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                                shader.setLocalMatrix(matrix1);
                                paint.setShader(shader);

                                // The corner radius is 21dp, which is 63px at density 3.
                                float radius = ScreenUtils.dpToPx(activity, 21);
                                if (outsideLayer) {
                                    // A rounded strip two radii tall gives the round top corners.
                                    // The rect from radius down to height/2 fills below it and
                                    // keeps the lower corners of that half square.
                                    canvas.drawRoundRect(new RectF(0, 0, width, radius * 2), radius, radius, paint);
                                    canvas.drawRect(new RectF(0, radius, width, height / 2f), paint);
                                } else {
                                    canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
                                }
                                page.setBitmap(cutBitmap, 3);
                                curlView.requestRender();
                            } catch (OutOfMemoryError oom) {

                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            drawBlankPage(page, width, height);
                            curlView.requestRender();
                        }
                    });
        }

        /**
         * Rounds the cover bitmap into a page-sized bitmap. A null bitmap clears the page instead.
         */
        public final void drawCutPage(Bitmap bitmap, CurlPage page, int width, int height) {
            try {
                if (bitmap == null) {
                    page.setBitmap(null, 3);
                } else {
                    Bitmap cutBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    cutBitmap.setHasAlpha(true);
                    Canvas canvas = new Canvas(cutBitmap);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
                    // No local matrix is set, so the bitmap is drawn at its own pixel size from
                    // the top-left, with edges clamped beyond it.
                    paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                    float radius = ScreenUtils.dpToPx(activity, 21);
                    canvas.save();
                    canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
                    canvas.restore();
                    page.setBitmap(cutBitmap, 3);
                }
                curlView.requestRender();
            } catch (OutOfMemoryError oom) {

            }
        }
    }

}
