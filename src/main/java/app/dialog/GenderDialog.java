/*
 * Lets the user pick a gender and saves it to the server. The boy and girl rows update the gender
 * field and the checkmarks. Confirm shows a spinner and posts the value. On success the dialog
 * closes, notifies the GenderSelectListener and writes the new value into the cached user bean in
 * SpUtils. On failure only the button and spinner are restored.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dialog2.AnimationUtils2;
import com.lzy.okgo.OkGo;
import app.network.JsonCallback;
import app.util.SoundEffects;
import app.util2.ClickUtils;

import com.valmevik.module_common.base.BaseDialog;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.EmptyBean;
import com.valmevik.module_main.bean.UserBean;

import java.util.HashMap;

import net.sydalor.CallResult;

import app.prefs.SpUtils;

public class GenderDialog extends BaseDialog {

  public Context context;

  public ImageView closeView;
  public RelativeLayout boyView;
  public RelativeLayout girlView;
  public ImageView boyChoosedView;
  public ImageView girlChoosedView;
  public RelativeLayout confirmView;
  public TextView confirmText;
  public ImageView loadingView;

  // 1 = girl, 2 = boy
  public int gender = 1;
  /**
   * Built once in initView and reused for every loading phase.
   */
  public RotateAnimation rotateAnim;

  public GenderSelectListener listener;

  @Override
  public int getLayoutId() {
    return R.layout.main_dialog_gender;
  }

  @Override
  public void initView() {
    rotateAnim = AnimationUtils2.createDefaultRotateAnimation();
    closeView = getContentView().findViewById(R.id.iv_dismiss_dialog);
    boyView = getContentView().findViewById(R.id.rl_boy);
    girlView = getContentView().findViewById(R.id.rl_girl);
    boyChoosedView = getContentView().findViewById(R.id.iv_boy_choosed);
    girlChoosedView = getContentView().findViewById(R.id.iv_girl_choosed);
    confirmView = getContentView().findViewById(R.id.rl_confirm);
    confirmText = getContentView().findViewById(R.id.tv_confirm);
    loadingView = getContentView().findViewById(R.id.iv_loading);

    closeView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ClickUtils.throttleClick(v);
        SoundEffects.getInstance().playSound(2);
        dismiss();
      }
    });

    boyView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ClickUtils.throttleClick(v);
        SoundEffects.getInstance().playClick();
        gender = 2;
        girlChoosedView.setVisibility(View.GONE);
        boyChoosedView.setVisibility(View.VISIBLE);
      }
    });
    girlView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ClickUtils.throttleClick(v);
        SoundEffects.getInstance().playClick();
        gender = 1;
        girlChoosedView.setVisibility(View.VISIBLE);
        boyChoosedView.setVisibility(View.GONE);
      }
    });
    confirmView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ClickUtils.throttleClick(v);
        SoundEffects.getInstance().playClick();
        // Disables the confirm button for the length of the request, so repeated taps cannot send
        // overlapping updates.
        showLoading(true);
        requestGender(gender);
      }
    });
  }

  /**
   * Toggles between the confirm text and a spinning loading icon. Enabling and disabling the
   * button follows the same flag, and hiding the spinner also stops its animation.
   */
  private void showLoading(boolean visible) {
    confirmText.setVisibility(visible ? View.GONE : View.VISIBLE);
    loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    confirmView.setEnabled(!visible);
    if (visible) {
      loadingView.startAnimation(rotateAnim);
    } else {
      loadingView.clearAnimation();
    }
  }

  public GenderDialog setContext(Context context) {
    this.context = context;
    createDialog(context);
    return this;
  }

  public final void requestGender(int gender) {
    HashMap<String, String> map = new HashMap<>();
    // The server gets the number as a string, for example "2" for boy.
    map.put("sex", gender + "");
    OkGo.post("https://diary.example/user/self")
        .headers("ApiVersion", "1")
        .execute(new JsonCallback<EmptyBean>(map, EmptyBean.class) {
          @Override
          public void onError(CallResult<EmptyBean> response) {
            super.onError(response);
            // Only the loading state is undone. The dialog stays open with the current choice, so
            // the user can press confirm again.
            showLoading(false);
          }

          @Override
          public void onSuccess(CallResult<EmptyBean> response) {
            super.onSuccess(response);
            GenderDialog.this.dismiss();
            // The listener is told only when one is set.
            if (listener != null) {
              // Reports the dialog's gender field rather than the request parameter. The two match
              // because confirm passes the field.
              listener.onGenderSelected(GenderDialog.this.gender);
            }
            // Updates the locally cached user bean so other screens see the new gender without
            // fetching it again.
            UserBean userBean = (UserBean) SpUtils.get("user_info_bean");
            if (userBean != null) {
              userBean.setSex(GenderDialog.this.gender);
            }
            SpUtils.put("user_info_bean", userBean);
          }
        });
  }

  /**
   * Sets the starting choice and its checkmark. A value other than 1 or 2 is stored but leaves
   * both checkmarks as they were. The method writes to views bound in initView.
   */
  public GenderDialog applyGender(int gender) {
    this.gender = gender;
    if (gender == 1) {
      girlChoosedView.setVisibility(View.VISIBLE);
      boyChoosedView.setVisibility(View.GONE);
    } else if (gender == 2) {
      girlChoosedView.setVisibility(View.GONE);
      boyChoosedView.setVisibility(View.VISIBLE);
    }
    return this;
  }

  public GenderDialog setListener(GenderSelectListener listener) {
    this.listener = listener;
    return this;
  }

  public interface GenderSelectListener {
    void onGenderSelected(int gender);
  }
}
