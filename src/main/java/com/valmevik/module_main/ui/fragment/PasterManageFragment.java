/*
 * Lists the user's own stickers so some can be picked for removal and the rest dragged into a new
 * order, then sends the result in one request. onFirstVisible sets up the adapter and drag
 * support, attaches the observers and loads the list; onVisible recounts the unbuilt stickers.
 * selectedBeans, unbuiltCount and allSelected together drive the confirm button and the
 * ManageEvent state posted on the bus, which selectAll and clearSelection update as well. A
 * successful edit clears the selection, reloads the list and posts event 1026.
 */
package com.valmevik.module_main.ui.fragment;

import android.app.Service;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog2.LoadingDialogManager;
import app.event.EventMessage;
import app.event.ManageEvent;
import state.NotesCalendarPage;
import app.util.SoundEffects;
import app.util2.ClickUtils;
import app.util2.ResourceUtils;
import app.util2.ToastUtils3;

import butterknife.BindView;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.EmptyBean;
import com.valmevik.module_main.bean.UserSourceBean;
import com.valmevik.module_main.ui.adapter.UserPasterAdapter;
import com.valmevik.module_main.viewmodel.PastePaperViewModel;

import org.jetbrains.annotations.NotNull;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemDragListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user choose which of their stickers to remove and reorder them; only stickers with
 * isBuilt 0 can be selected.
 */
public class PasterManageFragment extends AuthFragment {
    public static PasterManageFragment newInstance() {
        PasterManageFragment fragment = new PasterManageFragment();
        return fragment;
    }

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.tvConfirm)
    TextView tvConfirm;
    public UserPasterAdapter userAdapter;
    public PastePaperViewModel viewModel;

    // 是否拖动过排序
    public boolean allSelected = false;
    // isBuilt 为 0 的贴纸数量
    public int unbuiltCount = 0;
    // 选中的贴纸
    public List<UserSourceBean.DataBean> selectedBeans;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_paster_manage;
    }

    @Override
    public void onFirstVisible() {
        initAdapter();
        observeViewModel();
        initData();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Recounts on each return to the fragment so the ManageEvent state matches the current
        // list.
        countUnbuilt();
    }

    @OnClick({R.id.tvConfirm})
    public void onClickView(View view) {
        ClickUtils.throttleClick(view);
        SoundEffects.getInstance().playClick();
        if (view.getId() == R.id.tvConfirm) {
            // A drag sets allSelected, so a pure reorder with nothing selected still submits.
            if (allSelected || selectedBeans.size() > 0) {
                submitOperation();
            } else {
                ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.material_no_operation));
            }
        }
    }

    /**
     * Created in initData and reused for every submit.
     */
    public List<Integer> pendingIds;

    /**
     * 提交操作请求
     */
    private void submitOperation() {
        LoadingDialogManager.getInstance().show(context);
        // Cleared first so ids from an earlier submit are not sent again.
        pendingIds.clear();
        // The stickers not selected are sent in list order as the ones kept, which is also the new
        // order; built ones are always kept since they can never be selected. Ids must parse as
        // integers or parseInt throws.
        for (UserSourceBean.DataBean model : userAdapter.getData()) {
            //遍历当前所有数据，找到没有选中的那些，并将id放入到pendingIds当中
            boolean needDelete = true;
            for (UserSourceBean.DataBean selected : selectedBeans) {
                if (model.getId().equals(selected.getId())) {
                    needDelete = false;
                    break;
                }
            }
            if (needDelete) {
                pendingIds.add(Integer.parseInt(model.getId()));
            }
        }
        // Example: rows 1 (built), 2 and 3 with 3 selected give pendingIds [1, 2].
        viewModel.deletePapers(pendingIds, false, null);
    }

    private void initData() {
        pendingIds = new ArrayList<>();
        selectedBeans = new ArrayList<>();
        // The state page is shown until the userSources observer calls resetState.
        showState(NotesCalendarPage.class);
        viewModel.loadUserPapers("paster");
    }

    private void initAdapter() {
        userAdapter = new UserPasterAdapter();
        UserPasterAdapter.DiffCallback diffCallback = new UserPasterAdapter.DiffCallback();
        userAdapter.setDiffCallback(diffCallback);
        mRecyclerView.setAdapter(userAdapter);
        userAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull @NotNull BaseQuickAdapter<?, ?> adapter, @NonNull @NotNull View view, int position) {
                UserSourceBean.DataBean model = userAdapter.getData().get(position);
                //只有isBuilt为0的贴纸可以被选择
                if (model.getIsBuilt() == 0) {
                    ClickUtils.throttleClick(view);
                    SoundEffects.getInstance().playClick();
                    if (model.isSelected()) {
                        model.setSelected(false);
                        selectedBeans.remove(model);
                    } else {
                        model.setSelected(true);
                        selectedBeans.add(model);
                    }
                    // Runs after the selection changes so the new count is compared with
                    // unbuiltCount.
                    refreshConfirmState();
                    userAdapter.notifyItemChanged(position, 107);
                }
            }
        });
        OnItemDragListener onItemDragListener = new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                // Switches the row background's drawable level, 1 while held and 2 once dropped,
                // so every row needs a background.
                viewHolder.itemView.getBackground().setLevel(1);
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder sourceVH, int sourcePos, RecyclerView.ViewHolder targetVH, int targetPos) {

            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                // Any finished drag counts as a change, even one dropped at its starting position.
                allSelected = true;
                tvConfirm.setEnabled(true);
                Vibrator vibrator = (Vibrator) viewHolder.itemView.getContext().getSystemService(Service.VIBRATOR_SERVICE);
                vibrator.vibrate(100);
                viewHolder.itemView.getBackground().setLevel(2);
            }
        };
        userAdapter.getDraggableModule().setDragEnabled(true);
        // 设置拖动的手柄是哪个
        userAdapter.getDraggableModule().setToggleViewId(R.id.ivDrag);
        // Drag starts on a long press of the ivDrag handle set above.
        userAdapter.getDraggableModule().setDragOnLongPressEnabled(true);
        userAdapter.getDraggableModule().setOnItemDragListener(onItemDragListener);
        // Lets showState and resetState swap the state page in and out around the list.
        this.initStateLayout(mRecyclerView);
    }

    private void observeViewModel() {
        viewModel = new ViewModelProvider(this).get(PastePaperViewModel.class);

        viewModel.userSources.observe(this, new Observer<UserSourceBean>() {
            @Override
            public void onChanged(UserSourceBean userSourceBean) {
                // Runs on every reply, including a failed one, so the state page never stays up.
                resetState();
                // An empty reply (every pack removed) replaces the rows; a failed load (null) keeps them.
                if (userSourceBean != null && (userSourceBean.getData() != null)) {
                    userAdapter.setList(userSourceBean.getData());
                    // Recounted after the rows are replaced, since unbuiltCount drives the
                    // ManageEvent state.
                    countUnbuilt();
                }
            }
        });
        viewModel.editResult.observe(this, new Observer<EmptyBean>() {
            @Override
            public void onChanged(EmptyBean userSourceBean) {
                LoadingDialogManager.getInstance().dismissDialog();
                if (userSourceBean != null) {
                    // Reset before countUnbuilt so confirm ends up disabled; that count still runs
                    // on the old rows, and the reload's observer counts again.
                    allSelected = false;
                    selectedBeans.clear();
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.material_operation_success));
                    countUnbuilt();
                    showState(NotesCalendarPage.class);
                    viewModel.loadUserPapers("paster");
                    EventBus.getDefault().post(new EventMessage(1026));
                } else {
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.material_operation_fail));
                }
            }
        });

    }


    private void countUnbuilt() {
        unbuiltCount = 0;
        for (UserSourceBean.DataBean dataBean : userAdapter.getData()) {
            if (dataBean.getIsBuilt() == 0) {
                unbuiltCount++;
            }
        }
        refreshConfirmState();
    }

    private void refreshConfirmState() {
        if (tvConfirm != null) {
            tvConfirm.setEnabled((allSelected || selectedBeans.size() > 0));
        }
        // Precedence: no unbuilt stickers gives STATE_DISABLED, every unbuilt one selected gives
        // STATE_CANCEL_ALL, otherwise STATE_SELECT_ALL. Example: 3 unbuilt with 3 selected posts
        // STATE_CANCEL_ALL; with 2 selected, STATE_SELECT_ALL.
        if (unbuiltCount == 0) {
            EventBus.getDefault().post(new ManageEvent(ManageEvent.STATE_DISABLED));
        } else if (selectedBeans.size() == unbuiltCount) {
            EventBus.getDefault().post(new ManageEvent(ManageEvent.STATE_CANCEL_ALL));
        } else {
            EventBus.getDefault().post(new ManageEvent(ManageEvent.STATE_SELECT_ALL));
        }
    }

    /**
     * Built rows can never be selected, so only unbuilt ones are reset; every row is then rebound.
     */
    public void clearSelection() {
        selectedBeans.clear();
        for (UserSourceBean.DataBean dataBean : userAdapter.getData()) {
            if (dataBean.getIsBuilt() == 0) {
                dataBean.setSelected(false);
            }
        }
        refreshConfirmState();
        userAdapter.notifyItemRangeChanged(0, userAdapter.getData().size(), 107);
    }

    /**
     * Relies on the unbuiltCount from the last count; selectedBeans is rebuilt from scratch, so
     * repeated calls add no duplicates.
     */
    public void selectAll() {
        if (unbuiltCount == 0) {
            ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.material_no_paster));
        } else {
            selectedBeans.clear();
            for (UserSourceBean.DataBean dataBean : userAdapter.getData()) {
                if (dataBean.getIsBuilt() == 0) {
                    dataBean.setSelected(true);
                    selectedBeans.add(dataBean);
                }
            }
            refreshConfirmState();
            userAdapter.notifyItemRangeChanged(0, userAdapter.getData().size(), 107);
        }
    }
}
