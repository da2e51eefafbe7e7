/*
 * Handles the more button in the first list header. With a network connection it opens the topic
 * selection screen using the header view's context; otherwise it toasts the network-unavailable
 * message. The network check uses the application context, while the toast uses the fragment's
 * activity.
 */
package cn.elrotia.vocation.seastars;

import android.view.View;

import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;

class TopicMoreClickListener implements View.OnClickListener {
    final SeaStartsListAdapter adapter;
    final ListViewHolder holder;

    TopicMoreClickListener(SeaStartsListAdapter adapter, ListViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {

        boolean netFlag = NetworkUtils.isNetworkAvailable(adapter.fragment.getActivity().getApplicationContext());
        if (netFlag) {
            SeaStartsSelectTopicActivity.start(holder.itemView.getContext());
        } else {
            ToastUtils.show(adapter.fragment.getActivity(), adapter.fragment.getString(R.string.api_error_network_not_available));
        }
    }
}
