/*
 * Shows a read-only preview of a note draft and publishes it through a finish dialog. On startup
 * it reads the draft JSON from ObjectCache under "NOTES_EDIT" along with the intent extras, fills
 * llContent with the title and then each item's text and image, and picks a starting cover URL.
 * Tapping Done filters the cached book list to type-2 books and shows NotesNewDoneDialog, whose
 * onDone opens a blocking loading dialog and calls the view model's prepareAndSave. The observed
 * saveStatus result closes the dialogs, posts refresh events and navigates away. Cover changes
 * come back as ImageChangeEvent over EventBus, which is registered in initEvents and unregistered
 * in onDestroy.
 */
package com.valmevik.module_main.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.cache.ObjectCache;
import app.dialog2.FontManager;
import app.image.transform.RoundedCornersTransform;
import app.obs.ObsUploader2;
import app.util.RequestFactory;
import app.util.SoundEffects;
import app.util2.ActivityStack;
import app.util2.AnalyticsUtils;
import app.util2.ClickUtils;
import app.util2.ResourceUtils;
import app.util2.ToastUtils3;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.module_main.R;
import com.valmevik.module_main.R2;
import com.valmevik.module_main.bean.CreateNotesBean;
import com.valmevik.module_main.bean.IntentJson;
import com.valmevik.module_main.bean.NoteBean;
import com.valmevik.module_main.bean.NotesCoverBean;
import com.valmevik.module_main.bean.NotesStatus;
import com.valmevik.module_main.bean.NotesSuccessBean;
import com.valmevik.module_main.bean.ShouZhangBookBean;
import com.valmevik.module_main.bean.ShouZhangBookListBean;
import com.valmevik.module_main.bean.edit.NotesBean;
import com.valmevik.module_main.ui.dialog.NotesNewDoneDialog;
import com.valmevik.module_main.viewmodel.NotesEditViewModel;

import app.event.ImageChangeEvent;
import app.event.NoteRefreshEvent;
import app.event.NotesEvent;
import app.event.SzEvent;

import app.prefs.SpUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.bumptech.glide.request.RequestOptions;

import ui.dialog.CustomDialog;

import app.util.ScreenUtils;

/**
 * @des 笔记预览
 */
public class NotesPreviewActivity extends AuthActivity {

    /**
     * Container filled in order: the title first, then for each data item an optional text view
     * followed by an optional image view.
     */
    @BindView(R2.id.llContent)
    LinearLayout llContent;
    /**
     * Starts empty, is set by pickCoverUrl once the draft loads, and is replaced by cover events;
     * the dialog receives the value current at the time it is created.
     */
    private String coverUrl = "";
    /**
     * Reused across Done taps on the normal path, but replaced on every tap when showOverride is
     * set.
     */
    private NotesNewDoneDialog doneDialog;

    private String defaultBookId;
    /**
     * When non-empty, a successful save shows the join-topic toast and only finishes this screen
     * instead of returning to MainActivity.
     */
    private String defaultLabelId;
    private int editType;
    private NotesEditViewModel viewModel;
    /**
     * Created anew for each onDone and dismissed on every saveStatus emission.
     */
    private CustomDialog loadingDialog;
    private String draftDir = "";
    private String dirName = "";
    /**
     * Read from the extra "SHOW_OVERRID"; when true, Done always builds a fresh dialog that treats
     * the note as new.
     */
    private boolean showOverride;
    private NotesBean notesBean;
    /**
     * Screen width minus 56dp, used as the width of every image; for example, 1080px at density 3
     * gives 1080 - 168 = 912px.
     */
    private int contentWidth;
    /**
     * Existing note passed in by the caller; null means a new note is being created.
     */
    private NoteBean note;

    @Override
    public int getLayoutId() {
        return R.layout.activity_notes_preview;
    }

    @Override
    public void initEvents() {
        ImmersionBar.with(this)
                .statusBarView(R.id.top_view)
                .statusBarDarkFont(true)
                .init();
        EventBus.getDefault().register(this);
        contentWidth = ScreenUtils.getScreenWidth(activity) - ScreenUtils.dp2px(activity, 56);
        // The view model has to exist before any dialog can call prepareAndSave, so it is set up
        // before the data loads.
        observeViewModel();
        loadIntentData();
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        // Returning here leaves notesBean null, so no content is built and a Done tap returns at
        // its own null check.
        if (intent == null || intent.getExtras() == null)
            return;
        // The draft arrives through ObjectCache rather than the intent; the caller must have
        // stored it under this key before starting the screen.
        IntentJson load = (IntentJson) ObjectCache.load("NOTES_EDIT");
        if (load == null)
            return;
        notesBean = new Gson().fromJson(load.getJson(), NotesBean.class);
        note = (NoteBean) intent.getSerializableExtra("NoteBean");
        Bundle extras = intent.getExtras();
        editType = extras.getInt("EDIT_TYPE");
        defaultBookId = extras.getString("DEFAULT_BOOK_ID");
        defaultLabelId = extras.getString("DEFAULT_LABEL_ID");
        draftDir = extras.getString("DRAFT_DIR");
        dirName = extras.getString("DIR_NAME");
        // The key is spelled exactly "SHOW_OVERRID", and callers must use the same string; it
        // defaults to false when absent.
        showOverride = extras.getBoolean("SHOW_OVERRID", false);
        // pickCoverUrl reads both note and notesBean, so it has to run after both are assigned.
        coverUrl = pickCoverUrl();

        addTitleView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notesCoverEvent(ImageChangeEvent event) {
        // Only cover events carrying non-null data are handled; the data is cast to String and
        // pushed into the already-shown dialog so its preview updates.
        if (event.type == ImageChangeEvent.TYPE_COVER) {
            if (event.data != null) {
                coverUrl = (String) event.data;
                doneDialog.loadCover(coverUrl);
            }
        }
    }

    private void observeViewModel() {
        viewModel = new ViewModelProvider(this).get(NotesEditViewModel.class);
        viewModel.saveStatus.observe(this, new Observer<NotesStatus>() {
            @Override
            public void onChanged(NotesStatus notesStatus) {
                // Both dialogs are closed on every emission, including failures, so the screen
                // never stays behind a loading overlay.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (doneDialog != null) {
                    doneDialog.dismiss();
                }
                // A status of type -1 ends handling right after the dialogs close, with no toast
                // and no events.
                if (notesStatus != null && notesStatus.type == -1) return;
                // A status value of zero or less counts as success; a positive value or a null
                // status falls through to the failure toast.
                if (notesStatus != null && notesStatus.getStatus() <= 0) {
                    EventBus.getDefault().post(new NoteRefreshEvent(NoteRefreshEvent.TYPE_REFRESH));
                    // The editor drops the published note's draft and crash snapshot.
                    EventBus.getDefault().post(new NotesEvent(NotesEvent.TYPE_CLEAR_DRAFT, null));
                    // Without a label, the full success path runs: MainActivity is opened with a
                    // NotesSuccessBean carrying editType and the notebook count, SzEvent(19) is
                    // posted, and the stack is unwound down to MainActivity.
                    if (TextUtils.isEmpty(defaultLabelId)) {
                        ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(NotesPreviewActivity.this, R.string.note_preview_save_success));
                        NotesSuccessBean notesSuccessBean = new NotesSuccessBean();
                        notesSuccessBean.setEditType(editType);
                        notesSuccessBean.setNotebook_num(notesStatus.getNotebook_num());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("NotesSuccessBean", notesSuccessBean);
                        openActivityWithExtras(MainActivity.class, bundle);
                        EventBus.getDefault().post(new SzEvent(19));
                        ActivityStack.getInstance().finishToActivity(MainActivity.class);
                    } else {
                        ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(NotesPreviewActivity.this, R.string.note_preview_join_topic_success));
                        EventBus.getDefault().post(new SzEvent(19));
                        finish();
                    }
                } else {
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(NotesPreviewActivity.this, R.string.note_preview_save_fail));
                }
            }
        });
    }

    /**
     * Expects notesBean and its title model to be non-null; the items are added in list order so
     * the preview matches the draft.
     */
    private void addTitleView() {
        TextView titleView = new TextView(activity);
        titleView.setText(notesBean.getTitle_model().getTitle());
        titleView.setTextColor(ResourceUtils.getColor(R.color.color_494949));
        titleView.setTextSize(18);
        titleView.setIncludeFontPadding(false);
        titleView.setTypeface(FontManager.getInstance().getFont(""));
        LinearLayout.LayoutParams titleParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llContent.addView(titleView, titleParams);

        for (NotesBean.DataBean dataBean : notesBean.getData()) {
            addDataItem(dataBean);
        }
    }

    /**
     * Image height follows the item's height/width ratio and is truncated to int; for example,
     * width 912 and ratio 0.75 give 684px.
     */
    private void addDataItem(NotesBean.DataBean dataBean) {
        boolean empty = TextUtils.isEmpty(dataBean.getContent());
        LinearLayout.LayoutParams imageParams =
                new LinearLayout.LayoutParams(contentWidth, (int) (contentWidth * dataBean.getHw_ratio()));
        // A text-less item gives its image a 16dp top margin; otherwise the text takes 16dp and
        // the image sits 14dp below it.
        if (empty) {
            imageParams.topMargin = ScreenUtils.dp2px(activity, 16);
        } else {
            TextView contentView = new TextView(activity);
            contentView.setTextColor(ResourceUtils.getColor(R.color.color_787878));
            contentView.setTextSize(16);
            contentView.setLineSpacing(0, 1.2f);
            contentView.setText(dataBean.getContent());
            contentView.setIncludeFontPadding(false);
            contentView.setTypeface(FontManager.getInstance().getFont(""));
            LinearLayout.LayoutParams contentParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentParams.topMargin = ScreenUtils.dp2px(activity, 16);
            llContent.addView(contentView, contentParams);
            imageParams.topMargin = ScreenUtils.dp2px(activity, 14);
        }
        ImageView noteImg = new ImageView(activity);
        // A local file path is preferred over the remote URL; if both are empty no image view is
        // added, though any text above is still shown.
        if (!TextUtils.isEmpty(dataBean.getLocalUrl())) {
            Glide.with(activity)
                    .load(dataBean.getLocalUrl())
                    .apply(new RequestOptions().transform(
                            new RoundedCornersTransform().setRadiusAndCornerType(ScreenUtils.dp2px(activity, 4), 0)))
                    .into(noteImg);
            llContent.addView(noteImg, imageParams);
        } else if (!TextUtils.isEmpty(dataBean.getImage_url())) {
            Glide.with(activity)
                    .load(RequestFactory.createRequestHandler(dataBean.getImage_url()))
                    .apply(new RequestOptions().transform(
                            new RoundedCornersTransform().setRadiusAndCornerType(ScreenUtils.dp2px(activity, 4), 0)))
                    .into(noteImg);
            llContent.addView(noteImg, imageParams);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending async work on the shared ObsUploader2 instance when the screen goes
        // away.
        ObsUploader2.getInstance().cancelAsync();
        // The isRegistered guard skips unregistering when the subscriber was never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @OnClick({R2.id.ivBack, R2.id.tvDone})
    public void onViewClicked(View view) {
        // Throttles repeated taps on the same view before either action runs.
        ClickUtils.throttleClick(view);
        SoundEffects.getInstance().playClick();
        if (view.getId() == R.id.ivBack) {

            finish();

        } else if (view.getId() == R.id.tvDone) {

            // Done needs both the draft and the cached book list; if either is missing the tap
            // does nothing.
            if (notesBean == null) return;
            ShouZhangBookListBean bookListBean = (ShouZhangBookListBean) SpUtils.getObject("shouzhang_book_list_bean");
            if (bookListBean == null) return;
            List<ShouZhangBookBean> list = new ArrayList<>();
            if (bookListBean.getData() != null) {
                for (ShouZhangBookBean b : bookListBean.getData()) {
                    // Only books with book_type 2 are offered, and each has is_select cleared so
                    // the dialog opens with none selected.
                    if (b.getBook_type() == 2) {
                        b.setIs_select(false);
                        list.add(b);
                    }
                }
            }
            if (list.size() <= 0) {
                ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(this, R.string.note_preview_no_book));
                return;
            }
            // The override path always rebuilds the dialog as a new note; the normal path builds
            // it once and keeps reusing it.
            if (showOverride) {
                showDoneDialog(true, list);
            } else {
                if (doneDialog == null) {
                    doneDialog = NotesNewDoneDialog
                            .newInstance()
                            .setData(note, coverUrl, list, notesBean.getTitle_model().getTitle(), defaultBookId)
                            .setDoneListener(new NotesNewDoneDialog.DoneListener() {
                                @Override
                                public void onDone(CreateNotesBean createNotesBean) {
                                    AnalyticsUtils.logEvent("note_complete_ok_click");
                                    loadingDialog = new CustomDialog.Builder(activity)
                                            .setLayoutId(R.layout.main_dialog_load_template)
                                            .setText(R.id.mTvContent, ResourceUtils.getStringOrEmpty(NotesPreviewActivity.this, R.string.note_preview_saving))
                                            .setCancelable(false)
                                            .show();
                                    loadingDialog.setClickListener(R.id.tv_cancel, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            loadingDialog.dismiss();
                                            viewModel.cancelPendingRequests();
                                        }
                                    });
                                    // For an existing note its id is sent as notebook_id, and the
                                    // third argument is true only when there is no note.
                                    if (note != null) {
                                        createNotesBean.setNotebook_id(String.valueOf(note.getId()));
                                    }
                                    viewModel.prepareAndSave(notesBean, createNotesBean, note == null);
                                }

                                @Override
                                public void onCoverClick(String coverUrl) {
                                    // Builds the cover choices. An empty cover gives only an "add
                                    // cover" entry of type 1. Otherwise the list is a custom cover
                                    // (when it matches no draft image), then one entry per item
                                    // (local path before remote), with the first entry selected
                                    // and a "change cover" entry last. For example, a custom cover
                                    // and two images give [custom(selected), img1, img2, change].
                                    NotesCoverBean notesCoverBean = new NotesCoverBean();
                                    List<NotesCoverBean.Cover> covers = new ArrayList<>();
                                    boolean isCustom = false;
                                    if (TextUtils.isEmpty(coverUrl)) {
                                        covers.add(new NotesCoverBean.Cover(
                                                1,
                                                ResourceUtils.getStringOrEmpty(NotesPreviewActivity.this, R.string.note_edit_add_cover)));
                                    } else {
                                        isCustom = isNewCover(coverUrl);
                                        if (isCustom)
                                            covers.add(new NotesCoverBean.Cover(coverUrl));
                                        for (NotesBean.DataBean d : notesBean.getData()) {
                                            if (!TextUtils.isEmpty(d.getLocalUrl())) {
                                                covers.add(new NotesCoverBean.Cover(d.getLocalUrl()));
                                            } else if (!TextUtils.isEmpty(d.getImage_url())) {
                                                covers.add(new NotesCoverBean.Cover(d.getImage_url()));
                                            }
                                        }
                                        if (covers.size() > 0) {
                                            covers.get(0).selected = true;
                                            covers.add(new NotesCoverBean.Cover(
                                                    1,
                                                    ResourceUtils.getStringOrEmpty(NotesPreviewActivity.this, R.string.note_edit_change_cover)));
                                        } else {
                                            covers.add(new NotesCoverBean.Cover(
                                                    1,
                                                    ResourceUtils.getStringOrEmpty(NotesPreviewActivity.this, R.string.note_edit_add_cover)));
                                        }
                                    }
                                    notesCoverBean.covers = covers;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("DRAFT_DIR", draftDir);
                                    bundle.putSerializable("NotesCoverBean", notesCoverBean);
                                    // Tells the cover screen whether the first entry is a custom
                                    // cover outside the draft's images.
                                    bundle.putBoolean("containsCustom", isCustom);
                                    openActivityWithExtras(NotesCoverActivity.class, bundle);
                                }
                            });
                }
                doneDialog.showFragment(getSupportFragmentManager());
            }
        }
    }

    /**
     * An existing note's first_image wins. Otherwise it returns the first item with an image,
     * checking the local path before the remote URL within each item, or "" if no item has one.
     */
    private String pickCoverUrl() {
        if (note == null || TextUtils.isEmpty(note.getFirst_image())) {
            for (NotesBean.DataBean dataBean : notesBean.getData()) {
                if (!TextUtils.isEmpty(dataBean.getLocalUrl())) {
                    return dataBean.getLocalUrl();
                }
                if (!TextUtils.isEmpty(dataBean.getImage_url())) {
                    return dataBean.getImage_url();
                }
            }
            return "";
        }
        return note.getFirst_image();
    }

    /**
     * Returns true when coverUrl equals neither the local nor the remote URL of any item; callers
     * check for empty first, so coverUrl is non-null here.
     */
    private boolean isNewCover(String coverUrl) {
        for (NotesBean.DataBean d : notesBean.getData()) {
            if (coverUrl.equals(d.getLocalUrl())) {
                return false;
            }
            if (coverUrl.equals(d.getImage_url())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the same dialog as the normal Done path, but anew on each call; isNewNote decides
     * whether the dialog sees the note and whether its id is sent.
     */
    private void showDoneDialog(boolean isNewNote, List<ShouZhangBookBean> list) {
        doneDialog = NotesNewDoneDialog
                .newInstance()
                .setData(isNewNote ? null : note, coverUrl, list, notesBean.getTitle_model().getTitle(), defaultBookId)
                .setDoneListener(new NotesNewDoneDialog.DoneListener() {
                    @Override
                    public void onDone(CreateNotesBean createNotesBean) {
                        AnalyticsUtils.logEvent("note_complete_ok_click");
                        loadingDialog = new CustomDialog.Builder(activity)
                                .setLayoutId(R.layout.main_dialog_load_template)
                                .setText(R.id.mTvContent, ResourceUtils.getStringOrEmpty(NotesPreviewActivity.this, R.string.note_preview_saving))
                                .setCancelable(false)
                                .show();
                        loadingDialog.setClickListener(R.id.tv_cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadingDialog.dismiss();
                                viewModel.cancelPendingRequests();
                            }
                        });
                        // When isNewNote is false, note must be non-null, since its id is read
                        // without a check.
                        if (!isNewNote) {
                            createNotesBean.setNotebook_id(String.valueOf(note.getId()));
                        }
                        viewModel.prepareAndSave(notesBean, createNotesBean, isNewNote);
                    }

                    @Override
                    public void onCoverClick(String coverUrl) {
                        NotesCoverBean notesCoverBean = new NotesCoverBean();
                        List<NotesCoverBean.Cover> covers = new ArrayList<>();
                        boolean isCustom = false;
                        if (TextUtils.isEmpty(coverUrl)) {
                            covers.add(new NotesCoverBean.Cover(
                                    1,
                                    ResourceUtils.getStringOrEmpty(NotesPreviewActivity.this, R.string.note_edit_add_cover)));
                        } else {
                            isCustom = isNewCover(coverUrl);
                            if (isCustom)
                                covers.add(new NotesCoverBean.Cover(coverUrl));
                            for (NotesBean.DataBean d : notesBean.getData()) {
                                if (!TextUtils.isEmpty(d.getLocalUrl())) {
                                    covers.add(new NotesCoverBean.Cover(d.getLocalUrl()));
                                } else if (!TextUtils.isEmpty(d.getImage_url())) {
                                    covers.add(new NotesCoverBean.Cover(d.getImage_url()));
                                }
                            }
                            if (covers.size() > 0) {
                                covers.get(0).selected = true;
                                covers.add(new NotesCoverBean.Cover(
                                        1,
                                        ResourceUtils.getStringOrEmpty(NotesPreviewActivity.this, R.string.note_edit_change_cover)));
                            } else {
                                covers.add(new NotesCoverBean.Cover(
                                        1,
                                        ResourceUtils.getStringOrEmpty(NotesPreviewActivity.this, R.string.note_edit_add_cover)));
                            }
                        }
                        notesCoverBean.covers = covers;
                        Bundle bundle = new Bundle();
                        bundle.putString("DRAFT_DIR", draftDir);
                        bundle.putSerializable("NotesCoverBean", notesCoverBean);
                        bundle.putBoolean("containsCustom", isCustom);
                        openActivityWithExtras(NotesCoverActivity.class, bundle);
                    }
                });
        doneDialog.showFragment(getSupportFragmentManager());
    }

}
