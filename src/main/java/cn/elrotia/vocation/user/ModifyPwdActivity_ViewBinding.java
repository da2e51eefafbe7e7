/*
 * Connects ModifyPwdActivity's annotated fields to views found under a root view. Each password
 * field's onTextChanged is forwarded to textChange, and taps on the submit view reach modifyPwd
 * through a debouncing listener. The view and watcher references are kept in this class's own
 * fields because unbind nulls the activity's fields first and still has to remove the exact
 * listener instances it added. Construct it once after the layout exists; unbind may run only
 * once.
 */
package cn.elrotia.vocation.user;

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

public class ModifyPwdActivity_ViewBinding implements Unbinder {
  private ModifyPwdActivity target;

  private View oldPwdView;

  private TextWatcher oldPwdTextWatcher;

  private View newPwdView;

  private TextWatcher newPwdTextWatcher;

  private View confirmNewPwdView;

  private TextWatcher confirmNewPwdTextWatcher;

  private View modifyPwdView;

  @UiThread
  public ModifyPwdActivity_ViewBinding(ModifyPwdActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyPwdActivity_ViewBinding(final ModifyPwdActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails immediately with the quoted description when an id is missing, rather
    // than leaving a null field that textChange would later dereference.
    target.mOldPwdTitle = Utils.findRequiredViewAsType(source, R.id.old_pwd_title, "field 'mOldPwdTitle'", TextView.class);
    // Held in a local because the same view is both cast into the activity field and saved for
    // listener removal.
    view = Utils.findRequiredView(source, R.id.et_old_pwd, "field 'mOldPwd' and method 'textChange'");
    target.mOldPwd = Utils.castView(view, R.id.et_old_pwd, "field 'mOldPwd'", EditText.class);
    oldPwdView = view;
    // Only onTextChanged forwards; by then the EditText already holds the new text, so textChange
    // reads current values. The other two callbacks exist only to satisfy the interface.
    TextWatcher oldPwdWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.textChange();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    // Saved so unbind can remove this exact watcher instance.
    oldPwdTextWatcher = oldPwdWatcher;
    ((TextView) view).addTextChangedListener(oldPwdWatcher);
    target.mNewPwdTitle = Utils.findRequiredViewAsType(source, R.id.new_pwd_title, "field 'mNewPwdTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.et_new_pwd, "field 'mNewPwd' and method 'textChange'");
    target.mNewPwd = Utils.castView(view, R.id.et_new_pwd, "field 'mNewPwd'", EditText.class);
    newPwdView = view;
    TextWatcher newPwdWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.textChange();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    newPwdTextWatcher = newPwdWatcher;
    ((TextView) view).addTextChangedListener(newPwdWatcher);
    target.mConfirmNewPwdTitle = Utils.findRequiredViewAsType(source, R.id.confirm_new_pwd_title, "field 'mConfirmNewPwdTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.confirm_new_pwd, "field 'mConfirmNewPwd' and method 'textChange'");
    target.mConfirmNewPwd = Utils.castView(view, R.id.confirm_new_pwd, "field 'mConfirmNewPwd'", EditText.class);
    confirmNewPwdView = view;
    TextWatcher confirmNewPwdWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.textChange();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    confirmNewPwdTextWatcher = confirmNewPwdWatcher;
    ((TextView) view).addTextChangedListener(confirmNewPwdWatcher);
    view = Utils.findRequiredView(source, R.id.modify_pwd, "field 'mModifyPwd' and method 'modifyPwd'");
    target.mModifyPwd = Utils.castView(view, R.id.modify_pwd, "field 'mModifyPwd'", TextView.class);
    modifyPwdView = view;
    // The debouncing listener drops extra taps that arrive before the first one is handled, so one
    // burst of taps starts one password request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.modifyPwd();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first makes a second unbind throw instead of running the removals again on
    // views already released.
    ModifyPwdActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mOldPwdTitle = null;
    target.mOldPwd = null;
    target.mNewPwdTitle = null;
    target.mNewPwd = null;
    target.mConfirmNewPwdTitle = null;
    target.mConfirmNewPwd = null;
    target.mModifyPwd = null;

    ((TextView) oldPwdView).removeTextChangedListener(oldPwdTextWatcher);
    oldPwdTextWatcher = null;
    oldPwdView = null;
    ((TextView) newPwdView).removeTextChangedListener(newPwdTextWatcher);
    newPwdTextWatcher = null;
    newPwdView = null;
    ((TextView) confirmNewPwdView).removeTextChangedListener(confirmNewPwdTextWatcher);
    confirmNewPwdTextWatcher = null;
    confirmNewPwdView = null;

    // Clearing the click listener releases the anonymous listener, which holds a reference to the
    // activity.
    modifyPwdView.setOnClickListener(null);
    modifyPwdView = null;
  }
}
