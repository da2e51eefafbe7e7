/*
 * A WebView that passes each scroll change to one ScrollChangedCallback, along with a direction
 * flag and the vertical offset.
 */
package cn.elrotia.vocation.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

public class ObservableWebView extends WebView {

    public interface ScrollChangedCallback {
        /**
         * direction is true when the new vertical offset is larger than the old one, and false for
         * upward or purely horizontal moves.
         */
        public void onScrollChanged(boolean direction, int scrollY);
    }

    private ScrollChangedCallback scrollCallback;

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableWebView(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This constructor needs API 21 or later, as does its super constructor.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ObservableWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ScrollChangedCallback getOnScrollChangedCallback() {
        return scrollCallback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollCallback != null) {
            // The offset passed is getScrollY() as read after super.onScrollChanged.
            scrollCallback.onScrollChanged(t > oldt, getScrollY());
        }
    }

    public void setOnScrollChangedCallback(final ScrollChangedCallback callback) {
        scrollCallback = callback;
    }

}
