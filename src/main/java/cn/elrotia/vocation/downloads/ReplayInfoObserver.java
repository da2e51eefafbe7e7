/*
 * Receives recorded-video metadata for a replay download started by
 * DownloadedCourseListFragment.startDownload, carrying that task's values. onSubscribe stores the
 * subscription in the fragment's replayDisposable so a newer request or onDestroy can cancel it.
 * onNext asks for confirmation through NetworkDialogs: ReplayAddRunnable then queues the download,
 * and ReplayNoopRunnable does nothing.
 */
package cn.elrotia.vocation.downloads;

import cn.elrotia.vocation.common.NetworkDialogs;
import cn.elrotia.vocation.famous.api.FamousService;
import cn.elrotia.vocation.api.CommonSubscriber;

import io.reactivex.disposables.Disposable;

class ReplayInfoObserver extends CommonSubscriber<FamousService.RecordedVideo> {
    final DownloadedCourseListFragment fragment;
    /**
     * The task URL, passed on by ReplayAddRunnable as addDownload's download url.
     */
    final String url;
    /**
     * Holds the task's group id, which ReplayAddRunnable passes as addDownload's courseId.
     */
    final long taskId;
    final String title;
    final String type;
    final String chapterId;
    final String fileName;
    final Long outdate;

    ReplayInfoObserver(DownloadedCourseListFragment fragment, String url, long taskId, String title, String type, String chapterId, String fileName, Long outdate) {
        this.fragment = fragment;
        this.url = url;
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
        fragment.replayDisposable = d;
    }

    @Override
    public void onNext(final FamousService.RecordedVideo videoInfo) {
        NetworkDialogs.showMobileNetworkDialog(fragment.getActivity(), true,
                new ReplayAddRunnable(this, videoInfo), new ReplayNoopRunnable(this));
    }
}
