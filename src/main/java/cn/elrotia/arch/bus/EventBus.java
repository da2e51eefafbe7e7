/*
 * Process-wide publish/subscribe channel built on one serialized PublishSubject. post pushes into
 * it and toObservable filters it by type. Nothing is buffered, so subscribers see only the events
 * posted after they subscribe.
 */
package cn.elrotia.arch.bus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The app's event bus: events posted here reach every subscriber of their class that is
 * subscribed at the time of posting.
 */
public final class EventBus {

    /**
     * Volatile for the double-checked creation in getInstance, so a thread that skips the lock
     * still sees a fully built bus.
     */
    private static volatile EventBus instance;

    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    private EventBus() {
    }

    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    /** Hands the event to the current subscribers of its class (and of its supertypes). */
    public void post(Object event) {
        if (event != null) {
            bus.onNext(event);
        }
    }

    /** The events of the given class posted from now on. */
    public <T> Observable<T> toObservable(Class<T> eventType) {
        return bus.ofType(eventType);
    }
}
