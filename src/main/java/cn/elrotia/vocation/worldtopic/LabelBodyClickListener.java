/*
 * Handles a tap on a row's label area the same way as the group tap. After a login check it opens
 * the article's source link in a web screen if set, or the detail screen otherwise.
 */
package cn.elrotia.vocation.worldtopic;

import android.text.TextUtils;
import android.view.View;

import cn.elrotia.vocation.info.api.Info;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.webview.BaseWebActivity;

class LabelBodyClickListener implements View.OnClickListener {

    LabelBodyClickListener(WorldTopicAdapter adapter, int position) {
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
        // Null and empty links are both treated as no link.
        if (!TextUtils.isEmpty(item.sourceLink)) {
            BaseWebActivity.start(adapter.fragment.getActivity(), item.sourceLink, 0);
        } else {
            WorldTopicDetailActivity.startInfo(adapter.fragment.getActivity(), item, adapter.fragment.typeIndex, position, 1);
        }
    }
}
