/*
 * Load-more footer for SmartRefreshLayout: a looping frame animation stacked above a small
 * "loading..." text, both centred in a vertical layout. The animation starts when the view is
 * built, and no callback here stops or restarts it. The drag, release, state and finish callbacks
 * are all empty, so the footer looks the same in every state. All three constructors build the
 * children through initViews.
 */
package cn.elrotia.vocation.famous;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.elrotia.vocation.R;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class GaoshouRefreshFooter extends LinearLayout implements RefreshFooter {
    /**
     * Frame animation taken from the image's background; it runs from construction on.
     */
    private AnimationDrawable loadingAnimation;
    private ImageView loadingImage;
    private TextView loadingText;

    public GaoshouRefreshFooter(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Sets the background first so that getBackground returns that drawable for the cast.
     * refresh_animation must be an animation-list resource, or the cast throws ClassCastException.
     */
    private void initViews(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        loadingImage = new ImageView(context);
        loadingText = new TextView(context);
        loadingImage.setBackground(getResources().getDrawable(R.drawable.refresh_animation));
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
        loadingAnimation.start();
        // setTextSize(float) uses sp, so this is 12sp.
        loadingText.setTextSize(12);
        loadingText.setTextColor(getResources().getColor(R.color.gray_900));
        loadingText.setText("加载中...");
        addView(loadingImage, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(loadingText, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    @NonNull
    public View getView() {
        return this;
    }

    /**
     * Ignores the no-more-data flag and returns false; the footer's look does not change.
     */
    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        return false;
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    /**
     * Returns 0 as the finish delay in milliseconds, so the layout gets no extra wait after
     * loading ends.
     */
    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        return 0;
    }

    @Override
    public boolean isSupportHorizontalDrag() {

        return false;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

    }

    @Override
    @NonNull
    public SpinnerStyle getSpinnerStyle() {
        // Translate moves the footer together with the content while it is dragged.
        return SpinnerStyle.Translate;
    }



    /**
     * Constructors used for inflation with attributes; they run the same initViews as the
     * one-argument constructor.
     */
    protected GaoshouRefreshFooter(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    protected GaoshouRefreshFooter(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }
}
