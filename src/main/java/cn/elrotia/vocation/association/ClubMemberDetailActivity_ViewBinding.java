/*
 * Connects ClubMemberDetailActivity to its layout. The constructor finds each view by id, casts it
 * into the activity's field and attaches listeners that forward to the activity's handlers; unbind
 * undoes all of this. Lookups go through required-view helpers, so a missing or wrongly typed view
 * fails during binding with a message naming the field or method. The views that carry listeners
 * and both text watchers are kept here, so unbind can detach them even after the activity's fields
 * are nulled.
 */
package cn.elrotia.vocation.association;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class ClubMemberDetailActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; null marks the binding as already released.
     */
    private ClubMemberDetailActivity target;

    /**
     * Listened views are held apart from the activity's fields, because back_img has no field and
     * the fields are cleared before the listeners are removed.
     */
    private View nameEtView;
    private TextWatcher nameEtTextWatcher;
    private View positionEtView;
    private TextWatcher positionEtTextWatcher;
    private View departmentTvView;
    private View managerOkView;
    private View managerCancelView;
    private View updateBtnView;
    private View rightTvView;
    private View backImgView;

    @UiThread
    public ClubMemberDetailActivity_ViewBinding(ClubMemberDetailActivity target) {
        // Binds against the window's decor view, so the activity's content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ClubMemberDetailActivity_ViewBinding(final ClubMemberDetailActivity target, View source) {
        this.target = target;

        View view;
        target.mUserAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'mUserAvatar'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.name_et, "field 'nameEt' and method 'afterTextChanged'");
        target.nameEt = Utils.castView(view, R.id.name_et, "field 'nameEt'", EditText.class);
        nameEtView = view;
        // Only afterTextChanged is forwarded; the other two callbacks do nothing.
        nameEtTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                target.afterTextChanged(s);
            }
        };
        ((TextView) view).addTextChangedListener(nameEtTextWatcher);
        // Same pattern as the name field, forwarding to afterTextChangedPosition.
        view = Utils.findRequiredView(source, R.id.position_et, "field 'positionEt' and method 'afterTextChangedPosition'");
        target.positionEt = Utils.castView(view, R.id.position_et, "field 'positionEt'", EditText.class);
        positionEtView = view;
        positionEtTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                target.afterTextChangedPosition(s);
            }
        };
        ((TextView) view).addTextChangedListener(positionEtTextWatcher);
        target.phoneTv = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'phoneTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.department_tv, "field 'departmentTv' and method 'onClickDepartment'");
        target.departmentTv = Utils.castView(view, R.id.department_tv, "field 'departmentTv'", TextView.class);
        departmentTvView = view;
        // Debounced listeners drop a second click that arrives together with the first, so a
        // double tap does not trigger the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickDepartment();
            }
        });
        view = Utils.findRequiredView(source, R.id.manager_ok, "field 'managerOK' and method 'onClickManager'");
        target.managerOK = Utils.castView(view, R.id.manager_ok, "field 'managerOK'", TextView.class);
        managerOkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickManager();
            }
        });
        view = Utils.findRequiredView(source, R.id.manager_cancel, "field 'managerCancel' and method 'onClickManagerCancel'");
        target.managerCancel = Utils.castView(view, R.id.manager_cancel, "field 'managerCancel'", TextView.class);
        managerCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickManagerCancel();
            }
        });
        view = Utils.findRequiredView(source, R.id.update_btn, "field 'mUpdateBtn' and method 'onClickUpdate'");
        target.mUpdateBtn = Utils.castView(view, R.id.update_btn, "field 'mUpdateBtn'", TextView.class);
        updateBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickUpdate();
            }
        });
        // top_body is bound as a plain View without a cast, which is enough for the
        // layout-parameter change in onCreate.
        target.mTitleLayout = Utils.findRequiredView(source, R.id.top_body, "field 'mTitleLayout'");
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.right_tv, "field 'rightTv' and method 'onClickDeleteMember'");
        target.rightTv = Utils.castView(view, R.id.right_tv, "field 'rightTv'", TextView.class);
        rightTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickDeleteMember();
            }
        });
        target.rightImg = Utils.findRequiredViewAsType(source, R.id.right_img, "field 'rightImg'", ImageView.class);
        target.mManagerBody = Utils.findRequiredViewAsType(source, R.id.manager_name_body, "field 'mManagerBody'", ConstraintLayout.class);
        // back_img has no field on the activity; only its click handler is bound.
        view = Utils.findRequiredView(source, R.id.back_img, "method 'onClickBack'");
        backImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickBack();
            }
        });
    }

    /**
     * Nulls every bound field on the activity so late callbacks see null, then removes the
     * watchers and click listeners and drops the held views.
     */
    @Override
    @CallSuper
    public void unbind() {
        ClubMemberDetailActivity target = this.target;
        // A second unbind fails loudly instead of touching already released views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mUserAvatar = null;
        target.nameEt = null;
        target.positionEt = null;
        target.phoneTv = null;
        target.departmentTv = null;
        target.managerOK = null;
        target.managerCancel = null;
        target.mUpdateBtn = null;
        target.mTitleLayout = null;
        target.titleTv = null;
        target.rightTv = null;
        target.rightImg = null;
        target.mManagerBody = null;

        ((TextView) nameEtView).removeTextChangedListener(nameEtTextWatcher);
        nameEtTextWatcher = null;
        nameEtView = null;
        ((TextView) positionEtView).removeTextChangedListener(positionEtTextWatcher);
        positionEtTextWatcher = null;
        positionEtView = null;

        // Removing the click listeners stops further taps on these views from reaching the
        // released activity.
        departmentTvView.setOnClickListener(null);
        departmentTvView = null;
        managerOkView.setOnClickListener(null);
        managerOkView = null;
        managerCancelView.setOnClickListener(null);
        managerCancelView = null;
        updateBtnView.setOnClickListener(null);
        updateBtnView = null;
        rightTvView.setOnClickListener(null);
        rightTvView = null;
        backImgView.setOnClickListener(null);
        backImgView = null;
    }
}
