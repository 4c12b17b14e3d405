/*
 * Shows a full-screen guide overlay that closes when its skip icon is tapped. setContext stores
 * the context before calling createDialog, and initView reads that context for the screen size.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.util.SoundEffects;
import app.util2.ClickUtils;

import com.valmevik.module_common.base.BaseDialog;
import com.valmevik.module_main.R;

import app.util.ScreenUtils;

public class ListGuideDialog extends BaseDialog {

  public Context context;
  public ImageView skipView;

  @Override
  public int getLayoutId() {
    return R.layout.dialog_shouzhang_list_guide;
  }

  @Override
  public void initView() {
    skipView = (ImageView) findView(R.id.iv_skip);

    // Sizes the content view to the full screen width and height, so the overlay covers everything
    // behind it. The context field must be set before this runs.
    ViewGroup.LayoutParams params = getContentView().getLayoutParams();
    params.width = ScreenUtils.getScreenWidth(context);
    params.height = ScreenUtils.getScreenHeight(context);
    getContentView().setLayoutParams(params);

    skipView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ClickUtils.throttleClick(v);
        SoundEffects.getInstance().playClick();
        dismiss();
      }
    });
  }

  public ListGuideDialog setContext(Context context) {
    this.context = context;
    createDialog(context);
    return this;
  }
}
