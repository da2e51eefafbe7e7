/*
 * Click handler for one analysis card: it opens the web page for the card's sub-label id, or shows
 * a no-network toast when offline.
 */
package cn.elrotia.vocation.masterMatrix;

import android.view.View;

import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;

class AnalysisItemClickListener implements View.OnClickListener {
    final AnalysisAdapter adapter;
    final int position;
    AnalysisItemClickListener(AnalysisAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (NetworkUtils.isNetworkAvailable(adapter.activity.getApplicationContext())) {
            // The item is read at click time, by the position captured when the card was bound.
            WebviewActivity.start(adapter.activity, adapter.getItem(position).id, 1);
        } else {
            ToastUtils.show(adapter.activity, adapter.activity.getString(R.string.api_error_network_not_available));
        }
    }
}
