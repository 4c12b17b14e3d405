package download;

/**
 * What a download reports when it ends.
 */
public class Downloader {

    /**
     * Called on the main thread: onFinish with the saved file, or onError when the file could not
     * be fetched or written.
     */
    public interface Callback {
        void onFinish(DownloadedFile file);

        void onError(DownloadedFile file);
    }
}
