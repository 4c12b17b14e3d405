/*
 * Shows one notebook's notes as a paged, pull-to-refresh list backed by NotebookViewModel. On
 * first visibility it registers with EventBus, builds the adapter and its listeners, attaches the
 * LiveData observers and then requests page 1. Each non-empty page either replaces or extends the
 * list and advances the page counter. The item menu actions (edit, delete, change date, move to
 * another book) call the view model. Their observers post SzEvent tagged with this fragment's
 * hashCode, and statusEvent receives these to drop an item or reload. The note field holds the
 * last tapped item, and every result observer acts on it.
 */
package com.valmevik.module_main.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.ObjectCache;
import app.dialog.NoteEditDialog;
import app.dialog.NotesOptionDialog;
import app.dialog2.LoadingDialogManager;
import app.util.FileStorage;
import app.util.HashUtil;
import app.util.SoundEffects;
import app.util2.ClickUtils;
import app.util2.ResourceUtils;
import app.util2.ToastUtils3;

import butterknife.BindView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.AbsNotesBean;
import com.valmevik.module_main.bean.EmptyBean;
import com.valmevik.module_main.bean.IntentJson;
import com.valmevik.module_main.bean.NoteBean;
import com.valmevik.module_main.bean.NotesCalendarBean;
import com.valmevik.module_main.bean.ShouZhangBookBean;
import com.valmevik.module_main.bean.ShouZhangBookListBean;
import com.valmevik.module_main.bean.UserBean;
import com.valmevik.module_main.bean.edit.NotesBean;
import com.valmevik.module_main.ui.activity.NotesDetailActivity;
import com.valmevik.module_main.ui.activity.NotesEditActivity;
import com.valmevik.module_main.ui.activity.NotesNewListActivity;
import com.valmevik.module_main.ui.adapter.NotesListAdapter;
import com.valmevik.module_main.ui.dialog.NotesBookUpdateDialog;
import com.valmevik.module_main.ui.dialog.NotesDateUpdateDialog;
import com.valmevik.module_main.viewmodel.NotebookViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import app.event.NoteListEvent;
import app.event.NoteRefreshEvent;
import app.event.SzEvent;

import app.prefs.SpUtils;

import state.EmptyDraftsPage;
import state.EmptyNotesPage;
import state.NotesCalendarPage;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Lifecycle, event and view-model callbacks all run on the main thread, so page, lastPage and note
 * are shared without locking.
 */
public class NotesListNewFragment extends AuthFragment {

    /**
     * 笔记本Id
     */
    public String bookId;

    /**
     * 哈希值
     */
    public int hashCode;

    /**
     * 页码
     */
    public int page = 1;

    /**
     * 最后一页的页码
     */
    public int lastPage = 1;

    /**
     * Picks the adapter mode, which empty page is shown (notes or drafts), and whether onRetry
     * opens the editor for a new note.
     */
    public boolean isUser;


    /**
     * UI
     */
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    /**
     * Also passed to initStateLayout as the host for the loading and empty state pages.
     */
    @BindView(R.id.mRefreshLayout)
    SmartRefreshLayout mRefreshLayout;


    /**
     * 数据
     */
    public NoteBean note;

    /**
     * 弹窗
     */
    public NoteEditDialog actionMenu;


    /**
     * 数据
     */
    public NotesListAdapter adapter;

    /**
     * ViewModel
     */
    public NotebookViewModel viewModel;

    /**
     * 日历数据
     */
    public NotesCalendarBean calendar;

    /**
     * 配置
     */
    public NotesListNewFragment configure(String bookId, boolean isUser, int hashCode) {
        // Must run before the fragment is first shown, since onFirstVisible reads all three
        // values. Events are only handled when their hashCode equals the one stored here.
        this.bookId = bookId;
        this.isUser = isUser;
        this.hashCode = hashCode;
        return this;
    }

    /**
     * 布局
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_notes_list;
    }

    /**
     * Registration happens only in onFirstVisible, which may never run for a fragment that was
     * never shown, so the isRegistered check stops unregister from failing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Order matters: observeData creates viewModel, which loadCalendar calls, and the observers it
     * attaches use the adapter created by initRecyclerView.
     */
    @Override
    public void onFirstVisible() {
        EventBus.getDefault().register(this);
        initRecyclerView();
        observeData();
        loadCalendar();
    }

    /**
     * 刷新点赞状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshStatusEvent(NoteRefreshEvent event) {
        // Acts only on type 1 events that carry a NoteBean and match this fragment's hashCode. The
        // like state is flipped locally instead of reloading the page.
        if (event.hashCode == hashCode && event.data instanceof NoteBean && event.type == 1) {
            if (activity instanceof NotesNewListActivity) {
                ((NotesNewListActivity) activity).dismissSearchDialog();
            }
            toggleLike(((NoteBean) event.data).getId());
        }
    }

    /**
     * 订阅状态事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void statusEvent(SzEvent event) {
        // Type 20 (posted after a delete) removes the item and then reloads. Types 21 and 22
        // (posted after a book or date change) reload from page 1. Other types are ignored.
        if (hashCode == event.hashCode && event.data instanceof NoteBean) {
            if (activity instanceof NotesNewListActivity) {
                ((NotesNewListActivity) activity).dismissSearchDialog();
            }
            //分类
            switch (event.type) {
                case 20: {
                    //列表删除
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        NoteBean note = adapter.getData().get(i);
                        if (note.getId() == ((NoteBean) event.data).getId()) {
                            adapter.getData().remove(note);
                            adapter.notifyItemRemoved(i);
                            break;
                        }
                    }
                    //删除动画结束后再刷新
                    RecyclerView.ItemAnimator animator = mRecyclerView.getItemAnimator();
                    // Delays the reload until the remove animation ends. With an item animator
                    // whose remove duration is 120 ms the delay is 130 ms. Without an animator it
                    // falls back to 130 ms.
                    mRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Resetting to 1 makes the page observer replace the list instead of
                            // appending.
                            page = 1;
                            viewModel.loadNotesPage(bookId, page);
                        }
                    }, animator == null ? 130L : animator.getRemoveDuration() + 10L);
                    break;
                }
                // Both cases fall through to the same reload from page 1.
                case 21:
                case 22: {
                    //刷新数据
                    page = 1;
                    viewModel.loadNotesPage(bookId, page);
                    break;
                }
            }
        }
    }

    /**
     * 加载记录
     */
    private void loadCalendar() {
        // A fresh calendar is needed because the page observer writes the notebook dates into it
        // when page 1 arrives. The NotesCalendarPage state stays shown until the first response.
        calendar = new NotesCalendarBean();
        showState(NotesCalendarPage.class);
        viewModel.loadNotesPage(bookId, page);
    }

    /**
     * 初始化列表
     */
    private void initRecyclerView() {
        /*
        RecyclerView
         */
        adapter = new NotesListAdapter(false, isUser);
        mRecyclerView.setAdapter(adapter);
        // onRefresh restarts from page 1. onLoadMore sends the current page as is, because the
        // observer has already advanced page past the last page it received.
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                viewModel.loadNotesPage(bookId, page);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                viewModel.loadNotesPage(bookId, page);
            }
        });
        // Lets the refresh header be pulled to twice its height.
        mRefreshLayout.setHeaderMaxDragRate(2f);
        // Stores the tapped note and opens the detail screen. The hashCode is passed along with
        // it, so events posted from there are accepted by this fragment.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                NotesListNewFragment.this.note = NotesListNewFragment.this.adapter.getData().get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("NoteBean", note);
                bundle.putInt("hashCode", hashCode);
                bundle.putString("location", "user_page");
                NotesListNewFragment.this.openActivityWithExtras(NotesDetailActivity.class, bundle);
                // Uses a fade instead of the default activity transition.
                activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
            }
        });
        // Only the ivMore child opens the menu. Note is set first, so every menu callback and the
        // result observer after it act on this row.
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                NotesListNewFragment.this.note = NotesListNewFragment.this.adapter.getData().get(position);
                int id = view.getId();
                if (id == R.id.ivMore) {
                    /*
                    快捷操作弹窗
                     */
                    actionMenu = new NoteEditDialog()
                            .setListener(new NoteEditDialog.NoteEditListener() {
                                @Override
                                public void onEdit() {
                                    //加载
                                    LoadingDialogManager.getInstance()
                                            .showWithNote(activity, ResourceUtils.getStringOrEmpty(context, R.string.note_detail_loading))
                                            .setCanceledOnTouchOutside(false)
                                            .setCancelable(false);
                                    // Sends the note's content value to fetchNotesFromUrl. The
                                    // notesDetail observer hides this loading dialog and opens the
                                    // editor.
                                    viewModel.fetchNotesFromUrl(note.getContent());
                                }

                                @Override
                                public void onDelete() {
                                    new NotesOptionDialog()
                                            .setTexts(
                                                    activity,
                                                    ResourceUtils.getStringOrEmpty(context, R.string.note_detail_delete_note),
                                                    ResourceUtils.getStringOrEmpty(context, R.string.note_detail_delete_cancel),
                                                    ResourceUtils.getStringOrEmpty(context, R.string.note_detail_delete_confirm)
                                            )
                                            .setListener(new NotesOptionDialog.OnNotesOptionListener() {
                                                @Override
                                                public void onCancel() {

                                                }

                                                @Override
                                                public void onConfirm() {
                                                    //加载状态
                                                    LoadingDialogManager.getInstance()
                                                            .showWithNote(activity, ResourceUtils.getStringOrEmpty(context, R.string.note_detail_delete_processing));
                                                    // The delete request is sent through deleteNote
                                                    // with the note id. Its result arrives in
                                                    // deleteData.
                                                    viewModel.deleteNote(String.valueOf(note.getId()));
                                                }
                                            })
                                            .show();
                                }

                                @Override
                                public void onTime() {
                                    // The chosen date goes to updateDate. The dateUpdate observer
                                    // then posts type 22, which reloads the list.
                                    NotesDateUpdateDialog.show(getChildFragmentManager(), note, new NotesDateUpdateDialog.DateSelectListener() {
                                        @Override
                                        public void onDateSelected(String date) {
                                            LoadingDialogManager.getInstance()
                                                    .showWithNote(activity, ResourceUtils.getStringOrEmpty(context, R.string.note_detail_modify_processing));
                                            viewModel.updateDate(String.valueOf(note.getId()), date);
                                        }
                                    });
                                }

                                @Override
                                public void onMove() {
                                    // The book list comes from saved preferences. If none is
                                    // stored, Move does nothing and shows no message.
                                    ShouZhangBookListBean bookListBean = (ShouZhangBookListBean) SpUtils.get("shouzhang_book_list_bean");
                                    if (bookListBean == null)
                                        return;

                                    // 只保留 book_type 为 2 的本子
                                    List<ShouZhangBookBean> books = new ArrayList<>();
                                    if (bookListBean.getData() != null) {
                                        for (ShouZhangBookBean book : bookListBean.getData()) {
                                            if (book.getBook_type() == 2) {
                                                books.add(book);
                                            }
                                        }
                                    }

                                    // Only the filtered type-2 books are offered. The selection
                                    // sends the note's current book type along with the new book
                                    // id, and the bookUpdate observer posts type 21.
                                    NotesBookUpdateDialog.show(getChildFragmentManager(), note, books, new NotesBookUpdateDialog.BookSelectListener() {
                                        @Override
                                        public void onBookSelected(String bookId) {
                                            LoadingDialogManager.getInstance()
                                                    .showWithNote(activity, ResourceUtils.getStringOrEmpty(context, R.string.note_detail_modify_processing));
                                            viewModel.updateBook(String.valueOf(note.getId()), bookId, String.valueOf(note.getBook_type()));
                                        }
                                    });
                                }
                            })
                            .attach(activity);

                    //展示
                    actionMenu.setCancelable(true);
                    actionMenu.setCanceledOnTouchOutside(true);
                    actionMenu.show();
                }
            }
        });
        // Runs after the adapter and listeners are set so the state pages wrap a fully configured
        // refresh layout.
        initStateLayout(mRefreshLayout);
    }

    /**
     * 处理点赞
     */
    private void toggleLike(int id) {
        // The count is adjusted before the flag is flipped. For example, a liked note with 5 likes
        // becomes 4 and unliked, while an unliked one with 5 becomes 6 and liked. If no id
        // matches, nothing changes, but the full list is still redrawn.
        for (int i = 0; i < adapter.getData().size(); i++) {
            NoteBean noteBean = adapter.getData().get(i);
            if (noteBean.getId() == id) {
                if (noteBean.isIs_like())
                    noteBean.setLike_num(noteBean.getLike_num() - 1);
                else
                    noteBean.setLike_num(noteBean.getLike_num() + 1);
                noteBean.setIs_like(!noteBean.isIs_like());
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 获取数据
     */
    private void observeData() {
        /*
        获取ViewModel
         */
        viewModel = new ViewModelProvider(this).get(NotebookViewModel.class);

        /*
        数据监听
         */
        viewModel.pagedNotes.observe(this, new Observer<AbsNotesBean>() {
            @Override
            public void onChanged(AbsNotesBean bean) {
                // A null, missing or empty page changes nothing and does not advance page. Only on
                // page 1 does it show the empty state and tell listeners to hide their icons.
                if (bean == null || bean.getData() == null || bean.getData().size() <= 0) {
                    if (page == 1) {
                        //空数据
                        if (isUser) {
                            showState(EmptyNotesPage.class);
                        } else {
                            showState(EmptyDraftsPage.class);
                        }
                        //通知列表为空
                        EventBus.getDefault().post(new NoteListEvent(NoteListEvent.HIDE_ICONS));
                    }
                } else {
                    //取消状态
                    dismissLoading();
                    //刷新数据
                    if (page == 1) {
                        //更新日历
                        calendar.setNotebook_dates(bean.getNotebook_dates());
                        EventBus.getDefault().post(new NoteListEvent(NoteListEvent.SHOW_ICONS, calendar));
                        //列表
                        adapter.setList(bean.getData());
                        mRecyclerView.scrollToPosition(0);
                    } else {
                        adapter.addData(bean.getData());
                    }

                    // page always points at the next page to request. For example, after page 1 of
                    // last_page 3, page is 2. After page 3 it is 4, and 4 > 3 ends loading more.
                    ++page;
                    lastPage = bean.getLast_page();
                }

                //完成状态
                mRefreshLayout.finishRefresh(200);
                // Once page passes lastPage, load-more is closed with the no-more-data footer.
                // Otherwise the footer is reset for the next pull.
                if (page > lastPage) {
                    //全部加载完毕
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    mRefreshLayout.finishLoadMore();
                }
            }
        });
        // Receives the result of fetchNotesFromUrl started by the Edit action. It uses the stored
        // note for the ids that name the draft directory.
        viewModel.notesDetail.observe(this, new Observer<NotesBean>() {
            @Override
            public void onChanged(NotesBean notesBean) {
                //结束加载
                LoadingDialogManager.getInstance().dismissDialog();

                if (notesBean != null) {
                    if (notesBean.getData() != null) {
                        for (NotesBean.DataBean bean : notesBean.getData()) {
                            // Clears every non-empty localUrl before the data is serialized for
                            // the editor.
                            if (!TextUtils.isEmpty(bean.getLocalUrl())) {
                                bean.setLocalUrl(null);
                            }
                        }
                    }
                    //保存目录、路径
                    UserBean bean = (UserBean) SpUtils.get("user_info_bean");
                    // The directory name is the hash of "Notes-", user id, resource type and note
                    // id, under /drafts/notes. Editing the same note by the same user therefore
                    // maps to the same draft folder.
                    String DIR_NAME = HashUtil.hash(String.format("%s-%s-%s-%s", "Notes", bean.getId(), note.getResource_type(), note.getId()));
                    String DRAFT_DIR = FileStorage.getAppSubDir(String.format("%s/%s", "/drafts/notes", DIR_NAME));
                    //构建跳转数据
                    Bundle bundle = new Bundle();
                    // The full content goes into ObjectCache under NOTES_EDIT as JSON, and only
                    // the small values travel in the bundle.
                    ObjectCache.save("NOTES_EDIT", new IntentJson(new Gson().toJson(notesBean)));
                    bundle.putSerializable("NoteBean", note);
                    bundle.putString("DIR_NAME", DIR_NAME);
                    bundle.putString("DRAFT_DIR", DRAFT_DIR);
                    bundle.putString("DEFAULT_BOOK_ID", bookId);
                    // Opens the editor with edit type 4 for an existing note; onRetry uses 1 for a
                    // new one.
                    bundle.putInt("EDIT_TYPE", 4);
                    //跳转编辑页
                    openActivityWithExtras(NotesEditActivity.class, bundle);
                } else {
                    LoadingDialogManager.getInstance().dismissDialog();
                    //异常
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.note_detail_loading_fail));
                }
            }
        });
        // Delete result: a non-null value counts as success. It posts type 20 with the deleted
        // note, so statusEvent removes that row and reloads.
        viewModel.notebookResult.observe(this, new Observer<EmptyBean>() {
            @Override
            public void onChanged(EmptyBean emptyBean) {
                //结束加载
                LoadingDialogManager.getInstance().dismissDialog();
                if (emptyBean != null) {
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.note_detail_delete_success));
                    EventBus.getDefault().post(new SzEvent(20, note, hashCode));
                } else {
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.note_detail_delete_fail));
                }
            }
        });
        // Move result: on success it posts type 21, which makes statusEvent reload from page 1.
        viewModel.bookUpdate.observe(this, new Observer<EmptyBean>() {
            @Override
            public void onChanged(EmptyBean emptyBean) {
                //结束加载
                LoadingDialogManager.getInstance().dismissDialog();
                if (emptyBean != null) {
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.note_detail_modify_success));
                    EventBus.getDefault().post(new SzEvent(21, note, hashCode));
                } else {
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.note_detail_modify_fail));
                }
            }
        });
        // Date-change result: on success it posts type 22, handled like 21 with a reload from page
        // 1.
        viewModel.dateUpdate.observe(this, new Observer<EmptyBean>() {
            @Override
            public void onChanged(EmptyBean emptyBean) {
                //结束加载
                LoadingDialogManager.getInstance().dismissDialog();
                if (emptyBean != null) {
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.note_detail_modify_success));
                    EventBus.getDefault().post(new SzEvent(22, note, hashCode));
                } else {
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(context, R.string.note_detail_modify_fail));
                }
            }
        });
    }

    /**
     * 实例化
     */
    public static NotesListNewFragment newInstance(String bookId, boolean isUser, int hashCode) {
        // Create instances here instead of with the bare constructor, so that configure has set
        // bookId, isUser and hashCode before onFirstVisible reads them.
        return new NotesListNewFragment().configure(bookId, isUser, hashCode);
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Draft lists do nothing beyond the base retry. User lists open the editor for a new note
        // instead.
        if (isUser) {
            //构建跳转数据
            Bundle bundle = new Bundle();
            // Including the current millisecond time gives each new note its own hashed draft
            // directory, unlike the fixed name used when editing an existing note.
            String timestamp = String.format("%s-%s-new-%s", "Notes", ((UserBean) SpUtils.get("user_info_bean")).getId(), System.currentTimeMillis());
            String DIR_NAME = HashUtil.hash(timestamp);
            String DRAFT_DIR = FileStorage.getAppSubDir(String.format("%s/%s", "/drafts/notes", DIR_NAME));
            bundle.putInt("EDIT_TYPE", 1);
            bundle.putString("DIR_NAME", DIR_NAME);
            bundle.putString("DRAFT_DIR", DRAFT_DIR);
            bundle.putString("DEFAULT_BOOK_ID", bookId);
            openActivityWithExtras(NotesEditActivity.class, bundle);
        }
    }
}
