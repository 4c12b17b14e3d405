package download;

import java.util.Objects;

/**
 * One file to download: its URL, the folder under the app directory (for example "/font") and
 * the file name to save it as. Two tasks with the same three values are equal, so a batch can
 * hold each file once.
 */
public class DownloadTask {

    public final String url;
    public final String folderDirPath;
    public final String fileName;

    public DownloadTask(String url, String folderDirPath, String fileName) {
        this.url = url;
        this.folderDirPath = folderDirPath;
        this.fileName = fileName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DownloadTask)) return false;
        DownloadTask that = (DownloadTask) o;
        // A null-safe comparison of all three fields, so two null fields count as equal.
        return Objects.equals(url, that.url)
                && Objects.equals(folderDirPath, that.folderDirPath)
                && Objects.equals(fileName, that.fileName);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields as equals, so a HashSet keeps each task once.
        return Objects.hash(url, folderDirPath, fileName);
    }
}
