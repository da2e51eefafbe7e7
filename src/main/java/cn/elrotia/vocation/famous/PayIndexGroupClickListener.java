/*
 * Handles a tap on a PayIndexGroupAdapter group header. A group whose entries are all live or
 * playback opens or closes to reveal its live list. Any other group passes all its children to
 * playVideoContainer, which keeps types 2 and 11 and either plays one or offers a choice. allLive
 * is fixed when the row is bound.
 */
package cn.elrotia.vocation.famous;

import android.view.View;

import cn.elrotia.vocation.famous.api.FamousService;


class PayIndexGroupClickListener implements View.OnClickListener {
    final boolean allLive;
    final int position;
    final FamousService.NewContainer group;
    final PayIndexGroupAdapter adapter;

    PayIndexGroupClickListener(PayIndexGroupAdapter payIndexGroupAdapter, boolean allLive, int position, FamousService.NewContainer group) {
        this.adapter = payIndexGroupAdapter;
        this.allLive = allLive;
        this.position = position;
        this.group = group;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (allLive) {
            if (!this.adapter.isGroupExpanded(this.position)) {
                this.adapter.expandGroup(this.position);
            } else {
                this.adapter.collapseGroup(this.position);
            }
        } else {
            this.adapter.fragment.playVideoContainer(this.group.children, this.group);
        }
    }
}
