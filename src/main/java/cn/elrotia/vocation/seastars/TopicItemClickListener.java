/*
 * Opens the topic page for a post when its card is tapped, but only with a network connection;
 * otherwise it shows the network-unavailable toast. The topic id is read at click time through the
 * fragment's listAdapter at the stored position.
 */
package cn.elrotia.vocation.seastars;

import android.view.View;

import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;

class TopicItemClickListener implements View.OnClickListener {
    final SeaStartsListAdapter adapter;
    final int position;

    TopicItemClickListener(SeaStartsListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;

    }

    @Override
    public void onClick(View v) {
        boolean netflag = NetworkUtils.isNetworkAvailable(adapter.fragment.getContext());
        if (netflag) {
            SeaStartsTopicDetailActivity.startActivity(adapter.fragment.getActivity(), adapter.fragment.listAdapter.getItem(position).getTopicId());
        } else {
            ToastUtils.show(adapter.fragment.getContext(), adapter.fragment.getString(R.string.api_error_network_not_available));
        }
    }
}
