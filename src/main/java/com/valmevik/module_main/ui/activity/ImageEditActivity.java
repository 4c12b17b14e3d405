/*
 * Shows a horizontal strip of images with a large preview of the selected one, and lets the user
 * add images from the album, delete them, and open frame or crop screens for the selected image.
 * All handlers share imageList, which holds the image entries (item type 0) and a trailing add
 * entry (item type 1) while fewer than five entries exist; selectedIndex and selectedBean track
 * the highlighted entry. initEvents registers with EventBus and builds the adapter before
 * initData3 fills it. Edits made elsewhere come back as ImageEditEvent and rewrite the matching
 * path; Done strips the add entry and posts the images as ImageEditDoneEvent.
 */
package com.valmevik.module_main.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.SoundEffects;

import butterknife.BindView;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.module_main.R;
import com.valmevik.module_main.R2;
import com.valmevik.module_main.bean.AbsImageEditBean;
import com.valmevik.module_main.bean.ImageEditBean;
import com.valmevik.module_main.ui.adapter.ImageEditAdapter;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import java.util.ArrayList;
import java.util.List;

import app.event.ImageEditEvent;
import app.event.ImageEditDoneEvent;

import org.greenrobot.eventbus.ThreadMode;

import app.util2.AnalyticsUtils;

/**
 * 【编辑图片】
 */
public class ImageEditActivity extends AuthActivity {

    @BindView(R2.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R2.id.ivEditImage)
    ImageView ivEditImage;

    /**
     * Handlers below change this list in place and then only call notify methods on the adapter,
     * so the strip reflects these changes only while the adapter works on this same list.
     */
    public List<ImageEditBean> imageList = new ArrayList<>();
    public ImageEditBean selectedBean;
    /**
     * Position of the highlighted entry in imageList; every removal must keep it pointing at the
     * same entry or reset it.
     */
    public int selectedIndex = 0;
    public ImageEditAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_edit;
    }

    @Override
    public void initEvents() {

        ImmersionBar.with(this)
                .statusBarView(R.id.top_view)
                .statusBarDarkFont(true)
                .init();

        // Needed for changeImagePath to receive events; balanced by the unregister in onDestroy.
        EventBus.getDefault().register(this);

        // Must run before initData3, which calls setNewInstance on the adapter.
        initRecyclerView();

        initData3();
    }

    private void initData3() {
        checkDiskSpace();
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            AbsImageEditBean imageEditBean = (AbsImageEditBean) intent.getExtras().getSerializable("IMAGE_EDIT");
            if (imageEditBean != null) {
                imageList.addAll(imageEditBean.beanList);
                if (imageList.size() > 0) {
                    // The first image starts highlighted and previewed, since selectedIndex is
                    // still 0 here.
                    imageList.get(selectedIndex).selected = true;
                    selectedBean = imageList.get(selectedIndex);
                    loadImage(selectedBean.imagePath);
                }
                // item type 1 is the trailing "add image" entry
                if (imageList.size() < 5) {
                    imageList.add(new ImageEditBean(1));
                }
                adapter.setNewInstance(imageList);
            }
        }
    }

    private void initRecyclerView() {
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false));
        adapter = new ImageEditAdapter();
        adapter.setDiffCallback(new ImageEditAdapter.DiffCallback());
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {

            // Removes the trailing add entry, appends each picked path not already in the list,
            // then re-adds the add entry if there is room. Example: [A, add] with A and B picked
            // becomes [A], A is skipped, B is appended giving [A, B], and size 2 is below 5 so the
            // result is [A, B, add].
            public final void onAlbumResult(ArrayList<AlbumFile> albumFile) {
                imageList.remove(imageList.size() - 1);
                // Measured after dropping the add entry, so it is true only when the list held no
                // image before this pick.
                boolean isEmptyData = imageList.size() <= 0;
                for (AlbumFile file : albumFile) {
                    ImageEditBean bean = new ImageEditBean(0, file.getPath(), false, false);

                    boolean isExistence = false;
                    for (ImageEditBean model : imageList) {
                        // The item type check keeps the add entry out of the path comparison.
                        if (model.itemType != 1 && model.imagePath.equals(file.getPath())) {
                            isExistence = true;
                        }
                    }

                    if (!isExistence)
                        imageList.add(bean);
                }

                if (imageList.size() < 5) {
                    imageList.add(new ImageEditBean(1));
                }
                // Only when the list had no image does the first new entry become selected and
                // previewed; otherwise the current selection stays.
                if (isEmptyData) {
                    selectedIndex = 0;
                    selectedBean = imageList.get(selectedIndex);
                    selectedBean.selected = true;
                    loadImage(selectedBean.imagePath);
                }
                adapter.notifyDataSetChanged();
            }

            public void onAlbumCancel(String result) {

            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The add entry opens the album. The size counts the add entry, so [A, B, add]
                // gives 6 - 3 = 3 picks, allowing five images in total.
                if (imageList.get(position).getItemType() == 1) {
                    SoundEffects.getInstance().playClick();
                    AnalyticsUtils.logEvent("edit_picture_add_picture");
                    Album.image(activity)
                            .multipleChoice()
                            .camera(true)
                            .columnCount(3)
                            .selectCount(6 - imageList.size())
                            .onResult(albumFile -> onAlbumResult(albumFile))
                            .onCancel(result -> onAlbumCancel(result))
                            .start();
                } else if (selectedIndex != position) {
                    // Keeps a stale index inside the list before its entry is unhighlighted.
                    if (selectedIndex >= imageList.size()) {
                        selectedIndex = imageList.size() - 1;
                    }
                    SoundEffects.getInstance().playClick();
                    imageList.get(selectedIndex).selected = false;
                    // The old and new positions are refreshed one by one, both with payload 107,
                    // instead of rebinding the whole strip.
                    ImageEditActivity.this.adapter.notifyItemChanged(selectedIndex, 107);
                    selectedBean = imageList.get(position);
                    selectedBean.selected = true;
                    selectedIndex = position;
                    ImageEditActivity.this.adapter.notifyItemChanged(selectedIndex, 107);
                    loadImage(selectedBean.imagePath);
                }
            }
        });

        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int p) {
                if (view.getId() == R.id.ivDelete) {
                    SoundEffects.getInstance().playClick();
                    // Removal shifts every later entry one place to the left.
                    imageList.remove(p);
                    // After deleting another entry, an add entry is appended if the last entry is
                    // now an image. Example: five images with D (index 3) selected; deleting B
                    // (index 1) gives four images, selectedIndex 2, and a new add entry.
                    if (p != selectedIndex) {
                        // the selected item moved one place to the left
                        if (p < selectedIndex) {
                            selectedIndex--;
                        }
                        if (imageList.get(imageList.size() - 1).itemType == 0) {
                            imageList.add(new ImageEditBean(1));
                        }
                    } else {
                        // Deleting the selected entry moves the selection to the first one. A size
                        // above 1 means at least one image remains: [A, add] with A deleted leaves
                        // only [add], and the preview is cleared.
                        selectedIndex = 0;
                        if (imageList.size() > 1) {
                            if (imageList.get(imageList.size() - 1).itemType == 0) {
                                imageList.add(new ImageEditBean(1));
                            }
                            selectedBean = imageList.get(selectedIndex);
                            selectedBean.selected = true;
                            loadImage(selectedBean.imagePath);
                        } else {
                            // A null selection disables the frame and crop buttons through the
                            // checks in onViewClick.
                            selectedBean = null;
                            ivEditImage.setImageBitmap(null);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Decodes the path as a bitmap into the preview view; Glide replaces any earlier request made
     * for the same view.
     */
    public final void loadImage(String path) {
        Glide.with(ivEditImage)
                .asBitmap()
                .load(path)
                .into(ivEditImage);
    }

    @OnClick({R2.id.ivBack, R2.id.tvDone, R2.id.tvFrame, R2.id.tvCorp})
    public void onViewClick(View view) {
        SoundEffects.getInstance().playClick();
        int id = view.getId();
        if (id == R.id.ivBack) {
            finish();
        } else if (id == R.id.tvDone) {
            // Only image entries are posted, but the screen closes even when there is none.
            if (imageList.size() > 0 && imageList.get(imageList.size() - 1).itemType == 1) {
                imageList.remove(imageList.size() - 1);
            }
            if (imageList.size() > 0) {
                EventBus.getDefault().post(new ImageEditDoneEvent(imageList));
            }
            finish();
        } else if (id == R.id.tvFrame) {
            // Frame and crop both need a selected image, so they do nothing after every image has
            // been deleted.
            if (selectedBean != null) {
                Bundle bundle2 = new Bundle();
                // ImageInType 2 marks entry from this editor, so the path comes back through a
                // ImageEditEvent event.
                bundle2.putInt("ImageInType", 2);
                bundle2.putString("IMAGE_EDIT_PATH", selectedBean.imagePath);
                openActivityWithExtras(ImageAddFrameActivity.class, bundle2);
                AnalyticsUtils.logEvent("edit_img_frame_click");
            }
        } else if (id == R.id.tvCorp) {
            if (selectedBean != null) {
                Bundle bundle3 = new Bundle();
                // Same entry marker and path key as the frame screen.
                bundle3.putInt("ImageInType", 2);
                bundle3.putString("IMAGE_EDIT_PATH", selectedBean.imagePath);
                openActivityWithExtras(ImageAddPathActivity.class, bundle3);
                AnalyticsUtils.logEvent("edit_img_cut_click");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeImagePath(ImageEditEvent event) {
        List<ImageEditBean> data = adapter.getData();
        for (ImageEditBean model : data) {
            if (model.getItemType() == 0 && model.imagePath.equals(event.oldPath)) {
                model.imagePath = event.newPath;
                model.picture_type = event.pictureType;
                model.picture_idx = event.pictureIdx;
                model.isEdit = true;
                break;
            }
        }
        loadImage(event.newPath);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only if registration happened, matching the register call in initEvents.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
