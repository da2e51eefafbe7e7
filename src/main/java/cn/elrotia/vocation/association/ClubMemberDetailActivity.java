/*
 * Shows one association member's record and lets the viewer edit the name, position, department
 * and manager flag, save the record, or remove the member. onCreate reads the association id, the
 * member id and the viewer's identity type from the launching Intent, locks every input, builds
 * the department popup and then loads the record. When fetchRecord returns, the fields are filled
 * and updatePermission unlocks editing. What it unlocks depends on whether the record is the
 * viewer's own and on how its jurisdiction compares with identityType. User edits set isModified,
 * and updateUpdateButton re-decides after each change whether saving is allowed.
 */
package cn.elrotia.vocation.association;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.util.KeyboardUtils;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.common.util.StringUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.association.club.AssociationRepository;
import cn.elrotia.vocation.association.club.ClubApi;
import cn.elrotia.vocation.association.model.Category;
import cn.elrotia.vocation.association.model.ClubMember;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.widget.CustomDialog;
import cn.elrotia.vocation.widget.LoadingDialog;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

public class ClubMemberDetailActivity extends NavBaseActivity {
    @BindView(R.id.user_avatar)
    ImageView mUserAvatar;
    @BindView(R.id.name_et)
    EditText nameEt;
    @BindView(R.id.position_et)
    EditText positionEt;
    @BindView(R.id.phone_tv)
    TextView phoneTv;
    @BindView(R.id.department_tv)
    TextView departmentTv;
    @BindView(R.id.manager_ok)
    TextView managerOK;
    @BindView(R.id.manager_cancel)
    TextView managerCancel;

    @BindView(R.id.update_btn)
    TextView mUpdateBtn;

    @BindView(R.id.top_body)
    View mTitleLayout;

    @BindView(R.id.title_tv)
    TextView titleTv;

    @BindView(R.id.right_tv)
    TextView rightTv;

    @BindView(R.id.right_img)
    ImageView rightImg;

    @BindView(R.id.manager_name_body)
    ConstraintLayout mManagerBody;

    /**
     * Both ids are set once in onCreate from Intent extras; userId is the member being shown, not
     * the viewer.
     */
    private String userId;
    private String associationId;
    /**
     * Viewer's identity level. It starts as the Intent extra (default 0) and is replaced by the
     * server's myIdentity once the record loads; a value of 1 shows the manager choice and lets
     * saveMember change jurisdiction.
     */
    private int identityType;

    private WheelView wheelView;
    private PopupWindow popupWindow;

    /**
     * Null until fetchRecord succeeds; saveMember builds an empty ClubMember if it is still null.
     */
    private ClubMember memberInfo;
    /**
     * Pending manager choice: seeded from jurisdiction == 2, flipped by the two manager options
     * and written back as jurisdiction 2 or 3 in saveMember.
     */
    private boolean isManager;

    /**
     * Only ever set to true, so once any edit happens the update button depends solely on the
     * other checks in updateUpdateButton.
     */
    private boolean isModified = false;

    /**
     * Departments and their names are kept in the same order, so one wheel position indexes both
     * lists.
     */
    private List<ClubApi.Department> memberList = new ArrayList<>();
    private List<String> departmentNames = new ArrayList<>();

    /**
     * Dims the activity behind the department popup with 0.6 and restores it with 1; it does
     * nothing when the window or its attributes are null.
     */
    private void setWindowAlpha(float alpha) {
        if (getWindow() != null) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            if (lp != null) {
                lp.alpha = alpha;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(lp);
            }
        }
    }

    /**
     * Returns at once if the record has not loaded, because the request needs memberInfo.userId.
     * Only success is handled here: it posts a Category event and closes, while a failure leaves
     * the screen open.
     */
    private void deleteMember() {
        if (memberInfo == null) return;
        AssociationRepository.getInstance().pushMessage(associationId, memberInfo.userId).subscribe(new CommonSubscriber<Object>() {
            @Override
            public void onNext(@NonNull Object o) {
                EventBus.getInstance().post(new Category(16, "", ""));
                finish();
            }
        });
    }

    /**
     * Caches the department list. After a successful listMembers call returns a non-empty list,
     * later taps open the picker without a new request; an empty response leaves the cache empty,
     * so the next tap requests again.
     */
    private void loadDepartments() {
        if (departmentNames.size() > 0 && memberList.size() > 0) {
            showDepartmentPicker();
            return;
        }
        LoadingDialog.show(this, R.string.api_loading);
        AssociationRepository.getInstance().listMembers(associationId).subscribe(new CommonSubscriber<List<ClubApi.Department>>() {
            @Override
            public void onNext(@NonNull List<ClubApi.Department> list) {
                LoadingDialog.dismiss();
                // The response replaces memberList, then the names are rebuilt in the same order
                // to keep both lists aligned.
                memberList = list;
                departmentNames.clear();
                for (int i = 0; i < memberList.size(); ++i) {
                    departmentNames.add(memberList.get(i).name);
                }
                showDepartmentPicker();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The loading dialog is dismissed on both outcomes, so it does not stay up after a
                // failed request.
                LoadingDialog.dismiss();
            }
        });
    }

    /**
     * Applies the Intent's identityType to the manager section right away, then again after the
     * record arrives with the server's myIdentity, which may differ.
     */
    private void loadMemberDetail() {
        if (mManagerBody != null) {
            if (identityType == 1) {
                mManagerBody.setVisibility(View.VISIBLE);
            } else {
                mManagerBody.setVisibility(View.GONE);
            }
        }
        AssociationRepository.getInstance().fetchRecord(associationId, userId).subscribe(new CommonSubscriber<ClubMember>() {
            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onNext(@NonNull ClubMember member) {
                // The fields are filled before memberInfo is assigned, so the text watchers still
                // see null and loading the record does not set isModified.
                nameEt.setText(member.userName);
                nameEt.setSelection(nameEt.getText().length());
                positionEt.setText(member.position);
                positionEt.setSelection(positionEt.getText().length());

                memberInfo = member;
                // From here on, permission checks use the server's value rather than the caller's
                // extra.
                identityType = memberInfo.myIdentity;
                if (mManagerBody != null) {
                    if (identityType == 1) {
                        mManagerBody.setVisibility(View.VISIBLE);
                    } else {
                        mManagerBody.setVisibility(View.GONE);
                    }
                }

                // Stops if any of these views has been cleared by the binding's unbind.
                if (mUserAvatar == null || nameEt == null || phoneTv == null || departmentTv == null
                        || managerOK == null || managerCancel == null) {
                    return;
                }

                // Runs before the manager icons are set; for the viewer's own record it hides the
                // manager section again.
                updatePermission(memberInfo.jurisdiction, memberInfo.userId);

                UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(), String.valueOf(member.avatar), mUserAvatar);
                UserViewHelper.getInstance().bindAvatarClick(ClubMemberDetailActivity.this, member.userId, mUserAvatar);

                phoneTv.setText(member.phone);
                departmentTv.setText(member.departmentName);
                // Jurisdiction 2 means manager. For example, jurisdiction 2 selects the OK icon
                // and sets isManager to true, while 3, or any other value, selects the cancel
                // icon.
                if (member.jurisdiction == 2) {
                    isManager = true;
                    managerOK.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.ic_circle_select_1), null);
                    managerCancel.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.ic_circle_unselect_1), null);
                } else {
                    isManager = false;
                    managerOK.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.ic_circle_unselect_1), null);
                    managerCancel.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.ic_circle_select_1), null);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    private void initData() {
        loadMemberDetail();
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_association_user_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pushes the custom title bar down by the status bar height, on Lollipop and later only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int status = StatusBarUtils.getStatusBarHeight(this);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mTitleLayout.getLayoutParams();
            params.topMargin = status;
            mTitleLayout.setLayoutParams(params);
        }
        // Delete starts hidden; updatePermission shows it only when the record's jurisdiction is
        // greater than identityType.
        rightImg.setVisibility(View.GONE);
        rightTv.setText(getString(R.string.normal_delete));
        rightTv.setVisibility(View.GONE);
        titleTv.setText(getString(R.string.association_member));

        userId = getIntent().getStringExtra("association_user_id");
        associationId = getIntent().getStringExtra("association_id");
        identityType = getIntent().getIntExtra("identity_type", 0);

        // Everything stays locked until the record loads and updatePermission decides what the
        // viewer may change.
        mUpdateBtn.setEnabled(false);
        mUpdateBtn.setAlpha(0.3f);
        setEditable(false);

        // The popup must exist before initData runs, because showDepartmentPicker uses wheelView
        // and popupWindow.
        initPopupWindow();
        initData();
    }

    @OnClick(R.id.back_img)
    void onClickBack() {
        finish();
    }

    @OnClick(R.id.right_tv)
    void onClickDeleteMember() {
        // Requires login and connectivity; confirming the dialog then calls deleteMember.
        if (!LoginUtils.ensureLoggedInAndOnline(this)) return;
        CustomDialog dialog = new CustomDialog(7);
        dialog.setConfirmListener(new CustomDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                deleteMember();
            }
        });
        dialog.setTitle(getString(R.string.association_manager_12));
        dialog.show(getSupportFragmentManager(), "mdf");
    }

    @OnClick(R.id.department_tv)
    void onClickDepartment() {
        // Opening the picker counts as a change, even if the same department is confirmed again.
        isModified = true;
        loadDepartments();
    }

    @OnClick(R.id.manager_ok)
    void onClickManager() {
        // The manager options only flip local state; the server sees the change only through
        // saveMember.
        isManager = true;
        isModified = true;
        updateManagerIcons();
    }

    @OnClick(R.id.manager_cancel)
    void onClickManagerCancel() {
        isManager = false;
        isModified = true;
        updateManagerIcons();
    }

    @OnClick(R.id.update_btn)
    void onClickUpdate() {
        saveMember();
    }

    /**
     * The adapter is set only while the wheel is empty. Later opens reuse the wheel at its last
     * position, so a list reloaded afterwards is not reapplied. On the first open, each name is
     * compared with the shown department text and the first match is selected; for names [A, B, C]
     * with B shown, index 1 is selected.
     */
    private void showDepartmentPicker() {
        KeyboardUtils.hideKeyboard(this);
        if (wheelView.getItemsCount() > 0) {
            popupWindow.showAtLocation(getToolBar(), Gravity.NO_GRAVITY, 0, 0);
            setWindowAlpha(0.6f);
            return;
        }
        wheelView.setAdapter(new ArrayWheelAdapter<>(departmentNames));
        if (departmentTv.getText() != null) {
            for (int i = 0; i < departmentNames.size(); i++) {
                if (departmentNames.get(i).equals(departmentTv.getText())) {
                    wheelView.setCurrentItem(i);
                    break;
                }
            }
        }
        popupWindow.showAtLocation(getToolBar(), Gravity.NO_GRAVITY, 0, 0);
        setWindowAlpha(0.6f);
    }

    /**
     * Only a name that differs from the loaded userName marks the record modified; typing the
     * original text back does not clear the flag.
     */
    @OnTextChanged(value = R.id.name_et, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable editable) {
        if (memberInfo != null && !TextUtils.equals(editable.toString(), memberInfo.userName)) {
            isModified = true;
        }
        updateUpdateButton();
    }

    @OnTextChanged(value = R.id.position_et, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChangedPosition(Editable editable) {
        if (memberInfo != null && !TextUtils.equals(editable.toString(), memberInfo.position)) {
            isModified = true;
        }
        updateUpdateButton();
    }

    /**
     * Locking also hides delete and disables the update button; unlocking leaves those to
     * updatePermission and updateUpdateButton. Exceptions, such as those from views already
     * cleared, are printed and ignored.
     */
    private void setEditable(boolean editable) {
        try {
            if (editable) {
                nameEt.setEnabled(true);
                positionEt.setEnabled(true);
                departmentTv.setEnabled(true);
                managerOK.setEnabled(true);
                managerCancel.setEnabled(true);
            } else {
                nameEt.setEnabled(false);
                positionEt.setEnabled(false);
                departmentTv.setEnabled(false);
                managerOK.setEnabled(false);
                managerCancel.setEnabled(false);
                rightTv.setVisibility(View.GONE);
                mUpdateBtn.setAlpha(0.3f);
                mUpdateBtn.setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the department picker once: a full-screen popup with a wheel plus cancel and ok
     * actions. However it closes, the dismiss listener restores the window alpha.
     */
    private void initPopupWindow() {

        popupWindow = new PopupWindow();
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setClippingEnabled(false);
        popupWindow.setAnimationStyle(R.style.PopupAnimation_Bottom);

        View layout = LayoutInflater.from(this).inflate(R.layout.popup_select_grade, null);
        ((TextView) layout.findViewById(R.id.title)).setText(getString(R.string.association_department_14));
        layout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                setWindowAlpha(1f);
            }
        });

        layout.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the name is copied to the view; saveMember later looks up the department id
                // by the wheel's current position.
                String item = (String) wheelView.getAdapter().getItem(wheelView.getCurrentItem());
                departmentTv.setText(item);
                popupWindow.dismiss();
                setWindowAlpha(1f);
                updateUpdateButton();
            }
        });

        wheelView = (WheelView) layout.findViewById(R.id.wheelview);
        wheelView.setCyclic(false);
        wheelView.setTextSize(20);
        wheelView.setLineSpacingMultiplier(2.2f);

        popupWindow.setContentView(layout);
        popupWindow.setBackgroundDrawable(null);
        // Outside touches and focus let a back press or an outside tap close the popup, which also
        // fires the dismiss listener.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    private void updateManagerIcons() {
        if (isManager) {
            managerOK.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.ic_circle_select_1), null);
            managerCancel.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.ic_circle_unselect_1), null);
        } else {
            managerOK.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.ic_circle_unselect_1), null);
            managerCancel.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.ic_circle_select_1), null);
        }
        updateUpdateButton();
    }

    /**
     * Checks run in order. With no edits or a blank trimmed name, the button is disabled; editing
     * one's own record enables it. Otherwise a record whose jurisdiction is at or below
     * identityType stays disabled: with identityType 1, jurisdiction 3 enables the button and 1
     * disables it. With no record loaded, any edited, non-blank name enables it.
     */
    private void updateUpdateButton() {
        if (!isModified) {
            mUpdateBtn.setAlpha(0.3f);
            mUpdateBtn.setEnabled(false);
            return;
        }

        if (StringUtils.isEmpty(nameEt.getText().toString().trim())) {
            mUpdateBtn.setAlpha(0.3f);
            mUpdateBtn.setEnabled(false);
            return;
        }

        if (memberInfo != null) {
            if (TextUtils.equals(UserCache.getAccountId(), memberInfo.userId)) {
                mUpdateBtn.setAlpha(1.0f);
                mUpdateBtn.setEnabled(true);
                return;
            }
            if (memberInfo.jurisdiction <= identityType) {
                mUpdateBtn.setAlpha(0.3f);
                mUpdateBtn.setEnabled(false);
                return;
            }
            mUpdateBtn.setAlpha(1.0f);
            mUpdateBtn.setEnabled(true);
        } else {
            mUpdateBtn.setAlpha(1.0f);
            mUpdateBtn.setEnabled(true);
        }
    }

    /**
     * For the viewer's own record, the fields are editable but delete and the manager section are
     * hidden. For other records, the fields are editable and delete is shown only when
     * myPermission exceeds identityType, for example 3 > 1; otherwise everything is locked.
     */
    private void updatePermission(final int myPermission, String userId) {
        try {
            if (TextUtils.equals(UserCache.getAccountId(), userId)) { // 自己：隐藏删除和管理员设置
                setEditable(true);
                rightTv.setVisibility(View.GONE);
                mManagerBody.setVisibility(View.GONE);
                mUpdateBtn.setAlpha(0.3f);
                mUpdateBtn.setEnabled(false);
                return;
            }
            if (myPermission > identityType) {
                setEditable(true);
                rightTv.setVisibility(View.VISIBLE);
            } else {
                setEditable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Jurisdiction is changed only when identityType is 1 and the record is not the viewer's own;
     * isManager maps to 2 and anything else to 3.
     */
    private void saveMember() {
        if (memberInfo == null) {
            memberInfo = new ClubMember();
        }
        if (identityType == 1 && !TextUtils.equals(UserCache.getAccountId(), memberInfo.userId)) {
            memberInfo.jurisdiction = isManager ? 2 : 3;
        }
        memberInfo.userName = nameEt.getText().toString().trim();
        // The department id comes from the wheel's current position in memberList and is left
        // unchanged when that index is outside the list.
        int index = 0;
        if (wheelView != null) {
            index = wheelView.getCurrentItem();
        }
        if (memberList.size() > index) {
            memberInfo.departmentId = memberList.get(index).id;
        }
        memberInfo.departmentName = departmentTv.getText().toString();
        memberInfo.position = positionEt.getText().toString();
        // Records the viewer as the account making the change. Success posts a Category event and
        // closes; a failure leaves the screen open.
        memberInfo.updateUid = UserCache.getAccountId();
        AssociationRepository.getInstance().updateRecord(memberInfo).subscribe(new CommonSubscriber<Object>() {
            @Override
            public void onNext(@NonNull Object o) {
                EventBus.getInstance().post(new Category(15, "", ""));
                finish();
            }
        });
    }

    /**
     * The extra keys must match those read in onCreate; type becomes the initial identityType.
     */
    public static void startActivity(Context context, String associationId, String userId, int type) {
        Intent intent = new Intent(context, ClubMemberDetailActivity.class);
        intent.putExtra("association_id", associationId);
        intent.putExtra("association_user_id", userId);
        intent.putExtra("identity_type", type);
        context.startActivity(intent);
    }
}
