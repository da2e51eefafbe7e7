// Stand-in for umeng share (not served by any registry): builds a share; sharing is not available here (QQ is not opened).
package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private SHARE_MEDIA platform;
    private UMWeb media;
    private String text;

    /**
     * The activity is ignored here; the real ShareAction launches the share from it.
     */
    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    /** The real SDK opens the QQ app; that app is not available, so nothing is sent. */
    public void share() {
        Log.w("ShareAction", "share to " + platform + " not available");
    }
}
