/*
 * Process-wide event bus for download tasks. Tasks call postEvent, which wraps an event type,
 * error and entity in a TaskEvent and pushes it onto a serialized PublishProcessor. The first
 * addListener attaches an EventDispatcher, which receives TaskEvents on the Android main thread
 * and fans them out to weakly held listeners. The listener list is guarded by its own monitor, and
 * removeListener can cancel the dispatcher's subscription once the list is empty. Other code can
 * read raw events through eventsOf or observeResults.
 */
package cn.elrotia.download.tasks;

import androidx.annotation.NonNull;

import cn.elrotia.download.DownloadException;
import cn.elrotia.download.DownloadListener2;
import cn.elrotia.download.dao.DownloadEntity;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DownloadManager {
    private static final boolean DEBUG = false;

    /**
     * Weak references keep the manager from holding listeners reachable. Cleared entries are
     * pruned by addListener, removeListener and each dispatch. Every access synchronizes on this
     * list.
     */
    private final List<WeakReference<DownloadListener2>> listeners = new LinkedList<>();

    /**
     * toSerialized lets postEvent be called from several threads at once. A PublishProcessor drops
     * anything published while it has no subscribers and replays nothing to later ones.
     */
    private final FlowableProcessor<Object> bus = PublishProcessor.create().toSerialized();

    /**
     * Set by EventDispatcher.onSubscribe and cleared by removeListener. While null, the next
     * addListener attaches a new dispatcher.
     */
    private Subscription subscription;

    /**
     * Do not directly use this variable, use getInstance()
     */
    private static volatile DownloadManager INSTANCE = null;
    /**
     * Get singleton instance of {@link DownloadManager}
     *
     * @return Instance of {@link DownloadManager}
     */
    public static DownloadManager getInstance() {
        // Double-checked locking: volatile makes a fully constructed instance visible to threads
        // that skip the synchronized block.
        if (INSTANCE == null) {
            synchronized (DownloadManager.class) {
                if (INSTANCE == null)
                    INSTANCE = new DownloadManager();
            }
        }
        return INSTANCE;
    }

    /**
     * Returns quietly on null or empty input. Each entry goes through addListener, so duplicates
     * are skipped.
     */
    public void addListeners(List<DownloadListener2> listeners) {
        if (listeners == null || listeners.isEmpty()) return;
        for (DownloadListener2 listener : listeners) {
            addListener(listener);
        }
    }

    /**
     * Subscribe download events.
     *
     * @param listener A non-null {@link DownloadListener2} object.
     * @return true for success, false if failed.
     */
    public boolean addListener(@NonNull DownloadListener2 listener) {
        synchronized (listeners) {
            // The dispatcher is attached lazily on the first registration, and again after
            // removeListener has cancelled it.
            if (subscription == null) { // init subscription
                // observeOn(mainThread) makes every listener callback run on the Android main
                // thread, whichever thread posted the event.
                bus.ofType(TaskEvent.class)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new EventDispatcher());
            }
            // Iterating listeners, add the new one if not found, and remove null reference.
            for (final Iterator<WeakReference<DownloadListener2>> iterator = listeners.iterator(); iterator.hasNext(); ) {
                final WeakReference<DownloadListener2> reference = iterator.next();
                final DownloadListener2 value = reference.get();
                if (value != null) {
                    // Identity match: an already registered listener returns true without a second
                    // reference, so it gets each event once.
                    if (value == listener) return true;
                } else {
                    iterator.remove();
                }
            }

            final WeakReference<DownloadListener2> reference = new WeakReference<>(listener);
            listeners.add(reference);
            return true;
        }
    }

    /**
     * Counts every bus subscriber, including those from eventsOf or observeResults, not only the
     * dispatcher.
     */
    public boolean hasObservers() {
        return bus.hasSubscribers();
    }

    /**
     * Remove download event listener.
     *
     * @param listener A non-null {@link DownloadListener2} Object.
     * @return true for success, false if failed.
     */
    public boolean removeListener(@NonNull DownloadListener2 listener) {
        synchronized (listeners) {
            for (final Iterator<WeakReference<DownloadListener2>> iterator = listeners.iterator(); iterator.hasNext(); ) {
                final WeakReference<DownloadListener2> reference = iterator.next();
                final DownloadListener2 value = reference.get();

                if (value != null) {
                    if (value == listener) {
                        iterator.remove();
                        return true;
                    }
                } else {
                    iterator.remove();
                }
            }

            // Remove subscription, if listeners list is empty
            if (listeners.isEmpty() && subscription != null) {
                subscription.cancel();
                subscription = null;
            }

            return false;
        }
    }

    /**
     * Clears only the static reference: the old instance keeps its listeners and subscription, and
     * the next getInstance builds a fresh manager.
     */
    public void reset() {
        INSTANCE = null;
    }

    /**
     * Only eventType values 1 to 8 map to a listener callback in dispatchEvent; other values reach
     * eventsOf subscribers only.
     */
    void postEvent(int eventType, DownloadException error, DownloadEntity info) {
        final TaskEvent event = new TaskEvent();
        event.eventType = eventType;
        event.error = error;
        event.info = info;

        publish(event);
    }

    /**
     * Any object may be published; only TaskEvent instances reach listeners and observeResults.
     */
    public void publish(Object event) {
        bus.onNext(event);
    }

    /**
     * RxJava 2 rejects a null result from map, so a TaskEvent whose info is null ends this stream
     * with an error.
     */
    public Flowable<DownloadEntity> observeResults() {
        return eventsOf(TaskEvent.class).map(new Function<TaskEvent, DownloadEntity>() {
            @Override
            public DownloadEntity apply(TaskEvent taskEvent) {
                return taskEvent.info;
            }
        });
    }

    /**
     * ofType filters by instanceof, so subclasses of eventType pass too.
     */
    public <T> Flowable<T> eventsOf(final Class<T> eventType) {
        return bus.ofType(eventType);
    }

    // Event dispatcher
    private class EventDispatcher implements Subscriber<TaskEvent> {
        /**
         * Example: eventType 4 calls onError with both the entity and the error. Unlisted types
         * are ignored.
         */
        private void dispatchEvent(DownloadListener2 listener, TaskEvent event) {
            switch (event.eventType) {
                case 1:
                    listener.onStart(event.info);
                    break;
                case 2:
                    listener.onPause(event.info);
                    break;
                case 3:
                    listener.onProgress(event.info);
                    break;
                case 4:
                    listener.onError(event.info, event.error);
                    break;
                case 5:
                    listener.onStop(event.info);
                    break;
                case 6:
                    listener.onRetry(event.info);
                    break;
                case 7:
                    listener.onCancel(event.info);
                    break;
                case 8:
                    listener.onComplete(event.info);
                    break;
            }
        }

        @Override
        public void onSubscribe(Subscription subscription) {
            DownloadManager.this.subscription = subscription;
            // Requesting Long.MAX_VALUE asks for an unbounded stream, so events are never held
            // back waiting for demand.
            subscription.request(Long.MAX_VALUE);
        }

        @Override
        public void onNext(TaskEvent event) {
            // Targets are copied under the lock and called outside it. A listener can then add or
            // remove listeners from inside its callback without a ConcurrentModificationException,
            // and other threads are not blocked during callbacks.
            final List<DownloadListener2> targets = new ArrayList<>();
            synchronized (listeners) {
                // With no listeners the event is dropped.
                if (listeners.isEmpty()) return;

                for (Iterator<WeakReference<DownloadListener2>> iterator = listeners.iterator(); iterator.hasNext(); ) {
                    final DownloadListener2 listener = iterator.next().get();
                    if (listener != null) {
                        targets.add(listener);
                    } else {
                        iterator.remove();
                    }
                }
            }

            // Dispatch to all listeners
            for (DownloadListener2 listener : targets) {
                dispatchEvent(listener, event);
            }
        }

        /**
         * Nothing in this class calls onError or onComplete on the bus, so these stay empty.
         */
        @Override
        public void onError(Throwable t) {
        }

        @Override
        public void onComplete() {
        }
    }
}
