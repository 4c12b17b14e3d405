/*
 * Lets the user pick a book cover from a horizontal carousel that snaps one item at a time. The
 * intent supplies the starting cover index, book type and book name, and the list height is fitted
 * to the screen. Flings that snap to a new item and the left and right arrows both move the
 * selection through showPosition. That method updates currentPosition, the arrow enable states,
 * the name and the confirm label. Covers arrive through the view model's coverList, and each is
 * stamped with the book type. Confirm posts an EventBus message carrying the chosen cover id, logs
 * an analytics event, then closes.
 */
package com.valmevik.module_main.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.util.SoundEffects;

import butterknife.BindView;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;

import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.module_main.R;
import com.valmevik.module_main.R2;
import com.valmevik.module_main.bean.ShouZhangBookCoverBean;
import com.valmevik.module_main.bean.ShouZhangBookCoverListBean;
import com.valmevik.module_main.ui.adapter.BookCoverAdapter;
import com.valmevik.module_main.viewmodel.ShouZhangBookViewModel;
import com.valmevik.module_main.widget.recycle.page.ScaleLayoutManager;

import java.util.ArrayList;
import java.util.List;

import app.event.EventMessage;

import app.util2.AnalyticsUtils;
import app.util2.ResourceUtils;

import app.util.ScreenUtils;

public class ChooseBookCoverActivity extends AuthActivity {
    @BindView(R2.id.top_view)
    View topView;
    @BindView(R2.id.iv_back)
    ImageView ivBack;
    @BindView(R2.id.tv_title)
    TextView tvTitle;
    @BindView(R2.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R2.id.iv_left)
    ImageView ivLeft;
    @BindView(R2.id.tv_name)
    TextView tvName;
    @BindView(R2.id.iv_right)
    ImageView ivRight;
    @BindView(R2.id.tv_confirm)
    TextView tvConfirm;
    private List<ShouZhangBookCoverBean> books;
    private ShouZhangBookViewModel viewModel;

    private BookCoverAdapter adapter;
    private ScaleLayoutManager layoutManager;
    /**
     * The index of the cover shown; it starts from the "coverIndex" extra and is then changed by
     * snaps and arrow taps.
     */
    private int currentPosition = 0;
    private int bookType;
    /**
     * The cover index at open time; showPosition compares against it to choose the confirm label.
     */
    private int initialPosition = -1;
    private int itemHeight, maxListHeight;
    /**
     * Item height is screen width times this ratio. For example, a 1080 px wide screen gives 979
     * px.
     */
    private float coverRatio = 0.9066667f;
    private String bookName;

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_book_cover;
    }

    @Override
    public void initEvents() {
        ImmersionBar.with(this)
                .statusBarView(R.id.top_view)
                .init();

        books = new ArrayList<>();
        currentPosition = getIntent().getIntExtra("coverIndex", 0);
        bookType = getIntent().getIntExtra("bookType", 1);
        bookName = getIntent().getStringExtra("bookName");
        initialPosition = currentPosition;
        // The height left after the status bar and 324dp of other content. For example, a 2340 px
        // screen, 324dp taken as 972 px and an 80 px status bar give 1288, so listHeight =
        // min(979, 1288) = 979.
        maxListHeight = ScreenUtils.getScreenHeight(this) - ScreenUtils.dp2px(this, 324) - ImmersionBar.getStatusBarHeight(this);
        itemHeight = (int) (ScreenUtils.getScreenWidth(this) * coverRatio);
        int listHeight = Math.min(itemHeight, maxListHeight);
        mRecyclerView.getLayoutParams().height = listHeight;
        layoutManager = new ScaleLayoutManager(activity, ScreenUtils.dp2px(activity, 20));
        layoutManager.setMinScale(0.9f);
        layoutManager.setMoveSpeed(0.5f);
        mRecyclerView.setLayoutManager(layoutManager);
        // The snap target is read on a fling, and the selection follows it whenever it differs
        // from currentPosition.
        new PagerSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                int targetPosition = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
                if (targetPosition == RecyclerView.NO_POSITION) {
                    return targetPosition;
                } else {
                    if (currentPosition != targetPosition) {
                        SoundEffects.getInstance().playSound(5);
                        showPosition(targetPosition);
                    }
                }
                return targetPosition;
            }
        }.attachToRecyclerView(mRecyclerView);

        // The adapter gets the same height as the list so each cover fills it.
        adapter = new BookCoverAdapter(listHeight, bookName);
        mRecyclerView.setAdapter(adapter);
        // observeViewModel creates viewModel, so it must run before loadCovers.
        observeViewModel();
        viewModel.loadCovers();
    }

    private void observeViewModel() {
        viewModel = new ViewModelProvider(this).get(ShouZhangBookViewModel.class);
        viewModel.coverList.observe(this, new Observer<ShouZhangBookCoverListBean>() {
            @Override
            public void onChanged(ShouZhangBookCoverListBean coverListBean) {
                // Null data is ignored; otherwise the list is replaced wholesale with the new
                // covers.
                if (books != null && coverListBean != null && (coverListBean.getData() != null)) {
                    books.clear();
                    books.addAll(coverListBean.getData());
                    for (ShouZhangBookCoverBean book : books) {
                        /**
                         * 这里将书的类型保存进封面的字段中
                         */
                        book.setBook_type(bookType);
                    }
                    adapter.setNewInstance(books);
                    // The arrows are disabled at either end of the list, the same rule
                    // showPosition applies.
                    if (currentPosition == 0) {
                        ivLeft.setEnabled(false);
                        ivRight.setEnabled(true);
                    } else if (currentPosition == books.size() - 1) {
                        ivLeft.setEnabled(true);
                        ivRight.setEnabled(false);
                    } else {
                        ivLeft.setEnabled(true);
                        ivRight.setEnabled(true);
                    }
                    if (!books.isEmpty()) {
                        tvName.setText(books.get(currentPosition).getTitle());
                        // Jumps without animation to the cover given by the intent.
                        mRecyclerView.scrollToPosition(currentPosition);
                    }
                }
            }
        });
    }

    private void showPosition(int position) {
        if (books.size() > 0) {
            currentPosition = position;
            if (currentPosition == 0) {
                ivLeft.setEnabled(false);
                ivRight.setEnabled(true);
            } else if (currentPosition == books.size() - 1) {
                ivLeft.setEnabled(true);
                ivRight.setEnabled(false);
            } else {
                ivLeft.setEnabled(true);
                ivRight.setEnabled(true);
            }
            tvName.setText(books.get(currentPosition).getTitle());
            // The confirm label shows the in-use text when the current cover is the one the screen
            // opened on, and the use text otherwise.
            tvConfirm.setText(ResourceUtils.getStringOrEmpty(this, currentPosition == initialPosition ? R.string.book_cover_ing : R.string.book_cover_use));
        }
    }

    @OnClick({R2.id.iv_back, R2.id.iv_left, R2.id.iv_right, R2.id.tv_confirm})
    public void onViewClicked(View view) {
        SoundEffects.getInstance().playClick();
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.iv_left) {
            // Moving left or right stays in range; out-of-range taps only play the click sound.
            if (currentPosition - 1 >= 0) {
                SoundEffects.getInstance().playSound(5);
                mRecyclerView.smoothScrollToPosition(currentPosition - 1);
                // The labels update at once rather than after the smooth scroll finishes.
                showPosition(currentPosition - 1);
            }
        } else if (view.getId() == R.id.iv_right) {
            if (currentPosition + 1 < adapter.getData().size()) {
                SoundEffects.getInstance().playSound(5);
                mRecyclerView.smoothScrollToPosition(currentPosition + 1);
                showPosition(currentPosition + 1);
            }
        } else if (view.getId() == R.id.tv_confirm) {
            // With no covers loaded, confirm only closes the screen.
            if (books.size() > 0) {
                ShouZhangBookCoverBean coverBean = books.get(currentPosition);
                // 发送封面切换事件，514 为事件类型
                EventBus.getDefault().post(new EventMessage(514, coverBean.getId()));
                AnalyticsUtils.logEventWithValue("books_change_covers","books_covers_id="+books.get(currentPosition).getId());
            }
            finish();
        }
    }
}
