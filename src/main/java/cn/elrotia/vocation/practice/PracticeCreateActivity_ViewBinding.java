/*
 * Connects PracticeCreateActivity to its layout. The constructor finds fifteen views by id, stores
 * them in the activity's fields and wires five debounced click listeners to its handler methods;
 * unbind undoes both. The label clear icon, the topic row and the submit text are both fields and
 * click sources. The back button and the show-content row only get listeners, so they are held
 * solely in this class. Each view* field exists so that unbind can later detach its listener, and
 * a second call to unbind throws.
 */
package cn.elrotia.vocation.practice;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.webview.bridge.BridgeWebView;

public class PracticeCreateActivity_ViewBinding implements Unbinder {
  private PracticeCreateActivity target;

  private View viewLabelNameClear;

  private View viewTopic;

  private View viewToolbarBack;

  private View viewTvSubmit;

  private View viewLlShowContent;

  @UiThread
  public PracticeCreateActivity_ViewBinding(PracticeCreateActivity target) {
    // Lookups start from the decor view, covering the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PracticeCreateActivity_ViewBinding(final PracticeCreateActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has another type, and the
    // quoted text names the field in that error.
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.study_circle_create_et, "field 'mEditText'", EditText.class);
    target.lable_name_2_tv = Utils.findRequiredViewAsType(source, R.id.lable_name_2_tv, "field 'lable_name_2_tv'", TextView.class);
    target.lable_name_tv = Utils.findRequiredViewAsType(source, R.id.lable_name_tv, "field 'lable_name_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.label_name_clear, "field 'labelClear' and method 'onClickClearLabel'");
    target.labelClear = Utils.castView(view, R.id.label_name_clear, "field 'labelClear'", ImageView.class);
    viewLabelNameClear = view;
    // The debouncing listener ignores further clicks until the main thread has run again, so a
    // quick double tap gives one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickClearLabel();
      }
    });
    view = Utils.findRequiredView(source, R.id.topic, "field 'topic' and method 'onClickJobTv'");
    target.topic = Utils.castView(view, R.id.topic, "field 'topic'", ConstraintLayout.class);
    viewTopic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickJobTv();
      }
    });
    target.flagFl = Utils.findRequiredViewAsType(source, R.id.flag_fl, "field 'flagFl'", FrameLayout.class);
    target.lable_name_xinde_tv = Utils.findRequiredViewAsType(source, R.id.lable_name_xinde_tv, "field 'lable_name_xinde_tv'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.img_list, "field 'mRecyclerView'", RecyclerView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.study_circle_create_title, "field 'constraintLayout'", ConstraintLayout.class);
    target.mStudyCircleCreateNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'mStudyCircleCreateNumber'", TextView.class);
    // Bound as a plain View, so no type check is made.
    target.top_view = Utils.findRequiredView(source, R.id.top_view, "field 'top_view'");
    target.top_view_c = Utils.findRequiredViewAsType(source, R.id.top_view_c, "field 'top_view_c'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'mTvSubmit' and method 'onClickCreate'");
    target.mTvSubmit = Utils.castView(view, R.id.tv_submit, "field 'mTvSubmit'", TextView.class);
    viewTvSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCreate();
      }
    });
    target.mBridgeWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mBridgeWebView'", BridgeWebView.class);
    // No field is set for the back button; the view is kept only in viewToolbarBack.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onClickBack'");
    viewToolbarBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBack();
      }
    });
    // Like the back button, this row is kept only for its listener.
    view = Utils.findRequiredView(source, R.id.ll_show_content, "method 'onClickShowContent'");
    viewLlShowContent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickShowContent();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads target before clearing it so that the fields can still be nulled; a second call finds
    // it null and throws.
    PracticeCreateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views.
    target.mEditText = null;
    target.lable_name_2_tv = null;
    target.lable_name_tv = null;
    target.labelClear = null;
    target.topic = null;
    target.flagFl = null;
    target.lable_name_xinde_tv = null;
    target.mRecyclerView = null;
    target.titleTv = null;
    target.constraintLayout = null;
    target.mStudyCircleCreateNumber = null;
    target.top_view = null;
    target.top_view_c = null;
    target.mTvSubmit = null;
    target.mBridgeWebView = null;

    // Listeners are removed from the kept views; the order does not matter, since each is
    // independent.
    viewLabelNameClear.setOnClickListener(null);
    viewLabelNameClear = null;
    viewTopic.setOnClickListener(null);
    viewTopic = null;
    viewTvSubmit.setOnClickListener(null);
    viewTvSubmit = null;
    viewToolbarBack.setOnClickListener(null);
    viewToolbarBack = null;
    viewLlShowContent.setOnClickListener(null);
    viewLlShowContent = null;
  }
}
