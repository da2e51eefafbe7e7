/*
 * Checks that MutableLiveEvent gives each value to a single observer.
 */
package cn.elrotia.arch.base.livedata;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.Observer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Each value set on the event is handed out once and not replayed to later observers. */
@RunWith(RobolectricTestRunner.class)
public class MutableLiveEventTest {

    @Test
    public void valueIsDeliveredOnceEvenToAnObserverThatComesLater() {
        MutableLiveEvent<String> event = new MutableLiveEvent<>();
        final List<String> first = new ArrayList<>();
        final List<String> second = new ArrayList<>();

        // The value is set while nobody observes. The first observer to register receives it, and
        // the second, registered just after, gets nothing because the value was already taken.
        event.setValue("sent before anyone observes");
        Observer<String> firstObserver = new Observer<String>() {
            @Override
            public void onChanged(String value) {
                first.add(value);
            }
        };
        event.observeForever(firstObserver);
        event.observeForever(new Observer<String>() {
            @Override
            public void onChanged(String value) {
                second.add(value);
            }
        });
        assertEquals("[sent before anyone observes]", first.toString());
        assertEquals("[]", second.toString());

        // With the first observer removed, the next value reaches only the remaining one, and the
        // first list keeps its single entry.
        event.removeObserver(firstObserver);
        event.setValue("code_ok");
        assertEquals("[code_ok]", second.toString());
        assertEquals(1, first.size());
    }
}
