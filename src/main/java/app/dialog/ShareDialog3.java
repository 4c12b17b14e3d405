/*
 * Shows a share sheet with buttons for four platforms and reports which one was tapped through
 * ShareListener. withShareInfo takes the allowed platform list from the share info bean and builds
 * the dialog. initView then hides the button and spacer of each platform whose id is not in that
 * list, and wires every button to its own listener method.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.valmevik.module_common.base.BaseDialog;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.ShareInfoBean;

import java.util.List;

import app.util.SoundEffects;
import app.util2.ClickUtils;

/**
 * 分享弹框
 */
public class ShareDialog3 extends BaseDialog {
    /**
     * Platform ids allowed for this share. Each one is compared by exact, case-sensitive string
     * equality against the PLATFORM_ constants.
     */
    private List<String> platforms;
    private ShareListener listener;
    private ShareInfoBean shareInfo;
    private Context context;

    private LinearLayout qqButton;//QQ好友
    private LinearLayout zoneButton;//QQ空间
    private LinearLayout wechatButton;//微信好友
    private LinearLayout circleButton;//微信朋友圈

    /**
     * Each spacer is shown or hidden together with its button; circleButton has no spacer of its
     * own.
     */
    private View qqSpace;//随QQ好友显示的间距
    private View zoneSpace;//随QQ空间显示的间距
    private View wechatSpace;//随微信好友显示的间距

    //渠道标识
    public static final String PLATFORM_WECHAT = "wechat";
    public static final String PLATFORM_WECHAT_CIRCLE = "wechatcircle";
    public static final String PLATFORM_QQ = "qq";
    public static final String PLATFORM_QQ_ZONE = "qqzone";
    @Override
    public int getLayoutId() {
        return R.layout.dialog_web_share;
    }

    @Override
    public void initView() {
        qqButton = (LinearLayout) findView(R.id.ll_share_qq);
        zoneButton = (LinearLayout) findView(R.id.ll_share_zone);
        wechatButton = (LinearLayout) findView(R.id.ll_share_wechat);
        circleButton = (LinearLayout) findView(R.id.ll_share_circle);
        qqSpace = findView(R.id.space_qq);
        zoneSpace = findView(R.id.space_zone);
        wechatSpace = findView(R.id.space_wechat);
        // With a null or empty list no visibility is changed, so every button keeps the state set
        // in the layout. Example: a list holding qq and wechat shows the QQ and WeChat buttons
        // with their spacers, and hides the zone and circle buttons and the zone spacer.
        if (platforms != null && platforms.size()>0){
            wechatButton.setVisibility(platforms.contains(PLATFORM_WECHAT) ? View.VISIBLE : View.GONE);
            wechatSpace.setVisibility(platforms.contains(PLATFORM_WECHAT) ? View.VISIBLE : View.GONE);

            circleButton.setVisibility(platforms.contains(PLATFORM_WECHAT_CIRCLE) ? View.VISIBLE : View.GONE);

            qqButton.setVisibility(platforms.contains(PLATFORM_QQ) ? View.VISIBLE : View.GONE);
            qqSpace.setVisibility(platforms.contains(PLATFORM_QQ) ? View.VISIBLE : View.GONE);

            zoneButton.setVisibility(platforms.contains(PLATFORM_QQ_ZONE) ? View.VISIBLE : View.GONE);
            zoneSpace.setVisibility(platforms.contains(PLATFORM_QQ_ZONE) ? View.VISIBLE : View.GONE);
        }
        // Each handler throttles the view, plays the click sound and, when a listener is set,
        // calls the method for its platform.
        qqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                if (listener != null) listener.onQq();
            }
        });
        zoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                if (listener != null) listener.onQqZone();
            }
        });
        wechatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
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
    }

    /**
     * platforms is assigned before buildDialog so it is in place when the view is set up. The bean
     * must be non-null, because getSharePlatform is called on it.
     */
    public ShareDialog3 withShareInfo(Context context, ShareInfoBean bean){
        this.context = context;
        this.shareInfo = bean;
        this.platforms = bean.getSharePlatform();
        buildDialog(context);
        return this;
    }

    public ShareDialog3 withListener(ShareListener listener){
        this.listener = listener;
        return this;
    }
    public interface ShareListener{
        void onWechat();
        void onWechatCircle();
        void onQqZone();
        void onQq();
    }
}
