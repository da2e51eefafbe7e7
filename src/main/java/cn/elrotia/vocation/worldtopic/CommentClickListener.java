/*
 * Handles a tap on a row's comment area: after a login check it records an analytics event for the
 * article and opens the detail screen for that row.
 */
package cn.elrotia.vocation.worldtopic;

import android.view.View;

import cn.elrotia.vocation.info.api.Info;
import cn.elrotia.vocation.analytics.AnalyticsTracker;
import cn.elrotia.vocation.util.LoginUtils;

class CommentClickListener implements View.OnClickListener {

    CommentClickListener(WorldTopicAdapter adapter, int position) {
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
        // The event is sent only when both the host activity and the item exist; the detail screen
        // is opened either way.
        if (adapter.fragment.getActivity() != null && item != null) {
            AnalyticsTracker.getInstance().trackPageWithId(
                    adapter.fragment.getActivity(),
                    "2_101_news_list_comment",
                    item.id);
        }
        // Passes the fragment's tab index and this row's position, the pair that the fragment's
        // comment-count handler compares against when it updates a row.
        WorldTopicDetailActivity.startInfo(adapter.fragment.getActivity(), item, adapter.fragment.typeIndex, position, 1);
    }
}
