/*
 * Shows the launch screen for one second and then finishes. It opens PermissionActivity on a first
 * launch and MainActivity otherwise. The delayed runnable is kept in splashRunnable so onPause can
 * cancel it and onResume can start the full second again. Leaving the screen therefore stops the
 * next screen from opening in the background.
 */
package com.valmevik.module_main.ui.activity;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import app.util.NavBarUtils;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.valmevik.module_common.base.BaseActivity;
import com.valmevik.module_main.R;
import com.valmevik.module_main.R2;

import app.prefs.SpUtils;

public class SplashActivity extends BaseActivity {
    @BindView(R2.id.lav)
    LottieAnimationView lav;
    @BindView(R2.id.iv_bottom)
    ImageView ivBottom;

    /**
     * Bound to the main looper, so the runnable runs on the UI thread.
     */
    private final Handler splashHandler = new Handler(Looper.getMainLooper());
    private Runnable splashRunnable;

    @Override
    public void onResume() {
        super.onResume();
        // splashRunnable is null until initEvents posts it. After that, each resume restarts the
        // one-second wait.
        if (splashRunnable != null) {
            splashHandler.removeCallbacks(splashRunnable);
            splashHandler.postDelayed(splashRunnable, 1000L);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (splashRunnable != null) {
            splashHandler.removeCallbacks(splashRunnable);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initEvents() {
        setNeedPermissionCheck(false);
        // Waits for the first layout pass and then removes itself, so applyNavBar runs once.
        ivBottom.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ivBottom.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        NavBarUtils.applyNavBar(activity);
                    }
                }
        );
        // Assigning splashRunnable inside the call keeps the same instance for onPause and
        // onResume to remove and repost.
        splashHandler.postDelayed(splashRunnable = new Runnable() {
            @Override
            public void run() {
                // The is_first_open preference defaults to true, so a missing value counts as a
                // first launch.
                Boolean isFirstLaunch = SpUtils.get("is_first_open", Boolean.TRUE);
                if(isFirstLaunch){
                  //判断是否首次启动 ，是：进入权限页面
                    openActivity(PermissionActivity.class);
                } else {
                    //判断是否首次启动 ，否：进入首页
                    openActivity(MainActivity.class);
                }
                finish();
            }
        }, 1000L);
    }
}
