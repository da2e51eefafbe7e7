/*
 * Turns touches on one view into tap and scroll callbacks. The constructor installs a touch
 * listener that feeds events to a GestureDetector, but only after setCallback has supplied a
 * callback; until then touches pass through unhandled. The inner listener decides on the first
 * scroll after each touch-down whether the gesture is horizontal, left vertical or right vertical,
 * and keeps that choice until the next down.
 */
package cn.elrotia.liveview;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class TouchGestureHelper {

    /**
     * factor is the distance in pixels from the touch-down point; percent is that distance divided
     * by the view's width or height.
     */
    interface GestureCallback{

        void onDoubleTap();

        void onSingleTap();

        void onTouchUp();

        void onLeftVerticalScroll(float factor,float percent);

        void onHorizontalScroll(float factor,float percent);

        void onRightVerticalScroll(float factor,float percent);

    }

    private View view;
    private GestureCallback callback;
    private GestureDetector gestureDetector;

    TouchGestureHelper(View view) {
        this.view = view;
        gestureDetector = new GestureDetector(view.getContext(),
                new ScrollGestureListener());
        gestureDetector
                .setIsLongpressEnabled(false);

        this.view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(callback == null){
                    return false;
                }
                // Events the detector reports as handled stop here; an up it leaves unhandled,
                // such as the end of a scroll, reaches onTouchUp.
                if(gestureDetector.onTouchEvent(event)){
                    return true;
                }
                int action = event.getAction() & MotionEvent.ACTION_MASK;
                if(action == MotionEvent.ACTION_UP){
                    callback.onTouchUp();
                }
                return false;
            }
        });
    }

    public void setCallback(GestureCallback callback) {
        this.callback = callback;
    }

    private class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

        private boolean isScrolling;
        private boolean isHorizontal;
        private boolean isRightSide;

        private boolean isRightHalf(float x){
            return x > view.getWidth() / 2f;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            callback.onDoubleTap();
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Marks the next onScroll as the gesture's first; returning true keeps the detector
            // tracking the rest of the sequence.
            isScrolling = true;
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Fires only after the double-tap timeout passes with no second tap, so a double tap
            // produces no single taps.
            callback.onSingleTap();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            float x = e1.getX();
            float downY = e1.getY();
            float nowY = e2.getY();
            // Offsets are measured from the down event e1, so callbacks get the gesture's total
            // offset, not the step since the last move.
            float dy = downY - nowY;
            float dx = x - e2.getX();
            // the scroll direction and side are fixed by the first move after touch down
            if(isScrolling){
                // Ties count as horizontal; the side comes from where the finger went down, with
                // the exact middle counting as left.
                isHorizontal = Math.abs(distanceX) >= Math
                        .abs(distanceY);
                isRightSide = isRightHalf(x);
                isScrolling = false;
            }
            if(isHorizontal){
                // The sign is flipped so moving right is positive: with width 1000, a down at x
                // 200 and now x 450, dx is -250 and the callback gets 250 and 0.25.
                callback.onHorizontalScroll(-dx,-dx / view.getWidth());
            }else {
                if(isRightSide){
                    // dy is positive when the finger has moved up.
                    callback.onRightVerticalScroll(dy,dy / view.getHeight());
                }else {
                    callback.onLeftVerticalScroll(dy,dy / view.getHeight());
                }
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }
}
