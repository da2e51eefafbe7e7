/*
 * Lists the user's coupons returned by getCoupons(1). Each one appears as a card with its value,
 * validity, spending condition, scope and a status stamp. onCreate sets the title and builds the
 * adapter before loadCoupons starts the request. The request runs on the io scheduler and delivers
 * the list to the adapter on the main thread. No progress dialog is shown, and errors go to
 * CommonSubscriber's default onError.
 */
package cn.elrotia.vocation.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.course.api.CourseRepository;
import cn.elrotia.vocation.course.api.CourseService.CouponInfo;
import cn.elrotia.vocation.util.ActivityUtil;
import cn.elrotia.vocation.util.StringUtil;
import cn.elrotia.common.util.DateUtils;

import com.bumptech.glide.Glide;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * 失效券
 */
public class DisableCouponActivity extends NavBaseActivity {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Created in initAdapter, which onCreate runs before loadCoupons fills it.
     */
    private BaseListAdapter2<CouponInfo> couponAdapter;

    private void loadCoupons() {
        CourseRepository.getInstance().getCoupons(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<CouponInfo>>() {
                    @Override
                    public void onNext(List<CouponInfo> coupons) {
                        // Replaces the adapter's data with the full fetched list.
                        couponAdapter.setData(coupons);
                    }
                });
    }

    private void initAdapter() {
        couponAdapter = new BaseListAdapter2<CouponInfo>(R.layout.disable_coupon_item) {

            @Override
            public void onBindItem(ListViewHolder<CouponInfo> holder, int position) {
                // The coupon is taken from the holder rather than by position.
                CouponInfo couponInfo = holder.getItem();
                holder.setText(R.id.price, StringUtil.formatFloatString(couponInfo.couponPrice));

                String validity = getString(R.string.course_coupon_13, DateUtils.formatDate(couponInfo.startTime), DateUtils.formatDate(couponInfo.endTime));
                holder.setText(R.id.validity, validity);

                ImageView statusView = (ImageView) holder.getView(R.id.status);
                String name;
                String condition;
                // Uses the same condition rule as the coupon card: a missing or non-positive
                // amountCondition shows course_coupon_6, and otherwise the formatted amount goes
                // into course_coupon_7.
                if (couponInfo.amountCondition == null || couponInfo.amountCondition <= 0) {
                    condition = getString(R.string.course_coupon_6);
                } else {
                    condition = getString(R.string.course_coupon_7, StringUtil.formatFloat(couponInfo.amountCondition));
                }

                // A null or empty courseIds list means the coupon applies to every course
                // (course_coupon_8). Any entries select course_coupon_9.
                if (couponInfo.courseIds == null || couponInfo.courseIds.isEmpty()) {
                    name = getString(R.string.course_coupon_8);
                } else {
                    name = getString(R.string.course_coupon_9);
                }

                holder.setText(R.id.condition, condition);
                holder.setText(R.id.coupon_name, name);

                // Glide.with rejects an activity that has already been destroyed, so the stamp
                // image is skipped then. The texts above are already set by this point.
                if (ActivityUtil.isDestroyed(DisableCouponActivity.this)) {
                    return;
                }
                // State 3 shows the used stamp, and states 1 and 2 show the useless stamp. Any
                // other state loads nothing, and the ImageView keeps whatever it showed before.
                if (couponInfo.state == 3) {
                    Glide.with(DisableCouponActivity.this).load(R.drawable.coupon_used).into(statusView);
                } else if (couponInfo.state == 1 || couponInfo.state == 2) {
                    Glide.with(DisableCouponActivity.this).load(R.drawable.coupon_useless).into(statusView);
                }
            }

            @Override
            public int getEmptyLayoutId(boolean isEmpty) {
                // Layout shown when the adapter has no coupons.
                return R.layout.empty_coupon;
            }
        };

        mRecyclerView.setAdapter(couponAdapter);
    }

    /**
     * Needs no extras, because the list comes entirely from getCoupons(1).
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DisableCouponActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.disable_coupon_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("失效券");
        initAdapter();
        loadCoupons();
    }
}
