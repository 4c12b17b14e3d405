/*
 * Contract for wrapping a load target in a LoadLayout; equals tells whether a target type is
 * handled.
 */
package app.loadsir;

import com.valmevik.library_common.loadsir.core.LoadLayout;

import loadcallback.LoadCallback.ReloadCallback;

public interface LoadTargetConverter {
    LoadLayout wrap(Object target, ReloadCallback callback);

    @Override
    boolean equals(Object target);
}
