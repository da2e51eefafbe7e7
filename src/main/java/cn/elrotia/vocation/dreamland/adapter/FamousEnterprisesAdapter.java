/*
 * Shows industry groups on a grouped RecyclerView adapter: each group has a header row, its
 * companies as child rows while expanded, and a footer. Expansion state lives in each record's
 * expanded flag, so getChildrenCount, header styling and expand/collapse all read and write the
 * same group objects. updateData swaps in a new group list along with a total count that the
 * footer uses. In a selected group, the last child shows a load-more view; clicking it passes the
 * group index and its page count to the listener.
 */
package cn.elrotia.vocation.dreamland.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.dreamland.entity.CategoryCompany;
import cn.elrotia.vocation.dreamland.entity.PageBean;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.widget.stickexpandable.GroupViewHolder;
import cn.elrotia.vocation.widget.stickexpandable.GroupedRecyclerViewAdapter;

import java.util.List;

public class FamousEnterprisesAdapter extends GroupedRecyclerViewAdapter {

    /**
     * Only stored by setSelectedPosition; none of the binding code here reads it.
     */
    private int selectedPosition = 0;

    private List<PageBean.RecordBean> groups;

    private Context context;

    /**
     * Set by updateData; the footer compares it with the number of groups.
     */
    private int totalCount;

    private OnLoadMoreListener onLoadMoreListener;
    /**
     * View type codes for header, child and footer rows.
     */
    public static final int TYPE_GROUP = 0;
    public static final int TYPE_CHILD = 1;
    public static final int TYPE_FOOTER = 2;
    /**
     * Compared with MODE_MULTI_SELECT to choose the footer's bottom margin.
     */
    private int listMode;
    public FamousEnterprisesAdapter(Context context, List<PageBean.RecordBean> groups,int listMode) {
        super(context);
        this.groups = groups;
        this.context = context;
        this.listMode=listMode;
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Collapsed groups, and groups whose companies list is null, report zero children, so only
        // their header and footer are laid out.
        return isGroupExpanded(groupPosition) ? (groups.get(groupPosition).companies == null ? 0 : groups.get(groupPosition).companies.size()) : 0;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        //是否有footer
        return true;
    }

    @Override
    public boolean isLastGroup(int viewType) {

        // True when the argument equals the last group's index, for example 4 when there are five
        // groups.
        return groups.size() - 1 == viewType;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.adapter_famous_enterprises_group_item;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.adapter_famous_enterprises_child_item;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return R.layout.famous_enterprise_item_footer;
    }

    /**
     * Counts pages of 20 over the loaded companies, rounding up. With 45 companies, 45 % 20 is 5,
     * so the result is 45 / 20 + 1 = 3; 40 gives 2, and an empty list gives 0. The companies list
     * must not be null.
     */
    public int getPageCount(int groupPosition) {
        int count = groups.get(groupPosition).companies.size();
        if (count > 0) {
            return (count % 20 == 0) ? (count /
                    20) :
                    (count / 20 + 1);
        } else {
            return 0;
        }
    }

    @Override
    public void onBindChildViewHolder(GroupViewHolder holder, final int groupPosition, int childPosition) {

        List<CategoryCompany> companies = groups.get(groupPosition).companies;
        CategoryCompany company = companies.get(childPosition);
        TextView refreshView = (TextView) holder.getView(R.id.refresh_view);
        View leftViewBottom = holder.getView(R.id.left_view_bottom);
        ImageView shadowView = (ImageView) holder.getView(R.id.shadow_top);
        ImageView shadowViewBottom = (ImageView) holder.getView(R.id.shadow_bottom);
        ImageView ivLogo = (ImageView) holder.getView(R.id.famous_img);
        holder.setText(R.id.famous_title, company.companyName);
        UserViewHelper.getInstance().loadRoundedImageWithRing(context, ivLogo, company.companyLogo, R.drawable.default_big,(int) context.getResources().getDimension(R.dimen.dp_4));
        // Only the first child shows the top shadow.
        if (childPosition == 0) {
            shadowView.setVisibility(View.VISIBLE);
        } else {
            shadowView.setVisibility(View.GONE);
        }
        //最后一个子项：显示底部阴影，隐藏左侧底部的view
        if (companies.size() == childPosition+1) {
            //是否显示加载更多
            if (groups.get(groupPosition).selected) {
                refreshView.setVisibility(View.VISIBLE);
                // getPageCount runs when the view is clicked, not when it is bound, so the value
                // includes companies loaded after binding.
                refreshView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener set, the click does nothing.
                        if(onLoadMoreListener!=null){

                            onLoadMoreListener.onLoadMore(groupPosition,getPageCount(groupPosition));
                        }
                    }
                });
            }else{
                refreshView.setOnClickListener(null);
                refreshView.setVisibility(View.GONE);
            }
            shadowViewBottom.setVisibility(View.VISIBLE);
            leftViewBottom.setVisibility(View.INVISIBLE);
        } else {
            // A recycled row may still carry a last child's listener and visibility, so every
            // non-last row clears both.
            refreshView.setOnClickListener(null);
            refreshView.setVisibility(View.GONE);
            shadowViewBottom.setVisibility(View.GONE);
            leftViewBottom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBindHeaderViewHolder(GroupViewHolder holder, int groupPosition) {

        ImageView ivArrow = (ImageView) holder.getView(R.id.famous_enterprises_group_arrow);
        ivArrow.setVisibility(View.VISIBLE);
        holder.getView(R.id.famous_enterprises_body).setVisibility(View.VISIBLE);
        PageBean.RecordBean group = groups.get(groupPosition);

        ImageView ivSelected = (ImageView) holder.getView(R.id.famous_enterprises_select);
        holder.setText(R.id.famous_enterprises_group_name, group.industryName);
        TextView tvGroupName = (TextView) holder.getView(R.id.famous_enterprises_group_name);
        View leftGroupView=holder.getView(R.id.group_left_view);
        View  groupLine=holder.getView(R.id.group_line);
        // Expanded headers get bold blue text, the selected circle, an up arrow and the left
        // marker, and the divider is hidden. Collapsed headers reset each of these, so a recycled
        // header never keeps the expanded styling.
        if (isGroupExpanded(groupPosition)) {
            groupLine.setVisibility(View.GONE);
            tvGroupName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvGroupName.setTextColor(context.getResources().getColor(R.color.color_207dd4));
            ivSelected.setImageResource(R.mipmap.ic_circle_select);
            ivArrow.setImageResource(R.drawable.icon_course_arrow_up);
            leftGroupView.setVisibility(View.VISIBLE);
        } else{
            groupLine.setVisibility(View.VISIBLE);
            tvGroupName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tvGroupName.setTextColor(context.getResources().getColor(R.color.gray_a200));
            ivSelected.setImageResource(R.mipmap.ic_circle_unselect);
            ivArrow.setImageResource(R.drawable.icon_course_arrow_down);
            leftGroupView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBindFooterViewHolder(GroupViewHolder holder, int groupPosition) {
        TextView tvFooter = (TextView) holder.getView(R.id.tv_content);

        // The cast to ConstraintLayout.LayoutParams requires the footer text to sit directly in a
        // ConstraintLayout.
        ConstraintLayout.MarginLayoutParams settings= (ConstraintLayout.LayoutParams)  tvFooter.getLayoutParams();
        // In multi-select mode the bottom margin is 0 instead of 50 dp.
        if(listMode==MODE_MULTI_SELECT){
            settings.bottomMargin= DensityUtils.dp2px(0);
        }else{
            settings.bottomMargin= DensityUtils.dp2px(50);
        }
        tvFooter.setLayoutParams(settings);
        // A totalCount of 11 or less leaves the footer blank. When totalCount equals the group
        // count, for example 30 and 30, it shows the no-more text. Otherwise, for example 30
        // groups out of 50, it shows the load-more text.
        if (totalCount <= 11) {
            tvFooter.setText("");
        } else if (totalCount == groups.size()) {
            tvFooter.setText(context.getString(R.string.list_no_more));
        } else {
            tvFooter.setText(context.getString(R.string.list_load_more));
        }
    }

    public boolean isGroupExpanded(int groupPosition) {
        return groups.get(groupPosition).expanded;
    }

    public void expandGroup(int groupPosition) {
        expandGroupWithNotify(groupPosition, false);
    }

    /**
     * The flag is set before notifying, so getChildrenCount already returns the new count. With
     * notify true the base adapter gets a children-inserted call for this group; otherwise the
     * whole data set is refreshed.
     */
    public void expandGroupWithNotify(int groupPosition, boolean notify) {
        groups.get(groupPosition).expanded = true;
        if (notify) {
            notifyChildrenInserted(groupPosition);
        } else {
            notifyDataChanged();
        }
    }

    public void collapseGroup(int groupPosition) {
        collapseGroupWithNotify(groupPosition, false);
    }

    /**
     * Mirrors expandGroupWithNotify: the flag is cleared first, then either a children-removed
     * call or a full refresh follows.
     */
    public void collapseGroupWithNotify(int groupPosition, boolean notify) {
        groups.get(groupPosition).expanded = false;
        if (notify) {
            notifyChildrenRemoved(groupPosition);
        } else {
            notifyDataChanged();
        }
    }

    public static final int MODE_MULTI_SELECT = 2;


    /**
     * Keeps the caller's list by reference, so later changes to originData appear at the next
     * refresh.
     */
    public void updateData(List<PageBean.RecordBean> originData, int totalCount) {
        this.groups = originData;
        this.totalCount = totalCount;
        notifyDataChanged();
    }

    public void setSelectedPosition(int position) {
        if (selectedPosition != position) {
            selectedPosition = position;
        }
    }

    public interface OnRetryListener {
        void onRetry();
    }

    /**
     * Receives the group index and that group's current page count from getPageCount.
     */
    public interface OnLoadMoreListener {

        public void onLoadMore(int groupPosition,int nextPage);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    private OnRetryListener onRetryListener;

    public void setOnRetryListener(OnRetryListener onRetryListener) {
        this.onRetryListener = onRetryListener;
    }
}
