/*
 * Application entry point that prepares shared services when the process starts. attachBaseContext
 * keeps the base context. onCreate then registers for EventBus events and runs blocking setup on
 * the main thread: context holders, preferences, database, HTTP headers and a step chain. Font,
 * color, refresh-layout, crash, album and word-filter setup go to a thread pool. Online config is
 * fetched in the background except on a first open, and a message with code 273 starts the same
 * fetch later. Lifecycle callbacks keep an activity stack and a count of started activities, which
 * stamps the time the last started activity stopped.
 */
package com.valmevik.diary;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.AppConfigManager;
import app.util.CrashHandler;
import app.util.HashUtil;
import app.util.Logger;
import app.util.MultiLanguageUtils;
import app.util2.ResourceUtils;

import app.util2.ActivityStack;
import app.util2.AppContext;
import app.util2.ChannelUtils;
import app.util2.DeviceIdUtils;
import app.util2.ThreadPoolUtils;

import app.cache.AppDatabase;

import dialog2.AlbumImageLoader;
import app.dialog2.AppHelper;
import app.dialog2.ColorListLoader;
import app.dialog2.FontManager;

import app.network.OkHttpClientManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valmevik.module_common.base.BaseApplication;
import com.valmevik.module_main.widget.CustomFooter;
import com.valmevik.param.ParamsConfig;
import com.valmevik.word.WordFilter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.prefs.SpUtils;

import app.event.EventMessage;

import com.lzy.okgo.OkGo;

import error.ErrorHandler;
import error.ErrorListener;

import state.EmptyDraftsPage;
import state.EmptyNotesPage;
import state.EmptyPage;
import state.ErrorCallback;
import state.GuestLoginActivity;
import state.NotesCalendarPage;
import state.UserLoginActivity;

import com.lzy.okgo.model.HttpHeaders;

import step.StepManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import seekbar.RefreshHeaderView;

public class App extends BaseApplication {

    /**
     * Base context captured in attachBaseContext, which runs before onCreate, so the init methods
     * can hand it on.
     */
    public Context context;
    /**
     * Set at construction and reset each time the started-activity count falls to zero, so it
     * marks the last moment no activity was started.
     */
    public long startTime = System.currentTimeMillis();
    /**
     * Activities started but not yet stopped; raised in onActivityStarted and lowered in
     * onActivityStopped.
     */
    public int startedCount = 0;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.e("app", "attachBaseContext");
        this.context = base;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("app", "onCreate");

        // 1. 注册 EventBus
        EventBus.getDefault().register(this);

        // 2. 同步初始化组件
        initSyncComponents();

        // 3. 异步初始化组件
        initDeferredComponents();

        // 4. 启动异步配置获取（如果不是第一次打开）
        if (!SpUtils.get("is_first_open", true)) {
            // Skipped on a first open because the preference reads true when missing; onUserEvent
            // can start the same fetch later.
            startBackgroundSync();
        }

        // 5. 注册生命周期监听
        registerActivityCallbacks();
    }

    public final void initSyncComponents() {
        Logger.error("\u5f00\u59cb\u540c\u6b65\u521d\u59cb\u5316");
        AppContext.getInstance().setContext(context);
        MultiLanguageUtils.init(this);
        SpUtils.getInstance(this).init();
        ParamsConfig.init(context, false);
        ResourceUtils.init(context);

        AppDatabase.init();
        // Headers are installed here, synchronously, so they are in place before
        // startBackgroundSync can run later in onCreate.
        setupHttpHeaders();
        ErrorHandler.setListener(new ErrorListener() {
            @Override
            public boolean onError(int code, String msg) {
                return false;
            }
        });

        // Seven steps are added in this order, and start() is called only after the last one.
        StepManager.getInstance()
                .addStep(new UserLoginActivity())
                .addStep(new EmptyPage())
                .addStep(new NotesCalendarPage())
                .addStep(new ErrorCallback())
                .addStep(new GuestLoginActivity())
                .addStep(new EmptyNotesPage())
                .addStep(new EmptyDraftsPage())
                .start();
        Logger.error("\u7ed3\u675f\u540c\u6b65\u521d\u59cb\u5316");
    }

    public final void startBackgroundSync() {
        // 异步获取在线配置
        ThreadPoolUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread, so neither onCreate nor onUserEvent waits for the fetch.
                AppConfigManager.getInstance().fetchOnlineConfig();
            }
        });
    }

    public final void initDeferredComponents() {
        // This whole task runs off the main thread and may finish after onCreate returns, so code
        // that needs fonts, colors, refresh defaults or the word filter early cannot assume they
        // are ready.
        ThreadPoolUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FontManager.getInstance().loadAllFonts(context);
                ColorListLoader.getInstance().loadColors(context);
                SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
                    @NonNull
                    @Override
                    public RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout) {
                        return new RefreshHeaderView(context);
                    }
                });
                SmartRefreshLayout.setDefaultRefreshInitializer(new DefaultRefreshInitializer() {
                    @Override
                    public void initialize(@NonNull Context context, @NonNull RefreshLayout layout) {
                        // Caps dragging at 1.0 times the header height.
                        layout.setHeaderMaxDragRate(1.0f);
                    }
                });
                SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> {
                    return new CustomFooter(context);
                });

                CrashHandler.getInstance().init(context);
                Album.initialize(AlbumConfig.newBuilder(context)
                        .setAlbumLoader(new AlbumImageLoader())
                        .setLocale(Locale.getDefault())
                        .build());
                // The bundled asset text is only the default; a list saved under
                // blockSensitiveWords takes its place.
                String json = AppHelper.readAssetText(context, "wordFilter.json");
                List<String> list = new Gson().fromJson(SpUtils.get("blockSensitiveWords", json), new TypeToken<List<String>>() {
                }.getType());
                // Gson yields null for empty or null JSON, so an empty list is used instead and no
                // words are added.
                if (list == null) {
                    list = new ArrayList<>();
                }
                WordFilter.get().addFilter(list);
            }
        });
    }

    public final void setupHttpHeaders() {
        final HttpHeaders headers = new HttpHeaders();
        headers.put("System", "Android");
        headers.put("ApiVersion", "1");
        headers.put("AppVersion", HashUtil.getAppVersion());
        // Device id is sent with an android_ prefix, e.g. abc becomes android_abc.
        headers.put("DeviceId", "android_" + DeviceIdUtils.getDeviceId(this));
        headers.put("Channel", ChannelUtils.getChannelName(this));
        headers.put("Accept", "application/json");
        headers.put("Content-type", "application/json");
        // Common headers ride on every OkGo request, which goes through the logging client.
        OkGo.getInstance().init(this)
                .setOkHttpClient(OkHttpClientManager.createLoggingClient())
                .addCommonHeaders(headers);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(EventMessage message) {
        // Null messages and every code other than 273 are ignored; 273 reruns the config fetch on
        // the pool.
        if (message != null && message.getCode() == 273) {
            startBackgroundSync();
        }
    }

    public final void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                // Each activity joins the stack on creation and leaves it on destroy in
                // onActivityDestroyed.
                ActivityStack.getInstance().addActivity(activity);
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                startedCount++;
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                startedCount--;
                // Zero means no activity is started, e.g. the count goes 1 to 0 when the only
                // started screen stops, and the time is stamped then.
                if (startedCount == 0) {
                    startTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                ActivityStack.getInstance().removeActivity(activity);
            }
        });
    }
}
