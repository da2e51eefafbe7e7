/*
 * Wires UpdateAssociationInfoActivity to its layout. The constructor looks up each view by id,
 * stores it in the activity's annotated fields and attaches listeners that forward text changes
 * and clicks to the matching activity methods. Views that carry listeners are also kept here, so
 * unbind can detach them later. unbind may run only once; it clears the activity's view fields and
 * removes every listener it added.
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

public class UpdateAssociationInfoActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity; set to null by unbind, which is how a second unbind is detected.
     */
    private UpdateAssociationInfoActivity target;

    /**
     * These views are kept only so unbind can remove their listeners. For back_tv and the header
     * body, these fields are the only reference, since the activity has no field for them.
     */
    private View nameEtView;
    private TextWatcher nameEtTextWatcher;
    private View showOkView;
    private View showCancelView;
    private View memberOkView;
    private View memberCancelView;
    private View uploadReasonView;
    private View rightTvView;
    private View backTvView;
    private View headerBodyView;

    /**
     * Binds against the window's decor view, so ids are searched across the activity's whole
     * window; the content must already be set.
     */
    @UiThread
    public UpdateAssociationInfoActivity_ViewBinding(UpdateAssociationInfoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UpdateAssociationInfoActivity_ViewBinding(final UpdateAssociationInfoActivity target, View source) {
        this.target = target;

        View view;
        target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_body, "field 'titleLayout'", ConstraintLayout.class);
        target.mAssociationHeaderIv = Utils.findRequiredViewAsType(source, R.id.association_header_iv, "field 'mAssociationHeaderIv'", ImageView.class);
        // Each lookup is required: a missing id or a wrong view type fails with the description
        // string naming the bound field and methods.
        view = Utils.findRequiredView(source, R.id.association_name_et, "field 'mAssociationNameEt', method 'beforeTextChanged', and method 'afterTextChanged'");
        target.mAssociationNameEt = Utils.castView(view, R.id.association_name_et, "field 'mAssociationNameEt'", EditText.class);
        nameEtView = view;
        // Forwards the before and after callbacks to the activity's name-length handlers;
        // onTextChanged has no bound method and does nothing.
        nameEtTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                target.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                target.afterTextChanged(s);
            }
        };
        ((TextView) view).addTextChangedListener(nameEtTextWatcher);
        view = Utils.findRequiredView(source, R.id.association_show_ok, "field 'mAssociationShowOk' and method 'onClickAssociationShowOk'");
        target.mAssociationShowOk = Utils.castView(view, R.id.association_show_ok, "field 'mAssociationShowOk'", TextView.class);
        showOkView = view;
        // The debouncing listener ignores a repeated click that arrives before the previous one
        // has been processed, so a quick double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAssociationShowOk();
            }
        });
        view = Utils.findRequiredView(source, R.id.association_show_cancel, "field 'mAssociationShowCancel' and method 'onClickAssociationShowCancel'");
        target.mAssociationShowCancel = Utils.castView(view, R.id.association_show_cancel, "field 'mAssociationShowCancel'", TextView.class);
        showCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAssociationShowCancel();
            }
        });
        view = Utils.findRequiredView(source, R.id.association_member_ok, "field 'mAssociationMemberOk' and method 'onClickAssociationMemberOk'");
        target.mAssociationMemberOk = Utils.castView(view, R.id.association_member_ok, "field 'mAssociationMemberOk'", TextView.class);
        memberOkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAssociationMemberOk();
            }
        });
        view = Utils.findRequiredView(source, R.id.association_member_cancel, "field 'mAssociationMemberCancel' and method 'onClickAssociationMemberCancel'");
        target.mAssociationMemberCancel = Utils.castView(view, R.id.association_member_cancel, "field 'mAssociationMemberCancel'", TextView.class);
        memberCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAssociationMemberCancel();
            }
        });
        view = Utils.findRequiredView(source, R.id.association_upload_reason, "field 'mAssociationUploadReason' and method 'onClickAssociationReason'");
        target.mAssociationUploadReason = Utils.castView(view, R.id.association_upload_reason, "field 'mAssociationUploadReason'", ImageView.class);
        uploadReasonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAssociationReason();
            }
        });
        // The camera overlay gets only a field and no listener, so unbind has nothing to detach
        // for it.
        target.mAssociationUploadReasonCamera = Utils.findRequiredViewAsType(source, R.id.association_upload_reason_camera, "field 'mAssociationUploadReasonCamera'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.right_tv, "field 'rightTv' and method 'saveClick'");
        target.rightTv = Utils.castView(view, R.id.right_tv, "field 'rightTv'", TextView.class);
        rightTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.saveClick();
            }
        });
        // Bound for clicks only; no activity field receives this view.
        view = Utils.findRequiredView(source, R.id.back_tv, "method 'back'");
        backTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
        view = Utils.findRequiredView(source, R.id.association_header_body, "method 'onClickAssociationHeader'");
        headerBodyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAssociationHeader();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        UpdateAssociationInfoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls the activity's view fields so it no longer references the views after unbinding.
        target.titleLayout = null;
        target.mAssociationHeaderIv = null;
        target.mAssociationNameEt = null;
        target.mAssociationShowOk = null;
        target.mAssociationShowCancel = null;
        target.mAssociationMemberOk = null;
        target.mAssociationMemberCancel = null;
        target.mAssociationUploadReason = null;
        target.mAssociationUploadReasonCamera = null;
        target.rightTv = null;

        ((TextView) nameEtView).removeTextChangedListener(nameEtTextWatcher);
        nameEtTextWatcher = null;
        nameEtView = null;
        showOkView.setOnClickListener(null);
        showOkView = null;
        showCancelView.setOnClickListener(null);
        showCancelView = null;
        memberOkView.setOnClickListener(null);
        memberOkView = null;
        memberCancelView.setOnClickListener(null);
        memberCancelView = null;
        uploadReasonView.setOnClickListener(null);
        uploadReasonView = null;
        rightTvView.setOnClickListener(null);
        rightTvView = null;
        backTvView.setOnClickListener(null);
        backTvView = null;
        headerBodyView.setOnClickListener(null);
        headerBodyView = null;
    }
}
