/*
 * Runs a first-launch guide that steps through note panels, asks for a nickname and finishes on a
 * greeting. The step field is advanced by taps on the container or on continue, and showStep shows
 * the panel for that step. Reaching step 5 through a tap, or pressing skip, closes the guide.
 * Closing stores is_first_open as false and calls the GuideFinishListener. The nickname is kept in
 * SpUtils under user_temp_nickname and read back for the final greeting.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.SoundEffects;
import app.util2.ClickUtils;
import app.util2.ResourceUtils;
import app.util2.ToastUtils3;

import com.blankj.utilcode.util.KeyboardUtils;
import com.valmevik.module_common.base.BaseDialog;
import com.valmevik.module_main.R;

import app.prefs.SpUtils;

public class GuideDialog extends BaseDialog {

  public Context context;

  public RelativeLayout container;
  public RelativeLayout note01;
  public RelativeLayout note02;
  public RelativeLayout note03;
  public RelativeLayout note04;
  public RelativeLayout note05;
  public TextView note05Text;
  public EditText nicknameInput;
  public TextView doneButton;
  public TextView skipButton;
  public TextView continueButton;

  /**
   * Counts the current step from 1. A tap that raises it to 5 ends the guide.
   */
  public int step = 1;

  public GuideFinishListener listener;

  @Override
  public int getLayoutId() {
    return R.layout.main_dialog_guide;
  }

  @Override
  public void initView() {
    container = getContentView().findViewById(R.id.rl_container);
    note01 = getContentView().findViewById(R.id.rl_note01);
    note02 = getContentView().findViewById(R.id.rl_note02);
    note03 = getContentView().findViewById(R.id.rl_note03);
    note04 = getContentView().findViewById(R.id.rl_note04);
    note05 = getContentView().findViewById(R.id.rl_note05);
    note05Text = getContentView().findViewById(R.id.tv_note05);
    nicknameInput = getContentView().findViewById(R.id.et_nickname);
    doneButton = getContentView().findViewById(R.id.tv_done);
    skipButton = getContentView().findViewById(R.id.tv_skip);
    continueButton = getContentView().findViewById(R.id.tv_continue);

    container.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ClickUtils.throttleClick(v);
        SoundEffects.getInstance().playClick();
        // Trace: at step 4 a tap makes step 5, so showStep(5) runs and the guide then closes at
        // once. Both this handler and continue follow the same path.
        step += 1;
        showStep(step);
        if (step == 5) {
          dismiss();
          SpUtils.put("is_first_open", false);
          if (listener != null) {
            listener.onFinish();
          }
        }
      }
    });
    continueButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ClickUtils.throttleClick(v);
        SoundEffects.getInstance().playClick();
        step += 1;
        showStep(step);
        if (step == 5) {
          dismiss();
          SpUtils.put("is_first_open", false);
          if (listener != null) {
            listener.onFinish();
          }
        }
      }
    });
    skipButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ClickUtils.throttleClick(v);
        SoundEffects.getInstance().playClick();
        // Skip stores the built-in default nickname so later screens always find a value, then
        // finishes without showing the remaining steps.
        SpUtils.put("user_temp_nickname", "念念");
        dismiss();
        SpUtils.put("is_first_open", false);
        if (listener != null) {
          listener.onFinish();
        }
      }
    });

    doneButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ClickUtils.throttleClick(v);
        SoundEffects.getInstance().playClick();
        String name = nicknameInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
          ToastUtils3.showToast("请先输入你的姓名哦～");
        } else {
          // Saves the nickname and shows the greeting panel but leaves step at 4. The next tap on
          // continue or the container moves step to 5 and closes the guide.
          SpUtils.put("user_temp_nickname", name);
          showStep(5);
        }
      }
    });
    showStep(step);
  }

  public GuideDialog setContext(Context context) {
    this.context = context;
    createDialog(context);
    // Not cancelable, so back or an outside tap cannot close the guide without recording the flag
    // or calling the listener.
    setCancelable(false);
    setFullScreen(true);
    return this;
  }

  public GuideDialog setListener(GuideFinishListener listener) {
    this.listener = listener;
    return this;
  }

  /**
   * Shows only the panel for the given step and sets the continue and skip buttons to match. Skip
   * is visible only on step 1, and step 4 hides continue, leaving the nickname done button. Values
   * outside 1 to 5 change nothing.
   */
  public final void showStep(int step) {
    switch (step) {
      case 1:
        note01.setVisibility(View.VISIBLE);
        note02.setVisibility(View.GONE);
        note03.setVisibility(View.GONE);
        note04.setVisibility(View.GONE);
        note05.setVisibility(View.GONE);

        continueButton.setVisibility(View.VISIBLE);
        continueButton.setText(ResourceUtils.getStringOrEmpty(getContext(), R.string.guide_main_continue));
        skipButton.setVisibility(View.VISIBLE);
        break;
      case 2:
        note01.setVisibility(View.GONE);
        note02.setVisibility(View.VISIBLE);
        note03.setVisibility(View.GONE);
        note04.setVisibility(View.GONE);
        note05.setVisibility(View.GONE);

        continueButton.setVisibility(View.VISIBLE);
        continueButton.setText(ResourceUtils.getStringOrEmpty(getContext(), R.string.guide_main_continue));
        skipButton.setVisibility(View.GONE);
        break;
      case 3:
        note01.setVisibility(View.GONE);
        note02.setVisibility(View.GONE);
        note03.setVisibility(View.VISIBLE);
        note04.setVisibility(View.GONE);
        note05.setVisibility(View.GONE);

        // Step 3 leaves continue's visibility as step 2 set it.
        continueButton.setText(ResourceUtils.getStringOrEmpty(getContext(), R.string.guide_main_continue));
        skipButton.setVisibility(View.GONE);
        break;
      case 4:
        // Hides the keyboard when entering the nickname step, so it does not cover the panel.
        KeyboardUtils.hideSoftInput(nicknameInput);
        note01.setVisibility(View.GONE);
        note02.setVisibility(View.GONE);
        note03.setVisibility(View.GONE);
        note04.setVisibility(View.VISIBLE);
        note05.setVisibility(View.GONE);

        continueButton.setVisibility(View.INVISIBLE);
        skipButton.setVisibility(View.GONE);
        break;
      case 5:
        KeyboardUtils.hideSoftInput(nicknameInput);
        note01.setVisibility(View.GONE);
        note02.setVisibility(View.GONE);
        note03.setVisibility(View.GONE);
        note04.setVisibility(View.GONE);
        note05.setVisibility(View.VISIBLE);

        continueButton.setVisibility(View.VISIBLE);
        continueButton.setText(ResourceUtils.getStringOrEmpty(getContext(), R.string.guide_main_ok));
        skipButton.setVisibility(View.GONE);
        // Falls back to the same default nickname that skip stores when none was saved.
        String note = SpUtils.getOrDefault("user_temp_nickname", "念念") +
            ResourceUtils.getStringOrEmpty(getContext(), R.string.guide_main_note04);
        note05Text.setText(note);
        break;
    }
  }

  public interface GuideFinishListener {
    void onFinish();
  }
}
