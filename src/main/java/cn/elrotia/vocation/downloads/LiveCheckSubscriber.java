/*
 * Checks a fetched live room before downloading its replay. When the room has a playback number,
 * it asks NetworkDialogs.showMobileNetworkDialog to run LiveDownloadStarter or the do-nothing
 * LiveNoOpRunnable. Without one, it compares the server time with the room's start and end and
 * shows a toast saying the live has not started, has ended without a replay, or is in progress.
 */
package cn.elrotia.vocation.downloads;

import android.text.TextUtils;

import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.common.NetworkDialogs;
import cn.elrotia.vocation.common.ServerConfig;
import cn.elrotia.vocation.famous.api.FamousService;
import cn.elrotia.vocation.api.CommonSubscriber;

import io.reactivex.disposables.Disposable;

class LiveCheckSubscriber extends CommonSubscriber<FamousService.LiveRoom> {

    final CourseDownloadedListActivity activity;
    final long chapterId;
    final String title;
    final String coverUrl;
    final String teacherName;
    final String subject;
    final Long expireTime;

    LiveCheckSubscriber(CourseDownloadedListActivity activity, long chapterId, String title, String coverUrl, String teacherName, String subject, Long expireTime) {
        this.activity = activity;
        this.chapterId = chapterId;
        this.title = title;
        this.coverUrl = coverUrl;
        this.teacherName = teacherName;
        this.subject = subject;
        this.expireTime = expireTime;
    }

    @Override
    public void onNext(FamousService.LiveRoom liveInfo) {
        // TextUtils.isEmpty treats both null and an empty string as no replay. For example, with
        // start 1000 and end 2000, a server time of 2500 gives the ended-without-replay toast,
        // while 1500 gives the in-progress one.
        if (TextUtils.isEmpty(liveInfo.playbackNum)) {
            // 没有回放
            long startTime = Long.parseLong(liveInfo.startTime);
            // Both times are parsed from strings, so a non-numeric value throws
            // NumberFormatException. A ServerConfig.getServerTime time equal to the start or end counts as live.
            long endTime = Long.parseLong(liveInfo.endTime);
            long syncTime = ServerConfig.getServerTime();
            if (syncTime < startTime) {
                ToastUtils.show(activity, "直播未开始");
            } else if (syncTime > endTime) {
                ToastUtils.show(activity, "当前直播课程无回放");
            } else {
                ToastUtils.show(activity, "当前课程直播中");
            }
        } else {
            // 有回放
            NetworkDialogs.showMobileNetworkDialog(activity, true, new LiveDownloadStarter(this, liveInfo), new LiveNoOpRunnable(this));
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
        // Kept on the activity so that it can dispose the live check.
        activity.liveFetchSubscription = d;
    }

}
