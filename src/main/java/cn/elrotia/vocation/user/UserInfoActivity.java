/*
 * Shows the current user's profile fields in arrow rows and lets each one be edited through a name
 * dialog, a gender dialog, two bottom wheel popups, or a search screen started for a result.
 * onCreate reads the user from UserViewHelper, fills the rows and builds both popups. The wheel
 * data is fetched on the first tap and then kept in the wheel adapters. fromType is recorded while
 * the toolbar layout is chosen. In the registration flow it also wires a button that finishes the
 * screen only once area and school are filled.
 */
package cn.elrotia.vocation.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.common.tools.FileUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.pay.api.PayService;
import cn.elrotia.vocation.user.api.UserRepository;
import cn.elrotia.vocation.user.bean.UserInfo;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.widget.CommonArrowItem;
import cn.elrotia.vocation.widget.CommonDialogFragment;
import cn.elrotia.vocation.widget.GenderDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Profile screen for the current user. Every edit writes into currentUser and then calls
 * saveUserInfo. EXTRA_FROM picks between the profile flow and the registration flow, and the
 * registration flow changes the appbar and the back and home handling.
 */
public class UserInfoActivity extends UserAvatarActivity {

    /**
     * Intent extra holding FROM_MINE or FROM_REGISTER. It is read in getToolbarLayoutRes, where a
     * missing extra counts as FROM_MINE.
     */
    public static final String EXTRA_FROM = "extra_from";

    public final static int FROM_MINE = 1;
    public final static int FROM_REGISTER = 2;

    @BindView(R.id.avatar)
    ImageView mAvatar;
    @BindView(R.id.name)
    CommonArrowItem mName;
    @BindView(R.id.postgraduate_year)
    CommonArrowItem mPostgraduateYear;
    @BindView(R.id.area)
    CommonArrowItem mArea;
    @BindView(R.id.college)
    CommonArrowItem mCollege;
    @BindView(R.id.subject)
    CommonArrowItem mSubject;
    @BindView(R.id.user_sex)
    CommonArrowItem mUserSex;

    /**
     * Shared profile object that every editor changes in place. It is null when UserViewHelper had
     * no user at onCreate, and the click handlers check for that.
     */
    private UserInfo currentUser;
    private PopupWindow yearPopup;
    private PopupWindow areaPopup;
    /**
     * Each wheel starts empty. A non-zero item count is what marks its data as already loaded, so
     * the pickers skip the fetch on later taps.
     */
    private WheelView yearWheel;
    private WheelView areaWheel;
    private Disposable userSaveDisposable;
    /**
     * Subscription for the region asset load. It is disposed before a new load starts and in
     * onDestroy.
     */
    private Disposable areaDisposable;
    private UserRepository userRepository;
    private GenderDialog genderDialog;
    /**
     * Only assigned in getToolbarLayoutRes, so onCreate, onKeyDown and onOptionsItemSelected rely
     * on the base class calling that method before they run.
     */
    private int fromType;

    /**
     * Calendar year taken at onCreate. The year wheel selects it by default when the user has no
     * rxYear.
     */
    private int currentYear;

    /**
     * Sends the whole currentUser for the current account and ignores the returned UserInfo. On
     * error it clears the in-memory user, so the next read loads the stored one again. Each call
     * replaces userSaveDisposable, so onDestroy disposes only the most recent save.
     */
    private void saveUserInfo() {
        String accountId = UserCache.getAccountId();
        UserRepository.getInstance().updateStudent(accountId, currentUser)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<UserInfo>() {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        UserViewHelper.getInstance().clearCurrentUser();
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        userSaveDisposable = disposable;
                    }

                    @Override
                    public void onNext(UserInfo userInfo) {
                    }
                });
    }

    /**
     * Dims the activity window behind a popup through its alpha. The pickers pass 0.6 when they
     * show, and cancel, ok and the dismiss listeners pass 1 to restore it. Nothing changes when
     * the window or its attributes are null.
     */
    private void setWindowAlpha(float alpha) {
        if (getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (lp == null) {
            return;
        }
        lp.alpha = alpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }


    @OnClick({R.id.name, R.id.postgraduate_year, R.id.area, R.id.avatar_layout, R.id.college, R.id.subject})
    void viewClick(View view) {
        // The avatar row is let through without a user because its popup does not read
        // currentUser. Every other branch writes into currentUser.
        if (currentUser == null && view.getId() != R.id.avatar_layout) {
            return;
        }
        switch (view.getId()) {
            case R.id.name:
                showNameDialog();
                break;
            case R.id.postgraduate_year:
                showYearPicker();
                break;
            case R.id.area:
                showAreaPicker();
                break;
            case R.id.avatar_layout:
                showSelectPopup(view);
                break;
            case R.id.college:
                SearchCollegeSubjectActivity.start(this, SearchCollegeSubjectActivity.UNDERGRADUATE_SCHOOL);
                break;
            case R.id.subject:
                SearchCollegeSubjectActivity.start(this, SearchCollegeSubjectActivity.UNDERGRADUATE_SUBJECT);
                break;
        }
    }

    private void showAreaPicker() {
        // Reuse path: an earlier tap already filled the wheel, so the popup shows at once without
        // reading the asset again.
        if (areaWheel.getItemsCount() > 0) {
            areaPopup.showAtLocation(getToolBar(), Gravity.NO_GRAVITY, 0, 0);
            setWindowAlpha(0.6f);
            return;
        }
        // Cancels a load still in flight, so quick repeat taps leave only one subscription that
        // can open the popup.
        if (areaDisposable != null) {
            areaDisposable.dispose();
        }

        // Load the region list from the bundled asset the first time
        areaDisposable = Observable.just(Boolean.TRUE).map(new Function<Boolean, List<PayService.Province>>() {
            @Override
            public List<PayService.Province> apply(Boolean aBoolean) throws Exception {
                // Runs on the io scheduler: reads region.json from the app assets and parses it
                // with fastjson into Province objects.
                String s = FileUtils.readAssetFile(UserInfoActivity.this, "region.json");
                List<PayService.Province> provinces = JSON.parseObject(s, new TypeReference<ArrayList<PayService.Province>>() {
                });
                return provinces;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<PayService.Province>>() {
                    @Override
                    public void accept(List<PayService.Province> provinces) throws Exception {
                        // Back on the main thread, only the province names go into the wheel, so
                        // the value picked later is a plain name string.
                        List<String> items = new ArrayList<>();
                        for (PayService.Province province : provinces) {
                            items.add(province.provinceName);
                        }
                        areaWheel.setAdapter(new ArrayWheelAdapter<>(items));
                        if (currentUser.area != null) {
                            // Preselects by exact string match on the stored area; with no match
                            // the wheel keeps its default position. For example, a stored area
                            // equal to the third name gives setCurrentItem(2).
                            for (int i = 0; i < items.size(); i++) {
                                String name = items.get(i);
                                if (!name.equals(currentUser.area)) {
                                    continue;
                                }
                                areaWheel.setCurrentItem(i);
                                break;
                            }
                        }
                        areaPopup.showAtLocation(getToolBar(), Gravity.NO_GRAVITY, 0, 0);
                        setWindowAlpha(0.6f);
                    }
                });


    }

    private void showYearPicker() {
        if (yearWheel.getItemsCount() > 0) {
            yearPopup.showAtLocation(getToolBar(), Gravity.NO_GRAVITY, 0, 0);
            setWindowAlpha(0.6f);
            return;
        }
        // 查询考研年限
        userRepository.getKaoyanYears().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<Integer>>() {
                    @Override
                    public void onNext(List<Integer> years) {
                        yearWheel.setAdapter(new ArrayWheelAdapter<>(years));
                        // A saved rxYear wins over the calendar year. For example, if rxYear is
                        // null and currentYear is the second entry of the returned list, index 1
                        // is selected.
                        if (currentUser.rxYear != null) {
                            int i = years.indexOf(currentUser.rxYear);
                            yearWheel.setCurrentItem(i);
                        } else if (years.contains(currentYear)) {
                            int i = years.indexOf(currentYear);
                            yearWheel.setCurrentItem(i);
                        }
                        yearPopup.showAtLocation(getToolBar(), Gravity.NO_GRAVITY, 0, 0);
                        setWindowAlpha(0.6f);
                    }
                });
    }

    /**
     * Builds the area popup once from onCreate: a full-screen popup with a non-cyclic wheel. It
     * uses the same popup_select_year layout as the year picker.
     */
    private void initAreaPopup() {
        areaPopup = new PopupWindow();
        areaPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        areaPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        areaPopup.setAnimationStyle(R.style.PopupAnimation_Bottom);
        View view = LayoutInflater.from(this).inflate(R.layout.popup_select_year, null);

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                areaPopup.dismiss();
                setWindowAlpha(1f);
            }
        });

        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The String cast matches the name list set in showAreaPicker. The picked name is
                // shown in the row, stored in currentUser.area and saved.
                String selectVal = (String) areaWheel.getAdapter().getItem(areaWheel.getCurrentItem());
                mArea.setContent(selectVal);
                currentUser.area = selectVal;
                areaPopup.dismiss();
                setWindowAlpha(1f);
                saveUserInfo();
                setWindowAlpha(1f);
            }
        });

        ((TextView) view.findViewById(R.id.title)).setText("选择地区");

        areaWheel = view.findViewById(R.id.wheelview);
        areaWheel.setCyclic(false);
        areaWheel.setTextSize(20);
        areaWheel.setLineSpacingMultiplier(2.2f);

        areaPopup.setContentView(view);
        areaPopup.setBackgroundDrawable(null);
        // Outside touches and focus let a tap outside dismiss the popup, and the dismiss listener
        // then restores full window alpha.
        areaPopup.setOutsideTouchable(true);
        areaPopup.setFocusable(true);
        areaPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    /**
     * Built the same way as initAreaPopup, but its ok action stores the chosen year in rxYear.
     */
    private void initYearPopup() {
        yearPopup = new PopupWindow();
        yearPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        yearPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        yearPopup.setAnimationStyle(R.style.PopupAnimation_Bottom);
        View view = LayoutInflater.from(this).inflate(R.layout.popup_select_year, null);

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                yearPopup.dismiss();
                setWindowAlpha(1f);
            }
        });

        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Integer cast matches the List<Integer> adapter set in showYearPicker.
                Integer selectVal = (Integer) yearWheel.getAdapter().getItem(yearWheel.getCurrentItem());
                mPostgraduateYear.setContent(String.valueOf(selectVal));
                currentUser.rxYear = selectVal;
                yearPopup.dismiss();
                setWindowAlpha(1f);
                saveUserInfo();
                setWindowAlpha(1f);
            }
        });

        yearWheel = view.findViewById(R.id.wheelview);
        yearWheel.setCyclic(false);
        yearWheel.setTextSize(20);
        yearWheel.setLineSpacingMultiplier(2.2f);


        yearPopup.setContentView(view);
        yearPopup.setBackgroundDrawable(null);
        yearPopup.setOutsideTouchable(true);
        yearPopup.setFocusable(true);
        yearPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });

    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.user_activity_user_info;
    }

    @Override
    @LayoutRes
    protected int getToolbarLayoutRes() {
        // Side effect: records fromType here. FROM_MINE gets the plain appbar; any other value
        // gets the registration appbar.
        fromType = getIntent().getIntExtra(EXTRA_FROM, FROM_MINE);
        if (fromType == FROM_MINE) {
            return R.layout.appbar_base;
        } else {
            return R.layout.user_info_appbar;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (fromType == FROM_MINE) {
            return super.onOptionsItemSelected(item);
        }
        // In the registration flow, the home arrow opens the logout confirmation instead of the
        // default handling.
        if (item.getItemId() == android.R.id.home) {
            logout();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (fromType == FROM_MINE) {
            return super.onKeyDown(keyCode, event);
        }
        // Coming from registration, going back asks to log out instead
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            logout();
            // super is skipped for the back key, so the default back handling does not start here.
            // Leaving the screen then goes through the confirm action in logout.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads the user from UserViewHelper again before checking. Both schoolName and area must be
     * non-empty; otherwise a hint toast shows and the screen stays open.
     */
    private void onFillInfoClick(View v) {
        currentUser = UserViewHelper.getInstance().getCurrentUser();
        if (TextUtils.isEmpty(currentUser.schoolName) || TextUtils.isEmpty(currentUser.area)) {
            ToastUtils.show(getApplicationContext(), R.string.fill_user_info_hint);
        } else {
            //登录成功
            EventBus.getInstance().post("login_success");
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.user_hint_2));

        currentYear = Calendar.getInstance().get(Calendar.YEAR);
        currentUser = UserViewHelper.getInstance().getCurrentUser();
        // Without a current user the rows stay blank, and neither userRepository nor the popups
        // are created. The currentUser checks in viewClick and onClickUpdateSex keep the editors
        // from opening.
        if (currentUser == null) {
            return;
        }

        UserViewHelper.getInstance().loadAvatarOrDefault(this, UserCache.getAccountAvatar(), mAvatar);

        userRepository = UserRepository.getInstance();

        mName.setContent(currentUser.name);

        // A null rxYear shows an empty row.
        if (currentUser.rxYear == null) {
            mPostgraduateYear.setContent("");
        } else {
            mPostgraduateYear.setContent(String.valueOf(currentUser.rxYear));
        }

        mArea.setContent(currentUser.area);
        mCollege.setContent(currentUser.schoolName);

        mSubject.setContent(currentUser.subjectName);

        // A sex of 0 shows as female and any other non-null value as male; null leaves the row
        // unset.
        if (currentUser.sex != null) {
            if (currentUser.sex == 0) {
                mUserSex.setContent(getString(R.string.gender_female_1));
            } else {
                mUserSex.setContent(getString(R.string.gender_male_1));
            }
        }

        initYearPopup();
        initAreaPopup();

        // Registration flow: the toast chosen depends on what is empty. Both empty gives
        // area_school_hint, only area empty gives area_hint, and any other case gives school_hint.
        // The fill button is then wired to onFillInfoClick.
        if (fromType == FROM_REGISTER) {
            if (TextUtils.isEmpty(currentUser.area) &&
                    TextUtils.isEmpty(currentUser.schoolName)) {
                ToastUtils.show(getApplicationContext(), R.string.area_school_hint);
            } else if (TextUtils.isEmpty(currentUser.area)) {
                ToastUtils.show(getApplicationContext(), R.string.area_hint);
            } else {
                ToastUtils.show(getApplicationContext(), R.string.school_hint);
            }

            findViewById(R.id.fill_user_info).setOnClickListener(v -> {
                onFillInfoClick(v);
            });
        }
    }

    private void showNameDialog() {
        NameInputDialog dialog = NameInputDialog.newInstance(mName.getContent(), 0);
        // setCancelable(false) stops back presses and outside touches from closing the dialog.
        dialog.setCancelable(false);

        dialog.setConfirmListener(new NameInputDialog.ConfirmListener() {
            @Override
            public void onConfirm(String name) {
                mName.setContent(name);
                currentUser.name = name;
                saveUserInfo();
            }
        });

        dialog.show(getSupportFragmentManager(), "");
    }

    @OnClick(R.id.user_sex)
    void onClickUpdateSex() {
        if (currentUser == null) {
            return;
        }
        // The dialog is created once and reused; later taps only push the current sex into it. A
        // null sex defaults to type 1, the value that onMaleSelected stores.
        if (genderDialog == null) {
            int type = 1;
            if (currentUser.sex != null) {
                type = currentUser.sex;
            }
            genderDialog = new GenderDialog(type);
            genderDialog.setGenderListener(new GenderDialog.GenderListener() {
                @Override
                public void onFemaleSelected() {
                    mUserSex.setContent(getString(R.string.gender_female_1));
                    currentUser.sex = 0;
                    saveUserInfo();
                }

                @Override
                public void onMaleSelected() {
                    mUserSex.setContent(getString(R.string.gender_male_1));
                    currentUser.sex = 1;
                    saveUserInfo();
                }
            });
        } else {
            int type = 1;
            if (currentUser.sex != null) {
                type = currentUser.sex;
            }
            genderDialog.setGender(type);
        }
        // Tapping while the dialog is already added dismisses it instead of showing it a second
        // time.
        if (genderDialog.isAdded()) {
            genderDialog.dismiss();
        } else {
            genderDialog.show(getSupportFragmentManager(), "");
        }
    }

    /**
     * Asks for confirmation. On submit it posts the login_success event, calls the application's
     * logout and finishes this screen.
     */
    private void logout() {
        CommonDialogFragment dialog = CommonDialogFragment.newInstance("确定退出此次登录吗？");
        dialog.setSubmitListener(new CommonDialogFragment.SubmitListener() {
            @Override
            public void onSubmit() {
                EventBus.getInstance().post("login_success");
                MyApplication.getApp().logout();
                finish();
            }
        });
        dialog.show(getSupportFragmentManager(), "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results change the user, and each of them ends in a save, including
        // request codes not matched below.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SearchCollegeSubjectActivity.REQUEST_CODE) {
                // extra.type picks the field to fill, and a missing type is treated as
                // POSTGRADUATE_SCHOOL. extra.id must be a decimal integer string for
                // Integer.valueOf. Only the two undergraduate cases update a visible row.
                int type = data.getIntExtra("extra.type", SearchCollegeSubjectActivity.POSTGRADUATE_SCHOOL);
                String name = data.getStringExtra("extra.name");
                String id = data.getStringExtra("extra.id");
                if (type == SearchCollegeSubjectActivity.UNDERGRADUATE_SCHOOL) {
                    mCollege.setContent(name);
                    currentUser.schoolName = name;
                    currentUser.schoolId = Integer.valueOf(id);
                } else if (type == SearchCollegeSubjectActivity.UNDERGRADUATE_SUBJECT) {
                    mSubject.setContent(name);
                    currentUser.subjectName = name;
                    currentUser.subjectId = Integer.valueOf(id);
                } else if (type == SearchCollegeSubjectActivity.POSTGRADUATE_SCHOOL) {
                    currentUser.masterSchoolName = name;
                    currentUser.masterSchoolId = Integer.valueOf(id);
                } else {
                    currentUser.masterSubjectName = name;
                    currentUser.masterSubjectId = Integer.valueOf(id);
                }
            } else if (requestCode == 30) {
                ArrayList<Integer> ids = data.getIntegerArrayListExtra("label_ids");
                ArrayList labelList = data.getParcelableArrayListExtra("labels");
                currentUser.labels = labelList;
                currentUser.labelIds = ids;
            }
            saveUserInfo();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Disposing both subscriptions stops their callbacks from reaching views and popups after
        // the activity is destroyed.
        super.onDestroy();
        if (userSaveDisposable != null) {
            userSaveDisposable.dispose();
        }

        if (areaDisposable != null) {
            areaDisposable.dispose();
        }
    }

    @Override
    protected void saveAvatar(File file) {
        // The superclass handles the picked file first; the avatar view then loads that local file
        // directly.
        super.saveAvatar(file);
        UserViewHelper.getInstance().loadAvatarFile(this, mAvatar, file);
    }

    /**
     * Starts this screen; from should be FROM_MINE or FROM_REGISTER, the values the toolbar and
     * back handling check.
     */
    public static void start(Context context, int from) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        context.startActivity(intent);
    }
}
