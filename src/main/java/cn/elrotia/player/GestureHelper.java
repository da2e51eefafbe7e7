package cn.elrotia.player;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns touches on the player into player gestures: a tap, a double tap, a horizontal drag
 * (seek), a vertical drag on the left half (brightness) or the right half (volume), and the end
 * of a gesture.
 */
public class GestureHelper {

    public interface TouchListener {

        void onTap();

        void togglePlayPause();

        void onGestureEnd();

        /** x of the touch-down point, and the drag as a part of the view's width (right > 0). */
        void onSeekScroll(float startX, float percent);

        /** The upward drag in px, and as a part of the view's height. */
        void onBrightnessScroll(float currentX, float percent);

        /** The upward drag in px, and as a part of the view's height. */
        void onVolumeScroll(float currentY, float percent);
    }

    private final View view;
    private TouchListener touchListener;

    public GestureHelper(View view) {
        this.view = view;
        final GestureDetector gestureDetector = new GestureDetector(view.getContext(), new ScrollGestureListener());
        gestureDetector.setIsLongpressEnabled(false);
        this.view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (touchListener == null) {
                    return false;
                }
                boolean handled = gestureDetector.onTouchEvent(event);
                int action = event.getAction() & MotionEvent.ACTION_MASK;
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    touchListener.onGestureEnd();
                }
                return handled;
            }
        });
    }

    public void setTouchListener(TouchListener listener) {
        this.touchListener = listener;
    }

    private class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

        private boolean firstScroll;
        private boolean horizontal;
        private boolean rightSide;

        @Override
        public boolean onDown(MotionEvent e) {
            firstScroll = true;
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            touchListener.onTap();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            touchListener.togglePlayPause();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (e1 == null) {
                return false;
            }
            float downX = e1.getX();
            float dx = e2.getX() - downX;
            float dy = e1.getY() - e2.getY();
            // Direction and side are fixed by the first move after touch-down.
            if (firstScroll) {
                horizontal = Math.abs(distanceX) >= Math.abs(distanceY);
                rightSide = downX > view.getWidth() / 2f;
                firstScroll = false;
            }
            if (horizontal) {
                if (view.getWidth() > 0) {
                    touchListener.onSeekScroll(downX, dx / view.getWidth());
                }
            } else if (view.getHeight() > 0) {
                if (rightSide) {
                    touchListener.onVolumeScroll(dy, dy / view.getHeight());
                } else {
                    touchListener.onBrightnessScroll(dy, dy / view.getHeight());
                }
            }
            return true;
        }
    }
}
