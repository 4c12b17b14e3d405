/*
 * Lets the user pick a path-shaped frame for one image and hands the result to
 * ImageFilterActivity. initEvents runs initViews before loadImage, because loadImage needs the
 * crop view, the adapter and the maxBitmapWidth that initViews sets. loadImage reads the image
 * path from the intent extras, keeps a possibly downscaled mutable copy in editBitmap, and shows
 * it in the crop view. It then fills the horizontal list from the parsed asset JSON with one item
 * marked selected. Tapping another item moves the selection, and updateLayout then either clears
 * the overlay or sets its cut path. The next button sends ImageFilterActivity either a copy of the
 * whole image or a centered cut plus the overlay's path bitmap, each wrapped in a BitmapBinder.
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
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.SoundEffects;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ImageUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.module_main.R;
import com.valmevik.module_main.R2;
import com.valmevik.module_main.bean.ImagePathBean;
import com.valmevik.module_main.ui.adapter.ImagePathAdapter;
import com.valmevik.module_main.widget.crop.CropImageView;
import com.valmevik.module_main.widget.crop.CropPathView;
import com.valmevik.module_main.widget.crop.OverlayPathView;

import java.util.List;

import app.dialog2.BitmapBinder;
import app.dialog2.ImagePathParser;

import app.util2.ResourceUtils;
import app.util2.ToastUtils3;

import app.util.ScreenUtils;

import com.chad.library.adapter.base.listener.OnItemClickListener;

/**
 * @description: 为照片添加路径边框的界面
 */
public class ImageAddPathActivity extends AuthActivity {
    @BindView(R2.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R2.id.mCropPathView)
    CropPathView mCropPathView;
    @BindView(R2.id.top_view)
    View topView;

    public ImagePathAdapter imageAdapter;
    /**
     * selectedIndex and selectedBean always point at the same adapter item, and that is the item
     * whose selected flag is true; loadImage and the item click listener update all three
     * together.
     */
    public int selectedIndex = 0;
    public ImagePathBean selectedBean;

    public CropImageView cropImageView;
    public OverlayPathView overlayPathView;

    /**
     * cropWidth is 61.6% of screenWidth and is the largest side the overlay cut area may take in
     * updateLayout.
     */
    public float cropWidth, screenWidth;
    /**
     * editBitmap is owned here and recycled in onDestroy; the downBitmap field is only ever
     * assigned editBitmap, so onDestroy's isRecycled check keeps it from being recycled twice.
     */
    public Bitmap editBitmap, downBitmap;
    public String editPath;

    /**
     * Set in initViews to 500dp in pixels; images wider than this are downscaled in loadImage.
     */
    public int maxBitmapWidth;
    public int imageInType = -1;//为0时读取传入的PictureIdx
    public int pictureIdx = 0;//传入则使用，否则默认用第一个

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_add_path;
    }

    @Override
    public void initEvents() {
        ImmersionBar.with(this)
                .statusBarView(R.id.top_view)
                .statusBarDarkFont(true)//注意：状态栏字体深色
                .init();
        initViews();
        loadImage();
    }

    private void loadImage() {
        Intent intent = getIntent();
        // Bundle.getInt returns 0 for a missing key, so a bundle without ImageInType still takes
        // the PictureIdx branch; imageInType stays -1 only when there are no extras at all.
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            imageInType = bundle.getInt("ImageInType");
            if (imageInType == 0) {
                pictureIdx = bundle.getInt("PictureIdx");
            }
            editPath = bundle.getString("IMAGE_EDIT_PATH");
            if (cropImageView != null) {
                Bitmap bitmap = null;
                try {
                    bitmap = ImageUtils.getBitmap(editPath);
                } catch (OutOfMemoryError error) {
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(this, R.string.img_handle_img_error));
                    finish();
                    return;
                }
                if (bitmap == null) {
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(this, R.string.img_handle_img_error));
                    finish();
                    return;
                }
                // Downscales to maxBitmapWidth while keeping the aspect ratio; scaleBitmap returns
                // null on OutOfMemoryError, and the null check below then falls back to a
                // full-size copy.
                if (bitmap.getWidth() > maxBitmapWidth) {
                    editBitmap = scaleBitmap(bitmap, maxBitmapWidth);
                }
                // Reached both when no scaling was needed and when scaling failed. The copy is
                // mutable ARGB_8888 and separate from bitmap, so the decoded bitmap can be
                // recycled right after.
                if (editBitmap == null) {
                    editBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                }
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                cropImageView.setImageBitmap(editBitmap);
                List<ImagePathBean> list = ImagePathParser.parseImagePaths(readAssetFile("svg_path.json"));
                if (imageInType == 0) {
                    boolean existed = false;
                    //这里需要查找pictureIdx对应图片是否存在于列表中，存在则选中，没有则使用第一条数据
                    for (int i = 0; i < list.size(); i++) {
                        ImagePathBean bean = list.get(i);
                        if (bean.getId() == pictureIdx) {
                            //存在的情况下需要给该位置的配置表设置选中
                            selectedIndex = i;
                            bean.selected = true;
                            existed = true;
                        } else {
                            bean.selected = false;
                        }
                    }
                    if (!existed) {
                        selectedIndex = 0;
                        list.get(0).selected = true;
                    }
                } else {
                    // selectedIndex is still its initial 0 here, so the first item is selected;
                    // the other items keep whatever flag the parser gave them.
                    list.get(selectedIndex).selected = true;
                }
                imageAdapter.setNewInstance(list);
                // Read back from the adapter after setNewInstance, so the selected bean is the
                // adapter's own item; updateLayout then reads its type and size.
                selectedBean = imageAdapter.getData().get(selectedIndex);
                mRecyclerView.scrollToPosition(selectedIndex);
                updateLayout();
            }
        }
    }

    private void initViews() {
        maxBitmapWidth = ScreenUtils.dp2px(activity, 500);

        screenWidth = ScreenUtils.getScreenWidth(activity);
        cropWidth = screenWidth * 0.616f;
        cropImageView = mCropPathView.getCropImageView();
        overlayPathView = mCropPathView.getOverlayPathView();
        // With a 1000px screen, cropWidth is 616 and p is 192, so equal left and right padding
        // center a 616px wide area in the crop view.
        int p = (int) ((screenWidth - cropWidth) / 2);
        cropImageView.setPadding(p, 0, p, 0);
        //设置RecyclerView
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        imageAdapter = new ImagePathAdapter();
        imageAdapter.setDiffCallback(new ImagePathAdapter.DiffCallback());
        mRecyclerView.setAdapter(imageAdapter);
        imageAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps on the item that is already selected do nothing. The old and new rows are
                // both refreshed with the same payload, so RecyclerView passes it to the adapter's
                // payload bind.
                if (selectedIndex != position) {
                    imageAdapter.getData().get(selectedIndex).selected = false;
                    imageAdapter.notifyItemChanged(selectedIndex, 107);
                    selectedBean = imageAdapter.getData().get(position);
                    selectedBean.selected = true;
                    selectedIndex = position;
                    imageAdapter.notifyItemChanged(position, 107);
                    updateLayout();
                }
            }
        });
    }

    private void updateLayout() {
        // Item type 0 means no path: the overlay is reset, and the status bar returns to dark text
        // over a transparent top view. Any other type loads the item's SVG path asset into the
        // overlay and darkens the top area behind light status bar text.
        if (selectedBean.getItemType() == 0) {
            overlayPathView.reset();
            ImmersionBar.with(activity)
                    .statusBarView(R.id.top_view)
                    .statusBarDarkFont(true)
                    .init();
            topView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            float w = cropWidth;
            // The cut box takes the item's aspect ratio inside a cropWidth square, width first; if
            // that makes it too tall, the height is capped and the width shrinks. For cropWidth
            // 616 and an item 200 wide and 400 high, h is 1232, so h becomes 616, w becomes 308,
            // and the scale passed on is 308/200 = 1.54.
            float h = cropWidth * selectedBean.getHeight() / selectedBean.getWidth();
            if (h > cropWidth) {
                h = cropWidth;
                w = cropWidth * selectedBean.getWidth() / selectedBean.getHeight();
            }
            overlayPathView.setCutPath(readAssetFile(selectedBean.getSvgPath()), w, h, w / (float) selectedBean.getWidth());
            ImmersionBar.with(activity)
                    .statusBarView(R.id.top_view)
                    .statusBarDarkFont(false)
                    .init();
            topView.setBackgroundColor(Color.parseColor("#BF000000"));
        }
    }

    /**
     * Produces a cutWidth by cutHeight bitmap holding the center of the crop view's drawing cache.
     * A full-size opaque rectangle is drawn first, so the SRC_IN draw of the source keeps source
     * pixels across the whole area. With a 1000px wide cache and cutWidth 616, x is -192, so
     * source columns 192 to 807 land in the bitmap.
     */
    private Bitmap createCutBitmap() {
        final int cutWidth = (int) overlayPathView.getCutWidth();
        final int cutHeight = (int) overlayPathView.getCutHeight();
        Bitmap bitmap = Bitmap.createBitmap(cutWidth, cutHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Enabled so that getDrawingCache below returns the view's rendered content; it is
        // disabled again once the source has been drawn.
        cropImageView.setDrawingCacheEnabled(true);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawColor(Color.TRANSPARENT);
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(cutWidth, 0);
        path.lineTo(cutWidth, cutHeight);
        path.lineTo(0, cutHeight);
        path.lineTo(0, 0);
        canvas.drawPath(path, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Bitmap source = Bitmap.createBitmap(cropImageView.getDrawingCache());
        float x = -(source.getWidth() - cutWidth) / 2f;
        float y = -(source.getHeight() - cutHeight) / 2f;
        canvas.drawBitmap(source, x, y, paint);

        cropImageView.setDrawingCacheEnabled(false);
        if (!source.isRecycled()) {
            source.recycle();
        }
        return bitmap;
    }

    //用路径图作为遮罩裁出图片，路径图不可用时返回null
    private Bitmap maskBitmapWithPath(Bitmap cutBitmap) {
        // DST_IN keeps the cut image only where the path bitmap has alpha, scaled by that alpha,
        // which clips the image to the path shape. The result takes the path bitmap's size, and
        // both inputs are recycled, so callers must not use them afterwards.
        Bitmap pathBitmap = overlayPathView.getPathBitmap();
        Bitmap bitmap;
        if (pathBitmap != null && !pathBitmap.isRecycled()) {
            bitmap = Bitmap.createBitmap(pathBitmap.getWidth(), pathBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            canvas.drawBitmap(cutBitmap, 0, 0, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(pathBitmap, 0, 0, paint);
            if (!cutBitmap.isRecycled()) {
                cutBitmap.recycle();
            }
            if (!pathBitmap.isRecycled()) {
                pathBitmap.recycle();
            }
        } else {
            bitmap = null;
        }
        return bitmap;
    }

    @OnClick({R2.id.ivBack, R2.id.tvNext})
    public void onClickView(View view) {
        SoundEffects.getInstance().playClick();
        int id = view.getId();
        if (id == R.id.ivBack) {
            finish();
        } else if (id == R.id.tvNext) {
            if (selectedBean != null) {
                if (selectedBean.getItemType() == 0) {//无路径
                    // The field aliases editBitmap, while the bundle gets a mutable copy, so the
                    // next screen's bitmap is not the one onDestroy recycles.
                    downBitmap = editBitmap;
                    Bundle bundle = new Bundle();
                    bundle.putString("IMAGE_EDIT_PATH", editPath);
                    bundle.putString("IMAGE_EDIT_TYPE", "path");

                    bundle.putFloat("IMAGE_EDIT_FRAME_LEFT", 0.0f);
                    bundle.putFloat("IMAGE_EDIT_FRAME_TOP", 0.0f);

                    bundle.putBinder("IMAGE_EDIT_DOWN_BITMAP", new BitmapBinder(downBitmap.copy(downBitmap.getConfig(), true)));

                    // The original ImageInType and the chosen item's id are passed on, with
                    // PictureType 0 for no path and 2 for a path cut.
                    bundle.putInt("ImageInType", imageInType);
                    bundle.putInt("PictureIdx", selectedBean.getId());
                    //无路径
                    bundle.putInt("PictureType", 0);
                    openActivityWithExtras(ImageFilterActivity.class, bundle);
                } else {//路径切割
                    // This local shadows the downBitmap field. The cut image and the overlay's
                    // path bitmap are each copied into a BitmapBinder and the originals are then
                    // recycled; if the overlay has no path bitmap, nothing is sent.
                    Bitmap downBitmap = createCutBitmap();
                    //得到UpBitmap
                    Bitmap upBitmap = overlayPathView.getPathBitmap();
                    if (upBitmap == null) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("IMAGE_EDIT_PATH", editPath);
                    bundle.putString("IMAGE_EDIT_TYPE", "path");
                    bundle.putFloat("IMAGE_EDIT_FRAME_LEFT", 0.0f);
                    bundle.putFloat("IMAGE_EDIT_FRAME_TOP", 0.0f);
                    bundle.putBinder("IMAGE_EDIT_UP_BITMAP", new BitmapBinder(upBitmap.copy(upBitmap.getConfig(), true)));
                    bundle.putBinder("IMAGE_EDIT_DOWN_BITMAP", new BitmapBinder(downBitmap.copy(upBitmap.getConfig(), true)));
                    if (!downBitmap.isRecycled()) {
                        downBitmap.recycle();
                    }
                    if (!upBitmap.isRecycled()) {
                        upBitmap.recycle();
                    }
                    bundle.putInt("ImageInType", imageInType);
                    bundle.putInt("PictureIdx", selectedBean.getId());
                    //路径切割
                    bundle.putInt("PictureType", 2);
                    openActivityWithExtras(ImageFilterActivity.class, bundle);
                }
            }
        }
    }

    private Bitmap scaleBitmap(Bitmap origin, int newWidth) {
        int height = origin.getHeight();
        int width = origin.getWidth();

        // Integer arithmetic keeps the aspect ratio and truncates: 2000x1500 scaled to width 1500
        // gives 1500*1500/2000 = 1125. On OutOfMemoryError, null is returned after System.gc().
        int newHeight = height * newWidth / width;
        Bitmap newBM = null;
        try {
            newBM = Bitmap.createScaledBitmap(origin, newWidth, newHeight, true);
        } catch (OutOfMemoryError error) {
            System.gc();
        }
        return newBM;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycling editBitmap first means that downBitmap, which aliases it after a no-path next
        // click, is already recycled, so the second check skips it.
        if (editBitmap != null && !editBitmap.isRecycled()) {
            editBitmap.recycle();
            editBitmap = null;
        }
        if (downBitmap != null && !downBitmap.isRecycled()) {
            downBitmap.recycle();
            downBitmap = null;
        }
    }
}
