/*
 * Receives the public URL of an uploaded JSON text, or an error.
 */
package app.obs;

public interface UploadJsonListener {

    void onUploaded(String url);

    void onError();
}
