/*
 * Shows a question list fetched from the server, with a date and a title above it, under a header
 * sized to sit below the status bar. initEvents sets up the header and an empty list adapter,
 * shows a loading dialog and then starts the request. The callback dismisses the dialog on either
 * outcome, and on a success with a full body it fills in the date, title and list.
 */
package com.valmevik.module_main.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog2.LoadingDialogManager;
import app.network.JsonCallback;
import app.util.SoundEffects;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.module_main.R;
import com.valmevik.module_main.R2;
import com.valmevik.module_main.bean.QuestionBean;
import com.valmevik.module_main.ui.adapter.QuestionAdapter;

import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.sydalor.CallResult;

import app.util.ScreenUtils;

public class QuestionActivity extends AuthActivity {

    @BindView(R2.id.rl_top_container)
    RelativeLayout rlTopContainer;
    @BindView(R2.id.top_view)
    View topView;
    @BindView(R2.id.iv_back)
    ImageView ivBack;
    @BindView(R2.id.tv_question_date)
    TextView tvQuestionDate;
    @BindView(R2.id.tv_question_title)
    TextView tvQuestionTitle;
    @BindView(R2.id.rv_question)
    RecyclerView rvQuestion;
    @BindView(R2.id.tv_qq)
    TextView tvQq;

    /**
     * Created empty in initEvents before the request starts, so the success callback always has an
     * adapter to fill.
     */
    public QuestionAdapter questionAdapter;

    @OnClick(R2.id.iv_back)
    public void onViewClicked() {
        SoundEffects.getInstance().playClick();
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_question;
    }

    @Override
    public void initEvents() {
        ImmersionBar.with(this).statusBarView(R.id.top_view).statusBarDarkFont(true).init();
        ViewGroup.LayoutParams layoutParams = rlTopContainer.getLayoutParams();
        // The header height is the status bar height plus 44dp converted to pixels; for example, a
        // 72 px status bar on a screen where 44dp is 132 px gives 204 px.
        layoutParams.height = ImmersionBar.getStatusBarHeight(this) + ScreenUtils.dp2px(this, 44);
        rlTopContainer.setLayoutParams(layoutParams);

        questionAdapter = new QuestionAdapter(this, new ArrayList<>());
        rvQuestion.setAdapter(questionAdapter);
        rvQuestion.setLayoutManager(new LinearLayoutManager(this));

        // The loading dialog is dismissed in onSuccess and in onError.
        LoadingDialogManager.getInstance().show(this);
        loadQuestion();
    }

    private void loadQuestion() {
        Map<String, String> param = new HashMap<>();
        OkGo
                .get("https://api.app.example/other/problem")
                .execute(new JsonCallback<QuestionBean>(param, QuestionBean.class) {

                    @Override
                    public void onError(CallResult<QuestionBean> response) {
                        super.onError(response);
                        // Dismissing here as well as in onSuccess keeps the dialog from staying up
                        // when the request fails.
                        LoadingDialogManager.getInstance().dismissDialog();
                    }

                    @Override
                    public void onSuccess(CallResult<QuestionBean> response) {
                        super.onSuccess(response);
                        LoadingDialogManager.getInstance().dismissDialog();

                        // A missing response, body or list leaves the date, title and empty list
                        // as they were; the dialog was already dismissed above, so this early
                        // return doesn't leave it showing.
                        if (response == null || response.getData() == null || response.getData().getData() == null) {
                            return;
                        }

                        tvQuestionDate.setText(response.getData().getDate());
                        tvQuestionTitle.setText(response.getData().getTitle());
                        questionAdapter.setList(response.getData().getData());
                    }
                });
    }
}
