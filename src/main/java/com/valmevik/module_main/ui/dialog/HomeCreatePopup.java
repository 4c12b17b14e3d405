/*
 * Offers two create actions from a bottom sheet and reports the chosen one through CreateListener.
 * Every clickable view closes the sheet, and the handlers read the listener field at click time. A
 * listener set after onCreate therefore still receives later clicks.
 */
package com.valmevik.module_main.ui.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import app.util.SoundEffects;

import com.lxj.xpopup.core.BottomPopupView;
import com.valmevik.module_main.R;

import app.util2.ClickUtils;

/**
 * Bottom popup with two create choices. Each choice calls dismiss() first and then the optional
 * listener.
 */
public class HomeCreatePopup extends BottomPopupView {
    public CreateListener listener;

    public HomeCreatePopup(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The close icon only dismisses and notifies no listener.
        findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                dismiss();
            }
        });
        findViewById(R.id.llCreateSz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                dismiss();
                if (listener != null) {
                    listener.onCreateSz();
                }
            }
        });

        findViewById(R.id.llCreateNote).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                dismiss();
                if (listener != null) {
                    listener.onCreateNote();
                }
            }
        });

        // The container calls dismiss() directly, without the throttle or click sound the other buttons
        // use.
        findViewById(R.id.llContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public HomeCreatePopup setListener(CreateListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_home_create;
    }

    /**
     * Each method maps to one create row: onCreateSz to llCreateSz and onCreateNote to
     * llCreateNote.
     */
    public interface CreateListener {
        void onCreateSz();

        void onCreateNote();
    }
}
