package cn.elrotia.vocation.util;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * 常用的控件动画
 */
public class ViewAnimator {

    private static final long ROTATE_DURATION = 1000L;

    private ViewAnimator() {
    }

    /**
     * 抖动提示：控件在 minScale 与 maxScale 之间缩放，同时左右摆动 degrees 度，最后回到原样
     */
    public static void shake(View view, float minScale, float maxScale, float degrees, long duration) {
        if (view == null) {
            return;
        }
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X, scaleFrames(minScale, maxScale));
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y, scaleFrames(minScale, maxScale));
        PropertyValuesHolder rotate = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(0.1f, -degrees),
                Keyframe.ofFloat(0.2f, -degrees),
                Keyframe.ofFloat(0.3f, degrees),
                Keyframe.ofFloat(0.4f, -degrees),
                Keyframe.ofFloat(0.5f, degrees),
                Keyframe.ofFloat(0.6f, -degrees),
                Keyframe.ofFloat(0.7f, degrees),
                Keyframe.ofFloat(0.8f, -degrees),
                Keyframe.ofFloat(0.9f, degrees),
                Keyframe.ofFloat(1f, 0f));
        ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY, rotate)
                .setDuration(duration)
                .start();
    }

    /**
     * 绕中心不停旋转的动画（刷新图标）
     */
    public static Animation createRotateAnimation() {
        RotateAnimation animation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(ROTATE_DURATION);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        return animation;
    }

    /** Keyframes of the shake's scale: down to minScale, up to maxScale, back to 1 (a fresh set per holder). */
    private static Keyframe[] scaleFrames(float minScale, float maxScale) {
        return new Keyframe[]{
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(0.1f, minScale),
                Keyframe.ofFloat(0.2f, minScale),
                Keyframe.ofFloat(0.3f, maxScale),
                Keyframe.ofFloat(0.4f, maxScale),
                Keyframe.ofFloat(0.5f, maxScale),
                Keyframe.ofFloat(0.6f, maxScale),
                Keyframe.ofFloat(0.7f, maxScale),
                Keyframe.ofFloat(0.8f, maxScale),
                Keyframe.ofFloat(0.9f, maxScale),
                Keyframe.ofFloat(1f, 1f)};
    }
}
