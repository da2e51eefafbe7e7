/*
 * A centred, full-width dialog that shows one club member's profile. newInstance stores the member
 * and host activity in fields, and onCreateView fills the layout from them. A row whose value is
 * empty is hidden through bindRow. The identity badge is chosen from jurisdiction. These fields
 * are not saved, so a dialog restored by the system finds member null and closes itself.
 */
package cn.elrotia.vocation.association.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.association.model.ClubMember;
import cn.elrotia.vocation.user.image.UserViewHelper;

/**
 * 社团成员资料弹窗：头像、姓名、身份（社长/管理员）、学校专业年级、部门职位、手机号。
 * 成员选择隐藏资料（hideInformation）时不显示手机号。点头像进入该用户的个人主页。
 */
public class AssociationMemberDialog extends DialogFragment {

    /**
     * Set by newInstance. ClubMember is not Parcelable, so a dialog recreated by the system without
     * it closes itself.
     */
    private ClubMember member;
    /**
     * Only used to bind the avatar click; when it is null the avatar loads but does not respond to
     * taps.
     */
    private Activity hostActivity;

    public static AssociationMemberDialog newInstance(Activity activity, ClubMember member) {
        AssociationMemberDialog dialog = new AssociationMemberDialog();
        dialog.hostActivity = activity;
        dialog.member = member;
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window styling runs before the layout is inflated, because requestWindowFeature must be
        // called before the dialog's content is set.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
        }
        View view = inflater.inflate(R.layout.dialog_association_member, container, false);
        if (member == null) {
            // The inflated view is still returned, so the fragment never hands back a null view
            // while it dismisses itself.
            dismissAllowingStateLoss();
            return view;
        }

        ImageView avatar = view.findViewById(R.id.member_avatar);
        // The avatar load uses the application context, so it does not keep the dialog's context
        // alive.
        UserViewHelper.getInstance().loadAvatarOrDefault(view.getContext().getApplicationContext(), member.avatar, avatar);
        if (hostActivity != null) {
            UserViewHelper.getInstance().bindAvatarClick(hostActivity, member.userId, avatar);
        }

        ((TextView) view.findViewById(R.id.member_name)).setText(member.userName);

        TextView identity = view.findViewById(R.id.member_identity);
        // jurisdiction 1 is the president, 2 a manager; other members show no badge.
        if (member.jurisdiction == 1) {
            identity.setVisibility(View.VISIBLE);
            identity.setText(getString(R.string.association_department_7));
            identity.setBackgroundResource(R.drawable.rectangle_round_fe3271_2);
        } else if (member.jurisdiction == 2) {
            identity.setVisibility(View.VISIBLE);
            identity.setText(getString(R.string.association_department_8));
            identity.setBackgroundResource(R.drawable.rectangle_round_00d8da_2);
        } else {
            identity.setVisibility(View.GONE);
        }

        bindRow(view, R.id.member_school, member.schoolName);
        bindRow(view, R.id.member_major, member.subjectName);
        bindRow(view, R.id.member_grade, member.grade);
        bindRow(view, R.id.member_department, member.departmentName);
        bindRow(view, R.id.member_position, member.position);
        // When the member hides information, null is passed, which makes bindRow hide the phone
        // row entirely.
        bindRow(view, R.id.member_phone, member.hideInformation ? null : member.phone);

        view.findViewById(R.id.member_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    /**
     * An empty value hides its row.
     */
    private static void bindRow(View root, int id, String value) {
        TextView textView = root.findViewById(id);
        // TextUtils.isEmpty treats both null and "" as empty, so either one hides the row.
        if (TextUtils.isEmpty(value)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(value);
        }
    }

    @Override
    public void onStart() {
        // The window size is set in onStart because the dialog window only exists once it is
        // shown, and layout values set earlier can be reset. The result is full width, height
        // fitted to the content.
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.CENTER);
        }
    }
}
