/*
 * Moves a CoordinatorLayout child by translationY as vertical nested scrolls arrive, after placing
 * it below every sibling that comes before it. onLayoutChild records the measured heights of a
 * preceding CarouselView and TabLayout in headerHeight and tabHeight. The scroll callbacks use
 * these as limits, so layout must run before scrolling. Nested scrolls are accepted only when the
 * child is a ViewPager. Scrolling up shifts the child until about 1/1.3 of headerHeight, and then
 * a 200 ms animation snaps it to 30 dp short of headerHeight. Scrolling down shifts it back and
 * snaps it to 0 near the top. The animating flag makes both scroll callbacks ignore input while a
 * snap runs, and string events are posted on the EventBus at the thresholds.
 */
package cn.elrotia.vocation.widget;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.util.DensityUtils;

import com.google.android.material.tabs.TabLayout;

public class HeaderBehavior extends CoordinatorLayout.Behavior<View> {
    /**
     * Static, so every instance shares one interpolator for both snap animations.
     */
    private static final Interpolator interpolator = new FastOutSlowInInterpolator();

    /**
     * Stays 0 when no CarouselView precedes the child, and then the early return in
     * onNestedPreScroll stops any upward handling.
     */
    private int headerHeight = 0;
    private int tabHeight = 0;

    /**
     * Set by both snap listeners, from the animation's start until it ends or is cancelled.
     */
    private boolean animating = false;

    public HeaderBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void hideHeader(final View header) {
        // Stops 30 dp short of the full height, so a strip stays visible; with headerHeight 600
        // and 30 dp = 90 px, the child ends at -510.
        header.animate()
                .translationY(-headerHeight + DensityUtils.dp2px(30.0F))
                .setInterpolator(interpolator)
                .setDuration(200)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        animating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animating = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        animating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .start();
    }

    private void showHeader(final View header) {
        // Translation 0 is the resting position that onLayoutChild set up.
        header.animate()
                .translationY(0)
                .setInterpolator(interpolator)
                .setDuration(200)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        animating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animating = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        animating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .start();
    }

    // 初始化一开始与之建立联系的View
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Any ViewPager sibling counts as a dependency, so its changes trigger
        // onDependentViewChanged.
        return dependency instanceof ViewPager;
    }

    // 手动建立一开始的View与初始化传递进来的View的联系
    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Copies the pager's translationY so this child moves with it; returning true reports that
        // the child changed.
        child.setTranslationY(dependency.getTranslationY());
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    // 布局摆放
    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        // The parent places the child normally first, and the offset below is added on top of that
        // position.
        parent.onLayoutChild(child, layoutDirection);

        int offset = 0;
        // Only siblings earlier in child order count; a 600 px carousel followed by a 120 px tab
        // gives an offset of 720.
        int i = parent.indexOfChild(child);
        for (int j = 0; j < i; j++) {
            View otherChild = parent.getChildAt(j);
            if (otherChild instanceof CarouselView) {
                // When several views match, the last one measured wins.
                headerHeight = otherChild.getMeasuredHeight();
            } else if (otherChild instanceof TabLayout) {
                tabHeight = otherChild.getMeasuredHeight();
            }
            offset += otherChild.getMeasuredHeight();
        }

        if (child instanceof ViewPager) {
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            // A ViewPager keeps its width and is laid out tabHeight shorter than its measured
            // height.
            child.layout(0, 0, width, height - tabHeight);
        }

        // Offset the child, pushing it down below the preceding children
        ViewCompat.offsetTopAndBottom(child, offset);

        // Return true so that the parent does not lay out the child again
        return true;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout
            , @NonNull View child
            , @NonNull View target
            , int dx
            , int dy
            , @NonNull int[] consumed
            , int type) {

        // 如果正在执行动画、手势向下滚动，或者 header 已收起，则不拦截
        if (animating || dy < 0 || headerHeight - DensityUtils.dp2px(30.0F) <= -child.getTranslationY()) {
            return;
        }
        // This is the new position if all of dy were applied; scrolling up (dy > 0) makes it more
        // negative.
        float offset = child.getTranslationY() - dy;

        // On overshoot past the whole header, offset is clamped to the hidden spot 30 dp short of
        // headerHeight and dy is cut to the distance left, so the final check applies and consumes
        // it without animation.
        if (headerHeight < -offset) {
            dy = (int) (headerHeight + child.getTranslationY());
            offset = -headerHeight + DensityUtils.dp2px(30.0F);
        } else if (-offset > (double) headerHeight / 1.3) { // 手指上拉的范围超过 header 高度的 1/1.3
            // The whole step is consumed so the target does not scroll while the child snaps away;
            // with headerHeight 600 this happens once -offset passes about 461.5 px.
            consumed[1] = dy;

            hideHeader(child);

            // 通知课程列表上移
            EventBus.getInstance().post("main_course_list_move_up");
            return;
        }

        // Scrolling up within the header moves the child directly with the finger and consumes all
        // of dy.
        if (dy > 0 && offset < 0 && headerHeight >= -offset) {
            child.setTranslationY(offset);
            consumed[1] = dy;
        }
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout
            , @NonNull View child
            , @NonNull View target
            , int dxConsumed
            , int dyConsumed
            , int dxUnconsumed
            , int dyUnconsumed
            , int type) {
        // Only leftover downward scroll that the target could not use (dyUnconsumed <= 0) moves
        // the child back.
        if (animating || dyUnconsumed > 0) {
            return;
        }
        // Subtracting a negative dyUnconsumed moves the child down toward 0.
        float offset = child.getTranslationY() - dyUnconsumed;
        if (offset > 0) {
            // 不允许向下溢出
            offset = 0;
        } else if (-offset < headerHeight / 5) {
            // Within a fifth of headerHeight of the top (integer division, under 120 px for 600),
            // the child snaps back to 0 instead of moving by hand.
            showHeader(child);
            return;
        } else if (-offset < (double) headerHeight / 1.3) {
            // 通知课程列表下移
            EventBus.getInstance().post("main_course_list_move_down");
        }

        // Reached for an offset clamped to 0 and for offsets of at least a fifth of headerHeight.
        // The move-down event is posted on every step between a fifth and 1/1.3 of headerHeight,
        // and past 1/1.3 the child only follows the finger.
        if (offset <= 0) {
            child.setTranslationY(offset);
        }
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout
            , @NonNull View child
            , @NonNull View directTargetChild
            , @NonNull View target
            , int axes
            , int type) {
        if (child instanceof ViewPager) {
            // When this returns false, neither the pre-scroll nor the scroll callback reaches this
            // behavior for that gesture.
            return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
        } else {
            return false;
        }
    }
}
