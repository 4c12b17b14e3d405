/*
 * Shows one notebook's notes on a month calendar: days that have notes are marked, and picking a
 * day loads that day's notes into the list below. Startup runs in a fixed order: the list and
 * calendar are built, then the view model and its observers, then the intent and cached calendar
 * data are read, because showing the first day needs all of them. Row menu actions (edit, delete,
 * change date, move book) go to NotebookViewModel. Their LiveData results show toasts and post
 * SzEvent messages, which statusEvent receives to update or reload the list. selectedNote and
 * selectedDate are shared by all these callbacks.
 */
package com.valmevik.module_main.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import app.cache.ObjectCache;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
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
import com.valmevik.module_main.ui.adapter.NotesListAdapter;
import com.valmevik.module_main.ui.dialog.NotesBookUpdateDialog;
import com.valmevik.module_main.ui.dialog.NotesDateUpdateDialog;
import com.valmevik.module_main.viewmodel.NotebookViewModel;
import com.valmevik.module_main.widget.NoteDayView;
import com.valmevik.module_main.widget.calendar.component.CalendarConstants;
import com.valmevik.module_main.widget.calendar.component.CalendarViewAdapter;
import com.valmevik.module_main.widget.calendar.view.MonthPager;

import app.dialog.NoteEditDialog;
import app.dialog.NotesOptionDialog;

import app.util.ScreenUtils;

import app.event.NoteRefreshEvent;
import app.event.SzEvent;

import app.util2.ClickUtils;
import app.util2.ResourceUtils;
import app.util2.ToastUtils3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.valmevik.module_main.widget.calendar.model.CalendarListener;

import app.dialog2.LoadingDialogManager;

import com.valmevik.module_main.widget.calendar.model.CalendarDate;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.prefs.SpUtils;

import com.valmevik.module_main.widget.calendar.model.DraftRegistry;

import app.util.DateUtils;
import app.util.FileStorage;
import app.util.HashUtil;
import app.util.SoundEffects;

public class NotesCalendarListActivity extends AuthActivity implements CalendarListener {

    @BindView(4639)
    TextView tvDate;
    @BindView(4710)
    TextView tvWeek;
    @BindView(4608)
    LinearLayout topLayout;
    @BindView(4244)
    CoordinatorLayout mCoordinatorLayout;
    @BindView(4239)
    MonthPager mCalendar;
    @BindView(4281)
    RecyclerView mRecyclerView;

    /**
     * 当前显示日历集合
     */
    public CalendarViewAdapter calendarAdapter;
    /**
     * 当前选中的数据
     */
    public CalendarDate selectedDate;
    /**
     * 笔记本id与名称
     */
    public String bookId, bookName;
    /**
     * 笔记日历集合bean
     */
    public NotesCalendarBean calendarBean;

    /**
     * Passed to the list adapter when it is built; set from the intent in setupList and again in
     * loadIntentData.
     */
    public boolean isUser;
    public NotesListAdapter notesAdapter;
    public NotebookViewModel notebookViewModel;
    /**
     * The row last tapped or whose menu was opened; every dialog callback and result observer
     * below acts on this note, so a new tap changes their target.
     */
    public NoteBean selectedNote;

    /**
     * Day chosen in the change-date dialog, kept until the update succeeds so that day can be
     * marked on the calendar; reset to null whenever a row's menu is opened.
     */
    public CalendarDate pendingDate;
    public NoteEditDialog actionSheet;
    /**
     * Copied from the intent's "hashCode" extra; outgoing SzEvent messages carry it, and incoming
     * events with a different value are ignored.
     */
    public int sourceHashCode;

    @Override
    public void initEvents() {
        ImmersionBar.with(this).statusBarView(R.id.top_view).statusBarDarkFont(true).init();
        EventBus.getDefault().register(this);
        // The order matters: setupList builds calendarAdapter, observeViewModel creates
        // notebookViewModel, and loadIntentData then calls showDate, which uses both.
        setupList();
        observeViewModel();
        loadIntentData();
    }

    /**
     * Does nothing, and shows no loading dialog, when the intent has no extras. Otherwise the
     * dialog stays up until the first day's notes arrive in the notesByDate observer, or is
     * dismissed here when there is no cached data or no dated notes.
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            LoadingDialogManager.getInstance().show(activity);
            Bundle bundle = intent.getExtras();
            bookId = bundle.getString("bookId");
            bookName = bundle.getString("bookName");
            isUser = bundle.getBoolean("isUser");
            sourceHashCode = bundle.getInt("hashCode");
            // The calendar data comes from ObjectCache under "NOTES_CALENDAR", not from the
            // bundle. If nothing is cached, the loading dialog is dismissed and no date is
            // selected.
            IntentJson json = (IntentJson) ObjectCache.load("NOTES_CALENDAR");
            if (json == null) {
                LoadingDialogManager.getInstance().dismissDialog();
                return;
            }
            calendarBean = new Gson().fromJson(json.getJson(), NotesCalendarBean.class);
            // calendarBean must be parsed before this call, since every entry of notebook_dates
            // becomes a calendar mark.
            markNotebookDates();
            if (calendarBean.getNotebook_dates().size() > 0) {
                // The first entry of notebook_dates, parsed as yyyy-MM-dd, becomes the starting
                // day; showDate then requests its notes.
                CalendarDate date = new CalendarDate(calendarBean.getNotebook_dates().get(0), "yyyy-MM-dd");
                calendarAdapter.selectDate(date);
                showDate(date);
            } else {
                LoadingDialogManager.getInstance().dismissDialog();
            }
        }
    }

    private void setupList() {
        // The top bar is the status bar height plus 48 dp tall, so its own content sits below the
        // status bar.
        topLayout.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this) + ScreenUtils.dp2px(activity, 48);
        // isUser is read from the intent here, because loadIntentData runs after setupList.
        Intent intent = getIntent();
        isUser = intent != null && intent.getBooleanExtra("isUser", false);
        notesAdapter = new NotesListAdapter(true, isUser);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(notesAdapter);
        initCalendar();
        notesAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                selectedNote = notesAdapter.getData().get(position);
                // Rows whose itemType is 0 or less open nothing; other rows open the detail screen
                // with the note and this screen's hashCode value.
                if (selectedNote.getItemType() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("NoteBean", selectedNote);
                    bundle.putInt("hashCode", sourceHashCode);
                    openActivityWithExtras(NotesDetailActivity.class, bundle);
                    activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                }
            }
        });
        notesAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                selectedNote = notesAdapter.getData().get(position);
                // Reset here so that only a date picked in this menu is marked when the next
                // dateUpdate result succeeds.
                pendingDate = null;
                // Only the row's ivMore child opens the action sheet; clicks on other child views
                // just set selectedNote.
                if (view.getId() == R.id.ivMore) {
                    actionSheet = new NoteEditDialog().setListener(new NoteEditDialog.NoteEditListener() {
                        @Override
                        public void onEdit() {
                            LoadingDialogManager.getInstance().showWithNote(activity, "资源加载中").setCanceledOnTouchOutside(false).setCancelable(false);
                            // This loading dialog cannot be cancelled; the note's content is
                            // passed to fetchNotesFromUrl and the result comes back through the
                            // notesDetail observer.
                            notebookViewModel.fetchNotesFromUrl(selectedNote.getContent());
                        }

                        @Override
                        public void onDelete() {
                            // 二次确认弹窗
                            new NotesOptionDialog().setTexts(activity, "确定要删除这篇笔记吗？", "不了", "确定").setListener(new NotesOptionDialog.OnNotesOptionListener() {
                                @Override
                                public void onConfirm() {
                                    LoadingDialogManager.getInstance().showWithNote(activity, "正在删除...");
                                    // Deletion goes through deleteNote with the note id, and
                                    // its result arrives on notebookResult.
                                    notebookViewModel.deleteNote(String.valueOf(selectedNote.getId()));
                                }

                                @Override
                                public void onCancel() {

                                }
                            }).show();
                        }

                        @Override
                        public void onTime() {
                            // 选择日期
                            NotesDateUpdateDialog.show(getSupportFragmentManager(), selectedNote, new NotesDateUpdateDialog.DateSelectListener() {
                                @Override
                                public void onDateSelected(String date) {
                                    // 调用接口修改时间
                                    pendingDate = new CalendarDate(date, "yyyy-MM-dd");
                                    LoadingDialogManager.getInstance().showWithNote(activity, "正在修改...");
                                    // Success arrives in the dateUpdate observer, which marks
                                    // pendingDate on the calendar.
                                    notebookViewModel.updateDate(String.valueOf(selectedNote.getId()), date);
                                }
                            });
                        }

                        @Override
                        public void onMove() {
                            // 选择书籍
                            ShouZhangBookListBean bookListBean = (ShouZhangBookListBean) SpUtils.getObject("shouzhang_book_list_bean");
                            if (bookListBean == null) {
                                return;
                            }
                            List<ShouZhangBookBean> mData = new ArrayList<>();
                            if (bookListBean.getData() != null) {
                                for (ShouZhangBookBean bookBean : bookListBean.getData()) {
                                    if (bookBean.getBook_type() == 2) {
                                        mData.add(bookBean);
                                    }
                                }
                            }
                            NotesBookUpdateDialog.show(getSupportFragmentManager(), selectedNote, mData, new NotesBookUpdateDialog.BookSelectListener() {
                                @Override
                                public void onBookSelected(String bookId) {
                                    LoadingDialogManager.getInstance().showWithNote(activity, "正在修改...");
                                    // The result arrives in the bookUpdate observer; the note's
                                    // own book_type is sent along with the target book id.
                                    notebookViewModel.updateBook(String.valueOf(selectedNote.getId()), bookId, String.valueOf(selectedNote.getBook_type()));
                                }
                            });
                        }
                    }).attach(activity);
                    actionSheet.setCancelable(true);
                    actionSheet.setCanceledOnTouchOutside(true);
                    actionSheet.show();
                }
            }
        });
    }

    private void observeViewModel() {
        notebookViewModel = new ViewModelProvider(this).get(NotebookViewModel.class);
        // Dismisses the loading dialog opened for startup or any action, then fills the list.
        // selectedDate must already be set, because its string form keys the calendar marks.
        notebookViewModel.notesByDate.observe(this, new Observer<AbsNotesBean>() {
            @Override
            public void onChanged(AbsNotesBean bean) {
                LoadingDialogManager.getInstance().dismissDialog();
                // 刷新笔记列表
                if (bean != null && bean.getData() != null && bean.getData().size() > 0) {
                    // A day that now has notes gains a mark and one with none loses it; selectDate
                    // is called again on the same day only when a mark was added or removed.
                    if (!DraftRegistry.getMarkedDates().containsKey(selectedDate.toString())) {
                        DraftRegistry.getMarkedDates().put(selectedDate.toString(), "0");
                        calendarAdapter.selectDate(selectedDate);
                    }
                    notesAdapter.setList(bean.getData());
                } else {
                    if (DraftRegistry.getMarkedDates().containsKey(selectedDate.toString())) {
                        DraftRegistry.getMarkedDates().remove(selectedDate.toString());
                        calendarAdapter.selectDate(selectedDate);
                    }
                    // An empty or null result shows a single NoteBean(true) row instead of an
                    // empty list, set with setNewInstance rather than setList.
                    List<NoteBean> beanList = new ArrayList<>();
                    beanList.add(new NoteBean(true));
                    notesAdapter.setNewInstance(beanList);
                }
                // Every reload, including one after a delete or edit, brings the list back to its
                // first row.
                mRecyclerView.scrollToPosition(0);
            }
        });
        // Opens the editor for selectedNote once its content has loaded; a null result dismisses
        // the dialog and shows the load-failure toast instead.
        notebookViewModel.notesDetail.observe(this, new Observer<NotesBean>() {
            @Override
            public void onChanged(NotesBean bean) {
                if (bean != null) {
                    if (bean.getData() != null) {
                        for (NotesBean.DataBean dataBean : bean.getData()) {
                            // Any localUrl on the fetched items is cleared before they are handed
                            // to the editor.
                            if (!TextUtils.isEmpty(dataBean.getLocalUrl())) {
                                dataBean.setLocalUrl(null);
                            }
                        }
                    }
                    // Needs the saved user_info_bean. The folder name is a hash of "Notes-<user
                    // id>-<resource type>-<note id>", so the same note for the same user maps to
                    // the same draft folder under /drafts/notes.
                    String curDirName = HashUtil.hash(String.format("%s-%s-%s-%s", "Notes", ((UserBean) SpUtils.getObject("user_info_bean")).getId(), selectedNote.getResource_type(), selectedNote.getId()));
                    String curDraftDirPath = FileStorage.getAppSubDir(String.format("%s/%s", "/drafts/notes", curDirName));
                    Bundle bundle = new Bundle();
                    // The full NotesBean reaches the editor as JSON through ObjectCache under
                    // NOTES_EDIT, not through the bundle.
                    ObjectCache.save("NOTES_EDIT", new IntentJson(new Gson().toJson(bean)));
                    bundle.putSerializable("NoteBean", selectedNote);
                    bundle.putString("DIR_NAME", curDirName);
                    bundle.putString("DRAFT_DIR", curDraftDirPath);
                    bundle.putString("DEFAULT_BOOK_ID", bookId);
                    bundle.putInt("EDIT_TYPE", 4);
                    openActivityWithExtras(NotesEditActivity.class, bundle);
                } else {
                    LoadingDialogManager.getInstance().dismissDialog();
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(NotesCalendarListActivity.this, R.string.common_loading_fail));
                }
            }
        });
        //删除笔记
        notebookViewModel.notebookResult.observe(this, new Observer<EmptyBean>() {
            @Override
            public void onChanged(EmptyBean emptyBean) {
                LoadingDialogManager.getInstance().dismissDialog();
                if (emptyBean != null) {
                    ToastUtils3.showToast("删除成功");
                    // Type 20 is handled by statusEvent in this activity, which removes the
                    // deleted row and then reloads the shown day.
                    EventBus.getDefault().post(new SzEvent(20, selectedNote, sourceHashCode));
                } else {
                    ToastUtils3.showToast("删除失败");
                }
            }
        });
        //更改日期
        notebookViewModel.dateUpdate.observe(this, new Observer<EmptyBean>() {
            @Override
            public void onChanged(EmptyBean emptyBean) {
                LoadingDialogManager.getInstance().dismissDialog();
                if (emptyBean != null) {
                    // The new day is marked only if it had no mark yet; the redraw uses
                    // selectedDate, the day being shown, not the new date.
                    if (pendingDate != null) {
                        if (!DraftRegistry.getMarkedDates().containsKey(pendingDate.toString())) {
                            DraftRegistry.getMarkedDates().put(pendingDate.toString(), "0");
                            calendarAdapter.selectDate(selectedDate);
                        }
                        pendingDate = null;
                    }
                    ToastUtils3.showToast("修改成功");
                    // Type 21 makes statusEvent reload the notes of the shown day.
                    EventBus.getDefault().post(new SzEvent(21, selectedNote, sourceHashCode));
                } else {
                    ToastUtils3.showToast("修改失败");
                }
            }
        });
        //更换书籍
        notebookViewModel.bookUpdate.observe(this, new Observer<EmptyBean>() {
            @Override
            public void onChanged(EmptyBean emptyBean) {
                LoadingDialogManager.getInstance().dismissDialog();
                if (emptyBean != null) {
                    ToastUtils3.showToast("修改成功");
                    // Type 22 is handled like 21: statusEvent reloads the shown day's notes.
                    EventBus.getDefault().post(new SzEvent(22, selectedNote, sourceHashCode));
                } else {
                    ToastUtils3.showToast("修改失败");
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_notes_calendar_list;
    }

    @OnClick({3988, 4700})
    public void onClickView(View v) {
        ClickUtils.throttleClick(v);
        SoundEffects.getInstance().playClick();
        if (v.getId() == R.id.ivBack) {
            finish();
        } else if (v.getId() == R.id.tvToday) {
            goToToday();
        }
    }

    public final void initCalendar() {
        // The calendar area is 228 dp tall; weeks start on Sunday in month mode, and days are
        // drawn by NoteDayView.
        mCalendar.setViewHeight(ScreenUtils.dp2px(activity, 228));
        NoteDayView dayView = new NoteDayView(activity, R.layout.note_day_layout, true);
        calendarAdapter = new CalendarViewAdapter(activity, this, CalendarConstants.WeekStart.Sunday, CalendarConstants.CalendarMode.MONTH, dayView, true);
        calendarAdapter.setPageListener(new CalendarViewAdapter.CalendarPageListener() {
            @Override
            public void onPageChanged(CalendarConstants.CalendarMode calendarMode) {
                // Changing month only scrolls the list to the top; it does not load notes for
                // another day.
                mRecyclerView.scrollToPosition(0);
            }
        });
        mCalendar.setAdapter(calendarAdapter);
        mCalendar.setCurrentItem(MonthPager.INITIAL_POSITION);
        mCalendar.setPageTransformer(false, (page, offset) -> applyAlphaTransform(page, offset));
    }

    /**
     * Builds a new map holding every notebook date, each keyed by its CalendarDate.toString() form
     * so the keys match those the observers look up, with "0" as the value.
     */
    public final void markNotebookDates() {
        HashMap<String, String> markedDates = new HashMap<>();
        for (String date : calendarBean.getNotebook_dates()) {
            CalendarDate iDate = new CalendarDate(date, "yyyy-MM-dd");
            markedDates.put(iDate.toString(), "0");
        }
        calendarAdapter.setMarkedDates(markedDates);
    }

    /**
     * Fades neighbouring pages by the square root of their distance from centre: position 0 gives
     * alpha 1, and position 0.75 gives 1 - 0.75 = 0.25, whose root is 0.5. Since sqrt(x) ≥ x on
     * [0, 1], pages fade more slowly than with a linear fade.
     */
    public static void applyAlphaTransform(View page, float position) {
        float alpha = 1 - Math.abs(position);
        alpha = (float) Math.sqrt(alpha);
        page.setAlpha(alpha);
    }

    /**
     * Selects a CalendarDate made with the no-argument constructor, then loads its notes through
     * showDate.
     */
    public final void goToToday() {
        CalendarDate date = new CalendarDate();
        calendarAdapter.selectDate(date);
        showDate(date);
    }

    /**
     * Called by the calendar when a day is picked; all loading goes through showDate.
     */
    @Override
    public void onDateSelected(CalendarDate date) {
        showDate(date);
    }

    /**
     * The calendar asks for a month change, and the pager scrolls by that many months.
     */
    @Override
    public void onMonthOffset(int offset) {
        mCalendar.scrollByMonths(offset);
    }

    public final void showDate(CalendarDate date) {
        // Compares references, so it returns early only when the same CalendarDate object comes
        // back; an equal day in a new object still reloads.
        if (selectedDate == date) {
            return;
        }
        selectedDate = date;
        // Month and day go in unpadded, e.g. month 3 and day 7 give "…年3月7日"; the weekday label
        // and a display date in "MMM. dd, yyyy" form are derived from this string.
        String timeStr = String.format("%s年%s月%s日", date.year, date.month, date.day);
        tvWeek.setText(DateUtils.getWeekday(activity, timeStr, "yyyy年MM月dd日"));
        tvDate.setText(DateUtils.formatDate(activity, DateUtils.parseTime(timeStr, "yyyy年MM月dd日"), "yyyy年MM月dd日", "MMM. dd, yyyy"));
        // 查询当前日期的笔记
        notebookViewModel.findNotesByDate(bookId, selectedDate.toString());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshStatusEvent(NoteRefreshEvent event) {
        // Only like toggles (type 1) about a NoteBean from this screen's hashCode change the list.
        if (event.hashCode != sourceHashCode) {
            return;
        }
        if (event.data instanceof NoteBean) {
            if (event.type == 1) {
                updateLikeState(((NoteBean) event.data).getId());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void statusEvent(SzEvent event) {
        if (sourceHashCode == event.hashCode && event.data instanceof NoteBean) {
            if (event.type == 20) {
                // For a deleted note the matching row is removed with an animation first, and the
                // day is reloaded after the animator's remove duration plus 10 ms, or after 130 ms
                // when there is no animator.
                for (int i = 0; i < notesAdapter.getData().size(); i++) {
                    NoteBean bean = notesAdapter.getData().get(i);
                    if (bean.getId() == ((NoteBean) event.data).getId()) {
                        // Only the first row with the matching id is removed; the loop stops
                        // there.
                        notesAdapter.getData().remove(bean);
                        notesAdapter.notifyItemRemoved(i);
                        break;
                    }
                }
                RecyclerView.ItemAnimator itemAnimator = mRecyclerView.getItemAnimator();
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notebookViewModel.findNotesByDate(bookId, selectedDate.toString());
                    }
                }, itemAnimator == null ? 130 : itemAnimator.getRemoveDuration() + 10);
            } else if (event.type == 21 || event.type == 22) {
                notebookViewModel.findNotesByDate(bookId, selectedDate.toString());
            }
        }
    }

    /**
     * Flips the like flag of the first row with this id and moves its count by one: a liked note
     * with like_num 5 becomes unliked with 4, and an unliked one with 5 becomes liked with 6. The
     * whole list is redrawn even when no row matches.
     */
    public final void updateLikeState(int id) {
        for (int i = 0; i < notesAdapter.getData().size(); i++) {
            NoteBean noteBean = notesAdapter.getData().get(i);
            if (noteBean.getId() == id) {
                if (noteBean.isIs_like()) {
                    noteBean.setLike_num(noteBean.getLike_num() - 1);
                } else {
                    noteBean.setLike_num(noteBean.getLike_num() + 1);
                }
                noteBean.setIs_like(!noteBean.isIs_like());
                break;
            }
        }
        notesAdapter.notifyDataSetChanged();
    }

}
