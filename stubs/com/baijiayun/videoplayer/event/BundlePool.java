// Stand-in for BaijiaYun live and playback SDK (not served by any registry): event arguments in a Bundle.
package com.baijiayun.videoplayer.event;

import android.os.Bundle;

public final class BundlePool {

    public static final String BOOL_DATA = "bool_data";

    private BundlePool() {
    }

    /** A Bundle holding {@code value} under {@link #BOOL_DATA}. */
    public static Bundle obtain(boolean value) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(BOOL_DATA, value);
        return bundle;
    }
}
