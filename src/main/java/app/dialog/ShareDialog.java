/*
 * Offers four share targets under a preview image. withContext stores the context and share info
 * before create, and initView uses both to load the image with Glide. The same placeholder
 * drawable is shown while loading and if loading fails. Each target button is click-throttled,
 * plays a click sound and calls the matching listener method if one is set.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.valmevik.module_common.base.BaseDialog;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.ShareInfoBean;

import app.util2.ClickUtils;
import com.bumptech.glide.request.RequestOptions;
import app.util.SoundEffects;

public class ShareDialog extends BaseDialog {

    public Context context;
    public ImageView imageView;
    public LinearLayout qqButton;
    public LinearLayout zoneButton;
    public LinearLayout wechatButton;
    public LinearLayout circleButton;
    public ShareListener listener;
    public ShareInfoBean shareInfo;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_activity_share;
    }

    @Override
    public void initView() {
        imageView = getRootView().findViewById(R.id.iv_show_img);
        qqButton = getRootView().findViewById(R.id.ll_share_qq);
        zoneButton = getRootView().findViewById(R.id.ll_share_zone);
        wechatButton = getRootView().findViewById(R.id.ll_share_wechat);
        circleButton = getRootView().findViewById(R.id.ll_share_circle);

        // None of the share handlers dismiss; closing after a share is up to the listener.
        qqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                if (listener != null) {
                    listener.onQq();
                }
            }
        });
        zoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                if (listener != null) {
                    listener.onZone();
                }
            }
        });
        wechatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                if (listener != null) {
                    listener.onWechat();
                }
            }
        });
        circleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                if (listener != null) {
                    listener.onCircle();
                }
            }
        });

        // shareInfo must be set by withContext before this runs, since it is dereferenced without
        // a check.
        Glide.with(context).load(shareInfo.getShareDialogImg())
                .apply(new RequestOptions().placeholder(R.drawable.main_web_share_placeholder).error(R.drawable.main_web_share_placeholder))
                .into(imageView);
    }

    /**
     * Sets context and share info before create so initView can load the image.
     */
    public ShareDialog withContext(Context context, ShareInfoBean shareInfo) {
        this.context = context;
        this.shareInfo = shareInfo;
        create(context);
        return this;
    }

    /**
     * The listener is read at click time, so it may be attached after withContext.
     */
    public ShareDialog withListener(ShareListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * One callback per share button, each named after its button.
     */
    public interface ShareListener {
        void onQq();

        void onZone();

        void onWechat();

        void onCircle();
    }
}
