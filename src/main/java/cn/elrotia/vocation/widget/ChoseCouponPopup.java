/*
 * Shows a full-screen popup that lists the coupons for one course and lets the user claim the ones
 * not yet received. The constructor inflates the layout and builds a list adapter that renders
 * each coupon row, and setCoupons fills that list. Tapping an unclaimed row's status sends the
 * course id and coupon id to CourseRepository on an io thread. On success, back on the main
 * thread, the popup closes, a toast appears and the listener set through
 * setOnCouponClaimedListener is told. Each close path casts the context to Activity to set the
 * window alpha back to 1, so the context must be an Activity.
 */
package cn.elrotia.vocation.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import cn.elrotia.common.util.ClickUtils;
import cn.elrotia.common.util.DateUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.course.api.CourseService;
import cn.elrotia.vocation.course.api.CourseRepository;
import cn.elrotia.vocation.util.StringUtil;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ChoseCouponPopup extends PopupWindow {

    /**
     * Used for strings, colours and drawables, and cast to Activity whenever the host window's
     * attributes are restored.
     */
    private Context context;

    private BaseListAdapter2<CourseService.CouponInfo> adapter;

    private OnCouponClaimedListener listener;

    /**
     * Sent with every claim request, so each claim applies to the course this popup was created
     * for.
     */
    private String courseId;

    /**
     * The adapter only exists once initView has run here, so setCoupons is usable only after
     * construction.
     */
    public ChoseCouponPopup(Context context, String courseId) {
        super(context, null);
        this.context = context;
        this.courseId = courseId;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        initView(context, R.layout.chose_coupon_pop_layout);
    }

    private void initView(Context context,
                          @LayoutRes int layoutId) {
        View view = LayoutInflater.from(context).inflate(layoutId, null);

        // The complete button closes the popup through the overridden dismiss, which restores the
        // window alpha.
        view.findViewById(R.id.complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
                lp.alpha = 1f;
                ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                ((Activity) context).getWindow().setAttributes(lp);
            }
        });

        setContentView(view);// 设置View
        // A transparent background together with outside-touchable lets a tap outside the content
        // close the popup.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        update();

        MaxHeightRecyclerView recyclerView = (MaxHeightRecyclerView) view.findViewById(R.id.recycler_view);
        // Each row is bound from its own CouponInfo, and a tap on the status view inside the row
        // may start a claim.
        adapter = new BaseListAdapter2<CourseService.CouponInfo>(R.layout.coupon_item_new) {

            @Override
            public void onBindItem(ListViewHolder<CourseService.CouponInfo> holder, int position) {
                CourseService.CouponInfo info = holder.getItem();

                holder.setText(R.id.price, StringUtil.formatFloatString(info.couponPrice));

                // The validity text puts the formatted start and end dates into the
                // course_coupon_13 string.
                holder.setText(R.id.validity, context.getString(R.string.course_coupon_13,
                        DateUtils.formatDate(info.startTime),
                        DateUtils.formatDate(info.endTime)));

                TextView status = (TextView) holder.getView(R.id.status);
                // Both branches set the colour, background and text, so a reused row view keeps
                // nothing from the coupon it showed before.
                if (info.received) {
                    status.setTextColor(context.getResources().getColor(R.color.color_ec4565));
                    status.setBackground(
                            context.getResources().getDrawable(R.drawable.rectangle_round_solid_ec4565));
                    status.setText(context.getString(R.string.course_coupon_4));
                } else {
                    status.setTextColor(context.getResources().getColor(R.color.color_ffffff));
                    status.setBackground(
                            context.getResources().getDrawable(R.drawable.rectangle_round_ec4565_radius_15));
                    status.setText(context.getString(R.string.course_coupon_5));
                }

                String condition;
                // A null, zero or negative amountCondition selects course_coupon_6. A value such
                // as 100 is formatted and put into course_coupon_7.
                if (info.amountCondition == null || info.amountCondition.floatValue() <= 0) {
                    condition = context.getString(R.string.course_coupon_6);
                } else {
                    condition = context.getString(R.string.course_coupon_7, StringUtil.formatFloat(info.amountCondition.floatValue()));
                }


                String course_name;
                // A null or empty courseIds list selects course_coupon_8, and any non-empty list
                // selects course_coupon_9.
                if (info.courseIds == null || info.courseIds.isEmpty()) {
                    course_name = context.getString(R.string.course_coupon_8);
                } else {
                    course_name = context.getString(R.string.course_coupon_9);
                }

                holder.setText(R.id.condition, condition);
                holder.setText(R.id.coupon_name, course_name);

                // Only couponType 2 shows the coupon_line and coupon_type views. Every other type
                // hides them again.
                if (info.couponType == 2) {
                    holder.setVisible(R.id.coupon_line, true);
                    holder.setVisible(R.id.coupon_type, true);
                } else {
                    holder.setVisible(R.id.coupon_line, false);
                    holder.setVisible(R.id.coupon_type, false);
                }

                status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Taps on coupons already received send nothing. A tap is also dropped
                        // when ClickUtils.isFastClick returns true.
                        if (!info.received) {
                            if (ClickUtils.isFastClick()) {
                                return;
                            }
                            // 领取优惠券
                            CourseRepository
                                    .getInstance()
                                    .claimCoupon(courseId, info.couponId + "")
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new CommonSubscriber<Object>() {
                                        @Override
                                        public void onNext(Object o) {
                                            // Only onNext is overridden. A successful claim closes
                                            // the popup instead of updating the row, and the
                                            // listener runs last, after the toast.
                                            WindowManager.LayoutParams lp =
                                                    ((Activity) context).getWindow().getAttributes();
                                            lp.alpha = 1f;
                                            ((Activity) context).getWindow().
                                                    addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                            ((Activity) context).getWindow().setAttributes(lp);
                                            dismiss();
                                            ToastUtils.show(ChoseCouponPopup.this.context, context.getString(R.string.course_coupon_12));
                                            if (listener != null) {
                                                listener.onCouponClaimed();
                                            }
                                        }
                                    });

                        }

                    }
                });

            }
        };
        recyclerView.setAdapter(adapter);
    }


    /**
     * Closing through this method resets the host window's alpha to 1 and adds FLAG_DIM_BEHIND, so
     * the complete button and a successful claim both leave the window in the same state.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        WindowManager.LayoutParams lp =
                ((Activity) context).getWindow().getAttributes();
        lp.alpha = 1f;
        ((Activity) context).getWindow().
                addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((Activity) context).getWindow().setAttributes(lp);
    }

    public void setOnCouponClaimedListener(OnCouponClaimedListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the adapter's rows with the given list. The received flag of each coupon decides
     * how its status view is drawn.
     */
    public void setCoupons(List<CourseService.CouponInfo> couponInfos) {
        adapter.setData(couponInfos);
    }

    public interface OnCouponClaimedListener {
        void onCouponClaimed();
    }
}
