/*
 * Common abstract parent for the module's view models; it adds nothing to ViewModel.
 */
package com.valmevik.module_main.viewmodel;

import androidx.lifecycle.ViewModel;

public abstract class BaseViewModel extends ViewModel {
}
