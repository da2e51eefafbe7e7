/*
 * Popup built around a RecyclerView whose adapter holds its own list of coupons. setCoupons
 * replaces that list and the adapter binds each row. A claim button calls claim, which sends the
 * request through CourseRepository on an IO thread. On success, back on the main thread, claim
 * marks the coupon received and rebinds its row. The popup never loads coupons itself; the caller
 * passes them in.
 */
package cn.elrotia.vocation.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.common.util.ClickUtils;
import cn.elrotia.common.util.DateUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.course.api.CourseRepository;
import cn.elrotia.vocation.famous.api.FamousService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom panel listing a course's coupons: amount, name, condition, validity, and a button that
 * claims a coupon not yet received (once claimed it shows as received). The caller dims its window
 * before showing the panel; closing the panel, however it happens, brings the window back.
 */
public class CouponPopupWindow extends PopupWindow {

    /**
     * Used for strings and toasts, and for restoring its window's alpha and dim flag in dismiss.
     */
    private final Activity activity;
    /**
     * Sent with every claim request, followed by the coupon id.
     */
    private final String courseId;
    /**
     * Created with the popup, so setCoupons works before or after the popup shows.
     */
    private final CouponAdapter adapter = new CouponAdapter();

    public CouponPopupWindow(Activity activity, String courseId) {
        super(activity);
        this.activity = activity;
        this.courseId = courseId;
        View view = LayoutInflater.from(activity).inflate(R.layout.widget_coupon_popup, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setFocusable(true);
        // Being focusable lets the back key reach the popup, and being outside-touchable lets a
        // tap beside it close it.
        setOutsideTouchable(true);

        RecyclerView list = view.findViewById(R.id.coupon_list);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        view.findViewById(R.id.coupon_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setCoupons(List<FamousService.CouponInfo> coupons) {
        // The items are copied in, so later changes to the caller's list do not show until
        // setCoupons runs again; null leaves the list empty.
        adapter.items.clear();
        if (coupons != null) {
            adapter.items.addAll(coupons);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Alpha 1 and clearing FLAG_DIM_BEHIND undo the dimming; the changed alpha only takes
        // effect once setAttributes is called.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    private void claim(final FamousService.CouponInfo coupon, final int position) {
        // Repeated taps within ClickUtils' fast-click window are dropped, so one tap sends one
        // request.
        if (ClickUtils.isFastClick()) {
            return;
        }
        // The request runs on an IO thread and the result comes back on the main thread, where the
        // adapter and the toast may be touched.
        CourseRepository.getInstance()
                .claimCoupon(courseId, String.valueOf(coupon.id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        // Only a successful result is handled here; the coupon is the object
                        // inside items, so the flag survives later rebinds.
                        coupon.received = true;
                        // Rebinding the row turns its button into the disabled, received state.
                        adapter.notifyItemChanged(position);
                        ToastUtils.show(activity, R.string.widget_coupon_claimed);
                    }
                });
    }

    private final class CouponAdapter extends RecyclerView.Adapter<CouponHolder> {
        /**
         * Filled only through setCoupons.
         */
        final List<FamousService.CouponInfo> items = new ArrayList<>();

        @NonNull
        @Override
        public CouponHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CouponHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.widget_coupon_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final CouponHolder holder, int position) {
            final FamousService.CouponInfo coupon = items.get(position);
            // For example, a couponPrice of 20.0 appears as "20" and 9.5 as "9.5" inside the price
            // string.
            holder.price.setText(activity.getString(R.string.widget_coupon_price, formatAmount(coupon.couponPrice)));
            holder.name.setText(coupon.name);
            // A missing or non-positive threshold means the coupon has no spending condition.
            if (coupon.amountCond == null || coupon.amountCond <= 0) {
                holder.condition.setText(R.string.widget_coupon_no_condition);
            } else {
                holder.condition.setText(activity.getString(R.string.widget_coupon_condition, formatAmount(coupon.amountCond)));
            }
            holder.validity.setText(activity.getString(R.string.widget_coupon_validity, DateUtils.formatDate(coupon.endTime)));
            // Received coupons get a disabled button and a null click listener, so a recycled row
            // never keeps an old listener.
            holder.status.setEnabled(!coupon.received);
            holder.status.setText(coupon.received ? R.string.widget_coupon_received : R.string.widget_coupon_claim);
            holder.status.setOnClickListener(coupon.received ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind time, since
                    // rows can move; NO_POSITION means the row is leaving the list.
                    int now = holder.getAdapterPosition();
                    if (now != RecyclerView.NO_POSITION) {
                        claim(items.get(now), now);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private static String formatAmount(float amount) {
        // Whole amounts drop the decimal part, so 50.0 gives "50"; other amounts are rounded to
        // two decimals, so 7.5 gives 750 / 100f, shown as "7.5".
        if (amount == (long) amount) {
            return String.valueOf((long) amount);
        }
        return String.valueOf(Math.round(amount * 100) / 100f);
    }

    /**
     * Holds the row's five text views, looked up once per inflated row.
     */
    private static final class CouponHolder extends RecyclerView.ViewHolder {
        final TextView price;
        final TextView name;
        final TextView condition;
        final TextView validity;
        final TextView status;

        CouponHolder(View itemView) {
            super(itemView);
            price = itemView.findViewById(R.id.coupon_price);
            name = itemView.findViewById(R.id.coupon_name);
            condition = itemView.findViewById(R.id.coupon_condition);
            validity = itemView.findViewById(R.id.coupon_validity);
            status = itemView.findViewById(R.id.coupon_status);
        }
    }
}
