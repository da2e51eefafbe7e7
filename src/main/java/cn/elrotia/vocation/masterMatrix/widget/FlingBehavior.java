/*
 * App bar behavior that corrects the sign of a fling's vertical velocity using the direction of
 * the last nested pre-scroll. For an upward fling in a RecyclerView, it marks the fling consumed
 * once the list is scrolled well down. onNestedPreScroll must run before onNestedFling for the
 * recorded direction to apply.
 */
package cn.elrotia.vocation.masterMatrix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public class FlingBehavior extends AppBarLayout.Behavior {
    private static final int FLING_POSITION_THRESHOLD = 3;
    private boolean isScrollingDown;

    public FlingBehavior() {
    }

    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout,
                                 AppBarLayout child,
                                 View target,
                                 float velocityX,
                                 float velocityY,
                                 boolean consumed) {

        // && binds tighter than ||, so the sign is flipped whenever it disagrees with the
        // direction seen last. For example, a velocity of 1500 after an upward pre-scroll becomes
        // -1500.
        if (velocityY > 0 && !this.isScrollingDown || velocityY < 0 && this.isScrollingDown) {
            velocityY = velocityY * -1;
        }

        RecyclerView recyclerView;
        if (target instanceof RecyclerView && velocityY < 0) {
            recyclerView = (RecyclerView) target;
            int visibleItemPosition = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0));
            // If the first child is at adapter position 5, consumed is true; if it is at 2 or 3,
            // consumed is false.
            consumed = visibleItemPosition > FLING_POSITION_THRESHOLD;
        }

        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout,
                                  AppBarLayout child,
                                  View target, int dx, int dy, int[] consumed)
    {

        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);

        this.isScrollingDown = dy > 0;
    }

}
