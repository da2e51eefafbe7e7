/*
 * Confirm action of the mobile-network dialog for a live item that has a playback number. It
 * builds the title from the goods, stage, chapter and item names. It then queues the download with
 * the playback number as the video id and the playback password as the token.
 */
package cn.elrotia.vocation.downloads;

import cn.elrotia.vocation.famous.api.FamousService;

class LiveInfoRunnable implements Runnable {
    final LiveSubscriber subscriber;
    final FamousService.LiveRoom liveRoom;

    LiveInfoRunnable(LiveSubscriber subscriber, FamousService.LiveRoom liveRoom) {
        this.subscriber = subscriber;
        this.liveRoom = liveRoom;
    }

    @Override
    public void run() {
        String title = subscriber.fragment.goodsName + "_@_" + subscriber.group.name + "_#_" + subscriber.chapter.name + "_$_" + subscriber.item.name;
        String videoId = liveRoom.playbackNum;
        subscriber.fragment.addDownload(videoId, Long.parseLong(subscriber.fragment.goodsId), subscriber.group.id, subscriber.item.id, subscriber.fragment.courseType, subscriber.chapter.id, title, false, 2, liveRoom.playbackWebPwd, false, subscriber.fragment.studyEndTime, null, null);
    }
}
