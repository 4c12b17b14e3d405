/*
 * Shows a cut image in a popup attached to another view, over one of three background drawables,
 * with a confirm action and a delete action. Callers set the image bean, background position and
 * listener through the chained setters before the popup is created. onCreate reads imgBean and
 * bgPosition only once, when it builds the views. A null imgBean at that point fails on the
 * imageUrl read.
 */
package com.valmevik.module_main.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.util.RequestFactory;
import app.util.SoundEffects;

import com.bumptech.glide.Glide;
import com.lxj.xpopup.core.AttachPopupView;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.CutImgBean;

import app.util2.ClickUtils;

public class CutShowPopup extends AttachPopupView {

    public ActionListener listener;
    public CutImgBean imgBean;
    /**
     * Selects the background in onCreate. Any value other than 0, 1 or 2 sets no drawable, so ivBg
     * keeps whatever image the layout gives it.
     */
    public int bgPosition = 1;//0:left 1:center 2:right

    public CutShowPopup(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ImageView ivImg = findViewById(R.id.ivImg);
        ImageView ivBg = findViewById(R.id.ivBg);
        if (bgPosition == 0) {
            ivBg.setImageResource(R.drawable.cut_show_left_bg);
        } else if (bgPosition == 1) {
            ivBg.setImageResource(R.drawable.cut_show_center_bg);
        } else if (bgPosition == 2) {
            ivBg.setImageResource(R.drawable.cut_show_right_bg);
        }
        // TextUtils.isEmpty treats null and "" the same, so a bean with no URL falls back to its
        // local file path. A URL is passed through RequestFactory before Glide loads it.
        if (TextUtils.isEmpty(imgBean.imageUrl)) {
            Glide.with(ivImg).load(imgBean.localPath).into(ivImg);
        } else {
            Glide.with(ivImg).load(RequestFactory.createRequestHandler(imgBean.imageUrl)).into(ivImg);
        }

        findViewById(R.id.tvFirst).setOnClickListener(view -> {
            ClickUtils.throttleClick(view);
            SoundEffects.getInstance().playClick();
            // dismiss() runs before the callback. A missing listener only skips the callback.
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        });

        // Delete mirrors the confirm handler and differs only in calling onDelete.
        findViewById(R.id.tvDelete).setOnClickListener(view -> {
            ClickUtils.throttleClick(view);
            SoundEffects.getInstance().playClick();
            dismiss();
            if (listener != null) {
                listener.onDelete();
            }
        });
    }

    public CutShowPopup setImgBean(CutImgBean imgBean) {
        this.imgBean = imgBean;
        return this;
    }

    public CutShowPopup setListener(ActionListener listener) {
        this.listener = listener;
        return this;
    }

    public CutShowPopup setBgPosition(int bgPosition) {
        this.bgPosition = bgPosition;
        return this;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.popup_cut_show_layout;
    }

    public interface ActionListener {
        void onConfirm();

        void onDelete();
    }
}
