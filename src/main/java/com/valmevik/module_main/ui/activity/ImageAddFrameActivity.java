/*
 * Lets the user pick a frame for an image, previews it, and passes the cropped picture and the
 * scaled frame bitmap on to ImageFilterActivity. initEvents runs setupViews, then observeFrames,
 * then loadImageFromIntent, and this order is needed: the last uses cropImageView and maxWidth
 * from the first and the viewModel created by the second. loadImageFromIntent decodes and
 * downsizes the image and requests the frame list. The observer builds the adapter list and picks
 * an entry, and updateFrameState loads that frame through Glide into the overlay.
 * selectedPosition, selectedFrame, cutBitmap, frameBitmap and scale are shared by the click
 * handlers and these callbacks.
 */
package com.valmevik.module_main.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.RequestFactory;
import app.util.SoundEffects;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ImageUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.module_main.R;
import com.valmevik.module_main.R2;
import com.valmevik.module_main.bean.ImageFrameBean;
import com.valmevik.module_main.ui.adapter.ImageFrameAdapter;
import com.valmevik.module_main.viewmodel.ImageFrameViewModel;
import com.valmevik.module_main.widget.crop.CropFrameView;
import com.valmevik.module_main.widget.crop.CropImageView;
import com.valmevik.module_main.widget.crop.OverlayFrameView;

import app.dialog2.BitmapBinder;
import app.dialog2.LoadingDialogManager;

import app.util2.AnalyticsUtils;
import app.util2.ResourceUtils;
import app.util2.ToastUtils3;

import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.request.transition.Transition;

import app.util.ScreenUtils;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * <pre>
 *      desc   : 修图【相框】界面
 * </pre>
 */
public class ImageAddFrameActivity extends AuthActivity {
    @BindView(R2.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R2.id.mCropFrameView)
    CropFrameView mCropFrameView;
    @BindView(R2.id.top_view)
    View topView;

    /**
     * Index into the adapter data of the highlighted entry; the item click handler and the frame
     * list observer both read and write it.
     */
    public int selectedPosition = 0;
    public String imagePath;
    /**
     * Stays -1 when the intent carries no extras; the value 0 means pictureIdx is read and used to
     * preselect a frame.
     */
    public int imageInType = -1;
    public int pictureIdx = 0;
    public ImageFrameBean.DataBean selectedFrame;
    public ImageFrameViewModel viewModel;
    public ImageFrameAdapter frameAdapter;
    public CropImageView cropImageView;
    public OverlayFrameView overlayFrameView;

    public int maxWidth;
    public float screenWidth;
    public float baseWidth;

    public Bitmap cutBitmap;
    public Bitmap frameBitmap;
    public Bitmap downBitmap;
    /**
     * Set to three times the ratio baseWidth / frame image width in onResourceReady, and applied
     * to the frame's size and offsets.
     */
    public float scale;  //边框尺寸的缩放系数

    public Target<Bitmap> glideTarget;

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_add_frame;
    }

    @Override
    public void initEvents() {
        ImmersionBar.with(this)
                .statusBarView(R.id.top_view)
                .statusBarDarkFont(true)
                .init();
        setupViews();
        observeFrames();
        loadImageFromIntent();
    }

    private void setupViews() {
        // 500 dp in pixels. For example, at density 3 this is 1500 px, so a 3000 px wide image is
        // later scaled down to 1500 px.
        maxWidth = ScreenUtils.dpToPx(activity, 500);

        screenWidth = ScreenUtils.getScreenWidth(activity);
        baseWidth = screenWidth * 0.616f; //取屏幕宽度的61.6%

        //裁剪图片展示View
        cropImageView = mCropFrameView.getCropImageView();
        overlayFrameView = mCropFrameView.getOverlayFrameView();
        // Pads both sides so the image area is exactly baseWidth wide. For example, with a 1080 px
        // screen, baseWidth is 665.28 and each side gets (1080 - 665.28) / 2 = 207 px.
        int l_width = (int) ((screenWidth - baseWidth) / 2f);
        cropImageView.setPadding(l_width, 0, l_width, 0);

        // 固定线性水平布局管理器
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(manager);

        // 初始化适配器
        frameAdapter = new ImageFrameAdapter();
        frameAdapter.setDiffCallback(new ImageFrameAdapter.DiffCallback());
        mRecyclerView.setAdapter(frameAdapter);

        frameAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Tapping the item that is already selected does nothing, so the frame is not
                // reloaded.
                if (selectedPosition != position) {
                    //取消前一个选中的item
                    frameAdapter.getData().get(selectedPosition).selected = false;
                    // Passes a payload so that only the changed item is partly rebound, instead of
                    // the whole row being redrawn.
                    frameAdapter.notifyItemChanged(selectedPosition, 107);

                    selectedFrame = frameAdapter.getData().get(position);
                    selectedFrame.selected = true;
                    selectedPosition = position;
                    frameAdapter.notifyItemChanged(selectedPosition, 107);
                    updateFrameState();
                }
            }
        });
    }

    private void observeFrames() {
        viewModel = new ViewModelProvider(this).get(ImageFrameViewModel.class);
        viewModel.frameList.observe(this, new Observer<ImageFrameBean>() {
            @Override
            public void onChanged(ImageFrameBean imageFrameBean) {
                List<ImageFrameBean.DataBean> datas = new ArrayList<>();
                // A leading entry built from DataBean(0, true) is always put first, even when the
                // response or its data is null, so the list is never empty and index 0 is always
                // valid. In the non-null case the bean's own list is changed in place.
                if (imageFrameBean == null || imageFrameBean.getData() == null) {
                    datas.add(new ImageFrameBean.DataBean(0, true));
                } else {
                    imageFrameBean.getData().add(0, new ImageFrameBean.DataBean(0, true));
                    datas.addAll(imageFrameBean.getData());
                }
                // Only for imageInType 0: the entry whose id equals pictureIdx becomes selected
                // and its index becomes selectedPosition. If no entry matches, entry 0 is flagged,
                // but selectedPosition keeps its previous value.
                if (imageInType == 0) {
                    boolean isSelected = false;
                    for (int index = 0; index < datas.size(); index++) {
                        ImageFrameBean.DataBean data = datas.get(index);
                        if (data.getId() == pictureIdx) {
                            data.selected = true;
                            selectedPosition = index;
                            isSelected = true;
                        } else {
                            data.selected = false;
                        }
                    }
                    if (!isSelected) {
                        datas.get(0).selected = true;
                    }
                }

                //设置数据源到适配器中
                frameAdapter.setNewInstance(datas);

                // This needs selectedPosition to be inside the new list; the observer then scrolls
                // to it, closes the loading dialog opened in loadImageFromIntent, and applies the
                // selection.
                selectedFrame = frameAdapter.getData().get(selectedPosition);
                mRecyclerView.scrollToPosition(selectedPosition);
                LoadingDialogManager.getInstance().dismissDialog();
                updateFrameState();
            }
        });
    }

    private void loadImageFromIntent() {
        Intent intent = getIntent();
        // Without extras, no image is loaded and loadFrames is never called, so the frame list
        // stays empty.
        if (null == intent || intent.getExtras() == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        imageInType = bundle.getInt("ImageInType");
        if (imageInType == 0) {
            pictureIdx = bundle.getInt("PictureIdx");
        }
        imagePath = bundle.getString("IMAGE_EDIT_PATH");
        if (cropImageView != null) {
            Bitmap bitmap;
            try {
                // A decode that throws OutOfMemoryError or returns null shows an error toast and
                // closes the activity.
                bitmap = ImageUtils.getBitmap(imagePath);
            } catch (OutOfMemoryError e) {
                ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(this, com.valmevik.module_main.R.string.img_handle_img_error));
                finish();
                return;
            }
            if (bitmap == null) {
                ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(this, com.valmevik.module_main.R.string.img_handle_img_error));
                finish();
                return;
            }
            //图片宽度超过最大宽度时等比缩小
            if (bitmap.getWidth() > maxWidth) {
                // scaleBitmap returns null on OutOfMemoryError. In that case, and when the width
                // already fits, cutBitmap falls back to a mutable ARGB_8888 copy, so the decoded
                // original can be recycled.
                cutBitmap = scaleBitmap(bitmap, maxWidth);
            }
            if (null == cutBitmap) {
                cutBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            cropImageView.setImageBitmap(cutBitmap);
        }

        //开始获取框框数据
        LoadingDialogManager.getInstance().show(activity);
        // The result comes back through the frameList observer registered in observeFrames.
        viewModel.loadFrames();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cutBitmap != null && !cutBitmap.isRecycled()) {
            cutBitmap.recycle();
            cutBitmap = null;
        }
        if (frameBitmap != null && !frameBitmap.isRecycled()) {
            frameBitmap.recycle();
            frameBitmap = null;
        }
        if (downBitmap != null && !downBitmap.isRecycled()) {
            downBitmap.recycle();
            downBitmap = null;
        }
    }

    @OnClick({R2.id.ivBack, R2.id.tvNext})
    public void onClickView(View view) {
        SoundEffects.getInstance().playClick();
        int id = view.getId();
        if (id == R.id.ivBack) {
            finish();
        } else if (id == R.id.tvNext) {
            // selectedFrame stays null until the first frame list arrives, so Next is ignored
            // before then.
            if (selectedFrame == null) {
                return;
            }
            // Item type 0 sends the uncropped cutBitmap with a zero frame offset and no up bitmap.
            // Copies are passed through BitmapBinder, so the next screen does not share bitmaps
            // that this activity recycles in onDestroy.
            if (selectedFrame.getItemType() == 0) {
                //未选择边框，直接使用原图
                downBitmap = cutBitmap;

                Bundle bundle = new Bundle();
                bundle.putString("IMAGE_EDIT_PATH", imagePath);
                bundle.putString("IMAGE_EDIT_TYPE", "frame");
                bundle.putFloat("IMAGE_EDIT_FRAME_LEFT", 0);
                bundle.putFloat("IMAGE_EDIT_FRAME_TOP", 0);
                bundle.putBinder("IMAGE_EDIT_DOWN_BITMAP", new BitmapBinder(downBitmap.copy(downBitmap.getConfig(), true)));
                bundle.putInt("ImageInType", imageInType);
                bundle.putInt("PictureIdx", 0);
                bundle.putInt("PictureType", 0);
                openActivityWithExtras(ImageFilterActivity.class, bundle);
                AnalyticsUtils.logEventWithValue("edit_picture_frames", "picture_frames_id=" + 0);
            } else {
                // Returns null while the overlay has no cut size, for example before the frame
                // image has finished loading; Next then does nothing.
                Bitmap bitmap = cropFrameBitmap();
                if (null == bitmap) {
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("IMAGE_EDIT_PATH", imagePath);
                bundle.putString("IMAGE_EDIT_TYPE", "frame");
                bundle.putFloat("IMAGE_EDIT_FRAME_LEFT", overlayFrameView.getBorderLeft());
                bundle.putFloat("IMAGE_EDIT_FRAME_TOP", overlayFrameView.getBorderTop());
                bundle.putBinder("IMAGE_EDIT_UP_BITMAP", new BitmapBinder(frameBitmap.copy(frameBitmap.getConfig(), true)));
                bundle.putBinder("IMAGE_EDIT_DOWN_BITMAP", new BitmapBinder(bitmap.copy(bitmap.getConfig(), true)));
                // The cropped bitmap is needed only to make the copy passed in the bundle, so it
                // is recycled right away.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                bundle.putInt("ImageInType", imageInType);
                bundle.putInt("PictureIdx", selectedFrame.getId());
                bundle.putInt("PictureType", 1);
                openActivityWithExtras(ImageFilterActivity.class, bundle);
                AnalyticsUtils.logEventWithValue("edit_picture_frames", "picture_frames_id=" + selectedFrame.getId());
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (cropImageView != null) {
            // Stops the crop view's running animations while the activity is not visible.
            cropImageView.cancelAllAnimations();
        }
    }

    private void updateFrameState() {
        // Item type 1 loads a frame image; any other type clears the overlay and restores the dark
        // status bar font with a background value of 0.
        if (selectedFrame.getItemType() == 1) {
            LoadingDialogManager.getInstance()
                    .showWithNote(activity, ResourceUtils.getStringOrEmpty(this, com.valmevik.module_main.R.string.img_handle_frame_loading))
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(true);

            // Clearing the earlier target cancels its pending load, so a slower, earlier selection
            // cannot overwrite the overlay after a newer one.
            if (glideTarget != null) {
                Glide.with(activity).clear(glideTarget);
                glideTarget = null;
            }

            glideTarget = new SimpleTarget<Bitmap>() {
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    LoadingDialogManager.getInstance().dismissDialog();
                }

                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    try {
                        //缩小倍数，比如200宽缩小到100宽，就是0.5的缩小倍数。
                        float s = baseWidth / resource.getWidth();

                        // The previous frame bitmap is recycled before being replaced. On
                        // OutOfMemoryError the overlay is left unchanged, but the dialog below is
                        // still dismissed.
                        if (frameBitmap != null && !frameBitmap.isRecycled()) {
                            frameBitmap.recycle();
                            frameBitmap = null;
                        }
                        frameBitmap = scaleBitmap(resource, (int) baseWidth);
                        scale = s * 3;
                        overlayFrameView.setCutImage(frameBitmap, (selectedFrame.getWidth() + 2) * scale, (selectedFrame.getHeight() + 2) * scale,
                                selectedFrame.getLeft() * scale, selectedFrame.getTop() * scale);
                    } catch (OutOfMemoryError e) {
                        System.gc();
                    }
                    LoadingDialogManager.getInstance().dismissDialog();
                }
            };
            Glide.with(activity)
                    .asBitmap()
                    .apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL))
                    .load(RequestFactory.createRequestHandler(selectedFrame.getFrameImageUrl()))
                    .into(glideTarget);

            // While a frame is shown, the status bar switches to light font over a coloured top
            // view.
            ImmersionBar.with(activity)
                    .statusBarView(R.id.top_view)
                    .statusBarDarkFont(false)
                    .init();
            topView.setBackgroundColor(Color.parseColor("#BF000000"));
        } else {
            overlayFrameView.reset();

            ImmersionBar.with(activity)
                    .statusBarView(R.id.top_view)
                    .statusBarDarkFont(true)
                    .init();
            topView.setBackgroundColor(0);
        }
    }

    public final Bitmap cropFrameBitmap() {
        //裁剪图片到该裁剪框的大小
        int clipW = (int) overlayFrameView.getCutWidth();
        int clipH = (int) overlayFrameView.getCutHeight();
        if (clipW == 0 || clipH == 0) {
            return null;
        }
        //特效将在这里制作
        Bitmap bitmap = Bitmap.createBitmap(clipW, clipH, Bitmap.Config.ARGB_8888);
        //这里承载要合成的图层(包括Bitmap,和Paint)
        Canvas canvas = new Canvas(bitmap);
        cropImageView.setDrawingCacheEnabled(true);
        //根据需要在此处设置抗锯齿等参数
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //叠加之前先将画布清空
        canvas.drawColor(Color.TRANSPARENT);
        //剪出截取的框框
        Path path = new Path();
        // A filled rectangle covering the whole bitmap gives a destination that is opaque
        // everywhere, which the SRC_IN draw then fills.
        path.moveTo(0, 0);
        path.lineTo(clipW, 0);
        path.lineTo(clipW, clipH);
        path.lineTo(0, clipH);
        path.lineTo(0, 0);
        canvas.drawPath(path, paint);
        //采用画笔（混合模式）取图像交集
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // 取得图片显示的bitmap
        Bitmap bm = Bitmap.createBitmap(cropImageView.getDrawingCache());
        // 在画布上画出读取出来的Bitmap
        canvas.drawBitmap(bm, -(bm.getWidth() - clipW) / 2f, -(bm.getHeight() - clipH) / 2f, paint);
        cropImageView.setDrawingCacheEnabled(false);
        if (!bm.isRecycled()) {
            bm.recycle();
        }

        return bitmap;
    }

    /**
     * Builds a bitmap the size of frameBitmap: the cut image is drawn at the overlay's border
     * offset, and the frame is drawn over it. The parameter hides the field of the same name, and
     * the bitmap passed in is recycled. It returns null, leaving the input untouched, when
     * frameBitmap is missing or recycled.
     */
    public final Bitmap composeWithFrame(Bitmap cutBitmap) {
        Bitmap resultBitmap = null;
        if (frameBitmap != null && !frameBitmap.isRecycled()) {
            //特效将在这里制作
            resultBitmap = Bitmap.createBitmap(frameBitmap.getWidth(), frameBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            //这里承载要合成的图层(包括Bitmap,和Paint)
            Canvas canvas = new Canvas(resultBitmap);
            //根据需要在此处设置抗锯齿等参数
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            //叠加之前先将画布清空
            canvas.drawColor(Color.TRANSPARENT);
            //先画图片到剪切框
            canvas.drawBitmap(cutBitmap, overlayFrameView.getBorderLeft(), overlayFrameView.getBorderTop(), paint);
            //再拼边框
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            canvas.drawBitmap(frameBitmap, 0, 0, paint);

            if (!cutBitmap.isRecycled()) {
                cutBitmap.recycle();
            }
        }
        return resultBitmap;
    }

    /**
     * 根据传入的宽度，计算缩放倍数，等比例缩放
     */
    public final Bitmap scaleBitmap(Bitmap origin, int newWidth) {
        int originWidth = origin.getWidth();
        // The height is newWidth × height / originWidth in integer arithmetic. For example, 3000 x
        // 2000 scaled to 1500 gives 1500 × 2000 / 3000 = 1000.
        int newHeight = newWidth * origin.getHeight();
        Bitmap newBM = null;
        try {
            // Uses filtering for smoother scaling, and returns null instead of throwing when
            // memory runs out.
            newBM = Bitmap.createScaledBitmap(origin, newWidth, newHeight / originWidth, true);
        } catch (OutOfMemoryError e) {
            System.gc();
        }

        return newBM;
    }
}
