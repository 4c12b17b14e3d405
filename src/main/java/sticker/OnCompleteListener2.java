/*
 * Callback with one no-argument method, invoked to signal completion.
 */
package sticker;

public interface OnCompleteListener2 {
    void onComplete();
}
