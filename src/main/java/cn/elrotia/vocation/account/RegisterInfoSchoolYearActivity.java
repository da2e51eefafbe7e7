/*
 * Asks a newly registered user to pick a year from a wheel in a popup, then saves it to their
 * profile. onCreate stores the current calendar year in currentUser.rxYear and shows it in the
 * row, then builds the popup once. Tapping the row loads the year list from the repository the
 * first time and reuses the filled wheel after that. OK copies the wheel's year into the row and
 * into currentUser. Submit sends currentUser through updateStudent; on success it posts
 * "login_success" and finishes.
 */
package cn.elrotia.vocation.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.user.UserAvatarActivity;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.api.UserRepository;
import cn.elrotia.vocation.user.bean.UserInfo;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.widget.CommonArrowItem;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.List;

public class RegisterInfoSchoolYearActivity extends UserAvatarActivity {


    /**
     * onCreate moves this title down below the status bar.
     */
    @BindView(R.id.title)
    TextView mTitleLayout;

    /**
     * Shows the chosen year; tapping it opens the picker.
     */
    @BindView(R.id.postgraduate_year)
    CommonArrowItem mPostgraduateYear;

    private UserInfo currentUser;
    private UserRepository userRepository;
    private Disposable disposable;

    /**
     * Calendar year read in onCreate; used as the default selection when rxYear is null.
     */
    private int currentYear;

    public static void start(Context context) {
        context.startActivity(new Intent(context, RegisterInfoSchoolYearActivity.class));
    }

    /**
     * Routes the submit view and the year row by view id.
     */
    @OnClick({R.id.register_success, R.id.postgraduate_year})
    @SuppressLint("NonConstantResourceId")
    public void onClickView(View view) {
        switch (view.getId()) {
            case R.id.register_success:
                submitYear();
                break;
            case R.id.postgraduate_year:
                showYearPicker();
                break;
        }
    }

    /**
     * Sends currentUser with the chosen rxYear. On success, posts "login_success" and finishes. On
     * error, the base handler runs and then UserViewHelper.clearCurrentUser(). The disposable is kept for
     * onDestroy.
     */
    private void submitYear() {
        // Sends whatever rxYear holds, which is the current year unless OK in the picker has
        // changed it.
        String accountId = UserCache.getAccountId();
        UserRepository.getInstance().updateStudent(accountId,currentUser)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<UserInfo>() {
                    @Override
                    public void onNext(UserInfo userInfo) {
                        currentUser = UserViewHelper.getInstance().getCurrentUser();
                        EventBus.getInstance().post("login_success");
                        finish();
                    }


                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        UserViewHelper.getInstance().clearCurrentUser();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposable = d;
                    }

                });
    }

    /**
     * Sets the window's alpha and adds FLAG_DIM_BEHIND: 0.6 while the popup is shown, 1.0 after
     * cancel, OK or dismiss. Returns without change when the window or its attributes are null.
     */
    private void setWindowAlpha(float alpha) {
        if (getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (params == null) {
            return;
        }
        params.alpha = alpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);
    }

    /**
     * Both are built in initPopup, which onCreate calls before any click can reach showYearPicker.
     */
    private PopupWindow popupWindow;
    private WheelView wheelView;

    private void showYearPicker() {
        // Years are loaded once; later calls reuse the filled wheel
        if (wheelView.getItemsCount() > 0) {
            popupWindow.showAtLocation(getToolBar(), Gravity.NO_GRAVITY, 0, 0);
            setWindowAlpha(0.6f);
        } else {
            userRepository.getKaoyanYears()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<List<Integer>>() {
                        @Override
                        public void onNext(List<Integer> years) {
                            // Example: years [2023, 2024, 2025] with rxYear 2024 selects index 1.
                            // A year that is not in the list leaves the wheel at its default
                            // position.
                            wheelView.setAdapter(new ArrayWheelAdapter<>(years));
                            if (currentUser.rxYear != null) {
                                int yearIndex = years.indexOf(currentUser.rxYear);
                                if (yearIndex >= 0) {
                                    wheelView.setCurrentItem(yearIndex);
                                }
                            }else {
                                // contains boxes currentYear to an Integer, so the list is
                                // compared by value.
                                if (years.contains(currentYear)) {
                                    int yearIndex = years.indexOf(currentYear);
                                    wheelView.setCurrentItem(yearIndex);
                                }
                            }
                            // The popup opens only after the load succeeds. On error the base
                            // subscriber handles it, nothing opens, and the next tap loads again
                            // because the wheel is still empty.
                            popupWindow.showAtLocation(getToolBar(), Gravity.NO_GRAVITY, 0, 0);
                            setWindowAlpha(0.6f);
                        }
                    });
        }
    }


    /**
     * The content view, wheel and listeners are created once per activity, and showYearPicker
     * reuses them.
     */
    private void initPopup() {
        popupWindow = new PopupWindow();
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.PopupAnimation_Bottom);

        View selectYearView = LayoutInflater.from(this).inflate(R.layout.popup_select_year, null);
        selectYearView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                setWindowAlpha(1.0f);
            }
        });
        selectYearView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the centered entry; the adapter holds the Integer list from
                // getKaoyanYears, hence the cast.
                Integer year = (Integer) wheelView.getAdapter().getItem(wheelView.getCurrentItem());
                mPostgraduateYear.setContent(String.valueOf(year));
                currentUser.rxYear = year;
                popupWindow.dismiss();
                setWindowAlpha(1.0f);
            }
        });
        wheelView = selectYearView.findViewById(R.id.wheelview);
        wheelView.setCyclic(false);
        wheelView.setTextSize(20f);
        wheelView.setLineSpacingMultiplier(2.2f);

        popupWindow.setContentView(selectYearView);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        // Restores full alpha on every dismissal, including ones that don't come from the cancel
        // or OK buttons.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_register_school_year;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title's top margin becomes the status bar height plus 80dp, e.g. 72px + 240px =
        // 312px at density 3.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mTitleLayout.getLayoutParams();
            lp.topMargin = statusBarHeight + DensityUtils.dp2px(80.0f);
            mTitleLayout.setLayoutParams(lp);
        }

        userRepository = UserRepository.getInstance();
        currentUser = UserViewHelper.getInstance().getCurrentUser();
        if (null == currentUser) {
            currentUser = new UserInfo();
        }

        // The current year is both shown and stored in rxYear, so submitting without opening the
        // picker sends it.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        currentYear = year;
        mPostgraduateYear.setContent(String.valueOf(year));
        currentUser.rxYear = currentYear;

        initPopup();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes only the update request; the year-list subscription is not tracked.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes back without calling super, so the key does nothing on this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
