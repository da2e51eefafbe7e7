/*
 * Gives view models one release hook. The framework runs onCleared when the owning store is
 * cleared, and onCleared calls onDestroy after the base class has done its own clearing.
 */
package cn.elrotia.arch.base.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

/**
 * AndroidViewModel whose {@link #onDestroy()} runs when the model is cleared, that is when its
 * owner is finally destroyed; subclasses release their requests there.
 */
public class BasicAndroidViewModel extends AndroidViewModel {

    public BasicAndroidViewModel(@NonNull Application application) {
        super(application);
    }

    /** Releases what the model holds; called once, when the model is cleared. */
    public void onDestroy() {
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        onDestroy();
    }
}
