/*
 * Callback for a fetched object: the parsed value, or a failure with no detail.
 */
package app.obs;

public interface ObjectListener<T> {

    void onSuccess(T json);

    void onFailure();
}
