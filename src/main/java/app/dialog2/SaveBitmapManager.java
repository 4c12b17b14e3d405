/*
 * Writes a batch of bitmaps to their files as WEBP in the background and reports one success flag
 * on the main thread. saveBitmaps cancels any running batch, records the new bitmaps in
 * pendingBitmaps and chains one save per bitmap in list order. cancel disposes the chain and
 * recycles every source bitmap still pending. Saving and recycling lock on the same Bitmap object.
 * A bitmap is therefore either copied before it is recycled, or seen as already recycled and
 * counted as failed.
 */
package app.dialog2;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import app.util.Logger;

import com.valmevik.module_main.bean.SaveBitmapBean;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.SingleObserver;

public class SaveBitmapManager {

    /**
     * Holds the source bitmaps of the current batch. It is emptied when the batch succeeds or when
     * recycleBitmaps runs.
     */
    public final List<SaveBitmapBean> pendingBitmaps = new ArrayList<>();

    public static SaveBitmapManager instance;

    /**
     * Set in onSubscribe. cancel disposes it to stop the batch in progress.
     */
    public io.reactivex.rxjava3.disposables.Disposable disposable;

    public static SaveBitmapManager getInstance() {
        if (instance == null) {
            synchronized (SaveBitmapManager.class) {
                if (instance == null) {
                    instance = new SaveBitmapManager();
                }
            }
        }
        return instance;
    }

    public void cancel() {
        Logger.error("SaveBitmapManager cancel");
        if (this.disposable != null && !this.disposable.isDisposed()) {
            this.disposable.dispose();
            this.disposable = null;
        }
        this.recycleBitmaps();
    }

    @SuppressLint("CheckResult")
    public void saveBitmaps(List<SaveBitmapBean> bitmaps, SaveBitmapListener listener) {
        // The listener is checked before any state changes, so a null listener leaves the running
        // batch untouched.
        if (listener == null) {
            throw new RuntimeException("OnSaveBitmapListener is null");
        }
        // Cancelling first recycles the previous batch's pending bitmaps. A bitmap that is also in
        // the new list is then found recycled and counted as a failed save.
        this.cancel();
        this.pendingBitmaps.clear();
        this.pendingBitmaps.addAll(bitmaps);
        // An empty list still completes. toList yields an empty list, and since it contains no
        // false the listener gets true.
        Observable.fromIterable(bitmaps).concatMap(SaveBitmapManager.this::saveBitmapAsync).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).toList()
                .subscribe(new SingleObserver<List<Boolean>>() {
                    @Override
                    public void onSuccess(List<Boolean> booleans) {
                        // The batch has finished: a later cancel must not recycle its bitmaps.
                        pendingBitmaps.clear();
                        // Each file reports its own write; one that failed fails the batch.
                        listener.onSaveFinished(!booleans.contains(false));
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onSaveFinished(false);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.rxjava3.disposables.Disposable d) {
                        SaveBitmapManager.this.disposable = d;
                    }
                });
    }

    public final ObservableSource saveBitmapAsync(SaveBitmapBean bitmap) throws Exception {
        // Each save runs on the computation scheduler. An exception thrown by saveBitmap becomes
        // onError, which the listener receives as false.
        return Observable.just(bitmap).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.computation()).map(SaveBitmapManager.this::saveBitmap);
    }

    public final Boolean saveBitmap(SaveBitmapBean bitmap) throws Exception {
        Bitmap copy;
        // Holding the bitmap's lock stops recycleBitmaps from recycling it during the copy.
        synchronized (bitmap.bitmap) {
            if (bitmap.bitmap.isRecycled()) {
                return false;
            }
            // The copy is written to the file outside the lock, so a cancel does not wait for the
            // write.
            copy = bitmap.bitmap.copy(bitmap.bitmap.getConfig(), true);
        }
        return this.compressToFile(bitmap.file, copy);
    }

    @SuppressLint("WrongThread")
    public final boolean compressToFile(@androidx.annotation.NonNull File file, @androidx.annotation.NonNull Bitmap bitmap) {
        // Any exception while opening, writing or closing the stream is printed and returns false
        // before the recycle step.
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.WEBP, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Recycles only the private copy made in saveBitmap. The caller's source bitmap is left
        // untouched.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return true;
    }

    /**
     * Takes each bitmap's lock before recycling, so a save already copying it finishes the copy
     * first.
     */
    public final void recycleBitmaps() {
        if (this.pendingBitmaps.size() > 0) {
            for (SaveBitmapBean bitmap : this.pendingBitmaps) {
                synchronized (bitmap.bitmap) {
                    if (!bitmap.bitmap.isRecycled()) {
                        bitmap.bitmap.recycle();
                    }
                }
            }
            this.pendingBitmaps.clear();
        }
    }

    public interface SaveBitmapListener {
        void onSaveFinished(boolean success);
    }
}
