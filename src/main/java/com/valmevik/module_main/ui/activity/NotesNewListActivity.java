/*
 * Shows one note book's notes on two pages, a grid fragment at index 0 and a list fragment at
 * index 1, inside a pager that does not swipe, so viewMode alone selects the page. The top bar
 * opens the calendar list, the search dialog and a new-note editor, passing book details to each.
 * The activity registers with EventBus in initEvents and unregisters in onDestroy. In between,
 * NoteListEvent posts hide or restore the top icons and supply the calendarBean that is later
 * forwarded to the calendar page.
 */
package com.valmevik.module_main.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.cache.ObjectCache;
import app.event.NoteListEvent;
import app.prefs.SpUtils;
import app.util.ScreenUtils;
import app.util.FileStorage;
import app.util.HashUtil;
import app.util.SoundEffects;
import app.util2.ClickUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.library_common.widget.NoScrollViewPager;
import com.valmevik.module_main.R;
import com.valmevik.module_main.R2;
import com.valmevik.module_main.bean.IntentJson;
import com.valmevik.module_main.bean.NoteBean;
import com.valmevik.module_main.bean.NotesCalendarBean;
import com.valmevik.module_main.bean.UserBean;
import com.valmevik.module_main.ui.adapter.CustomPagerAdapter;
import com.valmevik.module_main.ui.dialog.NotesSearchDialog;
import com.valmevik.module_main.ui.fragment.NotesGridNewFragment;
import com.valmevik.module_main.ui.fragment.NotesListNewFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 收账列表页面(新)
 */
public class NotesNewListActivity extends AuthActivity {
    @BindView(R2.id.topLayout)
    LinearLayout topLayout;
    @BindView(R2.id.ivCalendar)
    ImageView ivCalendar;
    @BindView(R2.id.ivSearch)
    ImageView ivSearch;
    @BindView(R2.id.ivVertical)
    ImageView ivVertical;
    @BindView(R2.id.ivEdit)
    ImageView ivEdit;
    @BindView(R2.id.tvBookName)
    TextView tvBookName;
    @BindView(R2.id.mViewPager)
    NoScrollViewPager mViewPager;

    public List<Fragment> fragments;
    public CustomPagerAdapter pagerAdapter;
    /**
     * viewMode is the current pager index; it counts up from 0 to maxViewMode and then wraps back
     * to 0.
     */
    public int viewMode = 0, maxViewMode = 1;
    // 日历页面的周、月，一日、多日都是数据都是传递过来的
    public NotesCalendarBean calendarBean;
    public String bookId;
    public String bookName;
    public boolean isUser;
    /**
     * This instance's hashCode, handed to both fragments and to the calendar and detail screens.
     */
    public int activityHash;
    // 搜索页面
    public NotesSearchDialog searchDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_notes_list;
    }

    @Override
    public void initEvents() {
        ImmersionBar.with(this).statusBarView(R.id.top_view).statusBarDarkFont(true).init();
        EventBus.getDefault().register(this);
        adjustTopLayout();
        initListeners();
        initFragments();
    }

    // 顶部布局高度加上状态栏高度
    private void adjustTopLayout() {
        ViewGroup.LayoutParams layoutParams = topLayout.getLayoutParams();
        // The layout params are changed in place, adding the status bar height to a 48 dp bar. At
        // a density where 48 dp is 96 px, a 24 px status bar gives 120 px.
        layoutParams.height = ImmersionBar.getStatusBarHeight(this) + ScreenUtils.dp2px(activity, 48);
    }

    private void initListeners() {

    }

    private void initFragments() {
        // 页面唯一标识，传给子页面和跳转的页面
        activityHash = hashCode();

        // 获取Intent中的包裹对象
        Intent intent = getIntent();
        // Without extras, the method returns before the fragments and pager adapter are created,
        // which leaves calendarBean null and the pager empty.
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        // Starts as an empty bean so the calendar button has something to send before any
        // SHOW_ICONS event replaces it.
        calendarBean = new NotesCalendarBean();
        Bundle bundle = intent.getExtras();
        bookId = bundle.getString("bookId");
        bookName = bundle.getString("bookName");
        isUser = bundle.getBoolean("isUser");
        tvBookName.setText(bookName);

        fragments = new ArrayList<>();
        // The fragment order must match viewMode, because setCurrentItem(viewMode) picks the page:
        // index 0 is the grid and index 1 is the list.
        fragments.add(NotesGridNewFragment.newInstance(bookId, isUser, activityHash));
        fragments.add(NotesListNewFragment.newInstance(bookId, isUser, activityHash));

        pagerAdapter = new CustomPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setNoScroll(true);
        mViewPager.setAdapter(pagerAdapter);
    }

    @OnClick({R2.id.ivBack, R2.id.ivSearch, R2.id.ivCalendar, R2.id.ivVertical, R2.id.ivEdit})
    public void onClickView(View v) {
        ClickUtils.throttleClick(v);
        SoundEffects.getInstance().playClick();
        if (v.getId() == R.id.ivBack) {
            finish();
        } else if (v.getId() == R.id.ivCalendar) {
            Bundle bundle = new Bundle();
            // The calendar data travels as JSON through ObjectCache under "NOTES_CALENDAR", while
            // the book id, name, isUser and activityHash go in the bundle.
            ObjectCache.save("NOTES_CALENDAR", new IntentJson(new Gson().toJson(calendarBean)));

            bundle.putString("bookId", bookId);
            bundle.putString("bookName", bookName);
            bundle.putBoolean("isUser", isUser);
            bundle.putInt("hashCode", activityHash);
            openActivityWithExtras(NotesCalendarListActivity.class, bundle);
        } else if (v.getId() == R.id.ivSearch) {
            // A new dialog is built on each tap and kept in searchDialog so that
            // dismissSearchDialog can close it. Picking a note opens the detail screen with a fade
            // transition.
            searchDialog = NotesSearchDialog.newInstance().setBookId(bookId).setSearchListener(new NotesSearchDialog.SearchListener() {
                @Override
                public void onNoteSelected(NoteBean noteBean) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("NoteBean", noteBean);
                    bundle.putInt("hashCode", activityHash);
                    openActivityWithExtras(NotesDetailActivity.class, bundle);
                    activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                }
            });
            searchDialog.showFragment(getSupportFragmentManager());
        } else if (v.getId() == R.id.ivVertical) {
            // Cycles 0, 1, 0: with maxViewMode at 1, the step from 1 to 2 wraps to 0. The calendar
            // button shows only in mode 1 and only for a user.
            viewMode++;
            if (viewMode > maxViewMode) {
                viewMode = 0;
            }
            if (viewMode == 1 && isUser) {
                ivCalendar.setVisibility(View.VISIBLE);
            } else {
                ivCalendar.setVisibility(View.INVISIBLE);
            }
            updateViewModeIcon(viewMode);
            mViewPager.setCurrentItem(viewMode, false);
        } else if (v.getId() == R.id.ivEdit) {
            Bundle bundle = new Bundle();
            // The draft folder name is HashUtil.hash of "Notes-", the user id, "-new-" and the
            // current millis, so it changes with each tap's time. A UserBean must be stored under
            // "user_info_bean" for getId to be reached.
            String dirName = HashUtil.hash(String.format("%s-%s-new-%s", "Notes", ((UserBean) SpUtils.getObject("user_info_bean")).getId(), System.currentTimeMillis()));
            String draftDir = FileStorage.getAppSubDir(String.format("%s/%s", "/drafts/notes", dirName));
            bundle.putInt("EDIT_TYPE", 1);
            bundle.putString("DIR_NAME", dirName);
            bundle.putString("DRAFT_DIR", draftDir);
            bundle.putString("DEFAULT_BOOK_ID", bookId);//默认跳转到某个账本
            openActivityWithExtras(NotesEditActivity.class, bundle);
        }
    }

    /**
     * Any value other than 0 or 1 leaves the icon unchanged.
     */
    public final void updateViewModeIcon(int viewMode) {
        switch (viewMode) {
            case 0:
                ivVertical.setImageResource(R.drawable.main_icon_shouzhang_grid);
                break;
            case 1:
                ivVertical.setImageResource(R.drawable.main_icon_shouzhang_list);
                break;
        }
    }

    public void dismissSearchDialog() {
        // Only a dialog that is both showing and added is dismissed, so calling this while no
        // search is open does nothing.
        if (searchDialog != null && searchDialog.isShownAndAdded()) {
            searchDialog.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notesListEvent(NoteListEvent event) {
        // HIDE_ICONS hides all four top buttons. SHOW_ICONS always restores search and the view
        // toggle, restores edit only for a user, and restores the calendar only for a user in mode
        // 1. It then takes the event data as the new calendarBean, which must be a
        // NotesCalendarBean or null.
        if (event.type == NoteListEvent.HIDE_ICONS) {
            ivCalendar.setVisibility(View.INVISIBLE);
            ivSearch.setVisibility(View.INVISIBLE);
            ivEdit.setVisibility(View.INVISIBLE);
            ivVertical.setVisibility(View.INVISIBLE);
        } else if (event.type == NoteListEvent.SHOW_ICONS) {
            if (isUser) {
                ivEdit.setVisibility(View.VISIBLE);
                if (viewMode == 1) {
                    ivCalendar.setVisibility(View.VISIBLE);
                }
            }
            ivSearch.setVisibility(View.VISIBLE);
            ivVertical.setVisibility(View.VISIBLE);
            calendarBean = (NotesCalendarBean) event.data;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRegistered check limits unregister to the case where initEvents registered this
        // instance.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
