/*
 * Callback with a list of uploaded URLs, or a failure without detail.
 */
package app.obs;

import java.util.List;

public interface UploadBatchListener {

    void onUploaded(List<String> urlList);

    void onError();
}
