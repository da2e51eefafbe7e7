package cn.elrotia.vocation;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import cn.elrotia.vocation.debug.TestBuildPrefs;
import standin.api.ApiServer;

/** Points the app's API base URLs at the stand-in server on this machine (build type 4, "localhost"). */
public final class LocalApi {

    private LocalApi() {
    }

    /**
     * Stores the setting before the app reads its base URLs (api/Constant reads them once per process) and returns
     * the stand-in, its answers and recorded requests cleared.
     */
    public static ApiServer start() throws IOException {
        // Settles before the reset, so late requests from the last test finish against its own
        // answers rather than the cleared ones.
        settle(ApiServer.shared());
        ApiServer server = ApiServer.shared().reset();
        Context context = RuntimeEnvironment.getApplication();
        TestBuildPrefs.setBuildType(context, TestBuildPrefs.TYPE_LOCALHOST);
        TestBuildPrefs.setLocalhost(context, server.baseUrl());
        return server;
    }

    /**
     * The tests run one after another in one process: requests an earlier test started may still be answered, and
     * their answers handled on the main looper, after it ended. This waits until the stand-in has had no request
     * for QUIET_MS, running the main looper meanwhile, so that this work ends before the new test resets the stores.
     * Tests also call it after a step whose events make other screens reload (a login).
     */
    public static void settle(ApiServer server) {
        long end = System.currentTimeMillis() + 5000;
        // Loops while the last request came less than QUIET_MS ago, with an overall limit of 5
        // seconds. For example, a request 100 ms ago keeps it idling, and 400 ms of quiet ends the
        // loop.
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - server.lastRequestAt() < QUIET_MS) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and stops waiting without the final idle.
                Thread.currentThread().interrupt();
                return;
            }
        }
        // One last idle runs anything posted by the final answer.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static final long QUIET_MS = 400;
}
