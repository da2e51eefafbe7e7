/*
 * ButterKnife view binding for MainActivity. The constructor looks up nine guide views by id and
 * stores them in MainActivity's fields. It also wires two buttons to onClickGuid through
 * debouncing listeners. unbind nulls those fields and detaches the listeners, and it may run only
 * once per binding.
 */
package cn.elrotia.vocation;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null as its already-cleared marker.
   */
  private MainActivity target;

  /**
   * The two button views are kept here so unbind can remove their click listeners.
   */
  private View jumpButton;

  private View okButton;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the root, so the ids are searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @Override
  @androidx.annotation.CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields, so a second unbind fails at the check above.
    this.target = null;

    target.mGuidBody = null;
    target.mGuidEnergy = null;
    target.mGuidCourse = null;
    target.mGuidEssence = null;
    target.mGuidMaster = null;
    target.mGuidClub = null;
    target.mGuidStarts = null;
    target.mGuidDream = null;
    target.mGuidWorld = null;

    // Listeners are detached before the references are dropped, so the buttons stop calling into
    // the activity.
    jumpButton.setOnClickListener(null);
    jumpButton = null;
    okButton.setOnClickListener(null);
    okButton = null;
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // findRequiredView throws if the id is missing under source; the quoted text names the field
    // in that error.
    target.mGuidBody = Utils.findRequiredView(source, R.id.guid_body, "field 'mGuidBody'");
    target.mGuidEnergy = Utils.findRequiredView(source, R.id.guid_energy_body, "field 'mGuidEnergy'");
    target.mGuidCourse = Utils.findRequiredView(source, R.id.guid_course_body, "field 'mGuidCourse'");
    target.mGuidEssence = Utils.findRequiredView(source, R.id.guid_essence_body, "field 'mGuidEssence'");
    target.mGuidMaster = Utils.findRequiredView(source, R.id.guid_master_body, "field 'mGuidMaster'");
    target.mGuidClub = Utils.findRequiredView(source, R.id.guid_club_body, "field 'mGuidClub'");
    target.mGuidStarts = Utils.findRequiredView(source, R.id.guid_starts_body, "field 'mGuidStarts'");
    target.mGuidDream = Utils.findRequiredView(source, R.id.guid_dream_body, "field 'mGuidDream'");
    target.mGuidWorld = Utils.findRequiredView(source, R.id.guid_world_body, "field 'mGuidWorld'");
    View view;
    view = Utils.findRequiredView(source, R.id.guid_jump, "method 'onClickGuid'");
    jumpButton = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled.
    // Both buttons call onClickGuid, which can tell them apart by v's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickGuid(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.guid_ok, "method 'onClickGuid'");
    okButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickGuid(v);
      }
    });
  }
}
