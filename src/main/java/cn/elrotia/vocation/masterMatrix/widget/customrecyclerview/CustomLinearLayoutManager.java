package cn.elrotia.vocation.masterMatrix.widget.customrecyclerview;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager whose smoothScrollToPosition speed can be scaled (the Q&A home scrolls its
 * industry strip back to the start faster the further along it is) and whose smooth scroll ends
 * with the target snapped to the start (-1), the end (1) or wherever it becomes visible (0).
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    /** Milliseconds per inch of a normal smooth scroll, divided by the speed scale. */
    private static final float BASE_MILLIS_PER_INCH = 25f;

    private float speedScale = 1f;
    private int snapMode = LinearSmoothScroller.SNAP_TO_ANY;

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    /** Larger values scroll faster; values of 0 or below are ignored. */
    public void setSpeedScale(float speedScale) {
        if (speedScale > 0) {
            this.speedScale = speedScale;
        }
    }

    /** LinearSmoothScroller.SNAP_TO_START (-1), SNAP_TO_END (1) or SNAP_TO_ANY (0). */
    public void setSnapMode(int snapMode) {
        this.snapMode = snapMode;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return BASE_MILLIS_PER_INCH / speedScale / displayMetrics.densityDpi;
            }

            @Override
            protected int getHorizontalSnapPreference() {
                return snapMode;
            }

            @Override
            protected int getVerticalSnapPreference() {
                return snapMode;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
