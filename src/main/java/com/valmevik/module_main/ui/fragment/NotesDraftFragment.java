/*
 * Lists the locally saved note drafts in a two-column grid under a header, and lets the user open
 * or delete each one. loadDrafts reads the "Notes" drafts from HistoryCache and deserializes each
 * one. It removes unreadable drafts from the cache and from disk, sorts the rest and gives them to
 * the adapter. updateEmptyView then shows either the list or an empty page. A delete removes the
 * draft folder, the adapter row and the cache entry. A tap opens DraftNotesDetailActivity, and a
 * DraftEvent of type TYPE_UPDATED rebuilds the whole list.
 */
package com.valmevik.module_main.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DateUtils;
import app.util.SoundEffects;

import butterknife.BindView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.blankj.utilcode.util.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.DraftNotesBean;
import com.valmevik.module_main.bean.IntentJson;
import com.valmevik.module_main.bean.NoteBean;
import com.valmevik.module_main.bean.edit.NotesBean;
import com.valmevik.module_main.ui.activity.DraftNotesDetailActivity;
import com.valmevik.module_main.ui.adapter.DraftNotesListAdapter;

import app.cache.HistoryCache;
import app.cache.ObjectCache;

import app.draft.DraftDir;

import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.event.DraftEvent;

import state.EmptyPage;

import org.greenrobot.eventbus.ThreadMode;

import app.util2.ClickUtils;
import app.util2.ResourceUtils;
import app.util2.ToastUtils3;

import ui.dialog.CustomDialog;

import app.serial.SerializeUtils;

public class NotesDraftFragment extends AuthFragment {

    @BindView(4281)
    RecyclerView mRecyclerView;

    public DraftNotesListAdapter adapter;

    public static NotesDraftFragment newInstance() {
        return new NotesDraftFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_draft_notes;
    }

    @Override
    public void onFirstVisible() {
        // Registers for DraftEvent so the list reloads when a draft is deleted elsewhere;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        adapter = new DraftNotesListAdapter();
        // Two columns. The header is added to the adapter below, so adapter positions are one
        // ahead of data positions.
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        mRecyclerView.setAdapter(adapter);

        adapter.addHeaderView(View.inflate(context, R.layout.draft_list_header, null));
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                // The delete icon is the only child view handled here.
                if (view.getId() == R.id.ivDelete) {
                    // The dialog cannot be cancelled, so only its two buttons close it.
                    final CustomDialog dialog = new CustomDialog.Builder(activity)
                            .setLayoutId(R.layout.main_dialog_option)
                            .setText(R.id.tv_content, ResourceUtils.getStringOrEmpty(context, R.string.draft_note_delete_note))
                            .setText(R.id.tv_cancel, ResourceUtils.getStringOrEmpty(context, R.string.common_no))
                            .setText(R.id.tv_confirm, ResourceUtils.getStringOrEmpty(context, R.string.common_yes))
                            .setCancelable(false)
                            .show();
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
                            // position indexes the data list without the header, so it can be used
                            // directly with getData().
                            DraftNotesBean notesBean = NotesDraftFragment.this.adapter.getData().get(position);
                            // On a failed delete, the list and the cache stay as they are, and the
                            // toast reports the failure.
                            boolean ret = FileUtils.delete(notesBean.getDraftDir());
                            if (ret) {
                                NotesDraftFragment.this.adapter.getData().remove(position);
                                // +1 for the header view
                                NotesDraftFragment.this.adapter.notifyItemRemoved(position + 1);
                                HistoryCache.removeDraftDir(notesBean.getDirName());
                                // After the last draft is removed, the empty page replaces the
                                // list.
                                updateEmptyView();
                            }
                            ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.common_delete) + (ret ? ResourceUtils.getStringOrEmpty(context, R.string.common_success) : ResourceUtils.getStringOrEmpty(context, R.string.common_fail)));
                        }
                    });
                }
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                DraftNotesBean notesBean = NotesDraftFragment.this.adapter.getData().get(position);
                Bundle bundle = new Bundle();
                // The notes content reaches the next screen through ObjectCache under
                // "NOTES_EDIT", not through the Bundle.
                ObjectCache.save("NOTES_EDIT", new IntentJson(new Gson().toJson(notesBean.getNotesBean())));
                Gson gson = new Gson();
                // The Gson round trip makes a separate copy, so clearing notesBean below leaves
                // the adapter's item whole.
                DraftNotesBean bean = gson.fromJson(gson.toJson(notesBean), DraftNotesBean.class);
                bean.setNotesBean(null);
                bundle.putSerializable("DraftNotesBean", bean);
                openActivityWithExtras(DraftNotesDetailActivity.class, bundle);
            }
        });

        initStateLayout(mRecyclerView);

        loadDrafts();

    }

    @SuppressLint("SimpleDateFormat")
    private void loadDrafts() {
        // Each DraftDir holds serialized data, optional worksData, a thumbnail path, a folder
        // path, a folder name and an update time.
        List<DraftDir> draftDirs = HistoryCache.getDrafts("Notes");
        List<DraftNotesBean> notesBeans = new ArrayList<>();
        // A draft stays in the list only if data deserializes to NotesBean, and worksData,
        // when present, deserializes to NoteBean.
        for (DraftDir draftDir : draftDirs) {
            if (draftDir.data != null) {
                // A draft without worksData is still listed, with a null NoteBean.
                NoteBean noteBean = null;
                if (draftDir.worksData != null) {
                    Object noteBeanObj = SerializeUtils.deserialize(draftDir.worksData);
                    if (noteBeanObj instanceof NoteBean) {
                        noteBean = (NoteBean) noteBeanObj;
                    } else {
                        // A wrong type in worksData drops the draft before data is read.
                        HistoryCache.removeDraftDir(draftDir.dirName);
                        FileUtils.delete(draftDir.draftDir);
                        continue;
                    }
                }
                Object notesBeanObj = SerializeUtils.deserialize(draftDir.data);
                if (notesBeanObj instanceof NotesBean) {
                    NotesBean notesBean = (NotesBean) notesBeanObj;
                    DraftNotesBean draftNotesBean = new DraftNotesBean(
                            notesBean.getTitle_model() == null ? "" : notesBean.getTitle_model().getTitle(),
                            draftDir.thumbPath,
                            draftDir.draftDir,
                            draftDir.dirName,
                            DateUtils.formatDate(context, draftDir.updateTime, "yyyy\u5e74MM\u6708dd\u65e5", "MMM. dd, yyyy hh:mm aa"),
                            String.valueOf(draftDir.updateTime),
                            noteBean,
                            notesBean);
                    notesBeans.add(draftNotesBean);
                } else {
                    HistoryCache.removeDraftDir(draftDir.dirName);
                    FileUtils.delete(draftDir.draftDir);
                }
            } else {
                // A draft with no data is removed from the cache and from disk.
                HistoryCache.removeDraftDir(draftDir.dirName);
                FileUtils.delete(draftDir.draftDir);
            }
        }

        // The order comes from DraftNotesBean's own comparison.
        Collections.sort(notesBeans);
        adapter.setNewInstance(notesBeans);
        updateEmptyView();
    }

    private void updateEmptyView() {
        // Called after every load and every successful delete, so the empty page always matches
        // the adapter's data.
        if (adapter.getData().size() <= 0) {//没有数据
            mRecyclerView.setVisibility(View.GONE);
            showState(EmptyPage.class);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            resetState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteCraft(DraftEvent deleteEvent) {
        // Other DraftEvent types are ignored. The reload rebuilds the whole list from the cache.
        if (deleteEvent.type == DraftEvent.TYPE_UPDATED) {
            loadDrafts();
        }
    }

    /**
     * The guard is needed because registration happens only in onFirstVisible, which may never
     * have run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
