/*
 * Handles a tap on a list row's join button. After the login-and-online check, it opens the
 * association's detail screen if the item is already joined or has verify set, and otherwise opens
 * the apply screen.
 */
package cn.elrotia.vocation.association;

import android.view.View;

import cn.elrotia.vocation.association.model.AssociationItem;
import cn.elrotia.vocation.util.LoginUtils;

class JoinClickListener implements View.OnClickListener {
    final AssociationAdapter adapter;
    final AssociationItem item;
    final int position;

    JoinClickListener(AssociationAdapter adapter, AssociationItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (!LoginUtils.ensureLoggedInAndOnline(adapter.listActivity)) return;
        // The branch uses the item captured at bind time, while the id is read from the adapter at
        // the captured position.
        if (item.join||item.verify){
            AssociationDetailActivity.startActivity(adapter.listActivity,adapter.getItem(position).id);
        }else{
            ApplyAssociationActivity.startActivity(adapter.listActivity, adapter.getItem(position).id);
        }
    }
}
