/*
 * Displays one note on a detail screen and lets the user edit, share or delete it. initEvents
 * prepares the top bar, creates the view model and its observers, and only then reads the intent,
 * because applyNote needs viewModel to request the note's contents. The notesDetail result either
 * fills llContent through populateNote and addContentItem or shows the empty view. Images added
 * along the way go into the parallel lists imageUrls and imageViews, which feed a full-screen
 * photo viewer. The more menu's delete goes through the view model, and its result arrives on
 * notebookResult, which posts an event back and closes the screen.
 */
package com.valmevik.module_main.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.util.HashUtil;
import app.util.SoundEffects;
import app.util.RequestFactory;
import app.util.FileStorage;
import app.util.DateUtils;

import app.util2.ClickUtils;
import app.util2.ResourceUtils;
import app.util2.ToastUtils3;

import app.dialog.NoteDetailDialog;
import app.dialog.NotesOptionDialog;

import app.dialog2.FontManager;
import app.dialog2.LoadingDialogManager;
import app.dialog2.ShareUtil;

import app.cache.ObjectCache;

import app.image.transform.RoundedCornersTransform;

import butterknife.BindView;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.util.SmartGlideImageLoader;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.EmptyBean;
import com.valmevik.module_main.bean.IntentJson;
import com.valmevik.module_main.bean.NoteBean;
import com.valmevik.module_main.bean.UserBean;
import com.valmevik.module_main.bean.edit.NotesBean;
import com.valmevik.module_main.viewmodel.NotebookViewModel;
import com.valmevik.module_main.widget.photo.PhotoPopup;

import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;

import java.util.ArrayList;
import java.util.List;

import app.event.SzEvent;

import app.prefs.SpUtils;

import com.bumptech.glide.request.RequestOptions;

import app.util.ScreenUtils;

import com.lxj.xpopup.XPopup;

public class NotesDetailActivity extends AuthActivity implements View.OnClickListener{

    @BindView(R.id.topLayout)
    LinearLayout topLayout;
    @BindView(R.id.ivMore)
    ImageView ivMore;
    @BindView(R.id.content)
    LinearLayout content;
    @BindView(R.id.empty)
    LinearLayout empty;
    @BindView(R.id.llContent)
    LinearLayout llContent;
    @BindView(R.id.llEdit)
    LinearLayout llEdit;


    /**
     * Set in initTopLayout. It is the width of every content image, and image heights are derived
     * from it.
     */
    public int contentWidth;//内容区域的宽度

    public NoteBean noteBean;//传递过来的bean
    public String bookId;//笔记本id
    /**
     * Only passed back in the SzEvent posted after a successful delete.
     */
    public int sourceHashCode;//用于在删除时找到原始类

    /**
     * Last contents rendered by populateNote. The edit button serializes it to JSON for the edit
     * screen.
     */
    public NotesBean notesBean;
    public NotebookViewModel viewModel;

    public NoteDetailDialog morePopup;
    /**
     * Parallel to imageUrls: both lists grow together for each local or remote image, so index i
     * in one matches index i in the other. Each view's tag holds that index.
     */
    public List<ImageView> imageViews = new ArrayList<>();
    public List<Object> imageUrls = new ArrayList<>();

    /**
     * 获取布局ID
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_user_notes_detail;
    }

    /**
     * The order matters: observeViewModel sets viewModel, and readIntentExtras then calls
     * applyNote, which uses viewModel.
     */
    @Override
    public void initEvents() {
        //状态栏颜色
        ImmersionBar.with(this).statusBarDarkFont(true).init();

        //顶部layout
        initTopLayout();

        //加载绑定事件
        observeViewModel();

        //获取参数
        readIntentExtras();
    }

    /**
     * 解析上一个界面传过来的参数
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        // Without extras nothing is fetched, and the screen keeps its layout defaults.
        if (intent.getExtras() == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        // The same "NoteBean" key is used when the edit screen is opened.
        noteBean = (NoteBean) bundle.getSerializable("NoteBean");
        sourceHashCode = bundle.getInt("hashCode");
        applyNote(noteBean);

    }

    @SuppressLint("ClickableViewAccessibility")
    private void initTopLayout() {
        topLayout.setPadding(0, ImmersionBar.getStatusBarHeight(activity), 0, 0);
        // Screen width less 35 dp. For example, with a 1080 px screen and dp2px(35) returning 105,
        // contentWidth is 975.
        contentWidth = ScreenUtils.getScreenWidth(activity) - ScreenUtils.dp2px(activity, 35);
        topLayout.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this) + ScreenUtils.dp2px(activity,48);
    }


    @Override
    public void onClick(View v) {
        // Only throttles and plays the click sound. The button actions are handled in
        // onViewClicked.
        ClickUtils.throttleClick(v);

        SoundEffects.getInstance().playClick();
    }

    /**
     * Always true. It is passed as the first argument of PhotoPopup.configure.
     */
    public final boolean isPreviewEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same fade transition as the ivBack path in onViewClicked.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }


    /**
     * These three ids are wired by NotesDetailActivity_ViewBinding, which wraps each in a
     * debouncing listener.
     */
    @OnClick({R.id.ivBack, R.id.llEdit, R.id.ivMore})
    public void onViewClicked(View view) {
        ClickUtils.throttleClick(view);
        SoundEffects.getInstance().playClick();
        if (view.getId() == R.id.ivBack) {            //返回
            finish();
            overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        } else if (view.getId() == R.id.llEdit) {  // 编辑

            //编辑用的草稿目录
            String hash = String.format("%s-%s-%s-%s", "Notes", ((UserBean) SpUtils.get("user_info_bean")).getId(), noteBean.getResource_type(), noteBean.getId());
            String md5 = HashUtil.md5(hash);
            String draftDir = String.format("%s/%s", "/drafts/notes", md5);
            draftDir = FileStorage.getAppSubDir(draftDir);

            Bundle extras = new Bundle();
            // The note contents go through ObjectCache under "NOTES_EDIT" as a JSON wrapper, not
            // in the extras Bundle.
            ObjectCache.save("NOTES_EDIT", new IntentJson(new Gson().toJson(notesBean)));
            extras.putSerializable("NoteBean", noteBean);
            extras.putInt("EDIT_TYPE", 4);
            extras.putString("DIR_NAME", md5);
            extras.putString("DRAFT_DIR", draftDir);
            extras.putString("DEFAULT_BOOK_ID", bookId);
            openActivityWithExtras(NotesEditActivity.class, extras);

        } else if (view.getId() == R.id.ivMore) {  //更多操作
            // The menu is only offered once a note has been applied.
            if (noteBean == null) {
                return;
            }
            // The dialog offers share and delete. Delete does nothing until the user confirms a
            // second dialog.
            morePopup = new NoteDetailDialog()
                    .setListener(new NoteDetailDialog.NoteDetailListener() {
                        @Override
                        public void onShare() {
                            //分享出去
                            ShareUtil.share(activity, noteBean.getShare_url(), noteBean.getTitle());
                        }

                        @Override
                        public void onDelete() {
                            NotesOptionDialog optionDialog = new NotesOptionDialog()
                                    .setTexts(activity,
                                            ResourceUtils.getStringOrEmpty(NotesDetailActivity.this, R.string.note_detail_delete_note),
                                            ResourceUtils.getStringOrEmpty(NotesDetailActivity.this, R.string.note_detail_delete_cancel),
                                            ResourceUtils.getStringOrEmpty(NotesDetailActivity.this, R.string.note_detail_delete_confirm))
                                    .setListener(new NotesOptionDialog.OnNotesOptionListener() {
                                        @Override
                                        public void onConfirm() {
                                            // Confirming calls deleteNote with the note id; the
                                            // result comes back through deleteLiveData.
                                            viewModel.deleteNote(String.valueOf(noteBean.getId()));
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                            optionDialog.show();

                        }
                    }).attach(activity);
            morePopup.show();
        }
    }


    /**
     * 渲染笔记的内容
     *
     * @param notesBean 获取到的内容bean
     */
    public final void populateNote(NotesBean notesBean) {
        // Views are appended to llContent in this order: title, then date, then one entry per data
        // item.
        this.notesBean = notesBean;

        //填充笔记标题
        TextView title = new TextView(activity);
        title.setText(this.notesBean.getTitle_model().getTitle());
        title.setTextColor(ResourceUtils.getColor(R.color.color_494949));
        title.setTextSize(18);
        title.setIncludeFontPadding(false);
        title.setTypeface(FontManager.getInstance().getFont(""));
        LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llContent.addView(title, titleParam);

        // 设置日期信息
        TextView time = new TextView(activity);
        // The date comes from the NoteBean passed in the intent, not from the fetched NotesBean.
        String s = DateUtils.formatRelativeTime(activity, noteBean.getCreated_at());
        // The note_detail_time string is used as a format pattern that receives the relative time.
        time.setText(String.format(ResourceUtils.getStringOrEmpty(this, R.string.note_detail_time), s));
        time.setTextColor(ResourceUtils.getColor(R.color.color_A0A0A0));
        time.setTextSize(12);
        time.setIncludeFontPadding(false);
        time.setTypeface(FontManager.getInstance().getFont(""));
        LinearLayout.LayoutParams timeParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        timeParam.topMargin = ScreenUtils.dp2px(activity, 10);
        llContent.addView(time, timeParam);
        //添加记录
        for (NotesBean.DataBean dataBean : this.notesBean.getData()) {
            addContentItem(dataBean);
        }
    }


    /**
     * Each data item adds optional text and then at most one image. imgParam is sized contentWidth
     * wide and contentWidth × hw_ratio tall. For example, 975 × 0.75 = 731.25, which the cast
     * truncates to 731. The image's top margin is 16 dp when there is no text, or 14 dp below the
     * text.
     */
    private void addContentItem(NotesBean.DataBean dataBean) {
        //文字和图片等是竖着堆叠的,并设置合适的间距
        boolean isEmpty = TextUtils.isEmpty(dataBean.getContent());
        LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(
                contentWidth, (int) (contentWidth * dataBean.getHw_ratio()));
        if (isEmpty) {
            imgParam.topMargin = ScreenUtils.dp2px(activity, 16);
        } else {
            TextView textView = new TextView(activity);
            textView.setTextColor(ResourceUtils.getColor(R.color.color_787878));
            textView.setTextSize(16);
            textView.setLineSpacing(0f, 1.2f);
            textView.setText(dataBean.getContent());
            textView.setIncludeFontPadding(false);
            textView.setTypeface(FontManager.getInstance().getFont(""));
            LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleParam.topMargin = ScreenUtils.dp2px(activity, 16);
            llContent.addView(textView, titleParam);
            imgParam.topMargin = ScreenUtils.dp2px(activity, 14);
        }
        ImageView imageView = null;
        // A local path takes precedence over image_url. Only one of the two is shown.
        if (!TextUtils.isEmpty(dataBean.getLocalUrl())) {//本地路径和网络路径
            imageView = new ImageView(activity);
            imageUrls.add(dataBean.getLocalUrl());
            Glide.with(activity)
                    .load(dataBean.getLocalUrl())
                    .apply(new RequestOptions()
                            .transform(new RoundedCornersTransform().setRadiusAndCornerType(ScreenUtils.dp2px(activity, 4), 0)))
                    .into(imageView);
            llContent.addView(imageView, imgParam);
            imageView.setTag(imageViews.size());
        } else if (!TextUtils.isEmpty(dataBean.getImage_url())) {
            // Audit status 2 shows a square placeholder icon instead. The placeholder gets no
            // click listener, no tag and no entry in imageUrls or imageViews.
            if (dataBean.getAudit_status() != 2) {
                imageView = new ImageView(activity);
                imageUrls.add(dataBean.getImage_url());
                Glide.with(activity)
                        .load(RequestFactory
                                .createRequestHandler(dataBean.getImage_url()))
                        .apply(new RequestOptions()
                                .transform(new RoundedCornersTransform().setRadiusAndCornerType(ScreenUtils.dp2px(activity, 4), 0)))
                        .into(imageView);
                llContent.addView(imageView, imgParam);
                imageView.setTag(imageViews.size());
            } else {
                imageView = new ImageView(activity);
                imageView.setImageResource(R.drawable.violations_icon);
                LinearLayout.LayoutParams violationParam = new LinearLayout.LayoutParams(
                        contentWidth, contentWidth);
                llContent.addView(imageView, violationParam);
                imageView = null;
            }
        }

        // Clicking opens the viewer on the full imageUrls list, starting at this view's tagged
        // index.
        if (imageView != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickUtils.throttleClick(view);

                    SoundEffects.getInstance().playClick();
                    //图片预览
                    new XPopup.Builder(activity)
                            .asCustom(new PhotoPopup(activity)
                                    .configure(isPreviewEnabled(), noteBean.getUser_info().getNumber())
                                    .setSrcView((ImageView) view, (int) view.getTag())
                                    .setImageUrls(imageUrls)
                                    .isInfinite(false)
                                    .isShowPlaceholder(true)
                                    .setPlaceholderColor(-1)
                                    .setPlaceholderStrokeColor(-1)
                                    .setPlaceholderRadius(-1)
                                    .isShowSaveButton(true)
                                    .setBgColor(Color.rgb(0, 0, 0))
                                    .setSrcViewUpdateListener(new OnSrcViewUpdateListener()
                                            {
                                        @Override
                                        public void onSrcViewUpdate(final ImageViewerPopupView popupView, final int position) {
                                            // When the viewer pages to another image, its source
                                            // view becomes the matching entry in imageViews. This
                                            // relies on the two lists staying aligned.
                                            popupView.updateSrcView(imageViews.get(position));
                                        }
                                    })
                                    .setXPopupImageLoader(new SmartGlideImageLoader())
                                    .setLongPressListener(null))

                            .show();
                }
            });
            imageViews.add(imageView);
        }
    }


    /**
     * 绑定业务
     */
    private void observeViewModel() {
        // Scoped to this activity, so both observers below and applyNote share one view model.
        viewModel = new ViewModelProvider(this).get(NotebookViewModel.class);

        viewModel.notesDetail.observe(this, new Observer<NotesBean>() {
            @Override
            public void onChanged(NotesBean notesBean) {
                // Dismissed on every emission, null included, before the branch.
                LoadingDialogManager.getInstance().dismissDialog();
                //如果请求到数据就渲染内容页面
                if (notesBean != null) {
                    populateNote(notesBean);
                    empty.setVisibility(View.GONE);
                    content.setVisibility(View.VISIBLE);
                } else {
                    //没有数据时显示空页面
                    ivMore.setVisibility(View.INVISIBLE);
                    empty.setVisibility(View.VISIBLE);
                    content.setVisibility(View.GONE);
                }
            }
        });

        // Carries the outcome of deleteNote. A non-null value means success.
        viewModel.notebookResult.observe(this, new Observer<EmptyBean>() {
            @Override
            public void onChanged(EmptyBean notesBean) {
                if (notesBean != null) {
                    LoadingDialogManager.getInstance().dismissDialog();
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(NotesDetailActivity.this, R.string.note_detail_delete_success));
                    // Event type 20 carries the deleted note and sourceHashCode back to the screen
                    // that opened this one, before finish closes this screen.
                    EventBus.getDefault().post(new SzEvent(20, noteBean, sourceHashCode));
                    finish();
                } else {
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(NotesDetailActivity.this, R.string.note_detail_delete_fail));
                }
            }
        });
    }



    /**
     * The note's content value is used as the address of its full contents, and the result arrives
     * on notesDetail. bookId is later handed to the edit screen as DEFAULT_BOOK_ID.
     */
    public final void applyNote(NoteBean noteBean) {
        this.noteBean = noteBean;
        bookId = String.valueOf(noteBean.getBook_id());
        viewModel.fetchNotesFromUrl(noteBean.getContent());
        ivMore.setVisibility(View.VISIBLE);
    }


}
