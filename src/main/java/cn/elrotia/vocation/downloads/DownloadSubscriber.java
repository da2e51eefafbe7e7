/*
 * Receives a fetched recorded-video record and hands NetworkDialogs.showMobileNetworkDialog two
 * actions: a DownloadStarter, which adds the video to the activity's downloads, and a
 * NoOpRunnable. The course details given to the constructor reach DownloadStarter through this
 * object's fields.
 */
package cn.elrotia.vocation.downloads;

import cn.elrotia.vocation.common.NetworkDialogs;
import cn.elrotia.vocation.famous.api.FamousService;
import cn.elrotia.vocation.api.CommonSubscriber;

import io.reactivex.disposables.Disposable;

class DownloadSubscriber extends CommonSubscriber<FamousService.RecordedVideo> {

    final CourseDownloadedListActivity activity;
    final String name;
    final long chapterId;
    final String title;
    final String coverUrl;
    final String teacherName;
    final String subject;
    final Long expireTime;

    DownloadSubscriber(CourseDownloadedListActivity activity, String name, long chapterId, String title, String coverUrl, String teacherName, String subject, Long expireTime) {
        this.activity = activity;
        this.name = name;
        this.chapterId = chapterId;
        this.title = title;
        this.coverUrl = coverUrl;
        this.teacherName = teacherName;
        this.subject = subject;
        this.expireTime = expireTime;
    }

    @Override
    public void onNext(FamousService.RecordedVideo videoInfo) {

        NetworkDialogs.showMobileNetworkDialog(activity, true, new DownloadStarter(this, videoInfo), new NoOpRunnable(this));
    }

    @Override
    public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
        // Storing the disposable on the activity, after CommonSubscriber has seen it, lets the
        // activity cancel this fetch.
        activity.backFetchSubscription = d;
    }

}
