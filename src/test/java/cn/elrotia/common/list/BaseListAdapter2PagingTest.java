/*
 * Tests how the adapter pages rows in from its loadPage method over a fake server of 25 rows.
 * setUp routes the main-thread and io schedulers to the trampoline, so each refresh or
 * loadNextPage has applied its page before the next assertion runs. The anonymous subclass records
 * every page number it is asked for in requested, so each test can check both the rows shown and
 * exactly which requests were made. failNext turns a single request into an error, and the last
 * two tests build their own adapters to cover rows given directly and rows also passed to setData.
 */
package cn.elrotia.common.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.Scheduler;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/** Paging of the list adapter: first page, next pages, last page, refresh and a failed page. */
@RunWith(RobolectricTestRunner.class)
public class BaseListAdapter2PagingTest {

    /** 25 rows on the server, pages of 10: pages 1 and 2 are full, page 3 holds 5. */
    private final List<String> server = new ArrayList<>();
    /**
     * Page numbers in the order loadPage was called; tests compare its toString, so a missing or
     * extra request changes the expected text.
     */
    private final List<Integer> requested = new ArrayList<>();
    /**
     * Makes only the next loadPage fail, because it is cleared before the error is returned.
     */
    private boolean failNext;
    private BaseListAdapter2<String> adapter;

    @Before
    public void setUp() {
        // The trampoline runs scheduled work at once on the calling thread, so the synchronous
        // assertions after refresh and loadNextPage see the finished page.
        RxAndroidPlugins.setMainThreadSchedulerHandler(new Function<Scheduler, Scheduler>() {
            @Override
            public Scheduler apply(Scheduler scheduler) {
                return Schedulers.trampoline();
            }
        });
        RxJavaPlugins.setIoSchedulerHandler(new Function<Scheduler, Scheduler>() {
            @Override
            public Scheduler apply(Scheduler scheduler) {
                return Schedulers.trampoline();
            }
        });
        for (int i = 1; i <= 25; i++) {
            server.add("row " + i);
        }
        // The layout id 0 is only passed through; no test here inflates views.
        adapter = new BaseListAdapter2<String>(0) {
            @Override
            public Observable<List<String>> loadPage(final int page, final int pageSize) {
                requested.add(page);
                if (failNext) {
                    failNext = false;
                    return Observable.error(new RuntimeException("offline"));
                }
                return Observable.fromCallable(new Callable<List<String>>() {
                    @Override
                    public List<String> call() {
                        // Both bounds are clamped to the list size. Page 3 with pageSize 10 gives
                        // from 20 and to min(30, 25) = 25, so five rows; page 4 gives from 25 and
                        // to 25, an empty page.
                        int from = Math.min((page - 1) * pageSize, server.size());
                        int to = Math.min(from + pageSize, server.size());
                        // subList is a view of server, so copying it keeps rows already handed out
                        // unchanged when a test later edits server.
                        return new ArrayList<>(server.subList(from, to));
                    }
                });
            }
        };
        adapter.setPageSize(10);
        adapter.setLoadMoreEnabled(true);
    }

    @After
    public void tearDown() {
        // Restores the real schedulers so other test classes in the same process are not left on
        // the trampoline.
        RxAndroidPlugins.reset();
        RxJavaPlugins.reset();
    }

    @Test
    public void firstPageThenNextPagesUntilAShortPage() {
        adapter.refresh();
        assertEquals(10, adapter.getSize());
        assertEquals("row 1", adapter.getItem(0));
        assertTrue(adapter.hasMore());

        adapter.loadNextPage();
        assertEquals(20, adapter.getSize());
        assertEquals("row 11", adapter.getItem(10));
        assertTrue(adapter.hasMore());

        adapter.loadNextPage();
        assertEquals(25, adapter.getSize());
        assertFalse("a page shorter than the page size is the last one", adapter.hasMore());

        // A call after the short page makes no request, which is why requested still ends at 3.
        adapter.loadNextPage();
        assertEquals(25, adapter.getSize());
        assertEquals("[1, 2, 3]", requested.toString());
        // 25 rows and the footer slot (no footer layout here, so no extra row)
        assertEquals(25, adapter.getItemCount());
        // Asking one past the last row gives null rather than an exception.
        assertNull(adapter.getItem(25));
    }

    @Test
    public void refreshStartsAgainFromTheFirstPage() {
        adapter.refresh();
        adapter.loadNextPage();
        assertEquals(20, adapter.getSize());

        // Changing row 1 on the server shows that the next refresh reads page 1 again instead of
        // keeping the old rows.
        server.set(0, "row 1 (new)");
        adapter.refresh();
        assertEquals(10, adapter.getSize());
        assertEquals("row 1 (new)", adapter.getItem(0));
        // Refresh asks for page 1 again and drops the 20 loaded rows; the next page after it is 2,
        // not 3.
        assertEquals("[1, 2, 1]", requested.toString());

        adapter.loadNextPage();
        assertEquals("[1, 2, 1, 2]", requested.toString());
        assertEquals(20, adapter.getSize());
    }

    @Test
    public void nextPageIsNotAskedForWithLoadMoreOff() {
        // Turned off before refresh: page 1 still loads, but loadNextPage then makes no request at
        // all.
        adapter.setLoadMoreEnabled(false);
        adapter.refresh();
        adapter.loadNextPage();
        assertEquals(10, adapter.getSize());
        assertEquals("[1]", requested.toString());
    }

    @Test
    public void failedPageKeepsTheRowsAndIsAskedForAgainAfterARefresh() {
        adapter.refresh();
        failNext = true;
        // The failing page-2 request leaves the 10 rows of page 1 in place.
        adapter.loadNextPage();
        assertEquals(10, adapter.getSize());
        // a failed page is not asked for again on its own
        adapter.loadNextPage();
        assertEquals("[1, 2]", requested.toString());

        // Refresh clears the failed state, and page 2 can be asked for again afterwards.
        adapter.refresh();
        adapter.loadNextPage();
        assertEquals(20, adapter.getSize());
        assertEquals("[1, 2, 1, 2]", requested.toString());
    }

    @Test
    public void itemsGivenDirectlyAreShownWithoutPaging() {
        // This constructor is given its rows, and it pages nothing. The list is a view of server's
        // first three rows, so one added and one removed leave 3, with "row 2" first.
        BaseListAdapter2<String> plain = new BaseListAdapter2<>(0, server.subList(0, 3));
        plain.refresh();
        assertEquals(3, plain.getItemCount());
        plain.addItem("row x");
        plain.removeItem(0);
        assertEquals("row 2", plain.getItem(0));
        assertEquals(3, plain.getSize());
    }

    @Test
    public void aPageTheScreenAlsoShowsWithSetDataKeepsItsRows() {
        // as the career map does: setData(page) in the page's doOnNext, before the adapter receives the same list
        BaseListAdapter2<String> shown = new BaseListAdapter2<String>(0) {
            @Override
            public Observable<List<String>> loadPage(int page, int pageSize) {
                // The rows reach setData in doOnNext and then reach the adapter as the page
                // result; a size of 2 shows they are neither doubled nor lost.
                return Observable.just((List<String>) new ArrayList<>(server.subList(0, 2)))
                        .doOnNext(rows -> setData(rows));
            }
        };
        shown.refresh();
        assertEquals(2, shown.getSize());
        assertEquals("row 2", shown.getItem(1));
    }
}
