// Stand-in for BaijiaYun live and playback SDK (not served by any registry): screen size helper.
package com.baijiayun.videoplayer.util;

import android.content.Context;

public final class Utils {

    private Utils() {
    }

    public static int getScreenWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
