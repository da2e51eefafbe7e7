/*
 * Connects WxBindGetCodeActivity's annotated fields and handlers to its views. The constructor
 * looks up each view by id and assigns it to the target's field. It attaches click listeners that
 * call onClickView and a text watcher that calls afterCodeTextChanged. It keeps its own references
 * to the views that received listeners so unbind can detach them. unbind works once; a second call
 * throws IllegalStateException because target is already null.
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

public class WxBindGetCodeActivity_ViewBinding implements Unbinder {
    private WxBindGetCodeActivity target;

    private View etCodeView;
    private TextWatcher etCodeTextWatcher;
    private View tvSubmitView;
    private View tvCodeView;

    @UiThread
    public WxBindGetCodeActivity_ViewBinding(WxBindGetCodeActivity target) {
        // Uses the window's decor view as the root for every lookup.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WxBindGetCodeActivity_ViewBinding(final WxBindGetCodeActivity target, View source) {
        this.target = target;

        View view;
        // The description string names the field and method to report if the required view is
        // missing.
        target.mPhoneNumber = Utils.findRequiredViewAsType(source, R.id.reset_pwd_phone, "field 'mPhoneNumber'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onClickView'");
        target.tvSubmit = Utils.castView(view, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
        tvSubmitView = view;
        // DebouncingOnClickListener filters rapid repeated clicks before calling doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_code, "field 'etCode' and method 'afterCodeTextChanged'");
        target.etCode = Utils.castView(view, R.id.et_code, "field 'etCode'", EditText.class);
        etCodeView = view;
        // Only afterTextChanged forwards to the activity, matching its AFTER_TEXT_CHANGED binding;
        // the other two methods are required by TextWatcher and do nothing.
        etCodeTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                target.afterCodeTextChanged(s);
            }
        };
        ((TextView) view).addTextChangedListener(etCodeTextWatcher);
        view = Utils.findRequiredView(source, R.id.tv_code, "field 'tvCode' and method 'onClickView'");
        target.tvCode = Utils.castView(view, R.id.tv_code, "field 'tvCode'", TextView.class);
        tvCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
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
        WxBindGetCodeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before anything else so a repeated call fails the check above.
        this.target = null;

        target.mPhoneNumber = null;
        target.tvSubmit = null;
        target.etCode = null;
        target.tvCode = null;
        target.resetPwdErrorHint = null;

        // Listeners are removed through the saved view references, because the target's fields
        // were already set to null above.
        tvSubmitView.setOnClickListener(null);
        tvSubmitView = null;
        ((TextView) etCodeView).removeTextChangedListener(etCodeTextWatcher);
        etCodeTextWatcher = null;
        etCodeView = null;
        tvCodeView.setOnClickListener(null);
        tvCodeView = null;
    }
}
