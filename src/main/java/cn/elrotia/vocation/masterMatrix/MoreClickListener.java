/*
 * Handles the more row in header 0 the same way as the more button, but takes the Context from the
 * activity's headRecyclerView.
 */
package cn.elrotia.vocation.masterMatrix;

import android.view.View;

import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;

class MoreClickListener implements View.OnClickListener {
    final DetailsAdapter adapter;
    MoreClickListener(DetailsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        if (!NetworkUtils.isNetworkAvailable(adapter.activity.getApplicationContext())) {
            ToastUtils.show(adapter.activity, adapter.activity.getString(R.string.api_error_network_not_available));
            return;
        }
        if (adapter.activity.detail == null
                || adapter.activity.detail.teacherList == null) {
            return;
        }
        // headRecyclerView is assigned in the same header bind that attached this listener, so it
        // is set by the time of any click.
        TimeSpaceBullActivity.startActivity(
                adapter.activity.headRecyclerView.getContext(),
                adapter.activity.detail.teacherList, 1);
    }
}
