/*
 * Connects PasswordUpdateActivity to its layout. The constructor looks up each required view by
 * id, stores it in the activity's fields and attaches focus, text and click listeners that forward
 * to the activity's handler methods. Views that carry listeners, and both text watchers, are also
 * kept in this object's own fields so unbind can later detach exactly those listeners. unbind
 * works once: it clears the activity's fields and listeners and throws if called again.
 */
package cn.elrotia.vocation.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class PasswordUpdateActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as already released.
   */
  private PasswordUpdateActivity target;

  private View etPwdView;

  /**
   * The watcher instance is kept because removeTextChangedListener needs the same object that was
   * added.
   */
  private TextWatcher etPwdTextWatcher;

  private View eyeSelectView;

  private View deleteView;

  private View etPwdNewView;

  private TextWatcher etPwdNewTextWatcher;

  private View eyeSelectNewView;

  private View deleteNewView;

  private View tvSubmitView;

  @UiThread
  public PasswordUpdateActivity_ViewBinding(PasswordUpdateActivity target) {
    // Uses the window's decor view as the search root, so ids are looked up across the whole
    // window content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PasswordUpdateActivity_ViewBinding(final PasswordUpdateActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description when the id is absent, so a layout missing any
    // of these views stops binding at once instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.et_pwd, "field 'etPwd', method 'onFocusChange', and method 'afterTextChanged'");
    target.etPwd = Utils.castView(view, R.id.et_pwd, "field 'etPwd'", EditText.class);
    etPwdView = view;
    // Forwards both gaining and losing focus to the activity's onFocusChange.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onFocusChange(v, hasFocus);
      }
    });
    // Only the after-change callback is forwarded; the other two callbacks do nothing.
    etPwdTextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(etPwdTextWatcher);
    view = Utils.findRequiredView(source, R.id.eye_select, "field 'eyeSelect' and method 'onClickEye'");
    target.eyeSelect = Utils.castView(view, R.id.eye_select, "field 'eyeSelect'", ImageView.class);
    eyeSelectView = view;
    // ButterKnife's DebouncingOnClickListener drops rapid repeated clicks, so a quick double tap
    // does not toggle the visibility twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEye();
      }
    });
    // Hint views take no listener, so only the activity field is set and no view reference is kept
    // here.
    target.resetPwdErrorHint = Utils.findRequiredViewAsType(source, R.id.reset_pwd_error_hint, "field 'resetPwdErrorHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.delete, "field 'delete' and method 'onClickView'");
    target.delete = Utils.castView(view, R.id.delete, "field 'delete'", ImageView.class);
    deleteView = view;
    // The clear button routes to the shared onClickView, which tells it apart from submit and the
    // other clear button by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    // Bound the same way as the old-password field, but forwarding to the New variants of the
    // focus and text handlers.
    view = Utils.findRequiredView(source, R.id.et_pwd_new, "field 'etPwdNew', method 'onFocusChangeNew', and method 'afterTextChangedNew'");
    target.etPwdNew = Utils.castView(view, R.id.et_pwd_new, "field 'etPwdNew'", EditText.class);
    etPwdNewView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.onFocusChangeNew(v, hasFocus);
      }
    });
    etPwdNewTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.afterTextChangedNew(s);
      }
    };
    ((TextView) view).addTextChangedListener(etPwdNewTextWatcher);
    view = Utils.findRequiredView(source, R.id.eye_select_new, "field 'eyeSelectNew' and method 'onClickEyeNew'");
    target.eyeSelectNew = Utils.castView(view, R.id.eye_select_new, "field 'eyeSelectNew'", ImageView.class);
    eyeSelectNewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEyeNew();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_new, "field 'deleteNew' and method 'onClickView'");
    target.deleteNew = Utils.castView(view, R.id.delete_new, "field 'deleteNew'", ImageView.class);
    deleteNewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    target.resetPwdOldErrorHint = Utils.findRequiredViewAsType(source, R.id.reset_pwd_old_error_hint, "field 'resetPwdOldErrorHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onClickView'");
    target.tvSubmit = Utils.castView(view, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    tvSubmitView = view;
    // Submit also goes through the debounced listener, which lowers the chance of a double tap
    // starting two password updates.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    target.mPhoneNumberTv = Utils.findRequiredViewAsType(source, R.id.reset_pwd_phone, "field 'mPhoneNumberTv'", TextView.class);
    target.mHintView = Utils.findRequiredViewAsType(source, R.id.reset_pwd_title, "field 'mHintView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PasswordUpdateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPwd = null;
    target.eyeSelect = null;
    target.resetPwdErrorHint = null;
    target.delete = null;
    target.etPwdNew = null;
    target.eyeSelectNew = null;
    target.deleteNew = null;
    target.resetPwdOldErrorHint = null;
    target.tvSubmit = null;
    target.mPhoneNumberTv = null;
    target.mHintView = null;

    // Removing the exact watcher instances stops further afterTextChanged calls into the activity
    // once unbound.
    etPwdView.setOnFocusChangeListener(null);
    ((TextView) etPwdView).removeTextChangedListener(etPwdTextWatcher);
    etPwdTextWatcher = null;
    etPwdView = null;
    eyeSelectView.setOnClickListener(null);
    eyeSelectView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    etPwdNewView.setOnFocusChangeListener(null);
    ((TextView) etPwdNewView).removeTextChangedListener(etPwdNewTextWatcher);
    etPwdNewTextWatcher = null;
    etPwdNewView = null;
    eyeSelectNewView.setOnClickListener(null);
    eyeSelectNewView = null;
    deleteNewView.setOnClickListener(null);
    deleteNewView = null;
    tvSubmitView.setOnClickListener(null);
    tvSubmitView = null;
  }
}
