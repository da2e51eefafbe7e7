/*
 * Generated binding that assigns the single bridge WebView from the activity's layout to
 * mBridgeWebView, and nulls it again in unbind.
 */
package cn.elrotia.vocation.player;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

import com.github.lzyzsd.jsbridge.BridgeWebView;

public class CourseNotesActivity_ViewBinding implements Unbinder {
  private CourseNotesActivity target;

  @UiThread
  public CourseNotesActivity_ViewBinding(CourseNotesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CourseNotesActivity_ViewBinding(CourseNotesActivity target, View source) {
    this.target = target;

    target.mBridgeWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mBridgeWebView'", BridgeWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseNotesActivity target = this.target;
    // unbind is single-use. A second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBridgeWebView = null;
  }
}
