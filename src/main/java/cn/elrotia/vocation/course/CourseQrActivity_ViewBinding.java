package cn.elrotia.vocation.course;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class CourseQrActivity_ViewBinding implements Unbinder {
  private CourseQrActivity activity;

  private View backView;

  private View studyView;

  @UiThread
  public CourseQrActivity_ViewBinding(CourseQrActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public CourseQrActivity_ViewBinding(final CourseQrActivity target, View source) {
    this.activity = target;

    target.mCourseQrBody = Utils.findRequiredViewAsType(source, R.id.course_qr_body, "field 'mCourseQrBody'", ConstraintLayout.class);
    target.mCourseQrImg = Utils.findRequiredViewAsType(source, R.id.course_qr_img, "field 'mCourseQrImg'", ImageView.class);
    target.mCourseQrContent = Utils.findRequiredViewAsType(source, R.id.course_qr_content, "field 'mCourseQrContent'", TextView.class);
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.course_qr_title, "field 'mTitleLayout'", ConstraintLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.back_img, "method 'onClickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.course_study_tv, "method 'courseStudyClick'");
    studyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.courseStudyClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseQrActivity target = this.activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.mCourseQrBody = null;
    target.mCourseQrImg = null;
    target.mCourseQrContent = null;
    target.mTitleLayout = null;

    this.backView.setOnClickListener(null);
    this.backView = null;
    this.studyView.setOnClickListener(null);
    this.studyView = null;
  }
}
