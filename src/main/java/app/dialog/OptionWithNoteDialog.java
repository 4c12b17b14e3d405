/*
 * Shows a title, content text, and confirm and cancel buttons whose texts are set through chained
 * setters. Each button plays a click, dismisses the dialog, then calls the matching OptionListener
 * method if one is set. show also plays sound 3 after the base show.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.util.SoundEffects;

import com.valmevik.module_common.base.BaseDialog;
import com.valmevik.module_main.R;

/**
 * 包含标题、描述、取消、确认的对话框
 */
public class OptionWithNoteDialog extends BaseDialog {
    private Context context;
    private OptionListener listener;
    /**
     * Assigned in initView; every text setter dereferences them, so the setters only work once
     * initView has run.
     */
    private TextView titleView, contentView, confirmView, cancelView;

    public OptionWithNoteDialog() {
        super();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_option_with_note;
    }

    @Override
    public void initView() {
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        confirmView = findViewById(R.id.tv_confirm);
        cancelView = findViewById(R.id.tv_cancel);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundEffects.getInstance().playClick();
                // Dismissal comes before the callback, so a listener that opens another dialog
                // does so after this one has started closing.
                dismiss();
                if (null != listener) {
                    listener.onConfirm();
                }
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundEffects.getInstance().playClick();
                dismiss();
                if (null != listener) {
                    listener.onCancel();
                }
            }
        });
    }

    @Override
    public void show() {
        // The sound plays after the base show call, on every call to show.
        super.show();
        SoundEffects.getInstance().playSound(3);
    }

    /**
     * Returns this so the text setters can be chained after it.
     */
    public OptionWithNoteDialog init(Context context){
        this.context = context;
        attach(context);

        return this;
    }

    public OptionWithNoteDialog setCancelText(CharSequence cancelStr) {
        cancelView.setText(cancelStr);
        return this;
    }

    public OptionWithNoteDialog setConfirmText(CharSequence confirmStr) {
        confirmView.setText(confirmStr);
        return this;
    }

    public OptionWithNoteDialog setContentText(CharSequence contentStr) {
        contentView.setText(contentStr);
        return this;
    }

    public OptionWithNoteDialog setContentSize(int size) {
        // TextView.setTextSize with a single argument reads the value as sp.
        contentView.setTextSize(size);
        return this;
    }

    /**
     * Null is allowed; the buttons then only dismiss.
     */
    public OptionWithNoteDialog setListener(OptionListener listener) {
        this.listener = listener;
        return this;
    }

    public OptionWithNoteDialog setTitleText(CharSequence titleStr) {
        titleView.setText(titleStr);
        return this;
    }

    public interface OptionListener {
        void onConfirm();
        void onCancel();
    }
}
