/*
 * Shows one saved draft note read-only and lets the user delete it or reopen it for editing. The
 * draft's title comes from the DraftNotesBean in the intent, while the note body is parsed from
 * the JSON cached in ObjectCache under "NOTES_EDIT". The body is rendered into llContent as a
 * heading plus one text and/or rounded image per block. Delete asks for confirmation, removes the
 * draft directory and its HistoryCache entry, and posts a DraftEvent. Edit copies the draft
 * directory to a temp folder, retargets file paths to the copy and opens NotesEditActivity.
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

import butterknife.BindView;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;

import app.cache.HistoryCache;
import app.cache.ObjectCache;

import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.module_main.R;
import com.valmevik.module_main.R2;
import com.valmevik.module_main.bean.DraftNotesBean;
import com.valmevik.module_main.bean.IntentJson;
import com.valmevik.module_main.bean.NoteBean;
import com.valmevik.module_main.bean.UserBean;
import com.valmevik.module_main.bean.edit.NotesBean;

import ui.dialog.CustomDialog;

import app.event.DraftEvent;

import app.dialog2.FontManager;

import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import app.prefs.SpUtils;

import app.util.ScreenUtils;

import app.util2.ClickUtils;
import app.util2.ResourceUtils;
import app.util2.ToastUtils3;

import app.image.transform.RoundedCornersTransform;

import app.util.FileStorage;
import app.util.SoundEffects;

public class DraftNotesDetailActivity extends AuthActivity {

    @BindView(R2.id.topLayout)
    LinearLayout topLayout;
    @BindView(R2.id.tvTitle)
    TextView tvTitle;
    @BindView(R2.id.llContent)
    LinearLayout llContent;

    /**
     * Usable width for images: screen width minus 35dp. It stays 0 until initLayoutSize runs.
     */
    public int contentWidth = 0;
    /**
     * Parsed note body; the edit action serializes it again.
     */
    public NotesBean editNotes;
    public DraftNotesBean draftNotes;
    public Gson gson;

    @Override
    public int getLayoutId() {
        return R.layout.activity_draft_notes_detail;
    }

    @Override
    public void initEvents() {
        ImmersionBar.with(this).statusBarView(R.id.top_view).statusBarDarkFont(true).init();

        // Must run before loadDraftFromIntent, because rendering blocks sizes images from
        // contentWidth; with 0 every image view would get zero width and height.
        initLayoutSize();
        loadDraftFromIntent();
    }

    private void loadDraftFromIntent() {
        gson = new Gson();
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            draftNotes = (DraftNotesBean) intent.getExtras().getSerializable("DraftNotesBean");

            // An untitled draft shows its time string in the header instead.
            if (TextUtils.isEmpty(draftNotes.getTitle())) {
                tvTitle.setText(draftNotes.getTime());
            } else {
                tvTitle.setText(draftNotes.getTitle());
            }

            // The body does not travel in the intent; it is read from the JSON the caller cached
            // under "NOTES_EDIT".
            IntentJson intentJson = (IntentJson) ObjectCache.load("NOTES_EDIT");
            editNotes = gson.fromJson(intentJson.getJson(), NotesBean.class);
            // With no data list, nothing is rendered, not even the title heading.
            if (null != editNotes.getData()) {
                renderTitle();
            }
        }
    }

    private void initLayoutSize() {
        int windowWith = ScreenUtils.getScreenWidth(activity);
        // For example, a 1080px-wide screen at density 3 gives 35dp = 105px, so contentWidth =
        // 975.
        contentWidth = windowWith - ScreenUtils.dp2px(activity, 35);

        ViewGroup.LayoutParams layoutParams = topLayout.getLayoutParams();
        // Top bar height is the status bar height plus a 44dp toolbar, since the status bar area
        // sits inside this layout.
        layoutParams.height = (ImmersionBar.getStatusBarHeight(this) + ScreenUtils.dp2px(activity, 44));
    }

    @OnClick({R2.id.ivBack,
            R2.id.llDelete,
            R2.id.llEdit})
    public void onViewClicked(View view) {
        ClickUtils.throttleClick(view);
        SoundEffects.getInstance().playClick();
        if (view.getId() == R.id.ivBack) {
            finish();
        } else if (view.getId() == R.id.llDelete) {
            CustomDialog dialog = new CustomDialog.Builder(activity)
                    .setLayoutId(R.layout.main_dialog_option)
                    .setText(R.id.tv_content, ResourceUtils.getStringOrEmpty(this, R.string.draft_note_delete_note))
                    .setText(R.id.tv_cancel, ResourceUtils.getStringOrEmpty(this, R.string.common_no))
                    .setText(R.id.tv_confirm, ResourceUtils.getStringOrEmpty(this, R.string.common_yes))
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
                    // Runs inside an anonymous listener, so the draft is reached through the
                    // static accessor on the outer instance.
                    boolean isSuccess = FileUtils.delete(DraftNotesDetailActivity.getDraftNotes(DraftNotesDetailActivity.this).getDraftDir());
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(DraftNotesDetailActivity.this, R.string.common_delete) +
                            ResourceUtils.getStringOrEmpty(DraftNotesDetailActivity.this, isSuccess ? R.string.common_success : R.string.common_fail));
                    if (isSuccess) {
                        // Only after a successful delete is the directory dropped from history and
                        // the draft lists told to refresh; on failure the screen stays open with a
                        // failure toast.
                        HistoryCache.removeDraftDir(DraftNotesDetailActivity.getDraftNotes(DraftNotesDetailActivity.this).getDirName());
                        // 刷新草稿
                        EventBus.getDefault().post(new DraftEvent(DraftEvent.TYPE_UPDATED));
                        DraftNotesDetailActivity.this.finish();
                    }
                }
            });

        } else if (view.getId() == R.id.llEdit) {
            String newDraftDir = FileStorage.getAppSubDir("/newTemp");
            // Editing works on a copy so the saved draft files stay untouched; if copying fails
            // the click does nothing.
            boolean isCopySuccess = FileStorage.copyDirectory(draftNotes.getDraftDir(), newDraftDir);
            if (isCopySuccess) {
                // 复制成功
                String json = gson.toJson(editNotes);
                // Plain string replacement over the whole JSON: every path that begins with the
                // draft directory, such as a block's localUrl, now begins with newDraftDir
                // instead.
                json = json.replace(draftNotes.getDraftDir(), newDraftDir);
                NotesBean curEditNotes = gson.fromJson(json, NotesBean.class);

                openNotesEditor(curEditNotes, draftNotes.getNoteBean());
            }
        }
    }

    public final void openNotesEditor(NotesBean notes, NoteBean noteBean) {
        UserBean userBean = (UserBean) SpUtils.getObject("user_info_bean");
        Bundle bundle = new Bundle();
        // Ownership check. A current user id "42" matches a note owner id 42 after String.valueOf,
        // which gives EDIT_TYPE 4 with the NoteBean, override flag and book id. Any other case,
        // including a null noteBean, gives EDIT_TYPE 2.
        if (null != noteBean
                && null != noteBean.getUser_info()
                && !TextUtils.isEmpty(userBean.getId())
                && userBean.getId().equals(String.valueOf(noteBean.getUser_info().getId()))) {
            // Overwrites the cached entry this screen read at open with the path-rewritten notes.
            ObjectCache.save("NOTES_EDIT", new IntentJson(new Gson().toJson(notes)));
            bundle.putSerializable("NoteBean", noteBean);
            bundle.putInt("EDIT_TYPE", 4);
            bundle.putBoolean("SHOW_OVERRID", true);
            // DIR_NAME and DRAFT_DIR carry the original draft location, not the temp copy.
            bundle.putString("DIR_NAME", draftNotes.getDirName());
            bundle.putString("DRAFT_DIR", draftNotes.getDraftDir());
            bundle.putString("DEFAULT_BOOK_ID", String.valueOf(noteBean.getBook_id()));
        } else {
            ObjectCache.save("NOTES_EDIT", new IntentJson(new Gson().toJson(notes)));
            bundle.putString("DIR_NAME", draftNotes.getDirName());
            bundle.putString("DRAFT_DIR", draftNotes.getDraftDir());
            bundle.putInt("EDIT_TYPE", 2);
        }
        openActivityWithExtras(NotesEditActivity.class, bundle);
        // Closed so returning from the editor does not land on this now-stale preview.
        finish();
    }

    /**
     * Adds an 18sp heading from the title model, then appends one content block per data entry in
     * list order.
     */
    public final void renderTitle() {
        TextView tvTitle = new TextView(activity);
        tvTitle.setText(editNotes.getTitle_model().getTitle());
        tvTitle.setTextColor(ResourceUtils.getColor(R.color.color_494949));
        tvTitle.setTextSize(18);
        tvTitle.setIncludeFontPadding(false);
        tvTitle.setTypeface(FontManager.getInstance().getFont(""));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llContent.addView(tvTitle, lp);

        List<NotesBean.DataBean> dataBeans = editNotes.getData();
        for (NotesBean.DataBean bean : dataBeans) {
            addContentBlock(bean);
        }
    }

    /**
     * A block with text gets a TextView first, then an image 14dp below it; an image-only block
     * gets a 16dp top margin. Image height is contentWidth times hw_ratio, truncated to int: 975 ×
     * 0.75 = 731.25 gives 731px. A local file path is preferred over image_url; with neither set,
     * no image view is added.
     */
    public final void addContentBlock(NotesBean.DataBean block) {
        boolean isText = TextUtils.isEmpty(block.getContent()) ? false : true;

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(contentWidth, (int) (contentWidth * block.getHw_ratio()));

        if (isText) {
            // 文本类型的Block
            TextView tvContent = new TextView(activity);
            tvContent.setTextColor(ResourceUtils.getColor(R.color.color_787878));
            tvContent.setTextSize(16);
            tvContent.setLineSpacing(0f, 1.2f);
            tvContent.setText(block.getContent());
            tvContent.setIncludeFontPadding(false);
            tvContent.setTypeface(FontManager.getInstance().getFont(""));
            LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tvLp.topMargin = ScreenUtils.dp2px(activity, 16);
            llContent.addView(tvContent, tvLp);

            lp.topMargin = ScreenUtils.dp2px(activity, 14);
        } else {
            lp.topMargin = ScreenUtils.dp2px(activity, 16);
        }

        ImageView ivPhoto = new ImageView(activity);
        if (!TextUtils.isEmpty(block.getLocalUrl())) {
            Glide.with(activity)
                    .load(block.getLocalUrl())
                    .apply(new RequestOptions()
                            .transform(new RoundedCornersTransform().setRadiusAndCornerType(ScreenUtils.dp2px(activity, 4), 0)))
                    .into(ivPhoto);
            llContent.addView(ivPhoto, lp);
        } else if (!TextUtils.isEmpty(block.getImage_url())) {
            Glide.with(activity)
                    .load(block.getImage_url())
                    .apply(new RequestOptions()
                            .transform(new RoundedCornersTransform().setRadiusAndCornerType(ScreenUtils.dp2px(activity, 4), 0)))
                    .into(ivPhoto);
            llContent.addView(ivPhoto, lp);
        }
    }

    /**
     * Static accessor used by the delete dialog's listener.
     */
    public static DraftNotesBean getDraftNotes(DraftNotesDetailActivity activity) {
        return activity.draftNotes;
    }
}
