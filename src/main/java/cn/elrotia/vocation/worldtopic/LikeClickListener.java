/*
 * Handles a tap on a row's like control. After login and network checks it calls the fragment's
 * like or cancelLike for the row's Info, passing the tapped TextView so the fragment can disable
 * it during the request and redraw it after.
 */
package cn.elrotia.vocation.worldtopic;

import android.view.View;
import android.widget.TextView;

import cn.elrotia.vocation.util.LoginUtils;

class LikeClickListener implements View.OnClickListener {

    LikeClickListener(WorldTopicAdapter adapter, int position,TextView textView) {
        this.adapter = adapter;
        this.position = position;
        this.textView = textView;
    }

    final WorldTopicAdapter adapter;

    final int position;

    final TextView textView;

    @Override
    public void onClick(View view) {
        // A failed login check ends the tap with nothing else done.
        if (LoginUtils.ensureLoggedIn(adapter.fragment.getActivity())) {
            // The starred flag on the current Info decides whether this tap likes or unlikes.
            if (adapter.getItem(position).starred) {
//                        取消点赞
                if (!LoginUtils.ensureLoggedInAndOnline(adapter.fragment.getContext()))
                    return;
                adapter.fragment.cancelLike(adapter.getItem(position), textView);

            } else {
//                        点赞
                if (!LoginUtils.ensureLoggedInAndOnline(adapter.fragment.getContext()))
                    return;
                adapter.fragment.like(adapter.getItem(position), textView);
            }


        }
    }
}
