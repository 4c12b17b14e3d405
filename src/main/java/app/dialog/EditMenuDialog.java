/*
 * Shows a bottom sheet with four actions: delete, time, move and edit. Each action goes to an
 * EditMenuListener. Every row handler throttles the click, plays the click sound and then calls
 * the matching listener method if one is set. None of the handlers dismisses the sheet, so closing
 * it after an action is up to the caller.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import app.util.SoundEffects;
import app.util2.ClickUtils;

import com.valmevik.module_common.base.BaseBottomDialog;
import com.valmevik.module_main.R;

public class EditMenuDialog extends BaseBottomDialog {

  public LinearLayout deleteView;
  public LinearLayout timeView;
  public LinearLayout moveView;
  public LinearLayout editView;

  public EditMenuListener listener;

  @Override
  public int getLayoutId() {
    return R.layout.dialog_shouzhang_edit;
  }

  @Override
  public void initView() {
    deleteView = getContentView().findViewById(R.id.ll_delete);
    timeView = getContentView().findViewById(R.id.ll_time);
    moveView = getContentView().findViewById(R.id.ll_move);
    editView = getContentView().findViewById(R.id.ll_edit);

    deleteView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ClickUtils.throttleClick(v);
        SoundEffects.getInstance().playClick();
        if (listener != null) {
          listener.onDelete();
        }
      }
    });
    timeView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ClickUtils.throttleClick(v);
        SoundEffects.getInstance().playClick();
        if (listener != null) {
          listener.onTime();
        }
      }
    });
    moveView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ClickUtils.throttleClick(v);
        SoundEffects.getInstance().playClick();
        if (listener != null) {
          listener.onMove();
        }
      }
    });
    editView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ClickUtils.throttleClick(v);
        SoundEffects.getInstance().playClick();
        if (listener != null) {
          listener.onEdit();
        }
      }
    });
  }

  /**
   * Builds the dialog for the given context and returns this, so the setListener call can be
   * chained.
   */
  public EditMenuDialog init(Context context) {
    createDialog(context);
    return this;
  }

  public EditMenuDialog setListener(EditMenuListener listener) {
    this.listener = listener;
    return this;
  }

  /**
   * Each method maps to one row: onDelete to ll_delete, onTime to ll_time, onMove to ll_move and
   * onEdit to ll_edit.
   */
  public interface EditMenuListener {
    void onDelete();
    void onTime();
    void onMove();
    void onEdit();
  }
}
