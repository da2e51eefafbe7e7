/*
 * Binds recruitment recommendations into cards showing title, company logo, a deadline badge, a
 * hot-recruitment icon, location, first function label, company name and industry. The badge shows
 * an expired posting, a posting closing today, or the days remaining, and is hidden when there is
 * no future close time. Location and industry each prefer a single text field and fall back to a
 * list formatted by TextFormatUtil. The view is hidden when neither yields text.
 */
package cn.elrotia.vocation.practice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elrotia.common.util.DateUtils;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.famous.api.RecomListBean;
import cn.elrotia.vocation.masterMatrix.model.IndustryInfo;
import cn.elrotia.vocation.pager.TextFormatUtil;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.widget.DayTimeUtils;

import java.util.Date;
import java.util.List;

public class RecruitmentAdapter extends BaseListAdapter2<RecomListBean> {

    private Context mContext;

    public RecruitmentAdapter(Context context) {
        super(R.layout.item_dream_recruitment_no_shadow);
        this.mContext = context;
    }

    @Override
    public void onBindItem(ListViewHolder holder, int position) {
        final RecomListBean recommend = getItem(position);

        holder.setText(R.id.recommend_title, recommend.title);
        ImageView imageView = holder.getView(R.id.recommend_image);
        UserViewHelper.getInstance().loadRoundedImageWithRing(mContext, imageView, recommend.companyLogo, R.drawable.default_big, (int) mContext.getResources().getDimension(R.dimen.dp_4));

        TextView land = holder.getView(R.id.recommend_date);
        // Status 2 means expired. The badge is gray, and the hot icon is hidden whatever
        // recommended says.
        if (recommend.recruitmentStatus == 2) {
            land.setVisibility(View.VISIBLE);
            land.setText(mContext.getString(R.string.recruitment_expired));
            land.setTextColor(mContext.getResources().getColor(R.color.gray_800));
            land.setBackgroundResource(R.drawable.rectangle_round_999999_2);

            holder.setVisible(R.id.recommend_icon, false);
        }else {
            // Every other status gets the orange badge style first, even when the badge ends up
            // hidden below.
            land.setBackgroundResource(R.drawable.rectangle_round_ff542b_2);
            land.setTextColor(mContext.getResources().getColor(R.color.color_ff542b));
            //剩余时间(day)
            if (recommend.closeTime!= null && recommend.closeTime >= new Date().getTime()) {
                // closeTime is in epoch milliseconds and is at least the current time here.
                Long time2 = recommend.closeTime;
                Date date2 = new Date(time2);
                // A close date falling on today shows the end-today text. Otherwise the day gap
                // from DayTimeUtils.daysBetween(closeTime, now) is formatted into
                // campus_item_time.
                boolean today = DateUtils.isToday(date2);
                if (today){
                    land.setVisibility(View.VISIBLE);
                    land.setText(mContext.getString(R.string.recruitment_end_today));
                }else {
                    land.setVisibility(View.VISIBLE);
                    String time = DayTimeUtils.daysBetween(recommend.closeTime, new Date().getTime());
                    land.setText(mContext.getString(R.string.campus_item_time, time));
                }
            } else {
                // A missing or past close time hides the badge but keeps the orange style set
                // above.
                land.setVisibility(View.GONE);
            }
            //热招图标
            holder.setVisible(R.id.recommend_icon, recommend.recommended);
        }
        // When address is empty, the area text comes from addressList. If that is also empty, the
        // area view is hidden.
        if (TextUtils.isEmpty(recommend.address)){
            String address = TextFormatUtil.getAddressText(recommend.addressList);
            if (TextUtils.isEmpty(address)){
                holder.setVisible(R.id.recommend_area, false);
            }else {
                holder.setVisible(R.id.recommend_area, true);
                holder.setText(R.id.recommend_area, address);
            }
        }else {
            holder.setVisible(R.id.recommend_area, true);
            holder.setText(R.id.recommend_area, recommend.address );
        }

        holder.setText(R.id.recommend_type, TextFormatUtil.getFirstLabel(recommend.functions));

        //岗位公司
        TextView tvExp = holder.getView(R.id.recommend_company);
        if (TextUtils.isEmpty(recommend.companyName)) {
            // INVISIBLE rather than GONE keeps the company slot's space, so the card layout does
            // not shift.
            tvExp.setVisibility(View.INVISIBLE);
        }else {
            tvExp.setVisibility(View.VISIBLE);
            holder.setText(R.id.recommend_company, recommend.companyName );
        }
        /**
         * 行业
         */
        if (!TextUtils.isEmpty(recommend.industryName)){
            holder.setVisible(R.id.recommend_label, true);
            holder.setText(R.id.recommend_label, recommend.industryName);
        }else {
            // Used only when industryName is empty. The label shows the name built from the
            // industries list, or is hidden when that list is null or empty.
            List<IndustryInfo> labels = recommend.industries;
            if (labels != null && labels.size() > 0) {
                holder.setVisible(R.id.recommend_label, true);
                holder.setText(R.id.recommend_label, TextFormatUtil.getIndustryName(recommend.industries));
            } else {
                holder.setVisible(R.id.recommend_label, false);
            }
        }

    }
}
