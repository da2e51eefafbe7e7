/*
 * Binds UserInfoActivity's views and click handlers. The constructor looks up each view by id
 * under the source view and stores the typed views in the activity's fields. It then attaches
 * debouncing listeners that call viewClick, or onClickUpdateSex for the gender row. The clickable
 * views are also kept here so unbind can detach their listeners. unbind may run only once, and
 * afterwards the activity's view fields are null.
 */
package cn.elrotia.vocation.user;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.widget.CommonArrowItem;

public class UserInfoActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, which makes a second unbind throw.
   */
  private UserInfoActivity target;

  /**
   * References to each clicked view, kept only so unbind can remove their listeners.
   */
  private View viewName;

  private View viewPostgraduateYear;

  private View viewAvatarLayout;

  private View viewArea;

  private View viewCollege;

  private View viewSubject;

  private View viewUserSex;

  @UiThread
  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    // Uses the window's decor view as the lookup root, so any view in the activity's hierarchy can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired calls throw when an id is absent, and castView checks the widget type, so a
    // layout without these ids or with other widget types fails here.
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.name, "field 'mName' and method 'viewClick'");
    target.mName = Utils.castView(view, R.id.name, "field 'mName'", CommonArrowItem.class);
    viewName = view;
    // DebouncingOnClickListener drops clicks that follow too closely, so a double tap opens only
    // one dialog or popup.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.postgraduate_year, "field 'mPostgraduateYear' and method 'viewClick'");
    target.mPostgraduateYear = Utils.castView(view, R.id.postgraduate_year, "field 'mPostgraduateYear'", CommonArrowItem.class);
    viewPostgraduateYear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.area, "field 'mArea' and method 'viewClick'");
    target.mArea = Utils.castView(view, R.id.area, "field 'mArea'", CommonArrowItem.class);
    viewArea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.college, "field 'mCollege' and method 'viewClick'");
    target.mCollege = Utils.castView(view, R.id.college, "field 'mCollege'", CommonArrowItem.class);
    viewCollege = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.subject, "field 'mSubject' and method 'viewClick'");
    target.mSubject = Utils.castView(view, R.id.subject, "field 'mSubject'", CommonArrowItem.class);
    viewSubject = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_sex, "field 'mUserSex' and method 'onClickUpdateSex'");
    target.mUserSex = Utils.castView(view, R.id.user_sex, "field 'mUserSex'", CommonArrowItem.class);
    viewUserSex = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUpdateSex();
      }
    });
    // avatar_layout has no field, only a click listener routed to viewClick.
    view = Utils.findRequiredView(source, R.id.avatar_layout, "method 'viewClick'");
    viewAvatarLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clears target first, so a repeat call fails the check above.
    this.target = null;

    target.mAvatar = null;
    target.mName = null;
    target.mPostgraduateYear = null;
    target.mArea = null;
    target.mCollege = null;
    target.mSubject = null;
    target.mUserSex = null;

    // Listeners are removed so these views no longer hold references back to the activity.
    viewName.setOnClickListener(null);
    viewName = null;
    viewPostgraduateYear.setOnClickListener(null);
    viewPostgraduateYear = null;
    viewArea.setOnClickListener(null);
    viewArea = null;
    viewCollege.setOnClickListener(null);
    viewCollege = null;
    viewSubject.setOnClickListener(null);
    viewSubject = null;
    viewUserSex.setOnClickListener(null);
    viewUserSex = null;
    viewAvatarLayout.setOnClickListener(null);
    viewAvatarLayout = null;
  }
}
