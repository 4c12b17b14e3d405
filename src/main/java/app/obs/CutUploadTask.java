/*
 * Holds one upload job for object storage: a type code, the target bucket and object path, a
 * success flag that starts false, and one payload chosen by the constructor. The four constructors
 * take a view bean, a cut-image bean, a thumbnail path with an index, or a JSON string. Each
 * constructor fills only its own payload fields, so the other payload fields stay null or 0. The
 * type argument is stored exactly as passed and is never checked against the constructor that was
 * used.
 */
package app.obs;

import com.valmevik.module_main.bean.CutImgBean;
import com.valmevik.module_main.bean.edit.ConfigBean;

import java.io.File;

/**
 * 任务
 */
public class CutUploadTask {

    /**
     * 视图
     */
    public static final int TYPE_VIEW = 0;

    /**
     * 切图
     */
    public static final int TYPE_CUT_IMG = 1;

    /**
     * 缩略图
     */
    public static final int TYPE_THUMB = 2;

    /**
     * 类型
     */
    public int type;

    /**
     * bucketName
     */
    public String bucketName;

    /**
     * serverPath
     */
    public String serverPath;

    /**
     * 是否上传成功
     */
    public boolean uploaded = false;

    /**
     * 切图信息bean
     */
    public CutImgBean cutImgBean;
    /**
     * Set only by the thumbnail constructor; it stays null for tasks built by the other three
     * constructors.
     */
    public String thumbPath;
    /**
     * Passed in together with thumbPath by the thumbnail constructor; it stays 0 for every other
     * kind of task.
     */
    public int thumbFileIndex;

    /**
     * 待上传的图片信息
     */
    public ConfigBean.ContentBean.ViewsBean viewsBean;

    /**
     * 待上传的本地图片文件
     */
    public File uploadFile;

    /**
     * 本地json字符串
     */
    public String json;

    /**
     * 普通视图
     *
     * @param type       类型
     * @param bucketName bucketName
     * @param serverPath serverPath
     * @param viewsBean  视图数据
     * @param uploadFile 待上传的本地文件
     */
    public CutUploadTask(int type, String bucketName, String serverPath, ConfigBean.ContentBean.ViewsBean viewsBean, File uploadFile) {
        this.type = type;
        this.bucketName = bucketName;
        this.serverPath = serverPath;
        this.viewsBean = viewsBean;
        this.uploadFile = uploadFile;
    }

    /**
     * 切图任务
     */
    public CutUploadTask(int type, String bucketName, String serverPath, CutImgBean cutImgBean, File uploadFile) {
        this.type = type;
        this.bucketName = bucketName;
        this.serverPath = serverPath;
        this.cutImgBean = cutImgBean;
        this.uploadFile = uploadFile;
    }

    /**
     * 缩略图任务
     */
    public CutUploadTask(int type, String bucketName, String serverPath, String thumbPath, int thumbFileIndex, File uploadFile) {
        this.type = type;
        this.bucketName = bucketName;
        this.serverPath = serverPath;
        this.thumbPath = thumbPath;
        this.thumbFileIndex = thumbFileIndex;
        this.uploadFile = uploadFile;
    }

    /**
     * json任务
     */
    public CutUploadTask(int type, String bucketName, String serverPath, String json) {
        // No uploadFile is set here, so uploadFile stays null and the JSON string is this task's
        // only payload.
        this.type = type;
        this.bucketName = bucketName;
        this.serverPath = serverPath;
        this.json = json;
    }
}
