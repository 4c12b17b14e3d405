/*
 * Declares the object-storage operations the app relies on, expressed with the OBS SDK's request
 * and response models: upload, metadata and content reads, delete, bucket information and
 * shutdown. Upload and delete are addressed by object key alone, while metadata and bucket-info
 * calls also name the bucket. Storage errors surface as ObsException, and close reports failures
 * as IOException.
 */
package app.storage;

import com.obs.services.exception.ObsException;
import com.obs.services.model.HeaderResponse;

import java.io.IOException;

import com.obs.services.model.BucketStorageInfo;
import com.obs.services.model.GetObjectRequest;
import com.obs.services.model.ObjectMetadata;
import com.obs.services.model.ObsObject;
import com.obs.services.model.PutObjectRequest;

public interface StorageClient {
    /**
     * 上传文件
     */
    HeaderResponse putObject(String key, PutObjectRequest request) throws ObsException;

    /**
     * 获取对象变量信息
     */
    ObjectMetadata getObjectMetadata(String bucketName, String key) throws ObsException;

    /**
     * 获取对象内容
     */
    ObsObject getObject(GetObjectRequest request) throws ObsException;

    /**
     * 删除对象
     */
    HeaderResponse deleteObject(String key) throws ObsException;

    /**
     * 获取桶的基本信息
     */
    BucketStorageInfo getBucketInfo(String bucketName) throws ObsException;

    /**
     * 关闭该实例并释放其资源
     */
    void close() throws IOException;
}
