/*
 * Binds one knowledge point inside a ContainerAdapter child row when the outline is three levels
 * deep. The group row shows the point's name, a learned badge and an arrow, and the child row
 * shows the point's elements. Elements of type 1 or 10 fill a nested PointLiveItemAdapter, and the
 * exercise, text and video buttons get listeners that filter the same element list on click.
 * Everything opens through containerAdapter.courseListActivity, and the learned badge reads that
 * activity's learnStatusMap.
 */
package cn.elrotia.vocation.myclassroom;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.common.list.BaseExpandableAdapter;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.famous.api.FamousService;

import java.util.ArrayList;
import java.util.List;

class PointAdapter extends BaseExpandableAdapter<FamousService.NewContainer, FamousService.NewContainer> {

    PointAdapter(ContainerAdapter containerAdapter) {
        super();
        this.containerAdapter = containerAdapter;
    }

    /**
     * The only route back to the activity, its open methods and its learnStatusMap.
     */
    final ContainerAdapter containerAdapter;

    @Override
    public int getChildLayoutId(int groupPosition) {
        return R.layout.element_item;
    }

    @Override
    public int getGroupLayoutId(int groupPosition) {
        return R.layout.point_item;
    }

    @Override
    public void onBindChild(ListViewHolder<FamousService.NewContainer> holder, final int groupPosition, int childPosition) {

        // The child item is the point itself, because ContainerAdapter gives it as its own child,
        // so children are its elements. A null list returns before any nested adapter or listener
        // is set.
        List<FamousService.NewContainer> knowledge = holder.getItem().children;
        RecyclerView liveRecyclerView = (RecyclerView) holder.getView(R.id.live_recycler);
        RelativeLayout liveLayout = (RelativeLayout) holder.getView(R.id.element_layout);
        TextView contentView = (TextView) holder.getView(R.id.text);
        TextView videoView = (TextView) holder.getView(R.id.video);
        TextView exeView = (TextView) holder.getView(R.id.exe);
        if(knowledge==null) return;

        List<FamousService.NewContainer> liveList = new ArrayList<>();

        // Only types 1 and 10 go into the nested list; the other types are reached through the
        // buttons.
        for (FamousService.NewContainer live : knowledge) {
            if ((live.type == 1) || (live.type == 10)) {
                liveList.add(live);
            }
        }

        // A fresh nested adapter is built on each bind, so a recycled row never shows another
        // point's items.
        BaseListAdapter2<FamousService.NewContainer> liveAdapter = new PointLiveItemAdapter(this, R.layout.element_live_item, liveList);
        liveRecyclerView.setAdapter(liveAdapter);
        // 直播列表点击
        liveAdapter.setOnItemClickListener(new PointLiveItemClickListener(this, liveAdapter, groupPosition));

        // 解题系统
        exeView.setOnClickListener(new PointExerciseClickListener(this, knowledge, groupPosition));
        // 文本资料
        contentView.setOnClickListener(new PointTextClickListener(this, groupPosition, knowledge));
        // 视频包含录播、班级云视频
        videoView.setOnClickListener(new PointVideoClickListener(this, knowledge, groupPosition));

    }

    @Override
    public void onBindGroup(ListViewHolder<FamousService.NewContainer> holder, final int groupPosition) {

        holder.setText(R.id.point_name, holder.getItem().name);
        final FamousService.NewContainer group = holder.getItem();
        // The badge shows when learnStatusMap has an entry for the point id. loadCourseRecords
        // fills the map before loadContainers builds any adapter.
        if (containerAdapter.courseListActivity.learnStatusMap.get(group.id) != null) {
            holder.setVisible(R.id.learn_status, true);
        } else {
            holder.setVisible(R.id.learn_status, false);
        }

        FamousService.NewContainer pointContainer = holder.getItem();
        ImageView arrow = (ImageView) holder.getView(R.id.pay_index_group_arrow);
        ViewGroup containerLayout = (ConstraintLayout) holder.getView(R.id.item_click_body);
        // 是否只含直播元素
        boolean onlyLive = true;
        // onlyLive starts true and turns false at the first element of another type, so null or
        // empty children keep it true. Example: types [10, 1] hide the arrow; [1, 6] show it.
        for (FamousService.NewContainer elementRecord : pointContainer.children != null ? pointContainer.children : new ArrayList<FamousService.NewContainer>()) {
            if (onlyLive && (elementRecord.type == 1 || elementRecord.type == 10)) {
            } else {
                onlyLive = false;
            }
        }
        if (onlyLive) {
            arrow.setVisibility(View.GONE);
        } else {
            arrow.setVisibility(View.VISIBLE);
        }
        // The listener captures onlyLive, the position and the point at bind time; the next bind
        // replaces it.
        containerLayout.setOnClickListener(new PointToggleClickListener(this, onlyLive, groupPosition, pointContainer));
    }
}
