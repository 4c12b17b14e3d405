/*
 * Lets the user reorder their books by dragging and saves the new order to the server. initView
 * fills a BookRankAdapter from the book list cached in SpUtils, turns on dragging with the rank
 * icon as the handle, and vibrates briefly when a drag ends. Confirm calls confirmSort, which
 * reads the adapter's current data, so the order left by dragging is exactly what is sent. On
 * success it shows a toast, posts the event and dismisses; on failure it shows a toast and the
 * dialog stays open.
 */
package app.dialog;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.SoundEffects;
import app.util2.ClickUtils;
import app.util2.ResourceUtils;
import app.util2.ToastUtils3;

import com.google.gson.Gson;
import com.valmevik.module_common.base.BaseDialog;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.EmptyBean;
import com.valmevik.module_main.bean.RankBean;
import com.valmevik.module_main.bean.ShouZhangBookBean;
import com.valmevik.module_main.bean.ShouZhangBookListBean;
import com.valmevik.module_main.ui.adapter.BookRankAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import com.lzy.okgo.OkGo;

import app.event.EventMessage;

import app.prefs.SpUtils;

import net.sydalor.CallResult;

import app.network.JsonCallback;

public class BookRankDialog extends BaseDialog {

    /**
     * Stored by attach and used to get the vibrator service when a drag ends, so attach must have
     * run before any drag finishes.
     */
    public Context context;

    public RecyclerView recyclerView;

    public BookRankAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_book_rank_layout;
    }

    @Override
    public void initView() {

        recyclerView = findView(R.id.mRecyclerView);
        adapter = new BookRankAdapter();
        recyclerView.setAdapter(adapter);
        // With no cached list the adapter stays empty, and confirming sends an empty sort list.
        ShouZhangBookListBean bookListBean = SpUtils.getObject("shouzhang_book_list_bean");
        if (bookListBean != null) {
            adapter.setList(bookListBean.getData());
        }
        // drag-to-sort setup with the rank icon as handle
        adapter.getDraggableModule().getItemTouchHelperCallback().setDragMoveFlags(3);
        adapter.getDraggableModule().setToggleViewId(R.id.ivRank);
        adapter.getDraggableModule().setDragEnabled(true);
        // With long-press turned off, a drag only starts from the ivRank view set as the toggle
        // above.
        adapter.getDraggableModule().setDragOnLongPressEnabled(false);
        adapter.getDraggableModule().setOnItemDragListener(new com.chad.library.adapter.base.listener.OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {

            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                // The service can come back null, so the vibration is skipped in that case.
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    vibrator.vibrate(100);
                }
            }
        });
        findView(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                dismiss();
            }
        });

        findView(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                confirmSort();
            }
        });
    }

    public BookRankDialog attach(Context context) {
        this.context = context;
        init(context);
        return this;
    }

    /**
     * Builds one RankBean per book, holding its id and book type, in the adapter's current order.
     * Example: books A, B, C dragged into C, A, B produce a JSON array with the C entry first,
     * then A, then B.
     */
    public final void confirmSort() {
        List<RankBean> items = new ArrayList<>();
        List<ShouZhangBookBean> data = adapter.getData();
        for (ShouZhangBookBean bookBean : data) {
            items.add(new RankBean(bookBean.getId(), bookBean.getBook_type()));
        }
        Map<String, String> params = new HashMap<>();
        // The whole list goes as a single JSON string in the form field sort_list.
        params.put("sort_list", new Gson().toJson(items));
        OkGo.post("https://api.example/journal/sort/books")
                .execute(new JsonCallback<EmptyBean>(params, EmptyBean.class) {
                    @Override
                    public void onError(CallResult<EmptyBean> response) {
                        // The super call runs before the toast, so any shared handling in
                        // JsonCallback happens first.
                        super.onError(response);
                        ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(BookRankDialog.this.getContext(), R.string.book_setting_sort_fail));
                    }

                    @Override
                    public void onSuccess(CallResult<EmptyBean> response) {
                        super.onSuccess(response);
                        ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(BookRankDialog.this.getContext(), R.string.book_setting_sort_success));
                        // On success, posts an EventMessage with code 513 before dismissing, so
                        // listeners elsewhere can react to the new order.
                        EventBus.getDefault().post(new EventMessage(513));
                        BookRankDialog.this.dismiss();
                    }
                });
    }
}
