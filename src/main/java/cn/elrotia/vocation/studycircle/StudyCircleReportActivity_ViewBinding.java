/*
 * Looks up the report screen's EditText and two TextViews by id and stores them in the activity's
 * package-private fields. It also routes debounced clicks on the commit view to onClickReport.
 * findRequiredView fails with a message naming the field if an id is missing from the layout.
 * unbind reverses all of this.
 */
package cn.elrotia.vocation.studycircle;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class StudyCircleReportActivity_ViewBinding implements Unbinder {
  private StudyCircleReportActivity target;

  private View commitView;

  @UiThread
  public StudyCircleReportActivity_ViewBinding(StudyCircleReportActivity target) {
    // Uses the window's decor view as the root for all id lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StudyCircleReportActivity_ViewBinding(final StudyCircleReportActivity target,
      View source) {
    this.target = target;

    View view;
    target.mReportEt = Utils.findRequiredViewAsType(source, R.id.study_circle_report_et, "field 'mReportEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.study_circle_report_commit, "field 'mCommit' and method 'onClickReport'");
    target.mCommit = Utils.castView(view, R.id.study_circle_report_commit, "field 'mCommit'", TextView.class);
    commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickReport();
      }
    });
    target.mEtNumber = Utils.findRequiredViewAsType(source, R.id.study_circle_report_num, "field 'mEtNumber'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StudyCircleReportActivity target = this.target;
    // Calling unbind a second time throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mReportEt = null;
    target.mCommit = null;
    target.mEtNumber = null;

    // Removes the click listener so the detached view can no longer call into the activity.
    commitView.setOnClickListener(null);
    commitView = null;
  }
}
