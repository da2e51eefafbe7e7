/*
 * Treats a short touch on a post's image grid as a tap that opens the post's forum page. The down
 * point is stored on the activity, shared by every row, and compared on release. onTouch always
 * returns false, so the grid still receives every event.
 */
package cn.elrotia.vocation.masterMatrix;

import android.view.MotionEvent;
import android.view.View;

import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;

class ImageListTouchListener implements View.OnTouchListener {
    final DetailsAdapter adapter;
    final int position;
    ImageListTouchListener(DetailsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A view whose id is 0 is ignored.
        if (v.getId() == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            adapter.activity.downX = event.getX();
            adapter.activity.downY = event.getY();
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (v.getId() == 0) {
                return false;
            }
            // A move of more than 5 px on either axis counts as a scroll. For example, a touch
            // down at (100, 200) and up at (103, 207) moves 7 px vertically, so nothing opens.
            if (Math.abs(adapter.activity.downX - event.getX()) > 5
                    || Math.abs(adapter.activity.downY - event.getY()) > 5) {
                return false;
            }
            if (!NetworkUtils.isNetworkAvailable(adapter.activity.getApplicationContext())) {
                ToastUtils.show(adapter.activity, adapter.activity.getString(R.string.api_error_network_not_available));
            } else {
                ForumDetailsActivity.start(adapter.activity, adapter.getItem(position).id, position);
            }
        }
        return false;
    }
}
