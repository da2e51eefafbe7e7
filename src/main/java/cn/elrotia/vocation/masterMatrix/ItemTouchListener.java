/*
 * Turns touches on a row's image grid into taps. ACTION_DOWN stores the finger position in the
 * fragment's touchX and touchY. ACTION_UP opens ForumDetailsActivity for the row's item when the
 * finger moved at most 5 pixels on each axis and the network is up. The coordinates live on the
 * fragment, so every row shares one pair.
 */
package cn.elrotia.vocation.masterMatrix;

import android.view.MotionEvent;
import android.view.View;

import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;

class ItemTouchListener implements View.OnTouchListener {
    final MasterMatrixListAdapter adapter;
    final int position;

    ItemTouchListener(MasterMatrixListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Views whose id is 0 are skipped entirely.
        if(0 != v.getId()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                adapter.fragment.touchX = event.getX();
                adapter.fragment.touchY = event.getY();
            }
            if (event.getAction() == android.view.MotionEvent.ACTION_UP ) {
                if(0 != v.getId()){
                    // Example: down at (100, 200) and up at (103, 198) gives offsets 3 and 2,
                    // which counts as a tap. Up at (110, 200) gives 10 and is treated as a drag.
                    if (Math.abs(adapter.fragment.touchX - event.getX()) <= 5
                            && Math.abs(adapter.fragment.touchY - event.getY()) <= 5) {

                        if (NetworkUtils.isNetworkAvailable(adapter.fragment.getContext().getApplicationContext())) {
                            ForumDetailsActivity.start(adapter.fragment.getContext(), adapter.getItem(position).id, position);
                        } else {
                            ToastUtils.show(
                                    adapter.fragment.getContext(),
                                    adapter.fragment.getString(R.string.api_error_network_not_available)
                            );
                        }

                    }
                }
            }
        }

        // Returning false leaves the event unconsumed, so the grid still scrolls and handles its
        // own touches.
        return false;
    }
}
