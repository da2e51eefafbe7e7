/*
 * Reloads the list by calling refresh on the fragment's adapter when the error view's retry button
 * is tapped.
 */
package cn.elrotia.vocation.worldtopic;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

    RetryClickListener(WorldTopicAdapter adapter) {
        this.adapter = adapter;
    }

    final WorldTopicAdapter adapter;

    @Override
    public void onClick(View view) {
        adapter.fragment.adapter.refresh();
    }
}
