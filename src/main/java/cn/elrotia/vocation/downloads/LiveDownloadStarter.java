package cn.elrotia.vocation.downloads;

import cn.elrotia.vocation.famous.api.FamousService;

/**
 * Confirm action for a live playback. It queues the download with the playback id as name, the
 * room id, and 2 where the video path passes 1.
 */
class LiveDownloadStarter implements Runnable {

    final LiveCheckSubscriber subscriber;
    final FamousService.LiveInfo liveInfo;

    LiveDownloadStarter(LiveCheckSubscriber subscriber, FamousService.LiveInfo liveInfo) {
        this.subscriber = subscriber;
        this.liveInfo = liveInfo;
    }

    @Override
    public void run() {
        subscriber.activity.addToDownloads(liveInfo.playbackId, subscriber.chapterId, subscriber.title, liveInfo.mediaId, subscriber.coverUrl, subscriber.teacherName, subscriber.subject, false, 2, liveInfo.roomId, false, subscriber.expireTime, null, null);
    }

}
