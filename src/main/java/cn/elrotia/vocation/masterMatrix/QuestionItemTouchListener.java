/*
 * Watches touches on a question row's picture grid and opens ForumDetailsActivity when a press
 * ends near where it began. ACTION_DOWN writes the point into the fragment's touchDownX and
 * touchDownY, and ACTION_UP compares against them. Other actions do nothing.
 */
package cn.elrotia.vocation.masterMatrix;

import android.view.MotionEvent;
import android.view.View;

import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;

/**
 * Turns a tap on the picture grid into opening the question. The down point is kept on the
 * fragment and shared by every row.
 */
class QuestionItemTouchListener implements View.OnTouchListener {

    final QuestionListAdapter adapter;

    final int position;

    QuestionItemTouchListener(QuestionListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A view whose id is 0 is skipped entirely.
        if (v.getId() != 0) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Any row's grid can overwrite these fields, and the last down seen is the one an
                // up is compared with.
                adapter.fragment.touchDownX = event.getX();
                adapter.fragment.touchDownY = event.getY();
            }
            if (event.getAction() == MotionEvent.ACTION_UP && v.getId() != 0) {
                // The allowed move is at most 5 on each axis. For example, a down at (100, 200)
                // and an up at (104, 197) opens the question, while an up at (106, 200) does not.
                float touchUpX = event.getX();
                float touchUpY = event.getY();
                // 按下与抬起位移很小时视为点击
                if (Math.abs(adapter.fragment.touchDownX - touchUpX) <= 5 && Math.abs(adapter.fragment.touchDownY - touchUpY) <= 5) {
                    // Offline, a toast is shown instead.
                    if (NetworkUtils.isNetworkAvailable(adapter.fragment.getContext().getApplicationContext())) {
                        ForumDetailsActivity.start(adapter.fragment.getContext(), adapter.getItem(position).id, position);
                    } else {
                        ToastUtils.show(adapter.fragment.getContext(), adapter.fragment.getString(R.string.api_error_network_not_available));
                    }
                }
            }
        }

        // Returning false never consumes the event, so the grid still receives it.
        return false;
    }
}
