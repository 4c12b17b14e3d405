/*
 * Loads the bitmaps for a brush from either a brush item's image list or a list of paths, and
 * returns them as one sorted list through BrushCallback on the main thread. Each entry is wrapped
 * with its position and fed through concatMap. There a Mapper creates a Source for each item, and
 * the Source posts a Loader to the main-thread handler. The Loader starts a Glide request, or
 * decodes a local file, and its Target stores the bitmap in the wrap and emits it. An empty input
 * or any failed image reports a null BrushParamBean. loadImage and scaleBitmap are separate
 * helpers, one for a single view's image and one for resizing.
 */
package app.dialog2;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.RequestFactory;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.valmevik.module_main.bean.BrushBean;
import com.valmevik.module_main.bean.BrushParamBean;
import com.valmevik.module_main.bean.BrushWrap;
import com.valmevik.module_main.bean.edit.ConfigBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.ObservableSource;
import com.bumptech.glide.request.target.SimpleTarget;
import io.reactivex.rxjava3.functions.Function;

/**
 * 画笔管理类
 */
public class BrushManager {
    /**
     * This is the one main-looper handler. post() sends every Glide request and local decode here,
     * because Glide's into() has to be called on the main thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static BrushManager instance;

    /**
     * Lazily creates the shared manager. Its only state is the static handler, so every caller
     * gets the same behaviour.
     */
    public static BrushManager getInstance() {
        if (instance == null) {
            synchronized (BrushManager.class) {
                if (instance == null) {
                    instance = new BrushManager();
                }
            }
        }
        return instance;
    }

    /**
     * 加载画笔数据
     *
     * @param brushItemBean 画笔实体类
     * @param brushCallback 回调
     */
    public void loadBrush(final BrushBean.BrushItemBean brushItemBean, final BrushCallback brushCallback) {
        // Each wrap pairs an image's content with its index i in the brush item's list.
        List<BrushWrap> arrayList = new ArrayList<>();
        // A null or empty image list reports (null, null) at once, which is the same result a
        // failed image gives. The caller cannot tell the two apart.
        if (brushItemBean.getList() == null || brushItemBean.getList().size() <= 0) {
            // With a null callback the method just returns and starts no load.
            if (brushCallback != null) {
                brushCallback.onBrushLoaded(null, null);
                return;
            }
            return;
        }
        for (int i = 0; i < brushItemBean.getList().size(); i++) {
            BrushBean.BrushItemBean.ImageBean imageBean = brushItemBean.getList().get(i);
            arrayList.add(new BrushWrap(i, imageBean.getContent()));
        }
        // buffer(size) collects exactly as many items as were queued into one list, so onNext fires
        // once only if every image loads.
        Observable.fromIterable(arrayList).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).concatMap(new BrushWrapMapper(this)).buffer(arrayList.size()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.rxjava3.observers.DisposableObserver<List<BrushWrap>>() {
            // Completion needs no action, because any list has already arrived through onNext.
            @Override
            public void onComplete() {
            }

            // The first image that fails ends the stream. concatMap passes the error on, buffer
            // drops what it had collected, and the caller gets (null, null).
            @Override
            public void onError(Throwable e) {
                BrushCallback callback = brushCallback;
                if (callback != null) {
                    callback.onBrushLoaded(null, null);
                }
            }

            @Override
            public void onNext(List<BrushWrap> list) {
                // Sorts with BrushWrap's natural ordering, then pairs the list with the brush item
                // it came from.
                Collections.sort(list);
                BrushCallback callback = brushCallback;
                if (callback != null) {
                    callback.onBrushLoaded(new BrushParamBean(brushItemBean, list), null);
                }
            }
        });
    }

    /**
     * 按路径列表加载画笔图片
     *
     * @param mList 路径
     * @param isLocal 是否是本地路径
     * @param brushCallback 回调
     */
    public void loadBrushFromUrls(final List<String> mList, final ConfigBean.ContentBean.ViewsBean viewsBean, boolean isLocal, final BrushCallback brushCallback) {
        // Works like loadBrush but for a plain path list. isLocal chooses file decoding or Glide
        // for every path, and viewsBean is handed back unchanged with every result.
        List<BrushWrap> mList2 = new ArrayList<>();
        // Empty or null input reports (null, viewsBean), the same result as a failure.
        if (mList == null || mList.size() <= 0) {
            if (brushCallback != null) {
                brushCallback.onBrushLoaded(null, viewsBean);
                return;
            }
            return;
        }
        for (int i = 0; i < mList.size(); i++) {
            mList2.add(new BrushWrap(i, mList.get(i)));
        }
        // Each failure becomes one onError, so the callback fires at most once per call.
        Observable.fromIterable(mList2).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).concatMap(new UrlWrapMapper(this, isLocal)).buffer(mList2.size()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.rxjava3.observers.DisposableObserver<List<BrushWrap>>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                BrushCallback callback = brushCallback;
                if (callback != null) {
                    callback.onBrushLoaded(null, viewsBean);
                }
            }

            @Override
            public void onNext(List<BrushWrap> list) {
                Collections.sort(list);
                BrushCallback callback = brushCallback;
                if (callback != null) {
                    // The BrushParamBean here is built from the loaded list alone, with no brush
                    // item.
                    callback.onBrushLoaded(new BrushParamBean(list), viewsBean);
                }
            }
        });
    }

    /**
     * Loads one view's image and reports it by index. A non-empty local file path wins over
     * image_url. With a null callback nothing is loaded.
     */
    public void loadImage(final ConfigBean.ContentBean.ViewsBean viewsBean, final int index, final ImageCallback imageCallback) {
        if (imageCallback == null) {
            return;
        }
        // 切换到主线程执行
        post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(viewsBean.getLocalFilePath())) {
                    try {
                        // Decoding runs on the main thread. An OutOfMemoryError during decoding is
                        // caught and reported as a failure for this index.
                        Bitmap decodeFile = com.blankj.utilcode.util.ImageUtils.getBitmap(viewsBean.getLocalFilePath());
                        if (decodeFile != null) {
                            imageCallback.onImageLoaded(decodeFile, index, viewsBean);
                        } else {
                            imageCallback.onImageFailed(index);
                        }
                    } catch (OutOfMemoryError e) {
                        imageCallback.onImageFailed(index);
                    }
                } else {
                    // A remote image goes through Glide with a request built by RequestFactory.
                    // Glide delivers both overridden callbacks on the main thread.
                    Glide.with(Utils.getApp()).asBitmap().load(RequestFactory.createRequestHandler(viewsBean.getImage_url())).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onLoadFailed(@Nullable Drawable drawable) {
                            imageCallback.onImageFailed(index);
                        }

                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                            // Hands the callback a mutable ARGB_8888 copy instead of the bitmap
                            // Glide manages.
                            imageCallback.onImageLoaded(bitmap.copy(Bitmap.Config.ARGB_8888, true), index, viewsBean);
                        }
                    });
                }
            }
        });
    }

    /**
     * Both methods are called on the main thread. index is returned exactly as loadImage received
     * it, so the caller can place the result.
     */
    public interface ImageCallback {
        void onImageLoaded(Bitmap bitmap, int index, ConfigBean.ContentBean.ViewsBean viewsBean);

        void onImageFailed(int index);
    }

    /**
     * Queues the runnable on the main looper. It runs later even when post is called from the main
     * thread.
     */
    public void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Scales to dstWidth and keeps the aspect ratio. With isCompare true, a bitmap no wider than
     * dstWidth is only copied, so a 500-wide source with dstWidth 600 gives a 500-wide mutable
     * copy.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int dstWidth, boolean isCompare) {
        Bitmap result = null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (!isCompare || width > dstWidth) {
            try {
                // Integer division truncates the height: 333x100 scaled to a width of 200 gives
                // 100*200/333 = 60.
                result = Bitmap.createScaledBitmap(bitmap, dstWidth, (height * dstWidth) / width, true);
            } catch (OutOfMemoryError e) {
                // When memory runs out, a GC is requested and result stays null, so callers must
                // handle a null return.
                System.gc();
            }
        } else {
            result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        return result;
    }

    /**
     * brushParamBean is null on empty input or on any failure. viewsBean is whatever
     * loadBrushFromUrls received, and it is null when the call comes from loadBrush.
     */
    public interface BrushCallback {
        void onBrushLoaded(BrushParamBean brushParamBean, ConfigBean.ContentBean.ViewsBean viewsBean);
    }

    /**
     * The concatMap step for loadBrush turns each wrap into a one-item Observable. concatMap
     * subscribes to these one at a time, so the next image is requested only after the previous
     * one has completed.
     */
    public static class BrushWrapMapper implements Function<BrushWrap, ObservableSource<BrushWrap>> {
        private final BrushManager manager;

        BrushWrapMapper(BrushManager manager) {
            this.manager = manager;
        }

        @Override
        public ObservableSource<BrushWrap> apply(@androidx.annotation.NonNull BrushWrap brushWrap) {
            return Observable.create(new BrushWrapSource(this, brushWrap));
        }
    }

    /**
     * Does no loading itself. On subscribe it posts a BrushWrapLoader that carries the emitter to
     * the main thread.
     */
    public static class BrushWrapSource implements ObservableOnSubscribe<BrushWrap> {
        private final BrushWrapMapper mapper;
        private final BrushWrap brushWrap;

        BrushWrapSource(@NonNull BrushWrapMapper mapper, @NonNull BrushWrap brushWrap) {
            this.mapper = mapper;
            this.brushWrap = brushWrap;
        }

        @Override
        public void subscribe(@androidx.annotation.NonNull ObservableEmitter<BrushWrap> emitter) {
            mapper.manager.post(new BrushWrapLoader(this, emitter));
        }
    }

    /**
     * Holds the emitter until Glide answers. run() starts the request on the main thread.
     */
    public static class BrushWrapLoader implements Runnable {

        private final BrushWrapSource source;

        private final ObservableEmitter emitter;

        BrushWrapLoader(@NonNull BrushWrapSource source, @NonNull ObservableEmitter<BrushWrap> emitter) {
            this.source = source;
            this.emitter = emitter;
        }

        @Override
        public void run() {
            Glide.with(Utils.getApp()).asBitmap().load(RequestFactory.createRequestHandler(source.brushWrap.url)).into(new BrushWrapTarget(this));
        }
    }

    /**
     * Closes out one wrap's Observable. A failure becomes onError, which ends the whole load. A
     * success stores a mutable ARGB_8888 copy in the wrap and emits it.
     */
    public static class BrushWrapTarget extends SimpleTarget<Bitmap> {
        @NonNull
        final BrushWrapLoader loader;

        BrushWrapTarget(@NonNull BrushWrapLoader loader) {
            this.loader = loader;
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            loader.emitter.onError(new IllegalStateException("加载失败"));
        }

        @Override
        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
            loader.source.brushWrap.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            loader.emitter.onNext(loader.source.brushWrap);
            // onComplete is what lets concatMap subscribe to the next wrap. Without it the
            // remaining images would never load.
            loader.emitter.onComplete();
        }
    }

    /**
     * Plays the same role as BrushWrapMapper for loadBrushFromUrls, and carries isLocal down to
     * each loader.
     */
    public static class UrlWrapMapper implements Function<BrushWrap, ObservableSource<BrushWrap>> {
        private final BrushManager manager;
        private final boolean isLocal;

        UrlWrapMapper(BrushManager manager, boolean isLocal) {
            this.manager = manager;
            this.isLocal = isLocal;
        }

        @Override
        public ObservableSource<BrushWrap> apply(@androidx.annotation.NonNull BrushWrap brushWrap) {
            return Observable.create(new UrlWrapSource(this, brushWrap));
        }
    }

    /**
     * Posts a UrlWrapLoader carrying the emitter to the main thread, the same way BrushWrapSource
     * does.
     */
    public static class UrlWrapSource implements ObservableOnSubscribe<BrushWrap> {
        private final UrlWrapMapper mapper;
        private final BrushWrap brushWrap;

        UrlWrapSource(@NonNull UrlWrapMapper mapper, @NonNull BrushWrap brushWrap) {
            this.mapper = mapper;
            this.brushWrap = brushWrap;
        }

        @Override
        public void subscribe(@androidx.annotation.NonNull ObservableEmitter<BrushWrap> emitter) {
            mapper.manager.post(new UrlWrapLoader(this, emitter));
        }
    }

    public static class UrlWrapLoader implements Runnable {
        private final UrlWrapSource source;
        private final ObservableEmitter emitter;

        UrlWrapLoader(@NonNull UrlWrapSource source, @NonNull ObservableEmitter<BrushWrap> emitter) {
            this.source = source;
            this.emitter = emitter;
        }

        @Override
        public void run() {
            // A local path is decoded at once on the main thread. The decoded bitmap is stored
            // without copying, and a null decode fails the whole load.
            if (source.mapper.isLocal) {
                Bitmap bitmap = com.blankj.utilcode.util.ImageUtils.getBitmap(source.brushWrap.url);
                if (bitmap == null) {
                    emitter.onError(new IllegalStateException("加载失败"));
                } else {
                    source.brushWrap.bitmap = bitmap;
                    emitter.onNext(source.brushWrap);
                    emitter.onComplete();
                }
            } else {
                // Any other path goes through Glide, and UrlWrapTarget completes the item.
                Glide.with(Utils.getApp()).asBitmap().load(RequestFactory.createRequestHandler(source.brushWrap.url)).into(new UrlWrapTarget(this));
            }
        }
    }

    /**
     * Behaves like BrushWrapTarget but is reached through UrlWrapLoader, so the failure and
     * success rules are the same.
     */
    public static class UrlWrapTarget extends SimpleTarget<Bitmap> {
        private final UrlWrapLoader loader;

        UrlWrapTarget(@NonNull UrlWrapLoader loader) {
            this.loader = loader;
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            loader.emitter.onError(new IllegalStateException("加载失败"));
        }

        @Override
        public void onResourceReady(@androidx.annotation.NonNull Bitmap bitmap, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
            loader.source.brushWrap.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            loader.emitter.onNext(loader.source.brushWrap);
            loader.emitter.onComplete();
        }
    }
}
