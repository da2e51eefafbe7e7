/*
 * Binds the video activity's player and web view fields and wires the back and lecture buttons to
 * its methods, with debounced clicks on both. The one-argument constructor binds against the
 * window's decor view. unbind clears every field and listener, and it throws if it is called a
 * second time.
 */
package cn.elrotia.vocation.course;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.player.PlayerView;
import cn.elrotia.vocation.R;

import com.tencent.smtt.sdk.WebView;

public class LocalhostVideoActivity_ViewBinding implements Unbinder {

    private LocalhostVideoActivity target;

    private View watchTextView;
    private View backView;

    @UiThread
    public LocalhostVideoActivity_ViewBinding(LocalhostVideoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LocalhostVideoActivity_ViewBinding(final LocalhostVideoActivity target, View source) {
        this.target = target;

        View view;
        target.mPlayerView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mPlayerView'", PlayerView.class);
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
        // The clickable views are kept in fields so unbind can remove their listeners later.
        view = Utils.findRequiredView(source, R.id.watch_text, "method 'onClickWatchText'");
        watchTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickWatchText();
            }
        });
        view = Utils.findRequiredView(source, R.id.back, "method 'back'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LocalhostVideoActivity target = this.target;
        // A null target means unbind already ran, so a second call is an error.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first, so any later unbind call fails the check above.
        this.target = null;

        target.mPlayerView = null;
        target.mWebView = null;

        watchTextView.setOnClickListener(null);
        watchTextView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
