/*
 * Binds ThirdPartyWebVIew's four view fields by id and sends clicks on the back image to its
 * onClickBack; unbind undoes this. Each required lookup fails if the id is missing or the view has
 * the wrong type. The debouncing listener ignores a second click that arrives too quickly after
 * the first.
 */
package cn.elrotia.vocation.thirdParty;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

import com.github.lzyzsd.jsbridge.BridgeWebView;

public class ThirdPartyWebVIew_ViewBinding implements Unbinder {
  private ThirdPartyWebVIew target;

  private View backImgView;

  @UiThread
  public ThirdPartyWebVIew_ViewBinding(ThirdPartyWebVIew target) {
    // Uses the window's decor view as the root in which every id is looked up.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ThirdPartyWebVIew_ViewBinding(final ThirdPartyWebVIew target, View source) {
    this.target = target;

    View view;
    target.mBridgeWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mBridgeWebView'", BridgeWebView.class);
    target.progressBar_fl = Utils.findRequiredViewAsType(source, R.id.progressBar_fl, "field 'progressBar_fl'", FrameLayout.class);
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.course_live_title, "field 'constraintLayout'", ConstraintLayout.class);
    target.title_tv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back_img, "method 'onClickBack'");
    // Kept so unbind can remove the click listener.
    backImgView = view;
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
    ThirdPartyWebVIew target = this.target;
    // target is cleared first, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBridgeWebView = null;
    target.progressBar_fl = null;
    target.constraintLayout = null;
    target.title_tv = null;

    backImgView.setOnClickListener(null);
    backImgView = null;
  }
}
