/*
 * Binds each join application of one association to a row and pages the list in from the
 * repository. onBindItem shows the applicant and sets the two buttons by verifyResult, then
 * attaches new approve and reject listeners. Those listeners call back into the owning activity,
 * which sends the request and refreshes this list. loadPage is the data source used when the list
 * refreshes or loads more.
 */
package cn.elrotia.vocation.association;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.association.club.AssociationRepository;
import cn.elrotia.vocation.association.model.JoinApplication;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.TimeUtil;

import io.reactivex.Observable;

import java.util.List;

class ClubApprovalAdapter extends BaseListAdapter2<JoinApplication> {

    final ClubApprovalManagerActivity activity;
    ClubApprovalAdapter(ClubApprovalManagerActivity ctx, int layoutResId){
        super(layoutResId);
        this.activity=ctx;
    }

    @Override
    public int getEmptyLayoutId(boolean isEmpty) {
        return R.layout.adapter_empty_layout;
    }

    @Override
    public int getFooterLayoutId() {
        return R.layout.famous_activity_course_stage_item_footer;
    }

    @Override
    public void onBindEmptyView(ListViewHolder holder, boolean isEmpty) {
        super.onBindEmptyView(holder, isEmpty);
        holder.setText(R.id.hint,activity.getString(R.string.association_all_empty_2));
    }

    @Override
    public void onBindFooter(ListViewHolder holder) {
        super.onBindFooter(holder);
        // The footer reads the activity's adapter, which is this instance once setupAdapter has
        // run. With 5 or more rows the "no more" text shows; with 3 rows the label is emptied and
        // hidden.
        if (this.activity.adapter.getData().size() >= 5) {
            holder.setText(R.id.tv_content, this.activity.getString(R.string.list_no_more));
            holder.setVisible(R.id.tv_content, true);
        } else {
            holder.setText(R.id.tv_content, "");
            holder.setVisible(R.id.tv_content, false);
        }

    }

    @Override
    public void onBindItem(ListViewHolder holder, int position) {
        JoinApplication item = getItem(position);
        // 加载学习圈的主题头像、名字、时间、内容，设置点击跳转等
        ImageView imageho = holder.getView(R.id.study_circle_item_avatar);


        // Avatar loading uses the application context, while the click binding below uses the
        // activity.
        UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(), item.avatar, imageho);
        UserViewHelper.getInstance().bindAvatarClick(this.activity, item.applyUid, imageho);

        holder.setText(R.id.study_circle_item_name, item.applyName);
        holder.setText(R.id.study_circle_item_time_lately, TimeUtil.formatTimeAgoOrDate(item.applyTime));
        holder.setText(R.id.study_circle_item_content, this.activity.getString(R.string.association_join_7,item.reason));

        TextView approveBtn = holder.getView(R.id.manager_left_btn);
        TextView rejectBtn = holder.getView(R.id.manager_right_btn);
        // Value 0 is a pending request and gets both buttons, unselected, in the neutral color.
        if (item.verifyResult==0) {
            approveBtn.setVisibility(View.VISIBLE);
            rejectBtn.setVisibility(View.VISIBLE);
            approveBtn.setSelected(false);
            rejectBtn.setSelected(false);
            approveBtn.setText(activity.getString(R.string.association_manager_7));
            rejectBtn.setText(activity.getString(R.string.association_manager_5));
            approveBtn.setTextColor(this.activity.getResources().getColor(R.color.gray_800));

        } else if (item.verifyResult==1){
            approveBtn.setVisibility(View.VISIBLE);
            rejectBtn.setVisibility(View.GONE);
            approveBtn.setSelected(true);
            approveBtn.setTextColor(this.activity.getResources().getColor(R.color.color_ca4b61));
            approveBtn.setText(activity.getString(R.string.association_manager_6));

        } else {
            approveBtn.setVisibility(View.VISIBLE);
            rejectBtn.setVisibility(View.GONE);
            approveBtn.setSelected(false);
            approveBtn.setTextColor(this.activity.getResources().getColor(R.color.gray_500));
            approveBtn.setText(activity.getString(R.string.association_manager_8));
        }
 // Rows are recycled, so the listeners are replaced on every bind. The approve listener reads the
 // item at this position when clicked. The reject listener keeps this item for its pending check.
 approveBtn.setOnClickListener(new ApproveClickListener(this, position));
 rejectBtn.setOnClickListener(new RejectClickListener(this, item, position));
    }

    @Override
    public Observable<List<JoinApplication>> loadPage(int page, int num) {
        // Page numbers below 1 are clamped, so page 0 asks for page 1. The repository takes the
        // page size before the page index.
        int pageIndex = page < 1 ? 1 : page;
        return AssociationRepository.getInstance().listRoles(activity.associationId, num, pageIndex);
    }
}
