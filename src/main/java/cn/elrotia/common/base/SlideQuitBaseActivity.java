/*
 * Watches every touch before the views get it. A down in the left edge strip starts tracking, and
 * an up that has travelled far enough to the right finishes the activity. The layout is set
 * through an overridable step called from onCreate.
 */
package cn.elrotia.common.base;

import android.os.Bundle;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Activity base that lays out {@link #getBaseLayoutRes()} through {@link #initLayout()} and closes
 * when the user swipes right from the left edge of the screen.
 */
public abstract class SlideQuitBaseActivity extends AppCompatActivity {

    /** Width of the left edge where a closing swipe may start, in dp. */
    private static final int EDGE_DP = 24;

    /**
     * True between a down inside the edge strip and the following up or cancel.
     */
    private boolean tracking;
    private float downX;
    private float downY;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
    }

    /** The page's layout; 0 (the default) sets none. */
    protected int getBaseLayoutRes() {
        return 0;
    }

    /** Sets {@link #getBaseLayoutRes()} as the content view; subclasses then find their views in it. */
    protected void initLayout() {
        int layout = getBaseLayoutRes();
        if (layout > 0) {
            setContentView(layout);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float density = getResources().getDisplayMetrics().density;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // The edge width in pixels is the dp value times the density; at density 3, a down
                // counts when x is at most 72.
                tracking = downX <= EDGE_DP * density;
                break;
            case MotionEvent.ACTION_UP:
                if (tracking) {
                    tracking = false;
                    float dx = ev.getX() - downX;
                    float dy = Math.abs(ev.getY() - downY);
                    int width = getResources().getDisplayMetrics().widthPixels;
                    // The swipe must cover more than a third of the screen width and stay mostly
                    // horizontal. On a 1080-pixel-wide screen, dx must exceed 360; with dx 400,
                    // the vertical drift must stay under 200.
                    if (dx > width / 3f && dy < dx / 2) {
                        finish();
                        // The up is consumed here and never reaches the views.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
