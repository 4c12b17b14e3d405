/*
 * Moves data between the app and OBS object storage. It uploads local files or in-memory strings
 * as objects and hands their public URLs back through listener callbacks, and it downloads objects
 * either to a file with progress or into memory as JSON parsed with Gson. Each upload batch
 * becomes one Observable built with concatMap, so tasks run one after another on background
 * schedulers, and toList gathers them so each listener fires once per batch. Every network call
 * goes through the shared client in ObsClientManager; a failed put releases that client on a pool
 * thread, and the next getClient builds a fresh one. Report, template and JSON uploads keep their
 * subscriptions in two fields so that cancelUploads can dispose them.
 */
package app.obs;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import app.util.FileStorage;
import app.util.Logger;

import com.google.gson.Gson;
import com.valmevik.module_main.bean.CutImgBean;
import com.valmevik.module_main.bean.edit.ConfigBean;
import com.obs.services.ObsClient;
import com.obs.services.model.GetObjectRequest;
import com.obs.services.model.HeaderResponse;
import com.obs.services.model.ObsObject;
import com.obs.services.model.ProgressListener;
import com.obs.services.model.ProgressStatus;
import com.obs.services.model.PutObjectRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.config.LocalPaths;

import app.util2.ThreadPoolUtils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.SingleObserver;

import io.reactivex.rxjava3.disposables.Disposable;

public class ObsUploader {

    public static ObsUploader instance;

    /**
     * Handle of the latest report or template batch; a newer batch overwrites it, so cancelUploads
     * only reaches the most recent one.
     */
    public Disposable uploadDisposable;

    /**
     * Handle of the latest uploadJson call.
     */
    public Disposable configDisposable;

    /**
     * Shared by every download on this instance: reset at the start of doDownload and set once all
     * bytes are written, so that progress events arriving later are dropped.
     */
    public boolean downloadFinished = false;

    public static ObsUploader getInstance() {
        if (instance == null) {
            synchronized (ObsUploader.class) {
                if (instance == null) {
                    instance = new ObsUploader();
                }
            }
        }
        return instance;
    }

    /**
     * 释放上传client
     */
    public static void releaseObsClient() {
        ObsClientManager.getInstance().releaseClient();
    }


    /**
     * Reads the whole object into memory in 1 KB chunks, decodes it with the platform default
     * charset, parses it as JSON into clazz and emits the result; any exception goes only to
     * listener.onFailure, never to the emitter.
     */
    public static void downloadObject(String bucketName, String objectName, Class clazz, ObjectListener listener, ObservableEmitter emitter) throws Exception {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObsObject obsObject = ObsClientManager.getInstance().getClient().getObject(bucketName, objectName);
            InputStream input = obsObject.getObjectContent();
            byte[] b = new byte[1024];
            int len;
            while ((len = input.read(b)) != -1) {
                bos.write(b, 0, len);
            }
            String result = new String(bos.toByteArray());
            Gson gson = new Gson();
            emitter.onNext(gson.fromJson(result, clazz));
            bos.close();
            input.close();
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailure();
            }
        }
    }

    public static void notifySuccess(ObjectListener listener, Object object) throws Exception {
        // Forwards only a non-null result, and only when a listener is present.
        if (object != null && listener != null) {
            listener.onSuccess(object);
        }
    }

    /**
     * 上传多个文件
     */
    public final Observable<CutUploadTask> uploadFiles(List<CutUploadTask> cutList) {
        // concatMap subscribes to each task's upload only after the previous one completes, so
        // files go one at a time and results keep list order; an error in any task ends the stream
        // and the rest are not uploaded. Results arrive on the Android main thread.
        return Observable.fromIterable(cutList)
                .concatMap(task -> uploadFileObservable(task))
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * 上传多个文本
     */
    public final Observable<CutUploadTask> uploadTexts(List<CutUploadTask> imgList) {
        // Same sequencing as uploadFiles, but each task uploads its json string instead of a file.
        return Observable.fromIterable(imgList)
                .concatMap(task -> uploadBytesObservable(task))
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
    }


    /**
     * 上传json
     */
    public void uploadJson(String json, UploadJsonListener listener) {
        if (listener == null) {
            // The success and error callbacks below call the listener without a null check, so a
            // missing listener is rejected before anything is uploaded.
            throw new RuntimeException("ObsUploadJsonListener is null");
        }
        String serverPath = LocalPaths.getConfigFilePath(0, "config.json");
        // Type 2 task that carries the JSON text for the JSON bucket; toList turns the one-element
        // stream into a Single.
        uploadTexts(Collections.singletonList(new CutUploadTask(2,
                LocalPaths.getJsonBucketName(), serverPath, json)))
                .toList()
                .subscribe(new SingleObserver<List<CutUploadTask>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        configDisposable = d;
                    }

                    @Override
                    public void onSuccess(List<CutUploadTask> cutUploadTaskList) {
                        if (cutUploadTaskList.size() > 0) {
                            listener.onUploaded(LocalPaths.getJsonHost() + "/" + cutUploadTaskList.get(0).serverPath);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(e.toString() + "");
                        listener.onError();
                    }
                });
    }

    /**
     * 上传报告截图
     */
    public void uploadReportFiles(List<String> tempFilePaths, UploadBatchListener listener) {
        if (listener == null) {
            throw new RuntimeException("ObsUploadStateListener is null");
        }
        final List<String> urls = new ArrayList<>();
        String host = LocalPaths.getImageHost();
        String path = LocalPaths.getReportPath("android/Report");
        List<CutUploadTask> cutList = new ArrayList<>();
        int size = tempFilePaths.size();
        // Each key is the report path, then the current millis, then the index, then the
        // extension, e.g. millis 1700 and index 2 give "...17002" plus the suffix; the index keeps
        // keys apart when several files share one millisecond.
        for (int i = 0; i < size; i++) {
            String tempFilePath = tempFilePaths.get(i);
            String suffix = FileStorage.getExtension(FileStorage.getFileName(tempFilePath));
            String serverPathBg = path + System.currentTimeMillis() + i + suffix;
            File file = new File(tempFilePath);
            CutUploadTask imgTask = new CutUploadTask(CutUploadTask.TYPE_CUT_IMG, LocalPaths.getImageBucketName(), serverPathBg, tempFilePath, i, file);
            cutList.add(imgTask);
        }
        // onSuccess runs once, after every file in the batch has been uploaded.
        uploadFiles(cutList).toList().subscribe(new SingleObserver<List<CutUploadTask>>() {
            @Override
            public void onSuccess(List<CutUploadTask> cutUploadTaskList) {
                for (CutUploadTask cutUploadTask : cutUploadTaskList) {
                    // Every task built above is TYPE_CUT_IMG, so urls ends up in the same order as
                    // tempFilePaths.
                    if (cutUploadTask.type == CutUploadTask.TYPE_CUT_IMG) {

                        urls.add("https://" + host + "/" + cutUploadTask.serverPath);
                    }
                }
                listener.onUploaded(urls);
            }

            @Override
            public void onError(Throwable e) {
                {
                    Logger.error(e.toString() + "");
                    listener.onError();
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Stored so cancelUploads can dispose it; this replaces the handle of any earlier
                // batch.
                uploadDisposable = d;
            }
        });
    }


    /**
     * 取消所有上传
     */
    public void cancelUploads() {
        // Each field is cleared only when it is disposed here, so calling this twice does nothing
        // the second time.
        if (uploadDisposable != null && !uploadDisposable.isDisposed()) {
            uploadDisposable.dispose();
            uploadDisposable = null;
        }
        if (configDisposable != null && !configDisposable.isDisposed()) {
            configDisposable.dispose();
            configDisposable = null;
        }
    }

    /**
     * 释放上传client
     */
    public void releaseObsClientAsync() {
        // Closes the shared client on a ThreadPoolUtils thread rather than on the calling thread.
        ThreadPoolUtils.getInstance().execute(ObsUploader::releaseObsClient);
    }

    /**
     * 下载文件
     */
    public void downloadFile(String fileUrl, String fileName, String filePath, ObsDownloadListener listener) {
        // doDownload takes the path before the name, so the arguments are reordered here; the
        // listener callbacks then run on the pool thread, not the main thread.
        ThreadPoolUtils.getInstance().execute(() -> doDownload(fileUrl, filePath, fileName, listener));
    }


    /**
     * 下载对象到内存
     */
    @SuppressLint("CheckResult")
    public <T> void getObjectAsync(Class<T> clz, String bucketName, String objectName, ObjectListener<T> listener) {
        // The read runs on the io scheduler and the parsed object is delivered on the main thread;
        // the returned Disposable is not kept, so this call cannot be cancelled.
        Observable.create(emitter -> downloadObject(bucketName, objectName, clz, listener, emitter))
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(o -> notifySuccess(listener, o));
    }


    public final void doDownload(String fileUrl, String filePath, String fileName, ObsDownloadListener listener) {
        try {
            downloadFinished = false;
            String objectName = null;
            if (fileUrl.contains("com/")) {
                objectName = fileUrl.split("com/")[1];
            }
            File file = new File(filePath + "/" + fileName);

            ObsClient client = ObsClientManager.getInstance().getClient();
            // The bucket is chosen by whether the URL contains the test account marker.
            GetObjectRequest request = new GetObjectRequest(LocalPaths.getBucketName(fileUrl.contains("handbook-overseas-hand-account-test")), objectName);
            ProgressListener progressListener = new ProgressListener() {
                @Override
                public void progressChanged(ProgressStatus status) {
                    int progress = status.getTransferPercentage();
                    Logger.error("进度:" + status.getTransferPercentage());
                    //写入完成前进度最多到90
                    progress = progress >= 90 ? 90 : progress;
                    // Once downloadFinished is set, late progress events do not reach the
                    // listener.
                    if (listener != null && !downloadFinished) {
                        listener.onProgress(progress);
                    }
                }
            };
            request.setProgressListener(progressListener);
            // Progress events fire about every 100 KiB (102400 bytes) transferred.
            request.setProgressInterval(100 * 1024);
            ObsObject obsObject = client.getObject(request);
            InputStream input = obsObject.getObjectContent();
            byte[] b = new byte[1024];
            int len;
            // Opened in "rw" mode and truncated, so no trailing bytes of an existing file remain.
            RandomAccessFile downloadFile = new RandomAccessFile(file, "rw");
            downloadFile.setLength(0);
            while ((len = input.read(b)) != -1) {
                downloadFile.write(b, 0, len);
            }
            // Set before onSuccess so that progress events arriving afterwards are ignored.
            downloadFinished = true;
            if (listener != null) {
                listener.onSuccess(file);
            }
            downloadFile.close();
            input.close();
        } catch (Exception e) {
            // Any exception, including a null key or a write error, ends here, and a partly
            // written file is left on disk.
            if (listener != null) {
                listener.onFailure();
            }
        }
    }

    /**
     * 上传文件
     */
    public final CutUploadTask uploadFile(CutUploadTask cutTask) throws Exception {
        // Streams the file to bucketName/serverPath. Only status 200 counts as uploaded; any other
        // code, even another 2xx, releases the shared client in the background and throws, which
        // errors the batch stream.
        ObsClient client = ObsClientManager.getInstance().getClient();

        InputStream inputStream = new FileInputStream(cutTask.uploadFile);
        HeaderResponse response = client.putObject(new PutObjectRequest(cutTask.bucketName, cutTask.serverPath, inputStream));
        cutTask.uploaded = response.getStatusCode() == 200;
        inputStream.close();
        if (!cutTask.uploaded) {
            // Drops the shared client so the next getClient creates a fresh one.
            releaseObsClientAsync();
            throw new RuntimeException("obsClient上传异常:code = " + response.getStatusCode());
        } else {
            return cutTask;
        }
    }

    /**
     * 上传任务和线程的转换
     */
    public final ObservableSource uploadFileObservable(CutUploadTask cutTask) throws Exception {
        // With subscribeOn computation, the blocking put inside map runs on a computation thread.
        return Observable.just(cutTask)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.computation())
                .map(task -> uploadFile(task));
    }


    /**
     * 上传内容
     */
    public final CutUploadTask uploadBytes(CutUploadTask cutUploadTask) throws Exception {
        ObsClient client = ObsClientManager.getInstance().getClient();
        // The JSON string is encoded with the platform default charset.
        ByteArrayInputStream inputStream = new ByteArrayInputStream(cutUploadTask.json.getBytes());
        HeaderResponse response = client.putObject(new PutObjectRequest(cutUploadTask.bucketName, cutUploadTask.serverPath, inputStream));
        cutUploadTask.uploaded = response.getStatusCode() == 200;
        inputStream.close();
        if (!cutUploadTask.uploaded) {
            releaseObsClientAsync();
            throw new RuntimeException("obsClient上传异常:code = " + response.getStatusCode());
        } else {
            return cutUploadTask;
        }
    }

    public final ObservableSource uploadBytesObservable(CutUploadTask cutUploadTask) throws Exception {
        // Same thread hop as uploadFileObservable, for text uploads.
        return Observable.just(cutUploadTask)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.computation())
                .map(task -> uploadBytes(task));
    }


    /**
     * 上传裁剪背景图
     */
    @SuppressLint("CheckResult")
    public void uploadCutImage(CutImgBean img, UploadJsonListener listener) {
        // The listener may be null here, and the subscription is not stored, so cancelUploads
        // cannot stop this upload.
        String host = LocalPaths.getImageHost();
        String path = LocalPaths.getCutPath("android/cut");
        String suffix = FileStorage.getExtension(img.localPath);
        // The key is the cut path, the millis and the extension, with no index because there is
        // only one file.
        String serverPathBg = path + System.currentTimeMillis() + suffix;
        File cut = new File(img.localPath);
        uploadFiles(Collections.singletonList(new CutUploadTask(0,
                LocalPaths.getImageBucketName(), serverPathBg, img, cut)))
                .toList()
                .subscribe(new SingleObserver<List<CutUploadTask>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(List<CutUploadTask> imgs) {
                        if (listener != null && imgs.size() > 0) {
                            CutUploadTask task = imgs.get(0);
                            String url = "https://" + host + "/" + task.serverPath;
                            listener.onUploaded(url);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(e.toString() + "");
                        if (listener != null) {
                            listener.onError();
                        }
                    }
                });
    }


    /**
     * 上传模板
     */
    public void uploadTemplate(ConfigBean config, List<String> coverList, UploadCompleteListener listener) {
        if (listener == null) {
            throw new RuntimeException("ObsUploadStateListener is null");
        }
        // The page count is the number of cover images.
        config.setPageSize(coverList.size());
        List<ConfigBean.ContentBean.ViewsBean> views = config.getContent().getViews();
        List<ConfigBean.ContentBean.ViewsBean> bgs = config.getContent().getBgViews();

        List<ConfigBean.ContentBean.ViewsBean> imgAndGifViews = new ArrayList<>();
        for (ConfigBean.ContentBean.ViewsBean view : views) {
            // Only views of types 1, 2 and 4 that have a local file but no image URL are queued;
            // views that already have a URL were uploaded before and are skipped.
            if (view.getType() == 1 ||
                    view.getType() == 2 ||
                    view.getType() == 4) {
                if (TextUtils.isEmpty(view.getImage_url()) && !TextUtils.isEmpty(view.getLocalFilePath())) {
                    imgAndGifViews.add(view);
                }
            }
        }

        for (int i = 0; i < bgs.size(); i++) {
            ConfigBean.ContentBean.ViewsBean bg = bgs.get(i);
            if (TextUtils.isEmpty(bg.getImage_url()) && !TextUtils.isEmpty(bg.getLocalFilePath())) {
                // The new id is millis times 10 plus the index, e.g. millis 1234 and index 3 give
                // 12343.
                bg.setId(System.currentTimeMillis() * 10 + i);
                imgAndGifViews.add(bg);
            }
        }


        String host = LocalPaths.getImageHost();
        String path = LocalPaths.getTemplatePath("android", 0);
        List<CutUploadTask> cutList = new ArrayList<>();

        int imgAndGifViewsSize = imgAndGifViews.size();
        for (int i = 0; i < imgAndGifViewsSize; i++) {
            ConfigBean.ContentBean.ViewsBean view = imgAndGifViews.get(i);
            String suffix = FileStorage.getExtension(view.getLocalFilePath());
            // View keys use millis plus index like report keys, while covers use a fixed "cover"
            // plus index key.
            String serverPathBg = path + System.currentTimeMillis() + i + suffix;
            File bgFile = new File(view.getLocalFilePath());
            CutUploadTask bgTask = new CutUploadTask(CutUploadTask.TYPE_VIEW, LocalPaths.getImageBucketName(), serverPathBg, view, bgFile);
            cutList.add(bgTask);
        }
        int size = coverList.size();
        for (int i = 0; i < size; i++) {
            String tempFilePath = coverList.get(i);
            String suffix = FileStorage.getExtension(FileStorage.getFileName(tempFilePath));
            String serverPathBg = path + "cover" + i + suffix;
            File file = new File(tempFilePath);
            CutUploadTask imgTask = new CutUploadTask(CutUploadTask.TYPE_CUT_IMG, LocalPaths.getImageBucketName(), serverPathBg, tempFilePath, i, file);
            cutList.add(imgTask);
        }
        // The results arrive as one list, in the order cutList was built: views first, then
        // covers.
        uploadFiles(cutList).toList().subscribe(new SingleObserver<List<CutUploadTask>>() {
            @Override
            public void onSubscribe(Disposable d) {
                uploadDisposable = d;
            }

            @Override
            public void onSuccess(List<CutUploadTask> cutUploadTaskList) {
                for (CutUploadTask cutUploadTask : cutUploadTaskList) {
                    if (cutUploadTask.type == CutUploadTask.TYPE_CUT_IMG) {
                        //第一张封面作为缩略图
                        if (cutUploadTask.thumbFileIndex == 0) {
                            config.setThumbnail("https://" + host + "/" + cutUploadTask.serverPath);
                            // Clearing the local path marks the template content as having its
                            // thumbnail uploaded.
                            config.getContent().setLocalFilePath("");
                        }
                        // thumblist is created only when absent; existing entries are kept and the
                        // new cover URLs are appended.
                        if (config.getThumblist() == null) {
                            config.setThumblist(new ArrayList<>());
                        }
                        config.getThumblist().add("https://" + host + "/" + cutUploadTask.serverPath);
                    } else if (cutUploadTask.type == CutUploadTask.TYPE_VIEW) {
                        // Writes the URL into the same view object that config holds, so config is
                        // updated in place; clearing the local path means a later uploadTemplate
                        // skips this view.
                        cutUploadTask.viewsBean.setImage_url("https://" + host + "/" + cutUploadTask.serverPath);
                        cutUploadTask.viewsBean.setLocalFilePath("");
                    }
                }
                // No data is passed back; the caller reads the updated config.
                listener.onSuccess();
            }

            @Override
            public void onError(Throwable e) {
                Logger.error(e.toString() + "");
                listener.onError();
            }
        });
    }


}
