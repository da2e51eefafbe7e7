/*
 * Runs HTML5 fullscreen video for a bridge web view from inside a web chrome client.
 * onShowCustomView passes the page's video view to enterFullscreen, which hides the web view,
 * turns on landscape and the fullscreen window flag, and lays the video over the window's decor
 * view inside a black holder that absorbs touches. onHideCustomView undoes this through
 * exitFullscreen. customView, fullscreenHolder and customViewCallback are set together on entry,
 * and customView and fullscreenHolder are cleared together on exit, so a non-null customView means
 * the video is showing. destroyWebView tears the web view down and then nulls it.
 */
package cn.elrotia.vocation.webview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.elrotia.vocation.webview.bridge.BridgeWebView;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebChromeClient;

public class MyWebChromeClient extends WebChromeClient {
    /**
     * Host activity. When it is null, entering and leaving fullscreen return early and the loading
     * view is null.
     */
    private Activity activity;
    private BridgeWebView webView;
    /**
     * Non-null only while a video view is shown fullscreen. enterFullscreen and
     * exitFullscreenIfShowing both test it.
     */
    private View customView;
    private FullscreenHolder fullscreenHolder;
    private IX5WebChromeClient.CustomViewCallback customViewCallback;

    public MyWebChromeClient(Activity activity, BridgeWebView webView) {
        this.activity = activity;
        this.webView = webView;
    }


    //退出全屏
    private void exitFullscreen() {
        // Undoes enterFullscreen in reverse order: window flag, orientation, holder removal, then
        // callback, then web view visibility. It does nothing unless a video view is showing.
        try {
            if (customView == null) {
                return;
            }
            if (activity == null) {
                return;
            }

            setFullscreenFlag(true);

            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
            decor.removeView(fullscreenHolder);
            // Both fields are cleared so that exitFullscreenIfShowing then reports false and a
            // later enterFullscreen call is accepted.
            fullscreenHolder = null;
            customView = null;
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
            }

            // enterFullscreen made it INVISIBLE while the video covered it.
            webView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setFullscreenFlag(boolean isPortrait) {
        try {
            if (activity == null) {
                return;
            }

            // isPortrait true gives setFlags(0, FLAG_FULLSCREEN), which clears only the fullscreen
            // bit. false gives setFlags(FLAG_FULLSCREEN, FLAG_FULLSCREEN), which sets it. The mask
            // leaves every other window flag as it was.
            int flag = isPortrait ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //进入全屏
    private void enterFullscreen(View view, IX5WebChromeClient.CustomViewCallback callback) {
        try {
            // When a view is already fullscreen, a second show request with a callback is refused:
            // its callback is told to hide at once and the current view stays.
            if (customView != null && callback != null) {
                callback.onCustomViewHidden();
                return;
            }

            if (activity == null) {
                return;
            }

            setFullscreenFlag(false);

            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            // INVISIBLE rather than GONE, so the web view keeps its layout space while the holder
            // covers it.
            webView.setVisibility(View.INVISIBLE);

            // The holder goes straight onto the decor view, above the activity content, so it
            // fills the whole window.
            FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
            fullscreenHolder = new FullscreenHolder(activity);
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);

            fullscreenHolder.addView(view, params);
            decor.addView(fullscreenHolder, params);

            // State is recorded only after both views are attached. If a step above throws,
            // customView stays null and fullscreen is not marked as showing.
            customView = view;
            customViewCallback = callback;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    //退出全屏并返回true
    public boolean exitFullscreenIfShowing() {
        // Returns true only when a video view was showing and has now been closed. Otherwise it
        // returns false and changes nothing.
        try {
            if (customView != null) {
                exitFullscreen();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    public void destroyWebView() {
        try {
            if (webView != null) {
                // An empty document replaces the current page before the view is detached,
                // stopped, cleared and destroyed.
                webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                ViewParent viewParent = webView.getParent();
                if (viewParent != null) {
                    ((ViewGroup) viewParent).removeView(webView);
                }
                webView.stopLoading();
                webView.clearHistory();
                webView.clearView();
                webView.removeAllViews();
                // destroy has its own Throwable catch, so the field below is still nulled if it
                // fails.
                try {
                    webView.destroyDrawingCache();
                    webView.destroy();
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
                // Once the field is null, a repeat call skips the whole teardown.
                webView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        // Supplies a blank full-size frame to show while a video loads. It returns null when there
        // is no activity.
        FrameLayout frameLayout = null;
        if (activity != null) {
            frameLayout = new FrameLayout(activity);
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        return frameLayout;
    }

    @Override
    public void onHideCustomView() {
        exitFullscreen();
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        enterFullscreen(view, callback);
    }

    /**
     * Black, full-window container that holds the fullscreen video view.
     */
    static class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Context activity) {
            super(activity);
            setBackgroundColor(activity.getResources().getColor(android.R.color.black));
        }

        /**
         * Returning true consumes any touch the video view leaves unhandled, so the touch does not
         * fall through to views beneath the holder.
         */
        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }
}
