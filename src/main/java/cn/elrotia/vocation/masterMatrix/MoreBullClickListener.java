/*
 * Handles the more button in header 0. When online and once the label detail has loaded, it opens
 * the teacher screen with the full teacher list, using the header row's Context.
 */
package cn.elrotia.vocation.masterMatrix;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;

class MoreBullClickListener implements View.OnClickListener {
    final DetailsAdapter adapter;
    final ListViewHolder holder;
    MoreBullClickListener(DetailsAdapter adapter, ListViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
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
        // The holder is cast to RecyclerView.ViewHolder only to reach its itemView, so the bound
        // holder must be one.
        TimeSpaceBullActivity.startActivity(
                ((RecyclerView.ViewHolder) holder).itemView.getContext(),
                adapter.activity.detail.teacherList, 1);
    }
}
