package cn.elrotia.player;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

/**
 * Slide and fade animations for the controller bars and for panels that move in from below.
 */
public final class ViewAnimator {

    private static final long DURATION_MS = 300;

    private ViewAnimator() {
    }

    /** Told when the controller starts showing (true) or hiding (false). */
    public interface AnimationStateListener {
        void onAnimationStateChanged(boolean isShowing);
    }

    /** Told the position, buffered position and duration at each progress tick, in ms. */
    public interface ProgressListener {
        void onProgress(long position, long bufferPosition, long duration);
    }

    /** Brings a bar back to its place, fully opaque. */
    public static ViewPropertyAnimatorCompat animate(View view) {
        return ViewCompat.animate(view).translationY(0).alpha(1f).setDuration(DURATION_MS);
    }

    /**
     * Slides a bar out of sight, fading it: a bottom bar moves down by its height, a top bar
     * moves up.
     */
    public static ViewPropertyAnimatorCompat fade(View view, boolean isBottom) {
        float distance = view.getHeight();
        return ViewCompat.animate(view).translationY(isBottom ? distance : -distance).alpha(0f)
                .setDuration(DURATION_MS);
    }

    /** Moves a panel from where it is to its place, over the given time. */
    public static ViewPropertyAnimatorCompat animateIn(View view, int durationMs) {
        return ViewCompat.animate(view).translationY(0).setDuration(durationMs);
    }

    /** Moves a panel out of sight, downwards or upwards, by its height. */
    public static ViewPropertyAnimatorCompat animateOut(View view, boolean toBottom, int durationMs) {
        float distance = view.getHeight();
        return ViewCompat.animate(view).translationY(toBottom ? distance : -distance).setDuration(durationMs);
    }
}
