/*
 * Shows one font's details and lets the user collect it. setData supplies the font bean and its
 * list position, and initView fills the title, description, thumbnail and a VIP or free badge.
 * initView also sets the get button's label and enabled state from the font's VIP flag, the user's
 * VIP status and whether the font is already collected. Clicking get needs a network connection.
 * It either opens VipActivity or posts a collect request, and a successful request reports the
 * position to the FontCollectListener. dismiss cancels any request still pending under the same
 * tag.
 */
package app.dialog;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.dialog2.AppHelper;
import com.lzy.okgo.OkGo;
import app.network.JsonCallback;
import app.util.RequestFactory;
import app.util.SoundEffects;
import app.util2.ClickUtils;
import app.util2.NetworkUtils;
import app.util2.ResourceUtils;
import app.util2.ToastUtils3;

import com.bumptech.glide.Glide;
import com.valmevik.module_common.base.BaseDialog;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.AbsFontListBean;
import com.valmevik.module_main.bean.PasterPersonalDetailsBean;
import com.valmevik.module_main.ui.activity.VipActivity;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.HashMap;

import net.sydalor.CallResult;

import com.bumptech.glide.request.RequestOptions;

public class FontDetailDialog extends BaseDialog {

  public TextView fontNameView;
  public TextView fontDescView;
  public QMUIRadiusImageView thumbView;
  public TextView hintView;
  public FrameLayout getLayout;
  public ImageView vipView;
  public TextView getLabel;
  public ProgressBar loadView;

  public Context context;
  /**
   * Read once in initView to fill the views and again on each get click, so setData must come
   * before the views are built.
   */
  public AbsFontListBean.DataBean data;
  /**
   * Not used inside the dialog except to hand back through onFontCollected, so the caller can find
   * which list item to refresh.
   */
  public int position;

  public FontCollectListener listener;

  @Override
  public int getLayoutId() {
    return R.layout.dialog_font_detail_layout;
  }

  @Override
  public void initView() {
    fontNameView = (TextView) findView(R.id.tvFontName);
    fontDescView = (TextView) findView(R.id.tvFontDes);
    thumbView = (QMUIRadiusImageView) findView(R.id.ivThumb);
    hintView = (TextView) findView(R.id.tvHint);
    getLayout = (FrameLayout) findView(R.id.flGet);
    vipView = (ImageView) findView(R.id.ivVip);
    getLabel = (TextView) findView(R.id.tvGet);
    loadView = (ProgressBar) findView(R.id.load);

    hintView.setText(Html.fromHtml(ResourceUtils.getStringOrEmpty(getContext(), R.string.shop_font_note)));
    if (this.data != null) {
      fontNameView.setText(data.getTitle());
      fontDescView.setText(String.format(ResourceUtils.getStringOrEmpty(getContext(), R.string.shop_font_desc), data.getDescription()));
      RequestOptions requestOptions = new RequestOptions();
      Glide.with(thumbView)
          .load(RequestFactory.createRequestHandler(data.getCase_img()))
          .apply(requestOptions.placeholder(R.drawable.font_detail_default_load).error(R.drawable.font_detail_default_load))
          .into(thumbView);
      // There are three outcomes for a VIP font. A VIP user sees "already" and a disabled button
      // if the font is collected, or "get" otherwise. A non-VIP user always gets an enabled button
      // with the VIP label, which later leads to VipActivity.
      if (data.showVip()) {
        vipView.setImageResource(R.drawable.edit_icon_vip);
        if (AppHelper.isVip()) {
          if (data.isIs_collection()) {
            getLabel.setText(ResourceUtils.getStringOrEmpty(getContext(), R.string.shop_font_get_already));
            getLayout.setEnabled(false);
          } else {
            getLabel.setText(ResourceUtils.getStringOrEmpty(getContext(), R.string.shop_font_get));
            getLayout.setEnabled(true);
          }
        } else {
          getLabel.setText(ResourceUtils.getStringOrEmpty(getContext(), R.string.shop_material_vip));
          getLayout.setEnabled(true);
        }
      } else {
        // Free fonts ignore the user's VIP status. Only the collected flag decides between a
        // disabled "already" label and an enabled "get" label.
        vipView.setImageResource(R.drawable.edit_icon_free);
        if (data.isIs_collection()) {
          getLabel.setText(ResourceUtils.getStringOrEmpty(getContext(), R.string.shop_font_get_already));
          getLayout.setEnabled(false);
        } else {
          getLabel.setText(ResourceUtils.getStringOrEmpty(getContext(), R.string.shop_font_get));
          getLayout.setEnabled(true);
        }
      }
    }
    getLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ClickUtils.throttleClick(view);
        SoundEffects.getInstance().playClick();
        if (NetworkUtils.isNetworkAvailable()) {
          // Repeats the initView check at click time, so a non-VIP user on a VIP font is sent to
          // VipActivity and no request is made.
          if (data.showVip() && !AppHelper.isVip()) {
            VipActivity.start(context);
          } else {
            collectFont();
          }
        } else {
          ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(getContext(), R.string.common_no_net));
        }
      }
    });
    findView(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ClickUtils.throttleClick(view);
        SoundEffects.getInstance().playClick();
        dismiss();
      }
    });
  }

  @Override
  public void dismiss() {
    super.dismiss();
    // cancel a collect request that may still be pending
    OkGo.getInstance().cancelTag("https://diary.example/source/collect/");
  }

  public FontDetailDialog setContext(Context context) {
    this.context = context;
    createDialog(context);
    return this;
  }

  /**
   * Swaps the label for the spinner and disables the button, so a second tap cannot send a
   * duplicate request while one is in flight.
   */
  public final void collectFont() {
    loadView.setVisibility(View.VISIBLE);
    getLabel.setVisibility(View.GONE);
    getLayout.setEnabled(false);
    // The font id is added to the end of the base path. The bare base path is used as the tag, so
    // all collect requests share one tag.
    OkGo.post("https://diary.example/source/collect/" + data.getId())
        .tag("https://diary.example/source/collect/")
        .headers("ApiVersion", "1")
        .execute(new JsonCallback<PasterPersonalDetailsBean>(new HashMap<String, String>(), PasterPersonalDetailsBean.class) {
          @Override
          public void onError(CallResult<PasterPersonalDetailsBean> response) {
            super.onError(response);
            ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(FontDetailDialog.this.getContext(), R.string.shop_material_get_fail));
            // On failure the button is re-enabled and the label comes back, so the user can try
            // again.
            getLayout.setEnabled(true);
            loadView.setVisibility(View.GONE);
            getLabel.setVisibility(View.VISIBLE);
          }

          @Override
          public void onSuccess(CallResult<PasterPersonalDetailsBean> response) {
            super.onSuccess(response);
            ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(FontDetailDialog.this.getContext(), R.string.shop_material_get_success));
            // On success the button stays disabled from the start of collectFont, and the label
            // switches to "already", matching what initView shows for a collected font.
            loadView.setVisibility(View.GONE);
            getLabel.setVisibility(View.VISIBLE);
            getLabel.setText(ResourceUtils.getStringOrEmpty(FontDetailDialog.this.getContext(), R.string.shop_font_get_already));
            if (listener != null) {
              listener.onFontCollected(position);
            }
          }
        });
  }

  public FontDetailDialog setData(AbsFontListBean.DataBean data, int position) {
    this.data = data;
    this.position = position;
    return this;
  }

  public FontDetailDialog setListener(FontCollectListener listener) {
    this.listener = listener;
    return this;
  }

  public interface FontCollectListener {
    void onFontCollected(int position);
  }
}
