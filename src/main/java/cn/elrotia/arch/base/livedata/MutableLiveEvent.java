/*
 * Delivers each set value at most once across all observers. Every observer passed in is wrapped,
 * and all wrappers share one pending flag: setValue raises it, and the first wrapper to see the
 * value clears it. The map links each caller's observer to its wrapper, so removeObserver can find
 * the object LiveData actually holds.
 */
package cn.elrotia.arch.base.livedata;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * MutableLiveData for one-off events (results, errors, navigation): each value set is handed out
 * once, to the first active observer that receives it, and is not replayed to observers that
 * register later (for example after a configuration change). A value set before anyone observes is
 * kept until the first observer receives it.
 */
public class MutableLiveEvent<T> extends MutableLiveData<T> {

    /**
     * Raised by every setValue and cleared by whichever wrapper delivers first. When LiveData
     * later replays the same value to a newly registered observer, the flag is already false, so
     * the value is dropped.
     */
    private final AtomicBoolean pending = new AtomicBoolean(false);
    private final Map<Observer<? super T>, Observer<T>> wrappers = new ConcurrentHashMap<>();

    public MutableLiveEvent() {
        super();
    }

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        super.observe(owner, wrap(observer));
    }

    @Override
    public void observeForever(@NonNull Observer<? super T> observer) {
        super.observeForever(wrap(observer));
    }

    @Override
    public void removeObserver(@NonNull Observer<? super T> observer) {
        // Callers may pass either their own observer or the wrapper. When the map has no key for
        // it, it is removed from the map's values, so the map does not keep it either way.
        Observer<T> wrapper = wrappers.remove(observer);
        if (wrapper == null) {
            wrappers.values().remove(observer);
        }
        super.removeObserver(wrapper != null ? wrapper : observer);
    }

    @Override
    public void setValue(@Nullable T value) {
        pending.set(true);
        super.setValue(value);
    }

    private Observer<T> wrap(final Observer<? super T> observer) {
        Observer<T> wrapper = new Observer<T>() {
            @Override
            public void onChanged(T value) {
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(value);
                }
            }
        };
        wrappers.put(observer, wrapper);
        return wrapper;
    }
}
