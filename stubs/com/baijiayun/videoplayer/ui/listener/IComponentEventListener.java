// Stand-in for BaijiaYun live and playback SDK (not served by any registry): told of events from the player's on-screen controls.
package com.baijiayun.videoplayer.ui.listener;

import android.os.Bundle;

public interface IComponentEventListener {

    void onReceiverEvent(int eventCode, Bundle bundle);
}
