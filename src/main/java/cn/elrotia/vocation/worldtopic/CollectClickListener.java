/*
 * Handles a tap on a row's collect control. It checks login, reads the row's Info from the adapter
 * by the bound position, and hands that Info with the tapped TextView to the fragment's collect or
 * cancelCollect, which send the request and redraw that same view.
 */
package cn.elrotia.vocation.worldtopic;

import android.view.View;
import android.widget.TextView;

import cn.elrotia.vocation.util.LoginUtils;

class CollectClickListener implements View.OnClickListener {

    CollectClickListener(WorldTopicAdapter adapter, int position, TextView textView) {
        this.adapter = adapter;
        this.position = position;
        this.textView = textView;
    }

    final WorldTopicAdapter adapter;

    final int position;


    final TextView textView;

    @Override
    public void onClick(View view) {
        if (!LoginUtils.ensureLoggedIn(adapter.fragment.getActivity()))
            return;

        // The row's current collected flag picks the direction. Each branch also requires login
        // and network, and a failed check returns with nothing changed.
        if (adapter.getItem(position).collected) {
            if (!LoginUtils.ensureLoggedInAndOnline(adapter.fragment.getContext()))
                return;
            adapter.fragment.cancelCollect(adapter.getItem(position), textView);
        } else {

            if (!LoginUtils.ensureLoggedInAndOnline(adapter.fragment.getContext()))
                return;
            adapter.fragment.collect(adapter.getItem(position), textView);
        }
    }
}
