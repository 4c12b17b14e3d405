/*
 * Bottom sheet with four note actions: edit, delete, time and move. Each option plays a click,
 * dismisses the sheet and then calls the matching listener method. The sheet therefore closes even
 * when no listener is set. attach leaves cancel behaviour at whatever the base dialog sets.
 */
package app.dialog;

import android.content.Context;
import android.view.View;

import app.util.SoundEffects;
import app.util2.ClickUtils;

import com.valmevik.module_common.base.BaseBottomDialog;
import com.valmevik.module_main.R;

public class NoteEditDialog extends BaseBottomDialog {

    public interface NoteEditListener {
        void onEdit();

        void onDelete();

        void onTime();

        //移动
        void onMove();
    }

    public NoteEditListener listener;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_notes_edit;
    }

    @Override
    public void initView() {
        findView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                // Dismiss comes before the callback, so the sheet is already closing when the
                // listener acts.
                dismiss();
                if (listener != null) {
                    listener.onDelete();
                }
            }
        });
        findView(R.id.ll_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                dismiss();
                if (listener != null) {
                    listener.onTime();
                }
            }
        });

        findView(R.id.ll_move).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                dismiss();
                if (listener != null) {
                    listener.onMove();
                }
            }
        });

        findView(R.id.ll_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                dismiss();
                if (listener != null) {
                    listener.onEdit();
                }
            }
        });
    }

    /**
     * Unlike NoteDetailDialog, this does not set cancelable or outside-touch behaviour.
     */
    public NoteEditDialog attach(Context context) {
        init(context);
        return this;
    }

    public NoteEditDialog setListener(NoteEditListener listener) {
        this.listener = listener;
        return this;
    }
}
