// Replaces Luban's top.zibin.luban.OnCompressListener (top.zibin:Luban, served by no registry): what
// Luban reports, on the main thread, for each file it compresses.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
