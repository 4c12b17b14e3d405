/*
 * Lets the user pick and reorder their fonts in a list that also holds built-in ones. Tapping or
 * selectAll adds rows with isBuilt 0 to selectedItems, and rows can be dragged by a handle or by
 * long press. Either change enables confirm, which sends the ids of the unselected fonts, in
 * current order, to deletePapers. The editResult observer then clears the selection and reloads
 * the list through userSources. After each selection change, updateConfirmState posts one of three
 * ManageEvent states on the default EventBus.
 */
package com.valmevik.module_main.ui.fragment;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

import org.greenrobot.eventbus.EventBus;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valmevik.module_main.R;
import com.valmevik.module_main.R2;
import com.valmevik.module_main.bean.EmptyBean;
import com.valmevik.module_main.bean.UserSourceBean;
import com.valmevik.module_main.ui.adapter.FontManageAdapter;
import com.valmevik.module_main.viewmodel.PastePaperViewModel;

import app.event.ManageEvent;

import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemDragListener;

import app.dialog2.LoadingDialogManager;

import state.NotesCalendarPage;

import app.prefs.SpUtils;

import app.util.SoundEffects;

import app.util2.ClickUtils;
import app.util2.ResourceUtils;
import app.util2.ToastUtils3;

public class FontManageFragment extends AuthFragment {

    @BindView(R2.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R2.id.tvConfirm)
    TextView tvConfirm;
    @BindView(R2.id.llFontHint)
    LinearLayout llFontHint;

    public FontManageAdapter adapter;
    public PastePaperViewModel viewModel;
    /**
     * Set when a drag ends and cleared after a successful edit; on its own it is enough to enable
     * confirm.
     */
    public boolean dragged = false;
    /**
     * Count of rows with isBuilt 0, the only rows that can be selected; recomputed by
     * countSelectable.
     */
    public int selectableCount = 0;

    /**
     * Only beans with isBuilt 0 are ever added, by taps and by selectAll, so a size equal to
     * selectableCount means every selectable row is picked.
     */
    public List<UserSourceBean.DataBean> selectedItems;
    public List<Integer> idsToDelete;

    public static FontManageFragment newInstance() {
        return new FontManageFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_font_manage;
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();

        initRecyclerView();
        observeViewModel();
        initData();
    }

    @Override
    public void onVisible() {
        super.onVisible();

        // Recounting on every return to the screen reposts the ManageEvent state for the current
        // list.
        countSelectable();
    }

    private void deleteSelected(){
        LoadingDialogManager.getInstance().show(context);

        idsToDelete.clear();

        // collect the ids of the fonts that are not selected, in list order
        nextList:
        for (UserSourceBean.DataBean item : adapter.getData()) {
            for (UserSourceBean.DataBean selectedItem : selectedItems) {
                // Rows are compared by id string. Example: rows with ids 1, 2 and 3, with row 2
                // selected, give idsToDelete [1, 3] in that order.
                if (item.getId().equals(selectedItem.getId())){
                    continue nextList;
                }
            }
            // parseInt throws NumberFormatException for an id that is not numeric.
            idsToDelete.add(Integer.parseInt(item.getId()));
        }

        viewModel.deletePapers(idsToDelete, false, "font");
    }

    private void initData(){
        // Both lists must exist before the first tap, updateConfirmState or deleteSelected,
        // because all of them read these lists.
        idsToDelete = new ArrayList<>();
        selectedItems = new ArrayList<>();

        showState(NotesCalendarPage.class);
        viewModel.loadUserPapers("font");
    }

    private void initRecyclerView(){
        // The hint is visible by default until the user closes it with ivDelete, which stores
        // false under this key.
        if (SpUtils.get("font_manage_show", true)) {
            llFontHint.setVisibility(View.VISIBLE);
        } else {
            llFontHint.setVisibility(View.GONE);
        }

        adapter = new FontManageAdapter();
        adapter.setDiffCallback(new FontManageAdapter.DiffCallback());
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull @NotNull BaseQuickAdapter<?, ?> adapter, @NonNull @NotNull View view, int position) {
                UserSourceBean.DataBean bean = FontManageFragment.this.adapter.getData().get(position);
                // Rows whose isBuilt is not 0 ignore taps completely and play no click sound.
                if (bean.getIsBuilt() == 0) {
                    ClickUtils.throttleClick(view);
                    SoundEffects.getInstance().playClick();

                    if (bean.isSelected()){
                        bean.setSelected(false);
                        selectedItems.remove(bean);
                    } else {
                        bean.setSelected(true);
                        selectedItems.add(bean);
                    }
                    updateConfirmState();
                    // Payload 107 lets the adapter rebind part of the row instead of the whole
                    // item.
                    FontManageFragment.this.adapter.notifyItemChanged(position, 107);
                }
            }
        });

        OnItemDragListener itemDragListener = new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder holder, int pos) {
                // setLevel switches the row background to another drawable level while the row is
                // held; level 2 is set when it is dropped.
                holder.itemView.getBackground().setLevel(1);
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder holder, int pos) {
                dragged = true;
                // A completed drag enables confirm even with nothing selected, because
                // deleteSelected sends the ids in the new list order.
                tvConfirm.setEnabled(true);

                Vibrator vibrator = (Vibrator) holder.itemView.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                // Vibrates for 100 milliseconds when the row is dropped.
                vibrator.vibrate(100);

                holder.itemView.getBackground().setLevel(2);
            }
        };

        adapter.getDraggableModule().setDragEnabled(true);
        // Dragging starts from the ivDrag handle, and the next setting also allows it on long
        // press.
        adapter.getDraggableModule().setToggleViewId(R.id.ivDrag);
        adapter.getDraggableModule().setDragOnLongPressEnabled(true);
        adapter.getDraggableModule().setOnItemDragListener(itemDragListener);

        initStateLayout(mRecyclerView);
    }

    private void observeViewModel(){
        viewModel = new ViewModelProvider(this).get(PastePaperViewModel.class);
        viewModel.userSources.observe(this, new Observer<UserSourceBean>() {
            @Override
            public void onChanged(UserSourceBean bean) {
                resetState();

                if (bean != null && bean.getData() != null) {
                    // setList replaces the whole list; the recount keeps selectableCount and the
                    // posted ManageEvent state in line with the new rows.
                    adapter.setList(bean.getData());
                    countSelectable();
                }
            }
        });

        viewModel.editResult.observe(this, new Observer<EmptyBean>() {
            @Override
            public void onChanged(EmptyBean bean) {
                // The loading dialog opened by deleteSelected is dismissed on success and on
                // failure alike; a null result counts as failure.
                LoadingDialogManager.getInstance().dismissDialog();
                if (bean != null) {
                    dragged = false;
                    selectedItems.clear();
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.material_operation_success));
                    countSelectable();

                    //重新加载数据
                    viewModel.loadUserPapers("font");
                    showState(NotesCalendarPage.class);
                } else{
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.material_operation_fail));
                }
            }
        });
    }

    public void clearSelection(){
        selectedItems.clear();

        for (UserSourceBean.DataBean bean : adapter.getData()) {
            if (bean.getIsBuilt() == 0){
                bean.setSelected(false);
            }
        }

        updateConfirmState();

        // Payload 107 over every row redraws all selection marks at once; built-in rows are
        // included, though their flags were not changed.
        adapter.notifyItemRangeChanged(0, adapter.getData().size(), 107);
    }

    public final void countSelectable() {
        selectableCount = 0;

        for (UserSourceBean.DataBean bean : adapter.getData()) {
            if (bean.getIsBuilt() == 0) {
                selectableCount += 1;
            }
        }

        updateConfirmState();
    }

    public final void updateConfirmState(){
        if (tvConfirm != null) {
            // tvConfirm is null once the view binding has been unbound, so this guard lets the
            // method still post its event then.
            tvConfirm.setEnabled(dragged || selectedItems.size() > 0);
        }
        // Example: with 3 selectable rows, 3 selected posts STATE_CANCEL_ALL and 0 to 2 selected
        // post STATE_SELECT_ALL. With no selectable rows, STATE_DISABLED is posted whatever the
        // selection.
        if (selectableCount == 0) {
            EventBus.getDefault().post(new ManageEvent(ManageEvent.STATE_DISABLED));
        } else if (selectedItems.size() == selectableCount) {
            EventBus.getDefault().post(new ManageEvent(ManageEvent.STATE_CANCEL_ALL));
        } else {
            EventBus.getDefault().post(new ManageEvent(ManageEvent.STATE_SELECT_ALL));
        }
    }

    public void selectAll() {
        // When no row is selectable, a toast is shown and the selection is left as it is.
        if (selectableCount == 0) {
            ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.material_no_font));
            return;
        }

        // Clearing first keeps selectedItems free of duplicates when some rows were already
        // selected.
        selectedItems.clear();

        for (UserSourceBean.DataBean bean : adapter.getData()) {
            if (bean.getIsBuilt() == 0) {
                bean.setSelected(true);
                selectedItems.add(bean);
            }
        }

        updateConfirmState();

        adapter.notifyItemRangeChanged(0, adapter.getData().size(), 107);
    }

    @OnClick({R2.id.tvConfirm, R2.id.ivDelete})
    public void onClickVie(View view) {
        ClickUtils.throttleClick(view);
        SoundEffects.getInstance().playClick();
        if (view.getId() == R.id.tvConfirm) {
            // The button is enabled on this same condition, but the recheck shows a toast instead
            // of sending an unchanged list.
            if (dragged || selectedItems.size() > 0) {
                deleteSelected();
            } else {
                ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.material_no_operation));
            }
        } else if (view.getId() == R.id.ivDelete){
            // Storing false keeps the hint hidden the next time the list is built.
            SpUtils.put("font_manage_show", false);
            llFontHint.setVisibility(View.GONE);
        }
    }
}
