/*
 * Connects the create activity's fields and callbacks to its views and removes them on unbind. The
 * edit text gets a text watcher that forwards only afterTextChanged. The submit text, industry
 * text and back button get debouncing click listeners that call onClickCreate, onClickJobTv and
 * onClickBack. Each view with a listener is kept in a field so unbind can remove exactly what was
 * added, and a second unbind throws.
 */
package cn.elrotia.vocation.masterMatrix;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class MasterMatrixCreateActivity_ViewBinding implements Unbinder {
  private MasterMatrixCreateActivity target;

  private View editTextView;

  private TextWatcher textWatcher;

  private View contentsView;

  private View jobView;

  private View backView;

  @UiThread
  public MasterMatrixCreateActivity_ViewBinding(MasterMatrixCreateActivity target) {
    // Looks views up from the decor view, so the content layout must already be set, or the
    // required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MasterMatrixCreateActivity_ViewBinding(final MasterMatrixCreateActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.study_circle_create_et, "field 'mEditText' and method 'afterTextChanged'");
    target.mEditText = Utils.castView(view, R.id.study_circle_create_et, "field 'mEditText'", EditText.class);
    editTextView = view;
    // Only afterTextChanged is forwarded and the other two callbacks are empty, so the activity
    // sees each edit once, after it is applied.
    textWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.afterTextChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(textWatcher);
    view = Utils.findRequiredView(source, R.id.contents, "field 'mContents' and method 'onClickCreate'");
    target.mContents = Utils.castView(view, R.id.contents, "field 'mContents'", TextView.class);
    contentsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCreate();
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.img_list, "field 'mRecyclerView'", RecyclerView.class);
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.study_circle_create_title, "field 'constraintLayout'", ConstraintLayout.class);
    target.createNumber = Utils.findRequiredViewAsType(source, R.id.tex_editStatus, "field 'createNumber'", TextView.class);
    view = Utils.findRequiredView(source, R.id.job_tv, "field 'job_tv' and method 'onClickJobTv'");
    target.job_tv = Utils.castView(view, R.id.job_tv, "field 'job_tv'", TextView.class);
    jobView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickJobTv();
      }
    });
    // The back button has no activity field, only a click handler, so backView is its only
    // reference.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onClickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MasterMatrixCreateActivity target = this.target;
    // Clearing target right after this check makes repeat calls throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditText = null;
    target.mContents = null;
    target.mRecyclerView = null;
    target.constraintLayout = null;
    target.createNumber = null;
    target.job_tv = null;

    ((TextView) editTextView).removeTextChangedListener(textWatcher);
    // The watcher instance stored at bind time is what removal needs, which is why it is kept in a
    // field until this point.
    textWatcher = null;
    editTextView = null;
    contentsView.setOnClickListener(null);
    contentsView = null;
    jobView.setOnClickListener(null);
    jobView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
