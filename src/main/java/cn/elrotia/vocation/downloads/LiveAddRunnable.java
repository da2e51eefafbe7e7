package cn.elrotia.vocation.downloads;

import cn.elrotia.vocation.famous.api.FamousService;

/**
 * Confirm action for a live playback download: uses the room id as container id, download type 2
 * and the server params.
 */
class LiveAddRunnable implements Runnable {
    final LiveInfoObserver observer;
    final FamousService.LiveInfo liveInfo;

    LiveAddRunnable(LiveInfoObserver observer, FamousService.LiveInfo liveInfo) {
        this.observer = observer;
        this.liveInfo = liveInfo;
    }

    @Override
    public void run() {
        observer.fragment.addDownload(liveInfo.playbackUrl, observer.taskId, observer.title, liveInfo.roomId, observer.type, observer.chapterId, observer.fileName,
                false, 2, liveInfo.params, false, observer.outdate, null, null);
    }
}
