/*
 * Retry handler for the error view. It marks the fragment as refreshing, then calls refresh on the
 * fragment's adapter, which is this same adapter.
 */
package cn.elrotia.vocation.masterMatrix;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final MasterMatrixListAdapter adapter;

    RetryClickListener(MasterMatrixListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        adapter.fragment.refreshing = true;
        adapter.fragment.adapter.refresh();
    }
}
