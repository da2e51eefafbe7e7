package cn.elrotia.vocation.masterMatrix;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.widget.WrapContentHeightViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Binds MessageActivity's TabLayout, its WrapContentHeightViewPager and its toolbar by id from the
 * window's decor view, using ButterKnife. It sends debounced clicks on study_circle_detail_back to
 * payBackOnclick. unbind nulls the three fields and detaches the back button's listener, and it
 * may run only once.
 */
public class MessageActivity_ViewBinding implements Unbinder {
  private MessageActivity target;

  /**
   * The back view is held here rather than on the activity, so unbind can remove its listener.
   */
  private View detailBackView;

  @UiThread
  public MessageActivity_ViewBinding(MessageActivity target) {
    // Uses the decor view as the root, so ids anywhere in the window can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageActivity_ViewBinding(final MessageActivity target, View source) {
    this.target = target;

    View view;
    // Throws immediately if message_tab is missing or is not a TabLayout, and likewise for the
    // next two lookups.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.message_tab, "field 'tabLayout'", TabLayout.class);
    target.wrapContentHeightViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'wrapContentHeightViewPager'", WrapContentHeightViewPager.class);
    target.mClassroomToolbar = Utils.findRequiredViewAsType(source, R.id.study_circle_toolbar, "field 'mClassroomToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.study_circle_detail_back, "method 'payBackOnclick'");
    detailBackView = view;
    // Debouncing turns a burst of taps into a single payBackOnclick, so finish runs once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.payBackOnclick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageActivity target = this.target;
    // target is cleared first; a second unbind finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.wrapContentHeightViewPager = null;
    target.mClassroomToolbar = null;

    // Removing the listener drops the anonymous class, and with it the reference that keeps the
    // activity alive.
    detailBackView.setOnClickListener(null);
    detailBackView = null;
  }
}
