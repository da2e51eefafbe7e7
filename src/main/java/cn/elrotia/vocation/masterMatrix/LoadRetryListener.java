/*
 * On click, sets refreshing on the adapter's fragment, then reloads its list through the
 * fragment's own adapter field.
 */
package cn.elrotia.vocation.masterMatrix;

import android.view.View;

class LoadRetryListener implements View.OnClickListener {

    final QuestionListAdapter adapter;

    LoadRetryListener(QuestionListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.fragment.refreshing = true;
        adapter.fragment.adapter.refresh();
    }
}
