/*
 * Shows a bitmap passed in the intent extras, lets the user pick a filter from a horizontal list,
 * and writes the chosen result to a PNG in the cache directory. originalBitmap stays the
 * unfiltered source. When an overlay bitmap is present, every preview and save is composed with
 * it: drawn above the image as a frame when editType is "frame", otherwise applied as a DST_IN
 * mask. resultBitmap holds what is on screen; it is replaced on each selection and the previous
 * one is recycled. Filtering and saving run on a pool thread and hand their outcome back to the UI
 * thread, where the save posts a result event and unwinds the activity stack.
 */
package com.valmevik.module_main.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.FileStorage;
import app.util.SoundEffects;

import butterknife.BindView;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.image.DownloadedFile;
import com.valmevik.module_main.R;
import com.valmevik.module_main.R2;
import com.valmevik.module_main.bean.ImageFilterBean;
import com.valmevik.module_main.bean.ImageReplaceBean;
import com.valmevik.module_main.ui.adapter.ImageFilterAdapter;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.dialog2.BitmapBinder;
import app.dialog2.FilterFactory;
import app.dialog2.LoadingDialogManager;

import app.util2.ActivityStack;
import app.util2.AnalyticsUtils;
import app.util2.ResourceUtils;
import app.util2.ThreadPoolUtils;

import app.event.ImageEditEvent;
import app.event.ImageReplaceEvent;

public class ImageFilterActivity extends AuthActivity {

  @BindView(R2.id.mRecyclerView)
  RecyclerView mRecyclerView;
  @BindView(R2.id.ivImg)
  ImageView ivImg;

  // 选中位置
  public int selectedPosition = 0;
  /**
   * Stays null until loadArguments fills the adapter, so with no intent extras the Done button is
   * ignored.
   */
  public ImageFilterBean selectedBean;
  public ImageFilterAdapter adapter;
  public String imagePath;
  /**
   * Only the exact value "frame" selects composeFrame. Any other value, including null from a
   * missing extra, selects composeCutout.
   */
  public String editType = "";

  // 原始抠图 Bitmap
  public Bitmap originalBitmap;
  // 大相框或抠图遮罩 Bitmap (上层图片)
  public Bitmap overlayBitmap;
  // 当前处理结果 Bitmap (用于滤镜叠加显示)
  public Bitmap resultBitmap;
  // 相框绘制起始位置 X
  public float frameLeft = 0;
  // 相框绘制起始位置 Y
  public float frameTop = 0;
  /**
   * Set from extras: 2 sends the saved path back as an ImageEditEvent, and any other value sends
   * it as an ImageReplaceEvent. Bundle.getInt yields 0 for an absent key, so a missing key takes
   * the replace path.
   */
  public int imageInType = -1;
  /**
   * Copied unchanged into whichever result event is posted.
   */
  public int pictureIdx = 0;
  public int pictureType = 0;

  // 滤镜处理器
  public DownloadedFile imageProcessor;

  @Override
  public int getLayoutId() {
    return R.layout.activity_image_filter;
  }

  @Override
  public void initEvents() {
    ImmersionBar.with(this)
        .statusBarView(R.id.top_view)
        .statusBarDarkFont(true)
        .init();

    // Must run before loadArguments, which fills the adapter created here and reads its first
    // item.
    setupRecyclerView();
    loadArguments();
  }

  private void setupRecyclerView() {
    imageProcessor = new DownloadedFile(activity);
    mRecyclerView.setHasFixedSize(true);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
    adapter = new ImageFilterAdapter();
    adapter.setDiffCallback(new ImageFilterAdapter.DiffCallback());
    mRecyclerView.setAdapter(adapter);

    adapter.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(@NonNull BaseQuickAdapter quickAdapter, @NonNull View view, int position) {
        // Tapping the already selected item does nothing, so no second filter run starts.
        if (selectedPosition != position) {
          // The old row is cleared and both rows are notified with payload 107, so the adapter
          // gets a partial-change call instead of a full rebind.
          adapter.getData().get(selectedPosition).selected = false;
          adapter.notifyItemChanged(selectedPosition, 107);
          selectedBean = adapter.getData().get(position);
          selectedBean.selected = true;
          selectedPosition = position;
          adapter.notifyItemChanged(position, 107);

          // Item type 0 takes no filter, so the preview is rebuilt synchronously from
          // originalBitmap instead of on the pool.
          if (selectedBean.getItemType() == 0) {
            // 选择原图：立即更新预览
            recycleResult();
            if (overlayBitmap != null) {
              // 需要混合模式
              if ("frame".equals(editType)) {
                resultBitmap = composeFrame(originalBitmap);
              } else {
                resultBitmap = composeCutout(originalBitmap);
              }
            } else {
              resultBitmap = originalBitmap.copy(originalBitmap.getConfig(), true);
            }
            ivImg.setImageBitmap(resultBitmap);
          } else {
            // 应用滤镜 - 异步处理
            runFilterAsync(selectedBean.filterType);
          }
        }
      }
    });
  }

  @OnClick({R2.id.ivBack, R2.id.tvDone})
  public void onClickView(View view) {
    SoundEffects.getInstance().playClick();
    int id = view.getId();
    if (id == R.id.ivBack) {
      finish();
    } else if (id == R.id.tvDone) {
      // Guards against the no-extras case, where no filter list was loaded.
      if (selectedBean == null) {
        return;
      }
      // The logged id is the list position, not the filter type.
      AnalyticsUtils.logEventWithValue("edit_picture_filter", "picture_filter_id=" + selectedPosition);
      // The dialog cannot be dismissed by the user; it closes only in sendEditResult or
      // sendReplaceResult.
      LoadingDialogManager.getInstance().showWithNote(activity, ResourceUtils.getStringOrEmpty(this, R.string.img_handle_processing))
          .setCancelable(false)
          .setCanceledOnTouchOutside(false);
      ThreadPoolUtils.getInstance().execute(new Runnable() {
        @Override
        public void run() {
          // A timestamp name gives each save its own file in the cache directory.
          String resultPath = FileStorage.getCacheDir() + "/" + System.currentTimeMillis() + ".png";

          // Both branches save resultBitmap first when it exists, since it already holds the
          // composed preview for the current selection. Rebuilding is a fallback for when it is
          // null: while a filter run has cleared it, or after a composer returned null on
          // OutOfMemoryError.
          if (selectedBean.getItemType() == 0) {
            // 选择原图，直接保存之前生成的结果
            if (resultBitmap != null) {
              saveBitmapToFile(resultPath, resultBitmap);
            } else {
              // 重新生成
              if (overlayBitmap != null) {
                if ("frame".equals(editType)) {
                  resultBitmap = composeFrame(originalBitmap);
                } else {
                  resultBitmap = composeCutout(originalBitmap);
                }
                saveBitmapToFile(resultPath, resultBitmap);
              } else {
                saveBitmapToFile(resultPath, originalBitmap);
              }
            }
          } else {
            // 选择滤镜，应用滤镜后保存
            if (resultBitmap != null) {
              saveBitmapToFile(resultPath, resultBitmap);
            } else {
              if (overlayBitmap != null) {
                if ("frame".equals(editType)) {
                  // composeFrame and composeCutout recycle the filtered intermediate after drawing
                  // it, since it is not originalBitmap.
                  resultBitmap = composeFrame(processFilter(originalBitmap, selectedBean.filterType));
                } else {
                  resultBitmap = composeCutout(processFilter(originalBitmap, selectedBean.filterType));
                }
                saveBitmapToFile(resultPath, resultBitmap);
              } else {
                saveBitmapToFile(resultPath, processFilter(originalBitmap, selectedBean.filterType));
              }
            }
          }
          // The event post and screen unwinding are done on the UI thread. imageInType 2 returns
          // to ImageEditActivity; any other value returns to EditActivity.
          if (imageInType == 2) {
            runOnUiThread(() -> sendEditResult(resultPath));
          } else {
            runOnUiThread(() -> sendReplaceResult(resultPath));
          }
        }

        // Carries both the source imagePath and the new file path, then asks ActivityStack to
        // finish back to ImageEditActivity.
        public final void sendEditResult(String path) {
          LoadingDialogManager.getInstance().dismissDialog();
          EventBus.getDefault().post(new ImageEditEvent(imagePath, path,
              pictureType, pictureIdx));
          ActivityStack.getInstance().finishToActivity(ImageEditActivity.class);
        }

        public final void sendReplaceResult(String path) {
          LoadingDialogManager.getInstance().dismissDialog();
          // Uses event type 0, the same value ImageReplaceActivity posts from its Done button.
          EventBus.getDefault().post(new ImageReplaceEvent(0, new ImageReplaceBean(path, pictureType, pictureIdx)));
          ActivityStack.getInstance().finishToActivity(EditActivity.class);
        }
      });
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The isRecycled checks matter because saveBitmapToFile or the composers may already have
    // recycled these objects.
    if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
      overlayBitmap.recycle();
      overlayBitmap = null;
    }
    if (originalBitmap != null && !originalBitmap.isRecycled()) {
      originalBitmap.recycle();
      originalBitmap = null;
    }
    recycleResult();
  }

  /**
   * Reads the editing context, builds the first preview and fills the filter list. With no extras
   * nothing is shown and the list stays empty.
   */
  private void loadArguments() {
    Intent intent = getIntent();
    if (intent != null && intent.getExtras() != null) {
      Bundle bundle = intent.getExtras();
      imagePath = bundle.getString("IMAGE_EDIT_PATH");
      editType = bundle.getString("IMAGE_EDIT_TYPE");
      imageInType = bundle.getInt("ImageInType");
      pictureIdx = bundle.getInt("PictureIdx");
      pictureType = bundle.getInt("PictureType");

      // 获取原始抠图 (down bitmap)
      originalBitmap = ((BitmapBinder) bundle.getBinder("IMAGE_EDIT_DOWN_BITMAP")).getBitmap();
      // 获取大相框/遮罩 (up bitmap) - 可能为null
      if (bundle.containsKey("IMAGE_EDIT_UP_BITMAP")) {
        overlayBitmap = ((BitmapBinder) bundle.getBinder("IMAGE_EDIT_UP_BITMAP")).getBitmap();
      }

      // 相框绘制坐标
      frameLeft = bundle.getFloat("IMAGE_EDIT_FRAME_LEFT");
      frameTop = bundle.getFloat("IMAGE_EDIT_FRAME_TOP");

      // Without a down bitmap the image view stays empty, but the filter list is still filled.
      if (originalBitmap != null) {
        if (overlayBitmap != null) {
          // 初始不应用滤镜，只做混合
          recycleResult();
          if ("frame".equals(editType)) {
            resultBitmap = composeFrame(originalBitmap);
          } else {
            // 默认其他类型是融合遮罩
            resultBitmap = composeCutout(originalBitmap);
          }
          ivImg.setImageBitmap(resultBitmap);
        } else {
          // Stores a copy rather than originalBitmap itself, because resultBitmap is recycled on
          // the next selection.
          resultBitmap = originalBitmap.copy(originalBitmap.getConfig(), true);
          ivImg.setImageBitmap(resultBitmap);
        }
      }

      // 初始化并默认选中当前位置的滤镜
      adapter.setNewInstance(FilterFactory.getFilterBeans());
      // selectedPosition is 0 here, so the first bean starts selected; get(0) needs the factory
      // list to be non-empty.
      selectedBean = adapter.getData().get(selectedPosition);
    }
  }

  /**
   * 在后台线程运行滤镜
   */
  public final void runFilterAsync(int filterType) {
    LoadingDialogManager.getInstance().showWithNote(activity, ResourceUtils.getStringOrEmpty(this, R.string.img_handle_filter_processing))
        .setCancelable(false)
        .setCanceledOnTouchOutside(false);

    // The bitmap on screen stays drawable until the UI thread swaps in the new one; the field is
    // cleared now, so nothing reads the previous result while the filter runs.
    final Bitmap shown = resultBitmap;
    resultBitmap = null;
    ThreadPoolUtils.getInstance().execute(new Runnable() {
      @Override
      public void run() {
        // 创建一个新的 Bitmap 用于结果，避免回收 originalBitmap
        final Bitmap filtered;
        if (overlayBitmap != null) {
          if ("frame".equals(editType)) {
            // The processFilter output goes straight into the composer, which recycles it once it
            // has been drawn.
            filtered = composeFrame(processFilter(originalBitmap, filterType));
          } else {
            filtered = composeCutout(processFilter(originalBitmap, filterType));
          }
        } else {
          filtered = processFilter(originalBitmap, filterType);
        }

        runOnUiThread(() -> {
          // The field and the view change together on the UI thread. filtered can be null if
          // composition hit OutOfMemoryError.
          resultBitmap = filtered;
          updateImageView();
          // The old bitmap is recycled only after the view holds the new one, and never when both
          // are the same object.
          if (shown != null && shown != filtered && !shown.isRecycled()) {
            shown.recycle();
          }
        });
      }

      public final void updateImageView() {
        ivImg.setImageBitmap(resultBitmap);
        // Closes the dialog opened at the start of runFilterAsync.
        LoadingDialogManager.getInstance().dismissDialog();
      }
    });
  }

  /**
   * 对 Bitmap 应用滤镜
   * 
   * @param source 源图
   * @param type   滤镜类型
   * @return 处理后的图
   */
  public final Bitmap processFilter(Bitmap source, int type) {
    if (source == null) {
      return null;
    }
    // Source and filter are set on the shared processor right before process, so each call works
    // on its own pair.
    imageProcessor.setSourceBitmap(source);
    imageProcessor.setFilter(FilterFactory.createFilter(type));
    return imageProcessor.process();
  }

  /**
   * 合成相框图：fgBitmap 垫在下面（如原始抠图），相框叠在上面
   */
  public final Bitmap composeFrame(Bitmap fgBitmap) {
    // The canvas takes the overlay's size and fgBitmap is placed at frameLeft/frameTop. For
    // example, a 400x300 image at (50,40) in an 800x600 frame covers x 50–450 and y 40–340;
    // anything past the frame edge is clipped.
    Bitmap result = null;
    try {
      result = Bitmap.createBitmap(overlayBitmap.getWidth(), overlayBitmap.getHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(result);
      Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

      canvas.drawColor(Color.TRANSPARENT);
      canvas.drawBitmap(fgBitmap, frameLeft, frameTop, paint);

      // 绘制相框
      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

      canvas.drawBitmap(overlayBitmap, 0, 0, paint);
      // Frees the filtered input but keeps originalBitmap, since every later selection starts from
      // it again.
      if (fgBitmap != originalBitmap && !fgBitmap.isRecycled()) {
        fgBitmap.recycle();
      }
    } catch (OutOfMemoryError e) {
      // On OutOfMemoryError the caller receives null instead of a crash.
      System.gc();
      result = null;
    }

    return result;
  }

  /**
   * 合成抠图：fgBitmap 从当前画布进行遮罩剪裁
   */
  public final Bitmap composeCutout(Bitmap fgBitmap) {
    // Both layers are drawn at 0,0 on an overlay-sized canvas. DST_IN scales the image's alpha by
    // the mask's alpha: mask alpha 0 leaves the pixel transparent, 255 leaves it unchanged, and
    // 128 roughly halves its opacity.
    Bitmap result = null;
    try {
      result = Bitmap.createBitmap(overlayBitmap.getWidth(), overlayBitmap.getHeight(), Bitmap.Config.ARGB_8888);

      Canvas canvas = new Canvas(result);
      Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

      // 绘制底层图层（目标图）
      canvas.drawBitmap(fgBitmap, 0, 0, paint);

      // 设置混合模式，使用遮罩 bitmap 作为源
      // DST_IN 是以源(遮罩)的透明度作为蒙版，保留源与目标重叠部分的目标色彩
      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

      // 在底层图片上绘制上层遮罩(overlayBitmap)
      canvas.drawBitmap(overlayBitmap, 0, 0, paint);
      if (fgBitmap != originalBitmap && !fgBitmap.isRecycled()) {
        fgBitmap.recycle();
      }
    } catch (OutOfMemoryError e) {
      System.gc();
      result = null;
    }
    return result;
  }

  /**
   * 回收上次处理结果，避免内存泄漏
   */
  public final void recycleResult() {
    // Skips null and already recycled bitmaps, so it can run after a save or composition has
    // recycled the same object.
    if (resultBitmap != null && !resultBitmap.isRecycled()) {
      resultBitmap.recycle();
      resultBitmap = null;
    }
  }

  @SuppressLint("WrongThread")
  public final boolean saveBitmapToFile(@NonNull String filePath, Bitmap bitmap) {
    // Returns false for null or recycled input and on IOException. On success the bitmap is
    // recycled, so callers must not draw it afterwards.
    if (bitmap == null || bitmap.isRecycled()) {
      return false;
    }
    try {
      File file = new File(filePath);
      if (!file.exists()) {
        file.createNewFile();
      }
      FileOutputStream fos = new FileOutputStream(file);
      // PNG is lossless, so the quality argument 100 has no effect.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
      fos.flush();
      fos.close();
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    }
    if (!bitmap.isRecycled()) {
      bitmap.recycle();
    }
    return true;
  }
}
