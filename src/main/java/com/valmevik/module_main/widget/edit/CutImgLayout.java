/*
 * A slide-up panel listing cut-out images in a grid, loaded from HistoryCache with an extra entry
 * of itemType 0 inserted at position 0. That first entry spans two columns and starts a new cut,
 * while the other items are handed to the host to add. Long presses on saved items (itemType 1) go
 * to the host, which can then call delete(position). delete removes the cached image first and
 * updates the list only if that removal succeeded. The list is filled on the first showHalf and
 * rebuilt by refresh.
 */
package com.valmevik.module_main.widget.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.HistoryCache;
import app.util.SoundEffects;
import app.util2.AnalyticsUtils;
import app.util2.ClickUtils;
import app.util2.ToastUtils3;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.CutImgBean;
import com.valmevik.module_main.ui.adapter.CutImgAdapter;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;

import java.util.List;

public class CutImgLayout extends AbsLayout implements View.OnClickListener {
    private ImageView ivClose;
    private RecyclerView mCutRecyclerView;
    private CutImgAdapter imgAdapter;
    private OnCutImgListener imgListener;

    public CutImgLayout(@NonNull Context context) {
        this(context, null);
    }

    public CutImgLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutImgLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.edit_cut_img_layout, this);
        ivClose = findViewById(R.id.ivClose);
        mCutRecyclerView = findViewById(R.id.mCutRecyclerView);
        ivClose.setOnClickListener(this);
        findViewById(R.id.ivBg).setOnClickListener(this);

        imgAdapter = new CutImgAdapter();
        mCutRecyclerView.setAdapter(imgAdapter);

        // Item type 0 starts a new cut and is logged for analytics; any other item is passed to
        // onAdd. Without a listener, a click only plays the sound.
        imgAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                CutImgBean bean = imgAdapter.getData().get(position);
                if (imgListener != null) {
                    if (bean.itemType == 0) {
                        AnalyticsUtils.logEvent("edit_cut_free_click");
                        imgListener.onCut();
                    } else {
                        imgListener.onAdd(bean);
                    }
                }
            }
        });
        imgAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                CutImgBean bean = imgAdapter.getData().get(position);
                // Only saved images reach the host, but the long press is reported as handled for
                // every item.
                if (bean.itemType == 1 && imgListener != null) {
                    imgListener.onItemLong(bean, view, position);
                }
                return true;
            }
        });
        // The inflated layout must give the RecyclerView a GridLayoutManager, or this cast throws.
        GridLayoutManager layoutManager = (GridLayoutManager) mCutRecyclerView.getLayoutManager();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0) {
                    return 2;
                }
                return 1;
            }
        });
    }

    public void setOnCutImgListener(OnCutImgListener imgListener) {
        this.imgListener = imgListener;
    }

    public void delete(int position) {
        // Positions past the end are ignored. The list entry is removed only after HistoryCache
        // reports the file removed; otherwise a failure toast is shown and the list is left as it
        // was.
        if (position < imgAdapter.getData().size()) {
            boolean isDeleted = HistoryCache.removeCutImage(imgAdapter.getData().get(position).localPath);
            if (isDeleted) {
                imgAdapter.getData().remove(position);
                imgAdapter.notifyItemRemoved(position);
            } else {
                ToastUtils3.showToast("删除失败");
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivClose) {
            // With a bottom bar, closing goes through a click on its cut button; otherwise the
            // panel plays the sound and hides itself.
            if (bottomBar != null) {
                bottomBar.findBarById(R.id.edit_add_cut).performClick();
            } else {
                SoundEffects.getInstance().playClick();
                hide();
            }
        }
    }

    @Override
    public void hide() {
        // The close button stays disabled while hidden and is re-enabled by showHalf.
        ivClose.setEnabled(false);
        super.hide();
    }

    @Override
    public void showHalf() {
        super.showHalf();
        ivClose.setEnabled(true);
        // Loads only while the list is empty. Once the header entry is added it never is, so later
        // changes need refresh().
        if (imgAdapter.getData().size() <= 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    List<CutImgBean> list = HistoryCache.getCutImages();
                    list.add(0, new CutImgBean(0));
                    imgAdapter.setList(list);
                }
            }, 100);
        }
    }

    public void refresh() {
        // Rebuilds the list with the header entry first and scrolls back to the top.
        List<CutImgBean> list = HistoryCache.getCutImages();
        list.add(0, new CutImgBean(0));
        imgAdapter.setList(list);
        mCutRecyclerView.scrollToPosition(0);
    }

    public interface OnCutImgListener {
        void onCut();

        void onAdd(CutImgBean item);

        void onItemLong(CutImgBean item, View view, int position);
    }
}
