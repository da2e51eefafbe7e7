package cn.elrotia.player;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import cn.elrotia.liveview.LiveLoadAnim;

/**
 * The player's loading animation: the pulsing dots of {@link LiveLoadAnim}, styled by the same
 * VideoLoadAnim attributes.
 */
public class VideoLoadAnim extends LiveLoadAnim {

    public VideoLoadAnim(@NonNull Context context) {
        super(context);
    }

    public VideoLoadAnim(@NonNull Context context, AttributeSet set) {
        super(context, set);
    }
}
