/*
 * Builds a dialog for creating a new book: the user picks a book type (1 or 2) and a public or
 * private status with radio groups, edits the name, and sees a cover taken from a list cached in
 * SpUtils under shouzhang_book_cover_list. The type and status handlers rewrite the name only
 * while it still equals one of four default names, so a custom name survives toggling. When the
 * cache is empty, a GET fills it and, if the dialog is still showing, selects the cover again.
 * Confirm posts the name, type, status and chosen cover to the server, then dismisses and posts an
 * EventBus message. init stores the context and corner radii before calling attach, because
 * initView and selectCover read both.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.event.EventMessage;
import app.image.transform.CornerRadii;
import app.network.JsonCallback;
import app.util.ScreenUtils;
import app.prefs.SpUtils;
import app.util.RequestFactory;
import app.util.SoundEffects;
import app.util2.AnalyticsUtils;
import app.util2.ClickUtils;
import app.util2.NetworkUtils;
import app.util2.ResourceUtils;
import app.util2.ToastUtils3;

import com.bumptech.glide.Glide;
import com.valmevik.module_common.base.BaseDialog;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.EmptyBean;
import com.valmevik.module_main.bean.ShouZhangBookCoverBean;
import com.valmevik.module_main.bean.ShouZhangBookCoverListBean;
import com.valmevik.module_main.ui.activity.ChooseBookCoverActivity;

import java.util.HashMap;
import java.util.List;

public class CreateBookDialog extends BaseDialog {
    /**
     * Current name, shown in both bookNameView and nameView; it is also the name sent on submit.
     */
    String bookName;
    String publicShouzhangName;
    String privateShouzhangName;
    String publicNoteName;
    String privateNoteName;
    Context context;
    ImageView coverView, thumbView, iconView;
    TextView typeNameView, bookNameView, nameView, coverNameView;
    RadioGroup bookTypeGroup, bookStatusGroup;
    /**
     * 1.手账 2.笔记
     */
    int bookType = 1;
    /**
     * 1 is public and 2 is private, per applyNameType; it is sent to the server as type.
     */
    int nameType = 1;
    /**
     * coverIndex indexes covers and picks the cover sent on submit; isDefault is sent as
     * is_default and is not changed anywhere in this class.
     */
    int coverIndex = 0, isDefault = 0;
    /**
     * Cover list last read from the cache; it stays null until a non-empty cached list has been
     * seen.
     */
    List<ShouZhangBookCoverBean> covers;
    ShouZhangBookCoverListBean coverListBean;
    /**
     * Corner radii in px, built in init and applied to the cover thumbnail by Glide.
     */
    private CornerRadii roundedConfig;

    public CreateBookDialog() {
        super();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_create_new_book;
    }

    @Override
    public void initView() {
        publicShouzhangName = ResourceUtils.getStringOrEmpty(getContext(), R.string.book_new_shouzhang_public_name);
        privateShouzhangName = ResourceUtils.getStringOrEmpty(getContext(), R.string.book_new_shouzhang_private_name);
        publicNoteName = ResourceUtils.getStringOrEmpty(getContext(), R.string.book_new_note_public_name);
        privateNoteName = ResourceUtils.getStringOrEmpty(getContext(), R.string.book_new_note_private_name);
        // Starting on the public default name makes isNameDefault true, so later type or status
        // changes can swap the name.
        bookName = publicShouzhangName;
        coverView = findViewById(R.id.ivCover);
        thumbView = findViewById(R.id.ivThumb);
        iconView = findViewById(R.id.ivIcon);
        nameView = findViewById(R.id.tvName);
        typeNameView = findViewById(R.id.tvTypeName);
        bookNameView = findViewById(R.id.tvBookName);
        coverNameView = findViewById(R.id.tvCoverName);
        bookTypeGroup = findViewById(R.id.rgBookType);
        bookStatusGroup = findViewById(R.id.rgBookStatus);

        // showBookType calls applyNameType, which with nameType 1 and bookType 1 sets the name to
        // publicShouzhangName again.
        showBookName(bookName);
        showBookType(bookType);
        // On the first run with no cached cover list, covers stays null until fetchCovers has
        // filled the cache; it then loads the cover again.
        loadCovers(coverIndex);

        // The groups are checked before their listeners are attached, so these initial checks play
        // no click sound and do not rerun showBookType or applyNameType.
        bookTypeGroup.check(R.id.rbSzBook);
        bookStatusGroup.check(R.id.rbPublic);

        findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playSound(2);
                dismiss();
            }
        });

        //修改书名
        findViewById(R.id.llBookName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                // The name dialog reports back through showBookName; a name that matches no
                // default then stops applyNameType from replacing it.
                new BookNameDialog()
                        .setContext(context)
                        .setContent(bookName)
                        .setListener(newName -> showBookName(newName))
                        .show();
            }
        });

        //手帐封面
        findViewById(R.id.llBookThumb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                // The cover picker gets the current index, type and name as extras; without a
                // network only a toast is shown.
                if (NetworkUtils.isNetworkAvailable()) {
                    Intent intent = new Intent(context, ChooseBookCoverActivity.class);
                    intent.putExtra("coverIndex", coverIndex);
                    intent.putExtra("bookType", bookType);
                    intent.putExtra("bookName", bookName);
                    context.startActivity(intent);
                } else {
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(getContext(), R.string.common_no_net));
                }
            }
        });

        //保存提交服务器
        findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                // Only types 1 and 2 are logged; submitBook runs either way and returns silently
                // if no cover list is loaded.
                if (bookType == 1) {
                    //记录创建手账书
                    AnalyticsUtils.logEvent("home_add_sz_book");
                } else if (bookType == 2) {
                    //记录创建笔记本
                    AnalyticsUtils.logEvent("home_add_note_book");
                }
                submitBook();
            }
        });

        //切换手账和笔记
        bookTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                SoundEffects.getInstance().playClick();
                // Any checked id other than rbSzBook is treated as type 2.
                showBookType(checkedId == R.id.rbSzBook ? 1 : 2);
            }
        });

        //切换公开和私密
        bookStatusGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                SoundEffects.getInstance().playClick();
                // Any checked id other than rbPublic is treated as private (2).
                applyNameType(checkedId == R.id.rbPublic ? 1 : 2);
            }
        });
    }

    /**
     * 设置本子名字
     * @param newName 名字
     */
    private void showBookName(String newName) {
        // Keeps the field and both views in step; callers pass both default names and user input.
        bookNameView.setText(newName);
        nameView.setText(newName);
        bookName = newName;
    }

    /**
     * 根据bookType调整相关样式与图片
     * @param type 类型
     */
    private void showBookType(int type) {
        // Stored first so that the applyNameType call at the end picks the default names for the
        // new type.
        bookType = type;
        //刷新页面
        typeNameView.setText(ResourceUtils.getStringOrEmpty(getContext(), 1 == type ? R.string.book_shouzhang_new_name : R.string.book_note_new_name));
        thumbView.setImageResource(1 == type ? R.drawable.home_item_sz : R.drawable.main_bg_viewpager_item);
        iconView.setImageResource(1 == type ? R.drawable.home_sz_icon : R.drawable.home_notes_icon);

        //根据手账还是笔记，需要调整一些边距
        ViewGroup.MarginLayoutParams nameLp = (ViewGroup.MarginLayoutParams) nameView.getLayoutParams();
        // Margins are dp values converted to px with the stored context, then written back with
        // setLayoutParams so the views lay out again.
        ViewGroup.MarginLayoutParams coverLP = (ViewGroup.MarginLayoutParams) coverView.getLayoutParams();
        ViewGroup.MarginLayoutParams iconLp = (ViewGroup.MarginLayoutParams) iconView.getLayoutParams();
        if (1 == type) {
            //手账
            nameLp.leftMargin = 0;
            nameLp.rightMargin = ScreenUtils.dpToPx(context, 5);
            coverLP.leftMargin = ScreenUtils.dpToPx(context, 2);
            coverLP.rightMargin = ScreenUtils.dpToPx(context, 6);
            iconLp.rightMargin = ScreenUtils.dpToPx(context, 13);
        } else {
            //笔记
            nameLp.leftMargin = ScreenUtils.dpToPx(context, 5);
            nameLp.rightMargin = 0;
            coverLP.leftMargin = ScreenUtils.dpToPx(context, 4);
            coverLP.rightMargin = ScreenUtils.dpToPx(context, 4);
            iconLp.rightMargin = ScreenUtils.dpToPx(context, 10);
        }
        nameView.setLayoutParams(nameLp);
        coverView.setLayoutParams(coverLP);
        iconView.setLayoutParams(iconLp);

        // Reapplies the current status so a default name follows the type; for example, a public
        // default on type 1 becomes publicNoteName when switching to 2.
        applyNameType(nameType);
    }

    public void loadCovers(int index) {
        // The cached list is preferred; a missing or empty cache starts an asynchronous fetch and
        // leaves covers as it was.
        coverListBean = (ShouZhangBookCoverListBean) SpUtils.get("shouzhang_book_cover_list");
        if (null != coverListBean && null != coverListBean.getData() && coverListBean.getData().size() > 0) {
            covers = coverListBean.getData();
        } else {
            fetchCovers();
        }

        //加载封面
        if (null != covers) {
            // An out-of-range index falls back to the first cover: index 5 with 3 covers selects
            // covers.get(0).
            int checkIndex = index >= covers.size() ? 0 : index;
            selectCover(covers.get(checkIndex).getId());
        }
    }

    /**
     * 切换名称
     * @param type 1.公开 2.私密
     */
    private void applyNameType(int type) {
        // Stored even when the name is custom, so the status is still sent as type on submit.
        nameType = type;
        // Only a name equal to one of the four defaults is replaced; a name the user entered is
        // kept.
        if (isNameDefault()) {
            if (bookType == 1) {
                if (type == 1) {
                    showBookName(publicShouzhangName);
                } else {
                    showBookName(privateShouzhangName);
                }
            } else {
                if (type == 1) {
                    showBookName(publicNoteName);
                } else {
                    showBookName(privateNoteName);
                }
            }
        }
    }

    public CreateBookDialog init(Context context) {
        this.context = context;
        // Radii of 2, 10, 10 and 2 dp, converted to px before attach so that selectCover can use
        // them.
        roundedConfig = new CornerRadii(ScreenUtils.dpToPx(context, 2), ScreenUtils.dpToPx(context, 10),
                ScreenUtils.dpToPx(context, 10), ScreenUtils.dpToPx(context, 2));
        this.attach(context);
        return this;
    }

    /**
     * 选择封面
     * @param id 封面id
     */
    public void selectCover(String id) {
        // Reloads the cache so a list written by fetchCovers is picked up; an empty cache triggers
        // another fetch.
        coverListBean = (ShouZhangBookCoverListBean) SpUtils.get("shouzhang_book_cover_list");
        if (null != coverListBean && null != coverListBean.getData() && coverListBean.getData().size() > 0) {
            covers = coverListBean.getData();
        } else {
            fetchCovers();
        }
        if (null != covers) {
            // Linear search by id; if no cover matches, coverIndex and the shown cover stay
            // unchanged.
            for (int i = 0; i < covers.size(); i++) {
                if (id.equals(covers.get(i).getId())) {
                    coverIndex = i;
                    coverNameView.setText(covers.get(i).getTitle());
                    // Loads the thumbnail through RequestFactory, with the default book cover as
                    // placeholder and error image and the rounded corners from init.
                    Glide.with(context)
                            .load(RequestFactory.createRequestHandler(covers.get(i).getThumbnail()))
                            .apply(new com.bumptech.glide.request.RequestOptions()
                                    .error(R.drawable.main_default_book_cover)
                                    .placeholder(R.drawable.main_default_book_cover)
                                    .transform(roundedConfig))
                            .into(coverView);
                    break;
                }
            }
        }
    }

    private void submitBook() {
        // Nothing is sent without a cover list, because the cover fields are read from
        // covers.get(coverIndex).
        if (null == covers || covers.size() == 0) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("name", bookName);
        // type carries public or private (nameType), while book_type carries the book kind.
        params.put("type", nameType + "");
        params.put("book_type", bookType + "");
        params.put("cover", covers.get(coverIndex).getContent());
        params.put("cover_name", covers.get(coverIndex).getTitle());
        params.put("cover_id", covers.get(coverIndex).getId());
        params.put("is_default", isDefault + "");
        params.put("is_flip", "1");
        com.lzy.okgo.OkGo.post("https://api.example/journal/books")
                .headers("ApiVersion", "1")
                .execute(new JsonCallback<EmptyBean>(params, EmptyBean.class) {
                    @Override
                    public void onError(net.sydalor.CallResult<EmptyBean> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onSuccess(net.sydalor.CallResult<EmptyBean> response) {
                        // Only a successful response closes the dialog and posts event 513;
                        // onError does nothing beyond the JsonCallback default.
                        super.onSuccess(response);
                        CreateBookDialog.this.dismiss();
                        org.greenrobot.eventbus.EventBus.getDefault().post(new EventMessage(513));
                    }
                });
    }

    /**
     * Writes the fetched list into the cache, then picks the current cover from it while the
     * dialog is open.
     */
    private void fetchCovers() {
        // The request is tagged with its own URL, which OkGo uses to identify it for cancellation.
        com.lzy.okgo.OkGo.get("https://api.example/source/cover")
                .tag("https://api.example/source/cover")
                .execute(new JsonCallback<ShouZhangBookCoverListBean>(new HashMap<String, String>(), ShouZhangBookCoverListBean.class) {
                    @Override
                    public void onSuccess(net.sydalor.CallResult<ShouZhangBookCoverListBean> response) {
                        super.onSuccess(response);
                        // The response is cached even if the dialog has closed, so the next open
                        // reads it straight from the cache.
                        SpUtils.put("shouzhang_book_cover_list", response.getData());
                        ShouZhangBookCoverListBean loaded = response.getData();
                        // The isShowing check keeps a closed dialog from being updated; loadCovers
                        // then reads the list just cached.
                        if (isShowing() && loaded != null && loaded.getData() != null && loaded.getData().size() > 0) {
                            loadCovers(coverIndex);
                        }
                    }
                });
    }

    private boolean isNameDefault() {
        // True when the name matches the default for any type and status, so switching type or
        // status may replace it.
        return publicShouzhangName.equals(bookName)
                || privateShouzhangName.equals(bookName)
                || publicNoteName.equals(bookName)
                || privateNoteName.equals(bookName);
    }
}
