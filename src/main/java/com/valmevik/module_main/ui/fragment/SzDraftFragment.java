/*
 * Lists the locally saved SZ drafts in a two-column grid under a header and lets the user open or
 * delete them. onFirstVisible wires the adapter and click listeners, registers for EventBus and
 * calls loadDrafts, which rebuilds each DraftSzBean from HistoryCache. A DraftEvent of TYPE_RELOAD
 * repeats that load. A delete removes the draft directory on disk and, only when that works, drops
 * the row and its HistoryCache entry. Opening a draft hands its ConfigBean over through
 * ObjectCache rather than the Intent. updateEmptyState swaps between the list and the empty page.
 */
package com.valmevik.module_main.ui.fragment;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.HistoryCache;
import app.cache.ObjectCache;
import app.util.DateUtils;
import app.util.SoundEffects;
import app.util2.ClickUtils;
import app.util2.ResourceUtils;
import app.util2.ToastUtils3;
import app.serial.SerializeUtils;
import ui.dialog.CustomDialog;

import butterknife.BindView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.blankj.utilcode.util.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.DraftSzBean;
import com.valmevik.module_main.bean.SzGeneralBean;
import com.valmevik.module_main.bean.edit.ConfigBean;
import com.valmevik.module_main.ui.activity.DraftSzDetailActivity;
import com.valmevik.module_main.ui.adapter.DraftSzListAdapter;

import app.draft.DraftDir;

import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.event.DraftEvent;

import state.EmptyPage;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 手帐草稿箱
 */
public class SzDraftFragment extends AuthFragment {

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    public DraftSzListAdapter draftAdapter;

    public static SzDraftFragment newInstance() {
        return new SzDraftFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_draft_sz;
    }

    @Override
    public void onFirstVisible() {
        // Registered here and unregistered in onDestroy, so reload events arrive only once the
        // adapter exists.
        EventBus.getDefault().register(this);
        draftAdapter = new DraftSzListAdapter();
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        mRecyclerView.setAdapter(draftAdapter);
        // The header takes adapter position 0, so data index n sits at adapter position n + 1.
        draftAdapter.addHeaderView(View.inflate(context, R.layout.draft_list_header, null));
        draftAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                if (view.getId() == R.id.ivDelete) {
                    //删除
                    final CustomDialog dialog = new CustomDialog.Builder(activity)
                            .setLayoutId(R.layout.main_dialog_option)
                            .setText(R.id.tv_content, ResourceUtils.getStringOrEmpty(context, R.string.draft_note_delete_note))
                            .setText(R.id.tv_cancel, ResourceUtils.getStringOrEmpty(context, R.string.common_no))
                            .setText(R.id.tv_confirm, ResourceUtils.getStringOrEmpty(context, R.string.common_yes))
                            .setCancelable(false).show();
                    dialog.setClickListener(R.id.tv_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setClickListener(R.id.tv_confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            DraftSzBean item = draftAdapter.getData().get(position);
                            // The directory is deleted before the list changes, so a failed delete
                            // leaves the row and its cache entry in place.
                            boolean succeed = FileUtils.delete(item.getDraftDir());
                            if (succeed) {
                                draftAdapter.getData().remove(position);
                                // The listener's position is a data index; one is added to reach
                                // the adapter position below the header. For example, data index 0
                                // is adapter row 1.
                                draftAdapter.notifyItemRemoved(position + 1);
                                //删除成功
                                HistoryCache.removeDraftDir(item.getDirName());
                                updateEmptyState();
                            }
                            // The toast joins the delete text with the success or failure text, so
                            // it is shown in both cases.
                            String message = ResourceUtils.getStringOrEmpty(context, R.string.common_delete) +
                                    (succeed ? ResourceUtils.getStringOrEmpty(context, R.string.common_success) :
                                            ResourceUtils.getStringOrEmpty(context, R.string.common_fail));
                            ToastUtils3.showToast(message);
                        }
                    });
                }
            }
        });
        draftAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                DraftSzBean item = draftAdapter.getData().get(position);
                // A draft whose config could not be read is treated as broken: the user is told,
                // and its directory is removed.
                if (item.getConfigBean() == null) {
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.draft_data_error));
                    boolean succeed = FileUtils.delete(item.getDraftDir());
                    if (succeed) {
                        HistoryCache.removeDraftDir(item.getDirName());
                        draftAdapter.getData().remove(position);
                        // Offset by one for the header view, as in the delete path.
                        draftAdapter.notifyItemRemoved(position + 1);
                        updateEmptyState();
                    }
                } else {
                    // The config is passed through this cache key, so the detail screen must read
                    // it from ObjectCache, not from the Intent.
                    ObjectCache.save("sz_edit_key", item.getConfigBean());
                    Gson gson = new Gson();
                    // A Gson round trip makes a separate copy, so setting its config to null
                    // leaves the list's item untouched.
                    DraftSzBean tempItem = gson.fromJson(gson.toJson(item), DraftSzBean.class);
                    tempItem.setConfigBean(null);
                    Intent intent = new Intent(context, DraftSzDetailActivity.class);
                    intent.putExtra("draftItemBean", tempItem);
                    startActivity(intent);
                }

            }
        });
        initStateLayout(mRecyclerView);
        //加载手帐草稿数据
        loadDrafts();
    }

    /**
     * 加载手帐草稿数据
     */
    private void loadDrafts() {
        List<DraftSzBean> drafts = new ArrayList<>();
        // Only drafts stored under the SZ kind are read. The whole list is rebuilt on each call,
        // both on the first load and on reload events.
        List<DraftDir> allDrafts = HistoryCache.getDrafts("SZ");
        for (DraftDir temp : allDrafts) {
            DraftSzBean draftSz = new DraftSzBean();
            // The draft's update time is formatted with one of two date patterns chosen by
            // DateUtils for the given context.
            draftSz.setTitle(DateUtils.formatDate(context, temp.updateTime, "yyyy年MM月dd日", "MMM. dd, yyyy"));
            draftSz.setDraftDir(temp.draftDir);
            draftSz.setDirName(temp.dirName);
            draftSz.setTime(String.valueOf(temp.updateTime));
            draftSz.setThumbnail(temp.thumbPath);

            // Each blob is deserialized only when present and cast to the expected type. A blob of
            // another type throws ClassCastException here.
            if (temp.worksData != null) {
                draftSz.setGeneralBean((SzGeneralBean) SerializeUtils.deserialize(temp.worksData));
            }
            if (temp.data != null) {
                draftSz.setConfigBean((ConfigBean) SerializeUtils.deserialize(temp.data));
            }
            drafts.add(draftSz);
        }

        // Sorted by DraftSzBean's own compareTo before being shown.
        Collections.sort(drafts);
        draftAdapter.setNewInstance(drafts);
        updateEmptyState();
    }

    /**
     * 根据数据切换空状态
     */
    private void updateEmptyState() {
        // The list is hidden and the empty page shown when no drafts remain, for example after
        // deleting the last one.
        if (draftAdapter.getData().size() <= 0) {
            mRecyclerView.setVisibility(View.GONE);
            showState(EmptyPage.class);
        } else {
            resetState();
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Delivered on the main thread because loadDrafts touches the adapter and views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteCraft(DraftEvent draftDeleteEvent) {
        if (draftDeleteEvent.type == DraftEvent.TYPE_RELOAD) {
            loadDrafts();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checked first because registration happens only in onFirstVisible, which may never have
        // run.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
