/*
 * Exercises the shared EventBus singleton through subscribing by class, posting and disposing.
 */
package cn.elrotia.arch.bus;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/** Events reach the subscribers of their class that are subscribed when they are posted. */
public class EventBusTest {

    static final class Refresh {
        final int page;

        Refresh(int page) {
            this.page = page;
        }
    }

    @Test
    public void subscribersGetTheEventsOfTheirClassOnly() {
        final List<String> strings = new ArrayList<>();
        final List<Integer> pages = new ArrayList<>();
        // Posted before any subscription, so it must not be replayed; the expected list holds only
        // the later string.
        EventBus.getInstance().post("before anyone listens");
        Disposable a = EventBus.getInstance().toObservable(String.class).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) {
                strings.add(s);
            }
        });
        Disposable b = EventBus.getInstance().toObservable(Refresh.class).subscribe(new Consumer<Refresh>() {
            @Override
            public void accept(Refresh r) {
                pages.add(r.page);
            }
        });

        EventBus.getInstance().post("login_success");
        // A Refresh goes only to the Refresh subscriber; the string subscriber never sees it.
        EventBus.getInstance().post(new Refresh(2));
        a.dispose();
        // Posted after a is disposed, so it is not received.
        EventBus.getInstance().post("logout_success");
        // Disposing both keeps these subscribers off the singleton for later tests.
        b.dispose();

        assertEquals("[login_success]", strings.toString());
        assertEquals("[2]", pages.toString());
    }
}
