/*
 * Handles the text button of a PayIndexGroupAdapter child row: it hands the row's entries and
 * group to playTextContainer, which keeps type 5 entries and runs the expiry, login and purchase
 * checks.
 */
package cn.elrotia.vocation.famous;

import android.view.View;

import java.util.List;

class TextClickListener implements View.OnClickListener {
    final PayIndexGroupAdapter adapter;
    final List containers;
    final int groupPosition;

    TextClickListener(PayIndexGroupAdapter payIndexGroupAdapter, List list, int groupPosition) {
        this.adapter = payIndexGroupAdapter;
        this.containers = list;
        this.groupPosition = groupPosition;
    }

    @Override
    public void onClick(View view) {
        this.adapter.fragment.playTextContainer(this.containers, this.adapter.getGroup(this.groupPosition));
    }
}
