/*
 * Bottom sheet offering delete and share for a note. Each option plays a click and forwards to the
 * listener. Unlike NoteEditDialog, neither option dismisses the sheet, so closing it is left to
 * the listener or to the user. attach makes it closable by back press and by touching outside.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import app.util.SoundEffects;
import app.util2.ClickUtils;

import com.valmevik.module_common.base.BaseBottomDialog;
import com.valmevik.module_main.R;

public class NoteDetailDialog extends BaseBottomDialog {

    public interface NoteDetailListener{
        void onDelete();
        void onShare();
    }

    public NoteDetailListener listener;

    public LinearLayout deleteLayout;
    public LinearLayout shareLayout;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_notes_detail;
    }

    @Override
    public void initView() {
        // Views are looked up on getContentView() directly rather than through findView.
        deleteLayout = getContentView().findViewById(R.id.llDelete);
        shareLayout = getContentView().findViewById(R.id.llShare);
        //单击事件
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                // With no listener the tap only plays the click sound and the sheet stays open.
                if(listener != null){
                    listener.onDelete();
                }
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                if(listener != null){
                    listener.onShare();
                }
            }
        });
    }

    public NoteDetailDialog attach(Context context){
        init(context);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
       return this;
    }

    /**
     * Returns this so it can be chained after attach.
     */
    public NoteDetailDialog setListener(NoteDetailListener listener){
       this.listener = listener;
       return this;
    }
}
