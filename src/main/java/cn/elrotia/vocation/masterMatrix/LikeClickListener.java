/*
 * Like button handler. After the network check, the item's alreadyApproveQuestion flag chooses
 * between withdrawing and requesting approval through the fragment. Either call goes ahead only
 * once LoginUtils confirms the user is logged in. The like count and icon are not touched here;
 * they change when the view model's result comes back to the fragment as an event.
 */
package cn.elrotia.vocation.masterMatrix;

import android.view.View;
import android.widget.TextView;

import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.util.LoginUtils;

class LikeClickListener implements View.OnClickListener {
    final MasterMatrixListAdapter adapter;
    final int position;
    final TextView textView;

    LikeClickListener(MasterMatrixListAdapter adapter, int position, TextView textView) {
        this.adapter = adapter;
        this.position = position;
        this.textView = textView;
    }

    @Override
    public void onClick(View view) {
        if (!NetworkUtils.isNetworkAvailable(adapter.fragment.getContext().getApplicationContext())) {
            ToastUtils.show(
                    adapter.fragment.getContext(),
                    adapter.fragment.getString(R.string.api_error_network_not_available)
            );
            return;
        }

        if (adapter.getItem(position).alreadyApproveQuestion) {
            if (!LoginUtils.ensureLoggedInAndOnline(adapter.fragment.getContext())) {
                return;
            }
            adapter.fragment.cancelApprove(adapter.getItem(position).id, textView);
        } else {
            if (!LoginUtils.ensureLoggedInAndOnline(adapter.fragment.getContext())) {
                return;
            }
            adapter.fragment.requestApprove(adapter.getItem(position).id, textView);
        }
    }
}
