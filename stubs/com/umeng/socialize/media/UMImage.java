// Stand-in for umeng share (not served by any registry): a share thumbnail from a resource or bytes.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final int resId;
    private final byte[] bytes;

    public UMImage(Context context, int resId) {
        this.resId = resId;
        this.bytes = null;
    }

    public UMImage(Context context, byte[] bytes) {
        this.resId = 0;
        this.bytes = bytes;
    }
}
