/*
 * Nested scroll view that stops intercepting a gesture whenever the finger's horizontal distance
 * from its down point exceeds the touch slop, leaving horizontal drags to children. Otherwise
 * NestedScrollView decides as usual. Raw screen coordinates are used, and every constructor
 * fetches the slop.
 */
package cn.elrotia.vocation.masterMatrix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.widget.NestedScrollView;

public class TransverseNestedScrollView extends NestedScrollView {
    private int touchSlop;
    private int downRawX;
    private int downRawY;
    private int rawX;
    private int rawY;
    public TransverseNestedScrollView(Context context) {
        super(context);
        this.touchSlop= ViewConfiguration.get(context).getScaledTouchSlop();//系统提供的用于判断滑动状态的阈值
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                downRawX=(int) ev.getRawX();
                downRawY=(int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                rawY=(int) ev.getRawY();
                rawX=(int) ev.getRawX();
                // Only the x distance is compared, e.g. slop 8, down at raw x 200 and a move to
                // 190 gives 10 > 8. No flag is kept, so moving back within the slop hands the
                // decision to the superclass again.
                if (Math.abs(rawX-downRawX)>touchSlop){
                    return false;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }



    public TransverseNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.touchSlop= ViewConfiguration.get(context).getScaledTouchSlop();//系统提供的用于判断滑动状态的阈值
    }

    public TransverseNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.touchSlop= ViewConfiguration.get(context).getScaledTouchSlop();//系统提供的用于判断滑动状态的阈值
    }
}
