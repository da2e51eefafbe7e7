/*
 * Starts sharing an article row. A tap that passes the repeat-tap and login checks shows a loading
 * dialog and requests the share base URL. ShareUrlSubscriber turns the result into the share link
 * and also closes the dialog.
 */
package cn.elrotia.vocation.worldtopic;

import android.view.View;

import cn.elrotia.common.util.ClickUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonApiHelper;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.widget.LoadingDialog;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

class ShareClickListener implements View.OnClickListener {

    ShareClickListener(WorldTopicAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    final WorldTopicAdapter adapter;

    final int position;

    @Override
    public void onClick(View v) {

        // A tap judged too soon after the last one is dropped before any dialog or request starts.
        if (ClickUtils.isFastClick()) return;
        if (!LoginUtils.ensureLoggedIn(adapter.fragment.getActivity()))
            return;
        LoadingDialog.show(adapter.fragment.getActivity(), R.string.progress_msg);
        // The request runs on the io scheduler and delivers on the main thread, since the
        // subscriber touches views and the dialog.
        CommonApiHelper.getInstance().getUrl("world_info_url")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ShareUrlSubscriber(this));
    }
}
