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
        ApiServer server = ApiServer.shared().reset();
        Context context = RuntimeEnvironment.getApplication();
        TestBuildPrefs.setBuildType(context, TestBuildPrefs.TYPE_LOCALHOST);
        TestBuildPrefs.setLocalhost(context, server.baseUrl());
        return server;
    }
}
