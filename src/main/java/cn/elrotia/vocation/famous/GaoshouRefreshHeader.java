/*
 * Pull-to-refresh header for SmartRefreshLayout that shows only a centred looping frame animation,
 * with no text. The animation starts in initViews, which every constructor calls. Every
 * RefreshHeader callback is empty, so the animation keeps running whatever the drag or refresh
 * state. The header also reports no finish delay and no horizontal drag support.
 */
package cn.elrotia.vocation.famous;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.elrotia.vocation.R;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class GaoshouRefreshHeader extends LinearLayout implements RefreshHeader {
    private ImageView headerImage;
    /**
     * Frame animation started once in initViews and never stopped in this class.
     */
    private AnimationDrawable headerAnimation;


    public GaoshouRefreshHeader(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * setBackgroundResource followed by getBackground yields the drawable just set;
     * refresh_animation must be an animation-list, or the cast throws ClassCastException.
     */
    private void initViews(Context context) {
        headerImage = new ImageView(context);

        headerImage.setBackgroundResource(R.drawable.refresh_animation);
        headerAnimation = (AnimationDrawable) headerImage.getBackground();
        headerAnimation.start();
        // The orientation is never set, so the layout stays horizontal; gravity centres the single
        // image.
        setGravity(Gravity.CENTER);
        addView(headerImage, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    @NonNull
    public View getView() {
        return this;
    }




    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // 0 means no extra delay in milliseconds after the refresh finishes.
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
        // Translate moves the header along with the content as it is pulled.
        return SpinnerStyle.Translate;
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    /**
     * Constructors for inflation with attributes; like the public one, they end in initViews.
     */
    protected GaoshouRefreshHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    protected GaoshouRefreshHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }
}
