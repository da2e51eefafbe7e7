/*
 * A ScrollView that reports each scroll change to the one ScrollListener set through
 * setOnCustomScrollChangeListener, as deltas rather than positions.
 */
package cn.elrotia.vocation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ListenerScrollView extends ScrollView {

    ScrollListener scrollListener;

    public ListenerScrollView(Context context) {
        super(context);
    }

    public ListenerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListenerScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
       super.onScrollChanged(l, t, oldl, oldt);
       // Each delta is the new value minus the old: scrolling from y 100 to 130 gives y = 30, and
       // scrolling back gives negative values.
       if(this.scrollListener!=null){
           this.scrollListener.onScrolled(l-oldl,t-oldt);
       }
    }

    public void setOnCustomScrollChangeListener(ScrollListener l){
        this.scrollListener=l;
    }

    public interface ScrollListener{
        void onScrolled(int x,int y);
    }
}
