/*
 * Runs a form for applying to join an association, identified by the id passed in the launch
 * intent. On create it fills the phone from the account cache and loads a saved profile, which may
 * overwrite any field. Picking a school or major opens a search screen, and its result sets both
 * the shown name and the id. The submit button is enabled only while a chain of field checks
 * passes, and text watchers cap the name and join-reason lengths. Submitting builds a
 * MemberProfile from the form; on success it posts an event, opens the examine screen and closes
 * this one.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.util.KeyboardUtils;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.common.util.StringUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.association.club.AssociationRepository;
import cn.elrotia.vocation.association.model.Category;
import cn.elrotia.vocation.association.model.MemberProfile;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.user.SearchCollegeSubjectActivity;
import cn.elrotia.vocation.user.UserCache;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ApplyAssociationActivity extends NavBaseActivity {
    /**
     * Intent extra key written by startActivity(Context, String) and read in onCreate into
     * associationId.
     */
    public static final String ASSOCIATION_ID = "association_id";

    @BindView(R.id.name_et)
    EditText nameEt;
    @BindView(R.id.phone_et)
    TextView phoneTV;
    @BindView(R.id.school_et)
    TextView schoolTv;
    @BindView(R.id.major_et)
    TextView majorTv;
    @BindView(R.id.grade_et)
    TextView gradeTv;
    @BindView(R.id.bottom_tv)
    TextView bottomTv;
    @BindView(R.id.gender_male)
    TextView genderMale;
    @BindView(R.id.gender_female)
    TextView genderFemale;
    @BindView(R.id.join_reason_et)
    EditText joinReasonEt;
    @BindView(R.id.title_layout)
    ConstraintLayout titleLayout;
    @BindView(R.id.phone_hiden)
    TextView phoneHiden;


    /**
     * "1" is drawn as male and "0" as female by updateGenderView, so the default matches the male
     * styling.
     */
    private String gender = "1";
    /**
     * School and major ids are set only by onActivityResult or loadApplyInfo; the shown names
     * alone do not satisfy updateSubmitButton or submitApply.
     */
    private String schoolId;
    private String majorId;
    private String associationId;
    /**
     * Sent as hideInformation; toggled by onClickHidenPhone and overwritten by loadApplyInfo.
     */
    private boolean phoneHidden;

    /**
     * Filled with six grade labels in the constructor and given to the wheel's adapter the first
     * time the picker opens.
     */
    private List<String> gradeList = new ArrayList<>();
    /**
     * Both are built in initGradePicker, which onCreate runs, so showGradePicker needs onCreate to
     * have finished.
     */
    private WheelView gradeWheel;
    private PopupWindow gradePopup;

    private Disposable disposable;

    public ApplyAssociationActivity() {
        gradeList.add("大一");
        gradeList.add("大二");
        gradeList.add("大三");
        gradeList.add("大四");
        gradeList.add("研一");
        gradeList.add("研二");
    }


    /**
     * Uses the given view's window token, so it hides whatever soft keyboard is attached to that
     * window, not only one opened for the name field.
     */
    private void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Builds the picker once as a full-window popup with clipping off. Cancel, OK and any other
     * dismissal, such as a tap outside or back, restore the window alpha that showGradePicker
     * lowers to 0.6.
     */
    private void initGradePicker() {
        gradePopup = new PopupWindow();
        gradePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        gradePopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        gradePopup.setClippingEnabled(false);
        gradePopup.setAnimationStyle(R.style.PopupAnimation_Bottom);
        View view = LayoutInflater.from(this).inflate(R.layout.popup_select_grade, null);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gradePopup.dismiss();
                setWindowAlpha(1f);
            }
        });

        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the adapter item at the wheel's current index; the adapter is set in
                // showGradePicker before the popup first shows, so it is never null here.
                String text = (String) gradeWheel.getAdapter().getItem(gradeWheel.getCurrentItem());
                gradeTv.setText(text);
                gradePopup.dismiss();
                setWindowAlpha(1f);

                // A chosen grade can be the last missing field, so the button state is checked
                // again.
                updateSubmitButton();
            }
        });

        gradeWheel = view.findViewById(R.id.wheelview);
        //禁用循环
        gradeWheel.setCyclic(false);
        //设置文字大小
        gradeWheel.setTextSize(20);
        //设置行间距的大小
        gradeWheel.setLineSpacingMultiplier(2.2f);

        gradePopup.setContentView(view);
        gradePopup.setBackgroundDrawable(null);
        // Outside touch plus focusable let a tap outside or the back key dismiss the popup, which
        // then runs the dismiss listener below.
        gradePopup.setOutsideTouchable(true);
        gradePopup.setFocusable(true);
        gradePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    /**
     * Any sex value other than "0", including null or empty from loadApplyInfo, gets the male
     * highlight.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void updateGenderView() {
        hideKeyboard(ApplyAssociationActivity.this, nameEt);
        if (TextUtils.equals("0", gender)) {
            genderFemale.setTextColor(getResources().getColor(R.color.color_ff5892));
            genderFemale.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_gender_female), null, null, null);
            genderMale.setTextColor(getResources().getColor(R.color.gray_a200));
            genderMale.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_gender_male_normal), null, null, null);
        } else {
            genderFemale.setTextColor(getResources().getColor(R.color.gray_a200));
            genderFemale.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_gender_female_normal), null, null, null);
            genderMale.setTextColor(getResources().getColor(R.color.color_5569ff));
            genderMale.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_gender_male), null, null, null);
        }
    }

    /**
     * Checks, in order, name, phone, school id, major id, grade and join reason, and dims the
     * button to 0.3 alpha on the first failure. The reason must have at least 2 characters after
     * trimming, so "a " gives length 1 and leaves it disabled. The bottomTv check returns early if
     * the views are not bound yet.
     */
    private void updateSubmitButton() {
        if (bottomTv == null) {
            return;
        }
        if (StringUtils.isEmpty(nameEt.getText().toString().trim())) {
            bottomTv.setEnabled(false);
            bottomTv.setAlpha(0.3f);
        } else if (StringUtils.isEmpty(phoneTV.getText().toString().trim())) {
            bottomTv.setEnabled(false);
            bottomTv.setAlpha(0.3f);
        } else if (StringUtils.isEmpty(schoolId)) {
            bottomTv.setEnabled(false);
            bottomTv.setAlpha(0.3f);
        } else if (StringUtils.isEmpty(majorId)) {
            bottomTv.setEnabled(false);
            bottomTv.setAlpha(0.3f);
        } else if (StringUtils.isEmpty(gradeTv.getText().toString().trim())) {
            bottomTv.setEnabled(false);
            bottomTv.setAlpha(0.3f);
        } else if (StringUtils.isEmpty(joinReasonEt.getText().toString().trim())) {
            bottomTv.setEnabled(false);
            bottomTv.setAlpha(0.3f);
        } else if (joinReasonEt.getText().toString().trim().length() < 2) {
            bottomTv.setEnabled(false);
            bottomTv.setAlpha(0.3f);
        } else {
            bottomTv.setEnabled(true);
            bottomTv.setAlpha(1f);
        }
    }

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, AssociationCreateOneActivity.class));
    }

    /**
     * Checks the first five required fields in the same order as updateSubmitButton and toasts for
     * the first empty one. The join reason is not checked here.
     */
    private void submitApply() {
        if (StringUtils.isEmpty(nameEt.getText().toString().trim())) {
            Toast.makeText(this, "姓名不可为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtils.isEmpty(phoneTV.getText().toString().trim())) {
            Toast.makeText(this, "手机号不可为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtils.isEmpty(schoolId)) {
            Toast.makeText(this, "学校不可为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtils.isEmpty(majorId)) {
            Toast.makeText(this, "专业不可为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtils.isEmpty(gradeTv.getText().toString().trim())) {
            Toast.makeText(this, "年级不可为空", Toast.LENGTH_SHORT).show();
            return;
        }

        MemberProfile memberProfile = new MemberProfile();
        memberProfile.associationId = associationId;
        memberProfile.realName = nameEt.getText().toString().trim();
        memberProfile.loginName = phoneTV.getText().toString().trim();
        memberProfile.schoolName = schoolTv.getText().toString().trim();
        memberProfile.subjectName = majorTv.getText().toString().trim();
        memberProfile.description = joinReasonEt.getText().toString().trim();
        memberProfile.schoolId = schoolId;
        memberProfile.subjectId = majorId;
        memberProfile.hideInformation = phoneHidden;
        // An empty or null gender, which loadApplyInfo can set, is sent as "1".
        memberProfile.sex = TextUtils.isEmpty(gender) ? "1" : String.valueOf(gender);
        memberProfile.createUid = UserCache.getAccountId();
        memberProfile.grade = gradeTv.getText().toString().trim();
        // On success it posts a Category event with code 12, opens the examine screen with mode 1
        // and this association id, then finishes.
        AssociationRepository.getInstance().submitApplication(memberProfile).subscribe(new CommonSubscriber<Object>() {
            @Override
            public void onNext(@NonNull Object data) {
                EventBus.getInstance().post(new Category(12, "", ""));
                AssociationCreateExamineActivity.startActivity(ApplyAssociationActivity.this,1, associationId);
                finish();
            }
        });
    }

    /**
     * Changes the alpha of the whole activity window: 0.6 dims it behind the grade popup and 1
     * restores it. Nothing happens when there is no window or no attributes.
     */
    private void setWindowAlpha(float alpha) {
        if (getWindow() != null) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            if (layoutParams == null) {
                return;
            }
            layoutParams.alpha = alpha;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_association_apply;
    }


    /**
     * Fetches the saved profile on the io scheduler and applies it on the main thread. Each view
     * is null-checked before use, and a text field is set only if the server value is non-empty.
     */
    private void loadApplyInfo() {
        AssociationRepository.getInstance().fetchSummary()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<MemberProfile>() {
                    @SuppressLint("UseCompatLoadingForDrawables")
                    @Override
                    public void onNext(@NotNull MemberProfile data) {
                        if (data != null) {
                            if (nameEt != null && !TextUtils.isEmpty(data.realName)) {
                                nameEt.setText(data.realName);
                            }
                            if (phoneTV != null && !TextUtils.isEmpty(data.loginName)) {
                                phoneTV.setText(data.loginName);
                            }
                            if (schoolTv != null && !TextUtils.isEmpty(data.schoolName)) {
                                schoolTv.setText(data.schoolName);
                            }
                            if (majorTv != null && !TextUtils.isEmpty(data.subjectName)) {
                                majorTv.setText(data.subjectName);
                            }
                            if (gradeTv != null && !TextUtils.isEmpty(data.grade)) {
                                gradeTv.setText(data.grade);
                            }
                            if (joinReasonEt != null && !TextUtils.isEmpty(data.description)) {
                                joinReasonEt.setText(data.description);
                            }
                            // Unlike the text fields, these values are copied even when empty or
                            // null. For example, a profile with no sex sets gender to null, which
                            // shows male and is submitted as "1".
                            phoneHidden = data.hideInformation;
                            if (phoneHiden != null && phoneHidden) {
                                phoneHiden.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_circle_select_1), null, null, null);
                            } else if (phoneHiden != null) {
                                phoneHiden.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_circle_unselect_1), null, null, null);
                            }
                            schoolId = data.schoolId;
                            majorId = data.subjectId;
                            gender = data.sex;
                            // updateGenderView reads these three views, so it runs only when all
                            // are bound; the button state is refreshed anyway.
                            if (genderMale != null && genderFemale != null && nameEt != null) {
                                updateGenderView();
                            }
                            updateSubmitButton();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // On failure the form keeps its current values, such as the cached phone,
                        // and only the button state is recomputed.
                        updateSubmitButton();
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                    }
                });
    }

    /**
     * The adapter is set, and the wheel moved to the grade already shown, only the first time the
     * picker opens. Later opens keep the wheel where it was left, even if gradeTv changed in
     * between, for example from loadApplyInfo.
     */
    private void showGradePicker() {
        KeyboardUtils.hideKeyboard(this);
        if (gradeWheel.getItemsCount() > 0) {
            gradePopup.showAtLocation(getToolBar(), Gravity.NO_GRAVITY, 0, 0);
            setWindowAlpha(0.6f);
        } else {
            gradeWheel.setAdapter(new ArrayWheelAdapter<>(gradeList));
            if (gradeTv.getText() != null) {
                for (int i = 0; i < gradeList.size(); i++) {
                    String grade = gradeList.get(i);
                    if (grade.equals(gradeTv.getText())) {
                        gradeWheel.setCurrentItem(i);
                        break;
                    }
                }
            }
            gradePopup.showAtLocation(getToolBar(), Gravity.NO_GRAVITY, 0, 0);
            setWindowAlpha(0.6f);
        }
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    /**
     * Caps the name at 10 characters by restoring the text saved in beforeTextChanged. For
     * example, with 9 characters and a paste of 3, the 12 characters are replaced by the old 9 and
     * a toast is shown. The replace fires the watchers again, but the restored text is at most 10
     * characters, so it does not repeat. If the saved text was itself over 10, the field is
     * cleared.
     */
    @OnTextChanged(value = R.id.name_et, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable s) {
        String content = s.toString();
        if (content.length() > 10) {
            if (lastName[0].length() <= 10) {
                s.replace(0, s.length(), lastName[0]);  //保存上次的输入状态
                Toast.makeText(this, getText(R.string.name_max_length), Toast.LENGTH_SHORT).show();
            } else {
                s.delete(0, content.length());
            }
        }
        updateSubmitButton();
    }

    /**
     * Holds the name text as it was just before the latest edit, written by beforeTextChanged and
     * read by afterTextChanged.
     */
    final String[] lastName = new String[1];

    @OnTextChanged(value = R.id.name_et, callback = OnTextChanged.Callback.BEFORE_TEXT_CHANGED)
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        lastName[0] = s.toString();
    }

    /**
     * Same restore-or-clear rule as the name watcher, with a 50-character cap on the join reason.
     */
    @OnTextChanged(value = R.id.join_reason_et, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChangedJoin(Editable s) {
        String content = s.toString();
        if (content.length() > 50) {
            if (lastJoinReason[0].length() <= 50) {
                s.replace(0, s.length(), lastJoinReason[0]);  //保存上次的输入状态
                Toast.makeText(this, getText(R.string.name_max_length), Toast.LENGTH_SHORT).show();
            } else {
                s.delete(0, content.length());
            }
        }
        updateSubmitButton();
    }

    /**
     * Text of the join reason just before its latest edit.
     */
    final String[] lastJoinReason = new String[1];

    @OnTextChanged(value = R.id.join_reason_et, callback = OnTextChanged.Callback.BEFORE_TEXT_CHANGED)
    public void beforeTextChangedJoin(CharSequence s, int start, int count, int after) {
        lastJoinReason[0] = s.toString();
    }

    @OnClick(R.id.back)
    void back() {
        hideKeyboard(this, nameEt);
        finish();
    }

    @OnClick(R.id.gender_female)
    void genderFemaleClick() {
        // Only the stored value and the styling change; the button state does not depend on
        // gender.
        gender = "0";
        updateGenderView();
    }

    @OnClick(R.id.gender_male)
    @SuppressLint("UseCompatLoadingForDrawables")
    void genderMaleClick() {
        gender = "1";
        updateGenderView();
    }

    @OnClick(R.id.grade_et)
    void gradeClick() {
        hideKeyboard(this, nameEt);
        showGradePicker();
    }

    /**
     * The search screen is started with the subject type, and its pick comes back through
     * onActivityResult.
     */
    @OnClick(R.id.major_et)
    void majorClick() {
        hideKeyboard(this, nameEt);
        SearchCollegeSubjectActivity.start(this, SearchCollegeSubjectActivity.UNDERGRADUATE_SUBJECT);
    }

    /**
     * With an empty name it only disables and dims the bottom button; otherwise submitApply runs
     * its own checks before sending.
     */
    @OnClick(R.id.save)
    void saveClick() {
        if (nameEt == null)
            return;
        hideKeyboard(this, nameEt);
        if (StringUtils.isEmpty(nameEt.getText().toString().trim())) {
            bottomTv.setEnabled(false);
            bottomTv.setAlpha(0.3f);
        } else {
            submitApply();
        }
    }

    @OnClick(R.id.school_et)
    void schoolClick() {
        hideKeyboard(this, nameEt);
        // Same flow as majorClick, with the school type, so the result fills schoolTv and
        // schoolId.
        SearchCollegeSubjectActivity.start(this, SearchCollegeSubjectActivity.UNDERGRADUATE_SCHOOL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Both school and major searches return here with its REQUEST_CODE. The "extra.type"
            // extra tells them apart, and the default 3 matches neither branch. data is read only
            // when the result is RESULT_OK.
            if (requestCode == SearchCollegeSubjectActivity.REQUEST_CODE) {
                String name;
                String id;
                int type = data.getIntExtra("extra.type", 3);
                name = data.getStringExtra("extra.name");
                id = data.getStringExtra("extra.id");
                // type 1 is a school, type 2 is a major
                if (type == SearchCollegeSubjectActivity.UNDERGRADUATE_SCHOOL) {
                    schoolTv.setText(name);
                    schoolId = id;
                } else if (type == SearchCollegeSubjectActivity.UNDERGRADUATE_SUBJECT) {
                    majorTv.setText(name);
                    majorId = id;
                }
                updateSubmitButton();
                hideKeyboard(this, nameEt);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @OnClick(R.id.phone_hiden)
    @SuppressLint("UseCompatLoadingForDrawables")
    void onClickHidenPhone() {
        // Flips the flag and swaps the circle icon, using the same select and unselect images as
        // loadApplyInfo.
        phoneHidden = !phoneHidden;
        if (phoneHidden) {
            phoneHiden.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_circle_select_1), null, null, null);
        } else {
            phoneHiden.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_circle_unselect_1), null, null, null);
        }
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard and finishes directly instead of calling the superclass back
        // handling.
        hideKeyboard(this, nameEt);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // keep the title below the status bar
            int statusbarHeight = StatusBarUtils.getStatusBarHeight(this);
            titleLayout.setPadding(0, statusbarHeight, 0, 0);
        }
        StatusBarUtils.setLightStatusBar(this, true);
        // The account phone is shown first; a non-empty loginName from loadApplyInfo replaces it
        // later.
        String phone = UserCache.getAccountAccount();
        phoneTV.setText(phone);
        associationId = getIntent().getStringExtra(ASSOCIATION_ID);
        // The picker is built here so the grade click can show it at any time after creation.
        initGradePicker();

        loadApplyInfo();
    }

    /**
     * Carries the association id that submitApply sends and that is passed on to the examine
     * screen.
     */
    public static void startActivity(Context context, String associationId) {
        Intent intent = new Intent(context, ApplyAssociationActivity.class);
        intent.putExtra(ASSOCIATION_ID, associationId);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Disposes the subscription if the field holds one, then clears the association creation
        // data held by the application after the superclass teardown.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
        MyApplication.getApp().clearAssociationCreateBean();
    }
}
