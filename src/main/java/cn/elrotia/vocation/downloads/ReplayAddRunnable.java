package cn.elrotia.vocation.downloads;

import cn.elrotia.vocation.famous.api.FamousService;

/**
 * Confirm action for a replay download: uses the video id as container id, download type 1 and the
 * server's history flag, with no params.
 */
class ReplayAddRunnable implements Runnable {
    final ReplayInfoObserver observer;
    final FamousService.VideoInfo info;

    ReplayAddRunnable(ReplayInfoObserver observer, FamousService.VideoInfo info) {
        this.observer = observer;
        this.info = info;
    }

    @Override
    public void run() {
        observer.fragment.addDownload(observer.url, observer.taskId, observer.title, info.videoId, observer.type, observer.chapterId, observer.fileName,
                info.recordHistory, 1, null, false, observer.outdate, null, null);
    }
}
