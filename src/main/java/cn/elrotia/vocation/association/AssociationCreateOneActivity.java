/*
 * Collects a person's name, phone, school, major, gender and grade. The phone comes from
 * UserCache, school and major come back from SearchCollegeSubjectActivity through
 * onActivityResult, and grade comes from a wheel popup; a ViewModel profile may prefill all of
 * these. Each change reruns updateSaveButton, which enables the bottom button only when every
 * required value is present. saveAndNext copies the values into the shared
 * MyApplication.mAssociationCreateBean and opens step two, leaving this page open. A Category
 * event with type2 11 finishes the page.
 */
package cn.elrotia.vocation.association;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.util.KeyboardUtils;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.common.util.StringUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.association.model.Category;
import cn.elrotia.vocation.association.model.MemberProfile;
import cn.elrotia.vocation.association.viewmodel.ClubCreateModel;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.common.base.BaseViewModelActivity;
import cn.elrotia.vocation.user.SearchCollegeSubjectActivity;
import cn.elrotia.vocation.user.UserCache;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;

import org.jetbrains.annotations.NotNull;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class AssociationCreateOneActivity extends BaseViewModelActivity<ClubCreateModel> {
    @BindView(R.id.title_layout)
    View titleLayout;
    @BindView(R.id.name_et)
    EditText nameEt;
    @BindView(R.id.phone_et)
    TextView phoneTV;
    @BindView(R.id.school_et)
    TextView schoolTv;
    @BindView(R.id.major_et)
    TextView majorTv;
    @BindView(R.id.gender_female)
    TextView genderFemale;
    @BindView(R.id.gender_male)
    TextView genderMale;
    @BindView(R.id.grade_et)
    TextView gradeTv;
    @BindView(R.id.bottom_tv)
    TextView bottomTv;
    /**
     * Set only by an onActivityResult pick or the ViewModel profile. The save button checks this
     * id, not the label text shown in schoolTv.
     */
    private String schoolId;
    /**
     * Follows the same rules as schoolId, for the major field.
     */
    private String majorId;
    /**
     * Holds the EventBus subscription so onDestroy, or a repeat call to observeFinishEvent, can
     * dispose it.
     */
    private Disposable disposable;
    /**
     * "1" selects the male styling and "0" the female one. Any other value, including a null from
     * a profile, is styled as male.
     */
    private String gender = "1";
    private PopupWindow gradePopup;
    private WheelView gradeWheelView;
    private List<String> gradeList = new ArrayList<>();

    {
        // The six labels appear in the wheel in this order. The picked label text itself becomes
        // the saved grade.
        gradeList.add("大一");
        gradeList.add("大二");
        gradeList.add("大三");
        gradeList.add("大四");
        gradeList.add("研一");
        gradeList.add("研二");
    }


    {
        // Instance initializers run in textual order before the constructor body, so this assigns
        // the final field declared further down. The one-slot array lets the two text callbacks
        // share the text as it was before each edit.
        previousText = new String[1];
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_association_create_one;
    }

    /**
     * Returns quietly on null. toggleSoftInput flips the keyboard's current state rather than
     * forcing it open, and any exception is printed and swallowed.
     */
    public static void showKeyBoard(EditText et) {
        if (et == null) {
            return;
        }
        try {
            et.requestFocus();
            ((InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
                    0,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Every caller here passes nameEt, so its window token is used whichever field has focus.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
    }

    @OnTextChanged(value = R.id.name_et, callback = OnTextChanged.Callback.BEFORE_TEXT_CHANGED)
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Saves the text as it was before each edit so afterTextChanged can roll back to it.
        previousText[0] = s.toString();
    }

    @OnTextChanged(value = R.id.name_et, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable s) {
        String strTemp = s.toString();
        // Example: with "abcdefghij" (10 chars), typing "k" gives 11 chars, so the saved 10 chars
        // are put back and a toast is shown. If the text before the edit was already over 10
        // chars, the field is emptied instead.
        if (strTemp.length() > 10) {
            if (previousText[0].length() > 10) {
                s.delete(0, strTemp.length()); // 执行删除操作
            } else {
                // Replacing the Editable runs these callbacks again with the shorter text. That
                // text is within the limit, so it is left unchanged.
                s.replace(0, s.length(), previousText[0]); // 进行替换操作
                Toast.makeText(this, getText(R.string.name_max_length), Toast.LENGTH_SHORT).show();
            }
        }
        // Runs on every edit, including the rollback, so the button state always follows the final
        // text.
        updateSaveButton();
    }

    /**
     * Checks name, phone, school id, major id and grade in that order. The first empty value
     * disables the button and dims it to 30% opacity. Only when all five are present is the button
     * enabled at full opacity.
     */
    private void updateSaveButton() {
        try {
            String name = nameEt.getText().toString().trim();
            String phone = phoneTV.getText().toString().trim();
            String grade = gradeTv.getText().toString().trim();
            if (StringUtils.isEmpty(name)) {
                bottomTv.setEnabled(false);
                bottomTv.setAlpha(0.3f);
                return;
            }

            if (StringUtils.isEmpty(phone)) {
                bottomTv.setEnabled(false);
                bottomTv.setAlpha(0.3f);
                return;
            }

            // School and major are judged by their ids, so a label shown without an id still
            // leaves the button disabled.
            if (StringUtils.isEmpty(schoolId)) {
                bottomTv.setEnabled(false);
                bottomTv.setAlpha(0.3f);
                return;
            }

            if (StringUtils.isEmpty(majorId)) {
                bottomTv.setEnabled(false);
                bottomTv.setAlpha(0.3f);
                return;
            }

            if (StringUtils.isEmpty(grade)) {
                bottomTv.setEnabled(false);
                bottomTv.setAlpha(0.3f);
                return;
            }
            bottomTv.setAlpha(1f);
            bottomTv.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        int mTopHeight = 0;
        // On Lollipop and above, the title bar gets top padding equal to the status bar height so
        // its contents sit below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mTopHeight = StatusBarUtils.getStatusBarHeight(this);
            titleLayout.setPadding(0, mTopHeight, 0, 0);
        }
        StatusBarUtils.setLightStatusBar(this, true);
        // Prefills the phone from the cached account. The ViewModel profile may later overwrite it
        // with its loginName.
        String phone = UserCache.getAccountAccount();
        phoneTV.setText(phone);
        // The popup must exist before the grade field is clicked, because showGradePicker uses it
        // without a null check.
        initGradePopup();
        observeViewModel();
        observeFinishEvent();
    }


    private void observeFinishEvent() {
        // Disposing any earlier subscription keeps repeat calls from stacking receivers.
        if (disposable != null) {
            disposable.dispose();
        }

        EventBus.getInstance().toObservable(Category.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<Category>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The handle is kept from onSubscribe so the subscription can be disposed
                        // later.
                        disposable = d;
                    }

                    @Override
                    public void onNext(@NotNull Category event) {
                        // event type 11 closes this page
                        if (11 == event.getType2()) {
                            finish();
                        }
                    }
                });


    }


    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AssociationCreateOneActivity.class);
        context.startActivity(intent);
    }

    @OnClick(R.id.gender_female)
    void genderFemaleClick() {
        // "0" marks female. updateGenderViews also hides the keyboard before restyling.
        gender = "0";
        updateGenderViews();
    }

    @OnClick(R.id.gender_male)
    @SuppressLint("UseCompatLoadingForDrawables")
    void genderMaleClick() {
        gender = "1";
        updateGenderViews();
    }

    @OnClick(R.id.grade_et)
    void gradeClick() {
        // The keyboard is hidden here, and again in showGradePicker, before the popup opens.
        hideKeyboard(this, nameEt);
        showGradePicker();
    }


    @SuppressLint("UseCompatLoadingForDrawables")
    private void updateGenderViews() {
        try {
            hideKeyboard(this, nameEt);


            // Only the exact string "0" selects the female styling. "1", null or any other value
            // highlights male.
            if (TextUtils.equals("0", gender)) {
                genderFemale.setTextColor(getResources().getColor(R.color.color_ff5892));
                genderFemale.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        getResources().getDrawable(R.mipmap.ic_gender_female), null,
                        null, null);
                genderMale.setTextColor(getResources().getColor(R.color.gray_a200));
                genderMale.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        getResources().getDrawable(R.mipmap.ic_gender_male_normal), null,
                        null, null);
            } else {
                genderFemale.setTextColor(getResources().getColor(R.color.gray_a200));
                genderFemale.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        getResources().getDrawable(R.mipmap.ic_gender_female_normal), null,
                        null, null);
                genderMale.setTextColor(getResources().getColor(R.color.color_5569ff));
                genderMale.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        getResources().getDrawable(R.mipmap.ic_gender_male), null,
                        null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initGradePopup() {
        // Built once in onCreate and reused for every open. It fills the whole window, with screen
        // clipping turned off.
        gradePopup = new PopupWindow();
        gradePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        gradePopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        gradePopup.setClippingEnabled(false);
        gradePopup.setAnimationStyle(R.style.PopupAnimation_Bottom);
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_select_grade, null);
        contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gradePopup.dismiss();
                setWindowAlpha(1.0f);
            }
        });

        contentView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel's current index is mapped back through the adapter, so the stored
                // label is always one of the gradeList entries.
                int index = gradeWheelView.getCurrentItem();
                String value = (String) gradeWheelView.getAdapter().getItem(index);
                gradeTv.setText(value);
                gradePopup.dismiss();
                setWindowAlpha(1.0f);
                updateSaveButton();
            }
        });

        gradeWheelView = (WheelView) contentView.findViewById(R.id.wheelview);
        gradeWheelView.setCyclic(false);
        gradeWheelView.setTextSize(20);
        gradeWheelView.setLineSpacingMultiplier(2.2f);
        gradePopup.setContentView(contentView);
        gradePopup.setBackgroundDrawable(null);
        // Outside touches and focus let the popup close by tapping outside it or pressing back. On
        // those paths the button handlers don't run, so the dismiss listener restores full window
        // alpha.
        gradePopup.setOutsideTouchable(true);
        gradePopup.setFocusable(true);
        gradePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1);
            }
        });
    }

    /**
     * Hides the keyboard and finishes, the same as the system back key. Nothing is saved.
     */
    @OnClick(R.id.back_img)
    void back() {
        hideKeyboard(this, nameEt);
        finish();
    }

    @Override
    public void onBackPressed() {
        hideKeyboard(this, nameEt);
        finish();
    }

    @OnClick(R.id.major_et)
    void majorClick() {
        hideKeyboard(this, nameEt);
        // UNDERGRADUATE_SCHOOL asks for a school and UNDERGRADUATE_SUBJECT for a major. onActivityResult
        // reads the pick back under REQUEST_CODE using extra.type.
        SearchCollegeSubjectActivity.start(this, SearchCollegeSubjectActivity.UNDERGRADUATE_SUBJECT);
    }

    @OnClick(R.id.school_et)
    void schoolClick() {
        hideKeyboard(this, nameEt);
        SearchCollegeSubjectActivity.start(this, SearchCollegeSubjectActivity.UNDERGRADUATE_SCHOOL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored entirely, and super is called only for OK
        // results.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SearchCollegeSubjectActivity.REQUEST_CODE: {
                    // type 1 is a school, type 2 a major
                    int type = data.getIntExtra(
                            "extra.type",
                            3);
                    String name = data.getStringExtra("extra.name");
                    String idValue = data.getStringExtra(
                            "extra.id");
                    // Example: a school pick stores its name in schoolTv and its id in schoolId,
                    // leaving the major untouched.
                    if (type == SearchCollegeSubjectActivity.UNDERGRADUATE_SCHOOL) {
                        schoolTv.setText(name);
                        schoolId = idValue;
                    } else if (type == SearchCollegeSubjectActivity.UNDERGRADUATE_SUBJECT) {
                        majorTv.setText(name);
                        majorId = idValue;
                    }
                    // Rechecks the button after either kind of pick.
                    updateSaveButton();
                    hideKeyboard(this, nameEt);
                }
                break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // The subscription is disposed first, so no further finish events reach this page.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
        // Calls the application's clear for the creation data. saveAndNext does not finish this
        // page, so this runs only when this page itself is destroyed, such as on back or the type
        // 11 event.
        MyApplication.getApp().clearAssociationCreateBean();
    }

    /**
     * Only the name is rechecked here. saveAndNext repeats all five checks and names the first
     * missing field in a toast.
     */
    @OnClick(R.id.bottom_tv)
    void saveClick() {
        hideKeyboard(this, nameEt);
        String name = nameEt.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            bottomTv.setAlpha(0.3f);
            bottomTv.setEnabled(false);
            return;
        }
        saveAndNext();
    }

    /**
     * Assigned in the instance initializer above. Being final, the reference never changes, while
     * its single slot is overwritten on each edit.
     */
    final String[] previousText;


    private void showGradePicker() {
        KeyboardUtils.hideKeyboard(this);
        // The adapter is installed only on the first open, when the wheel has no items. Later
        // opens reuse it and keep the wheel where it was last left.
        if (gradeWheelView.getItemsCount() > 0) {
            gradePopup.showAtLocation(getToolBar(), Gravity.NO_GRAVITY, 0, 0);
            // Dims the activity window to 60% while the popup is shown. The popup's close paths
            // set it back to 1.
            setWindowAlpha(0.6f);
            return;
        }
        gradeWheelView.setAdapter(new ArrayWheelAdapter<String>(gradeList));
        if (gradeTv != null && gradeTv.getText() != null) {
            // On that first open, the loop looks for a list entry equal to the grade currently
            // shown and moves the wheel to it.
            for (int i = 0; i < gradeList.size(); i++) {
                if (gradeList.get(i).equals(gradeTv.getText())) {
                    gradeWheelView.setCurrentItem(i);
                    break;
                }
            }
        }
        gradePopup.showAtLocation(getToolBar(), Gravity.NO_GRAVITY, 0, 0);
        setWindowAlpha(0.6f);
    }


    /**
     * Checks the same five values as updateSaveButton, in the same order. It shows a toast for the
     * first missing one before anything is written.
     */
    private void saveAndNext() {

        String name = nameEt.getText().toString().trim();
        String phone = phoneTV.getText().toString().trim();
        String grade = gradeTv.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            Toast.makeText(this, "姓名不可为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (StringUtils.isEmpty(phone)) {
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
        if (StringUtils.isEmpty(grade)) {
            Toast.makeText(this, "年级不可为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // The shared bean is created on first use and then overwritten field by field. Values from
        // an earlier pass through this step are replaced, and fields not set here are left as they
        // were.
        if (MyApplication.mAssociationCreateBean == null) {
            MyApplication.mAssociationCreateBean = new MemberProfile();
        }
        MyApplication.mAssociationCreateBean.realName = nameEt.getText().toString().trim();
        MyApplication.mAssociationCreateBean.loginName = phoneTV
                .getText()
                .toString()
                .trim();
        MyApplication.mAssociationCreateBean.schoolName = schoolTv
                .getText()
                .toString()
                .trim();
        MyApplication.mAssociationCreateBean.subjectName = majorTv
                .getText()
                .toString()
                .trim();
        MyApplication.mAssociationCreateBean.schoolId = schoolId;
        MyApplication.mAssociationCreateBean.subjectId = majorId;
        // An empty or null gender falls back to "1".
        MyApplication.mAssociationCreateBean.sex = TextUtils.isEmpty(gender) ? "1" : String.valueOf(
                gender);
        MyApplication.mAssociationCreateBean.createUid = UserCache.getAccountId();
        MyApplication.mAssociationCreateBean.grade = gradeTv
                .getText()
                .toString()
                .trim();
        // Opens step two without finishing, so back from there returns here with the form still
        // filled in.
        AssociationCreateTwoActivity.startActivity(this);
    }

    /**
     * Sets the window's alpha and adds FLAG_DIM_BEHIND on every call. The flag stays set once
     * added, and an alpha of 1 is what undoes the dimming.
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


    @Override
    public ClubCreateModel createViewModel() {
        // Scoped to this activity through ViewModelProvider, so the same ClubCreateModel is
        // returned across configuration changes.
        return new ViewModelProvider(this).get(ClubCreateModel.class);
    }

    private void observeViewModel() {
        getViewModel().fetchClub().observe(this, new Observer<MemberProfile>() {
            @Override
            public void onChanged(MemberProfile memberProfile) {
                // Text fields are overwritten only by non-empty profile values. schoolId, majorId
                // and gender are copied as they are, even when null.
                if (memberProfile != null) {
                    if (nameEt != null && !TextUtils.isEmpty(memberProfile.realName)) {
                        nameEt.setText(memberProfile.realName);
                    }

                    if (phoneTV != null && !TextUtils.isEmpty(memberProfile.loginName)) {
                        phoneTV.setText(memberProfile.loginName);
                    }

                    if (schoolTv != null && !TextUtils.isEmpty(memberProfile.schoolName)) {
                        schoolTv.setText(memberProfile.schoolName);
                    }

                    if (majorTv != null && !TextUtils.isEmpty(memberProfile.subjectName)) {
                        majorTv.setText(memberProfile.subjectName);
                    }

                    if (gradeTv != null && !TextUtils.isEmpty(memberProfile.grade)) {
                        gradeTv.setText(memberProfile.grade);
                    }
                    schoolId = memberProfile.schoolId;
                    majorId = memberProfile.subjectId;
                    gender = memberProfile.sex;
                    updateGenderViews();
                }
                // Runs even for a null profile, so the button always reflects the current form.
                updateSaveButton();
            }
        });
    }
}
