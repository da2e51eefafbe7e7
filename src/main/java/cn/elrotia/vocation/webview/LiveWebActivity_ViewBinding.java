/*
 * Binds LiveWebActivity's WebView, progress bar and header layout from the given root view,
 * checking each view's type, and wires the back arrow to onClickBack. unbind clears those fields
 * and the click listener, and calling it a second time throws.
 */
package cn.elrotia.vocation.webview;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

import com.github.lzyzsd.jsbridge.BridgeWebView;

public class LiveWebActivity_ViewBinding implements Unbinder {
  private LiveWebActivity target;

  private View backImgView;

  @UiThread
  public LiveWebActivity_ViewBinding(LiveWebActivity target) {
    // The one-argument form binds against the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LiveWebActivity_ViewBinding(final LiveWebActivity target, View source) {
    this.target = target;

    View view;
    target.mBridgeWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mBridgeWebView'", BridgeWebView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.course_live_title, "field 'constraintLayout'", ConstraintLayout.class);
    // The back_img view is kept so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.back_img, "method 'onClickBack'");
    backImgView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap calls
    // onClickBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveWebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBridgeWebView = null;
    target.mProgressBar = null;
    target.constraintLayout = null;

    backImgView.setOnClickListener(null);
    backImgView = null;
  }
}
