/*
 * Generated binding that finds the fragment's WebView, "watch text" view and title layout in the
 * inflated root and assigns them to its fields. unbind nulls them again. It has only the
 * explicit-root constructor, since a fragment has no window of its own.
 */
package cn.elrotia.vocation.player;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

import com.github.lzyzsd.jsbridge.BridgeWebView;

public class TextBookFragment_ViewBinding implements Unbinder {
  private TextBookFragment target;

  @UiThread
  public TextBookFragment_ViewBinding(TextBookFragment target, View source) {
    this.target = target;

    target.mBridgeWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mBridgeWebView'", BridgeWebView.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.watch_text, "field 'mTextView'", TextView.class);
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TextBookFragment target = this.target;
    // unbind is single-use. A second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBridgeWebView = null;
    target.mTextView = null;
    target.mTitleLayout = null;
  }
}
