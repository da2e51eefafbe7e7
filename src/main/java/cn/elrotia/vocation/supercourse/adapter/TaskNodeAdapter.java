/*
 * Binds a task row, the middle level of the course tree, whose children are its sections. The
 * background shape and right-side icon depend on the row's index, on whether it has sections and
 * on whether it is expanded, so the row shows the expand state it had at its last bind. A tap
 * posts a NodeState on the EventBus describing this row. The bottom connector reads the selected
 * flag of the parent ActivityNode.
 */
package cn.elrotia.vocation.supercourse.adapter;

import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.supercourse.b.CourseTreeData;
import cn.elrotia.vocation.supercourse.b.NodeState;

import java.util.List;

/**
 * 任务节点适配器，按index(0到3)和是否有下级数据选择圆角背景
 */
public class TaskNodeAdapter extends com.baozi.treerecyclerview.item.TreeItemGroup<CourseTreeData.TaskGroupItem> {

    @Override
    public void onClick(com.baozi.treerecyclerview.base.ViewHolder viewHolder) {
        // The event is built after super.onClick, so it sees whatever expand state that call
        // leaves.
        super.onClick(viewHolder);
        boolean hasChild = false;
        // A null section list and an empty one both count as no children.
        if (getData().sections != null && getData().sections.size() > 0) {
            hasChild = true;
        }
        // Arguments follow NodeState's constructor order: hasChild fills the expandClick slot, the
        // type passed is 1, and the position comes from the item manager.
        NodeState state = new NodeState(getChildCount(), isExpand(), getData().getStatus(), getData().taskGroupId,1, hasChild, getItemManager().getItemPosition(this));
        EventBus.getInstance().post(state);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_supercourse_task_two;
    }

    @Override
    public List<com.baozi.treerecyclerview.item.TreeItem> initChild(CourseTreeData.TaskGroupItem data) {
        // Each SectionItem becomes a SuperCourseTaskAdapter row through its TreeDataType
        // annotation, with this row as parent.
        return com.baozi.treerecyclerview.factory.ItemHelperFactory.createItems(data.sections, this);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, RecyclerView.LayoutParams lp, int position) {
        super.getItemOffsets(outRect, lp, position);
    }

    @Override
    public void onBindViewHolder(@NonNull com.baozi.treerecyclerview.base.ViewHolder viewHolder) {
        // index places the row within a rounded card: 0 is a single card or its top, 1 the top, 2
        // the middle, and 3 the bottom or middle. Any other value sets no background, so the view
        // keeps what it had.
        switch (getData().index) {
            case 0: {
                if (getData().sections != null && getData().sections.size() > 0) {
                    // An expanded row 0 with sections takes the top-rounded shape so the section
                    // rows below continue the same card.
                    if (isExpand()) {
                        // 展开
                        viewHolder.setBackgroundRes(R.id.task_parent, R.drawable.rectangle_topround_fafafb_5);
                    } else {
                        // 收起
                        viewHolder.setBackgroundRes(R.id.task_parent, R.drawable.rectangle_round_fafafb_05);
                    }
                } else {
                    // 无下级
                    viewHolder.setBackgroundRes(R.id.task_parent, R.drawable.rectangle_round_fafafb_05);
                }
            }
            break;
            case 1:
                viewHolder.setBackgroundRes(R.id.task_parent, R.drawable.rectangle_topround_fafafb_5);
                break;
            case 2: {
                viewHolder.setBackgroundRes(R.id.task_parent, R.drawable.rectangle_centerround_fafafb_5);
            }
            break;
            case 3: {
                if (getData().sections != null && getData().sections.size() > 0) {
                    // Once expanded, row 3 is no longer the card's bottom because its sections
                    // follow it, so it takes the middle shape.
                    if (isExpand()) {
                        // 展开
                        viewHolder.setBackgroundRes(R.id.task_parent, R.drawable.rectangle_centerround_fafafb_5);
                    } else {
                        // 收起
                        viewHolder.setBackgroundRes(R.id.task_parent, R.drawable.rectangle_bottomround_fafafb_5);
                    }
                } else {
                    // 无下级
                    viewHolder.setBackgroundRes(R.id.task_parent, R.drawable.rectangle_bottomround_fafafb_5);
                }
            }
            break;
        }
        viewHolder.setText(R.id.task_title, getData().taskGroupName);
        // The cast holds because CourseNodeAdapter creates these rows with itself as parent. Its
        // selected flag hides this row's bottom connector too.
        if (((CourseTreeData.ActivityNode) getParentItem().getData()).selected) {
            viewHolder.getView(R.id.left_view_bottom).setVisibility(View.INVISIBLE);
        } else {
            viewHolder.setVisible(R.id.left_view_bottom, true);
        }

        ImageView arrowImg = viewHolder.getView(R.id.img_status);
        // With sections the icon is the up arrow, at rotation 0 while expanded and turned 180
        // degrees, pointing down, while collapsed.
        if (getData().sections != null && getData().sections.size() > 0) {
            // 有下级
            viewHolder.setBackgroundRes(R.id.img_status, R.mipmap.ic_super_course_up_gray);
            if (isExpand()) {
                arrowImg.setRotation(0);
            } else {
                arrowImg.setRotation(180.f);
            }
            viewHolder.setVisible(R.id.img_status, true);
            viewHolder.setVisible(R.id.task_complete, false);
        } else {
            // Leaf rows pick the icon by status and reset the rotation to 0, because a recycled
            // view may still be turned 180 degrees. Status 1 also shows task_complete, and any
            // other status leaves both views as they were.
            switch (getData().status) {
                case 1:
                    viewHolder.setVisible(R.id.img_status, true);
                    viewHolder.setVisible(R.id.task_complete, true);
                    arrowImg.setRotation(0);
                    viewHolder.setBackgroundRes(R.id.img_status, R.mipmap.ic_super_course_right_gray);
                    break;
                case 2:
                    viewHolder.setVisible(R.id.img_status, true);
                    viewHolder.setVisible(R.id.task_complete, false);
                    arrowImg.setRotation(0);
                    viewHolder.setBackgroundRes(R.id.img_status, R.mipmap.ic_super_course_step_finish);
                    break;
                case 3:
                    viewHolder.setVisible(R.id.img_status, true);
                    viewHolder.setVisible(R.id.task_complete, false);
                    arrowImg.setRotation(0);
                    viewHolder.setBackgroundRes(R.id.img_status, R.mipmap.ic_super_course_right_gray);

                    break;
            }
        }
        ImageView bottomImg = viewHolder.getView(R.id.left_view_bottom);
        // The bottom connector is pink for status 1 and 2 and grey for 3, and other values leave
        // its colour unchanged. CourseNodeAdapter instead treats every status except 3 as pink.
        switch (getData().status) {
            case 1:
            case 2:
                viewHolder.setBackgroundColor(R.id.left_view_bottom, bottomImg.getContext().getResources().getColor(R.color.color_E098A5));
                break;
            case 3:
                viewHolder.setBackgroundColor(R.id.left_view_bottom, bottomImg.getContext().getResources().getColor(R.color.color_E0E0E0));
                break;
        }
    }

}
