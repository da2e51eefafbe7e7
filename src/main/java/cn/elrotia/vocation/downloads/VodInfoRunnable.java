/*
 * Confirm action of the mobile-network dialog for a recorded item. It builds the goods, stage,
 * chapter and item title and queues the download with the video's own id and encryption flag.
 */
package cn.elrotia.vocation.downloads;

import cn.elrotia.vocation.famous.api.FamousService;

class VodInfoRunnable implements Runnable {
    final VodSubscriber subscriber;
    final FamousService.RecordedVideo video;

    VodInfoRunnable(VodSubscriber subscriber, FamousService.RecordedVideo video) {
        this.subscriber = subscriber;
        this.video = video;
    }

    @Override
    public void run() {
        String title = subscriber.fragment.goodsName + "_@_" + subscriber.group.name + "_#_" + subscriber.chapter.name + "_$_" + subscriber.item.name;
        String videoId = video.vid;
        // A vid holding a query string is cut to the text between vid= and &siteid=, e.g.
        // p?vid=abc&siteid=7 gives abc; both markers must be present.
        if (videoId.contains("vid")) {
            videoId = videoId.substring(videoId.indexOf("vid=") + 4, videoId.indexOf("&siteid="));
        }
        subscriber.fragment.addDownload(videoId, Long.parseLong(subscriber.fragment.goodsId), subscriber.group.id, video.id, subscriber.fragment.courseType, subscriber.chapter.id, title, video.encryption, 1, null, false, subscriber.fragment.studyEndTime, null, null);
    }
}
