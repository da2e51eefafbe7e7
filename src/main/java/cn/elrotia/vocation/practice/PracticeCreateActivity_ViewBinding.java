package cn.elrotia.vocation.practice;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.a1;
import androidx.annotation.i_2;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.c.c_2;
import butterknife.c.g_2;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.webview.bridge.BridgeWebView;

/**
 * Binds fields and click handlers for PracticeCreateActivity. Bind and unbind must pair up exactly
 * once.
 */
public class PracticeCreateActivity_ViewBinding implements Unbinder {
  private PracticeCreateActivity target;

  /**
   * Each view with a click handler is kept in a field so a() can detach its listener. There are
   * five listeners and five fields.
   */
  private View viewLabelNameClear;

  private View viewTopic;

  private View viewToolbarBack;

  private View viewTvSubmit;

  private View viewLlShowContent;

  @a1
  public PracticeCreateActivity_ViewBinding(PracticeCreateActivity target) {
    // Views are looked up under the window decor view, so the content layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @a1
  public PracticeCreateActivity_ViewBinding(final PracticeCreateActivity target, View source) {
    this.target = target;

    View view;
    target.mEditText = g_2.f(source, R.id.study_circle_create_et, "field 'mEditText'", EditText.class);
    target.lable_name_2_tv = g_2.f(source, R.id.lable_name_2_tv, "field 'lable_name_2_tv'", TextView.class);
    target.lable_name_tv = g_2.f(source, R.id.lable_name_tv, "field 'lable_name_tv'", TextView.class);
    // label_name_clear is both the labelClear field and the source of onClickClearLabel.
    view = g_2.e(source, R.id.label_name_clear, "field 'labelClear' and method 'onClickClearLabel'");
    target.labelClear = g_2.c(view, R.id.label_name_clear, "field 'labelClear'", ImageView.class);
    viewLabelNameClear = view;
    view.setOnClickListener(new c_2() {
      @Override
      public void a(View v) {
        target.onClickClearLabel();
      }
    });
    view = g_2.e(source, R.id.topic, "field 'topic' and method 'onClickJobTv'");
    target.topic = g_2.c(view, R.id.topic, "field 'topic'", ConstraintLayout.class);
    viewTopic = view;
    view.setOnClickListener(new c_2() {
      @Override
      public void a(View v) {
        target.onClickJobTv();
      }
    });
    target.flagFl = g_2.f(source, R.id.flag_fl, "field 'flagFl'", FrameLayout.class);
    target.lable_name_xinde_tv = g_2.f(source, R.id.lable_name_xinde_tv, "field 'lable_name_xinde_tv'", TextView.class);
    target.mRecyclerView = g_2.f(source, R.id.img_list, "field 'mRecyclerView'", RecyclerView.class);
    target.titleTv = g_2.f(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.constraintLayout = g_2.f(source, R.id.study_circle_create_title, "field 'constraintLayout'", ConstraintLayout.class);
    target.mStudyCircleCreateNumber = g_2.f(source, R.id.tv_number, "field 'mStudyCircleCreateNumber'", TextView.class);
    // top_view is bound without a target class, unlike the fields around it, so it is usable only
    // as a plain View.
    target.top_view = g_2.e(source, R.id.top_view, "field 'top_view'");
    target.top_view_c = g_2.f(source, R.id.top_view_c, "field 'top_view_c'", ConstraintLayout.class);
    view = g_2.e(source, R.id.tv_submit, "field 'mTvSubmit' and method 'onClickCreate'");
    target.mTvSubmit = g_2.c(view, R.id.tv_submit, "field 'mTvSubmit'", TextView.class);
    viewTvSubmit = view;
    view.setOnClickListener(new c_2() {
      @Override
      public void a(View v) {
        target.onClickCreate();
      }
    });
    target.mBridgeWebView = g_2.f(source, R.id.web_view, "field 'mBridgeWebView'", BridgeWebView.class);
    // toolbar_back and ll_show_content only route clicks. The activity holds no field for them.
    view = g_2.e(source, R.id.toolbar_back, "method 'onClickBack'");
    viewToolbarBack = view;
    view.setOnClickListener(new c_2() {
      @Override
      public void a(View v) {
        target.onClickBack();
      }
    });
    view = g_2.e(source, R.id.ll_show_content, "method 'onClickShowContent'");
    viewLlShowContent = view;
    view.setOnClickListener(new c_2() {
      @Override
      public void a(View v) {
        target.onClickShowContent();
      }
    });
  }

  @Override
  @i_2
  public void a() {
    PracticeCreateActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is cleared, so activity code running after unbind must handle null views.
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

    // All five listeners are removed, so the views no longer reference the activity through them.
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
