/*
 * Shows and edits one book's settings (name, cover, public or private, default flag) and saves or
 * deletes the book on the server. The caller calls attachContext, which builds the dialog, and
 * then bindBook, which copies the book's values into fields and views. The row listeners set up in
 * initView change those fields, and the confirm button sends all of them in one PUT. The cover is
 * matched by id against a cover list cached in SpUtils; when the cache is empty the list is
 * fetched, and the match is retried when it arrives. Save and delete both dismiss the dialog and
 * post EventMessage 513 once the server reports success.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.RequestFactory;
import app.util.SoundEffects;

import com.bumptech.glide.Glide;

import com.valmevik.module_common.base.BaseDialog;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.EmptyBean;
import com.valmevik.module_main.bean.ShouZhangBookBean;
import com.valmevik.module_main.bean.ShouZhangBookCoverBean;
import com.valmevik.module_main.bean.ShouZhangBookCoverListBean;
import com.valmevik.module_main.ui.activity.ChooseBookCoverActivity;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.event.EventMessage;

import app.prefs.SpUtils;

import app.util2.ClickUtils;
import app.util2.NetworkUtils;
import app.util2.ResourceUtils;
import app.util2.ToastUtils3;

import net.sydalor.CallResult;

import com.bumptech.glide.request.RequestOptions;

import app.image.transform.CornerRadii;

import app.network.JsonCallback;

import com.lzy.okgo.OkGo;

import app.util.ScreenUtils;

/**
 * 手帐本设置对话框
 */
public class BookSettingDialog extends BaseDialog {
    private ImageView closeButton;
    private LinearLayout nameRow;
    private RelativeLayout skinRow;
    private RadioButton privateRadio;
    private RadioButton publicRadio;
    private ImageView thumbImage;
    private ImageView iconImage;
    private TextView nameText;
    private TextView labelText;
    private TextView nameNoteText;
    private Context context;

    private ImageView deleteButton;
    private TextView confirmButton;

    private ImageView coverImage;
    private TextView skinText;

    /**
     * The book being edited. Its id ends each request path, and its book_type picks the images,
     * label text, margins and the message shown when deleting is refused.
     */
    private ShouZhangBookBean book;
    /**
     * Working copy of the name, set from the book and then by BookNameDialog; saveBook sends this
     * value, not the book's own name.
     */
    private String bookName;
    /**
     * 1 for public and 2 for private, as the radio listeners set it; sent as the type parameter.
     */
    private int privacy;
    /**
     * Position in covers of the selected cover. It keeps its last value (0 at first) when
     * applyCover finds no matching id, and saveBook reads the cover at this index.
     */
    private int coverIndex;
    /**
     * Copied from the book's is_default and sent back unchanged as is_default.
     */
    private int defaultFlag;
    private RankListener rankListener;
    /**
     * True when the list given to bindBook holds more than one book of this book's type; delete is
     * refused otherwise.
     */
    private boolean hasSameTypeBooks;
    private List<ShouZhangBookCoverBean> covers;
    /**
     * Corner transform for cover thumbnails. It is built in attachContext, so applyCover needs
     * that call to have run first.
     */
    private CornerRadii cardMargins;
    private ShouZhangBookCoverListBean coverList;
    /**
     * Cover id to match once loadCoverList finishes; it is set when the cache was empty at the
     * time applyCover ran.
     */
    private String pendingCoverId;


    /**
     * Needs attachContext first, because it writes to the views found in initView and uses context
     * and cardMargins. Returns this for chaining.
     */
    public BookSettingDialog bindBook(ShouZhangBookBean book, List<ShouZhangBookBean> books) {
        this.book = book;
        int sameTypeCount = 0;
        // The count includes the book itself if it is in the list. For example, two type-1 books,
        // one of them this one, give 2, so delete is allowed; a lone type-1 book gives 1 and
        // cannot be deleted.
        for (ShouZhangBookBean b : books) {
            if (b.getBook_type() == book.getBook_type()) {
                sameTypeCount++;
            }
        }
        this.hasSameTypeBooks = sameTypeCount > 1;
        applyCover(book.getCover_id());
        applyName(book.getName());
        applyPrivacy(book.getType());
        setDefaultFlag(book.getIs_default());
        int bookType = this.book.getBook_type();
        // Type 1 gets one pair of images; every other type gets the other pair.
        thumbImage.setImageResource(bookType == 1 ? R.drawable.home_item_sz : R.drawable.main_bg_viewpager_item);
        iconImage.setImageResource(bookType == 1 ? R.drawable.home_sz_icon : R.drawable.home_notes_icon);
        // The margins are changed in place and then set back on the views below, so the views lay
        // out again with the new values.
        ViewGroup.MarginLayoutParams nameParams = (ViewGroup.MarginLayoutParams) nameText.getLayoutParams();
        ViewGroup.MarginLayoutParams coverParams = (ViewGroup.MarginLayoutParams) coverImage.getLayoutParams();
        ViewGroup.MarginLayoutParams iconParams = (ViewGroup.MarginLayoutParams) iconImage.getLayoutParams();
        if (bookType == 1) {
            labelText.setText(ResourceUtils.getStringOrEmpty(getContext(), R.string.book_setting_name_shouzhang));
            nameParams.leftMargin = 0;
            nameParams.rightMargin = ScreenUtils.dpToPx(context, 5);
            coverParams.leftMargin = ScreenUtils.dpToPx(context, 2);
            coverParams.rightMargin = ScreenUtils.dpToPx(context, 6);
            iconParams.rightMargin = ScreenUtils.dpToPx(context, 13);
        } else {
            labelText.setText(ResourceUtils.getStringOrEmpty(getContext(), R.string.book_setting_name_note));
            nameParams.leftMargin = ScreenUtils.dpToPx(context, 5);
            nameParams.rightMargin = 0;
            coverParams.leftMargin = ScreenUtils.dpToPx(context, 4);
            coverParams.rightMargin = ScreenUtils.dpToPx(context, 4);
            iconParams.rightMargin = ScreenUtils.dpToPx(context, 10);
        }
        nameText.setLayoutParams(nameParams);
        coverImage.setLayoutParams(coverParams);
        iconImage.setLayoutParams(iconParams);
        return this;
    }

    /**
     * Reads covers from the cache on each call, then finds the entry whose id equals coverId and
     * shows its title and thumbnail. A null or empty coverId changes nothing.
     */
    public void applyCover(String coverId) {
        if (TextUtils.isEmpty(coverId)) return;
        coverList = (ShouZhangBookCoverListBean) SpUtils.get("shouzhang_book_cover_list");
        if (coverList == null || coverList.getData() == null || coverList.getData().size() <= 0) {
            // The fetch is asynchronous and fills the cache. covers keeps its earlier value,
            // which may be null, so the match below is retried once the fetch completes.
            pendingCoverId = coverId;
            loadCoverList();
        } else {
            covers = coverList.getData();
        }
        // Covers is still null here only when no list has loaded yet; the retry from loadCoverList
        // fills it in.
        if (covers == null) return;
        // Stops at the first match. For example, ids a, b and c with coverId b set coverIndex to
        // 1.
        for (int i = 0; i < covers.size(); i++) {
            if (coverId.equals(covers.get(i).getId())) {
                coverIndex = i;
                skinText.setText(covers.get(i).getTitle());
                Glide.with(context)
                        .load(RequestFactory.createRequestHandler(covers.get(i).getThumbnail())).apply(new RequestOptions()
                        .placeholder(R.drawable.main_default_book_cover)
                        .error(R.drawable.main_default_book_cover)
                        .transform(cardMargins))
                        .into(coverImage);
                break;
            }
        }
    }

    private void setDefaultFlag(int defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    /**
     * Keeps both labels and bookName in step, so the name the user sees is the name saveBook
     * sends.
     */
    private void applyName(String name) {
        nameText.setText(name);
        nameNoteText.setText(name);
        bookName = name;
    }

    /**
     * Any type other than 1 is shown as private. Once initView's radio listeners are attached,
     * each change in checked state rewrites privacy as 1 or 2.
     */
    private void applyPrivacy(int type) {
        privacy = type;
        if (type == 1) {
            publicRadio.setChecked(true);
            privateRadio.setChecked(false);
        } else {
            publicRadio.setChecked(false);
            privateRadio.setChecked(true);
        }
    }

    /**
     * Does nothing, and leaves the dialog open, until a cover list has loaded, because the three
     * cover parameters come from covers at coverIndex.
     */
    private void saveBook() {
        if (covers == null || covers.size() == 0) return;
        HashMap<String, String> params = new HashMap<>();
        params.put("name", bookName);
        params.put("type", "" + privacy);
        params.put("book_type", "" + book.getBook_type());
        params.put("cover", covers.get(coverIndex).getContent());
        params.put("cover_name", covers.get(coverIndex).getTitle());
        params.put("cover_id", covers.get(coverIndex).getId());
        params.put("is_default", "" + defaultFlag);
        // The book id ends the path, so the request updates only this book.
        OkGo.<EmptyBean>put("https://api.app.example/journal/books/" + book.getId())
                .headers("ApiVersion", "1")
                .execute(
                        new JsonCallback<EmptyBean>(params, EmptyBean.class) {
                            @Override
                            public void onError(CallResult<EmptyBean> response) {
                                // A failed request leaves the dialog open, so the user can press
                                // confirm again.
                                super.onError(response);
                            }

                            @Override
                            public void onSuccess(CallResult<EmptyBean> response) {
                                super.onSuccess(response);
                                // Success closes the dialog and then posts EventMessage 513, the
                                // same event that deleteBook posts.
                                BookSettingDialog.this.dismiss();
                                EventBus.getDefault().post(new EventMessage(513));
                            }

                        }
                );
    }


    @Override
    public int getLayoutId() {
        return R.layout.main_dialog_shouzhang_book_setting;
    }

    @Override
    public void initView() {
        // Every view is looked up before any listener is attached; bindBook and applyCover rely on
        // these fields.
        closeButton = getContentView().findViewById(R.id.iv_dismiss_dialog);
        nameRow = getContentView().findViewById(R.id.rl_shouzhang_book_name);
        thumbImage = getContentView().findViewById(R.id.ivThumb);
        iconImage = getContentView().findViewById(R.id.ivIcon);
        skinRow = getContentView().findViewById(R.id.rl_choose_skin);
        privateRadio = getContentView().findViewById(R.id.rb_private);
        publicRadio = getContentView().findViewById(R.id.rb_public);
        deleteButton = getContentView().findViewById(R.id.iv_delete);
        confirmButton = getContentView().findViewById(R.id.tv_confirm);
        nameText = getContentView().findViewById(R.id.tvName);
        labelText = getContentView().findViewById(R.id.tvLabelName);
        nameNoteText = getContentView().findViewById(R.id.tv_shouzhang_book_name_note);
        coverImage = getContentView().findViewById(R.id.ivCover);
        skinText = getContentView().findViewById(R.id.tv_choose_skin);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playSound(2);
                dismiss();
            }
        });
        nameRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                // Opens a name dialog filled with the working name. Confirming there only updates
                // local state; nothing reaches the server until the confirm button here is
                // pressed.
                new BookNameDialog().setContext(context).setContent(bookName).setListener(new BookNameDialog.NameConfirmListener() {
                    @Override
                    public void onNameConfirmed(String name) {
                        applyName(name);
                    }
                }).show();
            }
        });
        skinRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                // The cover chooser opens only when a network is available. It receives the
                // current coverIndex, the book type and the working name as extras.
                if (NetworkUtils.isNetworkAvailable()) {
                    Intent chooseCoverIntent = new Intent(context, ChooseBookCoverActivity.class);
                    chooseCoverIntent.putExtra("coverIndex", coverIndex);
                    chooseCoverIntent.putExtra("bookType", book.getBook_type());
                    chooseCoverIntent.putExtra("bookName", bookName);
                    context.startActivity(chooseCoverIntent);
                } else {
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(getContext(), R.string.common_no_net));
                }
            }
        });
        // The two radios work as a pair: whichever one changes, privacy ends as 1 when public is
        // checked and 2 when private is checked.
        privateRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                privacy = isChecked ? 2 : 1;
            }
        });
        publicRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                privacy = isChecked ? 1 : 2;
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When no other book of the same type exists, deleting is refused with a message
                // for that type, so at least one book of each type remains.
                if (!hasSameTypeBooks) {
                    ToastUtils3.showToast(ResourceUtils.getStringOrEmpty(getContext(),
                            book.getBook_type() == 1 ?
                                    R.string.book_setting_delete_shouzhang :
                                    R.string.book_setting_delete_note));
                    return;
                }
                // The book is deleted only through the confirm option of this second dialog;
                // cancel does nothing.
                new OptionWithNoteDialog()
                        .init(context)
                        .setTitleText(ResourceUtils.getStringOrEmpty(getContext(), R.string.book_setting_delete_title))
                        .setContentText(ResourceUtils.getStringOrEmpty(getContext(), R.string.book_setting_delete_content))
                        .setCancelText(ResourceUtils.getStringOrEmpty(getContext(), R.string.book_setting_delete_cancel))
                        .setConfirmText(ResourceUtils.getStringOrEmpty(getContext(), R.string.book_setting_delete_confirm))
                        .setListener(new OptionWithNoteDialog.OptionListener() {
                            @Override
                            public void onConfirm() {
                                deleteBook();
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show();
            }
        });

        findView(R.id.rlRank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtils.throttleClick(v);
                SoundEffects.getInstance().playClick();
                // The rank listener is optional, so a tap does nothing when none has been set.
                if (rankListener != null) rankListener.onRankClick();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.throttleClick(view);
                SoundEffects.getInstance().playClick();
                saveBook();
            }
        });
    }


    /**
     * Must be called before bindBook. It sets context and cardMargins (four dp values converted to
     * pixels) before createDialog, then returns this for chaining.
     */
    public BookSettingDialog attachContext(Context context) {
        this.context = context;
        cardMargins = new CornerRadii(ScreenUtils.dpToPx(this.context, 2), ScreenUtils.dpToPx(this.context, 10),
                ScreenUtils.dpToPx(this.context, 10), ScreenUtils.dpToPx(this.context, 2));
        createDialog(context);
        return this;
    }


    public interface RankListener {
        void onRankClick();
    }

    public BookSettingDialog setRankListener(RankListener listener){
        this.rankListener = listener;
        return this;
    }


    /**
     * Sends book_type with a DELETE for this book's id. On success it dismisses the dialog and
     * posts the same event as saveBook.
     */
    private void deleteBook() {
        HashMap<String, String> params = new HashMap<>();
        params.put("book_type", "" + book.getBook_type());
        OkGo.<EmptyBean>delete("https://api.app.example/journal/books/" + book.getId())
                .headers("ApiVersion", "1")
                .execute(
                        new JsonCallback<EmptyBean>(params, EmptyBean.class) {
                            @Override
                            public void onError(CallResult<EmptyBean> response) {
                                super.onError(response);
                            }

                            @Override
                            public void onSuccess(CallResult<EmptyBean> response) {
                                super.onSuccess(response);
                                BookSettingDialog.this.dismiss();
                                EventBus.getDefault().post(new EventMessage(513));
                            }
                        }
                );
    }

    /**
     * The response is written to the cache under "shouzhang_book_cover_list", and the pending
     * cover is then applied from it.
     */
    private void loadCoverList() {
        // Tagging the request with its URL lets OkGo find or cancel it by that tag.
        OkGo.<ShouZhangBookCoverListBean>get("https://api.app.example/source/cover")
                .tag("https://api.app.example/source/cover")
                .execute(
                        new JsonCallback<ShouZhangBookCoverListBean>(new HashMap<String, String>(), ShouZhangBookCoverListBean.class) {
                            @Override
                            public void onSuccess(CallResult<ShouZhangBookCoverListBean> response) {
                                super.onSuccess(response);
                                // The cache is written before the retry because applyCover reads
                                // covers from the cache, not from this response.
                                SpUtils.put("shouzhang_book_cover_list", response.getData());
                                ShouZhangBookCoverListBean loaded = response.getData();
                                // The retry runs only while the dialog is showing and the list is
                                // non-empty. Otherwise the list is only cached for the next call
                                // to applyCover.
                                if (isShowing() && loaded != null && loaded.getData() != null && loaded.getData().size() > 0) {
                                    applyCover(pendingCoverId);
                                }
                            }
                        }
                );
    }
}
