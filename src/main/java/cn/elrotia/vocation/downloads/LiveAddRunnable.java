package cn.elrotia.vocation.downloads;

import cn.elrotia.vocation.famous.api.FamousService;

/**
 * Confirm action for a live playback download: uses the room id as container id, download type 2
 * and the playback web password as token.
 */
class LiveAddRunnable implements Runnable {
    final LiveInfoObserver observer;
    final FamousService.LiveRoom liveInfo;

    LiveAddRunnable(LiveInfoObserver observer, FamousService.LiveRoom liveInfo) {
        this.observer = observer;
        this.liveInfo = liveInfo;
    }

    @Override
    public void run() {
        observer.fragment.addDownload(liveInfo.playbackNum, observer.taskId, observer.title, liveInfo.roomId, observer.type, observer.chapterId, observer.fileName,
                false, 2, liveInfo.playbackWebPwd, false, observer.outdate, null, null);
    }
}
