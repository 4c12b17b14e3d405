/*
 * Lists saved drafts of the "SZ" kind in a two-column grid under a header, and lets the user open
 * or delete them. initEvents sets up the list and registers with EventBus, then loadDrafts reads
 * draft records from HistoryCache into DraftSzBean items. Deleting a draft removes its folder on
 * disk, its HistoryCache record and its list item, then posts a DraftEvent. A TYPE_RELOAD event
 * rebuilds the whole list. Opening a draft puts its config in ObjectCache and starts
 * DraftSzDetailActivity with a copy of the item.
 */
package com.valmevik.module_main.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.HistoryCache;
import app.cache.ObjectCache;
import app.util.SoundEffects;
import app.util2.ClickUtils;
import app.util2.ResourceUtils;
import app.util2.ToastUtils3;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.FileUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.module_main.R;
import com.valmevik.module_main.R2;
import com.valmevik.module_main.bean.DraftSzBean;
import com.valmevik.module_main.bean.SzGeneralBean;
import com.valmevik.module_main.bean.edit.ConfigBean;
import com.valmevik.module_main.ui.adapter.DraftSzListAdapter;

import app.event.DraftEvent;

import app.draft.DraftDir;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ui.dialog.CustomDialog;

import app.serial.SerializeUtils;

import state.EmptyPage;

import app.util.ScreenUtils;

public class SzDraftActivity extends AuthActivity {

    @BindView(R2.id.topLayout)
    LinearLayout topLayout;
    @BindView(R2.id.tvTitle)
    TextView tvTitle;
    @BindView(R2.id.mRecyclerView)
    RecyclerView mRecyclerView;

    /**
     * Holds the drafts in the order loadDrafts sorted them. Indexes in its data list are one less
     * than adapter positions because of the header.
     */
    public DraftSzListAdapter adapter;

    private void initRecyclerView() {
        // Subscribes deleteCraft to DraftEvent posts until onDestroy unregisters it.
        EventBus.getDefault().register(this);

        int sh = ImmersionBar.getStatusBarHeight(this);
        topLayout.getLayoutParams().height = sh + ScreenUtils.dp2px(activity, 44);

        adapter = new DraftSzListAdapter();
        mRecyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        mRecyclerView.setAdapter(adapter);

        // The header shifts every item's adapter position by one, which is why the removals below
        // notify position + 1.
        adapter.addHeaderView(View.inflate(activity, R.layout.draft_list_header, null));

        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                // Only the delete icon reacts. The dialog is not cancelable, so the user must
                // choose yes or no.
                if (view.getId() == R.id.ivDelete) {
                    CustomDialog dialog = new CustomDialog.Builder(activity).setLayoutId(R.layout.main_dialog_option)
                            .setText(R.id.tv_content, ResourceUtils.getStringOrEmpty(SzDraftActivity.this, R.string.draft_shouzhang_delete_note))
                            .setText(R.id.tv_cancel, ResourceUtils.getStringOrEmpty(SzDraftActivity.this, R.string.common_no))
                            .setText(R.id.tv_confirm, ResourceUtils.getStringOrEmpty(SzDraftActivity.this, R.string.common_yes))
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

                            // position was captured when the icon was tapped, and it is used only
                            // once the user confirms.
                            DraftSzBean bean = SzDraftActivity.this.adapter.getData().get(position);
                            // The list and cache change only if deleting the folder succeeds. The
                            // toast below reports either outcome.
                            boolean success = FileUtils.delete(bean.getDraftDir());
                            if (success) {
                                SzDraftActivity.this.adapter.getData().remove(position);
                                SzDraftActivity.this.adapter.notifyItemRemoved(position + 1);

                                HistoryCache.removeDraftDir(bean.getDirName());
                                refreshEmptyView();

                                // Other screens learn of the deletion through this event. This
                                // screen reacts only to TYPE_RELOAD, so it does not reload itself.
                                EventBus.getDefault().post(new DraftEvent(DraftEvent.TYPE_DELETE));
                            }
                            ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(SzDraftActivity.this, R.string.common_delete) +
                                    (success ? ResourceUtils.getStringOrEmpty(SzDraftActivity.this, R.string.common_success) : ResourceUtils.getStringOrEmpty(SzDraftActivity.this, R.string.common_fail)));
                        }
                    });
                }
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int pos) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                DraftSzBean bean = SzDraftActivity.this.adapter.getData().get(pos);
                // A draft without config data cannot be opened, so it is reported and its folder
                // removed at once. Unlike a confirmed delete, this asks nothing, updates the title
                // count and posts no DraftEvent.
                if (bean.getConfigBean() == null) {
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(SzDraftActivity.this, R.string.draft_data_error));

                    boolean del = FileUtils.delete(bean.getDraftDir());
                    if (del) {
                        HistoryCache.removeDraftDir(bean.getDirName());

                        SzDraftActivity.this.adapter.getData().remove(pos);
                        // the header view occupies the first adapter position
                        SzDraftActivity.this.adapter.notifyItemRemoved(pos + 1);

                        tvTitle.setText(String.format(ResourceUtils.getStringOrEmpty(SzDraftActivity.this, R.string.draft_shouzhang_title), SzDraftActivity.this.adapter.getData().size()));

                        refreshEmptyView();
                    }
                    return;
                }
                // The config travels through ObjectCache under "sz_edit_key" instead of inside the
                // Intent.
                ObjectCache.save("sz_edit_key", bean.getConfigBean());

                Gson gson = new Gson();
                // A Gson round trip copies the item, so the config can be set to null for the
                // extra without clearing it on the item in the list.
                DraftSzBean cloneBean = gson.fromJson(gson.toJson(bean), DraftSzBean.class);
                cloneBean.setConfigBean(null);
                Intent intent = new Intent(activity, DraftSzDetailActivity.class);
                intent.putExtra("draftItemBean", cloneBean);
                startActivity(intent);
            }
        });

        initStateLayout(mRecyclerView);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteCraft(DraftEvent event) {
        // Runs on the main thread because it touches views. Other event types are ignored.
        if (event.type == DraftEvent.TYPE_RELOAD) {
            loadDrafts();
        }
    }

    public final void loadDrafts() {
        List<DraftSzBean> data = new ArrayList<>();
        // Each DraftDir becomes one item. Its update time in milliseconds becomes a date title and
        // is also stored as a string. The serialized works and config data are restored only when
        // present, so configBean stays null for records without data.
        for (DraftDir draft : HistoryCache.getDrafts("SZ")) {
            DraftSzBean subscribeFontBean = new DraftSzBean();
            subscribeFontBean.setTitle(new SimpleDateFormat("yyyy年MM月dd日").format(new Date(draft.updateTime)));
            subscribeFontBean.setDraftDir(draft.draftDir);
            subscribeFontBean.setDirName(draft.dirName);
            subscribeFontBean.setTime(String.valueOf(draft.updateTime));
            subscribeFontBean.setThumbnail(draft.thumbPath);
            if (draft.worksData != null) {
                subscribeFontBean.setGeneralBean((SzGeneralBean) SerializeUtils.deserialize(draft.worksData));
            }

            if (draft.data != null) {
                subscribeFontBean.setConfigBean((ConfigBean) SerializeUtils.deserialize(draft.data));
            }
            data.add(subscribeFontBean);
        }
        // The order comes from DraftSzBean's own comparison, which Collections.sort requires.
        Collections.sort(data);
        // The title shows the item count. For example, with 3 drafts the format's placeholder
        // receives 3.
        tvTitle.setText(String.format(ResourceUtils.getStringOrEmpty(this, R.string.draft_shouzhang_title), data.size()));

        adapter.setList(data);
        refreshEmptyView();
    }

    public final void refreshEmptyView() {
        // Empty list hides the grid and shows EmptyPage; otherwise the state layer is reset
        // first.
        if (adapter.getData().size() <= 0) {
            mRecyclerView.setVisibility(View.GONE);
            //无数据
            showState(EmptyPage.class);
        } else {
            resetState();
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R2.id.ivBack)
    public void onClickView(View view) {
        ClickUtils.throttleClick(view);
        SoundEffects.getInstance().playClick();
        if (view.getId() == R.id.ivBack) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration happens only in initRecyclerView, so it is checked before unregistering.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sz_draft;
    }

    @Override
    public void initEvents() {
        //初始化沉浸式
        ImmersionBar.with(this)
                .statusBarView(R.id.top_view)
                .statusBarDarkFont(true)
                .init();
        // The adapter must exist before loadDrafts fills it.
        initRecyclerView();
        loadDrafts();
    }
}
