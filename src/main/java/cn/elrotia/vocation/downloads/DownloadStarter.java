/*
 * Starts a recorded-video download. On run it passes the subscriber's stored course details, plus
 * the fetched video's id and encryption flag, to the activity's addToDownloads. It passes a fixed
 * 1 where LiveDownloadStarter passes 2.
 */
package cn.elrotia.vocation.downloads;

import cn.elrotia.vocation.famous.api.FamousService;

class DownloadStarter implements Runnable {

    final DownloadSubscriber subscriber;
    final FamousService.RecordedVideo info;

    DownloadStarter(DownloadSubscriber subscriber, FamousService.RecordedVideo info) {
        this.subscriber = subscriber;
        this.info = info;
    }

    @Override
    public void run() {
        subscriber.activity.addToDownloads(subscriber.name, subscriber.chapterId, subscriber.title, info.id, subscriber.coverUrl, subscriber.teacherName, subscriber.subject, info.encryption, 1, null, false, subscriber.expireTime, null, null);
    }

}
