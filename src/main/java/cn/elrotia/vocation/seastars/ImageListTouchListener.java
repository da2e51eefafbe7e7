/*
 * Turns a touch on a row's image grid into a tap that opens the post detail screen with request
 * code 1000, for logged-in users only. The down point is stored on the fragment, so all rows share
 * it.
 */
package cn.elrotia.vocation.seastars;

import android.view.MotionEvent;
import android.view.View;

import cn.elrotia.vocation.util.LoginUtils;

class ImageListTouchListener implements View.OnTouchListener {
    final SeaStartsListAdapter adapter;
    final int position;

    ImageListTouchListener(SeaStartsListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (v.getId() != 0) {
            if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                //获取到手指处的横坐标和纵坐标
                adapter.fragment.touchDownX = event.getX();
                adapter.fragment.touchDownY = event.getY();
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                boolean flag = LoginUtils.ensureLoggedIn(adapter.fragment.getContext());
                if (flag && v.getId() != 0) {
                    //判断手指按下和松开的坐标，如果一样，判定为点击事件。通过距离差判断是否为点击
                    if (Math.abs(adapter.fragment.touchDownX - event.getX()) <= 5 && Math.abs(adapter.fragment.touchDownY - event.getY()) <= 5) {
                        //跳转到详情页面
                        SeaStarsDetailActivity.start(adapter.fragment.getActivity(), adapter.fragment.listAdapter.getItem(position).getId(), 1000);
                    }
                }
            }
        }
        // Returning false leaves the event unconsumed, so the grid still handles it itself.
        return false;
    }
}
