/*
 * Bottom sheet that shows one item in one of two modes chosen by position. Mode 0 shows a
 * collected item bound with bindData, and mode 1 shows a template bound with bindTemplate.
 * refreshViews fills in the author name, avatar and pendant, the title, the thumbnail and the
 * collect state from the bean for the active mode. initView calls it once with a full paint, and
 * updateTemplate calls it with isDiff true so only the collect state is redrawn. Every listener
 * callback gets currentPosition back, so the caller can match the tap to its own list. attach must
 * run before the views are built because refreshViews and the size setup use the stored context.
 */
package app.dialog;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.RequestFactory;
import app.util.SoundEffects;
import app.util2.ClickUtils;
import app.util2.ResourceUtils;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.valmevik.module_common.base.BaseBottomDialog;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.SzGeneralBean;
import com.valmevik.module_main.widget.UserHeadLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.request.RequestOptions;

import app.image.transform.RoundedCornersTransform;

import app.util.ScreenUtils;

public class TemplateDialog extends BaseBottomDialog {

    public TemplateListener listener;

    /**
     * Collected item shown in mode 0; set by bindData.
     */
    public SzGeneralBean dataBean;

    /**
     * Template shown in mode 1; set by bindTemplate and replaced by updateTemplate.
     */
    public SzGeneralBean templateBean;

    //当前Position
    public int currentPosition;

    //0代表收藏数据，1代表模板数据
    public int position;

    public LinearLayout rootLayout;

    public UserHeadLayout headLayout;

    public TextView userNameText;

    public ImageView thumbView;

    public TextView nameText;

    public LinearLayout collectionLayout;

    public ImageView collectionIcon;

    public TextView collectionText;

    public TextView useText;

    /**
     * Set by attach; used for sizing, strings and Glide loads throughout.
     */
    public Context context;

    public interface TemplateListener {
        //点击头像
        void onHeadClick(int position);

        //点击收藏
        void onCollectClick(int position);

        //点击使用
        void onUseClick(int position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_template_layout;
    }

    @Override
    public void initView() {
        rootLayout = findView(R.id.rootLayout);
        headLayout = findView(R.id.mHeadLayout);
        userNameText = findView(R.id.tvUserName);
        thumbView = findView(R.id.ivThumb);
        nameText = findView(R.id.tvName);
        collectionLayout = findView(R.id.llCollection);
        collectionIcon = findView(R.id.ivCollection);
        collectionText = findView(R.id.tvCollection);
        useText = findView(R.id.tvUse);

        // Sets the avatar to 36 dp square before the first refresh loads images into it.
        headLayout.setHeadSize(ScreenUtils.dp2px(context, 36), ScreenUtils.dp2px(context, 36), 0, ResourceUtils.getColor(R.color.color_FFFFFF));
        // A full paint, so in mode 1 the images and text are loaded, not only the collect state.
        refreshViews(false);

        collectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                if (listener != null) {
                    listener.onCollectClick(currentPosition);
                }
            }
        });

        useText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                if (listener != null) {
                    listener.onUseClick(currentPosition);
                }
            }
        });

        headLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                if (listener != null) {
                    listener.onHeadClick(currentPosition);
                }
            }
        });
    }

    @Override
    public void onStart() {
        // Peek height is taken from the root layout's height, and the sheet opens fully expanded.
        // With skipCollapsed set, dragging it down hides it instead of stopping at a half state.
        if (getDialog() != null && getDialog().getWindow() != null) {
            BottomSheetBehavior<FrameLayout> behavior = getDialog().getBehavior();
            behavior.setPeekHeight(rootLayout.getLayoutParams().height);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            //取消半暂停状态
            behavior.setSkipCollapsed(true);
        }
        // Called after the behavior is set up, so the sheet starts in the expanded state.
        super.onStart();
    }

    public TemplateDialog attach(Context context) {
        this.context = context;
        init(context);
        // Touching outside the sheet closes it.
        setCanceledOnTouchOutside(true);
        return this;
    }

    /**
     * In mode 0 the collect state always shows as collected. If the author info is missing, the
     * default avatar is shown and the name keeps its previous text. Mode 1 with isDiff true skips
     * the name, avatar, title and thumbnail and updates only the collect icon and label. If the
     * mode's bean is null, nothing is redrawn.
     */
    public final void refreshViews(boolean isDiff) {
        //收藏列表的收藏状态都是为收藏状态
        if (position == 0 && dataBean != null) {
            collectionIcon.setSelected(true);
            collectionText.setText(ResourceUtils.getStringOrEmpty(context, R.string.sz_template_collect_already));
            if (dataBean.getUser_info() != null) {
                userNameText.setText(dataBean.getUser_info().getNickname());
                // The avatar goes through RequestFactory with the default head icon as both
                // placeholder and error image.
                Glide.with(context).load(RequestFactory.createRequestHandler(dataBean.getUser_info().getAvatar())).apply(new RequestOptions()
                        .placeholder(R.drawable.main_default_headicon)
                        .error(R.drawable.main_default_headicon)).into(headLayout.getIvHead());
                // The pendant loads only for a non-empty URL; otherwise the pendant view keeps
                // whatever it showed before.
                if (!TextUtils.isEmpty(dataBean.getUser_info().getPendant_url())) {
                    Glide.with(context).load(RequestFactory.createRequestHandler(dataBean.getUser_info().getPendant_url())).into(headLayout.getIvPendant());
                }
            } else {
                headLayout.getIvHead().setImageResource(R.drawable.main_default_headicon);
            }
            // A deleted note gets a fixed HTML title and image and no network load. Otherwise the
            // thumbnail is loaded with 6 dp rounded corners at a 180 by 328 dp size, without
            // center crop.
            if (dataBean.isIs_delete()) {
                //笔记删除
                String title = ResourceUtils.getStringOrEmpty(context, R.string.sz_collect_empty_note_colorful);
                nameText.setText(Html.fromHtml(title));
                thumbView.setImageResource(R.drawable.sz_delete_icon_load);
            } else {
                nameText.setText(dataBean.getTitle());
                //加载图片
                Glide.with(context).load(RequestFactory.createRequestHandler(dataBean.getThumbnail())).apply(new RequestOptions()
                        .placeholder(R.drawable.collection_default_load)
                        .error(R.drawable.collection_default_load)
                        .transform(new RoundedCornersTransform().setSize(ScreenUtils.dp2px(context, 180)
                                , ScreenUtils.dp2px(context, 328)).setRadiusAndCornerType(ScreenUtils.dp2px(context, 6), 0).setCenterCrop(false))).into(thumbView);
            }
        } else if (templateBean != null && position == 1) {
            // Skipped on updateTemplate refreshes so the images are not reloaded when only the
            // collect state changed.
            if (!isDiff) {
                //加载图片
                Glide.with(context).load(RequestFactory.createRequestHandler(templateBean.getThumbnail())).apply(new RequestOptions()
                        .error(R.drawable.collection_default_load)
                        .placeholder(R.drawable.collection_default_load)
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new RoundedCornersTransform().setSize(ScreenUtils.dp2px(context, 180)
                                , ScreenUtils.dp2px(context, 328)).setRadiusAndCornerType(ScreenUtils.dp2px(context, 6), 0).setCenterCrop(false))).into(thumbView);
                if (templateBean.getUser_info() != null) {
                    userNameText.setText(templateBean.getUser_info().getNickname());
                    Glide.with(context).asBitmap().apply(new RequestOptions()
                            .placeholder(R.drawable.main_default_headicon)
                            .error(R.drawable.main_default_headicon)
                            .skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)).load(RequestFactory.createRequestHandler(templateBean.getUser_info().getAvatar())).into(headLayout.getIvHead());
                    if (!TextUtils.isEmpty(templateBean.getUser_info().getPendant_url())) {
                        Glide.with(context).load(RequestFactory.createRequestHandler(templateBean.getUser_info().getPendant_url())).into(headLayout.getIvPendant());
                    }
                } else {
                    headLayout.getIvHead().setImageResource(R.drawable.main_default_headicon);
                }
                nameText.setText(templateBean.getTitle());
            }
            // Read on every refresh. Example: after onCollectClick, the caller passes a bean with
            // is_collection true to updateTemplate, and the icon turns selected with the
            // already-collected label.
            collectionIcon.setSelected(templateBean.isIs_collection());
            collectionText.setText(ResourceUtils.getStringOrEmpty(context,
                    templateBean.isIs_collection() ? R.string.sz_template_collect_already : R.string.sz_template_collect));
        }
    }

    /**
     * Does not change position, so it only has a visible effect in mode 1.
     */
    public void updateTemplate(SzGeneralBean bean) {
        this.templateBean = bean;
        refreshViews(true);
    }

    /**
     * Switches to mode 0. It takes effect at the next refreshViews, which means the first paint in
     * initView when it is called before the dialog is shown.
     */
    public TemplateDialog bindData(SzGeneralBean bean, int currentPosition) {
        this.dataBean = bean;
        this.position = 0;
        this.currentPosition = currentPosition;
        return this;
    }

    /**
     * Switches to mode 1; the same timing rule as bindData applies.
     */
    public TemplateDialog bindTemplate(SzGeneralBean bean, int currentPosition) {
        this.templateBean = bean;
        this.position = 1;
        this.currentPosition = currentPosition;
        return this;
    }

    public TemplateDialog setListener(TemplateListener listener) {
        this.listener = listener;
        return this;
    }
}
