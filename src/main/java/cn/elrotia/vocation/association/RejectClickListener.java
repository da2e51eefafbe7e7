/*
 * Click handler for a row's reject button that forwards the request to the activity only while the
 * application is pending.
 */
package cn.elrotia.vocation.association;

import android.view.View;

import cn.elrotia.vocation.association.model.JoinApplication;

class RejectClickListener implements View.OnClickListener {
    final ClubApprovalAdapter adapter;
    final JoinApplication application;
    final int position;

    RejectClickListener(ClubApprovalAdapter adapter, JoinApplication application, int position) {
        this.adapter = adapter;
        this.application = application;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The check uses the item captured at bind time, but the id sent is read by position at
        // click time.
        if (application.verifyResult==0) {
            adapter.activity.rejectMember(adapter.getItem(position).applyId);
        }
    }
}
