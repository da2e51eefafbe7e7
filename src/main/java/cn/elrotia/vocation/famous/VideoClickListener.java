/*
 * Handles the video button of a PayIndexGroupAdapter child row: it hands the row's entries and
 * group to playVideoContainer, which keeps types 2 and 11 and runs the expiry, login and purchase
 * checks.
 */
package cn.elrotia.vocation.famous;

import android.view.View;

import java.util.List;

class VideoClickListener implements View.OnClickListener {
    final PayIndexGroupAdapter adapter;
    final List containers;
    final int groupPosition;

    VideoClickListener(PayIndexGroupAdapter payIndexGroupAdapter, List list, int groupPosition) {
        this.adapter = payIndexGroupAdapter;
        this.containers = list;
        this.groupPosition = groupPosition;
    }

    @Override
    public void onClick(View view) {
        this.adapter.fragment.playVideoContainer(this.containers, this.adapter.getGroup(this.groupPosition));
    }
}
