/*
 * Lists the user's coupons and lets them redeem a coupon by code. The list reloads on every
 * onResume through getCoupons(0). Redemption takes two steps: checkCode validates the typed code
 * and, if it is available, shows a confirmation dialog. The dialog's confirm button calls
 * submitCoupon, which sends the same field text and reloads the list on success. The text watcher
 * keeps the commit button enabled only while the trimmed input is non-empty, and each row's status
 * view opens either the coupon's course list or the course tabs.
 */
package cn.elrotia.vocation.pay;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.common.util.DateUtils;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.analytics.AnalyticsTracker;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.course.CourseTabsActivity;
import cn.elrotia.vocation.course.api.CourseRepository;
import cn.elrotia.vocation.course.api.CourseService;
import cn.elrotia.vocation.util.StringUtil;

import java.util.List;

public class CouponActivity extends NavBaseActivity {

    @BindView(R.id.coupon_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.code_view)
    EditText mEditText;
    @BindView(R.id.delete)
    ImageView mDeleteView;
    @BindView(R.id.commit)
    TextView mCommitView;

    /**
     * Created on first use and then reused; its content view is inflated again each time it is
     * shown.
     */
    private Dialog codeDialog;

    private BaseListAdapter2<CourseService.CouponInfo> couponAdapter;

    private void submitCoupon() {
        // Sends the field's trimmed text as it stands when the dialog is confirmed; a success
        // emission shows course_coupon_12 as a toast and reloads the list.
        CourseRepository.getInstance().getCourseNotes(mEditText.getText().toString().trim())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new CommonSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    ToastUtils.show(CouponActivity.this, getString(R.string.course_coupon_12));
                    loadCoupons();
                }
            });
    }

    private void loadCoupons() {
        // The request runs on the io scheduler and results arrive on the main thread, where the
        // adapter can be updated.
        CourseRepository.getInstance().getCoupons(0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<CourseService.CouponInfo>>() {
                    @Override
                    public void onNext(List<CourseService.CouponInfo> couponInfos) {
                        // Guards against a result that arrives before initCouponList has built the
                        // adapter.
                        if (couponAdapter != null) {
                            couponAdapter.setData(couponInfos);
                        }
                    }
                });
    }


    private void initEditText() {
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The text is trimmed before the check, so input of only spaces counts as empty:
                // the delete icon is hidden and commit is disabled.
                if (TextUtils.isEmpty(mEditText.getText().toString().trim())) {
                    mDeleteView.setVisibility(View.GONE);
                    mCommitView.setEnabled(false);
                } else {
                    mDeleteView.setVisibility(View.VISIBLE);
                    mCommitView.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Starts the screen with no extras.
     */
    public static void start(Context from) {
        Intent intent = new Intent(from, CouponActivity.class);
        from.startActivity(intent);
    }

    private void initCouponList() {
        couponAdapter = new BaseListAdapter2<CourseService.CouponInfo>(R.layout.coupon_item) {
            @Override
            public int getEmptyLayoutId(boolean emptyCell) {
                return R.layout.coupon_empty;
            }

            @Override
            public void onBindItem(ListViewHolder<CourseService.CouponInfo> viewHolder, int position) {
                final CourseService.CouponInfo item = viewHolder.getItem();

                viewHolder.setText(R.id.price, StringUtil.formatFloatString(item.couponPrice));
                viewHolder.setText(R.id.validity, getString(R.string.course_coupon_13, DateUtils.formatDate(item.startTime), DateUtils.formatDate(item.endTime)));

                TextView statusView = (TextView) viewHolder.getView(R.id.status);

                // The color and text are set on every bind, so recycled views start with the same
                // status look.
                statusView.setTextColor(getResources().getColor(R.color.gray_50));
                final String courseUse = getString(R.string.course_coupon_11);
                statusView.setText(courseUse);

                String text1;
                // Follows the same amountCondition rule: null or 0 or less gives course_coupon_6,
                // and otherwise an amount such as 50 is formatted into course_coupon_7.
                if (null == item.amountCondition || item.amountCondition <= 0) {
                    text1 = getString(R.string.course_coupon_6);
                } else {
                    text1 = getString(R.string.course_coupon_7, StringUtil.formatFloat(item.amountCondition));
                }
                String text2;
                if (item.courseIds != null && !item.courseIds.isEmpty()) {
                    text2 = getString(R.string.course_coupon_9);
                } else {
                    text2 = getString(R.string.course_coupon_8);
                }
                viewHolder.setText(R.id.condition, text1);
                viewHolder.setText(R.id.coupon_name, text2);

                // couponType 2 shows the line and type views, and every other type hides them, so
                // recycled rows are reset.
                if (item.couponType == 2) {
                    viewHolder.setVisible(R.id.coupon_line, true);
                    viewHolder.setVisible(R.id.coupon_type, true);
                } else {
                    viewHolder.setVisible(R.id.coupon_line, false);
                    viewHolder.setVisible(R.id.coupon_type, false);
                }


                // The listener captures this row's item, so a tap opens the target for the coupon
                // bound to the row.
                statusView.setOnClickListener((view) -> {
                    openCouponTarget(item, view);
                });
            }

            private void openCouponTarget(CourseService.CouponInfo item, View statusView) {

                // A coupon tied to courses (non-empty courseIds) opens CouponCoursesActivity for
                // that coupon; otherwise the course tabs open at index 0.
                if (item.courseIds != null && !item.courseIds.isEmpty()) {
                    CouponCoursesActivity.start(CouponActivity.this, item);
                } else {
                    CourseTabsActivity.startActivity(CouponActivity.this, 0);
                }
            }
        };
        mRecyclerView.setAdapter(couponAdapter);
    }

    private void showSuccessDialog() {
        if (codeDialog == null) {
            codeDialog = new Dialog(this);
            // requestWindowFeature must be called before the dialog is first shown, so it runs
            // only when the dialog is created.
            codeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // The dialog cannot be cancelled, so it closes only through its get or cancel buttons.
        codeDialog.setCancelable(false);
        codeDialog.show();
        // The window is read after show; if it is null, the dialog is dismissed instead of being
        // left without content.
        Window window = codeDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent);
            View view = View.inflate(this, R.layout.check_code_success, null);
            view.findViewById(R.id.get).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The submit starts before dismiss, and the request carries on after the
                    // dialog closes.
                    submitCoupon();
                    codeDialog.dismiss();
                }
            });
            view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    codeDialog.dismiss();
                }
            });
            window.setContentView(view);
        } else {
            codeDialog.dismiss();
        }

    }

    @OnClick(R.id.commit)
    void checkCode() {
        // Returns without a request when the field is not bound.
        if (mEditText == null) {
            return;
        }
        CourseRepository.getInstance().getCourseDetail(mEditText.getText().toString().trim())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new CommonSubscriber<CourseService.CouponCheck>() {
                @Override
                public void onNext(CourseService.CouponCheck couponCheck) {
                    // A null result is ignored; an unavailable code shows the result's msg as a
                    // toast instead of the dialog.
                    if (couponCheck == null) {
                        return;
                    }
                    if (couponCheck.available) {
                        showSuccessDialog();
                    } else {
                        ToastUtils.show(CouponActivity.this, couponCheck.msg);
                    }
                }
            });
    }

    @OnClick(R.id.disabled)
    void disabledCoupon() {
        DisableCouponActivity.start(this);
    }

    @OnClick(R.id.delete)
    void deleteEdit() {
        // setText("") also fires the text watcher, which hides this icon and disables commit, so
        // the next line repeats the hide.
        mEditText.setText("");
        mDeleteView.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.course_coupon_2));

        // The adapter is built here, before onResume first calls loadCoupons.
        initCouponList();
        initEditText();
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.coupon_activity_layout;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // trackEvent on pause and trackEventNoContext on resume both report the same event name.
        AnalyticsTracker.getInstance().trackEvent("2_102_my_coupons");
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadCoupons();
        AnalyticsTracker.getInstance().trackEventNoContext("2_102_my_coupons");
    }
}
