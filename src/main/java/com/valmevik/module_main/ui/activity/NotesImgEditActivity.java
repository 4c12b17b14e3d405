/*
 * Lets the user browse a note's images in a horizontal strip, show the chosen one large, delete
 * it, or replace it with a picture from the album. On start, loadIntentData reads the image list
 * as JSON from ObjectCache under "NOTES_EDIT_IMG" and the starting index from the intent. From
 * then on, selectedIndex tracks which item is shown and flagged selected. Deletions and
 * replacements are reported to other screens through EventBus as NotesEvent objects that carry the
 * affected item. A replacement is decoded and scaled on a pool thread by compressImages and
 * scaleBitmap, written as a WebP file, and applied to the selected item back on the UI thread.
 */
package com.valmevik.module_main.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.ObjectCache;
import app.dialog2.LoadingDialogManager;
import app.event.NotesEvent;
import app.util.ScreenUtils;
import app.config.LocalPaths;
import app.util.FileStorage;
import app.util.RequestFactory;
import app.util.SoundEffects;
import app.util2.BitmapUtils;
import app.util2.ClickUtils;
import app.util2.ResourceUtils;
import app.util2.ThreadPoolUtils;
import app.util2.ToastUtils3;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ImageUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.module_main.R;
import com.valmevik.module_main.R2;
import com.valmevik.module_main.bean.IntentJson;
import com.valmevik.module_main.bean.NotesImage;
import com.valmevik.module_main.ui.adapter.NotesImgEditAdapter;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class NotesImgEditActivity extends AuthActivity {
    @BindView(R2.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R2.id.ivImage)
    ImageView ivImage;

    /**
     * Index into the adapter's data of the item shown in ivImage. The handlers below use it
     * without a bounds check, so it must point at an existing item.
     */
    public int selectedIndex = 0;
    public String draftDir = "";
    public NotesImgEditAdapter adapter;
    /**
     * Width in pixels, converted from 540 dp, that replacement images are scaled down to. It is
     * set in initRecyclerView, before any album result can arrive.
     */
    public int targetWidth;
    public NotesImage notesImage;

    @Override
    public int getLayoutId() {
        return R.layout.activity_notes_image_browse;
    }

    @Override
    public void initEvents() {
        ImmersionBar.with(this).statusBarView(R.id.top_view).statusBarDarkFont(true).init();
        // initRecyclerView must run first, because loadIntentData fills the adapter that it
        // creates.
        initRecyclerView();
        loadIntentData();
    }

    /**
     * Paths containing the app's local directory reach Glide wrapped by
     * RequestFactory.createRequestHandler. Any other string goes to Glide unchanged. path must be
     * non-null.
     */
    private void loadImage(String path) {
        if (path.contains(LocalPaths.getLocalDir())) {
            Glide.with(activity).load(RequestFactory.createRequestHandler(path)).into(ivImage);
        } else {
            Glide.with(activity).load(path).into(ivImage);
        }
    }

    /**
     * Returns without loading anything when the intent has no extras or nothing is cached under
     * the key, and the adapter then stays empty. A missing "selected" extra reads as 0, and the
     * list from the JSON must hold an item at that index.
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        IntentJson intentJson = (IntentJson) ObjectCache.load("NOTES_EDIT_IMG");
        if (null == intentJson) {
            return;
        }
        notesImage = new Gson().fromJson(intentJson.getJson(), NotesImage.class);
        selectedIndex = intent.getExtras().getInt("selected");
        draftDir = intent.getExtras().getString("DRAFT_DIR");
        adapter.setNewInstance(notesImage.data);
        mRecyclerView.scrollToPosition(selectedIndex);
        loadImage(adapter.getData().get(selectedIndex).newPath);
    }

    private void initRecyclerView() {
        //最多处理540
        targetWidth = ScreenUtils.dp2px(activity, 540);

        // 固定item长度可以启用
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));

        adapter = new NotesImgEditAdapter();
        adapter.setDiffCallback(new NotesImgEditAdapter.DiffCallback());
        mRecyclerView.setAdapter(adapter);

        // The old item is cleared and rebound before selectedIndex changes, then the tapped item
        // is flagged and shown. For example, moving from 0 to 2 rebinds only items 0 and 2.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                // Tapping the item already shown does nothing, so it is not unflagged and
                // reloaded.
                if (selectedIndex == position) {
                    return;
                }
                NotesImage.DataBean pastData = NotesImgEditActivity.this.adapter.getData().get(selectedIndex);
                pastData.selected = false;
                // The payload goes along with the change, and RecyclerView hands it to the
                // adapter's bind call for that position.
                NotesImgEditActivity.this.adapter.notifyItemChanged(selectedIndex, 107);

                NotesImage.DataBean data = NotesImgEditActivity.this.adapter.getData().get(position);
                data.selected = true;
                NotesImgEditActivity.this.adapter.notifyItemChanged(position, 107);

                selectedIndex = position;
                loadImage(data.newPath);
            }
        });
    }

    @OnClick({R2.id.ivBack, R2.id.tvDelete, R2.id.tvReplace})
    public void onClickView(View v) {
        ClickUtils.throttleClick(v);
        SoundEffects.getInstance().playClick();
        if (v.getId() == R.id.ivBack) {
            finish();
        } else if (v.getId() == R.id.tvDelete) {
            NotesImage.DataBean data = adapter.getData().get(selectedIndex);
            // The event is posted before the item leaves the list, so receivers get the removed
            // item's data.
            EventBus.getDefault().post(new NotesEvent(NotesEvent.TYPE_IMAGE_DELETED, data));
            adapter.getData().remove(selectedIndex);
            adapter.notifyItemRemoved(selectedIndex);
            // After removal, the same index points at the next item; if the last item was removed,
            // the index steps back one. With three items and index 2 deleted, the size becomes 2
            // and the index becomes 1. Removing the only item closes the screen.
            if (adapter.getData().size() > 0) {
                if (selectedIndex >= adapter.getData().size()) {
                    selectedIndex--;
                }
                NotesImage.DataBean bean = adapter.getData().get(selectedIndex);
                bean.selected = true;
                adapter.notifyItemChanged(selectedIndex, 107);
                loadImage(bean.newPath);
            } else {
                finish();
            }
        } else if (v.getId() == R.id.tvReplace) {
            openAlbum();
        }
    }

    /**
     * Opens the album picker limited to one image, with a camera option and a three-column grid.
     * Chosen files go to processSelectedImages and a cancel goes to onAlbumCancel.
     */
    public final void openAlbum() {
        Album.image(this)
                .multipleChoice()
                .camera(true)
                .columnCount(3)
                .selectCount(1)
                .onResult(album -> processSelectedImages(album))
                .onCancel(result -> onAlbumCancel(result))
                .start();
    }

    /**
     * 处理选中的图片列表。
     * 此方法首先显示加载对话框，然后在后台线程中处理选中的图片。
     *
     * @param album 选中的图片列表，类型为ArrayList<AlbumFile>。
     */
    public final void processSelectedImages(ArrayList<AlbumFile> album) {
        // 显示加载对话框，提示用户正在处理图片
        LoadingDialogManager.getInstance().showWithNote(activity, ResourceUtils.getStringOrEmpty(this, R.string.note_edit_img_processing));
        // 使用线程池在后台执行图片处理任务
        ThreadPoolUtils.getInstance().execute(() -> compressImages(album));
    }

    /**
     * Cancel callback for the picker; it does nothing, so the current image stays.
     */
    public static void onAlbumCancel(String result) {
    }

    // 压缩图片的方法
    public final void compressImages(ArrayList<AlbumFile> albumFileList) {
        // Runs on a pool thread. Each file is decoded, scaled to targetWidth and saved, and then
        // the UI work is posted with runOnUiThread, which also dismisses the loading dialog shown
        // by processSelectedImages.
        for (AlbumFile album : albumFileList) {
            Bitmap bitmap = null;
            try {
                bitmap = ImageUtils.getBitmap(album.getPath());
            } catch (OutOfMemoryError e) {
            }
            // A failed decode, including OutOfMemoryError, stops the loop after the loading dialog
            // is dismissed.
            if (bitmap == null) {
                runOnUiThread(() -> LoadingDialogManager.getInstance().dismissDialog());
                return;
            }
            // scaleBitmap returns either null or an object different from its input, so the
            // original can be recycled below.
            Bitmap newBitmap = scaleBitmap(bitmap, targetWidth);

            // 生成了新的bitmap时释放原图
            if (newBitmap != bitmap) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            // A null from scaleBitmap ends the loop the same way a failed decode does.
            if (newBitmap == null) {
                runOnUiThread(() -> LoadingDialogManager.getInstance().dismissDialog());
                return;
            }
            // 输出文件路径
            String filePath = String.format("%s/%s", FileStorage.getAppSubDir("/newTemp"), String.valueOf(SystemClock.uptimeMillis()) + LocalPaths.randomInt(1000000) + ".webp");
            // Height over width of the scaled bitmap; for example, 1080 by 1440 gives 1.3333.
            float ratio = newBitmap.getHeight() * 1.0f / newBitmap.getWidth();
            // Saved as WebP at quality 100. The boolean result decides, on the UI thread, between
            // updating the item and showing a failure toast.
            boolean saved = BitmapUtils.saveBitmapToPath(newBitmap, filePath, 100, Bitmap.CompressFormat.WEBP);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialogManager.getInstance().dismissDialog();
                    if (saved) {
                        // selectedIndex is read when this runs on the UI thread, so the new file
                        // goes to whichever item is selected at that moment.
                        NotesImage.DataBean data = adapter.getData().get(selectedIndex);
                        data.ratio = ratio;
                        data.newPath = filePath;

                        // No payload is passed here, so the whole item is rebound to show the new
                        // file.
                        adapter.notifyItemChanged(selectedIndex);
                        loadImage(filePath);
                        EventBus.getDefault().post(new NotesEvent(NotesEvent.TYPE_IMAGE_REPLACED, data));
                        // The editor now holds the new file, so later deletes and replaces name it.
                        data.oldPath = filePath;
                    } else {
                        ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(NotesImgEditActivity.this, R.string.note_edit_img_change_fail));
                    }
                }
            });
        }
    }

    /**
     * 按固定宽度等比缩放图片
     *
     * @param dstWidth 目标宽度
     * @return 缩放后的图片，内存不足时为null
     */
    public final Bitmap scaleBitmap(Bitmap bitmap, int dstWidth) {
        int srcWidth = bitmap.getWidth();  // 源图片的宽度
        int srcHeigth = bitmap.getHeight();  // 源图片的高度
        int newWidth = dstWidth;
        // Height keeps the aspect ratio using integer division: a 2000 by 3000 image scaled to
        // 1080 wide gives 1080 * 3000 / 2000 = 1620.
        int newHeight = dstWidth * srcHeigth / srcWidth;

        // 目标宽度不小于原图宽度时，直接返回原图的副本
        if (dstWidth >= srcWidth) {
            // The copy is a separate, mutable ARGB_8888 bitmap, so compressImages sees a new
            // object and recycles the source.
            return bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }

        try {
            // 使用Bitmap.createScaledBitmap方法进行缩放，过滤方式为true
            bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
            return bitmap;
        } catch (OutOfMemoryError e) {
            // 如果缩放过程中发生内存溢出，进行垃圾回收并返回null
            System.gc();
            return null;
        }
    }
}
