/*
 * Shows one coupon as a card at the top of the screen, with the courses it can be used on listed
 * below, each priced with the coupon applied. onCreate reads the coupon from the launching intent,
 * then runs initView to fill the card, initAdapter to build the list and its click handler, and
 * loadCourses to fetch the courses. The courses are fetched on the io scheduler and handed to the
 * adapter on the main thread. The couponInfo field is shared by all three steps and may be null;
 * in that case courses are requested for coupon id 0.
 */
package cn.elrotia.vocation.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.elrotia.common.util.DateUtils;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.course.CourseInfoActivity;
import cn.elrotia.vocation.course.api.CourseRepository;
import cn.elrotia.vocation.course.api.CourseService.CouponInfo;
import cn.elrotia.vocation.course.api.CourseService.CourseInfo;
import cn.elrotia.vocation.util.StringUtil;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.math.BigDecimal;
import java.util.List;

/**
 * 代金券可用课程
 */
public class CouponCoursesActivity extends NavBaseActivity {
    /**
     * Views filled by CouponCoursesActivity_ViewBinding, which looks each one up by its layout id.
     */
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.price)
    TextView mPriceView;
    @BindView(R.id.coupon_name)
    TextView mCouponName;
    @BindView(R.id.validity)
    TextView mValidity;
    @BindView(R.id.condition)
    TextView mCondition;
    @BindView(R.id.status)
    TextView mStatus;
    @BindView(R.id.coupon_line)
    View mCouponLine;
    @BindView(R.id.coupon_type)
    View mCouponType;

    /**
     * Read from the "coupon_info" extra in onCreate. It is null when the activity is started
     * without that extra, and each use below checks for null first.
     */
    private CouponInfo couponInfo;

    /**
     * Created in initAdapter. loadCourses writes into it, so initAdapter has to run before
     * loadCourses, as it does in onCreate.
     */
    private BaseListAdapter2<CourseInfo> courseAdapter;

    /**
     * Fills the coupon card from couponInfo. It only sets texts and visibility and makes no
     * network call.
     */
    private void initView() {
        if (couponInfo != null) {
            mPriceView.setText(StringUtil.formatFloatString(couponInfo.couponPrice));
            String validity = getString(R.string.course_coupon_13, DateUtils.formatDate(couponInfo.startTime), DateUtils.formatDate(couponInfo.endTime));
            mValidity.setText(validity);
            String condition;
            // A missing, zero or negative amountCondition means no minimum spend and shows
            // course_coupon_6. A value such as 100 shows course_coupon_7 with the formatted 100.
            if (couponInfo == null || couponInfo.amountCondition == null || couponInfo.amountCondition <= 0) {
                condition = getString(R.string.course_coupon_6);
            } else {
                condition = getString(R.string.course_coupon_7, StringUtil.formatFloat(couponInfo.amountCondition));
            }
            String name;
            // The title depends only on whether the coupon lists course ids. A null or empty list
            // shows course_coupon_8, and any entries show course_coupon_9.
            if (couponInfo.courseIds == null || couponInfo.courseIds.isEmpty()) {
                name = getString(R.string.course_coupon_8);
            } else {
                name = getString(R.string.course_coupon_9);
            }
            mCouponName.setText(name);
            mCondition.setText(condition);
        } else {
            // Without a coupon only the condition line is set. Price, name and validity keep
            // whatever their layout provides.
            mCondition.setText(getString(R.string.course_coupon_6));
        }

        // The status text is the same gray course_coupon_4 for every coupon, whatever its state.
        mStatus.setTextColor(getResources().getColor(R.color.gray_800));
        mStatus.setText(getString(R.string.course_coupon_4));

        // Only couponType 2 shows the extra line and type views. Any other type, or no coupon at
        // all, hides both.
        if (couponInfo != null && couponInfo.couponType == 2) {
            mCouponLine.setVisibility(View.VISIBLE);
            mCouponType.setVisibility(View.VISIBLE);
        } else {
            mCouponLine.setVisibility(View.GONE);
            mCouponType.setVisibility(View.GONE);
        }
    }

    private void loadCourses() {
        showProgressDialog(getString(R.string.progress_msg));
        // A missing coupon is sent to the server as id "0".
        long cid = couponInfo == null ? 0 : couponInfo.couponId;
        CourseRepository.getInstance().getCourses(String.valueOf(cid))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<CourseInfo>>() {
                    @Override
                    public void onNext(List<CourseInfo> courseInfoList) {
                        dismissProgressDialog();
                        // Replaces the adapter's data with the fetched list.
                        courseAdapter.setData(courseInfoList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissProgressDialog();
                    }
                });
    }

    private void initAdapter() {
        courseAdapter = new BaseListAdapter2<CourseInfo>(R.layout.coupon_include_course_item) {
            @Override
            public void onBindHeader(ListViewHolder holder, int index) {
                super.onBindHeader(holder, index);
                holder.setText(R.id.hint, getString(R.string.course_coupon_use_7_1));
            }

            @Override
            public void onBindItem(ListViewHolder<CourseInfo> holder, int position) {
                // The item is taken by adapter position here, while the other lists use
                // holder.getItem().
                CourseInfo courseInfo = getItem(position);
                holder.setText(R.id.course_title, courseInfo.courseName);
                TextView mCoursePrice = (TextView) holder.getView(R.id.course_money);

                // The unit label follows the coupon type. Type 1 uses course_coupon_use_8 and
                // every other case uses course_coupon_use_11.
                if (couponInfo != null && couponInfo.couponType == 1) {
                    holder.setText(R.id.course_money_unit,getString(R.string.course_coupon_use_8));
                } else {
                    holder.setText(R.id.course_money_unit,getString(R.string.course_coupon_use_11));
                }
                // A null course, an empty price or the exact string "0" shows 0 without parsing. A
                // string like "0.00" passes this test and is caught by the price <= 0 check below.
                if (courseInfo != null && !TextUtils.isEmpty(courseInfo.price) && !TextUtils.equals("0", courseInfo.price)) {
                    float price = Float.parseFloat(courseInfo.price);
                    if (price <= 0) {
                        mCoursePrice.setText(StringUtil.formatFloat(0));
                    } else {
                        if (couponInfo != null && couponInfo.couponType == 1) {
                            // For type 1 the coupon value is subtracted using BigDecimal, and the
                            // result is clamped at 0. For example, price "99.9" with couponPrice
                            // 30 shows 69.9, while price "20" with couponPrice 30 gives -10 and
                            // shows 0.
                            BigDecimal bigprice = new BigDecimal(courseInfo.price);
                            BigDecimal bigcouponPrice = new BigDecimal(couponInfo.couponPrice);
                            mCoursePrice.setText(StringUtil.formatFloat((bigprice.subtract(bigcouponPrice)).floatValue() > 0 ? (bigprice.subtract(bigcouponPrice)).floatValue() : 0));
                        } else {
                            // Any other coupon type leaves the course's own price unchanged.
                            holder.setText(R.id.course_title, courseInfo.courseName);
                            mCoursePrice.setText(StringUtil.formatFloatString(courseInfo.price));
                        }
                    }
                } else {
                    mCoursePrice.setText(StringUtil.formatFloat(0));
                }
            }

            @Override
            public int getEmptyLayoutId(boolean isEmpty) {
                return R.layout.adapter_empty_layout;
            }
        };

        mRecyclerView.setAdapter(courseAdapter);
        // 点击查看课程详情
        courseAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Opens the course detail for the clicked item's id, passing mode 1.
                CourseInfo courseInfo = courseAdapter.getItem(position);
                CourseInfoActivity.start(CouponCoursesActivity.this, courseInfo.id, 1);
            }
        });
    }

    /**
     * Stores the coupon under "coupon_info", the same key onCreate reads back, so the two keys
     * must stay identical.
     */
    public static void start(Context context, CouponInfo couponInfo) {
        Intent intent = new Intent(context, CouponCoursesActivity.class);
        intent.putExtra("coupon_info", couponInfo);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.coupon_courses_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.course_can_used));
        // The order below matters: the card needs couponInfo, and loadCourses needs the adapter
        // that initAdapter creates.
        couponInfo = getIntent().getParcelableExtra("coupon_info");
        initView();
        initAdapter();
        loadCourses();
    }
}
