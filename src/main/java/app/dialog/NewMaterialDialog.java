/*
 * Lists newly added materials in a RecyclerView inside a container whose background and height
 * depend on how many items there are. withData stores the context and list before create, and
 * initView uses both. A single item gets the "single" background at 363dp, and two or more get the
 * "list" background at 453dp. The close icon and the confirm button both dismiss; only confirm is
 * click-throttled.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmevik.module_common.base.BaseDialog;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.NewMaterialBean;
import com.valmevik.module_main.ui.adapter.NewMaterialAdapter;

import java.util.List;

import app.util2.ClickUtils;
import app.util.ScreenUtils;
import app.util.SoundEffects;

public class NewMaterialDialog extends BaseDialog {

    public Context context;
    public ImageView closeIcon;
    public RelativeLayout container;
    public RecyclerView recyclerView;
    public TextView confirmButton;

    public NewMaterialAdapter adapter;

    public List<NewMaterialBean.DataBean> materials;

    @Override
    public int getLayoutId() {
        return R.layout.main_dialog_new_material;
    }

    @Override
    public void initView() {
        closeIcon = getRootView().findViewById(R.id.iv_close);
        container = getRootView().findViewById(R.id.rl_container);
        recyclerView = getRootView().findViewById(R.id.rv_list);
        confirmButton = getRootView().findViewById(R.id.tv_confirm);

        // A null or empty list skips this block, so the recycler gets no adapter and the container
        // keeps its layout-defined background and height.
        if (materials != null && materials.size() > 0) {
            if (materials.size() == 1) {
                container.setBackgroundResource(R.drawable.main_bg_material_single);
                // The cast assumes the container's parent is a LinearLayout; any other parent
                // makes getLayoutParams return a different type and the cast fails.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
                // dp2px converts the fixed 363dp to pixels for the current screen density, using
                // the stored context.
                params.height = ScreenUtils.dp2px(context, 363);
                container.setLayoutParams(params);
            } else {
                container.setBackgroundResource(R.drawable.main_bg_material_list);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
                params.height = ScreenUtils.dp2px(context, 453);
                container.setLayoutParams(params);
            }
            // The adapter gets the same list reference held in materials.
            adapter = new NewMaterialAdapter(context, materials);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapter);
        }
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundEffects.getInstance().playSound(2);
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                dismiss();
            }
        });
    }

    /**
     * Stores the data before create so initView can size the container from it.
     */
    public NewMaterialDialog withData(Context context, List<NewMaterialBean.DataBean> materials) {
        this.context = context;
        this.materials = materials;
        create(context);
        return this;
    }
}
