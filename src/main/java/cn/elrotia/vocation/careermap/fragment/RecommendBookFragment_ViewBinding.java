/*
 * Finds the recommend-book fragment's RecyclerView by id in the source view and stores it in
 * mBookRv, then clears that field on unbind. A second unbind throws because target is already
 * null.
 */
package cn.elrotia.vocation.careermap.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class RecommendBookFragment_ViewBinding implements Unbinder {
  private RecommendBookFragment target;

  @UiThread
  public RecommendBookFragment_ViewBinding(RecommendBookFragment target, View source) {
    this.target = target;

    target.mBookRv = Utils.findRequiredViewAsType(source, R.id.career_recommend_book_rv, "field 'mBookRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendBookFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBookRv = null;
  }
}
