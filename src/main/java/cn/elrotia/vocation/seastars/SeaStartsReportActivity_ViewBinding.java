/*
 * Connects SeaStartsReportActivity's fields and handlers to views in its layout and releases them
 * again. The constructor looks up the input, commit button and counter by id and stores them in
 * the activity's fields. A text watcher forwards afterTextChanged, and debounced clicks on the
 * commit button go to onClickReport. unbind reverses each step, using the references this object
 * keeps so the listeners can still be removed after the activity's fields are nulled.
 */
package cn.elrotia.vocation.seastars;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class SeaStartsReportActivity_ViewBinding implements Unbinder {
  private SeaStartsReportActivity target;

  private View reportEtView;

  private TextWatcher reportEtTextWatcher;

  private View commitView;

  @UiThread
  public SeaStartsReportActivity_ViewBinding(SeaStartsReportActivity target) {
    // Without an explicit root, the window's decor view is searched, so the activity's content
    // must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SeaStartsReportActivity_ViewBinding(final SeaStartsReportActivity target, View source) {
    this.target = target;

    View view;
    // The description string is used in the error raised when the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.study_circle_report_et, "field 'mReportEt' and method 'afterTextChanged'");
    target.mReportEt = Utils.castView(view, R.id.study_circle_report_et, "field 'mReportEt'", EditText.class);
    reportEtView = view;
    // Only afterTextChanged is forwarded; the other two callbacks are left empty.
    reportEtTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(reportEtTextWatcher);
    view = Utils.findRequiredView(source, R.id.study_circle_report_commit, "field 'mCommit' and method 'onClickReport'");
    target.mCommit = Utils.castView(view, R.id.study_circle_report_commit, "field 'mCommit'", TextView.class);
    commitView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so one burst of clicks opens the dialog
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickReport();
      }
    });
    target.mEtNumber = Utils.findRequiredViewAsType(source, R.id.study_circle_report_num, "field 'mEtNumber'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SeaStartsReportActivity target = this.target;
    // A second unbind throws instead of passing silently, since target is nulled on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mReportEt = null;
    target.mCommit = null;
    target.mEtNumber = null;

    ((TextView) reportEtView).removeTextChangedListener(reportEtTextWatcher);
    reportEtTextWatcher = null;
    reportEtView = null;

    commitView.setOnClickListener(null);
    commitView = null;
  }
}
