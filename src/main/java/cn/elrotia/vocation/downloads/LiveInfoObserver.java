package cn.elrotia.vocation.downloads;

import android.text.TextUtils;

import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.common.NetworkDialogs;
import cn.elrotia.vocation.common.ServerConfig;
import cn.elrotia.vocation.famous.api.FamousService;
import cn.elrotia.vocation.api.CommonSubscriber;

import io.reactivex.disposables.Disposable;

/**
 * Handles the live info fetched for a type 5 task. The taskId field is filled from the task's
 * course id at the call site.
 */
class LiveInfoObserver extends CommonSubscriber<FamousService.LiveRoom> {
    final DownloadedCourseListFragment fragment;
    final long taskId;
    final String title;
    final String type;
    final String chapterId;
    final String fileName;
    final Long outdate;

    LiveInfoObserver(DownloadedCourseListFragment fragment, long taskId, String title, String type, String chapterId, String fileName, Long outdate) {
        this.fragment = fragment;
        this.taskId = taskId;
        this.title = title;
        this.type = type;
        this.chapterId = chapterId;
        this.fileName = fileName;
        this.outdate = outdate;
    }

    @Override
    public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
        // Stores the subscription so that the next startDownload or onDestroy can dispose it.
        fragment.liveDisposable = d;
    }

    @Override
    public void onNext(final FamousService.LiveRoom liveInfo) {
        // With no playback number there is nothing to download; only the reason is shown. Times are
        // compared as numbers, so startTime and endTime must be numeric and use the same unit as
        // ServerConfig.getServerTime. Example: with start 1000 and end 2000, both 1500 and 2000 count as live.
        if (TextUtils.isEmpty(liveInfo.playbackNum)) {
            long start = Long.parseLong(liveInfo.startTime);
            long end = Long.parseLong(liveInfo.endTime);
            long tim = ServerConfig.getServerTime();
            if (tim < start) {
                ToastUtils.show(fragment.getActivity(), "直播未开始");
            } else if (tim > end) {
                ToastUtils.show(fragment.getActivity(), "当前直播课程无回放");
            } else {
                ToastUtils.show(fragment.getActivity(), "当前课程直播中");
            }
            return;
        }
        NetworkDialogs.showMobileNetworkDialog(fragment.getActivity(), true,
                new LiveAddRunnable(this, liveInfo), new LiveInfoNoopRunnable(this));
    }
}
