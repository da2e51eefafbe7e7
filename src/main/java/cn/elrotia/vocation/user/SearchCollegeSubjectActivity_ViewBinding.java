/*
 * Connects SearchCollegeSubjectActivity's annotated fields and handlers to the views of its
 * layout, and detaches them again. The constructor looks up each view, assigns the fields, and
 * attaches an editor-action listener and a text watcher to the content field and click listeners
 * to the delete and cancel views. It keeps those views so that unbind can remove the same
 * listeners and clear the fields.
 */
package cn.elrotia.vocation.user;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class SearchCollegeSubjectActivity_ViewBinding implements Unbinder {
  private SearchCollegeSubjectActivity target;

  private View contentView;

  private TextWatcher contentTextWatcher;

  private View deleteView;

  private View cancelView;

  @UiThread
  public SearchCollegeSubjectActivity_ViewBinding(SearchCollegeSubjectActivity target) {
    // Uses the window's decor view as the root when searching for every bound view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchCollegeSubjectActivity_ViewBinding(final SearchCollegeSubjectActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView and findRequiredViewAsType fail if an id is missing or has the wrong type;
    // the description string names the field or method in that error.
    target.mConstraintLayout = Utils.findRequiredViewAsType(source, R.id.ConstraintLayout, "field 'mConstraintLayout'", ConstraintLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.content, "field 'mContent', method 'editListener', and method 'textChange'");
    target.mContent = Utils.castView(view, R.id.content, "field 'mContent'", EditText.class);
    contentView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return target.editListener(v, actionId, event);
      }
    });
    // Only onTextChanged forwards to textChange, so the handler runs once per edit, before
    // afterTextChanged.
    contentTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.textChange();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(contentTextWatcher);
    // mDelete is assigned only after the text watcher is attached, which is why textChange checks
    // it for null.
    view = Utils.findRequiredView(source, R.id.delete, "field 'mDelete' and method 'delete'");
    target.mDelete = Utils.castView(view, R.id.delete, "field 'mDelete'", ImageView.class);
    deleteView = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous one has been handled,
    // so a double tap calls delete once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.delete();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchCollegeSubjectActivity target = this.target;
    // A second unbind fails with this exception, because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mConstraintLayout = null;
    target.mRecyclerView = null;
    target.mContent = null;
    target.mDelete = null;

    ((TextView) contentView).setOnEditorActionListener(null);
    ((TextView) contentView).removeTextChangedListener(contentTextWatcher);
    // The stored view and watcher references let exactly these listeners be removed, so the views
    // no longer call back into the activity.
    contentTextWatcher = null;
    contentView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
