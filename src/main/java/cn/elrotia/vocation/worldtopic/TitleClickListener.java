/*
 * Opens the detail screen for a row after a login check; WorldTopicAdapter attaches it to the
 * excerpt view.
 */
package cn.elrotia.vocation.worldtopic;

import android.view.View;

import cn.elrotia.vocation.info.api.Info;
import cn.elrotia.vocation.util.LoginUtils;

class TitleClickListener implements View.OnClickListener {

    TitleClickListener(WorldTopicAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    final WorldTopicAdapter adapter;
    final int position;

    @Override
    public void onClick(View view) {
        if (!LoginUtils.ensureLoggedIn(adapter.fragment.getActivity()))
            return;
        Info item = adapter.fragment.adapter.getItem(position);
        // This tap always opens the detail screen, unlike the group and label taps, which prefer
        // the source link when one is set.
        WorldTopicDetailActivity.startInfo(adapter.fragment.getActivity(), item, adapter.fragment.typeIndex, position, 1);
    }
}
