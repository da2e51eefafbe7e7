package cn.elrotia.vocation.masterMatrix;

import android.view.View;

import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;

/**
 * Opens the detail screen for the clicked industry, or shows a toast when offline.
 */
class TopItemClickListener implements View.OnClickListener {
    final TopItemAdapter adapter;
    final int position;

    TopItemClickListener(TopItemAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Checked on each click, so going offline after the list loaded still shows the toast
        // instead of opening the detail screen.
        if (!NetworkUtils.isNetworkAvailable(adapter.listSubscriber.activity.getApplicationContext())) {
            ToastUtils.show(adapter.listSubscriber.activity, adapter.listSubscriber.activity.getString(R.string.api_error_network_not_available));
            return;
        }
        // Looks up the item by the position captured when the view was bound.
        MasterMatrixDetailActivity.startActivity(adapter.listSubscriber.activity, adapter.getItem(position).id);
    }
}
