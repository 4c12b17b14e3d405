/*
 * Lets the user pick locally stored templates and delete them. On first visibility it builds the
 * adapter and turns history-cache records into TemplateLocalBean items. Taps toggle each item's
 * selected flag and mirror it in selectedBeans. After each change updateButtons enables confirm
 * and posts a ManageEvent telling the host which select-all state to show. Confirm removes the
 * chosen keys from the cache and deletes their files off the UI thread, then reloads.
 */
package com.valmevik.module_main.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.SoundEffects;

import butterknife.BindView;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;

import com.blankj.utilcode.util.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.TemplateLocalBean;
import com.valmevik.module_main.ui.adapter.TemplateManageAdapter;

import app.cache.HistoryCache;

import org.jetbrains.annotations.NotNull;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import app.template.TemplateEntity;

import java.util.ArrayList;
import java.util.List;

import app.event.ManageEvent;

import state.EmptyPage;

import app.util2.ClickUtils;
import app.util2.ResourceUtils;
import app.util2.ToastUtils3;

import app.dialog2.BackgroundExecutor;
import app.dialog2.LoadingDialogManager;

public class TemplateManageFragment extends AuthFragment {
    /**
     * Created in initRecyclerView; its data list is what every count and loop here reads.
     */
    public TemplateManageAdapter adapter;

    @BindView(4281)
    RecyclerView mRecyclerView;

    @BindView(4633)
    TextView tvConfirm;
    /**
     * Holds the adapter items whose selected flag is true; every loadData replaces it with an
     * empty list.
     */
    public List<TemplateLocalBean> selectedBeans;

    public static TemplateManageFragment newInstance() {
        return new TemplateManageFragment();
    }

    private void initRecyclerView() {
        TemplateManageAdapter templateManageAdapter = new TemplateManageAdapter();
        this.adapter = templateManageAdapter;
        this.mRecyclerView.setAdapter(templateManageAdapter);
        this.adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull @NotNull BaseQuickAdapter<?, ?> adapter, @NonNull @NotNull View view, int position) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                // position indexes the adapter's data, the same list selectedBeans draws from, so
                // the bean added or removed is the one the row shows.
                TemplateLocalBean template = TemplateManageFragment.this.adapter.getData().get(position);
                if (template.isSelected()) {
                    template.setSelected(false);
                    TemplateManageFragment.this.selectedBeans.remove(template);
                } else {
                    template.setSelected(true);
                    TemplateManageFragment.this.selectedBeans.add(template);
                }
                updateButtons();
                // Notifies with a payload, which RecyclerView hands to the adapter as a partial
                // update for that single row.
                TemplateManageFragment.this.adapter.notifyItemChanged(position, 107);
            }
        });
        // Hooks the state layout onto the list so loadData can switch between the list and the
        // empty page.
        initStateLayout(this.mRecyclerView);
    }

    private void loadData() {
        // Selection resets on every load, including the reload after a delete, so nothing carries
        // over from removed rows.
        this.selectedBeans = new ArrayList<>();
        List<TemplateEntity> records = HistoryCache.getSzRecords();
        List<TemplateLocalBean> templateBeans = new ArrayList<>();
        for (TemplateEntity record : records) {
            templateBeans.add(new TemplateLocalBean(record.folderPath, record.thumbPath, record.key));
        }
        // With no records the adapter still gets an empty list so getData() reports size 0 and the empty
        // state shows.
        if (templateBeans.size() > 0) {
            resetState();
            this.adapter.setList(templateBeans);
        } else {
            this.adapter.setList(new ArrayList<>());
            showState(EmptyPage.class);
        }
        updateButtons();
    }

    /**
     * Example: 3 items with 2 selected posts STATE_SELECT_ALL; selecting the third makes 3 == 3
     * and posts STATE_CANCEL_ALL.
     */
    private void updateButtons() {
        TextView textView = this.tvConfirm;
        // tvConfirm is null until the views are bound, so the button is only touched when present;
        // the event is posted either way.
        if (textView != null) {
            textView.setEnabled(this.selectedBeans.size() > 0);
        }
        // An empty list is reported as EMPTY even though selectedBeans and getData() would both be size
        // 0 and would otherwise read as ALL_SELECTED.
        if (this.adapter.getData().size() == 0) {
            EventBus.getDefault().post(new ManageEvent(ManageEvent.STATE_DISABLED));
        } else if (this.selectedBeans.size() == this.adapter.getData().size()) {
            EventBus.getDefault().post(new ManageEvent(ManageEvent.STATE_CANCEL_ALL));
        } else {
            EventBus.getDefault().post(new ManageEvent(ManageEvent.STATE_SELECT_ALL));
        }
    }

    /**
     * Unselects every row, empties selectedBeans and redraws all rows with the same payload a
     * single tap uses.
     */
    public void clearSelection() {
        this.selectedBeans.clear();
        for (TemplateLocalBean templateBean : this.adapter.getData()) {
            templateBean.setSelected(false);
        }
        updateButtons();
        this.adapter.notifyItemRangeChanged(0, this.adapter.getData().size(), 107);
    }

    public void selectAll() {
        // With nothing to select it only shows a toast and posts no event.
        if (this.adapter.getData().size() == 0) {
            ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(this.context, R.string.material_no_template));
            return;
        }
        // Cleared first so beans already selected are not added twice.
        this.selectedBeans.clear();
        for (TemplateLocalBean templateBean : this.adapter.getData()) {
            templateBean.setSelected(true);
            this.selectedBeans.add(templateBean);
        }
        updateButtons();
        this.adapter.notifyItemRangeChanged(0, this.adapter.getData().size(), 107);
    }

    /**
     * Confirm deletes only when the list has items and at least one is selected; otherwise it
     * shows one of two toasts.
     */
    @OnClick({4633})
    public void onClickVie(View view) {
        ClickUtils.throttleClick(view);
        SoundEffects.getInstance().playClick();
        if (view.getId() == R.id.tvConfirm) {
            if (this.adapter.getData().size() <= 0) {
                ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(this.context, R.string.material_no_template));
            } else if (this.selectedBeans.size() > 0) {
                deleteSelected();
            } else {
                ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(this.context, R.string.material_template_no_select));
            }
        }
    }

    /**
     * Shows a loading dialog that cannot be dismissed, does the cache and file work on the
     * background executor, and finishes on the UI thread.
     */
    private void deleteSelected() {
        LoadingDialogManager.getInstance().showWithNote(this.context, ResourceUtils.getStringOrEmpty(this.context, R.string.material_delete_ing)).setCancelable(false).setCanceledOnTouchOutside(false);
        // Keys are gathered on the UI thread before the background task starts.
        final List<String> ids = new ArrayList<>();
        for (TemplateLocalBean bean : this.selectedBeans) {
            ids.add(bean.getKey());
        }
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                HistoryCache.removeSzRecords(ids);
                for (TemplateLocalBean bean2 : TemplateManageFragment.this.selectedBeans) {
                    FileUtils.delete(bean2.getLocalName());
                }
                TemplateManageFragment.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialogManager.getInstance().dismissDialog();
                        ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(TemplateManageFragment.this.context, R.string.material_delete_success));
                        // The reload rebuilds the list from the cache, which no longer holds the
                        // deleted keys, and resets the selection.
                        loadData();
                    }
                });
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_templete_manage;
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        // The adapter must exist before loadData, which calls setList and updateButtons on it.
        initRecyclerView();
        loadData();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Re-posts the current state so the host's select-all control matches again when the
        // fragment returns to view; it relies on onFirstVisible having created the adapter and
        // selectedBeans.
        updateButtons();
    }
}
