/*
 * Shows one notebook's notes as a paged grid with pull-to-refresh and load-more, and keeps that
 * grid in step with bus events. On first visibility it registers on the EventBus, builds the
 * adapter, subscribes to the view model's paged notes and requests page 1. Every load, whether
 * from refresh, load-more or an event, goes through loadNotesPage with the shared page counter.
 * The single observer then decides whether to replace the list, append to it or show an empty
 * state. Events are filtered by the hashCode given at creation, so only events carrying that tag
 * change this list.
 */
package com.valmevik.module_main.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.util.SoundEffects;
import app.util.FileStorage;
import app.util.HashUtil;

import butterknife.BindView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.valmevik.module_main.R;
import com.valmevik.module_main.R2;
import com.valmevik.module_main.bean.AbsNotesBean;
import com.valmevik.module_main.bean.NoteBean;
import com.valmevik.module_main.bean.UserBean;
import com.valmevik.module_main.ui.activity.NotesDetailActivity;
import com.valmevik.module_main.ui.activity.NotesEditActivity;
import com.valmevik.module_main.ui.activity.NotesNewListActivity;
import com.valmevik.module_main.ui.adapter.NotesGridAdapter;
import com.valmevik.module_main.viewmodel.NotebookViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import app.event.NoteListEvent;
import app.event.NoteRefreshEvent;
import app.event.SzEvent;

import state.EmptyDraftsPage;
import state.NotesCalendarPage;
import state.EmptyNotesPage;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.greenrobot.eventbus.ThreadMode;

import app.util2.ClickUtils;

import app.prefs.SpUtils;

public class NotesGridNewFragment extends AuthFragment {

    @BindView(R2.id.mRecyclerView)
    RecyclerView mRecyclerView;

    @BindView(R2.id.mRefreshLayout)
    SmartRefreshLayout mRefreshLayout;

    public boolean canCreate;
    public String bookId;
    /**
     * Tag compared with each incoming event's hashCode and passed on to the detail screen; events
     * carrying any other value are ignored here.
     */
    public int hashCode;
    /**
     * Next page to request; it starts at 1 and the observer advances it only after a non-empty
     * result, so load-more asks for the page after the last one received.
     */
    public int page = 1;
    /**
     * Last page number reported by the most recent non-empty result; load-more is closed once page
     * passes it.
     */
    public int lastPage = 1;

    public NotebookViewModel viewModel;
    public NotesGridAdapter adapter;

    public static NotesGridNewFragment newInstance(String bookId, boolean canCreate, int hashCode) {
        NotesGridNewFragment fragment = new NotesGridNewFragment();
        return fragment.init(bookId, canCreate, hashCode);
    }

    /**
     * The canCreate argument decides whether an empty first page shows the notes or the drafts
     * empty page.
     */
    public NotesGridNewFragment init(String bookId, boolean canCreate, int hashCode) {
        this.bookId = bookId;
        this.canCreate = canCreate;
        this.hashCode = hashCode;
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_notes_grid;
    }

    @Override
    public void onFirstVisible() {
        // Registration happens here rather than at creation, which is why onDestroy checks
        // isRegistered before unregistering.
        EventBus.getDefault().register(this);
        // The adapter must exist before the observer delivers data, and the view model is only
        // created in observeNotes, so both calls precede the first load.
        initRecyclerView();
        observeNotes();
        loadInitialPage();
    }

    private void loadInitialPage() {
        // This state stays up until the observer clears it with resetState or replaces it with an
        // empty page.
        showState(NotesCalendarPage.class);
        viewModel.loadNotesPage(bookId, page);
    }

    private void initRecyclerView() {
        adapter = new NotesGridAdapter();
        mRecyclerView.setAdapter(adapter);

        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts from page 1 so the observer replaces the list instead of
                // appending.
                page = 1;
                viewModel.loadNotesPage(bookId, page);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // page already points one past the last loaded page, because the observer
                // increments it after each non-empty result.
                viewModel.loadNotesPage(bookId, page);
            }
        });
        mRefreshLayout.setHeaderMaxDragRate(2.0F);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                // Reads from the fragment's adapter field rather than the listener's untyped
                // adapter parameter to get a NoteBean.
                NoteBean item = NotesGridNewFragment.this.adapter.getData().get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("NoteBean", item);
                bundle.putInt("hashCode", NotesGridNewFragment.this.hashCode);
                bundle.putString("location", "user_page");
                openActivityWithExtras(NotesDetailActivity.class, bundle);

                mActivity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
            }
        });

        setNeedPermissionCheck(mRefreshLayout);
    }

    private void observeNotes() {
        viewModel = new ViewModelProvider(this).get(NotebookViewModel.class);
        viewModel.pagedNotes.observe(this, new Observer<AbsNotesBean>() {
            @Override
            public void onChanged(AbsNotesBean notesBean) {
                // Null, missing or empty data counts as no result: on page 1 it shows an empty
                // state, and on later pages it leaves the list as it is.
                if (notesBean != null
                        && notesBean.getData() != null
                        && notesBean.getData().size() > 0) {
                    resetState();
                    // The first page replaces the list and scrolls to the top; later pages are
                    // appended.
                    if (page == 1) {
                        EventBus.getDefault().post(new NoteListEvent(NoteListEvent.SHOW_ICONS));
                        adapter.setList(notesBean.getData());
                        mRecyclerView.scrollToPosition(0);
                    } else {
                        adapter.addData(notesBean.getData());
                    }
                    // With last_page 3, for example, page becomes 2 after page 1 loads and 4 after
                    // page 3 loads, and 4 > 3 ends load-more below.
                    page++;
                    lastPage = notesBean.getLast_page();
                } else if (page == 1) {
                    if (canCreate) {
                        showState(EmptyNotesPage.class);
                    } else {
                        showState(EmptyDraftsPage.class);
                    }
                    // The icons are hidden for an empty first page and shown again above when a
                    // first page has data.
                    EventBus.getDefault().post(new NoteListEvent(NoteListEvent.HIDE_ICONS));
                }

                // Both indicators are closed on every emission, whichever of refresh or load-more
                // started the load.
                mRefreshLayout.finishRefresh(200);
                // After an empty first page, page stays 1 and lastPage keeps its earlier value
                // (initially 1), so 1 > 1 is false and load-more stays open.
                if (page > lastPage) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    mRefreshLayout.finishLoadMore();
                }
            }
        });
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // The editor is opened only when this list allows creating; otherwise just the base retry
        // runs.
        if (canCreate) {
            Bundle bundle = new Bundle();
            // The folder name is a hash of the user's id and the current time in milliseconds, so
            // each new draft gets its own folder under /drafts/notes.
            String dirName = HashUtil.hash(String.format("%s-%s-new-%s", "Notes", ((UserBean) SpUtils.getObject("user_info_bean")).getId(), System.currentTimeMillis()));
            String draftDir = FileStorage.getAppSubDir(String.format("%s/%s", "/drafts/notes", dirName));
            bundle.putInt("EDIT_TYPE", 1);
            bundle.putString("DIR_NAME", dirName);
            bundle.putString("DRAFT_DIR", draftDir);
            bundle.putString("DEFAULT_BOOK_ID", bookId);
            openActivityWithExtras(NotesEditActivity.class, bundle);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notesListEvent(NoteRefreshEvent event) {
        // Skips events for other lists, events without a NoteBean payload and any type other than
        // 1.
        if (hashCode != event.hashCode || !(event.data instanceof NoteBean) || event.type != 1) {
            return;
        }
        if (mActivity instanceof NotesNewListActivity) {
            ((NotesNewListActivity) mActivity).dismissSearchDialog();
        }
        NoteBean item = (NoteBean) event.data;
        updateLikeState(item.getId());
    }

    /**
     * Flips the liked flag of the first note with this id and moves its count to match, e.g. liked
     * with 5 likes becomes unliked with 4; the grid is redrawn even when no note matches.
     */
    private void updateLikeState(int id) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            NoteBean noteBean = adapter.getData().get(i);
            if (noteBean.getId() != id) {
                continue;
            }

            // The count is adjusted from the old flag, so this must run before the flag is
            // flipped.
            if (noteBean.isIs_like()) {
                noteBean.setLike_num(noteBean.getLike_num() - 1);
            } else {
                noteBean.setLike_num(noteBean.getLike_num() + 1);
            }
            noteBean.setIs_like(!noteBean.isIs_like());
            break;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void statusEvent(SzEvent event) {
        // Unlike notesListEvent, this filter lets any type through; only types 20, 21 and 22 act
        // below.
        if (hashCode != event.hashCode || !(event.data instanceof NoteBean)) {
            return;
        }
        if (mActivity instanceof NotesNewListActivity) {
            ((NotesNewListActivity) mActivity).dismissSearchDialog();
        }

        // 删除
        switch (event.type) {
            case 20:
                for (int i = 0; i < adapter.getData().size(); i++) {
                    final NoteBean iterItem = adapter.getData().get(i);
                    if (iterItem.getId() != ((NoteBean) event.data).getId()) {
                        continue;
                    }
                    // Removes the item, then notifies by its index so only that row animates out.
                    adapter.getData().remove(iterItem);
                    adapter.notifyItemRemoved(i);
                    break;
                }

                // Reload once the remove animation has finished
                RecyclerView.ItemAnimator itemAnimator = mRecyclerView.getItemAnimator();
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        viewModel.loadNotesPage(bookId, page);
                    }
                }, itemAnimator == null ? 130L : itemAnimator.getRemoveDuration() + 10L);
                break;

            // Both types just reload the list from page 1.
            case 22:
            case 21:
                page = 1;
                viewModel.loadNotesPage(bookId, page);
                break;
        }
    }
}
