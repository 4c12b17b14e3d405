/*
 * Callbacks that doDownload uses to report a saved file, a failure, or capped progress.
 */
package app.obs;

import java.io.File;

public interface ObsDownloadListener {


    void onSuccess(File file);

    void onFailure();

    void onProgress(int progress);
}
