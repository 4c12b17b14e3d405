package download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.FileStorage;
import app.util.Logger;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads files over HTTP with the app's OkHttp client (the one OkGo uses) into a folder under
 * the app directory, and reports each result on the main thread. A file is written under a
 * temporary name first and renamed when complete, so a failed or cancelled download never leaves
 * a partial file under the asked name.
 */
public class DownloadManager {

    /** Listener of a template or content download. */
    public interface DownloadListener extends Downloader.Callback {
    }

    /** Listener of a font download. */
    public interface DownloadCallback extends Downloader.Callback {
    }

    private static volatile DownloadManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Calls in flight by URL, so cancel(url) can stop them. */
    private final Map<String, List<Call>> calls = new HashMap<>();

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Fetches url into FileStorage.getAppSubDir(dirPath)/fileName. The callback gets a
     * DownloadedFile with the URL and the target file.
     */
    public void download(String url, String dirPath, String fileName, Downloader.Callback callback) {
        // The target is built before any check, so error callbacks also get the file.
        final File target = new File(FileStorage.getAppSubDir(dirPath), fileName);
        final DownloadedFile result = new DownloadedFile(url, target);
        // A null or empty URL reports an error without any request.
        if (TextUtils.isEmpty(url)) {
            post(callback, result, false);
            return;
        }
        Request request;
        try {
            // OkHttp throws IllegalArgumentException for a malformed URL or a scheme other than
            // http or https.
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
            Logger.error("download: bad url " + url);
            post(callback, result, false);
            return;
        }
        final Call call = OkGo.getInstance().getOkHttpClient().newCall(request);
        synchronized (calls) {
            // A list per URL, since the same URL can be fetched more than once at a time and
            // cancel stops them all.
            List<Call> list = calls.get(url);
            if (list == null) {
                list = new ArrayList<>();
                calls.put(url, list);
            }
            list.add(call);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                remove(url, c);
                Logger.error("download failed " + url + ": " + e);
                post(callback, result, false);
            }

            @Override
            public void onResponse(Call c, Response response) {
                boolean ok = false;
                try {
                    // A non-2xx response or a missing body reports an error.
                    ok = response.isSuccessful() && save(response.body(), target);
                } catch (IOException e) {
                    Logger.error("download failed " + url + ": " + e);
                } finally {
                    // Runs whatever happened, so the response is closed and the call unregistered
                    // even after an IOException.
                    response.close();
                    remove(url, c);
                }
                // A call cancelled after its body was saved still reports an error.
                post(callback, result, ok && !c.isCanceled());
            }
        });
    }

    /** Stops every download of url still running; their callbacks report an error. */
    public void cancel(String url) {
        List<Call> list;
        synchronized (calls) {
            // Removed before cancelling, so the cancelled calls' own removals find nothing.
            list = calls.remove(url);
        }
        if (list != null) {
            for (Call call : list) {
                call.cancel();
            }
        }
    }

    private boolean save(ResponseBody body, File target) throws IOException {
        if (body == null) {
            return false;
        }
        File dir = target.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // Written under the name with ".part" added, then renamed, so the target name appears only
        // once the download is complete.
        File part = new File(target.getPath() + ".part");
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(part);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
            in.close();
        }
        // Deleted first because File.renameTo need not replace an existing file on every platform.
        if (target.exists()) {
            target.delete();
        }
        // A failed rename reports an error.
        return part.renameTo(target);
    }

    private void remove(String url, Call call) {
        synchronized (calls) {
            List<Call> list = calls.get(url);
            if (list != null) {
                list.remove(call);
                // A URL with no calls left is dropped from the map.
                if (list.isEmpty()) {
                    calls.remove(url);
                }
            }
        }
    }

    private void post(final Downloader.Callback callback, final DownloadedFile result, final boolean ok) {
        // Without a callback the download still runs, but its result is not reported.
        if (callback == null) {
            return;
        }
        // Always posted, even for errors found in download itself, so a callback never runs inside
        // download.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.onFinish(result);
                } else {
                    callback.onError(result);
                }
            }
        });
    }
}
