/*
 * Adds a live replay to the activity's downloads. It passes the room's playback number and element
 * id where DownloadStarter passes the name and video id, adds the room id, and passes encryption
 * false and 2 where DownloadStarter passes 1.
 */
package cn.elrotia.vocation.downloads;

import cn.elrotia.vocation.famous.api.FamousService;

class LiveDownloadStarter implements Runnable {

    final LiveCheckSubscriber subscriber;
    final FamousService.LiveRoom liveInfo;

    LiveDownloadStarter(LiveCheckSubscriber subscriber, FamousService.LiveRoom liveInfo) {
        this.subscriber = subscriber;
        this.liveInfo = liveInfo;
    }

    @Override
    public void run() {
        subscriber.activity.addToDownloads(liveInfo.playbackNum, subscriber.chapterId, subscriber.title, liveInfo.elementId, subscriber.coverUrl, subscriber.teacherName, subscriber.subject, false, 2, liveInfo.roomId, false, subscriber.expireTime, null, null);
    }

}
