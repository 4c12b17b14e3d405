/*
 * Shows a paged list of a user's single pasters, lets the user pick entries whose isBuilt is 0,
 * and deletes the picked ones through PastePaperViewModel. Requests go out through loadPaperList
 * with the current page. The paperList observer fills the adapter, advances page and sets the
 * load-more state. The editResult observer reacts to a delete by reloading from page 1.
 * selectedBeans and unbuiltCount hold the selection. Item clicks, clearSelection, selectAllBuilt
 * and countUnbuilt end in updateSelectionState, which enables the confirm button and posts a
 * ManageEvent.
 */
package com.valmevik.module_main.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.util.SoundEffects;

import butterknife.BindView;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.EmptyBean;
import com.valmevik.module_main.bean.PasterPersonalDetailsBean;
import com.valmevik.module_main.ui.adapter.PasterSingleManageAdapter;
import com.valmevik.module_main.viewmodel.PastePaperViewModel;

import app.dialog2.LoadingDialogManager;
import app.util2.ClickUtils;
import app.util2.ResourceUtils;
import app.util2.ToastUtils3;

import org.jetbrains.annotations.NotNull;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import app.event.EventMessage;
import app.event.ManageEvent;

import state.NotesCalendarPage;

import loadmore.LoadMoreEndView;

/**
 * 用户的碎签管理
 */
public class PasterSingleManageFragment extends AuthFragment {

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;//详情列表
    @BindView(R.id.tvConfirm)
    TextView tvConfirm;//确认按钮

    public PasterSingleManageAdapter adapter;
    public PastePaperViewModel viewModel;

    /**
     * Sent unchanged with every loadPaperList call, on the first load, on load-more and on the
     * reload after a delete.
     */
    public String typeKey = "0";
    public String typeId = "77";

    /**
     * Next page to request; starts at 1 and is incremented only after a response that carries
     * data.
     */
    public int page = 1;
    /**
     * Taken from the last response's getLast_page and compared with page to decide whether more
     * pages remain.
     */
    public int lastPage = 1;
    /**
     * Recounted from the adapter's whole data by countUnbuilt; compared with selectedBeans.size()
     * to pick the select-all state.
     */
    public int unbuiltCount = 0;//可选择的数量

    /**
     * Holds the same bean objects as the adapter, so setSelected on a bean and membership here
     * stay in step.
     */
    public List<PasterPersonalDetailsBean.ContentBean> selectedBeans;

    public static PasterSingleManageFragment newInstance() {
        return new PasterSingleManageFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_paster_single_manage;
    }

    @Override
    public void onFirstVisible() {
        // setupList must run first so the adapter exists. loadFirstPage must follow
        // observeViewModel, because viewModel is only assigned there and the response has to find
        // the observer in place.
        setupList();
        observeViewModel();
        loadFirstPage();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Refreshes the count and re-posts the ManageEvent whenever the page becomes visible
        // again, so other listeners see this page's state.
        countUnbuilt();
    }

    //首次加载
    private void loadFirstPage() {
        selectedBeans = new ArrayList<>();
        showState(NotesCalendarPage.class);
        viewModel.loadPaperList(typeKey, typeId, page);
    }

    //创建列表
    private void setupList() {
        adapter = new PasterSingleManageAdapter();
        // The diff callback lets setList compare the new page-1 list with the old one instead of
        // replacing every row.
        adapter.setDiffCallback(new PasterSingleManageAdapter.DiffCallback());
        mRecyclerView.setAdapter(adapter);
        // Replaces the default load-more footer with one that shows the loading-end text.
        adapter.getLoadMoreModule().setLoadMoreView(new LoadMoreEndView(ResourceUtils.getStringOrEmpty(getContext(), R.string.common_loading_end)));
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull @NotNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull @NotNull View view, int i) {
                PasterPersonalDetailsBean.ContentBean bean = adapter.getData().get(i);
                // Only entries with isBuilt 0 can be toggled; any other value shows a note
                // instead.
                if (bean.getIsBuilt() == 0) {
                    ClickUtils.throttleClick(view);
                    SoundEffects.getInstance().playClick();
                    //已选中则取消选择，否则选中
                    if (bean.isSelected()) {
                        bean.setSelected(false);
                        // remove finds the bean by equals, which for the same object in the list
                        // is the one added on select.
                        selectedBeans.remove(bean);
                    } else {
                        bean.setSelected(true);
                        selectedBeans.add(bean);
                    }
                    updateSelectionState();
                    // The payload is handed to the adapter's bind call so it can refresh just the
                    // selection look of row i.
                    adapter.notifyItemChanged(i, 107);
                } else {
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.material_paster_single_note));
                }
            }
        });
        adapter.getLoadMoreModule().setOnLoadMoreListener(new com.chad.library.adapter.base.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page was already advanced by the last successful response, so this asks for the
                // next page.
                viewModel.loadPaperList(typeKey, typeId, page);
            }
        });
        initStateLayout(mRecyclerView);
    }

    //设置观察者
    private void observeViewModel() {
        // Scoped to this fragment, so the same ViewModel and its live data survive while the
        // fragment does.
        viewModel = new ViewModelProvider(this).get(PastePaperViewModel.class);
        viewModel.paperList.observe(this, new Observer<PasterPersonalDetailsBean>() {
            @Override
            public void onChanged(PasterPersonalDetailsBean pasterPersonalDetailsBean) {
                // Clears the loading page shown by loadFirstPage or by the reload after a delete.
                resetState();
                if (pasterPersonalDetailsBean != null && pasterPersonalDetailsBean.getData() != null) {
                    // Page 1 replaces the list (first load or reload after delete), later pages
                    // append. For example, with page 2 and last_page 3, the data is appended, page
                    // becomes 3, and load-more stays open.
                    if (page == 1) {
                        adapter.setList(pasterPersonalDetailsBean.getData());
                    } else {
                        adapter.addData(pasterPersonalDetailsBean.getData());
                    }
                    countUnbuilt();
                    page++;
                    lastPage = pasterPersonalDetailsBean.getLast_page();
                }
                // When data is null (request failed), page is left as is and load-more is marked
                // failed, so the same page is tried again only when the user taps retry.
                if (pasterPersonalDetailsBean == null) {
                    adapter.getLoadMoreModule().loadMoreFail();
                    return;
                }
                // After page 3 of 3 loads, page is 4, so load-more ends. A response with data but
                // null content leaves both values as before this check.
                if (page > lastPage) {
                    adapter.getLoadMoreModule().loadMoreEnd();
                } else {
                    adapter.getLoadMoreModule().loadMoreComplete();
                }
            }
        });
        viewModel.editResult.observe(this, new Observer<EmptyBean>() {
            @Override
            public void onChanged(EmptyBean emptyBean) {
                // Dismisses the dialog shown by submitSelection, whether the delete worked or not.
                LoadingDialogManager.getInstance().dismissDialog();
                if (emptyBean != null) {
                    // On success the selection is emptied and the list reloads from page 1. A null
                    // result keeps the selection so the user can retry.
                    selectedBeans.clear();
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.material_operation_success));
                    countUnbuilt();
                    showState(NotesCalendarPage.class);
                    page = 1;
                    viewModel.loadPaperList(typeKey, typeId, page);
                    //发出操作成功通知
                    EventBus.getDefault().post(new EventMessage(1028, typeId));
                } else {
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.material_operation_fail));
                }
            }
        });
    }

    /**
     * 统计可选择的贴纸个数
     */
    private void countUnbuilt() {
        unbuiltCount = 0;
        // Scans the whole loaded list, not just the selection. For example, five rows with isBuilt
        // 0, 0, 1, 0, 1 give a count of 3.
        for (PasterPersonalDetailsBean.ContentBean content : adapter.getData()) {
            if (content.getIsBuilt() == 0) {
                unbuiltCount++;
            }
        }
        updateSelectionState();
    }

    //更新选中状态
    private void updateSelectionState() {
        if (tvConfirm != null) {
            tvConfirm.setEnabled(selectedBeans.size() > 0);
        }
        // With 3 selectable rows: 0 selectable gives disabled, 3 selected gives cancel-all, and 0
        // to 2 selected give select-all.
        if (unbuiltCount == 0) {
            EventBus.getDefault().post(new ManageEvent(ManageEvent.STATE_DISABLED));
        } else if (selectedBeans.size() == unbuiltCount) {
            EventBus.getDefault().post(new ManageEvent(ManageEvent.STATE_CANCEL_ALL));
        } else {
            EventBus.getDefault().post(new ManageEvent(ManageEvent.STATE_SELECT_ALL));
        }
    }

    //取消选择
    public void clearSelection() {
        selectedBeans.clear();
        for (PasterPersonalDetailsBean.ContentBean bean : adapter.getData()) {
            if (bean.getIsBuilt() == 0) {
                bean.setSelected(false);
            }
        }
        updateSelectionState();
        // The whole loaded range is refreshed with the same payload the item click uses.
        adapter.notifyItemRangeChanged(0, adapter.getData().size(), 107);
    }

    //提交选中项
    public void submitSelection() {
        LoadingDialogManager.getInstance().show(context);
        List<Integer> ids = new ArrayList<>();
        for (PasterPersonalDetailsBean.ContentBean content : selectedBeans) {
            // Each id must be a decimal integer string, because Integer.parseInt throws
            // NumberFormatException otherwise.
            ids.add(Integer.parseInt(content.getId()));
        }
        viewModel.deletePapers(ids, true, "single_paster");
    }

    //全选
    public void selectAllBuilt() {
        // With nothing selectable, a toast is shown and the selection is left untouched.
        if (unbuiltCount == 0) {
            ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.material_no_paster));
            return;
        }

        // Cleared first so that rows selected earlier are not added twice.
        selectedBeans.clear();

        for (PasterPersonalDetailsBean.ContentBean bean : adapter.getData()) {
            if (bean.getIsBuilt() == 0) {
                bean.setSelected(true);
                selectedBeans.add(bean);
            }
        }

        updateSelectionState();
        adapter.notifyItemRangeChanged(0, adapter.getData().size(), 107);
    }

    @OnClick({R.id.tvConfirm})
    public void onClickView(View view) {
        ClickUtils.throttleClick(view);
        SoundEffects.getInstance().playClick();
        int id = view.getId();
        if (id == R.id.tvConfirm) {
            // A guard in the handler itself, even though updateSelectionState already disables the
            // button when nothing is selected.
            if (selectedBeans.size() <= 0) {
                ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.material_paster_no_select));
                return;
            }
            submitSelection();
        }
    }

}
