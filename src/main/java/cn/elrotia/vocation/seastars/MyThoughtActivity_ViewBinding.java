/*
 * Attaches MyThoughtActivity's RecyclerView field on construction and nulls it on unbind. unbind
 * throws if it is called a second time.
 */
package cn.elrotia.vocation.seastars;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class MyThoughtActivity_ViewBinding implements Unbinder {
  private MyThoughtActivity target;

  @UiThread
  public MyThoughtActivity_ViewBinding(MyThoughtActivity target) {
    // Searching from the window's decor view lets the id lookup find views anywhere in the
    // activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyThoughtActivity_ViewBinding(MyThoughtActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.my_thought_rv, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyThoughtActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
