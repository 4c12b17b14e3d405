/*
 * Shows the details of one sticker category and lets the user collect it. attachContext stores the
 * context that initView needs for the adapter and grid. initView assigns the views that
 * bindCategory writes to, so it must run before bindCategory. bindCategory picks the button label
 * and starts loadDetail, whose result fills the four-column grid. Tapping the get area runs
 * collectPaster, which marks the category collected and notifies the listener. Dismissing the
 * dialog cancels both requests through URL-based tags.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import net.sydalor.CallResult;
import com.valmevik.module_common.base.BaseDialog;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.EmptyBean;
import com.valmevik.module_main.bean.PasterDetailBean;
import com.valmevik.module_main.bean.PasterPersonalCategoryBean;
import com.valmevik.module_main.ui.activity.VipActivity;
import com.valmevik.module_main.ui.adapter.PasterDetailListAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import app.dialog2.AppHelper;
import app.event.EventMessage;
import app.network.JsonCallback;
import app.util.SoundEffects;
import app.util2.AnalyticsUtils;
import app.util2.ClickUtils;
import app.util2.NetworkUtils;
import app.util2.ResourceUtils;
import app.util2.ToastUtils3;

public class PasterDetailDialog extends BaseDialog {


    public ProgressBar loadingBar;

    public OnCollectedListener listener;

    public PasterPersonalCategoryBean.CategoryBean category;

    /**
     * Set only by attachContext; the adapter, the grid layout manager and the VIP screen launch
     * use it instead of getContext().
     */
    public Context context;

    public FrameLayout containerLayout;

    public ImageView closeButton;

    public ImageView vipIcon;

    public TextView titleView;

    public TextView descView;

    public TextView artistView;

    public RecyclerView pasterRecycler;

    public TextView markView;

    public RelativeLayout getLayout;

    public TextView getButtonText;

    public PasterDetailListAdapter adapter;

    public PasterDetailBean detailBean;


    /**
     * Changes the labels and the click action for collected categories: in search mode they show
     * "use" and a tap selects the category; otherwise they show "already got" and a tap does
     * nothing.
     */
    public boolean search = false;

    //绑定分类信息
    public PasterDetailDialog bindCategory(PasterPersonalCategoryBean.CategoryBean category, boolean search) {
        // Label choice: for a VIP category and a non-VIP user the label is always the VIP prompt.
        // In every other case a collected category shows common_use in search mode and
        // shop_paster_get_already otherwise, and an uncollected one shows common_get. For example,
        // a free, uncollected category found by search shows common_get.
        this.category = category;
        this.search = search;
        if (category.showVip()) {
            vipIcon.setImageResource(R.drawable.edit_icon_vip);
            //是否是Vip
            if (AppHelper.isVip()) {
                if (this.search) {
                    getButtonText.setText(ResourceUtils.getStringOrEmpty(getContext(), category.isIs_collection() ? R.string.common_use : R.string.common_get));
                } else {
                    getButtonText.setText(ResourceUtils.getStringOrEmpty(getContext(), category.isIs_collection() ? R.string.shop_paster_get_already : R.string.common_get));
                }
            } else {
                getButtonText.setText(ResourceUtils.getStringOrEmpty(getContext(), R.string.shop_material_vip));
            }
        } else {
            vipIcon.setImageResource(R.drawable.edit_icon_free);
            if (this.search) {
                getButtonText.setText(ResourceUtils.getStringOrEmpty(getContext(), category.isIs_collection() ? R.string.common_use : R.string.common_get));
            } else {
                getButtonText.setText(ResourceUtils.getStringOrEmpty(getContext(), category.isIs_collection() ? R.string.shop_paster_get_already : R.string.common_get));
            }
        }
        // The request is asynchronous, so the text fields below are set before its result arrives.
        loadDetail();
        titleView.setText(category.getTitle());
        // The format string takes the count first and then the extra text.
        descView.setText(String.format(ResourceUtils.getStringOrEmpty(getContext(), R.string.shop_paster_num_and_desc), category.getCount(), category.getExtra()));
        artistView.setText(category.getAuthor_tip());
        markView.setText(category.getOriginal());
        return this;
    }

    /**
     * collectPaster's success path calls this listener without a null check, so it must be set
     * before a collect can succeed.
     */
    public PasterDetailDialog setListener(OnCollectedListener listener) {
        this.listener = listener;
        return this;
    }


    @Override
    public int getLayoutId() {
        return R.layout.main_dialog_paster_dialog;
    }

    @Override
    public void initView() {
        containerLayout = (FrameLayout) findView(R.id.ll_container);
        closeButton = (ImageView) findView(R.id.iv_dismiss_dialog);
        vipIcon = (ImageView) findView(R.id.ivVip);
        titleView = (TextView) findView(R.id.tv_title);
        descView = (TextView) findView(R.id.tv_desc);
        artistView = (TextView) findView(R.id.tv_artist);
        pasterRecycler = (RecyclerView) findView(R.id.rv_paster);
        markView = (TextView) findView(R.id.tv_mark);
        getLayout = (RelativeLayout) findView(R.id.rl_get);
        getButtonText = (TextView) findView(R.id.tv_get);
        loadingBar = (ProgressBar) findView(R.id.iv_loading);
        // The adapter starts with an empty list and is filled only by showDetailList.
        adapter = new PasterDetailListAdapter(context, new ArrayList<>());
        pasterRecycler.setLayoutManager(new GridLayoutManager(context, 4));
        pasterRecycler.setAdapter(adapter);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().play(2);
                dismiss();
            }
        });
        getLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An uncollected category goes to the collect path. A collected one reacts only in
                // search mode, where the dialog closes and an event with code 1024 carries the
                // category id to subscribers.
                if (!category.isIs_collection()) {
                    ClickUtils.throttleClick(v);
                    SoundEffects.getInstance().playClick();
                    // When offline, only a toast is shown, and neither the analytics event nor any
                    // request is sent.
                    if (NetworkUtils.isNetworkAvailable()) {
                        AnalyticsUtils.logEvent("more_sticker_classification_get_click");
                        if (category.showVip()) {
                            if (AppHelper.isVip()) {
                                // Loading disables the get button, so a second collect cannot be
                                // sent until the request completes.
                                setLoading(true);
                                collectPaster();
                            } else {
                                // A non-VIP user is sent to the VIP screen; no request is made and
                                // the dialog stays open.
                                VipActivity.start(context);
                            }
                        } else {
                            setLoading(true);
                            collectPaster();
                        }
                    } else {
                        ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(getContext(), R.string.common_no_net));
                    }
                } else {
                    if (search) {
                        dismiss();
                        EventBus.getDefault().post(new EventMessage(1024, category.getId()));
                    }
                }
            }
        });
        // The null check covers a dismiss that happens before bindCategory. The tag strings must
        // match the ones built in loadDetail and collectPaster exactly, or the cancel will miss.
        getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (category != null) {
                    OkGo.getInstance().cancelTag(String.format("https://diary.example/source/paster_detail/%s", category.getId()));
                    OkGo.getInstance().cancelTag("https://diary.example/source/collect/" + category.getId());
                }
            }
        });
    }

    /**
     * While loading, the label is hidden, the progress bar is shown and the get area is disabled;
     * false reverses all three.
     */
    private void setLoading(boolean state) {
        getButtonText.setVisibility(state ? View.GONE : View.VISIBLE);
        loadingBar.setVisibility(state ? View.VISIBLE : View.GONE);
        getLayout.setEnabled(!state);
    }


    //收藏
    public final void collectPaster() {
        // The tag equals the request URL so that the dismiss listener can cancel the request by
        // that string.
        OkGo.post("https://diary.example/source/collect/" + category.getId()).tag("https://diary.example/source/collect/" + category.getId()).headers("ApiVersion", "1").execute(new JsonCallback<EmptyBean>(new HashMap<>(), EmptyBean.class) {
            @Override
            public void onError(CallResult<EmptyBean> response) {
                super.onError(response);
                // Once the dialog is detached, the callbacks return without touching the views or
                // the listener.
                if (!isAttached()) return;
                setLoading(false);
            }

            @Override
            public void onSuccess(CallResult<EmptyBean> response) {
                super.onSuccess(response);
                if (!isAttached()) return;
                setLoading(false);
                if (search) {
                    getButtonText.setText(ResourceUtils.getStringOrEmpty(getContext(), R.string.common_use));
                } else {
                    getButtonText.setText(ResourceUtils.getStringOrEmpty(getContext(), R.string.shop_paster_get_already));
                }
                ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(getContext(), R.string.shop_paster_get_success));
                // Marking the category collected sends later taps into the collected branch of the
                // click handler, and the caller's bean object is updated as well.
                category.setIs_collection(true);
                listener.onCollected(category.getId());

            }
        });
    }

    //请求详情数据
    public final void loadDetail() {
        // Only success is handled, so on failure the grid simply stays empty.
        OkGo.get(String.format("https://diary.example/source/paster_detail/%s", category.getId())).tag(String.format("https://diary.example/source/paster_detail/%s", category.getId())).headers("ApiVersion", "1").execute(new JsonCallback<PasterDetailBean>(new HashMap<>(), PasterDetailBean.class) {
            @Override
            public void onSuccess(CallResult<PasterDetailBean> response) {
                super.onSuccess(response);
                if (!isAttached()) return;
                // A null response, data or list leaves both detailBean and the grid unchanged.
                if (response != null && response.getData() != null && response.getData().getList() != null) {
                    detailBean = response.getData();
                    showDetailList(detailBean);
                }
            }
        });
    }

    //显示分类详情
    public final void showDetailList(PasterDetailBean detailBean) {
        // Replaces the adapter's whole list with the detail items.
        adapter.setList(detailBean.getList());
    }

    public PasterDetailDialog attachContext(Context context) {
        // The field is set before attach so the adapter and grid built in initView get a non-null
        // context.
        this.context = context;
        attach(context);
        return this;
    }

    public interface OnCollectedListener {
        /**
         * Called with the category id after a collect succeeds.
         */
        void onCollected(String categoryId);
    }
}
