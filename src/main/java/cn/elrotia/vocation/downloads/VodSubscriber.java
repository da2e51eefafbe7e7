/*
 * Receives a recorded element for an item and always asks through the mobile-network dialog before
 * VodInfoRunnable queues the download; cancelling does nothing. Its subscription is stored as the
 * fragment's vodDisposable, so starting another recorded request disposes this one.
 */
package cn.elrotia.vocation.downloads;

import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.NetworkDialogs;
import cn.elrotia.vocation.famous.api.FamousService;

import io.reactivex.disposables.Disposable;

class VodSubscriber extends CommonSubscriber<FamousService.RecordedVideo> {
    final CourseDownloadFragment fragment;
    final FamousService.NewContainer group;
    final FamousService.NewContainer chapter;
    final FamousService.NewContainer item;

    VodSubscriber(CourseDownloadFragment fragment, FamousService.NewContainer group, FamousService.NewContainer chapter, FamousService.NewContainer item) {
        this.fragment = fragment;
        this.group = group;
        this.chapter = chapter;
        this.item = item;
    }

    @Override
    public void onNext(final FamousService.RecordedVideo recordedVideo) {
        NetworkDialogs.showMobileNetworkDialog(fragment.getContext(), true, new VodInfoRunnable(this, recordedVideo), new EmptyVodRunnable(this));
    }

    @Override
    public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
        // Kept on the fragment so that onDestroy or the next recorded request can dispose it.
        fragment.vodDisposable = d;
    }
}
