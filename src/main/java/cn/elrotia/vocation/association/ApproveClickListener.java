package cn.elrotia.vocation.association;

import android.view.View;

/**
 * Reads the item at click time by its bound position, so it acts on whatever row holds that index
 * then.
 */
class ApproveClickListener implements View.OnClickListener {
    final ClubApprovalAdapter adapter;
    final int position;

    ApproveClickListener(ClubApprovalAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The approve button stays visible as the status label once the request is decided;
        // only a pending request (verifyResult 0) is sent.
        if (adapter.getItem(position).verifyResult == 0) {
            adapter.activity.approveMember(adapter.getItem(position).applyId);
        }
    }
}
