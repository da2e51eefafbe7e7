/*
 * Supplies the department list for AssociationManagerActivity. loadPage ignores its page arguments
 * and asks the repository for every department of the activity's associationId. Each row gets a
 * click handler that opens the rename dialog for its position. The activity reference also
 * provides strings and the item count used by the footer.
 */
package cn.elrotia.vocation.association;

import android.widget.LinearLayout;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.association.club.AssociationRepository;
import cn.elrotia.vocation.association.club.ClubApi;

import io.reactivex.Observable;

import java.util.List;

class AssociationManagerAdapter extends BaseListAdapter2<ClubApi.Department> {
    final AssociationManagerActivity activity;

    AssociationManagerAdapter(AssociationManagerActivity activity,int itemLayoutId) {
        super(itemLayoutId);
        this.activity = activity;

    }

    @Override
    public int getEmptyLayoutId(boolean isError) {
        return R.layout.adapter_empty_layout;
    }


    @Override
    public void onBindEmptyView(ListViewHolder vh, boolean isError) {
        super.onBindEmptyView(vh, isError);
        vh.setText(R.id.hint, activity.getString(R.string.association_department_1));
    }

    /**
     * Shows the no-more hint only once at least 10 departments are loaded: with 12 items the text
     * appears, and with 3 it is blanked and hidden. It reads activity.adapter, which is this same
     * adapter once setupRecyclerView has run.
     */
    @Override
    public void onBindFooter(ListViewHolder vh) {
        super.onBindFooter(vh);
        if (activity.adapter.getData().size() >= 10) {
            vh.setText(R.id.tv_content, activity.getString(R.string.list_no_more));
            vh.setVisible(R.id.tv_content, true);
        } else {
            vh.setText(R.id.tv_content, "");
            vh.setVisible(R.id.tv_content, false);
        }
    }

    @Override
    public void onBindItem(ListViewHolder vh, int position) {
        vh.setText(R.id.club_department_name, getItem(position).name);
        LinearLayout linearLayout = vh.getView(R.id.association_update_name_body);
        // A new listener is built on every bind, so it always carries the row's current position.
        linearLayout.setOnClickListener(new UpdateNameClickListener(this,position));
    }

    @Override
    public int getFooterLayoutId() {
        return R.layout.famous_activity_course_stage_item_footer;
    }

    @Override
    public Observable<List<ClubApi.Department>> loadPage(int i, int i1) {
        return AssociationRepository
                .getInstance()
                .listMembers(activity.associationId);
    }
}
