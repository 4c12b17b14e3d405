package app.storage;

import com.obs.services.exception.ObsException;
import com.obs.services.model.HeaderResponse;

import java.io.IOException;

import app.storage.model.BucketInfo;
import app.storage.model.ObjectMetadata;
import app.storage.model.ObjectRequest;
import app.storage.model.ObjectResult;
import app.storage.model.UploadRequest;

/**
 * Object storage operations using the OBS SDK's exception and response types. Calls throw
 * ObsException on service errors. putObject and deleteObject take only a key, so the bucket comes
 * from the implementation.
 */
public interface StorageClient {
    /**
     * 上传文件
     */
    HeaderResponse putObject(String key, UploadRequest request) throws ObsException;

    /**
     * 获取对象变量信息
     */
    ObjectMetadata getObjectMetadata(String bucketName, String key) throws ObsException;

    /**
     * 获取对象内容
     */
    ObjectResult getObject(ObjectRequest request) throws ObsException;

    /**
     * 删除对象
     */
    HeaderResponse deleteObject(String key) throws ObsException;

    /**
     * 获取桶的基本信息
     */
    BucketInfo getBucketInfo(String bucketName) throws ObsException;

    /**
     * 关闭该实例并释放其资源
     */
    void close() throws IOException;
}
