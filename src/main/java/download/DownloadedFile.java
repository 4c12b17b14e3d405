package download;

import java.io.File;

/**
 * The result of one download: the URL that was asked for and the file it was saved to (the file
 * may be missing when the download failed).
 */
public class DownloadedFile {

    public final String url;
    public final File file;

    public DownloadedFile(String url, File file) {
        this.url = url;
        this.file = file;
    }
}
