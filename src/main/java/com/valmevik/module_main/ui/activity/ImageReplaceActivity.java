/*
 * Shows the picture named by a serializable bean from the intent and offers back, done, frame and
 * crop actions. Done posts an ImageReplaceEvent built from the bean's path, type and index, then
 * closes the screen. Frame and crop open ImageAddFrameActivity or ImageAddPathActivity with the
 * path and ImageInType 1 and log an analytics event, while this screen stays open.
 */
package com.valmevik.module_main.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.util.SoundEffects;

import butterknife.BindView;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.module_main.R;
import com.valmevik.module_main.R2;
import com.valmevik.module_main.bean.ImageReplaceBean;

import app.event.ImageReplaceEvent;

import app.util2.AnalyticsUtils;

public class ImageReplaceActivity extends AuthActivity {

  @BindView(R2.id.ivEditImage)
  ImageView ivEditImage;

  public ImageReplaceBean replaceBean;

  @Override
  public int getLayoutId() {
    return R.layout.activity_image_replace;
  }

  @Override
  public void initEvents() {
    ImmersionBar.with(this)
        .statusBarView(R.id.top_view)
        .statusBarDarkFont(true)
        .init();

    initPlaceholder();
    loadReplaceBean();
  }

  private void initPlaceholder() {
  }

  private void loadReplaceBean() {
    Intent intent = getIntent();
    if (intent != null && intent.getExtras() != null) {
      Bundle bundle = intent.getExtras();
      replaceBean = (ImageReplaceBean) bundle.getSerializable("ImageReplaceBean");
      // Glide loads only when the bean is present; otherwise the view stays empty.
      if (replaceBean != null) {
        Glide.with(activity).load(replaceBean.imagePath).into(ivEditImage);
      }
    }
  }

  @OnClick({R2.id.ivBack, R2.id.tvDone, R2.id.tvFrame, R2.id.tvCorp})
  public void onViewClick(View view) {
    SoundEffects.getInstance().playClick();
    int id = view.getId();
    if (id == R.id.ivBack) {
      finish();
    } else if (id == R.id.tvDone) {
      // Copies only path, type and index into a new bean instead of reposting the received one.
      // Type 0 matches what ImageFilterActivity posts for a replace.
      EventBus.getDefault().post(new ImageReplaceEvent(0, new ImageReplaceBean(replaceBean.imagePath, replaceBean.picture_type, replaceBean.picture_idx)));
      finish();
    } else if (id == R.id.tvFrame) {
      Bundle bundle = new Bundle();
      // ImageFilterActivity treats any ImageInType other than 2, including 1, as a replace and
      // posts an ImageReplaceEvent.
      bundle.putInt("ImageInType", 1);
      bundle.putString("IMAGE_EDIT_PATH", replaceBean.imagePath);
      openActivityWithExtras(ImageAddFrameActivity.class, bundle);
      AnalyticsUtils.logEvent("edit_img_frame_click");
    } else if (id == R.id.tvCorp) {
      Bundle bundle = new Bundle();
      bundle.putInt("ImageInType", 1);
      bundle.putString("IMAGE_EDIT_PATH", replaceBean.imagePath);
      openActivityWithExtras(ImageAddPathActivity.class, bundle);
      AnalyticsUtils.logEvent("edit_img_cut_click");
    }
  }

}
