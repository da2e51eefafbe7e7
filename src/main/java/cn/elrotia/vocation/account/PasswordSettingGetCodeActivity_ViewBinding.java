/*
 * Wires the views of PasswordSettingGetCodeActivity's layout into its fields and listeners. Clicks
 * on both tv_submit and tv_code go to onClickView, and edits to et_code reach
 * afterCodeTextChanged. The constructor fails if any required id is missing under the root. unbind
 * clears the activity's fields and detaches the listeners, and may be called only once.
 */
package cn.elrotia.vocation.account;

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

public class PasswordSettingGetCodeActivity_ViewBinding implements Unbinder {
    private PasswordSettingGetCodeActivity target;
    private View viewTvSubmit;
    private View viewEtCode;
    /**
     * Held so unbind removes the same watcher instance that was added.
     */
    private TextWatcher etCodeTextWatcher;
    private View viewTvCode;

    @UiThread
    public PasswordSettingGetCodeActivity_ViewBinding(PasswordSettingGetCodeActivity target) {
        // Uses the decor view as the root when the activity itself is bound.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PasswordSettingGetCodeActivity_ViewBinding(final PasswordSettingGetCodeActivity target, View source) {
        this.target = target;
        // The phone label and the error hint are bound as fields only and get no listener.
        target.mPhoneNumber = Utils.findRequiredViewAsType(source, R.id.reset_pwd_phone, "field 'mPhoneNumber'", TextView.class);
        View tvSubmit = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onClickView'");
        target.tvSubmit = Utils.castView(tvSubmit, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
        this.viewTvSubmit = tvSubmit;
        // Debounced clicks from both buttons go to one handler, which branches on the view id.
        tvSubmit.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickView(v);
            }
        });
        View etCode = Utils.findRequiredView(source, R.id.et_code, "field 'etCode' and method 'afterCodeTextChanged'");
        target.etCode = Utils.castView(etCode, R.id.et_code, "field 'etCode'", EditText.class);
        this.viewEtCode = etCode;
        // Only the after-change callback is forwarded; there the activity hides its error hint and
        // re-evaluates the submit button.
        TextWatcher etCodeWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                target.afterCodeTextChanged(s);
            }
        };
        this.etCodeTextWatcher = etCodeWatcher;
        ((TextView) etCode).addTextChangedListener(etCodeWatcher);
        View tvCode = Utils.findRequiredView(source, R.id.tv_code, "field 'tvCode' and method 'onClickView'");
        target.tvCode = Utils.castView(tvCode, R.id.tv_code, "field 'tvCode'", TextView.class);
        this.viewTvCode = tvCode;
        tvCode.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickView(v);
            }
        });
        target.resetPwdErrorHint = Utils.findRequiredViewAsType(source, R.id.reset_pwd_error_hint, "field 'resetPwdErrorHint'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PasswordSettingGetCodeActivity target = this.target;
        // A second unbind throws, because target was already set to null by the first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Nulling these fields is what makes the activity's tvCode null checks skip UI updates
        // after unbinding.
        target.mPhoneNumber = null;
        target.tvSubmit = null;
        target.etCode = null;
        target.tvCode = null;
        target.resetPwdErrorHint = null;
        this.viewTvSubmit.setOnClickListener(null);
        this.viewTvSubmit = null;
        ((TextView) this.viewEtCode).removeTextChangedListener(this.etCodeTextWatcher);
        this.etCodeTextWatcher = null;
        this.viewEtCode = null;
        this.viewTvCode.setOnClickListener(null);
        this.viewTvCode = null;
    }
}
