/*
 * Click listener for a question row's industry label. QuestionListAdapter sets it only when the
 * fragment has no industryId. It reaches the context through adapter.fragment, so the fragment
 * must still be attached when the label is tapped.
 */
package cn.elrotia.vocation.masterMatrix;

import android.view.View;

import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;

/**
 * Opens the industry detail for the item at the bound position, read at click time. With no
 * network only a toast is shown.
 */
class QuestionIndustryClickListener implements View.OnClickListener {

    final QuestionListAdapter adapter;

    /**
     * Position from the bind that created this listener. The item is fetched with it on each
     * click.
     */
    final int position;

    QuestionIndustryClickListener(QuestionListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (NetworkUtils.isNetworkAvailable(adapter.fragment.getContext().getApplicationContext())) {
            // industryId is read from the item at click time, not when the listener is made.
            MasterMatrixDetailActivity.startActivity(adapter.fragment.getContext(), adapter.getItem(position).industryId);
        } else {
            ToastUtils.show(adapter.fragment.getContext(), adapter.fragment.getString(R.string.api_error_network_not_available));
        }

    }
}
