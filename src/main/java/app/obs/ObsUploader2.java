/*
 * Uploads local files and in-memory text to OBS object storage and downloads JSON objects, all
 * through the shared client from ObsClientManager. uploadNotes picks the note images and the cover
 * that still need uploading and makes one UploadTask for each. uploadFiles then sends them one
 * after another, and the results arrive on the Android main thread. When all of them succeed, the
 * public URLs are written back into the note beans and the cover URL is reported. uploadJson sends
 * a single text task through uploadTexts in the same way. Any non-200 response throws, which ends
 * the chain in onError and also releases the client on the thread pool. The subscriptions are kept
 * so that dispose() can cancel them.
 */
package app.obs;

import android.text.TextUtils;

import app.util.FileStorage;
import app.util.Logger;
import app.util2.ThreadPoolUtils;

import com.google.gson.Gson;
import com.valmevik.module_main.bean.edit.NotesBean;
import com.obs.services.ObsClient;
import com.obs.services.model.HeaderResponse;
import com.obs.services.model.ObsObject;
import com.obs.services.model.PutObjectRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.config.LocalPaths;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.SingleObserver;

public class ObsUploader2 {

    /**
     * Created lazily by getInstance using a double null check, with the ObsUploader class as the
     * lock object.
     */
    public static ObsUploader2 instance;

    /**
     * Subscription of the latest uploadNotes chain. Each call replaces it, and dispose() cancels
     * it.
     */
    public io.reactivex.rxjava3.disposables.Disposable uploadDisposable;
    /**
     * Subscription of the latest uploadJson chain, stored the same way as uploadDisposable.
     */
    public io.reactivex.rxjava3.disposables.Disposable jsonDisposable;

    /**
     * The cover URL reported to UploadStateListener. uploadNotes first sets it to the given cover
     * path and overwrites it only after a cover upload succeeds.
     */
    public String coverUrl = "";

    public static ObsUploader2 getInstance() {
        if (instance == null) {
            synchronized (ObsUploader.class) {
                if (instance == null) {
                    instance = new ObsUploader2();
                }
            }
        }
        return instance;
    }

    /**
     * 取消所有任务
     */
    public static void cancelAll() {
        // Releases the shared client held by ObsClientManager. It runs on the calling thread;
        // cancelAsync is the variant that moves it to the pool.
        ObsClientManager.getInstance().releaseClient();
    }

    /**
     * 下载配置json
     */
    public static <T> void fetchObject(String bucketName, String objectName, ObjectListener listener, Class<T> clazz) {
        // Reads the whole object into memory in 1024-byte chunks, decodes it with the platform
        // default charset and parses it into clazz with Gson. Any exception from the request, the
        // read or the parse leads to onFailure, and so does an exception thrown inside onSuccess.
        // The streams are closed only on the success path.
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObsObject obsObject = ObsClientManager.getInstance().getClient().getObject(bucketName, objectName);
            InputStream input = obsObject.getObjectContent();
            byte[] b = new byte[1024];
            int len;
            while ((len = input.read(b)) != -1) {
                bos.write(b, 0, len);
            }
            String str = new String(bos.toByteArray());
            if (listener != null) {
                listener.onSuccess(new Gson().fromJson(str, clazz));
            }
            bos.close();
            input.close();
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailure();
            }
        }
    }

    /**
     * Cancels whichever chain is still running and clears its field. A null or already disposed
     * field is left unchanged.
     */
    public void dispose() {
        if (uploadDisposable != null && !uploadDisposable.isDisposed()) {
            uploadDisposable.dispose();
            uploadDisposable = null;
        }
        if (jsonDisposable != null && !jsonDisposable.isDisposed()) {
            jsonDisposable.dispose();
            jsonDisposable = null;
        }
    }

    public void cancelAsync() {
        // Moves the client release onto the thread pool so it does not run on the thread that
        // found the failed upload.
        ThreadPoolUtils.getInstance().execute(ObsUploader2::cancelAll);
    }

    public <T> void fetchObjectAsync(Class<T> clazz, String bucketName, String objectName, ObjectListener<T> listener) {
        ThreadPoolUtils.getInstance().execute(() -> fetchObject(bucketName, objectName, listener, clazz));
    }

    /**
     * Streams the local file to bucketName/serverPath and sets uploaded only when the status is
     * 200. Any other status releases the client and throws, which fails the Rx chain. The same
     * task object is returned, so callers see the updated flag. A missing file makes the
     * FileInputStream throw before any request is sent.
     */
    public final UploadTask uploadFile(UploadTask uploadTask) throws Exception {
        //上传本地文件
        ObsClient obsClient = ObsClientManager.getInstance().getClient();
        InputStream bis = new FileInputStream(uploadTask.uploadFile);
        PutObjectRequest putObjectRequest = new PutObjectRequest(uploadTask.bucketName, uploadTask.serverPath, bis);
        HeaderResponse headerResponse = obsClient.putObject(putObjectRequest);
        uploadTask.uploaded = headerResponse.getStatusCode() == 200;
        bis.close();
        if (!uploadTask.uploaded) {
            cancelAsync();
            throw new RuntimeException("obsClient\u4e0a\u4f20\u5f02\u5e38:code = " + headerResponse.getStatusCode());
        }
        return uploadTask;
    }

    /**
     * Wraps one upload so that concatMap can chain it; uploadFile runs on the computation
     * scheduler once subscribed.
     */
    public final ObservableSource<UploadTask> uploadFileAsync(UploadTask uploadTask) throws Exception {
        return Observable.just(uploadTask)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.computation())
                .map(this::uploadFile);
    }

    /**
     * Same flow as uploadFile, but the body is config.json encoded with the platform default
     * charset.
     */
    public final UploadTask uploadText(UploadTask config) throws Exception {
        ObsClient obsClient = ObsClientManager.getInstance().getClient();
        InputStream inputStream = new ByteArrayInputStream(config.json.getBytes());
        PutObjectRequest putObjectRequest = new PutObjectRequest(config.bucketName, config.serverPath, inputStream);
        HeaderResponse headerResponse = obsClient.putObject(putObjectRequest);
        config.uploaded = headerResponse.getStatusCode() == 200;
        inputStream.close();
        if (!config.uploaded) {
            cancelAsync();
            throw new RuntimeException("obsClient\u4e0a\u4f20\u5f02\u5e38:code = " + headerResponse.getStatusCode());
        }
        return config;
    }

    public final ObservableSource<UploadTask> uploadTextAsync(UploadTask config) throws Exception {
        return Observable.just(config)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.computation())
                .map(this::uploadText);
    }

    /**
     * 上传普通笔记
     */
    public void uploadNotes(NotesBean config, String coverPath, UploadStateListener uploadStateListener) {
        if (uploadStateListener == null) {
            throw new RuntimeException("ObsUploadStateListener is null");
        }
        // If the cover is empty or already on the host, this starting value is what gets reported.
        coverUrl = coverPath;
        List<NotesBean.DataBean> noteImgs = config.getData();
        List<NotesBean.DataBean> notUploadedImgs = new ArrayList<>();
        for (NotesBean.DataBean dataBean : noteImgs) {
            // Only entries that have no remote URL but do have a local path get uploaded. Entries
            // already online, or with neither value, are skipped.
            if (TextUtils.isEmpty(dataBean.getImage_url()) && !TextUtils.isEmpty(dataBean.getLocalUrl())) {
                notUploadedImgs.add(dataBean);
            }
        }

        String noteUrlPrefix = LocalPaths.getHost();
        String notePrefix = LocalPaths.getPathPrefix("android_note", 0);
        List<UploadTask> uploadTasks = new ArrayList<>();

        for (int i = 0, size = notUploadedImgs.size(); i < size; i++) {
            NotesBean.DataBean dataBean = notUploadedImgs.get(i);
            String ext = FileStorage.getExtension(dataBean.getLocalUrl());
            // Built by string concatenation, so millis 5000, i = 1 and ".jpg" give prefix +
            // "50001.jpg".
            String noteImgPath = notePrefix + System.currentTimeMillis() + i + ext;
            File noteFile = new File(dataBean.getLocalUrl());
            uploadTasks.add(new UploadTask(UploadTask.TYPE_NOTE_IMAGE, LocalPaths.getImageBucket()
                    , noteImgPath, dataBean, noteFile));
        }

        // A cover path that already contains the https host is treated as uploaded and is not sent
        // again.
        if (!TextUtils.isEmpty(coverPath) && !coverPath.contains("https://" + noteUrlPrefix)) {//封面不是线上地址，需上传
            String ext = FileStorage.getExtension(coverPath);
            String coverServerPath = notePrefix + System.currentTimeMillis() + "cover" + ext;
            File coverFile = new File(coverPath);
            uploadTasks.add(new UploadTask(UploadTask.TYPE_COVER, LocalPaths.getImageBucket()
                    , coverServerPath, coverFile));
        }

        if (uploadTasks.size() > 0) {

            // Uploads run in list order. toList emits only after every upload succeeds, so a
            // single failure skips onSuccess and goes to onError.
            uploadFiles(uploadTasks)
                    .toList()
                    .subscribe(new SingleObserver<List<UploadTask>>() {
                        @Override
                        public void onSuccess(List<UploadTask> files) {
                            for (UploadTask file : files) {
                                if (file.type == UploadTask.TYPE_NOTE_IMAGE) {
                                    file.dataBean.setImage_url("https://" + noteUrlPrefix + "/" + file.serverPath);
                                    file.dataBean.setLocalUrl(null);
                                    file.dataBean.setAudit_status(0);//线上url,状态恢复
                                } else if (file.type == UploadTask.TYPE_COVER) {
                                    coverUrl = "https://" + noteUrlPrefix + "/" + file.serverPath;
                                }
                            }
                            //所有文件上传成功，回调封面地址
                            uploadStateListener.onUploaded(coverUrl);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.error("" + e.toString());
                            uploadStateListener.onError();
                        }

                        @Override
                        public void onSubscribe(io.reactivex.rxjava3.disposables.Disposable d) {
                            uploadDisposable = d;
                        }
                    });
        } else {//没有需要上传的图片文件
            // Nothing needs uploading, so the cover path is reported straight away, synchronously
            // on the caller's thread.
            uploadStateListener.onUploaded(coverUrl);
        }
    }

    /**
     * concatMap waits for each upload to finish before starting the next, so results come out in
     * input order. They are delivered on the Android main thread.
     */
    public final Observable<UploadTask> uploadFiles(List<UploadTask> uploadTasks) {
        return Observable
                .fromIterable(uploadTasks)
                .concatMap(this::uploadFileAsync)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
    }

    public final Observable<UploadTask> uploadTexts(List<UploadTask> uploadTasks) {
        return Observable
                .fromIterable(uploadTasks)
                .concatMap(this::uploadTextAsync)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * 上传笔记json
     */
    public void uploadJson(String json, UploadJsonListener listener) {
        if (listener == null) {
            throw new RuntimeException("ObsUploadJsonListener is null");
        }
        // The object path comes from LocalPaths for the file name note.json.
        String path = LocalPaths.getFilePath("note.json");
        UploadTask uploadTask = new UploadTask(UploadTask.TYPE_JSON, LocalPaths.getJsonBucket(), path, json);
        uploadTexts(Collections.singletonList(uploadTask))
                .toList()
                .subscribe(new SingleObserver<List<UploadTask>>() {
                    @Override
                    public void onSuccess(List<UploadTask> uploadTasks) {
                        // On success the list holds the one task. If the list were empty, the
                        // listener would get no callback at all.
                        if (uploadTasks.size() > 0) {
                            listener.onUploaded("https://" + LocalPaths.getHost() + "/" + uploadTasks.get(0).serverPath);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error("" + e.toString());
                        listener.onError();
                    }

                    @Override
                    public void onSubscribe(io.reactivex.rxjava3.disposables.Disposable d) {
                        jsonDisposable = d;
                    }
                });
    }
}
