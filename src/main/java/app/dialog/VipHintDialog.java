/*
 * Shows a VIP prompt with a close button and a VIP button; both dismiss the dialog, but only the
 * VIP button notifies the optional VipListener.
 */
package app.dialog;

import android.content.Context;
import android.view.View;

import app.util.SoundEffects;

import com.valmevik.module_common.base.BaseDialog;
import com.valmevik.module_main.R;

import app.util2.ClickUtils;

/**
 * VIP 开通弹窗
 */
public class VipHintDialog extends BaseDialog {

    /**
     * Optional; taps on the VIP button are only passed on when a listener has been set.
     */
    private VipListener vipListener;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_vip_hint;
    }


    @Override
    public void initView() {
        findView(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                dismiss();
            }
        });

        findView(R.id.tvVip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                // The dialog is dismissed first, then the listener is called if one is set.
                dismiss();
                if (vipListener != null) vipListener.onVipClick();
            }
        });
    }


    /**
     * Builds the dialog from the given context and returns this, so setVipListener can be chained.
     */
    public VipHintDialog attachContext(Context context) {
        createDialog(context);
        return this;
    }

    public VipHintDialog setVipListener(VipListener listener) {
        this.vipListener = listener;
        return this;
    }


    public interface VipListener {
        void onVipClick();
    }
}
