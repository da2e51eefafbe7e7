/*
 * Lets the user pick one coupon from a list passed in the starting intent, and returns that choice
 * as the activity result. onCreate binds the views and builds the adapter before it loads the
 * list, so initAdapter must run before initCoupons, which calls adapter.setData. Row 0 is a
 * special row that shows only the selection mark; later rows show coupon details and are styled by
 * whether the coupon is available. initCoupons and the click listener keep each entry's checked
 * flag and the checkedCoupon field in step, and onClickSelect returns checkedCoupon under the key
 * "checked_coupon".
 */
package cn.elrotia.vocation.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import cn.elrotia.common.util.DateUtils;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.course.api.CourseService;
import cn.elrotia.vocation.util.ActivityUtil;
import cn.elrotia.vocation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ChoseCouponActivity extends NavBaseActivity {

    /**
     * View types come from getItemViewType and getItemLayoutId maps them to layouts; row 0 always
     * gets VIEW_TYPE_FIRST whatever its availability.
     */
    private static final int VIEW_TYPE_FIRST = 1;
    private static final int VIEW_TYPE_AVAILABLE = 2;
    private static final int VIEW_TYPE_UNAVAILABLE = 3;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.empty_hint)
    TextView emptyHintView;
    private BaseListAdapter2<CourseService.CouponInfo> adapter;

    /**
     * The entry that onClickSelect returns; it stays null unless initCoupons finds a non-empty
     * list.
     */
    private CourseService.CouponInfo checkedCoupon;
    /**
     * Starts empty, but initCoupons replaces it with the intent extra, which may set it to null.
     */
    private List<CourseService.CouponInfo> couponInfoList = new ArrayList<>();

    private void initAdapter() {
        adapter = new BaseListAdapter2<CourseService.CouponInfo>() {
            @Override
            public int getItemLayoutId(int viewType) {
                if (viewType == VIEW_TYPE_FIRST) {
                    return R.layout.chose_coupon_item_style_one;
                } else if (viewType == VIEW_TYPE_AVAILABLE) {
                    return R.layout.chose_coupon_style_two;
                } else if (viewType == VIEW_TYPE_UNAVAILABLE) {
                    return R.layout.chose_coupon_style_three;
                }
                // Any other view type falls back to the base adapter's layout.
                return super.getItemLayoutId(viewType);
            }

            @Override
            public int getItemViewType(int position) {
                final CourseService.CouponInfo item = getItem(position);
                // Position is checked before availability, so an unavailable entry at position 0
                // still uses the first-row layout.
                if (position == 0) {
                    return VIEW_TYPE_FIRST;
                }
                return item.available ? VIEW_TYPE_AVAILABLE : VIEW_TYPE_UNAVAILABLE;
            }

            @Override
            public void onBindItem(ListViewHolder<CourseService.CouponInfo> holder, int position) {
                final CourseService.CouponInfo item = getItem(position);
                ImageView imageView = (ImageView) holder.getView(R.id.chose_status);
                if (item.available) {
                    imageView.setVisibility(View.VISIBLE);
                    // Glide must not be started for a destroyed activity; this early return also
                    // skips the rest of the binding for this row, including the detail text.
                    if (ActivityUtil.isDestroyed(ChoseCouponActivity.this)) {
                        return;
                    }
                    if (item.checked) {
                        Glide.with(ChoseCouponActivity.this)
                                .load(R.drawable.ic_select_ring)
                                .into(imageView);
                    } else {
                        Glide.with(ChoseCouponActivity.this)
                                .load(R.drawable.gray_700_ring)
                                .into(imageView);
                    }
                } else {
                    imageView.setVisibility(View.GONE);
                }
                // the first position only shows the selection mark
                if (position > 0) {
                    String text1, text2;
                    // A null or non-positive amountCondition selects course_coupon_6; otherwise
                    // the amount, for example 100.0, is formatted by StringUtil.formatFloat into
                    // course_coupon_7.
                    if (null == item.amountCondition || item.amountCondition <= 0) {
                        text1 = getString(R.string.course_coupon_6);
                    } else {
                        text1 = getString(R.string.course_coupon_7, StringUtil.formatFloat(item.amountCondition));
                    }
                    // A non-empty courseIds selects course_coupon_9 as the name; otherwise
                    // course_coupon_8 is used.
                    if (item.courseIds != null && !item.courseIds.isEmpty()) {
                        text2 = getString(R.string.course_coupon_9);
                    } else {
                        text2 = getString(R.string.course_coupon_8);
                    }
                    holder.setText(R.id.price, StringUtil.formatFloatString(item.couponPrice));
                    holder.setText(R.id.coupon_name, text2);
                    holder.setText(R.id.validity, getString(R.string.course_coupon_13, DateUtils.formatDate(item.startTime), DateUtils.formatDate(item.endTime)));
                    holder.setText(R.id.condition, text1);

                    if (getItemViewType(position) == VIEW_TYPE_UNAVAILABLE) {
                        holder.setText(R.id.reason, item.reason);
                        // An unavailable row shows coupon_available_tv only when the row before it
                        // is available. For rows [first, A, A, U, U] the label appears at position
                        // 1 (next branch) and at position 3. position - 1 is at least 0 because
                        // this block needs position > 0.
                        final CourseService.CouponInfo item2 = getItem(position - 1);
                        if (item2.available) {
                            holder.setVisible(R.id.coupon_available_tv, true);
                        } else {
                            holder.setVisible(R.id.coupon_available_tv, false);
                        }
                    } else if (getItemViewType(position) == VIEW_TYPE_AVAILABLE) {
                        // Among available rows, only position 1, the first detail row, shows the
                        // label.
                        if (position == 1) {
                            holder.setVisible(R.id.coupon_available_tv, true);
                        } else {
                            holder.setVisible(R.id.coupon_available_tv, false);
                        }
                    }
                    // couponType 2 shows both coupon_line and coupon_type, and every other type
                    // hides them, so a recycled view never keeps the previous row's state.
                    if (item.couponType == 2) {
                        holder.setVisible(R.id.coupon_line, true);
                        holder.setVisible(R.id.coupon_type, true);
                    } else {
                        holder.setVisible(R.id.coupon_line, false);
                        holder.setVisible(R.id.coupon_type, false);
                    }

                }
            }
        };
        adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                final CourseService.CouponInfo couponInfo = adapter.getItem(position);
                // A tap on an unavailable row or a missing item leaves the selection unchanged.
                if (couponInfo == null || !couponInfo.available) {
                    return;
                }
                // Clears every flag first so that at most one entry stays checked, then refreshes
                // all rows so the old and the new selection marks both redraw.
                for (CourseService.CouponInfo courseInfo : couponInfoList) {
                    courseInfo.checked = false;
                }
                couponInfo.checked = true;
                checkedCoupon = couponInfo;
                adapter.notifyDataSetChanged();
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    private void initCoupons() {
        couponInfoList = getIntent().getParcelableArrayListExtra("coupon_list");
        // Without the extra there is nothing to show: the hint is hidden, setData is skipped, and
        // checkedCoupon stays null.
        if (couponInfoList == null) {
            if (emptyHintView != null) {
                emptyHintView.setVisibility(View.GONE);
            }
            return;
        }

        if (couponInfoList != null && couponInfoList.size() > 0) {
            boolean checked = false;
            // Takes the first entry that arrives checked; any later checked entries keep their
            // flag but do not become checkedCoupon.
            for (int i = 0; i < couponInfoList.size(); i++) {
                final CourseService.CouponInfo couponInfo = couponInfoList.get(i);
                if (couponInfo.checked) {
                    checked = true;
                    checkedCoupon = couponInfo;
                    break;
                }
            }
            // If no coupon arrives checked, entry 0 gets the flag so the first row starts
            // selected. checkedCoupon follows the checked entry.
            if (!checked) {
                couponInfoList.get(0).checked = true;
                checkedCoupon = couponInfoList.get(0);
            }

        }

        adapter.setData(couponInfoList);
        // Shows the empty hint when the list has at most one entry, because only rows after
        // position 0 show coupon details; a one-entry list shows only the selection row plus the
        // hint.
        if (null != couponInfoList && couponInfoList.size() <= 1) {
            emptyHintView.setVisibility(View.VISIBLE);
        } else {
            emptyHintView.setVisibility(View.GONE);
        }

    }

    /**
     * checkedCoupon starts as the initially checked entry and changes on a click on an available
     * row. Without any entries the returned extra is null.
     */
    @OnClick(R.id.coupon_select_ok)
    void onClickSelect() {
        // The result intent names PayNewActivity, and the caller reads the coupon from
        // "checked_coupon".
        Intent intent = new Intent(this, PayNewActivity.class);
        intent.putExtra("checked_coupon", checkedCoupon);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setLightStatusBar(this, true);
        // Binding must happen before initAdapter and initCoupons, which use mRecyclerView and
        // emptyHintView.
        ButterKnife.bind(this);
        setTitle(getString(R.string.course_coupon_use));
        initAdapter();
        initCoupons();
    }

    @Override
    protected int getContentLayoutRes() {
        // This layout must contain recycler_view, empty_hint and coupon_select_ok, because the
        // binding treats all three as required.
        return R.layout.chose_coupon_to_pay_activity;
    }
}
