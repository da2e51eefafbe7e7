/*
 * Receives a live element for an item picked in CourseDownloadFragment. When the room has a
 * playback number, it asks through the mobile-network dialog before LiveInfoRunnable queues the
 * download. Otherwise it only shows a toast chosen by comparing server time with the room's start
 * and end times. Its subscription is stored on the fragment so that a newer live request disposes
 * it.
 */
package cn.elrotia.vocation.downloads;

import android.text.TextUtils;

import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.NetworkDialogs;
import cn.elrotia.vocation.common.ServerConfig;
import cn.elrotia.vocation.famous.api.FamousService;

import io.reactivex.disposables.Disposable;

class LiveSubscriber extends CommonSubscriber<FamousService.LiveRoom> {
    final CourseDownloadFragment fragment;
    final FamousService.NewContainer group;
    final FamousService.NewContainer chapter;
    final FamousService.NewContainer item;

    LiveSubscriber(CourseDownloadFragment fragment, FamousService.NewContainer group, FamousService.NewContainer chapter, FamousService.NewContainer item) {
        this.fragment = fragment;
        this.group = group;
        this.chapter = chapter;
        this.item = item;
    }

    @Override
    public void onNext(final FamousService.LiveRoom liveRoom) {
        if (TextUtils.isEmpty(liveRoom.playbackNum)) {
            // Times that are empty or not all digits stay 0; with both at 0, any positive server
            // time exceeds the end and gives the no-playback toast.
            long classStartTime = 0;
            long classEndTime = 0;
            if (liveRoom != null) {
                if (!TextUtils.isEmpty(liveRoom.startTime) && TextUtils.isDigitsOnly(liveRoom.startTime)) {
                    classStartTime = Long.parseLong(liveRoom.startTime);
                }
                if (!TextUtils.isEmpty(liveRoom.endTime) && TextUtils.isDigitsOnly(liveRoom.endTime)) {
                    classEndTime = Long.parseLong(liveRoom.endTime);
                }
            }
            // Server time, not device time, decides which message appears.
            long currentTime = ServerConfig.getServerTime();
            if (currentTime < classStartTime) {
                ToastUtils.show(fragment.getContext(), "直播未开始");
            } else if (currentTime > classEndTime) {
                ToastUtils.show(fragment.getContext(), "当前直播课程无回放");
            } else {
                ToastUtils.show(fragment.getContext(), "当前课程直播中");
            }
        } else {
            NetworkDialogs.showMobileNetworkDialog(fragment.getContext(), true, new LiveInfoRunnable(this, liveRoom), new EmptyRunnable(this));
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
        fragment.liveDisposable = d;
    }
}
