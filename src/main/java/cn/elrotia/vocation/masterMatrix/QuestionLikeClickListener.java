/*
 * Like button of a question row. It reads the row's alreadyApproveQuestion at click time and
 * passes the question id and the like TextView to the fragment's cancelApprove or approve. The
 * listener changes no item data itself.
 */
package cn.elrotia.vocation.masterMatrix;

import android.view.View;
import android.widget.TextView;

import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.util.LoginUtils;

/**
 * Toggles the like from the item's flag: cancel if already liked, else approve. The network is
 * checked first, then login; if either fails, nothing else happens. The row changes only when the
 * view-model result comes back as a TriStateItem.
 */
class QuestionLikeClickListener implements View.OnClickListener {

    final QuestionListAdapter adapter;

    final int position;

    /**
     * The row's like view, passed on to the fragment's call.
     */
    final TextView likeView;

    QuestionLikeClickListener(QuestionListAdapter adapter, int position, TextView likeView) {
        this.adapter = adapter;
        this.position = position;
        this.likeView = likeView;
    }

    @Override
    public void onClick(View v) {
        if (!NetworkUtils.isNetworkAvailable(adapter.fragment.getContext().getApplicationContext())) {
            ToastUtils.show(adapter.fragment.getContext(), adapter.fragment.getString(R.string.api_error_network_not_available));
            return;
        }

        // The flag is read on each click, so once a like has been applied to the item, the next
        // tap cancels it.
        if (adapter.getItem(position).alreadyApproveQuestion) {
            // Login is checked after the network, so an offline user sees the network toast, not
            // the login prompt.
            if (!LoginUtils.ensureLoggedIn(adapter.fragment.getContext())) return;
            adapter.fragment.cancelApprove(adapter.getItem(position).id, likeView);
        } else {
            if (!LoginUtils.ensureLoggedIn(adapter.fragment.getContext())) return;
            adapter.fragment.approve(adapter.getItem(position).id, likeView);
        }
    }
}
