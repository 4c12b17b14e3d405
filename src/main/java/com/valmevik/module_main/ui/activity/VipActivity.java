/*
 * Shows a membership purchase screen: it loads products and rows through VipViewModel, lays them
 * out in one RecyclerView, and runs a billing purchase. A purchase moves through createOrder on
 * the view model, then BillingApi.purchase once the internal order id arrives, then
 * onPurchasesUpdated, which builds a PurchaseBean and acknowledges it. After that,
 * onAcknowledgeResult asks the view model to verify the purchase with the server, and
 * verifyLiveData updates the membership state. The fields productId, selectedProduct,
 * internalOrderId and purchase carry state between these asynchronous steps. initEvents fixes the
 * call order: views and adapter first, then observers, then the data request, then the billing
 * listener.
 */
package com.valmevik.module_main.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.util.MultiLanguageUtils;
import app.util.RequestFactory;
import app.util.SoundEffects;

import app.cache.ObjectCache;

import app.dialog.TitleOptionDialog;

import app.dialog2.AppHelper;
import app.dialog2.LoadingDialogManager;

import app.util2.ActivityStack;
import app.util2.ClickUtils;
import app.util2.ResourceUtils;
import app.util2.ToastUtils3;

import billing.BillingApi;
import billing.BillingListener;
import billing.BillingOutcome;
import billing.ProductInfo;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.module_common.base.BaseActivity;
import com.valmevik.module_main.R;
import com.valmevik.module_main.R2;
import com.valmevik.module_main.bean.OrderBean;
import com.valmevik.module_main.bean.ProductsBean;
import com.valmevik.module_main.bean.PurchaseBean;
import com.valmevik.module_main.bean.PurchaseVerifyBean;
import com.valmevik.module_main.bean.UserBean;
import com.valmevik.module_main.bean.VerifyErrorBean;
import com.valmevik.module_main.bean.VipBean;
import com.valmevik.module_main.bean.VipPrivilegeBean;
import com.valmevik.module_main.bean.VipSortBean;
import com.valmevik.module_main.ui.adapter.VipAdapter;
import com.valmevik.module_main.viewmodel.VipViewModel;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import com.chad.library.adapter.base.listener.OnItemChildClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.prefs.SpUtils;

import app.util.Logger;

import com.bumptech.glide.request.RequestOptions;

import app.util.ScreenUtils;

public class VipActivity extends BaseActivity {

    @BindView(R2.id.mCoordinatorLayout)
    CoordinatorLayout mCoordinatorLayout;
    @BindView(R2.id.fl_bottom)
    FrameLayout flBottom;
    @BindView(R2.id.tv_buy)
    TextView tvBuy;
    @BindView(R2.id.iv_close)
    ImageView ivClose;
    @BindView(R2.id.appbar)
    AppBarLayout appbar;
    @BindView(R2.id.iv_top_close)
    ImageView ivTopClose;
    @BindView(R2.id.tv_vip_note)
    TextView tvVipNote;
    @BindView(R2.id.iv_headicon)
    QMUIRadiusImageView ivHeadicon;
    @BindView(R2.id.tv_name)
    TextView tvName;
    @BindView(R2.id.fl_top)
    FrameLayout flTop;
    @BindView(R2.id.toolbar)
    Toolbar toolbar;
    @BindView(R2.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R2.id.iv_check)
    ImageView ivCheck;

    /**
     * Created in observeViewModel; loadUserInfo and buy call into it, so observeViewModel must run
     * before either of them.
     */
    public VipViewModel viewModel;

    /**
     * Created in initViews; the vipLiveData observer calls setList on it, so initViews must run
     * before any VIP data arrives.
     */
    public VipAdapter adapter;

    //勾选状态
    public boolean selected = false;

    //查询回来的本地订单
    public PurchaseBean purchase;

    //内部订单
    public String internalOrderId;

    //当前选中商品
    public ProductsBean selectedProduct;

    /**
     * Static, so its value is shared by every instance of this screen and outlives a single
     * activity. It is set from the first product by default, from a price tap in the adapter, or
     * from the exit dialog. buy reads it to create the order, and onPurchasesUpdated copies it
     * into the PurchaseBean.
     */
    public static String productId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip;
    }

    public void observeViewModel() {
        // Scoped to this activity, so the same VipViewModel comes back across configuration
        // changes and the LiveData observers below are bound to this activity's lifecycle.
        viewModel = new ViewModelProvider(this).get(VipViewModel.class);

        //获取VIP数据
        viewModel.vipLiveData.observe(this, new Observer<VipBean>() {
            @Override
            public void onChanged(VipBean vipBean) {
                // Closes the loading dialog that loadUserInfo opened before calling
                // fetchVipPrivilege; it closes even when vipBean is null.
                LoadingDialogManager.getInstance().dismissDialog();
                if (vipBean != null) {
                    // Row order in the list is: one product row (type -2) if there are products,
                    // then the privilege row (type -1), then a header (type 0) followed by the
                    // data rows if there are any. For example, 3 products and 2 data items give 5
                    // rows: -2, -1, 0, d1, d2.
                    List<VipSortBean> lists = new ArrayList<>();
                    //开通会员金额
                    List<ProductsBean> productsBeanList = vipBean.getProducts();
                    if (productsBeanList!=null){
                        if (productsBeanList.size()>0){
                            //默认选中第一个内购产品
                            productsBeanList.get(0).setSelected(true);
                            productId = productsBeanList.get(0).getSubscribe_goods_id();
                            selectedProduct = productsBeanList.get(productsBeanList.size() - 1);
                            VipSortBean productInfo = new VipSortBean(-2);
                            productInfo.setProductsBeanList(productsBeanList);
                            lists.add(productInfo);

                            //初始化内购
                            BillingApi.connect();
                            // The ids array keeps product order; for example, three products give
                            // a three-element array, and all of them are registered under the
                            // "inapp-consume" type.
                            String[] id = new String[productsBeanList.size()];
                            for (int i = 0; i < productsBeanList.size(); i++) {
                                ProductsBean item = productsBeanList.get(i);
                                id[i] = item.getSubscribe_goods_id();
                            }
                            BillingApi.addProducts("inapp-consume", id);
                        }
                    }
                    //VIP特权
                    List<VipPrivilegeBean> privilegeBeanList = new ArrayList<>();
                    // The eight privilege entries are built locally from fixed drawables and
                    // string resources and do not depend on the server response.
                    privilegeBeanList.add(new VipPrivilegeBean(R.drawable.vip_icon01, ResourceUtils.getStringOrEmpty(activity, R.string.vip_privilege01)));
                    privilegeBeanList.add(new VipPrivilegeBean(R.drawable.vip_icon02, ResourceUtils.getStringOrEmpty(activity, R.string.vip_privilege02)));
                    privilegeBeanList.add(new VipPrivilegeBean(R.drawable.vip_icon03, ResourceUtils.getStringOrEmpty(activity, R.string.vip_privilege03)));
                    privilegeBeanList.add(new VipPrivilegeBean(R.drawable.vip_icon04, ResourceUtils.getStringOrEmpty(activity, R.string.vip_privilege04)));
                    privilegeBeanList.add(new VipPrivilegeBean(R.drawable.vip_icon05, ResourceUtils.getStringOrEmpty(activity, R.string.vip_privilege05)));
                    privilegeBeanList.add(new VipPrivilegeBean(R.drawable.vip_icon06, ResourceUtils.getStringOrEmpty(activity, R.string.vip_privilege06)));
                    privilegeBeanList.add(new VipPrivilegeBean(R.drawable.vip_icon07, ResourceUtils.getStringOrEmpty(activity, R.string.vip_privilege07)));
                    privilegeBeanList.add(new VipPrivilegeBean(R.drawable.vip_icon08, ResourceUtils.getStringOrEmpty(activity, R.string.vip_privilege08)));

                    VipSortBean privilegeInfo = new VipSortBean(-1);
                    privilegeInfo.setPrivilegeBeanList(privilegeBeanList);
                    lists.add(privilegeInfo);

                    // The data entries are VipSortBean subtypes, so they can be added directly
                    // after the type 0 header; no header is added when the data list is null or
                    // empty.
                    List<? extends VipSortBean> dataList = vipBean.getData();
                    if (dataList!=null){
                        if (dataList.size()>0){
                            lists.add(new VipSortBean(0));
                            lists.addAll(dataList);
                        }
                    }
                    // setList replaces every row, so each emission of vipLiveData rebuilds the
                    // whole screen list.
                    adapter.setList(lists);
                }
            }
        });
        //创建订单
        viewModel.orderLiveData.observe(this, new Observer<OrderBean>() {
            @Override
            public void onChanged(OrderBean bean) {
                // A non-null order stores its id in internalOrderId before billing starts, so
                // onPurchasesUpdated can attach it to the PurchaseBean. A null order only shows a
                // toast and never launches billing.
                if (bean!=null){
                    internalOrderId = bean.getOrder_id();
                    //开始购买
                    BillingApi.purchase(activity, productId);
                }else {
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(activity, R.string.vip_create_order_error));
                }
            }
        });
        //谷歌支付结果上报服务器
        viewModel.verifyLiveData.observe(this, new Observer<PurchaseVerifyBean>() {
            @Override
            public void onChanged(PurchaseVerifyBean bean) {
                // On success, membership is marked active with the returned expiry date and the
                // buy bar is hidden.
                if (bean!=null){
                    //刷新VIP
                    AppHelper.setVip(true);
                    AppHelper.setVipExpired(bean.getExpired_date());
                    tvVipNote.setText(String.format(ResourceUtils.getStringOrEmpty(activity, R.string.vip_expired_date), bean.getExpired_date()));

                    //更新UI
                    flBottom.setVisibility(View.GONE);
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(activity, R.string.vip_buy_success));
                }else {
                    //存入缓存
                    VerifyErrorBean errorBean = new VerifyErrorBean(purchase, AppHelper.getCurrentUserId());
                    ObjectCache.save("vip_order_verify_error", errorBean);
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(activity, R.string.vip_buy_error));
                }
            }
        });

        // The buy bar's first visibility comes from the membership state at the moment the
        // observers are set up.
        if (AppHelper.isVip()) {
            //已开通会员
            flBottom.setVisibility(View.GONE);
        } else {
            flBottom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initEvents() {
        // The order matters: initViews creates the adapter, observeViewModel creates the view
        // model, loadUserInfo then calls fetchVipPrivilege, and initBilling installs the listener
        // that drives the rest of the purchase chain.
        initViews();
        observeViewModel();
        loadUserInfo();
        initBilling();
    }

    private void loadUserInfo() {
        // When no saved user exists, the avatar, name and note are left as they are, but the VIP
        // data is still fetched below.
        UserBean userBean = (UserBean) SpUtils.get("user_info_bean");
        if (userBean != null) {

            //头像
            Glide.with(this)
                    .load(RequestFactory.createRequestHandler(userBean.getAvatar()))
                    .apply(new RequestOptions()
                            .error(R.drawable.main_default_headicon)
                            .placeholder(R.drawable.main_default_headicon_placeholder))
                    .into(ivHeadicon);

            //昵称
            tvName.setText(TextUtils.isEmpty(userBean.getNickname()) ? "念念" : userBean.getNickname());

            //会员到期时间
            if (AppHelper.isVip()) {
                //已开通会员
                tvVipNote.setText(String.format(ResourceUtils.getStringOrEmpty(activity, R.string.vip_expired_date), userBean.getVip_expired()));
            } else {
                //未开通会员
                tvVipNote.setText(ResourceUtils.getStringOrEmpty(activity, R.string.vip_note));
            }
        }
        // This dialog stays open until the vipLiveData observer dismisses it.
        LoadingDialogManager.getInstance().show(activity);
        //获取VIP数据
        viewModel.fetchVipPrivilege();
    }

    private void initViews() {
        int screenWidth = ScreenUtils.getScreenWidth(this);
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        // The toolbar grows by the status bar height so its content sits below the status bar in
        // the immersive layout.
        params.height = params.height + ImmersionBar.getStatusBarHeight(this);
        ViewGroup.LayoutParams layoutParams = flTop.getLayoutParams();
        // The header height keeps a 254:375 ratio with the screen width. For example, a width of
        // 1080 gives (int) 731.52, which is 731.
        layoutParams.height = (int) (screenWidth * 254f / 375f);
        ViewGroup.MarginLayoutParams closeParams = (ViewGroup.MarginLayoutParams) ivClose.getLayoutParams();
        closeParams.topMargin = ImmersionBar.getStatusBarHeight(this);
        // Computed after the toolbar height change above, so it includes the status bar. For
        // example, a 731 header with a 168 toolbar gives a scroll range of 563.
        final int maxOffset = flTop.getLayoutParams().height - toolbar.getLayoutParams().height;
        toolbar.setAlpha(0);
        // The tag records which color state is shown: 0 for expanded and 1 for collapsed. The
        // expanded branch checks it so that it recolors and reinitializes ImmersionBar only when
        // the state actually changes.
        mCoordinatorLayout.setTag(0);
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the bar is fully expanded and becomes more negative as
                // the page scrolls. Inside the range, alpha is -offset/maxOffset; for example,
                // -280 with a maxOffset of 560 gives 0.5.
                if (verticalOffset > -maxOffset) {
                    //当前距离顶部距离为0 - maxOffset
                    toolbar.setAlpha((float) (-verticalOffset * 1.0 / maxOffset));
                    //设置标题栏的状态栏图标颜色为黑色
                    if ((Integer) mCoordinatorLayout.getTag() != 0) {
                        mCoordinatorLayout.setTag(0);
                        mCoordinatorLayout.setBackgroundColor(ResourceUtils.getColor(R.color.color_F6E69B));
                        //更改状态栏字体顔色,必须使用黑色
                        ImmersionBar.with(activity).statusBarDarkFont(true).init();
                    }

                } else {
                    // At or past maxOffset, the toolbar is fully opaque and the darker background
                    // with light status bar icons is applied.
                    mCoordinatorLayout.setTag(1);
                    mCoordinatorLayout.setBackgroundColor(ResourceUtils.getColor(R.color.color_D79D6C));
                    //更改状态栏字体顔色
                    ImmersionBar.with(activity).statusBarDarkFont(false).init();
                    toolbar.setAlpha(1);
                }
            }
        });

        //切换勾选状态
        ivCheck.setOnClickListener(v -> {
            // Only flips the flag and repaints the icon; nothing else in this class reads the
            // flag.
            selected = !selected;
            updateCheckIcon(selected);
        });
        adapter = new VipAdapter();
        mRecyclerView.setAdapter(adapter);
        // A price tap updates productId and selectedProduct together, so buy and the exit dialog
        // both use the tapped product.
        adapter.setOnVipPriceListener(new VipAdapter.PriceSelectListener() {
            @Override
            public void onPriceSelected(ProductsBean productsBean) {
                productId = productsBean.getSubscribe_goods_id();
                selectedProduct = productsBean;
            }
        });
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int position) {
                // Applies click throttling and plays the click sound before dispatching on the
                // view id.
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                if (view.getId() == R.id.tvVipAgreement) {
                    Intent intent = new Intent(activity, OriginWebActivity.class);
                    intent.putExtra("title", ResourceUtils.getStringOrEmpty(activity, R.string.vip_policy));
                    Locale locale = MultiLanguageUtils.getCurrentLocale(activity);
                    // A locale language of "zh" opens the CN page; every other language opens the
                    // EN page.
                    if ("zh".equals(locale.getLanguage())) {
                        intent.putExtra("url", "http://cdn-diary.example/app-agreement/user-service-CN.html");
                    } else {
                        intent.putExtra("url", "http://cdn-diary.example/app-agreement/user-service-EN.html");
                    }
                    startActivity(intent);
                } else if (view.getId() == R.id.tvVipPrivacyPolicy) {
                    Intent intent = new Intent(activity, OriginWebActivity.class);
                    intent.putExtra("title", ResourceUtils.getStringOrEmpty(activity, R.string.common_privacy_policy));
                    Locale locale = MultiLanguageUtils.getCurrentLocale(activity);
                    if ("zh".equals(locale.getLanguage())) {
                        intent.putExtra("url", "http://cdn-diary.example/app-agreement/privacy-policy-CN.html");
                    } else {
                        intent.putExtra("url", "http://cdn-diary.example/app-agreement/privacy-policy-EN.html");
                    }
                    startActivity(intent);
                } else if (view.getId() == R.id.tvAll) {
                    // position indexes the adapter's data list. Types 1 to 6 each open a matching
                    // list screen with a slide-up animation, and any other type does nothing.
                    VipSortBean bean = adapter.getData().get(position);
                    if (bean.getType() == 1) {
                        //网格贴纸
                        openActivity(MorePasterActivity.class);
                        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_nothing);
                    } else if (bean.getType() == 2) {
                        //单格贴纸
                        openActivity(SinglePasterActivity.class);
                        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_nothing);
                    } else if (bean.getType() == 3) {
                        //字体
                        openActivity(FontListActivity.class);
                        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_nothing);
                    } else if (bean.getType() == 4) {
                        //笔刷
                        openActivity(BrushListActivity.class);
                        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_nothing);
                    } else if (bean.getType() == 5) {
                        //背景
                        openActivity(BgListActivity.class);
                        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_nothing);
                    } else if (bean.getType() == 6) {
                        //花字
                        openActivity(HuaZiActivity.class);
                        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_nothing);
                    }
                }
            }
        });
    }

    public static void start(Context context) {
        // If a VipActivity is already on the ActivityStack, control passes to finishToActivity and
        // no second instance is started.
        if (ActivityStack.getInstance().findActivity(VipActivity.class) != null) {
            ActivityStack.getInstance().finishToActivity(VipActivity.class);
        } else {
            Intent intent = new Intent(context, VipActivity.class);
            context.startActivity(intent);
            // overridePendingTransition exists only on Activity, so a non-Activity context starts
            // the screen without the custom animation.
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_nothing);
            }
        }
    }

    @OnClick({R2.id.iv_close, R2.id.iv_top_close, R2.id.tv_buy})
    public void onViewClicked(View view) {
        ClickUtils.throttleClick(view);
        SoundEffects.getInstance().playClick();
        int id = view.getId();
        // Both close icons go through onBackPressed, so they get the same exit-dialog logic as the
        // system back button.
        if (id == R.id.iv_close || id == R.id.iv_top_close) {
            onBackPressed();
        } else if (id == R.id.tv_buy) {
            buy();
        }
    }

    @Override
    public void onBackPressed() {
        // Members leave at once. Non-members get an exit dialog showing the selected product's
        // price, but only when selectedProduct is set. If no products have loaded, selectedProduct
        // is still null and the screen closes directly.
        if (AppHelper.isVip()) {
            //已开通会员，直接退出
            finish();
            overridePendingTransition(R.anim.slide_nothing, R.anim.slide_out_to_bottom);
        } else {
            if (selectedProduct!=null){
                //未开通会员，挽留
                new TitleOptionDialog()
                        .setContentWithGravity(Gravity.CENTER, getResources().getString(R.string.vip_exit_title), String.format(getResources().getString(R.string.vip_exit_content), selectedProduct.getPrice()),
                                getResources().getString(R.string.vip_exit_cancel), getResources().getString(R.string.vip_exit_confirm))
                        .setListener(new TitleOptionDialog.OnTitleOptionListener() {
                            @Override
                            public void onConfirm() {
                                //重新拉起支付
                                productId = selectedProduct.getSubscribe_goods_id();
                                buy();
                            }

                            @Override
                            public void onCancel() {
                                //直接退出
                                finish();
                                overridePendingTransition(R.anim.slide_nothing, R.anim.slide_out_to_bottom);
                            }
                        }).show(activity).show();
            }else {
                //直接退出
                finish();
                overridePendingTransition(R.anim.slide_nothing, R.anim.slide_out_to_bottom);
            }
        }
    }

    /**
     * 购买
     */
    public final void buy() {
        // Returns silently if ensureBillingAvailable fails. If the billing service is unavailable,
        // a toast is shown instead. If productId is null or empty, no order is created. Otherwise,
        // createOrder's result arrives through orderLiveData.
        if (!BillingApi.ensureBillingAvailable(this)) {
            return;
        }
        if (BillingApi.isBillingServiceAvailable(this)) {
            if (TextUtils.isEmpty(productId)) {
                return;
            }
            viewModel.createOrder(productId);
        } else {
            ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(activity, R.string.vip_google_no_support));
        }
    }

    public final void updateCheckIcon(boolean selected) {
        // Maps the selection state to the checked or unchecked drawable.
        ivCheck.setImageResource(selected ?
                R.drawable.icon_choose_select :
                R.drawable.icon_choose_unselect);
    }

    public final void initBilling() {
        // Debug mode is turned off, and the listener is attached before BillingApi.init is called.
        BillingApi.setDebugMode(false);
        BillingApi.setBillingListener(new BillingListener() {
            @Override
            public void onProductDetailsQueried(@NonNull BillingOutcome outcome, @NonNull List<ProductInfo> list) {
                Logger.error( "onQueryProduct");
            }

            @Override
            public void onAcknowledgeResult(@NonNull BillingOutcome outcome, @NonNull String purchaseToken) {
                // An OK acknowledgement sends the purchase saved in onPurchasesUpdated to the
                // server for verification. Any other response code shows the subscribe-error
                // toast, and a null billingResult does nothing.
                if (outcome.billingResult != null) {
                    if (outcome.billingResult.getResponseCode() == BillingResponseCode.OK) {
                        //服务器验证
                        viewModel.verifyPurchase(purchase, AppHelper.getCurrentUserId());
                    } else {
                        ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(activity, R.string.vip_subscribe_error));
                    }
                }
            }

            @Override
            public void onConsumeResult(@NonNull BillingOutcome outcome, @NonNull String purchaseToken) {
                // Follows the same verification path as acknowledgement, but a non-OK result shows
                // the buy-error toast instead.
                if (outcome.billingResult != null) {
                    if (outcome.billingResult.getResponseCode() == BillingResponseCode.OK) {
                        //服务器验证
                        viewModel.verifyPurchase(purchase, AppHelper.getCurrentUserId());
                    } else {
                        ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(activity, R.string.vip_buy_error));
                    }
                }
            }

            @Override
            public void onPurchasesQueried(@NonNull BillingOutcome outcome, @NonNull List<Purchase> dataList) {
                Logger.error( "onQueryOrder");
            }

            @Override
            public void onPurchasesUpdated(@NonNull BillingOutcome billingOutcome, @NonNull List<Purchase> dataList) {
                // The purchase continues only if the response code is OK, the outcome reports
                // success, and the list is not empty; every other case shows the buy-error toast.
                if (billingOutcome.billingResult != null && billingOutcome.billingResult.getResponseCode() == BillingResponseCode.OK) {
                    //成功
                    if (billingOutcome.success && dataList.size() > 0) {
                        for (Purchase purchase : dataList) {
                            // Only PURCHASED entries are recorded and acknowledged; entries in any
                            // other state are skipped without a message.
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                //本地存单
                                PurchaseBean purchaseBean = new PurchaseBean();
                                // The bean is assigned to the field before it is filled in; the
                                // field refers to the same object, so the setters below still
                                // reach what verifyPurchase later reads.
                                VipActivity.this.purchase = purchaseBean;
                                purchaseBean.setOrderId(purchase.getOrderId());
                                // The product id comes from the static productId and not from the
                                // Purchase, and the internal id comes from the order created in
                                // buy.
                                purchaseBean.setProductId(productId);
                                purchaseBean.setPackageName(purchase.getPackageName());
                                purchaseBean.setPurchaseTime(String.valueOf(purchase.getPurchaseTime()));
                                purchaseBean.setPurchaseToken(purchase.getPurchaseToken());
                                purchaseBean.setInternal_order_id(internalOrderId);
                                //通知谷歌服务器
                                BillingApi.acknowledge(purchase.getPurchaseToken());
                            }
                        }
                    } else {
                        ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(activity, R.string.vip_buy_error));
                    }
                } else {
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(activity, R.string.vip_buy_error));
                }
            }

            @Override
            public void onPurchaseHistoryQueried(@NonNull BillingOutcome billingOutcome, @NonNull List<PurchaseHistoryRecord> records) {
                Logger.error( "onQueryOrderHistory");
            }

            @Override
            public void onConnectionResult(@NonNull BillingOutcome billingOutcome) {
                Logger.error( "onConnection");
            }

            @Override
            public void onServiceDisconnected() {
                Logger.error( "onDisconnected");
            }
        });
        BillingApi.init(this);
    }

}
