/*
 * Shows a full-screen guide with the status bar hidden. It can only be closed with its close
 * button, which dismisses it and then calls an optional callback. show builds, configures and
 * displays it in one call.
 */
package com.valmevik.module_main.ui.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.module_common.base.BaseDialogFragment;
import com.valmevik.module_common.base.ViewHolder;
import com.valmevik.module_main.R;

import app.util.SoundEffects;

import app.util2.ClickUtils;

public class WeatherGuideDialog extends BaseDialogFragment {

    public OnGuideCloseListener closeListener;

    public static WeatherGuideDialog newInstance() {
        return new WeatherGuideDialog();
    }

    public WeatherGuideDialog setCloseListener(OnGuideCloseListener closeListener){
        this.closeListener = closeListener;
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_dialog_single_guide_weather_and_mood;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists, so the status bar is hidden for this dialog's window.
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
    }

    @Override
    public void bindView(ViewHolder holder, BaseDialogFragment dialog) {
        holder.findView(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                // The dialog is dismissed before the listener runs. A null listener just skips the
                // callback.
                dialog.dismiss();
                if (closeListener != null){
                    closeListener.onClose();
                }
            }
        });
    }

    public static void show(FragmentManager fragmentManager, OnGuideCloseListener closeListener){
        WeatherGuideDialog guideDialog = WeatherGuideDialog.newInstance();
        // setOutCancel(false) is set so the guide does not close on an outside touch, which leaves
        // the close button as the way out.
        guideDialog.setCloseListener(closeListener)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .setOutCancel(false)
                .showFragment(fragmentManager);
    }

    public interface OnGuideCloseListener{
        void onClose();
    }
}
