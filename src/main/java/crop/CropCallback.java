package crop;

/**
 * Hears how a crop started through {@link ImageCropper} (or builder.CropLauncher) ended: the
 * result, or an error message ("cancel" when the user left the crop screen).
 */
public interface CropCallback<T> {
    void onResult(T result);

    void onError(String msg);
}
