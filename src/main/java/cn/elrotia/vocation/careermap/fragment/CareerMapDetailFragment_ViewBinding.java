/*
 * Looks up each view of the career detail fragment in the source view by resource id and stores it
 * in the matching fragment field. unbind clears those fields again. The constructor must run after
 * the layout exists, because each lookup is required and throws if the id is missing or the view
 * has the wrong type. unbind is a one-shot call that nulls the fields, so the fragment no longer
 * holds references into the old view tree.
 */
package cn.elrotia.vocation.careermap.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class CareerMapDetailFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind. Null afterwards marks the bindings as cleared, which is how a second unbind
   * call is detected.
   */
  private CareerMapDetailFragment target;

  @UiThread
  public CareerMapDetailFragment_ViewBinding(CareerMapDetailFragment target, View source) {
    this.target = target;

    target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
    target.mAbilityRecyclerView = Utils.findRequiredViewAsType(source, R.id.career_ability_recycler, "field 'mAbilityRecyclerView'", RecyclerView.class);
    // Despite the field name, the subject tabs are looked up as a RecyclerView, so the layout
    // element with this id must be a RecyclerView or the cast check throws.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.career_subject_tab, "field 'mTabLayout'", RecyclerView.class);
    target.mActivityRecyclerView = Utils.findRequiredViewAsType(source, R.id.career_figure_recycler, "field 'mActivityRecyclerView'", RecyclerView.class);
    target.mCompetitionRecyclerView = Utils.findRequiredViewAsType(source, R.id.career_competition_recycler, "field 'mCompetitionRecyclerView'", RecyclerView.class);
    target.mCertRecyclerView = Utils.findRequiredViewAsType(source, R.id.career_cert_recycler, "field 'mCertRecyclerView'", RecyclerView.class);
    target.career_ability = Utils.findRequiredViewAsType(source, R.id.career_ability, "field 'career_ability'", LinearLayout.class);
    // The field career_task is filled from the recommend-book container id. Field name and id
    // differ, so renaming either one must keep this pairing intact.
    target.career_task = Utils.findRequiredViewAsType(source, R.id.career_recommend_book, "field 'career_task'", LinearLayout.class);
    target.career_advice_competition = Utils.findRequiredViewAsType(source, R.id.career_advice_competition, "field 'career_advice_competition'", LinearLayout.class);
    target.career_advice_cert = Utils.findRequiredViewAsType(source, R.id.career_advice_cert, "field 'career_advice_cert'", LinearLayout.class);
    target.career_book_tip = Utils.findRequiredViewAsType(source, R.id.career_book_tip, "field 'career_book_tip'", TextView.class);
    target.career_competition_tip = Utils.findRequiredViewAsType(source, R.id.career_competition_tip, "field 'career_competition_tip'", TextView.class);
    target.career_cert_tip = Utils.findRequiredViewAsType(source, R.id.career_cert_tip, "field 'career_cert_tip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CareerMapDetailFragment target = this.target;
    // A second call throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so this binding object drops its own reference to the
    // fragment even though the local copy is still used below.
    this.target = null;

    target.mSwipeLayout = null;
    target.mAbilityRecyclerView = null;
    target.mTabLayout = null;
    target.mActivityRecyclerView = null;
    target.mCompetitionRecyclerView = null;
    target.mCertRecyclerView = null;
    target.career_ability = null;
    target.career_task = null;
    target.career_advice_competition = null;
    target.career_advice_cert = null;
    target.career_book_tip = null;
    target.career_competition_tip = null;
    target.career_cert_tip = null;
  }
}
