package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valmevik.module_common.base.BaseDialog;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.ShareInfoBean;

import app.util.SoundEffects;
import app.util2.ClickUtils;

/**
 * The web page's share sheet with a picture: a preview of the share image and the picture
 * targets (send to a friend, post to the timeline, save to the album). ShareDialog shares to four
 * targets and ShareDialog3 to the platforms the page names.
 */
public class ShareDialog2 extends BaseDialog {

    public ShareInfoBean shareInfo;
    public ImageView imageView;
    public LinearLayout wechatButton;
    public LinearLayout circleButton;
    public LinearLayout saveButton;
    public ShareListener listener;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_web_share_image;
    }

    @Override
    public void initView() {
        imageView = findView(R.id.iv_show_img);
        wechatButton = findView(R.id.ll_share_wechat);
        circleButton = findView(R.id.ll_share_circle);
        saveButton = findView(R.id.ll_share_save);
        wechatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                // The buttons leave the sheet open; closing it is up to the listener.
                if (listener != null) listener.onWechat();
            }
        });
        circleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                if (listener != null) listener.onWechatCircle();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                if (listener != null) listener.onSave();
            }
        });
        // The preview loads only when shareInfo was set before build. Otherwise the view keeps
        // what the layout gives it.
        if (shareInfo != null) {
            // The placeholder shows while the image loads and stays if loading fails.
            Glide.with(getContext()).load(shareInfo.getShareDialogImg())
                    .apply(new RequestOptions().placeholder(R.drawable.main_web_share_placeholder).error(R.drawable.main_web_share_placeholder))
                    .into(imageView);
        }
    }

    /**
     * shareInfo is set before the dialog is built, because initView shows its image.
     */
    public ShareDialog2 withShareInfo(Context context, ShareInfoBean bean) {
        this.shareInfo = bean;
        build(context);
        return this;
    }

    /**
     * Clicks read listener when tapped, so it may be set after build.
     */
    public ShareDialog2 withListener(ShareListener listener) {
        this.listener = listener;
        return this;
    }

    public interface ShareListener {
        void onWechat();

        void onWechatCircle();

        void onSave();
    }
}
