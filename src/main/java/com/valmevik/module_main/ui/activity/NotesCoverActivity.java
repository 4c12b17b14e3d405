/*
 * Lets the user pick a note cover from a list of preset covers or from one album photo, shows it
 * in a crop view sized to the cover frame, and on Done renders the framed area to a WEBP file. The
 * cover list and flags come from the starting intent. Item clicks and album results update
 * selectedPosition and the adapter's selected flags, then call loadCoverImage, which rebuilds the
 * crop views through initCropViews. The saved file path is posted on EventBus as a cover
 * ImageChangeEvent before the activity closes.
 */
package com.valmevik.module_main.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog2.LoadingDialogManager;
import app.util.FileStorage;
import app.util.RequestFactory;
import app.util.SoundEffects;
import app.util2.ClickUtils;
import app.util2.ResourceUtils;
import app.util2.ThreadPoolUtils;
import app.util2.ToastUtils3;

import butterknife.BindView;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.module_main.R;
import com.valmevik.module_main.R2;
import com.valmevik.module_main.bean.NotesCoverBean;
import com.valmevik.module_main.ui.adapter.NotesCoverAdapter;
import com.valmevik.module_main.widget.crop.CropImageView;
import com.valmevik.module_main.widget.crop.CropImgView;
import com.valmevik.module_main.widget.crop.OverlayImgView;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import app.event.ImageChangeEvent;

import app.config.LocalPaths;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

import app.util.ScreenUtils;

public class NotesCoverActivity extends AuthActivity {

    @BindView(R2.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R2.id.layout)
    FrameLayout layout;

    public NotesCoverAdapter coverAdapter;

    // 当前选中的封面项
    public int selectedPosition = -1;

    // 自定义图片封面
    public CropImgView cropImgView;
    /**
     * Both are taken from the current cropImgView and replaced each time initCropViews runs, so
     * they always belong to the view now on screen.
     */
    public CropImageView cropImageView;
    public OverlayImgView overlayImgView;
    /**
     * Width of the cut frame in pixels, 0.725 of the screen width.
     */
    public float overlayWidth;

    // 封面列表数据
    public NotesCoverBean coverBean;
    // 是否含有自定义封面
    public boolean containsCustom;
    // 草稿目录地址
    public String draftDir = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_notes_choose_cover;
    }

    @Override
    public void initEvents() {
        ImmersionBar.with(this).statusBarView(R.id.top_view).statusBarDarkFont(true).init();
        // The adapter and crop views must exist before initIntentData fills the list and may load
        // the first cover.
        initRecyclerView();
        initIntentData();
    }

    /**
     * 初始化列表
     */
    private void initRecyclerView() {
        initCropViews();
        mRecyclerView.setHasFixedSize(true);
        coverAdapter = new NotesCoverAdapter();
        coverAdapter.setDiffCallback(new NotesCoverAdapter.DiffCallback());
        mRecyclerView.setAdapter(coverAdapter);
        // A type 0 item changes the selection only when it differs from the selected one and
        // something is already selected; otherwise the click does nothing. Items of any other type
        // open the album.
        coverAdapter.setOnItemClickListener((adapter, view1, position) -> {
            ClickUtils.throttleClick(view1);
            SoundEffects.getInstance().playClick();
            NotesCoverBean.Cover cover = coverAdapter.getData().get(position);
            if (cover.type == 0) {
                if (selectedPosition != position && selectedPosition != -1) {
                    coverAdapter.getData().get(selectedPosition).selected = false;
                    coverAdapter.notifyItemChanged(selectedPosition, 107);
                    cover.selected = true;
                    coverAdapter.notifyItemChanged(position, 107);
                    selectedPosition = position;
                    loadCoverImage(cover.url);
                }
            } else {
                openAlbum();
            }
        });
    }

    /**
     * 加载封面图
     *
     * @param coverUrl 封面图片地址
     */
    public final void loadCoverImage(String coverUrl) {
        // Shows the crop area again in case initIntentData hid it.
        if (cropImgView.getVisibility() != View.VISIBLE) {
            cropImgView.setVisibility(View.VISIBLE);
        }
        initCropViews();
        // Each load fills the view built for it, so an earlier image that arrives late lands on
        // a removed view and not on the one now shown.
        final CropImageView target = cropImageView;
        // Paths inside the app's local directory go through the request handler from
        // RequestFactory; any other string goes to Glide as given.
        if (coverUrl.contains(LocalPaths.getLocalDir())) {
            Glide.with(activity)
                    .asBitmap()
                    .load(RequestFactory.createRequestHandler(coverUrl))
                    .into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            target.setImageBitmap(resource);
                        }
                    });
        } else {
            Glide.with(activity)
                    .asBitmap()
                    .load(coverUrl)
                    .into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            target.setImageBitmap(resource);
                        }
                    });
        }
    }

    /**
     * 获取传递的数据
     */
    private void initIntentData() {
        Intent intent = getIntent();
        // Without extras nothing is loaded and coverBean stays null.
        if (intent != null && intent.getExtras() != null) {
            containsCustom = intent.getBooleanExtra("containsCustom", false);
            coverBean = (NotesCoverBean) intent.getSerializableExtra("NotesCoverBean");
            draftDir = intent.getExtras().getString("DRAFT_DIR");
            coverAdapter.setNewInstance(coverBean.covers);
            // Example: with no custom cover and a one-item list, the crop area is hidden and
            // selectedPosition stays -1. With two items, index 0 becomes selectedPosition and its
            // image is loaded, though its selected flag is not set here.
            if (!containsCustom && coverBean.covers.size() <= 1) {
                cropImgView.setVisibility(View.INVISIBLE);
            } else {
                selectedPosition = 0;
                loadCoverImage(coverAdapter.getData().get(selectedPosition).url);
            }
        }
    }

    /**
     * 打开相册选图
     */
    private void openAlbum() {
        // selectCount(1) limits the pick to one image, which is why onAlbumResult reads only
        // result.get(0). The camera is offered as a source too.
        Album.image(this)
                .multipleChoice()
                .camera(true)
                .columnCount(3)
                .selectCount(1)
                .onResult(this::onAlbumResult)
                .onCancel(NotesCoverActivity::onAlbumCancel)
                .start();
    }

    /**
     * A custom cover always sits at index 0. An existing one has its url replaced; otherwise a new
     * item is inserted there, shifting the others down by one.
     */
    public final void onAlbumResult(ArrayList<AlbumFile> result) {
        // 当前有自定义封面
        if (containsCustom) {
            // Index 0 is skipped because it is marked selected again just below.
            if (selectedPosition != 0 && selectedPosition != -1) {
                coverAdapter.getData().get(selectedPosition).selected = false;
                coverAdapter.notifyItemChanged(selectedPosition);
            }
            // 更新第一个item数据
            selectedPosition = 0;
            NotesCoverBean.Cover cover = coverAdapter.getData().get(selectedPosition);
            cover.url = result.get(0).getPath();
            cover.selected = true;
            coverAdapter.notifyItemChanged(selectedPosition);
            mRecyclerView.scrollToPosition(0);
            loadCoverImage(cover.url);
        } else {
            // 没有自定义封面，在第一个位置插入一个item
            if (selectedPosition != -1) {
                coverAdapter.getData().get(selectedPosition).selected = false;
                coverAdapter.notifyItemChanged(selectedPosition);
            }
            selectedPosition = 0;
            NotesCoverBean.Cover cover = new NotesCoverBean.Cover(result.get(0).getPath());
            cover.selected = true;
            coverAdapter.getData().add(0, cover);
            // After the insert, the last list item has its name set to the change-cover label.
            coverAdapter.getData().get(coverAdapter.getData().size() - 1).name = ResourceUtils.getStringOrEmpty(this, R.string.note_edit_change_cover);
            // A full refresh is used because every position after 0 has moved.
            coverAdapter.notifyDataSetChanged();
            mRecyclerView.scrollToPosition(0);
            // Later album picks then replace this item instead of inserting another one.
            containsCustom = true;
            loadCoverImage(cover.url);
        }
    }

    public static void onAlbumCancel(String source) {
    }

    /**
     * 初始化自定义图片视图
     */
    public final void initCropViews() {
        // removeAllViews discards the previous crop view, so only the newest one is ever shown in
        // layout.
        cropImgView = new CropImgView(activity);
        layout.removeAllViews();
        layout.addView(cropImgView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        cropImageView = cropImgView.getCropImageView();
        cropImageView.setRotateEnabled(false);
        overlayImgView = cropImgView.getOverlayImgView();
        float screenWidth = ScreenUtils.getScreenWidth(activity);
        //273 254
        overlayWidth = screenWidth * 0.725f;
        // Example: on a 1080 px wide screen the frame is 783 px wide, the side padding is (1080 -
        // 783) / 2 = 148 px, and the cut height is 783 * 254 / 273, about 728.5 px.
        int padding = (int) ((screenWidth - overlayWidth) / 2f);
        cropImageView.setPadding(padding, 0, padding, 0);
        overlayImgView.setCutSize(overlayWidth, overlayWidth * 254 / 273);
    }

    /**
     * 生成封面图片
     */
    private Bitmap createCoverBitmap() {
        // The output size is the overlay's cut size truncated to int. The crop view's drawing
        // cache is centered on it, so only the middle w by h area is kept.
        int w = (int) overlayImgView.getCutWidth();
        int h = (int) overlayImgView.getCutHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        cropImageView.setDrawingCacheEnabled(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawColor(Color.TRANSPARENT);
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(w, 0);
        path.lineTo(w, h);
        path.lineTo(0, h);
        path.lineTo(0, 0);
        // The full rectangle is drawn first with the default opaque paint, so SRC_IN then keeps
        // the source pixels over the whole canvas.
        canvas.drawPath(path, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Bitmap srcBitmap = Bitmap.createBitmap(cropImageView.getDrawingCache());
        // Example: a 1080 by 1500 cache drawn onto a 783 by 728 bitmap is placed at (-148.5,
        // -386), putting its center on the bitmap's center.
        canvas.drawBitmap(srcBitmap, -(srcBitmap.getWidth() - w) / 2f, -(srcBitmap.getHeight() - h) / 2f, paint);
        // The cache copy is recycled right after drawing. The returned bitmap is recycled by
        // saveBitmap, but only after a successful write.
        cropImageView.setDrawingCacheEnabled(false);
        if (!srcBitmap.isRecycled()) {
            srcBitmap.recycle();
        }
        return bitmap;
    }

    @OnClick({R2.id.ivBack, R2.id.tvDone})
    public void onClickView(View view) {
        ClickUtils.throttleClick(view);
        SoundEffects.getInstance().playClick();
        // Back closes the screen without saving or posting anything.
        if (view.getId() == R.id.ivBack) {
            finish();
        } else if (view.getId() == R.id.tvDone) {
            // The dialog cannot be dismissed by the user, so it stays up until the save result
            // arrives on the UI thread.
            LoadingDialogManager.getInstance().showWithNote(activity, ResourceUtils.getStringOrEmpty(this, R.string.note_edit_cover_processing)).setCancelable(false).setCanceledOnTouchOutside(false);
            // The view's drawing cache is read here on the UI thread; only the file is written on
            // a pool thread.
            Bitmap bitmap = createCoverBitmap();
            ThreadPoolUtils.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The file is named by the current time in milliseconds with a .webp
                    // extension, inside the app's newTemp subdirectory.
                    String targetUrl = FileStorage.getAppSubDir("/newTemp") + File.separator + System.currentTimeMillis() + ".webp";
                    boolean saved = saveBitmap(targetUrl, bitmap);
                    // Dismissing the dialog, posting the event and finishing all happen on the UI
                    // thread. On failure the activity stays open and shows a toast.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialogManager.getInstance().dismissDialog();
                            if (saved) {
                                EventBus.getDefault().post(new ImageChangeEvent(ImageChangeEvent.TYPE_COVER, targetUrl));
                                finish();
                            } else {
                                ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(NotesCoverActivity.this, R.string.note_edit_cover_process_fail));
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 保存封面图片
     *
     */
    @SuppressLint("WrongThread")
    private boolean saveBitmap(@NonNull String targetUrl, Bitmap bitmap) {
        // Returns false without writing when the bitmap is missing or already recycled.
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        try {
            File file = new File(targetUrl);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(file);
            // Written as WEBP at quality 100.
            bitmap.compress(Bitmap.CompressFormat.WEBP, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            // Any IOException while creating or writing the file gives false, and the bitmap is
            // then left unrecycled.
            e.printStackTrace();
            return false;
        }
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return true;
    }
}
