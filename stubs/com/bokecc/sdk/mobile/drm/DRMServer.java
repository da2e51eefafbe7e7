// Stand-in for BokeCC (CC video) SDK (not served by any registry): the local server that decrypts protected videos; it is not available here, so start() fails.
package com.bokecc.sdk.mobile.drm;

import java.io.IOException;

public class DRMServer {

    private int requestRetryCount;

    /**
     * The count is stored but never read here, because no request is ever made.
     */
    public void setRequestRetryCount(int count) {
        requestRetryCount = count;
    }

    /** The port the server listens on; 0 because it never runs. */
    public int getPort() {
        return 0;
    }

    public void start() throws IOException {
        throw new IOException("DRM server not available");
    }

    public void stop() {
    }
}
