/*
 * Connects the views of PasswordSettingActivity's layout to its fields and forwards their events
 * to its methods. The constructor looks up each required view under the given root, casts it and
 * stores it on the activity. It also keeps its own reference to each view so unbind can later
 * detach the listener it installed. unbind must run at most once, after construction: it clears
 * the activity's fields and every listener, and a second call throws.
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

public class PasswordSettingActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared first in unbind; a null value marks the bindings as
     * already released.
     */
    private PasswordSettingActivity target;
    private View viewEtPwd;
    /**
     * Kept so unbind can remove this exact watcher; removeTextChangedListener matches by instance,
     * so a new watcher object would not detach the one added here.
     */
    private TextWatcher etPwdTextWatcher;
    private View viewEyeSelect;
    private View viewDelete;
    private View viewTvSubmit;
    private View viewBackImg;
    private View viewBackImage;

    @UiThread
    public PasswordSettingActivity_ViewBinding(PasswordSettingActivity target) {
        // With no root given, the activity's decor view is searched, which covers the whole window
        // content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PasswordSettingActivity_ViewBinding(final PasswordSettingActivity target, View source) {
        this.target = target;
        // findRequiredView throws when the id is absent under the root, and the description string
        // names the field and methods that needed it in that error.
        View etPwd = Utils.findRequiredView(source, R.id.et_pwd, "field 'etPwd', method 'onFocusChange', and method 'afterTextChanged'");
        target.etPwd = Utils.castView(etPwd, R.id.et_pwd, "field 'etPwd'", EditText.class);
        this.viewEtPwd = etPwd;
        // Focus changes are passed on unchanged, with both the view and the flag, to the
        // activity's onFocusChange.
        etPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                target.onFocusChange(v, hasFocus);
            }
        });
        // Only afterTextChanged is forwarded; the other two callbacks are required by the
        // TextWatcher interface and are left empty.
        TextWatcher etPwdWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                target.afterTextChanged(s);
            }
        };
        this.etPwdTextWatcher = etPwdWatcher;
        ((TextView) etPwd).addTextChangedListener(etPwdWatcher);
        View eyeSelect = Utils.findRequiredView(source, R.id.eye_select, "field 'eyeSelect' and method 'onClickEye'");
        target.eyeSelect = Utils.castView(eyeSelect, R.id.eye_select, "field 'eyeSelect'", ImageView.class);
        this.viewEyeSelect = eyeSelect;
        // DebouncingOnClickListener drops a rapid repeat tap, so onClickEye is not called twice
        // for one quick double tap.
        eyeSelect.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickEye();
            }
        });
        // These two views are bound as fields only, with no listener, so unbind just nulls them.
        target.resetPwdErrorHint = Utils.findRequiredViewAsType(source, R.id.reset_pwd_error_hint, "field 'resetPwdErrorHint'", TextView.class);
        target.resetPwdTitle = Utils.findRequiredViewAsType(source, R.id.reset_pwd_title, "field 'resetPwdTitle'", TextView.class);
        View delete = Utils.findRequiredView(source, R.id.delete, "field 'delete' and method 'onClickView'");
        target.delete = Utils.castView(delete, R.id.delete, "field 'delete'", ImageView.class);
        this.viewDelete = delete;
        // delete and tvSubmit share onClickView, and the activity tells them apart from the view
        // passed in.
        delete.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickView(v);
            }
        });
        View tvSubmit = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onClickView'");
        target.tvSubmit = Utils.castView(tvSubmit, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
        this.viewTvSubmit = tvSubmit;
        tvSubmit.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickView(v);
            }
        });
        // back_img (the toolbar's) and back_image (the page's) have no field on the activity. Only
        // their clicks are bound, so nothing for them is cleared on the target in unbind.
        View backImg = Utils.findRequiredView(source, R.id.back_img, "method 'onClickBack'");
        this.viewBackImg = backImg;
        backImg.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBack();
            }
        });
        View backImage = Utils.findRequiredView(source, R.id.back_image, "method 'onClickBack'");
        this.viewBackImage = backImage;
        backImage.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBack();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PasswordSettingActivity target = this.target;
        // Guards against a second unbind: target is nulled just below, so this check fails on any
        // later call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Drops the activity's references to its views so it does not hold them after unbinding.
        target.etPwd = null;
        target.eyeSelect = null;
        target.resetPwdErrorHint = null;
        target.resetPwdTitle = null;
        target.delete = null;
        target.tvSubmit = null;
        // Each listener is removed from its view before that reference is dropped, since the view
        // could otherwise keep calling into the activity.
        this.viewEtPwd.setOnFocusChangeListener(null);
        ((TextView) this.viewEtPwd).removeTextChangedListener(this.etPwdTextWatcher);
        this.etPwdTextWatcher = null;
        this.viewEtPwd = null;
        this.viewEyeSelect.setOnClickListener(null);
        this.viewEyeSelect = null;
        this.viewDelete.setOnClickListener(null);
        this.viewDelete = null;
        this.viewTvSubmit.setOnClickListener(null);
        this.viewTvSubmit = null;
        this.viewBackImg.setOnClickListener(null);
        this.viewBackImg = null;
        this.viewBackImage.setOnClickListener(null);
        this.viewBackImage = null;
    }
}
