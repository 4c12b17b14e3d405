/*
 * Shows an update prompt saying what share of users already run the newest version, with that
 * share highlighted in colour, and offers a close icon and a confirm button. withVersion sets the
 * context and version bean before calling create, and initView reads both to build the text. Both
 * buttons write the "is_app_update_dialog_show" preference flag before dismissing, and confirm
 * also opens the app market with the stored context.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmevik.module_common.bean.AppVersionBean;
import com.valmevik.module_common.base.BaseDialog;
import com.valmevik.module_main.R;

import app.util2.CommonUtils;
import app.prefs.SpUtils;
import app.util.SoundEffects;

public class AppUpdateDialog extends BaseDialog {

    public Context context;
    public ImageView closeIcon;
    public TextView titleView;
    public TextView contentView;
    public TextView confirmButton;
    public AppVersionBean versionInfo;

    public String updateText;
    public String scalePercent;
    public SpannableStringBuilder spannedText;

    @Override
    public int getLayoutId() {
        return R.layout.main_dialog_app_update;
    }

    @Override
    public void initView() {
        closeIcon = getRootView().findViewById(R.id.iv_close);
        titleView = getRootView().findViewById(R.id.tv_title);
        contentView = getRootView().findViewById(R.id.tv_content);
        confirmButton = getRootView().findViewById(R.id.tv_confirm);

        try {
            // The scale is read as a fraction, so "0.5" gives 100f × 0.5 = "50.0%". Any exception
            // here, such as a null or non-numeric scale, falls back to the fixed "93%".
            this.scalePercent = (100f * Float.parseFloat(versionInfo.getScale())) + "%";
        } catch (Exception e) {
            this.scalePercent = "93%";
        }
        this.updateText = "已有 " + scalePercent + " 的小可爱升级至最新的" + versionInfo.getVersion() + "版本，超多惊喜等你来解锁~";
        this.spannedText = new SpannableStringBuilder();
        spannedText.append("已有 ");
        spannedText.append(scalePercent);
        spannedText.append(" 的小可爱升级至最新的");
        // versionInfo must be non-null at this point, because this step is outside the try above.
        spannedText.append(versionInfo.getVersion());
        spannedText.append("版本，超多惊喜等你来解锁~");
        ForegroundColorSpan ForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#DF7463"));
        // The span starts at offset 3 because the first appended piece is two characters plus a
        // space. For "50.0%" the colour covers offsets 3 to 8. Changing that opening piece means
        // changing this offset too.
        spannedText.setSpan(ForegroundColorSpan, 3, 3 + scalePercent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentView.setText(spannedText);

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundEffects.getInstance().playSound(2);
                // Closing sets the same flag as confirming, so either choice is recorded.
                SpUtils.put("is_app_update_dialog_show", true);
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SpUtils.put("is_app_update_dialog_show", true);
                CommonUtils.openAppMarket(context);
                dismiss();
            }
        });
    }

    public AppUpdateDialog withVersion(final Context context, AppVersionBean versionInfo) {
        this.context = context;
        this.versionInfo = versionInfo;
        // Both fields are assigned before create, so initView sees them.
        create(context);
        return this;
    }
}
