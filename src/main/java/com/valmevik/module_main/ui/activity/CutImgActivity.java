/*
 * Lets the user edit a cut of an image in a FreeCutImageView, switch between three tool modes, use
 * undo, redo and reset, and save the result. initEvents wires the cut view's status listener and
 * the preview touch handler, then loads the image path from the intent into the cut view. The cut
 * view's callbacks drive the undo, redo and reset buttons through the static forwarders and the
 * setters that enable and dim those buttons. Tapping done shows a blocking loading dialog and
 * posts saveRunnable. That runnable writes the cut bitmap as a PNG, uploads it, records it in
 * history, posts an event and closes the screen.
 */
package com.valmevik.module_main.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.util.FileStorage;
import app.util.SoundEffects;

import butterknife.BindView;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.CutImgBean;
import com.valmevik.module_main.widget.ZoomLayout;
import com.valmevik.module_main.widget.cut.CutBgView;
import com.valmevik.module_main.widget.cut.FreeCutImageView;

import app.cache.HistoryCache;

import app.event.EventMessage;

import app.prefs.SpUtils;

import app.config.LocalPaths;

import app.util2.BitmapUtils;
import app.util2.ClickUtils;
import app.util2.ResourceUtils;
import app.util2.ToastUtils3;

import app.dialog2.LoadingDialogManager;

import app.obs.ObsUploader;
import app.obs.UploadJsonListener;

public class CutImgActivity extends AuthActivity {
    @BindView(3960)
    FrameLayout hintLayout;
    @BindView(4251)
    CutBgView mCutBgView;
    @BindView(4307)
    ZoomLayout mZoomLayout;
    @BindView(4252)
    FreeCutImageView mCutImageView;
    @BindView(4177)
    LinearLayout llReset;
    @BindView(4185)
    LinearLayout llUndo;
    @BindView(4176)
    LinearLayout llRedo;
    @BindView(4158)
    LinearLayout llCut;
    @BindView(4159)
    LinearLayout llDaub;
    @BindView(4164)
    LinearLayout llErase;
    @BindView(4175)
    LinearLayout llPreview;

    /**
     * Set from the intent extra. The save path uses a local variable of the same name, so this
     * field never holds the saved file.
     */
    public String imagePath;
    /**
     * Created while the activity is constructed, so posted work runs on the looper of that thread,
     * which is the main thread.
     */
    public Handler handler = new Handler();
    /**
     * Runs after the tvDone branch posts it. Every exit path dismisses the loading dialog shown
     * there. Only a successful write goes on to upload and finish.
     */
    public Runnable saveRunnable = new Runnable() {
        @Override
        public void run() {
            // A null cut means there is nothing to save: control falls to the final dismiss and
            // the screen stays open.
            Bitmap cutImage = CutImgActivity.this.mCutImageView.cutImage(false);
            if (cutImage != null) {
                // The name is the uptime in millis followed by a random number. For example,
                // uptime 52000 and random 417 give 52000417.png, so two saves in the same
                // millisecond are unlikely to share a name.
                final String str = String.valueOf(SystemClock.uptimeMillis()) + LocalPaths.randomNumber(1000000) + ".png";
                final String imagePath = String.format("%s/%s", new Object[]{FileStorage.getAppSubDir("/cut"), str});
                final boolean save = BitmapUtils.saveBitmapToPath(cutImage, imagePath, 100, Bitmap.CompressFormat.PNG);
                // The bitmap is recycled as soon as the write returns, whether or not the write
                // succeeded, so it must not be used after this point.
                if (!cutImage.isRecycled()) {
                    cutImage.recycle();
                }
                if (save) {
                    final CutImgBean cutImgBean = new CutImgBean(1);
                    cutImgBean.localPath = imagePath;
                    cutImgBean.updateTime = System.currentTimeMillis();
                    // Both callbacks record the local file in history, post the same event and
                    // finish. Only the success path stores the returned URL on the bean; the error
                    // path records an empty URL.
                    ObsUploader.getInstance().uploadCutImage(cutImgBean, new UploadJsonListener() {
                        @Override
                        public void onUploaded(String img_url) {
                            LoadingDialogManager.getInstance().dismissDialog();
                            cutImgBean.imageUrl = img_url;
                            HistoryCache.saveCutImage(cutImgBean.localPath, img_url);
                            EventBus.getDefault().post(new EventMessage(5, cutImgBean));
                            CutImgActivity.this.finish();
                        }

                        @Override
                        public void onError() {
                            LoadingDialogManager.getInstance().dismissDialog();
                            HistoryCache.saveCutImage(cutImgBean.localPath, "");
                            EventBus.getDefault().post(new EventMessage(5, cutImgBean));
                            CutImgActivity.this.finish();
                        }
                    });
                    return;
                }
                // The PNG write failed, so the code dismisses the dialog and shows a failure toast
                // but keeps the screen open for another try.
                LoadingDialogManager.getInstance().dismissDialog();
                ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(CutImgActivity.this, R.string.sz_edit_img_processing_fail));
                return;
            }
            LoadingDialogManager.getInstance().dismissDialog();
        }
    };

    /**
     * Static forwarders called from the cut listener; the null check against cleared views lives
     * in the instance setter.
     */
    public static void setUndoEnabledSafely(final CutImgActivity activity, final boolean value) {
        activity.setUndoEnabled(value);
    }

    public static void setRedoEnabledSafely(final CutImgActivity activity, final boolean value) {
        activity.setRedoEnabled(value);
    }

    public static void setResetEnabledSafely(final CutImgActivity activity, final boolean value) {
        activity.setResetEnabled(value);
    }

    /**
     * Loads only when extras exist. Otherwise the cut view stays empty and no tool button is
     * selected.
     */
    private void loadImageFromIntent() {
        checkDiskSpace();
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            imagePath = intent.getExtras().getString("imagePth");
            Glide.with(activity).load(imagePath).into(mCutImageView);
            // Starts in mode 0 with the cut button selected, matching the llCut click branch.
            mCutImageView.setMode(0);
            llCut.setSelected(true);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupCutView() {
        // The hint shows by default until the ivDelete branch stores false under the same key.
        if (SpUtils.get("cut_img_hint", true)) {
            hintLayout.setVisibility(View.VISIBLE);
        } else {
            hintLayout.setVisibility(View.GONE);
        }
        // Push and clear callbacks enable or disable undo and redo, and onHistoryChanged drives
        // reset. Touch down and touch up start and stop the looping sound, and touch up also hides
        // the zoom.
        mCutImageView.setOnCutStatusListener(new FreeCutImageView.CutStatusListener() {
            @Override
            public void onRedoPushed() {
                CutImgActivity.setRedoEnabledSafely(CutImgActivity.this, true);
            }

            @Override
            public void onUndoPushed() {
                CutImgActivity.setUndoEnabledSafely(CutImgActivity.this, true);
            }

            @Override
            public void onTouchDown() {
                SoundEffects.getInstance().playLoop();
            }

            @Override
            public void onError(String str) {
                ToastUtils3.showToast(str);
            }

            @Override
            public void onTouchUp() {
                // Null-checked because unbind clears this field and a callback can still arrive
                // afterwards.
                if (mZoomLayout != null) {
                    mZoomLayout.setShowZoom(false);
                }
                SoundEffects.getInstance().stopLoop();
            }

            @Override
            public void onHistoryChanged(boolean show) {
                CutImgActivity.setResetEnabledSafely(CutImgActivity.this, show);
            }

            @Override
            public void onEventDispatched(MotionEvent event) {
                if (mZoomLayout != null) {
                    mZoomLayout.updateTouch(event);
                }
            }

            @Override
            public void onRedoCleared() {
                CutImgActivity.setRedoEnabledSafely(CutImgActivity.this, false);
            }

            @Override
            public void onUndoCleared() {
                CutImgActivity.setUndoEnabledSafely(CutImgActivity.this, false);
            }
        });
        llPreview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                // Action 0 is ACTION_DOWN and 1 is ACTION_UP. The preview shows only while the
                // button is pressed and only if previewCut returns true; releasing always cancels
                // it.
                if (motionEvent.getActionMasked() == 0) {
                    if (CutImgActivity.this.mCutImageView.previewCut()) {
                        llPreview.setSelected(true);
                        mCutBgView.setPreview(true);
                    }
                } else if (motionEvent.getActionMasked() == 1) {
                    llPreview.setSelected(false);
                    CutImgActivity.this.mCutImageView.cancelPreview();
                    mCutBgView.setPreview(false);
                }
                // Consuming the down event is what lets the up event reach this listener.
                return true;
            }
        });
    }

    /**
     * A disabled button also drops to half opacity. The null check covers calls that arrive after
     * unbind has cleared the view fields.
     */
    public final void setRedoEnabled(boolean enabled) {
        if (llRedo == null) {
            return;
        }
        llRedo.setEnabled(enabled);
        if (enabled) {
            llRedo.setAlpha(1.0F);
        } else {
            llRedo.setAlpha(0.5F);
        }
    }

    public final void setResetEnabled(boolean enabled) {
        if (llReset == null) {
            return;
        }
        llReset.setEnabled(enabled);
        if (enabled) {
            llReset.setAlpha(1.0F);
        } else {
            llReset.setAlpha(0.5F);
        }
    }

    public final void setUndoEnabled(boolean enabled) {
        if (llUndo == null) {
            return;
        }
        llUndo.setEnabled(enabled);
        if (enabled) {
            llUndo.setAlpha(1.0F);
        } else {
            llUndo.setAlpha(0.5F);
        }
    }

    @OnClick({3988, 4644, 4003, 4177, 4185, 4176, 4158, 4159, 4164})
    public void onClickView(View view) {
        ClickUtils.throttleClick(view);
        SoundEffects.getInstance().playClick();
        if (view.getId() == R.id.ivBack) {
            finish();
        } else if (view.getId() == R.id.tvDone) {
            // The dialog cannot be cancelled, so the user waits until saveRunnable dismisses it.
            LoadingDialogManager.getInstance().showWithNote(activity,
                    ResourceUtils.getStringOrEmpty(this, R.string.sz_edit_img_processing)).setCancelable(false).setCanceledOnTouchOutside(false);
            // Posting defers the save to a later message on the same looper, so this click handler
            // returns before the cut runs.
            handler.post(saveRunnable);
        } else if (view.getId() == R.id.ivDelete) {
            SpUtils.put("cut_img_hint", false);
            hintLayout.setVisibility(View.GONE);
        } else if (view.getId() == R.id.llReset) {
            // The result of clearAll becomes the enabled state of the reset button, and the tool
            // selection goes back to cut.
            boolean clearAll = mCutImageView.clearAll();
            setResetEnabled(clearAll);
            llCut.setSelected(true);
            llDaub.setSelected(false);
            llErase.setSelected(false);
        } else if (view.getId() == R.id.llUndo) {
            // The boolean returned by undo decides whether the undo button stays enabled; redo is
            // handled the same way below.
            boolean undo = mCutImageView.undo();
            setUndoEnabled(undo);
        } else if (view.getId() == R.id.llRedo) {
            boolean redo = mCutImageView.redo();
            setRedoEnabled(redo);
        } else if (view.getId() == R.id.llCut) {
            // Mode 0 pairs with zoom action true, while modes 1 and 2 set it false. After each
            // branch exactly one of the three tool buttons is selected.
            mCutImageView.setMode(0);
            mZoomLayout.setAction(true);
            llCut.setSelected(true);
            llDaub.setSelected(false);
            llErase.setSelected(false);
        } else if (view.getId() == R.id.llDaub) {
            mCutImageView.setMode(1);
            mZoomLayout.setAction(false);
            llCut.setSelected(false);
            llDaub.setSelected(true);
            llErase.setSelected(false);
        } else if (view.getId() == R.id.llErase) {
            mCutImageView.setMode(2);
            mZoomLayout.setAction(false);
            llCut.setSelected(false);
            llDaub.setSelected(false);
            llErase.setSelected(true);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cut_img;
    }

    @Override
    public void initEvents() {
        // setupCutView runs before loadImageFromIntent, so the status listener and preview handler
        // are in place before the image and mode are set.
        ImmersionBar.with(this).statusBarView(R.id.top_view).init();
        setupCutView();
        loadImageFromIntent();
    }

}
