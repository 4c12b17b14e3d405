/*
 * Runs the home screen: a user header, a snapping horizontal shelf of books that always ends with
 * a "new book" card, a Lottie lamb whose tap cycles through note bubbles, and the entry points
 * into the planner and note editors. initEvents does the one-time setup in a fixed order: header
 * height, notes, book list, view models, then update, material, purchase and leftover-draft
 * checks. After that, LiveData observers and EventBus subscribers keep the header and shelf
 * current. The signed-in state lives in SpUtils keys, and the logout, disable and delete paths all
 * clear the same set of them. Recovering unsaved template work runs checkTempWorks, then
 * onTempConfirmClick, then either openNotesEditor, or openSzEditor followed by the asynchronous
 * template download into onTempFilesReady and then openEditor.
 */
package com.valmevik.module_main.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebStorage;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.SoundEffects;
import app.util.FileStorage;
import app.util.RequestFactory;
import app.util.NavBarUtils;
import app.util.HashUtil;
import app.util.MultiLanguageUtils;
import app.util.Logger;

import butterknife.BindView;
import butterknife.OnClick;

import app.cache.ObjectCache;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.valmevik.crop.model.CropResult;
import com.valmevik.library_common.widget.CustomTextView;
import com.valmevik.module_common.bean.AppNoteBean;
import com.valmevik.module_common.bean.AppVersionBean;
import com.valmevik.module_main.R;
import com.valmevik.module_main.R2;
import com.valmevik.module_main.bean.EmptyBean;
import com.valmevik.module_main.bean.IntentJson;
import com.valmevik.module_main.bean.NoteBean;
import com.valmevik.module_main.bean.NotesSuccessBean;
import com.valmevik.module_main.bean.PurchaseVerifyBean;
import com.valmevik.module_main.bean.ShouZhangBookBean;
import com.valmevik.module_main.bean.ShouZhangBookListBean;
import com.valmevik.module_main.bean.SzGeneralBean;
import com.valmevik.module_main.bean.TempWorksBean;
import com.valmevik.module_main.bean.UploadSuccessBean;
import com.valmevik.module_main.bean.UserBean;
import com.valmevik.module_main.bean.VerifyErrorBean;
import com.valmevik.module_main.bean.edit.ConfigBean;
import com.valmevik.module_main.bean.edit.HuaZiBean;
import com.valmevik.module_main.bean.edit.NotesBean;
import com.valmevik.module_main.ui.adapter.HomeBookAdapter;
import com.valmevik.module_main.ui.dialog.HomeCreatePopup;
import com.valmevik.module_main.viewmodel.CommonViewModel;
import com.valmevik.module_main.viewmodel.ShouZhangBookViewModel;
import com.valmevik.module_main.viewmodel.TemplateViewModel;
import com.valmevik.module_main.viewmodel.UserViewModel;
import com.valmevik.module_main.viewmodel.VipViewModel;
import com.valmevik.module_main.widget.HomeIndicator;
import com.valmevik.module_main.widget.recycle.StartSnapHelper;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import crop.CropCallback;
import crop.ImageCropper;

import app.util.ScreenUtils;

import download.DownloadedFile;

import app.event.SzEvent;
import app.event.EventMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.network.ApiResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.dialog.MarkDialog;
import app.dialog.NewMaterialDialog;
import app.dialog.AppUpdateDialog;
import app.dialog.BindAccountDialog;
import app.dialog.BookRankDialog;
import app.dialog.CompleteShouZhangDialog;
import app.dialog.DeleteUserDialog;
import app.dialog.UnbindAccountDialog;
import app.dialog.ConfirmDialog;
import app.dialog.CreateBookDialog;
import dialogs.NotesSuccessDialog;
import app.dialog.OptionWithNoteDialog;
import app.dialog.PasswordDialog;
import app.dialog.UserInfoDialog;
import app.dialog.PasswordHintDialog;
import app.dialog.SettingDialog;
import app.dialog.FeedbackDialog;
import app.dialog.GuideDialog;
import app.dialog.SoundSettingDialog;
import app.dialog.EditProfileDialog;
import app.dialog.BookSettingDialog;
import app.dialog.VipHintDialog;

import app.prefs.SpUtils;

import app.dialog2.ActionRouter;
import app.dialog2.AppHelper;
import app.dialog2.BitmapBinder;
import app.dialog2.FontManager;
import app.dialog2.LoadingDialogManager;
import app.dialog2.ShareUtil;

import sync.SyncManager;

import app.util2.ActivityStack;
import app.util2.AnalyticsUtils;
import app.util2.ClickUtils;
import app.util2.CommonUtils;
import app.util2.NetworkUtils;
import app.util2.ResourceUtils;
import app.util2.ThreadPoolUtils;
import app.util2.ToastUtils3;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import ui.dialog.CustomDialog;

/**
 * 首页
 */
public class MainActivity extends AuthActivity {

    /**
     * Played two seconds after start and on every tap; it is also the anchor that showNoteBubble
     * drops its popup from.
     */
    @BindView(R2.id.lav_lamb)
    LottieAnimationView lavLamb;
    @BindView(R2.id.iv_edit)
    ImageView ivEdit;
    @BindView(R2.id.top_view)
    View topView;
    @BindView(R2.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R2.id.iv_head_image)
    QMUIRadiusImageView ivHeadImage;
    @BindView(R2.id.rl_head_image)
    RelativeLayout rlHeadImage;
    @BindView(R2.id.ll_user_info)
    LinearLayout llUserInfo;
    @BindView(R2.id.tv_nickname)
    TextView tvNickname;
    @BindView(R2.id.tv_sign)
    TextView tvSign;
    @BindView(R2.id.iv_reward)
    ImageView ivReward;
    @BindView(R2.id.tv_top_note)
    TextView tvTopNote;
    @BindView(R2.id.ll_top_note_container)
    LinearLayout llTopNoteContainer;
    @BindView(R2.id.tv_top_note_btn)
    TextView tvTopNoteBtn;
    @BindView(R2.id.ivClose)
    ImageView ivClose;
    /**
     * Its height and top margin are computed in setupBookList, and setTopNoteVisible later
     * switches the top margin between bookListTopMargin and 0.
     */
    @BindView(R2.id.rv_book)
    RecyclerView mBookRecyclerView;
    @BindView(R2.id.ll_top)
    LinearLayout llTop;
    /**
     * Gets one dot per real book, which is the list size minus the trailing create card, so the
     * card itself never has a dot.
     */
    @BindView(R2.id.hi)
    HomeIndicator mHomeIndicator;
    @BindView(R2.id.iv_bottom)
    ImageView ivBottom;
    @BindView(R2.id.layout_2)
    LinearLayout layout;
    /**
     * Bubble texts come from the cached "app_note" data if it has any entries, or else from three
     * built-in strings; showNoteBubble walks through them using noteIndex.
     */
    public ArrayList<AppNoteBean.DataBean> notes = new ArrayList<>();
    /**
     * Index of the next note to show. It advances only when a popup was actually shown and is
     * reset to 0 once it passes the end of notes.
     */
    public int noteIndex = 0;

    /**
     * Last snapped position reported by StartSnapHelper. It is reset to -1 whenever the list is
     * replaced, so the next snap always counts as a change and plays the sound.
     */
    public int currentBookIndex = -1;
    public HomeBookAdapter bookAdapter;
    /**
     * Every fill path appends an empty ShouZhangBookBean last as the create card, which is why
     * counts elsewhere subtract one.
     */
    public List<ShouZhangBookBean> bookList;
    /**
     * Worked out once from the screen size in setupBookList and handed to the adapter.
     */
    public int bookListHeight;
    /**
     * Fixed at 3dp; setTopNoteVisible(true) restores this value after the note bar has been
     * hidden.
     */
    public int bookListTopMargin;
    /**
     * Holds the thumbnail delivered through the intent binder in onNewIntent. Its bitmap is
     * recycled when the next upload replaces it and again in onDestroy.
     */
    public BitmapBinder thumbBinderHolder = null;
    /**
     * Set by onLoginSuccess and consumed once by the bookList observer, which then jumps to the
     * first book instead of keeping the current position.
     */
    public boolean needScrollToTop = false;
    public PopupWindow notePopup;
    /**
     * Kept as a field because the bubble click handler reads it, so a tap acts on the note most
     * recently shown.
     */
    public AppNoteBean.DataBean currentNote;
    /**
     * The dialog fields are kept so LiveData observers and EventBus handlers can refresh or
     * dismiss them while they are showing. Each one is replaced whenever its dialog is opened
     * again.
     */
    public BindAccountDialog accountDialog;
    public CreateBookDialog newNoteHelper;
    public BookSettingDialog bookSheet;
    public UserInfoDialog userMenu;
    public OptionWithNoteDialog disableDialog;
    public EditProfileDialog settingsDialog;
    public SettingDialog shareDialog;
    public MarkDialog markDialog;
    public FeedbackDialog reviewDialog;
    public CompleteShouZhangDialog saveImageDialog;
    public AppUpdateDialog bottomDialog;
    public NewMaterialDialog pendingDialog;

    public UserViewModel userViewModel;
    public ShouZhangBookViewModel shouZhangBookViewModel;
    public TemplateViewModel templateViewModel;
    /**
     * dirName and draftDir are taken from the recovered temp work in checkTempWorks and passed as
     * DIR_NAME and DRAFT_DIR to both editors.
     */
    public String dirName;
    public String draftDir;
    public VipViewModel vipViewModel;
    /**
     * Set by openSzEditor. openEditor compares its owner id with the signed-in user to decide
     * between editing your own planner and someone else's.
     */
    public SzGeneralBean currentSzBean;

    /**
     * Chosen by checkTempWorks from the recovered work's type. "SZ" sets false and "Notes" sets
     * true; any other type leaves the previous value.
     */
    public boolean isNoteTemplate = false;
    /**
     * Shared between openSzEditor and onTempFilesReady, which runs later when the downloads come
     * back. It must still hold the same config at that point.
     */
    public ConfigBean templateConfig;

    @Override
    public void onIdentityResult(String socialType, String socialValue) {
        // The social identity from AuthActivity is sent to the bind call with an empty third
        // argument. The outcome arrives through the bindLiveData observer.
        userViewModel.bindAccount(socialType, socialValue, "");
    }

    /**
     * Opens the create popup with a slower animation. The duration is set through a static call,
     * so onDismiss puts it back to 350 to keep other popups at that speed.
     */
    private void showCreateMenu() {
        XPopup.setAnimationDuration(500);
        new XPopup.Builder(activity).dismissOnTouchOutside(false).isDestroyOnDismiss(true).navigationBarColor(ResourceUtils.getColor(R.color.color_000000)).setPopupCallback(new SimpleCallback() {
            @Override
            public void onDismiss(BasePopupView popupView) {
                super.onDismiss(popupView);
                XPopup.setAnimationDuration(350);
            }
        }).asCustom(new HomeCreatePopup(activity).setListener(new HomeCreatePopup.CreateListener() {
            @Override
            public void onCreateSz() {
                AnalyticsUtils.logEvent("home_add_sz_click");
                openActivity(TemplateNewActivity.class);
            }

            @Override
            public void onCreateNote() {
                AnalyticsUtils.logEvent("home_add_note_click");
                // The user bean cast on the next line is only reached after ensureLoggedIn passes,
                // so the cached user info is expected to be present.
                if (ensureLoggedIn()) {
                    // The draft folder name is a hash of "Notes-<user id>-new-<current millis>",
                    // for example "Notes-42-new-" followed by the clock value, so each new note
                    // gets its own folder.
                    String noteDirName = HashUtil.hash(String.format("%s-%s-new-%s", "Notes",
                            ((UserBean) SpUtils.get("user_info_bean")).getId(), System.currentTimeMillis()));
                    // The folder is created under /drafts/notes/<hash>, and EDIT_TYPE 1 tells
                    // NotesEditActivity that this is a brand-new note.
                    String noteDraftDir = FileStorage.getAppSubDir(String.format("%s/%s", "/drafts/notes", noteDirName));
                    Bundle bundle = new Bundle();
                    bundle.putInt("EDIT_TYPE", 1);
                    bundle.putString("DIR_NAME", noteDirName);
                    bundle.putString("DRAFT_DIR", noteDraftDir);
                    openActivityWithExtras(NotesEditActivity.class, bundle);
                }
            }
        })).show();
    }

    /**
     * Must run after setupBookList, because the bookList observer uses bookAdapter and
     * mHomeIndicator. initEvents keeps that order.
     */
    private void initViewModels() {
        userViewModel = new ViewModelProvider(this).get(UserViewModel.class);
        shouZhangBookViewModel = new ViewModelProvider(this).get(ShouZhangBookViewModel.class);
        templateViewModel = new ViewModelProvider(this).get(TemplateViewModel.class);
        vipViewModel = new ViewModelProvider(this).get(VipViewModel.class);
        // Any fresh user info refreshes an open user menu first and then the header.
        userViewModel.userLiveData.observe(this, new Observer<UserBean>() {
            @Override
            public void onChanged(UserBean userBean) {
                if (userBean != null) {
                    if (userMenu != null && userMenu.isShowing()) {
                        userMenu.fillUserInfo();
                    }
                    refreshUserHeader(true);
                }
            }
        });
        // The loading dialog is closed before the null check, so it comes down whatever value
        // arrives; only a non-null result refreshes the menu and header.
        userViewModel.updateLiveData.observe(this, new Observer<EmptyBean>() {
            @Override
            public void onChanged(EmptyBean emptyBean) {
                LoadingDialogManager.getInstance().dismissDialog();
                if (emptyBean != null) {
                    if (userMenu != null && userMenu.isShowing()) {
                        userMenu.fillUserInfo();
                    }
                    refreshUserHeader(true);
                }
            }
        });
        userViewModel.bindLiveData.observe(this, new Observer<EmptyBean>() {
            @Override
            public void onChanged(EmptyBean emptyBean) {
                if (emptyBean != null && accountDialog != null && accountDialog.isShowing()) {
                    accountDialog.updateBindState();
                }
            }
        });
        // A confirmed account deletion closes the bind dialog, switches the header and shelf to
        // guest mode, removes the same session keys as logout and signs out of Firebase.
        userViewModel.deleteResult.observe(this, new Observer<EmptyBean>() {
            @Override
            public void onChanged(EmptyBean emptyBean) {
                if (emptyBean != null) {
                    if (accountDialog != null && accountDialog.isShowing()) {
                        accountDialog.dismiss();
                    }
                    refreshUserHeader(false);
                    refreshBookList(false);
                    SpUtils.remove("user_token_type");
                    SpUtils.remove("access_token");
                    SpUtils.remove("user_token");
                    SpUtils.remove("user_info_bean");
                    SpUtils.put("user_is_login", Boolean.FALSE);
                    FirebaseAuth.getInstance().signOut();
                }
            }
        });
        // Receives the uploaded avatar's address. It updates the open profile dialog and then
        // sends a profile update with only the avatar argument filled; the reply lands in
        // updateLiveData.
        userViewModel.avatarUrlLiveData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String url) {
                LoadingDialogManager.getInstance().dismissDialog();
                if (!TextUtils.isEmpty(url)) {
                    if (settingsDialog != null && settingsDialog.isShowing()) {
                        settingsDialog.updateAvatar(url);
                    }
                    userViewModel.updateProfile("", "", url, "", "", "", "");
                }
            }
        });
        // VIP is granted only when the verified purchase belongs to the user signed in now, so a
        // late reply for another account changes nothing.
        vipViewModel.verifyLiveData.observe(this, new Observer<PurchaseVerifyBean>() {
            @Override
            public void onChanged(PurchaseVerifyBean verifyBean) {
                if (verifyBean != null && AppHelper.getCurrentUserId().equals(verifyBean.getUserId())) {
                    AppHelper.setVip(true);
                    AppHelper.setVipExpired(verifyBean.getExpired_date());
                }
                // The user's info is read only now, so an answer from before the verification
                // cannot overwrite what it granted.
                userViewModel.refreshUserInfo();
            }
        });
        // Builds a new list from the server data (or an empty one if the data is null) plus the
        // create card. For example, 3 books give a list of 4 and 3 indicator dots; no data gives
        // only the card and no dots.
        shouZhangBookViewModel.bookList.observe(this, new Observer<ShouZhangBookListBean>() {
            @Override
            public void onChanged(ShouZhangBookListBean shouZhangBookListBean) {
                bookList = new ArrayList<>();
                bookList.addAll(shouZhangBookListBean.getData() != null ? shouZhangBookListBean.getData() : new ArrayList<>());
                bookList.add(new ShouZhangBookBean());
                bookAdapter.setList(bookList);
                currentBookIndex = -1;
                mHomeIndicator.populate(bookList.size() - 1, ScreenUtils.dp2px(activity, 4), ScreenUtils.dp2px(activity, 3), R.drawable.home_indicator_selector, 0);
                // After login the shelf jumps to the first book. Otherwise the indicator follows
                // the first visible position, so a reload keeps the user's place.
                if (needScrollToTop) {
                    needScrollToTop = false;
                    mHomeIndicator.setSelectedIndex(0);
                    mBookRecyclerView.scrollToPosition(0);
                } else {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) mBookRecyclerView.getLayoutManager();
                    mHomeIndicator.setSelectedIndex(layoutManager.findFirstVisibleItemPosition());
                }
            }
        });
        // Progress messages from the template download are shown in the shared loading dialog.
        templateViewModel.loadingMessage.observe(this, message -> LoadingDialogManager.getInstance().setMessage(message));
        // Completes the chain started in openSzEditor; the downloaded files are matched to the
        // template in onTempFilesReady.
        templateViewModel.downloadResults.observe(this, files -> onTempFilesReady(files));
    }

    /**
     * The receiver is kept in a field so onDestroy can unregister the same instance. initEvents
     * registers it once.
     */
    public final void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        connectivityReceiver = new ConnectivityReceiver();
        registerReceiver(connectivityReceiver, filter);
    }

    /**
     * Copies the view's drawing cache onto an ARGB_8888 canvas first painted #FFFFFC, so
     * transparent areas come out in that colour. The intermediate copy is recycled. On
     * OutOfMemoryError it asks for a GC and returns null, which callers must handle.
     */
    public final Bitmap captureView(View view) {
        try {
            view.setDrawingCacheEnabled(true);
            Bitmap origin = view.getDrawingCache();
            Bitmap result = Bitmap.createBitmap(origin);
            Bitmap newBitmap = Bitmap.createBitmap(result.getWidth(), result.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setDither(true); //获取更清晰的图像采样
            canvas.drawColor(Color.parseColor("#FFFFFC"));
            canvas.drawBitmap(result, 0, 0, paint);
            view.setDrawingCacheEnabled(false);
            if (!result.isRecycled()) {
                result.recycle();
            }
            return newBitmap;
        } catch (OutOfMemoryError error) {
            System.gc();
            return null;
        }

    }

    /**
     * The plannerId and resourceType arguments are used only for someone else's work. For the
     * user's own planner they are replaced by the ids from currentSzBean, and the old bean goes
     * along so the editor can overwrite it.
     */
    public final void openEditor(int plannerId, int resourceType) {
        UserBean userBean = (UserBean) SpUtils.get("user_info_bean");
        Bundle bundle = new Bundle();
        // Ownership means the signed-in user id string equals the planner owner's numeric id as
        // text, for example "42" and 42. Any missing piece falls through to the other-user branch.
        if (currentSzBean != null && currentSzBean.getUser_info() != null && userBean != null && !TextUtils.isEmpty(userBean.getId()) &&
                userBean.getId().equals(String.valueOf(currentSzBean.getUser_info().getId()))) {
            bundle.putString("userId", String.valueOf(currentSzBean.getUser_info().getId()));
            bundle.putString("watermarkText", String.format("念念号：%s %s", currentSzBean.getUser_info().getNumber(), currentSzBean.getUser_info().getNickname()));
            bundle.putInt("plannerId", currentSzBean.getId());
            bundle.putInt("resourceType", currentSzBean.getResource_type());
            bundle.putString("id", String.valueOf(currentSzBean.getId()));
            bundle.putInt("SOURCE_TYPE", currentSzBean.getSource_type());
            bundle.putInt("EDIT_TYPE", EditActivity.EDIT_TYPE_OWN);
            bundle.putBoolean("SHOW_OVERRID", true);
            bundle.putString("DIR_NAME", dirName);
            bundle.putString("DRAFT_DIR", draftDir);
            bundle.putSerializable("OLD_BEAN", currentSzBean);
        } else {
            // Someone else's template opens with user id "0" and no watermark, so no owner data is
            // carried into the editor.
            bundle.putString("userId", "0");
            bundle.putString("watermarkText", "");
            bundle.putInt("plannerId", plannerId);
            bundle.putInt("resourceType", resourceType);
            bundle.putString("DIR_NAME", dirName);
            bundle.putString("DRAFT_DIR", draftDir);
            bundle.putInt("EDIT_TYPE", EditActivity.EDIT_TYPE_OTHER);
        }
        // The loading dialog from the template flow stays up until the editor has been launched.
        openActivityWithExtras(EditActivity.class, bundle);
        // 关闭Loading弹窗
        LoadingDialogManager.getInstance().dismissDialog();
    }

    /**
     * 初始化书本列表
     */
    public final void setupBookList() {
        // Worked example at density 3: screen height 2340 minus a 126 navigation bar gives 2214.
        // The header is 72 + 498 = 570. The bottom image on a 1080-wide screen is 1080*68/375 =
        // 195 (integer division). The 70dp and 18dp gaps are 210 and 54. The list height is
        // 2214-570-195-210-54 = 1185.
        int h = ScreenUtils.getScreenSize(this)[1];
        ViewGroup.LayoutParams layoutParams = ivBottom.getLayoutParams();
        // The bottom image keeps a 68:375 ratio to the screen width, and that height is also
        // subtracted from the list.
        layoutParams.height = ScreenUtils.getScreenWidth(this) * 68 / 375;
        int bottomHeight = layoutParams.height;
        // The navigation bar is removed only when one exists, so gesture-only screens keep the
        // full height.
        if (NavBarUtils.hasNavBar()) {
            h = h - ImmersionBar.getNavigationBarHeight(this);
        }
        // Reads the rlTop height that initEvents set just before calling this, so that assignment
        // must come first.
        bookListHeight = h - rlTop.getLayoutParams().height - bottomHeight - ScreenUtils.dp2px(this, 70) - ScreenUtils.dp2px(activity, 18);
        bookListTopMargin = ScreenUtils.dp2px(this, 3);
        ((ViewGroup.MarginLayoutParams) mBookRecyclerView.getLayoutParams()).topMargin = bookListTopMargin;
        mBookRecyclerView.getLayoutParams().height = bookListHeight;

        bookAdapter = new HomeBookAdapter(bookListHeight);
        mBookRecyclerView.setAdapter(bookAdapter);
        mBookRecyclerView.setHasFixedSize(true);
        // A fixed size is safe here because the height was set explicitly above; the cache holds 3
        // off-screen cards.
        mBookRecyclerView.setItemViewCacheSize(3);
        // Reacts only to a new position. The indicator moves only for real books, so snapping onto
        // the create card leaves the last dot selected; sound 5 plays for every new position.
        new StartSnapHelper(index -> {
            if (currentBookIndex != index) {
                currentBookIndex = index;
                if (currentBookIndex < bookAdapter.getData().size() - 1) {
                    mHomeIndicator.setSelectedIndex(currentBookIndex);
                }
                SoundEffects.getInstance().playSound(5);
            }
        }).attachToRecyclerView(mBookRecyclerView);

        // 条目点击
        bookAdapter.setOnItemClickListener((adapter, view, position) -> {
            ClickUtils.throttleClick(view);
            SoundEffects.getInstance().playClick();
            ShouZhangBookBean bookBean = bookAdapter.getData().get(position);
            // Book type 0 is the create card. A VIP can hold up to 10 books and others up to 4,
            // counted as list size minus the card. For example, a non-VIP with 4 books has size 5,
            // and 4 is not below 4, so the VIP hint appears.
            if (bookBean.getBook_type() == 0) {
                //新建
                if (ensureLoggedIn()) {
                    if (AppHelper.isVip()) {
                        if (bookAdapter.getData().size() - 1 < 10) {
                            newNoteHelper = new CreateBookDialog().init(activity);
                            newNoteHelper.show();
                        } else {
                            ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(MainActivity.this, R.string.book_new_max_note));
                        }
                    } else {
                        if (bookAdapter.getData().size() - 1 < 4) {
                            newNoteHelper = new CreateBookDialog().init(activity);
                            newNoteHelper.show();
                        } else {
                            new VipHintDialog().setVipListener(new VipHintDialog.VipListener() {
                                @Override
                                public void onVipClick() {
                                    VipActivity.start(activity);
                                }
                            }).attachContext(activity).show();
                        }
                    }
                }
            } else {
                //打开
                if (ensureLoggedIn()) {
                    // Opening a real book needs the network; offline taps only show a toast.
                    if (!NetworkUtils.isNetworkAvailable()) {
                        ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(MainActivity.this, R.string.common_no_net));
                        return;
                    }
                    // Type 2 books are gated. If a password is set, PasswordDialog must succeed;
                    // if not, showBookOptions first offers to create one, where mode 0 means open.
                    // A failed check does nothing.
                    if (bookBean.getType() == 2) {
                        if (hasPassword()) {
                            new PasswordDialog().init(activity).setType(PasswordDialog.TYPE_FORGET).setListener(new PasswordDialog.PasswordListener() {
                                @Override
                                public void onSuccess() {
                                    openBookList(bookBean);
                                }

                                @Override
                                public void onError() {
                                }
                            }).show();
                        } else {
                            showBookOptions(bookBean, 0);
                        }
                    } else {
                        openBookList(bookBean);
                    }
                }
            }
        });

        // 子条目点击
        bookAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            ClickUtils.throttleClick(view);
            SoundEffects.getInstance().playClick();
            ShouZhangBookBean bookBean = bookAdapter.getData().get(position);
            // Cards whose id is empty ignore the settings and share icons.
            if (TextUtils.isEmpty(bookBean.getId())) {
                return;
            }
            if (view.getId() == R.id.ivSet) {
                // 设置
                if (ensureLoggedIn()) {
                    // Settings use the same password gate as opening, with mode 1 passed when no
                    // password exists yet.
                    if (bookBean.getType() == 2) {
                        if (hasPassword()) {
                            new PasswordDialog().init(activity).setType(PasswordDialog.TYPE_FORGET).setListener(new PasswordDialog.PasswordListener() {
                                @Override
                                public void onSuccess() {
                                    showBookSettings(bookBean, bookAdapter.getData());
                                }

                                @Override
                                public void onError() {
                                }
                            }).show();
                        } else {
                            showBookOptions(bookBean, 1);
                        }
                    } else {
                        showBookSettings(bookBean, bookAdapter.getData());
                    }
                }
            } else if (view.getId() == R.id.ivShare) {
                // 分享
                AnalyticsUtils.logEvent("books_share_click");
                if (ensureLoggedIn()) {
                    // Sharing uses the same gate with mode 2; the share event is logged even when
                    // the login check then stops the action.
                    if (bookBean.getType() == 2) {
                        if (hasPassword()) {
                            new PasswordDialog().init(activity).setType(PasswordDialog.TYPE_FORGET).setListener(new PasswordDialog.PasswordListener() {
                                @Override
                                public void onSuccess() {
                                    shareBook(bookBean);
                                }

                                @Override
                                public void onError() {

                                }
                            }).show();
                        } else {
                            showBookOptions(bookBean, 2);
                        }

                    } else {
                        shareBook(bookBean);
                    }
                }
            }
        });
    }

    /**
     * Copies each local image that is not already in /newTemp into it and clears that image's
     * remote address, so the editor uses the copy. If a copy fails, the local path is cleared.
     */
    public final void openNotesEditor(NotesBean notesBean, NoteBean bean) {
        UserBean userBean = (UserBean) SpUtils.get("user_info_bean");
        if (notesBean.getData() != null) {
            String dir = FileStorage.getAppSubDir("/newTemp");
            for (NotesBean.DataBean dataBean : notesBean.getData()) {
                // Skipping paths that already contain /newTemp stops a file from being copied onto
                // itself when the same bean is opened again.
                if (!TextUtils.isEmpty(dataBean.getLocalUrl()) && !dataBean.getLocalUrl().contains(dir)) {
                    dataBean.setImage_url("");
                    String path = dir + "/" + FileStorage.getFileName(dataBean.getLocalUrl());
                    if (FileStorage.copyFileByPath(dataBean.getLocalUrl(), path)) {
                        dataBean.setLocalUrl(path);
                    } else {
                        dataBean.setLocalUrl("");
                    }
                }
            }
        }
        Bundle bundle = new Bundle();
        // The signed-in user bean is read without a null check here, so callers reach this only
        // with a logged-in user. The note data travels through ObjectCache as JSON, not in the
        // bundle.
        if (bean == null || bean.getUser_info() == null || TextUtils.isEmpty(userBean.getId()) || !userBean.getId().equals(String.valueOf(bean.getUser_info().getId()))) {
            ObjectCache.save("NOTES_EDIT", new IntentJson(new Gson().toJson(notesBean)));
            bundle.putString("DIR_NAME", dirName);
            bundle.putString("DRAFT_DIR", draftDir);
            bundle.putInt("EDIT_TYPE", 3);
        } else {
            ObjectCache.save("NOTES_EDIT", new IntentJson(new Gson().toJson(notesBean)));
            bundle.putSerializable("NoteBean", bean);
            bundle.putInt("EDIT_TYPE", 4);
            bundle.putBoolean("SHOW_OVERRID", true);
            bundle.putString("DIR_NAME", dirName);
            bundle.putString("DRAFT_DIR", draftDir);
            bundle.putString("DEFAULT_BOOK_ID", String.valueOf(bean.getBook_id()));
        }
        openActivityWithExtras(NotesEditActivity.class, bundle);
        // 关闭Loading弹窗
        LoadingDialogManager.getInstance().dismissDialog();
    }

    /**
     * Stores the config and bean in fields because the rest of the work finishes in
     * onTempFilesReady, after the downloads come back.
     */
    public final void openSzEditor(ConfigBean configBean, SzGeneralBean bean) {
        templateConfig = configBean;
        currentSzBean = bean;
        // Without content nothing can be downloaded, so the loading dialog, the temp folder and
        // the saved edit key are all cleaned up.
        if (templateConfig == null || templateConfig.getContent() == null) {
            LoadingDialogManager.getInstance().dismissDialog();
            clearNewTempDir();
            ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(MainActivity.this, R.string.main_temp_data_error));
            return;
        }
        ConfigBean.ContentBean contentBean = templateConfig.getContent();
        if (contentBean.getViews() != null && contentBean.getViews().size() > 0) {
            for (ConfigBean.ContentBean.ViewsBean viewsBean : contentBean.getViews()) {
                // Text views (type 0) and type 5 views get their font name rebuilt as the name
                // without its extension plus the extension of the file named in the font address,
                // so the name matches the file that will be downloaded.
                if (viewsBean.getType() == 0) {
                    viewsBean.setText_font(FileStorage.removeExtension(viewsBean.getText_font()) + FileStorage.getExtension(FileStorage.getFileName(viewsBean.getText_url())));
                } else if (viewsBean.getType() == 5 && viewsBean.getHuaZis() != null) {
                    for (HuaZiBean huaZiBean : viewsBean.getHuaZis()) {
                        huaZiBean.setFont_family(FileStorage.removeExtension(huaZiBean.getFont_family()) + FileStorage.getExtension(FileStorage.getFileName(huaZiBean.getFont_url())));
                    }
                }
            }
        }
        LoadingDialogManager.getInstance().setMessage(ResourceUtils.getStringOrEmpty(MainActivity.this, R.string.main_temp_font_loading));
        // The result comes back through templateViewModel.downloadResults into onTempFilesReady.
        templateViewModel.downloadContentImages(contentBean, "/newTemp");
    }

    /**
     * The "type" extra picks a list screen and the whole bundle is passed on. Type 0 or any value
     * not listed opens nothing.
     */
    public final void routeFromExtras(Bundle extras) {
        int from = extras.getInt("type", 0);
        switch (from) {
            case 2:
                openActivityWithExtras(MorePasterActivity.class, extras);
                break;
            case 3:
                openActivityWithExtras(BgListActivity.class, extras);
                break;
            case 4:
                openActivityWithExtras(BrushListActivity.class, extras);
                break;
            case 5:
                openActivityWithExtras(HuaZiActivity.class, extras);
                break;
            case 6:
                openActivityWithExtras(FontListActivity.class, extras);
                break;
            default:
                break;
        }
    }

    /**
     * The id argument is not used by the dialog. Each call increases the stored upload_success_num
     * by one.
     */
    public final void showSaveImageDialog(int num, String id, Bitmap thumb) {
        AnalyticsUtils.logEvent("complete_noad_dialog_show");
        saveImageDialog = new CompleteShouZhangDialog().attach(this).setNumber(num).setListener(new CompleteShouZhangDialog.CompleteListener() {
            @Override
            public void onSave() {
                // 保存图片到相册
                LoadingDialogManager.getInstance().showWithNote(activity, ResourceUtils.getStringOrEmpty(MainActivity.this, R.string.main_save_img_ing));
                // Writing to the album runs on the pool thread; the success toast and the dialog
                // dismissal go back through runOnUiThread. The thumb bitmap must stay unrecycled
                // until then.
                ThreadPoolUtils.getInstance().execute(() -> {
                    saveImage(thumb);
                });
            }

            private void saveImage(Bitmap thumb) {
                FileStorage.saveBitmapToAlbum(MainActivity.this.activity, thumb);
                runOnUiThread(this::showSaveSuccess);
            }

            private void showSaveSuccess() {
                LoadingDialogManager.getInstance().dismissDialog();
                ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(MainActivity.this, R.string.main_save_img_success));
            }
        });
        SpUtils.put("upload_success_num", SpUtils.getOrDefault("upload_success_num", 0) + 1);
        saveImageDialog.show();
    }

    public final void showMarkDialog() {
        // Confirming opens the app store page and records is_mark_dialog_show. Declining opens the
        // feedback dialog, and sending feedback also closes the mark dialog if it is still up.
        markDialog = new MarkDialog().withContext(activity).withListener(new MarkDialog.MarkListener() {
            @Override
            public void onConfirm() {
                CommonUtils.openAppMarket(activity);
                SpUtils.put("is_mark_dialog_show", Boolean.TRUE);
            }

            @Override
            public void onCancel() {
                reviewDialog = new FeedbackDialog().attachContext(activity).setListener(new FeedbackDialog.FeedbackListener() {
                    @Override
                    public void onFeedbackSent() {
                        if (markDialog != null && markDialog.isShowing()) {
                            markDialog.dismiss();
                        }
                    }
                });
                reviewDialog.show();
            }
        });
        markDialog.setCancelable(true);
        markDialog.show();
    }

    /**
     * Returns early while a disable dialog is already up, so repeated error events never stack
     * dialogs. The dialog cannot be cancelled by back or by an outside touch.
     */
    public final void showDisableDialog() {
        if (disableDialog != null && disableDialog.isShowing()) {
            return;
        }
        disableDialog = new OptionWithNoteDialog().init(this)
                .setTitleText(ResourceUtils.getStringOrEmpty(this, R.string.main_temp_title))
                .setContentText(ResourceUtils.getStringOrEmpty(this, R.string.main_disable_content))
                .setCancelText(ResourceUtils.getStringOrEmpty(this, R.string.main_disable_cancel))
                .setConfirmText(ResourceUtils.getStringOrEmpty(this, R.string.main_disable_confirm))
                .setListener(new OptionWithNoteDialog.OptionListener() {
                    // Both buttons clear the same session keys and switch the screen to guest
                    // mode; confirm then also calls ensureLoggedIn.
                    @Override
                    public void onConfirm() {
                        SpUtils.remove("user_token_type");
                        SpUtils.remove("access_token");
                        SpUtils.remove("user_token");
                        SpUtils.remove("user_info_bean");
                        SpUtils.put("user_is_login", Boolean.FALSE);
                        disableDialog.dismiss();
                        refreshUserHeader(false);
                        refreshBookList(false);
                        ensureLoggedIn();
                    }

                    @Override
                    public void onCancel() {
                        SpUtils.remove("user_token_type");
                        SpUtils.remove("access_token");
                        SpUtils.remove("user_token");
                        SpUtils.remove("user_info_bean");
                        SpUtils.put("user_is_login", Boolean.FALSE);
                        disableDialog.dismiss();
                        refreshUserHeader(false);
                        refreshBookList(false);
                    }
                });
        disableDialog.setCanceledOnTouchOutside(false);
        disableDialog.setCancelable(false);
        disableDialog.show();
    }

    /**
     * Used when a gated book has no password yet. After the hint, PasswordDialog TYPE_NEW sets
     * one, and on success mode 1 shows settings, 2 shares and anything else opens the book.
     */
    public final void showBookOptions(final ShouZhangBookBean bookBean, final int type) {
        new PasswordHintDialog().setConfirmListener(new PasswordHintDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                new PasswordDialog().init(activity).setType(PasswordDialog.TYPE_NEW).setListener(new PasswordDialog.PasswordListener() {
                    @Override
                    public void onSuccess() {
                        if (type == 1) {
                            showBookSettings(bookBean, bookAdapter.getData());
                        } else if (type == 2) {
                            shareBook(bookBean);
                        } else {
                            openBookList(bookBean);
                        }
                    }

                    @Override
                    public void onError() {
                    }
                }).show();
            }
        }).attach(activity).show();
    }

    /**
     * Replaces any visible bubble. When noteIndex has run past the end it is reset and nothing is
     * shown, so with 3 notes successive taps show notes 0, 1, 2, then nothing, then 0 again.
     */
    public final void showNoteBubble() {
        if (notePopup != null && notePopup.isShowing()) {
            notePopup.dismiss();
            notePopup = null;
        }
        if (noteIndex >= notes.size()) {
            noteIndex = 0;
            return;
        }
        currentNote = notes.get(noteIndex);
        CustomTextView tv = new CustomTextView(this);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setBackgroundResource(R.drawable.main_note);
        tv.setTextColor(ResourceUtils.getColor(R.color.color_772D09));
        tv.setTextSize(12);
        tv.setText(currentNote.getText());
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.logEvent("home_lamb_bubble_click");
                ActionRouter.handleAction(activity, currentNote.getAction(), currentNote.getExtra());
            }
        });
        // The popup is 160dp wide, takes no focus and ignores outside touches; the transparent
        // background drawable lets the note's own background show.
        notePopup = new PopupWindow(tv, ScreenUtils.dp2px(this, 160), ViewGroup.LayoutParams.WRAP_CONTENT);
        notePopup.setFocusable(false);
        notePopup.setOutsideTouchable(false);
        notePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The bubble is placed 80dp right of and 80dp above the lamb's bottom-left corner. It is
        // skipped while the activity is finishing, and then the index does not move.
        if (!isFinishing() && lavLamb != null) {
            notePopup.showAsDropDown(lavLamb, ScreenUtils.dp2px(this, 80), -ScreenUtils.dp2px(this, 80));
            noteIndex++;
        }
    }

    public final void showShareDialog() {
        shareDialog = new SettingDialog().attachContext(this).setListener(new SettingDialog.SettingListener() {
            @Override
            public void onShare() {
                // The share image address comes from the stored "shareImageUrl" with a built-in
                // default. Glide loads it as a bitmap and shares it with the app name.
                String share_image_url = SpUtils.getOrDefault("shareImageUrl", "https://api.example/static/image/share.png");
                if (!TextUtils.isEmpty(share_image_url)) {
                    Glide.with(activity).asBitmap().load(share_image_url).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            ShareUtil.shareImage(activity, resource, ResourceUtils.getStringOrEmpty(MainActivity.this, R.string.app_name));
                        }
                    });
                }
            }

            @Override
            public void onMark() {
                showMarkDialog();
            }

            @Override
            public void onLogin() {
            }

            @Override
            public void onDrafts() {
                openActivity(DraftActivity.class);
            }

            @Override
            public void onSound() {
                new SoundSettingDialog().loadSoundNames(activity).show();
            }

            @Override
            public void onMaterial() {
                openActivity(MaterialManageActivity.class);
            }
        });
        shareDialog.show();
    }

    /**
     * Switches the note bar and the list's top margin together, so the list moves up by
     * bookListTopMargin when the bar is hidden. setLayoutParams applies the change.
     */
    public final void setTopNoteVisible(boolean isShow) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mBookRecyclerView.getLayoutParams();
        if (isShow) {
            llTopNoteContainer.setVisibility(View.VISIBLE);
            layoutParams.topMargin = bookListTopMargin;
        } else {
            llTopNoteContainer.setVisibility(View.GONE);
            layoutParams.topMargin = 0;
        }
        mBookRecyclerView.setLayoutParams(layoutParams);
    }

    public final void refreshUserHeader(boolean isSignIn) {
        UserBean userBean = (UserBean) SpUtils.get("user_info_bean");
        String nickname = "念念";
        String say = "你念念不忘的那个人，其实也从未忘记你～";
        String nicknameE = "NN";
        String sayE = "save your memories...";
        // The signed-in branch needs both the flag and a cached user. Empty nickname or signature
        // values fall back to the built-in strings for the current language.
        if (isSignIn && userBean != null) {
            Locale locale = MultiLanguageUtils.getCurrentLocale(activity);
            // Matching only the language code means every Chinese locale, whatever its region,
            // gets the Chinese fallbacks.
            if ("zh".equals(locale.getLanguage())) {
                tvNickname.setText(!TextUtils.isEmpty(userBean.getNickname()) ? userBean.getNickname() : nickname);
                tvSign.setText(!TextUtils.isEmpty(userBean.getSay()) ? userBean.getSay() : say);
            } else {
                tvNickname.setText(!TextUtils.isEmpty(userBean.getNickname()) ? userBean.getNickname() : nicknameE);
                tvSign.setText(!TextUtils.isEmpty(userBean.getSay()) ? userBean.getSay() : sayE);
            }
            // The avatar goes through RequestFactory, with its own drawables for loading and for
            // errors; the pendant image appears only when its address is non-empty.
            Glide.with(this).load(RequestFactory.createRequestHandler(userBean.getAvatar())).apply(new RequestOptions()
                    .error(R.drawable.main_default_headicon)
                    .placeholder(R.drawable.main_default_headicon_placeholder)).into(ivHeadImage);
            if (!TextUtils.isEmpty(userBean.getPendant_url())) {
                ivReward.setVisibility(View.VISIBLE);
                Glide.with(this).load(RequestFactory.createRequestHandler(userBean.getPendant_url())).into(ivReward);
            } else {
                ivReward.setVisibility(View.GONE);
            }
            if (userBean.getQq_binding() == 0 && userBean.getPhone_binding() == 0 && userBean.getWeixin_binding() == 0) {
                setTopNoteVisible(true);
                tvTopNote.setText(ResourceUtils.getStringOrEmpty(this, R.string.main_top_note_bind));
                tvTopNoteBtn.setText(ResourceUtils.getStringOrEmpty(this, R.string.main_top_note_btn_bind));
            } else {
                setTopNoteVisible(false);
            }
            setTopNoteVisible(false);
            tvTopNoteBtn.setVisibility(View.VISIBLE);
            ivClose.setVisibility(View.GONE);
        } else {
            // Guest mode shows the default avatar and text and puts the login prompt in the top
            // note. onViewClicked later checks that button's text to tell login from other labels.
            ivReward.setVisibility(View.GONE);
            Locale locale = MultiLanguageUtils.getCurrentLocale(activity);
            if ("zh".equals(locale.getLanguage())) {
                tvNickname.setText("念念");
                tvSign.setText("你念念不忘的那个人，其实也从未忘记你～");
            } else {
                tvNickname.setText("NN");
                tvSign.setText("save your memories...");
            }
            Glide.with(this).load(R.drawable.main_default_headicon).into(ivHeadImage);
            setTopNoteVisible(true);
            tvTopNoteBtn.setVisibility(View.VISIBLE);
            ivClose.setVisibility(View.GONE);
            tvTopNote.setText(ResourceUtils.getStringOrEmpty(this, R.string.main_top_note_login));
            tvTopNoteBtn.setText(ResourceUtils.getStringOrEmpty(this, R.string.main_top_note_btn_login));
        }
    }

    /**
     * For a signed-in user at start and when the network comes back (SyncManager): re-sends a
     * purchase verification kept after it failed, then refreshes the user's info once it answers.
     */
    public final void verifyKeptPurchaseAndRefreshUser() {
        // 先验证并清理未验证的订单
        Object obj = ObjectCache.load("vip_order_verify_error");
        // The kept failure is removed before it is sent again, so the next start does not send the
        // same purchase twice. The verifyLiveData observer then calls refreshUserInfo, so both
        // branches end in one refresh.
        if (obj instanceof VerifyErrorBean) {
            VerifyErrorBean bean = (VerifyErrorBean) obj;
            ObjectCache.remove("vip_order_verify_error", obj);
            vipViewModel.verifyPurchase(bean.getPurchaseBean(), bean.getUserId());
        } else {
            // 刷新用户信息
            userViewModel.refreshUserInfo();
        }
    }

    /**
     * When signed in, a fresh list is loaded from the server and the bookList observer fills
     * the adapter. As a guest, four local sample books are shown (planner and note, each public
     * and private) plus the trailing "new book" card.
     */
    public final void refreshBookList(boolean isSignIn) {
        if (isSignIn) {
            // Only the old entries are dropped here; the bookList observer later puts a new list
            // in this field with the create card appended.
            bookList.clear();
            shouZhangBookViewModel.loadBooks();
        } else {
            bookList = new ArrayList<>();
            // Each sample uses type 1 or 2 for planner or note, plus its own cover and visibility
            // value, so a guest sees the same card layout as a real user.
            bookList.add(new ShouZhangBookBean(1, ResourceUtils.getStringOrEmpty(this, R.string.book_new_shouzhang_public_name), R.drawable.main_default_cover01, 1));
            bookList.add(new ShouZhangBookBean(1, ResourceUtils.getStringOrEmpty(this, R.string.book_new_shouzhang_private_name), R.drawable.main_default_cover02, 2));
            bookList.add(new ShouZhangBookBean(2, ResourceUtils.getStringOrEmpty(this, R.string.book_new_note_public_name), R.drawable.main_default_cover03, 1));
            bookList.add(new ShouZhangBookBean(2, ResourceUtils.getStringOrEmpty(this, R.string.book_new_note_private_name), R.drawable.main_default_cover04, 2));
            bookList.add(new ShouZhangBookBean());
            // Four sample books give four dots. The list jumps to the first card and
            // currentBookIndex is reset so the next snap plays its sound.
            mHomeIndicator.populate(bookList.size() - 1, ScreenUtils.dp2px(activity, 4), ScreenUtils.dp2px(activity, 3), R.drawable.home_indicator_selector, 0);
            bookAdapter.setList(bookList);
            currentBookIndex = -1;
            mBookRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * After login the header uses the new user and the shelf reloads; needScrollToTop makes the
     * observer jump to the first book.
     */
    @Override
    public void onLoginSuccess() {
        super.onLoginSuccess();
        refreshUserHeader(true);
        needScrollToTop = true;
        shouZhangBookViewModel.loadBooks();
    }

    /**
     * Declining recovery discards the downloaded temp files and the saved edit config.
     */
    public final void onTempCancelClick(CustomDialog dialog, View v) {
        dialog.dismiss();
        clearNewTempDir();
    }

    /**
     * The loading dialog cannot be cancelled because the editor launch that follows, in openEditor
     * or openNotesEditor, is what closes it.
     */
    public final void onTempConfirmClick(CustomDialog dialog, TempWorksBean tempWorksBean, View v) {
        dialog.dismiss();
        LoadingDialogManager.getInstance().showWithNote(activity, ResourceUtils.getStringOrEmpty(MainActivity.this, R.string.common_loading)).setCancelable(false).setCanceledOnTouchOutside(false);
        // isNoteTemplate, set in checkTempWorks, picks between note and planner data. Without the
        // needed data the temp folder is cleared instead.
        if (isNoteTemplate) {
            NoteBean noteBean = null;
            if (tempWorksBean.noteBean != null) {
                noteBean = tempWorksBean.noteBean;
            }
            if (tempWorksBean.notesBean != null) {
                openNotesEditor(tempWorksBean.notesBean, noteBean);
            } else {
                clearNewTempDir();
            }
        } else {
            SzGeneralBean szGeneralBean = null;
            if (tempWorksBean.generalBean != null) {
                szGeneralBean = tempWorksBean.generalBean;
            }
            if (tempWorksBean.configBean != null) {
                openSzEditor(tempWorksBean.configBean, szGeneralBean);
            } else {
                clearNewTempDir();
            }
        }
    }

    /**
     * Matches downloaded files to template parts by exact address, using the first match for each
     * part. A null list or a lost config aborts with cleanup and an error toast.
     */
    public final void onTempFilesReady(List<DownloadedFile> files) {
        if (files == null || templateConfig == null) {
            LoadingDialogManager.getInstance().dismissDialog();
            clearNewTempDir();
            ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(MainActivity.this, R.string.main_temp_data_error));
            return;
        }
        ConfigBean.ContentBean contentBean = templateConfig.getContent();
        if (!TextUtils.isEmpty(contentBean.getImage_url())) {
            for (DownloadedFile result : files) {
                if (result.url.equals(contentBean.getImage_url())) {
                    contentBean.setLocalFilePath(result.file.getAbsolutePath());
                    break;
                }
            }
        }
        if (contentBean.getBgViews() != null && contentBean.getBgViews().size() > 0) {
            for (ConfigBean.ContentBean.ViewsBean viewsBean : contentBean.getBgViews()) {
                for (DownloadedFile result : files) {
                    if (result.url.equals(viewsBean.getImage_url())) {
                        viewsBean.setLocalFilePath(result.file.getAbsolutePath());
                        break;
                    }
                }
            }
        }
        if (contentBean.getViews() != null) {
            for (ConfigBean.ContentBean.ViewsBean viewsBean : contentBean.getViews()) {
                for (DownloadedFile result : files) {
                    // Text views take their font file and register it with FontManager under the
                    // file name. Types 1, 2, 4 and 5 take an image file.
                    if (viewsBean.getType() == 0) {
                        if (result.url.equals(viewsBean.getText_url())) {
                            viewsBean.setLocalFilePath(result.file.getAbsolutePath());
                            FontManager.getInstance().loadFont(result.file.getName(), result.file.getAbsolutePath());
                            break;
                        }
                    } else if (viewsBean.getType() == 1 || viewsBean.getType() == 4 || viewsBean.getType() == 5 || viewsBean.getType() == 2) {
                        if (result.url.equals(viewsBean.getImage_url())) {
                            viewsBean.setLocalFilePath(result.file.getAbsolutePath());
                            break;
                        }
                    }
                }
                // A type 2 view with neither a local file nor an image address is a brush stroke.
                // Its pictures are mapped to local paths in order, and any picture not downloaded
                // is dropped, so the list can come out shorter.
                if (viewsBean.getType() == 2 && TextUtils.isEmpty(viewsBean.getLocalFilePath()) && TextUtils.isEmpty(viewsBean.getImage_url())) {
                    List<String> brushPics = viewsBean.getBrushPics() == null ? new ArrayList<>() : viewsBean.getBrushPics();
                    List<String> localBrushPics = new ArrayList<>();
                    for (String brushPic : brushPics) {
                        for (DownloadedFile result : files) {
                            if (result.url.equals(brushPic)) {
                                localBrushPics.add(result.file.getAbsolutePath());
                                break;
                            }
                        }
                    }
                    viewsBean.setLocalBrushPics(localBrushPics);
                }
                // Type 5 views register every font their entries point to, so the editor can
                // render them.
                if (viewsBean.getType() == 5) {
                    List<HuaZiBean> huaZis = viewsBean.getHuaZis() == null ? new ArrayList<>() : viewsBean.getHuaZis();
                    for (HuaZiBean huaZiBean : huaZis) {
                        for (DownloadedFile result : files) {
                            if (result.url.equals(huaZiBean.getFont_url())) {
                                FontManager.getInstance().loadFont(result.file.getName(), result.file.getAbsolutePath());
                                break;
                            }
                        }
                    }
                }
            }
            // Image views (types 1 and 4) whose file lies under a "/cache" path are copied into
            // /newTemp. One failed copy aborts the whole open and clears the folder.
            for (ConfigBean.ContentBean.ViewsBean viewsBean : contentBean.getViews()) {
                if (viewsBean.getType() == 1 || viewsBean.getType() == 4) {
                    if (TextUtils.isEmpty(viewsBean.getLocalFilePath()) || !viewsBean.getLocalFilePath().contains("/cache")) {
                        continue;
                    }
                    // Doubled slashes are collapsed first, for example "/a//cache/x.png" becomes
                    // "/a/cache/x.png".
                    String path = viewsBean.getLocalFilePath().replace("//", "/");
                    String copyPath = FileStorage.getAppSubDir("/newTemp") + "/" + FileStorage.getFileName(path);
                    if (FileStorage.copyFileByPath(path, copyPath)) {
                        viewsBean.setLocalFilePath(copyPath);
                    } else {
                        LoadingDialogManager.getInstance().dismissDialog();
                        clearNewTempDir();
                        ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(MainActivity.this, R.string.main_temp_data_error));
                        return;
                    }

                }
            }
        }
        // The finished config is handed to the editor through ObjectCache under sz_edit_key;
        // clearNewTempDir resets that same key.
        ObjectCache.save("sz_edit_key", templateConfig);
        openEditor(templateConfig.getLast_planner_id(), templateConfig.getLast_resource_type());
    }

    /**
     * A leftover temp_new_key entry only has its draft files deleted. A temp_new_folder_key entry
     * is offered for recovery. Both are removed from the cache first, so each prompt appears at
     * most once whatever the user picks.
     */
    public final void checkTempWorks() {
        TempWorksBean tempWorksBean = (TempWorksBean) ObjectCache.load("temp_new_key");
        if (tempWorksBean != null) {
            ObjectCache.remove("temp_new_key", tempWorksBean);
            FileUtils.deleteFilesInDir(tempWorksBean.draftDir);
        }
        TempWorksBean worksBean = (TempWorksBean) ObjectCache.load("temp_new_folder_key");
        if (worksBean != null) {
            ObjectCache.remove("temp_new_folder_key", worksBean);
            String subDirName = worksBean.key;
            dirName = subDirName;
            draftDir = worksBean.draftDir;
            if ("SZ".equals(worksBean.type)) {
                isNoteTemplate = false;
            } else if ("Notes".equals(worksBean.type)) {
                isNoteTemplate = true;
            }
            // The dialog cannot be cancelled, so recovery is always either confirmed or discarded
            // explicitly.
            CustomDialog dialog = new CustomDialog.Builder(this)
                    .setLayoutId(R.layout.main_dialog_option_with_note)
                    .setText(R.id.tv_title, ResourceUtils.getStringOrEmpty(this, R.string.main_temp_title))
                    .setText(R.id.tv_content, ResourceUtils.getStringOrEmpty(this, isNoteTemplate ? R.string.main_temp_note_content : R.string.main_temp_sz_content))
                    .setText(R.id.tv_cancel, ResourceUtils.getStringOrEmpty(this, R.string.main_temp_cancel))
                    .setText(R.id.tv_confirm, ResourceUtils.getStringOrEmpty(this, R.string.main_temp_confirm))
                    .setCancelable(false)
                    .show();
            dialog.setClickListener(R.id.tv_cancel, v -> onTempCancelClick(dialog, v));
            dialog.setClickListener(R.id.tv_confirm, v -> onTempConfirmClick(dialog, worksBean, v));
        }
    }

    /**
     * Empties the whole app folder on a pool thread; initEvents calls it only on the first open.
     */
    public final void clearTempCache() {
        ThreadPoolUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                File dir = new File(FileStorage.getAppDir());
                if (dir.exists() && dir.isDirectory()) {
                    FileUtils.deleteAllInDir(dir);
                }
            }
        });
    }

    /**
     * Deletes the files in /newTemp and clears the saved planner config, so a cancelled or failed
     * open leaves no half-filled template behind.
     */
    public final void clearNewTempDir() {
        FileUtils.deleteFilesInDir(FileStorage.getAppSubDir("/newTemp"));
        ObjectCache.save("sz_edit_key", null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initEvents() {
        ImmersionBar.with(this).statusBarView(R.id.top_view).statusBarDarkFont(true).init();
        registerNetworkReceiver();
        // Starts with an empty list so refreshBookList(true), which clears it, never meets a null
        // field.
        bookList = new ArrayList<>();
        EventBus.getDefault().register(this);
        ViewGroup.LayoutParams layoutParams = rlTop.getLayoutParams();
        // The header is the status bar height plus 166dp. setupBookList reads this height, so it
        // must be set first.
        layoutParams.height = ImmersionBar.getStatusBarHeight(this) + ScreenUtils.dp2px(this, 166);
        rlTop.setLayoutParams(layoutParams);
        tvTopNote.setSelected(true);
        AppNoteBean appEditNote = (AppNoteBean) SpUtils.get("app_note");
        if (appEditNote != null && appEditNote.getData() != null && appEditNote.getData().size() > 0) {
            notes.addAll(appEditNote.getData());
        } else {
            notes.add(new AppNoteBean.DataBean(ResourceUtils.getStringOrEmpty(this, R.string.main_bottom_note01), "", ""));
            notes.add(new AppNoteBean.DataBean(ResourceUtils.getStringOrEmpty(this, R.string.main_bottom_note02), "", ""));
            notes.add(new AppNoteBean.DataBean(ResourceUtils.getStringOrEmpty(this, R.string.main_bottom_note03), "", ""));
        }
        // Runs before initViewModels, because the bookList observer depends on the adapter and
        // indicator built here.
        setupBookList();

        boolean isFirst = SpUtils.getOrDefault("is_first_open", Boolean.TRUE);
        refreshUserHeader(isLoggedIn());
        // On the first open the cache is wiped, the automatic permission check is turned off and
        // the guide is shown. After the guide, storage permission is asked for and the lamb starts
        // two seconds later; later opens start the lamb directly.
        if (isFirst) {
            clearTempCache();
            setNeedPermissionCheck(false);
            new GuideDialog().setContext(this).setListener(() -> {
                refreshUserHeader(false);
                requestStoragePermission();
                // tvNickname only supplies a handler for the delay; lavLamb is checked for null
                // before it plays.
                tvNickname.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (lavLamb != null) {
                            lavLamb.playAnimation();
                        }
                        showNoteBubble();
                    }
                }, 2000);
            }).show();
        } else {
            tvNickname.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (lavLamb != null) {
                        lavLamb.playAnimation();
                    }
                    showNoteBubble();
                }
            }, 2000);
        }
        initViewModels();
        // The version fetch resets is_app_update_dialog_show when the server has a newer build;
        // the home screen then shows the update notice once, and new materials after the first run.
        AppVersionBean appInfo = SpUtils.getObject("app_info");
        if (!isFirst && appInfo != null && appInfo.getBuild() > app.util.DownloadedFile.getVersionCode()
                && !SpUtils.getOrDefault("is_app_update_dialog_show", false)) {
            bottomDialog = new AppUpdateDialog().withVersion(activity, appInfo);
            bottomDialog.show();
        }
        CommonViewModel commonViewModel = new ViewModelProvider(this).get(CommonViewModel.class);
        // isFirst is captured, so new materials never pop up on the first run, even if they arrive
        // later.
        commonViewModel.newMaterial.observe(this, bean -> {
            if (!isFirst && bean.getList() != null && !bean.getList().isEmpty()) {
                pendingDialog = new NewMaterialDialog().withData(activity, bean.getList());
                pendingDialog.show();
            }
        });
        commonViewModel.loadNewMaterial();
        // The purchase retry and launching a screen from the intent extras happen only for a
        // signed-in user.
        if (isLoggedIn()) {
            verifyKeptPurchaseAndRefreshUser();
            Intent intent = getIntent();
            if (intent != null && intent.getExtras() != null) {
                Bundle bundle = intent.getExtras();
                routeFromExtras(bundle);
            }
        }
        // Covers are loaded for guests too; the leftover-draft check needs both login and storage
        // permission, because drafts live in files.
        refreshBookList(isLoggedIn());
        shouZhangBookViewModel.loadCovers();
        if (isLoggedIn() && hasStoragePermission()) {
            checkTempWorks();
        }
        // 如果版本号有变化，清空WebView缓存
        try {
            // Both stored values are compared as integers, for example "3" against "4". When they
            // differ, all WebView storage is cleared and the new value is saved. A value that is
            // not a number throws, and the catch below leaves the data as it is.
            String browser_version = SpUtils.getOrDefault("browser_version", "0");
            String local_version = SpUtils.getOrDefault("browserVersion", "0");
            if (Integer.parseInt(browser_version) != Integer.parseInt(local_version)) {
                WebStorage.getInstance().deleteAllData();
                SpUtils.put("browser_version", local_version);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        checkDiskSpace();
    }

    /**
     * A password counts as set when the cached user's passwd is non-empty; guests always get
     * false.
     */
    public final boolean hasPassword() {
        UserBean userBean = (UserBean) SpUtils.get("user_info_bean");
        if (userBean != null) {
            String passwd = userBean.getPasswd();
            return !TextUtils.isEmpty(passwd);
        }
        return false;
    }

    /**
     * Planner books (type 1) pass the whole bean; note books (type 2) pass only the id and name.
     * Other types open nothing.
     */
    public final void openBookList(ShouZhangBookBean bookBean) {
        if (!ensureLoggedIn()) {
            return;
        }
        Bundle bundle = new Bundle();
        if (bookBean.getBook_type() == 1) {
            bundle.putSerializable("BookBean", bookBean);
            bundle.putBoolean("isUser", true);
            openActivityWithExtras(SZBookListNewActivity.class, bundle);
        } else if (bookBean.getBook_type() == 2) {
            bundle.putString("bookId", bookBean.getId());
            bundle.putString("bookName", bookBean.getName());
            bundle.putBoolean("isUser", true);
            openActivityWithExtras(NotesNewListActivity.class, bundle);
        }
    }

    /**
     * Settings receive the full shelf list along with the chosen book; the rank button opens
     * BookRankDialog.
     */
    public final void showBookSettings(ShouZhangBookBean bookBean, List<ShouZhangBookBean> books) {
        if (ensureLoggedIn()) {
            bookSheet = new BookSettingDialog()
                    .setRankListener(new BookSettingDialog.RankListener() {
                        @Override
                        public void onRankClick() {
                            new BookRankDialog().attach(activity).show();
                        }
                    })
                    .attachContext(activity)
                    .bindBook(bookBean, books);
            bookSheet.show();
        }
    }

    /**
     * A book with no share address does nothing, with no message.
     */
    public final void shareBook(ShouZhangBookBean bookBean) {
        if (ensureLoggedIn()) {
            String share_url = bookBean.getShare_url();
            String title = bookBean.getName();
            if (TextUtils.isEmpty(share_url)) {
                return;
            }
            ShareUtil.shareUrl(activity, share_url, title);
        }
    }

    /**
     * super is never called, so back always asks first; confirming finishes every activity that
     * ActivityStack holds.
     */
    @Override
    public void onBackPressed() {
        new ConfirmDialog()
                .showWith(this)
                .setContentText(ResourceUtils.getStringOrEmpty(this, R.string.main_logout_title))
                .setCancelText(ResourceUtils.getStringOrEmpty(this, R.string.main_logout_cancel))
                .setConfirmText(ResourceUtils.getStringOrEmpty(this, R.string.main_logout_confirm))
                .setListener(new ConfirmDialog.OnConfirmDialogListener() {
                    @Override
                    public void onConfirm() {
                        // 退出程序
                        ActivityStack.getInstance().finishAll();
                    }

                    @Override
                    public void onCancel() {
                    }
                })
                .show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup releases the EventBus registration, the bubble window, the binder thumbnail, the
        // network receiver and the sync manager.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (notePopup != null && notePopup.isShowing()) {
            notePopup.dismiss();
            notePopup = null;
        }
        if (thumbBinderHolder != null) {
            if (!thumbBinderHolder.getBitmap().isRecycled()) {
                thumbBinderHolder.getBitmap().recycle();
            }
        }
        unregisterReceiver(connectivityReceiver);
        SyncManager.getInstance().stop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onErrorEvent(ApiResult apiResult) {
        // Activities above this one are finished first, so the disable dialog appears on the home
        // screen.
        if (apiResult.getCode() == 257) {
            // 停用
            ActivityStack.getInstance().finishToActivity(MainActivity.class);
            showDisableDialog();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see this intent rather than the launch one.
        setIntent(intent);
        if (intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            // The upload branch runs only when HashUtil.isForeground(this) is false. It closes an
            // older save dialog and reloads the user and books before looking at the result.
            if (extras.containsKey("uploadBean") && !HashUtil.isForeground(this)) {
                // 上传成功&App不在前台
                if (saveImageDialog != null && saveImageDialog.isShowing()) {
                    saveImageDialog.dismiss();
                }
                userViewModel.refreshUserInfo();
                shouZhangBookViewModel.loadBooks();
                UploadSuccessBean bean = (UploadSuccessBean) extras.getSerializable("uploadBean");
                if (bean != null) {
                    if (extras.containsKey("thumb")) {
                        // A previous binder thumbnail is recycled before it is replaced. Only
                        // results of type 1 show the save dialog, using the binder bitmap when
                        // present or else the thumbnail loaded by Glide.
                        if (thumbBinderHolder != null) {
                            if (!thumbBinderHolder.getBitmap().isRecycled()) {
                                thumbBinderHolder.getBitmap().recycle();
                            }
                        }
                        thumbBinderHolder = (BitmapBinder) extras.getBinder("thumb");
                        if (bean.getType() == 1) {
                            showSaveImageDialog(bean.getNum(), bean.getShouzhangId(), thumbBinderHolder.getBitmap());
                        }
                    } else {
                        String thumb = bean.getThumbnail();
                        if (!TextUtils.isEmpty(thumb)) {
                            Glide.with(this).asBitmap().load(RequestFactory.createRequestHandler(thumb)).into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    if (bean.getType() == 1) {
                                        showSaveImageDialog(bean.getNum(), bean.getShouzhangId(), resource);
                                    }
                                }
                            });
                        }
                    }
                }
            } else if (extras.containsKey("NotesSuccessBean")) {
                NotesSuccessBean notesSuccessBean = (NotesSuccessBean) extras.getSerializable("NotesSuccessBean");
                // Edit type 4, editing an existing own note, gets no success dialog.
                if (notesSuccessBean.getEditType() != 4) {
                    new NotesSuccessDialog().attach(activity, notesSuccessBean.getNotebook_num()).show();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes an open user menu, since edits made in other screens may have changed the
        // cached user.
        if (userMenu != null && userMenu.isShowing()) {
            userMenu.fillUserInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShouZhangBookEvent(EventMessage message) {
        // Both this handler and onUserEvent receive every EventMessage. Their codes do not
        // overlap, so each code acts in only one of them. 513 reloads books and covers; 514 passes
        // the chosen cover to whichever cover dialog is open.
        switch (message.getCode()) {
            case 513:
                shouZhangBookViewModel.loadBooks();
                shouZhangBookViewModel.loadCovers();
                break;
            case 514:
                if (bookSheet != null && bookSheet.isShowing()) {
                    bookSheet.applyCover(message.getData());
                }
                if (newNoteHelper != null && newNoteHelper.isShowing()) {
                    newNoteHelper.selectCover(message.getData());
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSzEvent(SzEvent event) {
        // Only the listed event types reload the user and the books; all other types are ignored.
        switch (event.type) {
            case 3:
            case 7:
            case 9:
            case 16:
            case 22:
            case 19:
            case 20:
                userViewModel.refreshUserInfo();
                shouZhangBookViewModel.loadBooks();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(EventMessage event) {
        // 257 reloads the header, books and covers; 258 only the header; 260 the header, and it
        // also closes the user menu; 261 the user and books; 262 only the user.
        switch (event.getCode()) {
            case 257:
                refreshUserHeader(true);
                shouZhangBookViewModel.loadBooks();
                shouZhangBookViewModel.loadCovers();
                break;
            case 258:
                refreshUserHeader(true);
                break;
            case 260:
                refreshUserHeader(true);
                if (userMenu != null && userMenu.isShowing()) {
                    userMenu.dismiss();
                }
                break;
            case 261:
                userViewModel.refreshUserInfo();
                shouZhangBookViewModel.loadBooks();
                break;
            case 262:
                userViewModel.refreshUserInfo();
                break;
            default:
                break;
        }
    }

    @OnClick({R2.id.rl_settings, R2.id.ll_user_info, R2.id.tv_top_note_btn, R2.id.ivClose, R2.id.iv_edit, R2.id.lav_lamb, R2.id.rl_vip})
    public void onViewClicked(View view) {
        // Every click plays the click sound before any check.
        SoundEffects.getInstance().playClick();
        if (view.getId() == R.id.rl_settings) {
            if (ensureLoggedIn()) {
                ClickUtils.throttleClick(view);
                showShareDialog();
            }
        } else if (view.getId() == R.id.ll_user_info) {
            ClickUtils.throttleClick(view);
            if (ensureLoggedIn()) {
                // The refresh is started before the menu opens, and the userLiveData observer
                // fills the menu again when the answer arrives.
                userViewModel.refreshUserInfo();
                userMenu = new UserInfoDialog().setListener(new UserInfoDialog.UserInfoListener() {
                    @Override
                    public void onVip() {
                        VipActivity.start(activity);
                    }

                    @Override
                    public void onLogout() {
                        SpUtils.remove("user_token_type");
                        SpUtils.remove("access_token");
                        SpUtils.remove("user_token");
                        SpUtils.remove("user_info_bean");
                        SpUtils.put("user_is_login", Boolean.FALSE);
                        FirebaseAuth.getInstance().signOut();
                        refreshUserHeader(false);
                        refreshBookList(false);
                    }

                    @Override
                    public void onBindAccount() {
                        accountDialog = new BindAccountDialog().setListener(new BindAccountDialog.BindAccountListener() {
                            @Override
                            public void unbindAccount() {
                                new UnbindAccountDialog().withContext(activity).show();
                            }

                            @Override
                            public void deleteAccount() {
                                new DeleteUserDialog().setListener(new DeleteUserDialog.DeleteListener() {
                                    @Override
                                    public void onDelete() {
                                        // Deletion needs the network; its result comes back
                                        // through the deleteResult observer.
                                        if (NetworkUtils.isNetworkAvailable()) {
                                            userViewModel.deleteAccount();
                                        } else {
                                            ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(MainActivity.this, R.string.common_no_net));
                                        }
                                    }
                                }).init(activity).show();
                            }

                            @Override
                            public void bindFacebook() {
                                startFacebookLogin(false);
                            }

                            @Override
                            public void bindGoogle() {
                                startGoogleLogin(false);
                            }
                        }).attach(activity);
                        accountDialog.show();
                    }

                    @Override
                    public void onUserInfo() {
                        settingsDialog = new EditProfileDialog().setListener(new EditProfileDialog.EditProfileListener() {

                            @Override
                            public void onIconChange() {
                                // Without storage permission the avatar tap does nothing. With it,
                                // one image is picked (the camera is allowed), cropped square to
                                // at most 500x500, compressed and uploaded.
                                if (hasStoragePermission()) {
                                    Album.image(activity).multipleChoice()
                                            .camera(true)
                                            .columnCount(3)
                                            .selectCount(1)
                                            .onResult(new Action<ArrayList<AlbumFile>>() {
                                                @Override
                                                public void onAction(@NonNull ArrayList<AlbumFile> result) {
                                                    if (result.size() > 0) {
                                                        ImageCropper.INSTANCE.with(MainActivity.this).crop()
                                                                .source(result.get(0).getPath())
                                                                .aspectRatio(1, 1)
                                                                .maxSize(500, 500)
                                                                .callback(new CropCallback<CropResult>() {
                                                                    @Override
                                                                    public void onResult(CropResult result) {
                                                                        String filePath = result.getResultPath();
                                                                        if (!TextUtils.isEmpty(filePath)) {
                                                                            if (NetworkUtils.isNetworkAvailable()) {
                                                                                LoadingDialogManager.getInstance().showWithNote(activity,
                                                                                        ResourceUtils.getStringOrEmpty(MainActivity.this, R.string.info_avatar_uploading));
                                                                                String path = FileStorage.getAvatarDir() + "/";
                                                                                // Luban leaves files under about 100 KB as they are.
                                                                                // If compression fails, the uncompressed crop is
                                                                                // uploaded instead; either way the address comes
                                                                                // back through avatarUrlLiveData.
                                                                                Luban.with(MainActivity.this).load(filePath).ignoreBy(100).setFocusAlpha(true).setTargetDir(path)
                                                                                        .setCompressListener(new OnCompressListener() {
                                                                                            @Override
                                                                                            public void onStart() {

                                                                                            }

                                                                                            @Override
                                                                                            public void onSuccess(File newImg) {
                                                                                                userViewModel.uploadAvatar(newImg);
                                                                                            }

                                                                                            @Override
                                                                                            public void onError(Throwable e) {
                                                                                                userViewModel.uploadAvatar(new File(filePath));
                                                                                            }
                                                                                        }).launch();
                                                                            } else {
                                                                                ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(MainActivity.this, R.string.common_no_net));
                                                                            }
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onError(@NonNull String message) {

                                                                    }
                                                                }).start();
                                                    }
                                                }
                                            }).onCancel(new Action<String>() {
                                        @Override
                                        public void onAction(@NonNull String result) {

                                        }
                                    }).start();
                                }
                            }

                            @Override
                            public void onPrivatePermissionClick() {
                                startActivity(new Intent(activity, PrivatePermissionActivity.class));
                            }

                            @Override
                            public void onUserAgreementClick() {
                                Intent intent = new Intent(activity, OriginWebActivity.class);
                                intent.putExtra("title", ResourceUtils.getStringOrEmpty(MainActivity.this, R.string.common_user_protocol));
                                // The app's language decides whether the Chinese or the English
                                // page of the agreement opens.
                                Locale locale = MultiLanguageUtils.getCurrentLocale(activity);
                                if ("zh".equals(locale.getLanguage())) {
                                    intent.putExtra("url", "http://cdn.example/agreement/user-CN.html");
                                } else {
                                    intent.putExtra("url", "http://cdn.example/agreement/user-EN.html");
                                }
                                startActivity(intent);
                            }

                            @Override
                            public void onPrivateAgreementClick() {
                                Intent intent = new Intent(activity, OriginWebActivity.class);
                                intent.putExtra("title", ResourceUtils.getStringOrEmpty(MainActivity.this, R.string.common_privacy_policy));
                                Locale locale = MultiLanguageUtils.getCurrentLocale(activity);
                                if ("zh".equals(locale.getLanguage())) {
                                    intent.putExtra("url", "http://cdn.example/agreement/privacy-policy-CN.html");
                                } else {
                                    intent.putExtra("url", "http://cdn.example/agreement/privacy-policy-EN.html");
                                }
                                startActivity(intent);
                            }
                        }).attach(activity);
                        settingsDialog.show();
                    }
                }).init(this);
                userMenu.show();
            }
        } else if (view.getId() == R.id.iv_edit) {
            // 创建
            ClickUtils.throttleClick(view);
            showCreateMenu();
            AnalyticsUtils.logEvent("home_edit_click");
        } else if (view.getId() == R.id.lav_lamb) {
            // 动画
            lavLamb.playAnimation();
            showNoteBubble();
            AnalyticsUtils.logEvent("home_lamb_click");
        } else if (view.getId() == R.id.tv_top_note_btn) {
            // 顶部说明点击事件
            ClickUtils.throttleClick(view);
            // Acts only when the button shows the login label; any other label does nothing here.
            if (tvTopNoteBtn.getText().equals(ResourceUtils.getStringOrEmpty(this, R.string.main_top_note_btn_login))) {
                ensureLoggedIn();
            }
        } else if (view.getId() == R.id.ivClose) {
            // Closing hides the note bar and moves the list up through setTopNoteVisible.
            setTopNoteVisible(false);
            tvTopNoteBtn.setVisibility(View.VISIBLE);
            ivClose.setVisibility(View.GONE);
        } else if (view.getId() == R.id.rl_vip) {
            // 跳转VIP页面
            ClickUtils.throttleClick(view);
            if (NetworkUtils.isNetworkAvailable()) {
                if (ensureLoggedIn()) {
                    // If a VIP screen is already open, the activities above it are finished
                    // instead of starting a second one.
                    if (ActivityStack.getInstance().findActivity(VipActivity.class) != null) {
                        ActivityStack.getInstance().finishToActivity(VipActivity.class);
                    } else {
                        VipActivity.start(activity);
                    }
                }
            } else {
                ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(this, R.string.common_no_net));
            }
        }
    }

    /**
     * Assigned in registerNetworkReceiver and unregistered in onDestroy.
     */
    public ConnectivityReceiver connectivityReceiver;

    /**
     * On a connectivity broadcast with the network available, it starts SyncManager with this
     * activity; lost connections do nothing here.
     */
    public class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                if (NetworkUtils.isNetworkAvailable()) {
                    Logger.error("NetworkChangeReceiver");
                    SyncManager.getInstance().start(activity);
                }
            }
        }
    }

}
