/*
 * Collects a name of up to 20 characters for a book, with a live character counter. setContext
 * builds the dialog and setContent can prefill the field. On confirm, the trimmed text is checked
 * for emptiness. A non-empty name passes through WordFilter and goes to the NameConfirmListener.
 */
package app.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.SoundEffects;
import app.util2.ResourceUtils;
import app.util2.ToastUtils3;

import com.valmevik.module_common.base.BaseDialog;
import com.valmevik.module_main.R;
import com.valmevik.word.WordFilter;

public class BookNameDialog extends BaseDialog {

  public Context context;

  public EditText nameInput;
  public TextView countView;
  public ImageView closeView;
  public TextView confirmView;

  /**
   * Receives the filtered name. The confirm handler calls it without a null check, so it must be
   * set before the user can confirm.
   */
  public NameConfirmListener listener;

  @Override
  public int getLayoutId() {
    return R.layout.main_dialog_shouzhang_book_name;
  }

  @Override
  public void initView() {
    closeView = getContentView().findViewById(R.id.iv_dismiss_dialog);
    nameInput = getContentView().findViewById(R.id.et_name);
    countView = getContentView().findViewById(R.id.tv_calculate);
    confirmView = getContentView().findViewById(R.id.tv_confirm);

    closeView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SoundEffects.getInstance().playSound(2);
        dismiss();
      }
    });

    confirmView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SoundEffects.getInstance().playClick();
        // Trimming means input of only spaces counts as empty and brings up the hint toast instead
        // of closing.
        String name = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
          ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(getContext(), R.string.book_new_name_hint));
        } else {
          // The dialog closes before the callback, so the listener can open another dialog without
          // this one still on screen.
          dismiss();
          listener.onNameConfirmed(WordFilter.get().replaceFilter(name));
        }
      }
    });

    nameInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The counter shows the trimmed length, so "ab  " shows "2/20", not "4/20".
        String word = nameInput.getText().toString().trim().length() + "/20";
        countView.setText(word);
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
  }

  public BookNameDialog setContext(Context context) {
    this.context = context;
    createDialog(context);
    return this;
  }

  /**
   * Writes into views bound in initView, so initView must have run first. Text longer than 20
   * characters is cut to its first 20.
   */
  public BookNameDialog setContent(String content) {
    if (content.length() > 20) {
      content = content.substring(0, 20);
    }
    nameInput.setText(content);
    // Puts the cursor after the last character so typing continues the prefilled name.
    nameInput.setSelection(content.length());
    String word = content.length() + "/20";
    countView.setText(word);
    return this;
  }

  public BookNameDialog setListener(NameConfirmListener listener) {
    this.listener = listener;
    return this;
  }

  public interface NameConfirmListener {
    void onNameConfirmed(String name);
  }
}
