/*
 * Opens the rename dialog for the row at a fixed position. When clicked it reads that row's name
 * and id from the adapter, and does nothing if the item is null or its name is empty.
 */
package cn.elrotia.vocation.association;

import android.text.TextUtils;
import android.view.View;

class UpdateNameClickListener implements View.OnClickListener {
    final AssociationManagerAdapter adapter;
    /**
     * Fixed when the row is bound; a rebind installs a new listener with the new position.
     */
    final int position;
    UpdateNameClickListener(AssociationManagerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    @Override
    public void onClick(View v) {
        if (adapter.getItem(position) != null && !TextUtils.isEmpty(adapter.getItem(position).name)) {
            adapter.activity.showDepartmentDialog(1,adapter.getItem(position).name,adapter.getItem(position).id);
        }
    }
}
