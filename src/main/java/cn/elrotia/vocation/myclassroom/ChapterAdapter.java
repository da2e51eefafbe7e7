/*
 * Binds the chapter outline used when the course tree is two levels deep. Each group row is a
 * top-level container, and its only child row is that same container (see setupChapterList), so
 * the child row reads the chapter's elements from its children. The child row puts elements of
 * type 1 or 10 into a nested LiveItemAdapter list. It also gives the exercise, text and video
 * buttons listeners that filter the same element list by type when clicked. The group row hides
 * its arrow when no element has another type, and installs a ChapterToggleListener that either
 * toggles the row or opens a video directly. Every listener reaches CourseListActivity through
 * courseListActivity to open content.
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

class ChapterAdapter extends BaseExpandableAdapter<FamousService.NewContainer, FamousService.NewContainer> {

    ChapterAdapter(CourseListActivity courseListActivity) {
        super();
        this.courseListActivity = courseListActivity;
    }

    /**
     * Hosting activity; the listeners created here call its open methods and read its goodsName
     * through this field.
     */
    final CourseListActivity courseListActivity;

    @Override
    public int getChildLayoutId(int groupPosition) {
        return R.layout.element_item_two_layer;
    }

    @Override
    public int getGroupLayoutId(int groupPosition) {
        return R.layout.adapter_course_detail_classroom_index_group_item;
    }

    @Override
    public void onBindChild(ListViewHolder<FamousService.NewContainer> holder, final int groupPosition, int childPosition) {

        // The child item is the chapter container itself, so its children are the chapter's
        // elements; when they are null the method returns before any nested adapter or click
        // listener is set.
        List<FamousService.NewContainer> knowledge = holder.getItem().children;
        RecyclerView liveRecyclerView = (RecyclerView) holder.getView(R.id.live_recycler);
        RelativeLayout liveLayout = (RelativeLayout) holder.getView(R.id.element_layout);
        TextView contentView = (TextView) holder.getView(R.id.text);
        TextView videoView = (TextView) holder.getView(R.id.video);
        TextView exeView = (TextView) holder.getView(R.id.exe);
        if(knowledge==null) return;
        List<FamousService.NewContainer> liveList = new ArrayList<>();

        // Only types 1 and 10 go into the nested list; the other types are reached through the
        // three buttons wired below.
        for (FamousService.NewContainer live : knowledge) {
            if ((live.type == 1) || (live.type == 10)) {
                liveList.add(live);
            }
        }

        // A fresh nested adapter is built on every bind, so a recycled row never shows a previous
        // chapter's items.
        BaseListAdapter2<FamousService.NewContainer> liveAdapter = new LiveItemAdapter(this, R.layout.element_live_item, liveList);
        liveRecyclerView.setAdapter(liveAdapter);
        // 直播列表点击
        liveAdapter.setOnItemClickListener(new LiveItemClickListener(this, liveAdapter, groupPosition));
        if(knowledge==null) return;

        // 解题系统
        exeView.setOnClickListener(new ChapterExerciseClickListener(this, knowledge, groupPosition));
        // 文本资料
        contentView.setOnClickListener(new ChapterTextClickListener(this, groupPosition, knowledge));
        // 视频包含录播、班级云视频
        videoView.setOnClickListener(new ChapterVideoClickListener(this, knowledge, groupPosition));

    }

    @Override
    public void onBindGroup(ListViewHolder<FamousService.NewContainer> holder, final int groupPosition) {
        final FamousService.NewContainer group = holder.getItem();
        holder.setText(R.id.pay_index_group_name, group.name);

        final ImageView arrow = (ImageView) holder.getView(R.id.pay_index_group_arrow);
        final ViewGroup containerLayout = (ConstraintLayout) holder.getView(R.id.pay_index_group_layout);
        arrow.setImageResource(R.drawable.ic_play);

        // 是否只含直播元素
        boolean onlyLive = true;
        // onlyLive starts true and turns false at the first element of any other type, so null or
        // empty children keep it true. Example: types [1, 10] keep it true, while [1, 2] make it
        // false and show the arrow.
        for (FamousService.NewContainer element : group.children != null ? group.children : new ArrayList<FamousService.NewContainer>()) {
            if (onlyLive && (element.type == 1 || element.type == 10)) {
            } else {
                onlyLive = false;
            }
        }

        if (onlyLive) {
            arrow.setVisibility(View.GONE);
        } else {
            arrow.setVisibility(View.VISIBLE);
        }
        // The listener captures onlyLive, the position and the group at bind time, and the next
        // bind of this row replaces it.
        containerLayout.setOnClickListener(new ChapterToggleListener(this, onlyLive, groupPosition, group));

    }


}
