/*
 * Describes one note upload: a type code, the target bucket and object path, and a success flag.
 * Its payload is a note item with its file, a file alone, or a JSON string. ObsUploader2 builds
 * these tasks, sets uploaded after a 200 response, and reads type and serverPath to write the URLs
 * back.
 */
package app.obs;

import com.valmevik.module_main.bean.edit.NotesBean;

import java.io.File;

public class UploadTask {

    public static final int TYPE_NOTE_IMAGE = 0;

    public static final int TYPE_JSON = 1;

    public static final int TYPE_COVER = 2;

    public int type;

    public String bucketName;

    public String serverPath;

    public boolean uploaded = false;

    public NotesBean.DataBean dataBean;

    public File uploadFile;

    public String json;

    public UploadTask(int type, String bucketName, String serverPath, NotesBean.DataBean dataBean, File uploadFile) {
        this.type = type;
        this.bucketName = bucketName;
        this.serverPath = serverPath;
        this.dataBean = dataBean;
        this.uploadFile = uploadFile;
    }

    /**
     * Used for cover files. dataBean stays null here, so only tasks from the first constructor can
     * have their note item updated.
     */
    public UploadTask(int type, String bucketName, String serverPath, File uploadFile) {
        this.type = type;
        this.bucketName = bucketName;
        this.serverPath = serverPath;
        this.uploadFile = uploadFile;
    }

    public UploadTask(int type, String bucketName, String serverPath, String json) {
        this.type = type;
        this.bucketName = bucketName;
        this.serverPath = serverPath;
        this.json = json;
    }
}
