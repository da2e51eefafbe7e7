package cn.elrotia.vocation.downloads;

import cn.elrotia.vocation.famous.api.FamousService;

/**
 * Confirm action for a replay download: uses the video's id as container id, download type 1 and the
 * video's encryption flag, with no params.
 */
class ReplayAddRunnable implements Runnable {
    final ReplayInfoObserver observer;
    final FamousService.RecordedVideo info;

    ReplayAddRunnable(ReplayInfoObserver observer, FamousService.RecordedVideo info) {
        this.observer = observer;
        this.info = info;
    }

    @Override
    public void run() {
        observer.fragment.addDownload(observer.url, observer.taskId, observer.title, info.id, observer.type, observer.chapterId, observer.fileName,
                info.encryption, 1, null, false, observer.outdate, null, null);
    }
}
