/*
 * Lets a user build a note as an ordered list of sections, each holding text, an image or both,
 * under a title, in a RecyclerView with a title header and an add-button footer. Tapping the
 * footer button or a row's add icon opens a popup offering image picking or a text editor. Picked
 * images are decoded, rotated, scaled and written as WEBP files into a temp directory on a pool
 * thread, then inserted on the UI thread. Edits and removals hand a temp-draft save to
 * saveHandler, which writes into ObjectCache. Confirming on exit moves images into the draft
 * directory and records the draft in HistoryCache, while EventBus events from other screens clear
 * the draft or replace or delete images.
 */
package com.valmevik.module_main.ui.activity;

import com.lxj.xpopup.XPopup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.FileStorage;
import app.util.SoundEffects;

import butterknife.BindView;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.lxj.xpopup.core.BasePopupView;
import com.valmevik.module_common.base.BaseDialog;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.IntentJson;
import com.valmevik.module_main.bean.NoteBean;
import com.valmevik.module_main.bean.NotesImage;
import com.valmevik.module_main.bean.TempWorksBean;
import com.valmevik.module_main.bean.UserBean;
import com.valmevik.module_main.bean.edit.NotesBean;
import com.valmevik.module_main.ui.adapter.NoteEditAdapter;
import com.valmevik.module_main.ui.dialog.NotesTextPopup;
import com.valmevik.module_main.widget.edit.SimpleTextWatcher;
import com.valmevik.word.WordFilter;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import app.cache.HistoryCache;
import app.cache.ObjectCache;

import app.dialog.NoteEditPopup;
import app.dialog.NotesOptionDialog;

import app.dialog2.AppHelper;
import app.dialog2.BrushManager;
import app.dialog2.DelayedTask;
import app.dialog2.LoadingDialogManager;

import app.event.DraftEvent;
import app.event.NotesEvent;

import app.cache.CacheUtil;

import app.util2.BitmapUtils;
import app.util2.ClickUtils;
import app.util2.ResourceUtils;
import app.util2.ThreadPoolUtils;
import app.util2.ToastUtils3;

import com.lxj.xpopup.interfaces.SimpleCallback;

import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemDragListener;

import app.prefs.SpUtils;

import app.config.LocalPaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import app.util.ScreenUtils;

/**
 * Also receives the text editor's results through onSave, where type 0 adds a new section and type
 * 1 updates the one at editingIndex.
 */
public class NotesEditActivity extends AuthActivity implements NotesTextPopup.OnSaveListener{
    @BindView(4281)
    RecyclerView mRecyclerView;
    /**
     * Holds the section list; getData() indices exclude the header row, so adapter positions are
     * getData() indices plus getHeaderLayoutCount().
     */
    private NoteEditAdapter adapter;

    /**
     * getData() index of the empty image row whose tap started the picker; -1 means picked images
     * go at the position in anchorView's tag instead. It is reset after insertion or a cancelled
     * pick.
     */
    private int pendingImageIndex = -1;

    /**
     * Overwritten from EDIT_TYPE whenever the intent has extras (Bundle.getInt gives 0 for a
     * missing key); 2, 3 and 4 load an existing note, and 4 also reads noteBean.
     */
    private int editType = 1;
    private String defaultLabelId;
    private String defaultBookId;
    /**
     * draftDir receives the temp images when the note is published; dirName keys the draft in
     * HistoryCache; tempDir holds images written while editing.
     */
    private String draftDir = "";
    private String tempDir = "";
    private String dirName = "";
    /**
     * Only read back out and forwarded to the preview screen.
     */
    private boolean showOverride;
    private EditText titleEdit;
    /**
     * Set to the loaded title so the watcher's first callback, fired by setText in loadNote, only
     * clears it instead of queuing a save.
     */
    private String lastTitle = "";
    /**
     * Number of sections holding an image, local or remote; compared with maxImageCount before
     * every pick. Raised on load and insert, lowered on delete.
     */
    private int imageCount = 0;

    private int defaultImageLimit = 5;
    private int proImageLimit = 20;
    /**
     * Reassigned to proImageLimit for VIP users or defaultImageLimit otherwise right before each
     * limit check.
     */
    private int maxImageCount = defaultImageLimit;

    /**
     * Set to minus 3dp in setupRecyclerView; used as the popup's vertical offset and also folded
     * into visibleHeight.
     */
    private int popupWindow20Y = 0;
    /**
     * Screen height plus popupWindow20Y minus the navigation bar height; computeAnchorOffset
     * measures the room below an anchor against it.
     */
    private int visibleHeight;
    private NoteEditPopup popupWindow;
    /**
     * True from drag start to drag end, so rows attached during a drag keep their add icon hidden.
     */
    private boolean dragging;

    /**
     * 80dp in pixels: the least room below the anchor that lets the popup open without scrolling
     * first.
     */
    private int scrollThreshold;

    /**
     * Built with 1500 in setupRecyclerView; saveDraftAsync routes every draft save through it, and
     * cancel() is called on pause and on exit.
     */
    public DelayedTask saveHandler;
    private int instanceHash;
    /**
     * getData() index of the text section last opened in the editor; onSave with type 1
     * bounds-checks it before use.
     */
    public int editingIndex;

    /**
     * Read from the bundle only for editType 4; passed to the preview screen and stored with both
     * kinds of draft.
     */
    private NoteBean noteBean;

    /**
     * Resolves tempDir first so it is set even when the intent has no extras. Types 2 to 4 read a
     * JSON NotesBean cached under NOTES_EDIT and load it; a missing cache entry returns early and
     * skips addLayoutListener. Must run after setupRecyclerView, since loadNote uses titleEdit and
     * adapter.
     */
    private void loadIntentArgs(){
        tempDir = FileStorage.getAppSubDir("/newTemp");

        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            editType = bundle.getInt("EDIT_TYPE");
            defaultBookId = bundle.getString("DEFAULT_BOOK_ID", "");
            defaultLabelId = bundle.getString("DEFAULT_LABEL_ID", "");
            draftDir = bundle.getString("DRAFT_DIR");
            dirName = bundle.getString("DIR_NAME");
            showOverride = bundle.getBoolean("SHOW_OVERRID", false);

            // A new note: nothing to load.
            if (editType == 1) {
            } else if (editType == 2) {
                IntentJson sj = (IntentJson) ObjectCache.load("NOTES_EDIT");
                if (sj == null) {
                    return;
                }
                Gson gson = new Gson();

                loadNote(gson.fromJson(sj.getJson(), NotesBean.class));

            } else if (editType == 3) {
                IntentJson sj = (IntentJson) ObjectCache.load("NOTES_EDIT");
                if (sj == null) {
                    return;
                }
                Gson gson = new Gson();

                loadNote(gson.fromJson(sj.getJson(), NotesBean.class));

            } else if (editType == 4) {
                IntentJson sj = (IntentJson) ObjectCache.load("NOTES_EDIT");
                if (sj == null) {
                    return;
                }
                Gson gson = new Gson();

                NotesBean notesBean = gson.fromJson(sj.getJson(), NotesBean.class);
                // Taken before loadNote so it is present for any save triggered by the load.
                noteBean = (NoteBean) bundle.getSerializable("NoteBean");

                loadNote(notesBean);
            }
        }

        // After the next layout, scheduleDraftCheck may open the add popup if the list rests at
        // its bottom.
        addLayoutListener();
    }

    /**
     * Assigns lastTitle before setText so the title watcher's first callback consumes it rather
     * than saving. imageCount is added to, not reset, so it counts image sections on top of
     * whatever it held; setList then shows the bean's own data list.
     */
    private void loadNote(NotesBean notes) {
        lastTitle = notes.getTitle_model().getTitle();
        titleEdit.setText(notes.getTitle_model().getTitle());
        // Puts the cursor at the end of a non-empty loaded title.
        if (!TextUtils.isEmpty(titleEdit.getText().toString())) {
            titleEdit.setSelection(titleEdit.getText().toString().length());
        }

        for (NotesBean.DataBean data : notes.getData()) {
            if (hasContent(data)) {
                imageCount++;
            }
        }

        adapter.setList(notes.getData());
    }

    /**
     * True when the section carries an image, as a local path or a remote URL; text content is not
     * considered.
     */
    private boolean hasContent(NotesBean.DataBean dataBean){
        return !TextUtils.isEmpty(dataBean.getLocalUrl()) || !TextUtils.isEmpty(dataBean.getImage_url());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_notes_edit;
    }

    @Override
    public void initEvents() {
        // Order matters: setupRecyclerView creates adapter and titleEdit, which loadIntentArgs
        // needs; EventBus registration is undone in onDestroy.
        ImmersionBar.with(this)
                .statusBarView(R.id.top_view)
                .statusBarDarkFont(true)
                .init();
        EventBus.getDefault().register(this);

        setupRecyclerView();
        loadIntentArgs();
        instanceHash = hashCode();
    }

    /**
     * Builds the delayed saver, the size values used to place the popup, and the adapter with
     * header, footer, vertical drag and all click, scroll and touch listeners.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupRecyclerView() {
        saveHandler = new DelayedTask(1500);
        maxImageWidth = ScreenUtils.dp2px(activity, 540);
        popupWindow20Y = -ScreenUtils.dp2px(activity, 3);

        // Example: screen height 2000px, popupWindow20Y of -9px at density 3 and a 120px
        // navigation bar give 2000 - 9 - 120 = 1871px.
        visibleHeight = ScreenUtils.getScreenSize(activity)[1] + popupWindow20Y - ImmersionBar.getNavigationBarHeight(activity);
        scrollThreshold = ScreenUtils.dp2px(activity, 80);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        mRecyclerView.setHasFixedSize(true);
        adapter = new NoteEditAdapter();
        mRecyclerView.setAdapter(adapter);

        adapter.addHeaderView(createHeader());
        adapter.addFooterView(createFooter());

        // Dragging is limited to up and down moves, matching the vertical list.
        adapter.getDraggableModule().setDragEnabled(true);
        adapter.getDraggableModule().getItemTouchHelperCallback().setDragMoveFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN);

        // Rows attached while a drag is in progress would otherwise show their add icon; this
        // keeps each newly attached row in step with dragging.
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                ImageView ivAdd = view.findViewById(R.id.ivAdd);
                if (dragging) {
                    if (ivAdd != null) {
                        ivAdd.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (ivAdd != null) {
                        ivAdd.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });

        // Any finger lift hides the keyboard; the popup is closed only when the list has sections,
        // so an empty note keeps it open. Returning false lets the RecyclerView still handle
        // scrolling and clicks.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideKeyboard();
                    if (adapter.getData().size() > 0) {
                        dismissPopup();
                    }
                }

                return false;
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Scrolling hides the popup; once scrolling stops with the list at its bottom, the
                // popup reopens at the footer button.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        dismissPopup();
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (isListAtBottom(mRecyclerView)) {
                            showPopupAt(addButton);
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Drag start closes the popup, vibrates for 100ms, hides the add icon on every visible row
        // and marks the row selected; drag end undoes those and calls scheduleDraftCheck.
        adapter.getDraggableModule().setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                dismissPopup();
                dragging = true;

                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    vibrator.vibrate(100);
                }

                for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
                    ImageView ivAdd = mRecyclerView.getChildAt(i).findViewById(R.id.ivAdd);
                    if (ivAdd != null) {
                        ivAdd.setVisibility(View.INVISIBLE);
                    }
                }

                viewHolder.itemView.setSelected(true);
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                viewHolder.itemView.setSelected(false);

                dragging = false;

                for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
                    ImageView ivAdd = mRecyclerView.getChildAt(i).findViewById(R.id.ivAdd);
                    if (ivAdd != null) {
                        ivAdd.setVisibility(View.VISIBLE);
                    }
                }

                scheduleDraftCheck();
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
            }
        });

        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // A tap on the row's layout only hides the keyboard and popup; every other child
                // view is throttled and plays a click sound first.
                if (view.getId() == R.id.layout) {
                    hideKeyboard();
                    dismissPopup();
                } else {
                    ClickUtils.throttleClick(view);
                    SoundEffects.getInstance().playClick();

                    if (view.getId() == R.id.ivAdd) {
                        hideKeyboard();
                        // The tag stores this row's getData() index so onSave and
                        // processSelectedImages insert new sections there; the footer button uses
                        // -1 to append.
                        view.setTag(position);
                        showPopupAt(view);
                    } else if (view.getId() == R.id.ivImg) {
                        hideKeyboard();
                        dismissPopup();

                        NotesBean.DataBean dataBean = NotesEditActivity.this.adapter.getData().get(position);
                        // A row that already has an image opens the image editor; an empty image
                        // row starts the picker to fill it.
                        if (!TextUtils.isEmpty(dataBean.getLocalUrl()) || !TextUtils.isEmpty(dataBean.getImage_url())) {
                            Bundle bundle = new Bundle();

                            NotesImage.DataBean imageData;
                            List<NotesImage.DataBean> data = new ArrayList<>();
                            // Builds the viewer list from image sections only, local path
                            // preferred over remote URL, so indices shift. Example: sections
                            // [text, imgA, text, imgB] tapped at 3 give data [A, B].
                            for (int i = 0; i < NotesEditActivity.this.adapter.getData().size(); i++) {
                                NotesBean.DataBean bean = NotesEditActivity.this.adapter.getData().get(i);
                                if (!TextUtils.isEmpty(bean.getLocalUrl())) {
                                    imageData = new NotesImage.DataBean(bean.getLocalUrl(), bean.getLocalUrl(), bean.getHw_ratio());
                                    if (position == i) {
                                        imageData.selected = true;
                                    }
                                    data.add(imageData);
                                } else if (!TextUtils.isEmpty(bean.getImage_url())) {
                                    imageData = new NotesImage.DataBean(bean.getImage_url(), bean.getImage_url(), bean.getHw_ratio());
                                    if (position == i) {
                                        imageData.selected = true;
                                    }
                                    data.add(imageData);
                                }
                            }

                            // Maps the tapped list position onto the filtered image list; with the
                            // example above, selected becomes 1. It stays 0 if nothing is marked.
                            int selected = 0;
                            for (int i = 0; i < data.size(); i++) {
                                if (data.get(i).selected) {
                                    selected = i;
                                    break;
                                }
                            }

                            // The image list travels through ObjectCache under NOTES_EDIT_IMG, not
                            // the bundle; the image editor's changes come back as NotesEvent and
                            // are handled in notesEvent.
                            ObjectCache.save("NOTES_EDIT_IMG", new IntentJson(new Gson().toJson(new NotesImage(data))));
                            bundle.putInt("selected", selected);
                            bundle.putString("DRAFT_DIR", draftDir);
                            openActivityWithExtras(NotesImgEditActivity.class, bundle);
                        } else {
                            // VIP status is read at each tap, so the limit is decided at the
                            // moment of picking.
                            if (AppHelper.isVip()) {
                                maxImageCount = proImageLimit;
                            } else {
                                maxImageCount = defaultImageLimit;
                            }

                            if (imageCount < maxImageCount) {
                                // Remembers this empty row so processSelectedImages fills it with
                                // the first picked image.
                                pendingImageIndex = position;
                                pickImages();
                            } else {
                                ToastUtils3.showToast(String.format(ResourceUtils.getStringOrEmpty(NotesEditActivity.this, R.string.note_edit_max_img_note), maxImageCount));
                            }
                        }
                    } else if (view.getId() == R.id.tvContent) {
                        // Set before opening the editor so an onSave with type 1 updates this row.
                        editingIndex = position;
                        showTextEditor(NotesEditActivity.this.adapter.getData().get(position));

                        hideKeyboard();
                        dismissPopup();
                    } else if (view.getId() == R.id.ivDelete) {
                        hideKeyboard();
                        dismissPopup();

                        // Asks for confirmation; only onConfirm removes the row, fixes imageCount
                        // and queues a draft save, and cancelling leaves the list unchanged.
                        new NotesOptionDialog()
                                .setTexts(activity,
                                        ResourceUtils.getStringOrEmpty(NotesEditActivity.this, R.string.note_edit_delete_section_title),
                                        ResourceUtils.getStringOrEmpty(NotesEditActivity.this, R.string.note_edit_delete_section_cancel),
                                        ResourceUtils.getStringOrEmpty(NotesEditActivity.this, R.string.note_edit_delete_section_confirm))
                                .setListener(new NotesOptionDialog.OnNotesOptionListener() {
                                    @Override
                                    public void onConfirm() {
                                        // position comes from the click callback and is used as a
                                        // list index; a section with an image frees its place.
                                        if (hasContent(NotesEditActivity.this.adapter.getData().get(position))) {
                                            imageCount--;
                                        }
                                        // Removed from the adapter's backing list directly, so
                                        // notifyDataSetChanged is needed to rebind every row.
                                        NotesEditActivity.this.adapter.getData().remove(position);
                                        NotesEditActivity.this.adapter.notifyDataSetChanged();

                                        scheduleDraftCheck();

                                        updateDraftState();
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                })
                                .show();
                    }
                }
            }
        });

        CacheUtil.setCachedText("");
    }

    /**
     * Callers pass null from the popup's text option or the tapped row's bean from tvContent.
     * Outside touches do not close the editor, results arrive through onSave, and dismissal calls
     * scheduleDraftCheck.
     */
    private void showTextEditor(NotesBean.DataBean dataBean) {
        new XPopup.Builder(this.activity)
                .autoOpenSoftInput(true)
                .dismissOnTouchOutside(false)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        super.onDismiss(popupView);

                        scheduleDraftCheck();
                    }
                })
                .asCustom(new NotesTextPopup(this.activity, dataBean)
                        .setSaveListener(NotesEditActivity.this))
                .show();
    }

    /**
     * The add button's tag -1 means append at the end; it is stored in addButton, the anchor that
     * scrolling and scheduleDraftCheck reopen the popup at.
     */
    private View createFooter() {
        View footer = View.inflate(activity, R.layout.notes_edit_footer, null);
        addButton = footer.findViewById(R.id.ivAdd);
        addButton.setTag(-1);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();

                hideKeyboard();

                showPopupAt(addButton);
            }
        });

        // Tapping elsewhere on the footer closes the keyboard and popup.
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                dismissPopup();
            }
        });

        return footer;
    }

    private View createHeader() {
        View header = View.inflate(activity, R.layout.notes_edit_header, null);
        titleEdit = header.findViewById(R.id.etTitle);
        // Focusing the title closes the popup so it does not cover the keyboard area.
        titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dismissPopup();
                }
            }
        });
        titleEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);

                // Shows the warning on every change while the title is 50 characters or longer.
                if (s.length() >= 50) {
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(NotesEditActivity.this, R.string.note_edit_max_title_note));
                }

                // For a loaded note the first change only clears lastTitle; every later change,
                // and every change on a new note, queues a draft save.
                if (TextUtils.isEmpty(lastTitle)) {
                    updateDraftState();
                } else {
                    lastTitle = "";
                }
            }
        });

        return header;
    }

    private ImageView addButton;
    /**
     * The view the popup last opened at; its Integer tag is the insertion index (-1 to append)
     * read by onSave and processSelectedImages.
     */
    private View anchorView;

    /**
     * The popup is created once and reused. A different anchor closes and reopens it at the new
     * view; the same anchor toggles it between shown and hidden.
     */
    private void showPopupAt(View anchorView) {
        if (popupWindow == null) {
            popupWindow = new NoteEditPopup(activity, new NoteEditPopup.PopupListener() {
                @Override
                public void onImage() {
                    if (AppHelper.isVip()) {
                        maxImageCount = proImageLimit;
                    } else {
                        maxImageCount = defaultImageLimit;
                    }

                    // Unlike the empty-row tap, pendingImageIndex stays -1 here, so picked images
                    // are inserted at anchorView's tag position.
                    if (imageCount < maxImageCount) {
                        pickImages();
                    } else {
                        ToastUtils3.showToast(String.format(ResourceUtils.getStringOrEmpty(NotesEditActivity.this, R.string.note_edit_max_img_note), maxImageCount));
                    }
                }

                @Override
                public void onText() {
                    // null marks a new section, which onSave then handles with type 0.
                    showTextEditor(null);
                }
            });
        }

        if (NotesEditActivity.this.anchorView != anchorView) {
            NotesEditActivity.this.anchorView = anchorView;
            dismissPopup();
            showPopup();
        } else {
            if (isPopupShowing()) {
                dismissPopup();
            } else {
                showPopup();
            }
        }
    }

    private boolean isPopupShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * Opens at once if the room below the anchor reaches scrollThreshold. Otherwise it scrolls
     * 120dp when the anchor is below the visible area (negative room), or just enough to reach the
     * threshold, then opens after 200ms. Example: threshold 240px, room 100px: scroll 140px.
     */
    private void showPopup() {
        int moveY = computeAnchorOffset();
        if (moveY >= scrollThreshold) {
            // Shifted 56dp left of the anchor and up by popupWindow20Y.
            popupWindow.showAsDropDown(NotesEditActivity.this.anchorView, -ScreenUtils.dp2px(activity, 56), popupWindow20Y);
        } else {
            if (moveY < 0) {
                mRecyclerView.scrollBy(0, ScreenUtils.dp2px(activity, 120));
            } else {
                mRecyclerView.scrollBy(0, scrollThreshold - moveY);
            }

            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing() && !isDestroyed()) {
                        // Skipped if the activity closed during the 200ms wait.
                        popupWindow.showAsDropDown(NotesEditActivity.this.anchorView, -ScreenUtils.dp2px(activity, 56), popupWindow20Y);
                    }
                }
            }, 200);
        }
    }

    /**
     * Offers at most 5 images per pick even when the quota is larger. Example: VIP limit 20 with
     * 17 images gives quota 3, so 3; non-VIP limit 5 with none gives 5. Both callers check
     * imageCount < maxImageCount first, so quota is at least 1.
     */
    private void pickImages() {
        int quota = maxImageCount - imageCount;
        int selectable = Math.min(5, quota);
        NotesEditActivity host = this;
        Album.image(this)
                .multipleChoice()
                .camera(true)
                .columnCount(3)
                .selectCount(selectable)
                .onResult(result -> host.onImagesSelected(result))
                .onCancel(message -> host.onImagePickCancelled(message))
                .start();
    }

    private int maxImageWidth;

    /**
     * Runs on a pool thread started by onImagesSelected. Each file is rotated to its recorded
     * orientation, scaled to maxImageWidth and written to tempDir as WEBP at quality 100; files
     * that fail decoding, scaling or saving are skipped. Insertion then happens on the UI thread.
     */
    private void processSelectedImages(ArrayList result) {
        Bitmap bitmap;
        List<NotesBean.DataBean> datas = new ArrayList<>();
        for (AlbumFile file : (ArrayList<AlbumFile>)result) {
            bitmap = null;

            try {
                int dgree = ImageUtils.getRotateDegree(file.getPath());
                bitmap = ImageUtils.getBitmap(file.getPath());
                if (dgree != 0) {
                    bitmap = ImageUtils.rotate(bitmap, dgree, bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f, true);
                }
            } catch (OutOfMemoryError | Exception e) {
                bitmap = null;
            }

            if (bitmap == null) {
                continue;
            }

            Bitmap scale = BrushManager.getInstance().scaleBitmap(bitmap, maxImageWidth, true);
            // Frees the decoded bitmap once scaling has produced a separate one.
            if (scale != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            // Scaling gives null when memory runs out; the file is skipped like a failed decode.
            if (scale == null) {
                continue;
            }

            // Name from uptime milliseconds plus a random number, so files picked in one batch get
            // different names.
            String name = String.valueOf(SystemClock.uptimeMillis()) + LocalPaths.randomInt(1000000) + ".webp";
            String resultPath = String.format("%s/%s", tempDir, name);
            // Height-to-width ratio stored with the section; a 1080x1440 image gives 1.333.
            float f = scale.getHeight() * 1.0f / scale.getWidth();
            if (BitmapUtils.saveBitmapToPath(scale, resultPath, 100, Bitmap.CompressFormat.WEBP)) {
                NotesBean.DataBean data = new NotesBean.DataBean("", resultPath, f);
                datas.add(data);
            }
        }
        List<NotesBean.DataBean> finalDatas = datas;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The loading dialog is dismissed even when every file failed and nothing is
                // inserted.
                LoadingDialogManager.getInstance().dismissDialog();

                if (finalDatas.size() > 0) {
                    imageCount += finalDatas.size();

                    // The first image fills the pending row and the rest follow it. Example: 3
                    // images for pending row 2 put the first in row 2 and the others at 3 and 4.
                    if (pendingImageIndex != -1) {
                        NotesBean.DataBean dataBean = adapter.getData().get(pendingImageIndex);
                        dataBean.setLocalUrl(finalDatas.get(0).getLocalUrl());
                        dataBean.setHw_ratio(finalDatas.get(0).getHw_ratio());

                        // Header offset added because notifyItemChanged takes an adapter position.
                        adapter.notifyItemChanged(pendingImageIndex + adapter.getHeaderLayoutCount());
                        finalDatas.remove(0);

                        adapter.addData(pendingImageIndex + 1, finalDatas);

                        pendingImageIndex = -1;
                    } else {
                        // -1 appends; any other tag inserts before that row. Example: tag 2 with 2
                        // images puts them at 2 and 3 and moves the old row 2 to 4.
                        int position = (int) anchorView.getTag();
                        if (position == -1) {
                            adapter.addData(adapter.getData().size(), finalDatas);
                        } else {
                            adapter.addData(position, finalDatas);
                        }
                    }

                    // Once the new rows are laid out, the popup may reopen at the footer button.
                    addLayoutListener();

                    updateDraftState();
                }
            }
        });
    }

    /**
     * The modal loading dialog is shown before work moves to the pool thread;
     * processSelectedImages dismisses it.
     */
    private void onImagesSelected(ArrayList result) {
        LoadingDialogManager.getInstance()
                .showWithNote(activity, ResourceUtils.getStringOrEmpty(this, R.string.note_edit_img_processing))
                .setCanceledOnTouchOutside(false)
                .setCancelable(false);

        NotesEditActivity host = this;
        ThreadPoolUtils.getInstance().execute(()->{host.processSelectedImages(result);});
    }

    /**
     * Clears the pending row so a later pick from the popup does not fill it.
     */
    private void onImagePickCancelled(String message) {
        pendingImageIndex = -1;
        addLayoutListener();
    }

    /**
     * Adds a one-shot listener that removes itself on the first layout pass, so scheduleDraftCheck
     * sees the list after the change. The null checks return early when mRecyclerView is not set.
     */
    private void addLayoutListener(){
        if (mRecyclerView == null) {
            return;
        }

        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mRecyclerView == null) {
                    return;
                }

                mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                scheduleDraftCheck();
            }
        });
    }

    private void hideKeyboard(){
        hideKeyboardAndClearFocus();
    }

    private void updateDraftState(){
        saveDraftAsync();
    }

    /**
     * Hands saveTempDraftIfNeeded to saveHandler; updateDraftState is the same call under another
     * name.
     */
    private void saveDraftAsync() {
        saveHandler.execute(() -> saveTempDraftIfNeeded());
    }

    /**
     * Queues no save: after 200ms, if the list rests at its bottom, it reopens the popup at the
     * footer button. It is skipped while the popup is showing, because showPopupAt would toggle it
     * shut for the same anchor.
     */
    private void scheduleDraftCheck() {
        if (!isPopupShowing()) {
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing() && !isDestroyed()) {
                        if (isListAtBottom(mRecyclerView)) {
                            showPopupAt(addButton);
                        }
                    }
                }
            }, 200);
        }
    }

    /**
     * Clears the temp pointer and temp directory; when a draft directory exists it also drops its
     * HistoryCache entry, deletes it and posts DraftEvent so other screens can update.
     */
    private void clearDraftAll() {
        ObjectCache.save("temp_new_folder_key", null);
        FileUtils.delete(tempDir);
        if (!TextUtils.isEmpty(draftDir)) {
            HistoryCache.removeDraftDir(dirName);
            FileUtils.delete(draftDir);
            EventBus.getDefault().post(new DraftEvent(DraftEvent.TYPE_UPDATED));
        }
    }

    /**
     * Leaves draftDir and any HistoryCache entry untouched.
     */
    private void clearTempDraftFiles() {
        ObjectCache.save("temp_new_folder_key", null);
        FileUtils.delete(tempDir);
    }

    @Override
    public void onBackPressed() {
        handleBackExit();
    }

    /**
     * Cancels any queued save first, so a delayed temp save cannot rewrite temp_new_folder_key
     * after an exit choice clears it. With an empty list it finishes without asking and leaves the
     * temp state as it is.
     */
    private void handleBackExit() {
        saveHandler.cancel();
        if (adapter.getData().size() > 0) {
            BaseDialog dialog = new NotesOptionDialog()
                    .setLayoutResId(R.layout.dialog_notes_exit_option)
                    .setTexts(activity,
                            ResourceUtils.getStringOrEmpty(this, R.string.note_edit_ts_title),
                            ResourceUtils.getStringOrEmpty(this, R.string.note_edit_ts_cancel),
                            ResourceUtils.getStringOrEmpty(this, R.string.note_edit_ts_confirm)
                    ).setListener(new NotesOptionDialog.OnNotesOptionListener() {
                        @Override
                        public void onConfirm() {
                            LoadingDialogManager.getInstance()
                                    .showWithNote(activity, ResourceUtils.getStringOrEmpty(NotesEditActivity.this, R.string.common_saving))
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false);

                            // publishNote must copy tempDir into draftDir before
                            // clearTempDraftFiles deletes tempDir; the toast and finish wait for
                            // the UI thread.
                            ThreadPoolUtils.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    saveHandler.cancel();
                                    publishNote();
                                    clearTempDraftFiles();

                                    runOnUiThread(() -> {
                                        LoadingDialogManager.getInstance().dismissDialog();
                                        ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(NotesEditActivity.this, R.string.note_edit_save_success));
                                        finish();
                                    });
                                }
                            });
                        }

                        @Override
                        public void onCancel() {
                            // Discards the temp images and pointer; a previously saved draftDir
                            // stays.
                            clearTempDraftFiles();
                            finish();
                        }
                    });
            // Back or outside taps dismiss the dialog without either choice, so the user stays in
            // the editor.
            dialog.setCancelable(true);
            dialog.show();
        } else {
            finish();
        }
    }

    /**
     * At the bottom when the visible extent plus scroll offset reaches the full range. Example:
     * range 3000, extent 1800, offset 1200 gives 3000 >= 3000, true; a list shorter than the view
     * has offset 0 and extent equal to range, so it is true too.
     */
    private boolean isListAtBottom(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return false;
        }
        int contentHeight = recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset();
        int scrollRange = recyclerView.computeVerticalScrollRange();
        return contentHeight >= scrollRange;
    }

    /**
     * Pixels between the anchor's bottom edge and visibleHeight, negative when the anchor reaches
     * below it. Example: visibleHeight 1871, anchor top 1700 and height 150 give 1871 - 1850 = 21.
     */
    private int computeAnchorOffset() {
        int[] location = new int[2];
        anchorView.requestLayout();
        anchorView.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchorView.getMeasuredWidth(), location[1] + anchorView.getMeasuredHeight());

        return visibleHeight - anchorRect.bottom;
    }

    private void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Only the title field is used to hide the keyboard and lose focus.
     */
    private void hideKeyboardAndClearFocus() {
        KeyboardUtils.hideSoftInput(titleEdit);
        titleEdit.clearFocus();
    }

    /**
     * Called on a pool thread from the exit dialog. Builds the final NotesBean, moves images into
     * draftDir, picks a cover and records the draft in HistoryCache, with noteBean only for type
     * 4, then posts DraftEvent.
     */
    private void publishNote() {
        if (isDestroyed()) {
            return;
        }

        String title = titleEdit.getText().toString();
        UserBean userBean = (UserBean) SpUtils.getObject("user_info_bean");
        if (TextUtils.isEmpty(title) && userBean != null) {
            // An empty title becomes a default built from the user's nickname, and only when
            // stored user info exists; otherwise it stays empty.
            title = String.format("%s的笔记", userBean.getNickname());
        }

        NotesBean notesBean = new NotesBean();
        NotesBean.TitleBean titleBean = new NotesBean.TitleBean();
        titleBean.setTitle(WordFilter.get().replaceFilter(title));
        notesBean.setTitle_model(titleBean);
        notesBean.setJson_version(0);
        notesBean.setLastSource("Android");

        List<NotesBean.DataBean> data = adapter.getData();
        // draftDir is emptied before the copy, so images removed while editing do not remain
        // there.
        FileUtils.deleteFilesInDir(draftDir);
        FileStorage.copyDirectory(tempDir, draftDir);
        // Rewrites paths inside the adapter's own section objects; only files that exist are
        // pointed at draftDir, keeping their file names.
        for (NotesBean.DataBean bean : data) {
            if (!TextUtils.isEmpty(bean.getLocalUrl())) {
                File file = new File(bean.getLocalUrl());
                if (file.exists() && file.isFile()) {
                    String name = file.getName();
                    bean.setLocalUrl(draftDir + "/" + name);
                }
            }
        }

        notesBean.setData(data);

        // Cover is the first section with any image, local path preferred within a section.
        // Example: [text, remote B, local C] gives B.
        String cover = "";
        if (data.size() > 0) {
            for (NotesBean.DataBean bean : data) {
                if (!TextUtils.isEmpty(bean.getLocalUrl())) {
                    cover = bean.getLocalUrl();
                    break;
                } else if (!TextUtils.isEmpty(bean.getImage_url())) {
                    cover = bean.getImage_url();
                    break;
                }
            }
        }

        if (editType == 4 && noteBean != null) {
            HistoryCache.saveDraft(cover, dirName, draftDir, "Notes", noteBean, notesBean);
        } else {
            HistoryCache.saveDraft(cover, dirName, draftDir, "Notes", null, notesBean);
        }

        EventBus.getDefault().post(new DraftEvent(DraftEvent.TYPE_UPDATED));
    }

    /**
     * Builds the same bean as publishNote but keeps images in tempDir: local-only images whose
     * path does not contain tempDir are copied there and their paths rewritten. The bean is stored
     * under temp_new_folder_key with the directory names and cover.
     */
    private void saveTempDraft() {
        if (isDestroyed()) {
            return;
        }

        String title = titleEdit.getText().toString();
        UserBean userBean = (UserBean) SpUtils.getObject("user_info_bean");
        if (TextUtils.isEmpty(title) && userBean != null) {
            title = String.format("%s的笔记", userBean.getNickname());
        }

        NotesBean notesBean = new NotesBean();
        NotesBean.TitleBean titleBean = new NotesBean.TitleBean();
        titleBean.setTitle(WordFilter.get().replaceFilter(title));
        notesBean.setTitle_model(titleBean);
        notesBean.setJson_version(0);
        notesBean.setLastSource("Android");

        List<NotesBean.DataBean> data = adapter.getData();
        for (NotesBean.DataBean bean : data) {
            // Sections with a remote URL are left alone even when they also have a local path.
            if (TextUtils.isEmpty(bean.getImage_url()) && !TextUtils.isEmpty(bean.getLocalUrl())) {
                if (!bean.getLocalUrl().contains(tempDir)) {
                    File file = new File(bean.getLocalUrl());
                    if (file.exists() && file.isFile()) {
                        String name = file.getName();
                        String path = tempDir + "/" + name;
                        FileStorage.copyFileByPath(bean.getLocalUrl(), path);
                        bean.setLocalUrl(path);
                    }
                }
            }
        }

        notesBean.setData(data);

        String cover = "";
        if (data.size() > 0) {
            for (NotesBean.DataBean bean : data) {
                if (!TextUtils.isEmpty(bean.getLocalUrl())) {
                    cover = bean.getLocalUrl();
                    break;
                } else if (!TextUtils.isEmpty(bean.getImage_url())) {
                    cover = bean.getImage_url();
                    break;
                }
            }
        }

        if (editType == 4 && noteBean != null) {
            ObjectCache.save("temp_new_folder_key", new TempWorksBean(dirName, draftDir, cover, noteBean, notesBean));
        } else {
            ObjectCache.save("temp_new_folder_key", new TempWorksBean(dirName, draftDir, cover, null, notesBean));
        }
    }

    /**
     * An empty list is never saved as a temp draft.
     */
    private void saveTempDraftIfNeeded() {
        if (adapter.getData().size() > 0) {
            saveTempDraft();
        }
    }

    /**
     * Runs on the main thread. CLEAR_DRAFT wipes every draft file, finishing only when a default
     * label id was given; IMAGE_REPLACED and IMAGE_DELETED update only the first section matching
     * the event's old path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notesEvent(NotesEvent event) {
        if (event.type == NotesEvent.TYPE_CLEAR_DRAFT) {
            clearDraftAll();

            if (!TextUtils.isEmpty(defaultLabelId)) {
                finish();
            }
        } else if (event.type == NotesEvent.TYPE_IMAGE_REPLACED) {
            NotesImage.DataBean data = (NotesImage.DataBean) event.data;
            for (int i = 0; i < adapter.getData().size(); i++) {
                NotesBean.DataBean dataBean = adapter.getData().get(i);
                // Each row's local path is checked before its remote URL; only a local match
                // deletes the old file, a remote match just clears the URL and switches to the new
                // local file.
                if (data.oldPath.equals(dataBean.getLocalUrl())) {
                    dataBean.setLocalUrl(data.newPath);
                    dataBean.setHw_ratio(data.ratio);
                    FileStorage.deletePath(data.oldPath);
                    adapter.notifyDataSetChanged();

                    saveDraftAsync();

                    break;
                } else if (data.oldPath.equals(dataBean.getImage_url())) {
                    dataBean.setImage_url("");
                    dataBean.setLocalUrl(data.newPath);
                    dataBean.setHw_ratio(data.ratio);
                    adapter.notifyDataSetChanged();

                    saveDraftAsync();

                    break;
                }
            }
        } else if (event.type == NotesEvent.TYPE_IMAGE_DELETED) {
            NotesImage.DataBean data = (NotesImage.DataBean) event.data;
            for (int i = 0; i < adapter.getData().size(); i++) {
                NotesBean.DataBean dataBean = adapter.getData().get(i);
                if (data.oldPath.equals(dataBean.getLocalUrl()) || data.oldPath.equals(dataBean.getImage_url())) {
                    if (data.oldPath.equals(dataBean.getLocalUrl())) {
                        FileStorage.deletePath(data.oldPath);
                    }

                    // A section without text is removed; one with text keeps it and loses only its
                    // image.
                    if (TextUtils.isEmpty(dataBean.getContent())) {
                        adapter.getData().remove(i);
                    } else {
                        dataBean.setImage_url("");
                        dataBean.setLocalUrl("");
                    }

                    // Lowered once per event, since the loop stops at the first match.
                    imageCount--;
                    adapter.notifyDataSetChanged();
                    scheduleDraftCheck();
                    saveDraftAsync();

                    break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The popup is closed so it does not outlive the window; EventBus registration from
        // initEvents is undone.
        dismissPopup();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing cancels a queued save, and onResume queues a fresh one, so returning from the
        // image editor or preview saves the current list.
        saveHandler.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        saveDraftAsync();
    }

    @OnClick({3988, 4677})
    public void onViewClicked(View view) {
        ClickUtils.throttleClick(view);
        SoundEffects.getInstance().playClick();

        // The back icon takes the same exit path as the hardware back button.
        if (view.getId() == R.id.ivBack) {
            handleBackExit();
        } else if (view.getId() == R.id.tvPreview) {
            // Preview needs at least one section. The bean is built like publishNote's without
            // moving files, cached under NOTES_EDIT, and the extras use the same keys
            // loadIntentArgs reads.
            String title = titleEdit.getText().toString();
            if (adapter.getData().size() <= 0) {
                ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(this, R.string.note_edit_min_section_note));
                return;
            }

            UserBean userBean = (UserBean) SpUtils.getObject("user_info_bean");
            if (TextUtils.isEmpty(title) && userBean != null) {
                title = String.format("%s的笔记", userBean.getNickname());
            }

            NotesBean notesBean = new NotesBean();
            NotesBean.TitleBean titleBean = new NotesBean.TitleBean();
            titleBean.setTitle(WordFilter.get().replaceFilter(title));
            notesBean.setTitle_model(titleBean);
            notesBean.setJson_version(0);
            notesBean.setLastSource("Android");

            notesBean.setData(adapter.getData());

            Bundle bundle = new Bundle();
            Gson gson = new Gson();
            ObjectCache.save("NOTES_EDIT", new IntentJson(gson.toJson(notesBean)));
            bundle.putSerializable("NoteBean", noteBean);
            bundle.putInt("EDIT_TYPE", editType);
            bundle.putString("DIR_NAME", dirName);
            bundle.putString("DRAFT_DIR", draftDir);
            bundle.putBoolean("SHOW_OVERRID", showOverride);
            bundle.putString("DEFAULT_BOOK_ID", defaultBookId);
            bundle.putString("DEFAULT_LABEL_ID", defaultLabelId);

            openActivityWithExtras(NotesPreviewActivity.class, bundle);
        }
    }

    @Override
    public void onSave(NotesBean.DataBean dataBean, int type) {
        // A new section is added at the anchor's tag position, or appended for -1, and ignored
        // when its text is blank after trimming.
        if (type == 0) {
            int position = (int) anchorView.getTag();
            if (!TextUtils.isEmpty(dataBean.getContent().trim())) {
                if (position != -1) {
                    adapter.addData(position, dataBean);
                } else {
                    adapter.addData(adapter.getData().size(), dataBean);
                }

                addLayoutListener();

                saveDraftAsync();
            }
        } else if (type == 1) {
            // The bounds check ignores an editingIndex that no longer fits the list.
            if (editingIndex >= 0 && editingIndex < adapter.getData().size()) {
                // An edited section left with no image and blank text is removed instead of kept
                // empty.
                if (TextUtils.isEmpty(dataBean.getLocalUrl()) && TextUtils.isEmpty(dataBean.getImage_url()) && TextUtils.isEmpty(dataBean.getContent().trim())) {
                    adapter.getData().remove(editingIndex);
                    // Adds the header count because getData() indexes exclude the header row that the
                    // adapter position includes.
                    adapter.notifyItemRemoved(editingIndex + adapter.getHeaderLayoutCount());
                } else {
                    adapter.getData().get(editingIndex).setContent(dataBean.getContent());
                    // Same header offset as the removal above; getData() index plus header count.
                    adapter.notifyItemChanged(editingIndex + adapter.getHeaderLayoutCount());
                }

                addLayoutListener();

                saveDraftAsync();
            }
        }
    }
}
