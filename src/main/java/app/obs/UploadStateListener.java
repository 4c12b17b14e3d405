/*
 * Receives the cover URL once all note uploads finish, or an error.
 */
package app.obs;

public interface UploadStateListener {

    void onUploaded(String cover);

    void onError();
}
