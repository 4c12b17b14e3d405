/*
 * Callback for an operation that finished or failed, with no data.
 */
package app.obs;

public interface UploadCompleteListener {

    void onSuccess();

    void onError();
}
