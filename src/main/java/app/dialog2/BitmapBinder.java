/*
 * Wraps a Bitmap in a Binder so it can go wherever an IBinder is accepted.
 */
package app.dialog2;

import android.graphics.Bitmap;
import android.os.Binder;

public class BitmapBinder extends Binder {
    public Bitmap bitmap;

    public BitmapBinder(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }
}
