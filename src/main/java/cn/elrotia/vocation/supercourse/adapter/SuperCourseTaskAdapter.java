/*
 * Defines one section row in a tree list, placed under an activity node. Binding sets the title,
 * then a background chosen by index, then the bottom connector's visibility from the activity
 * node's selected flag. Last it sets the status icons and the connector colour from the section's
 * status. A tap posts a NodeState for this section to the app's EventBus. The activity node is
 * read from the grandparent item, so this item must sit exactly two levels below an item whose
 * data is a CourseTreeData.ActivityNode.
 */
package cn.elrotia.vocation.supercourse.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.supercourse.b.CourseTreeData;
import cn.elrotia.vocation.supercourse.b.NodeState;

/**
 * Section row under an activity node; its look depends on index (1 = last row of its group), the
 * activity node's selected flag and status.
 */
public class SuperCourseTaskAdapter extends com.baozi.treerecyclerview.item.TreeItem<CourseTreeData.SectionItem> {

    @Override
    public void onBindViewHolder(@NonNull com.baozi.treerecyclerview.base.ViewHolder holder) {
        holder.setText(R.id.small_task_title, data.sectionName);
        // index 1 gets the bottom-rounded background; every other value gets the fully
        // rounded one.
        if (data.index==1){
            holder.setBackgroundRes(R.id.small_task_parent,R.drawable.rectangle_bottomround_f4f4f4_5);
        }else
            holder.setBackgroundRes(R.id.small_task_parent,R.drawable.rectangle_round_f4f4f4_5);
        // The cast fails if the grandparent's data is not an ActivityNode.
        CourseTreeData.ActivityNode activityNode = (CourseTreeData.ActivityNode) getParentItem().getParentItem().getData();
        // When selected (the last activity) is true the bottom connector is INVISIBLE, which keeps
        // its space in the layout.
        if (activityNode.selected){
            holder.getView(R.id.left_view_bottom).setVisibility(View.INVISIBLE);
        }else
            holder.setVisible(R.id.left_view_bottom, true);
        int status = data.status;
        // Status 1 shows the grey arrow and the task_complete view; status 2 shows the finished
        // icon without task_complete; status 3 and any other value hide both.
        if(status==1){
            holder.setVisible(R.id.img_status, true);
            holder.setVisible(R.id.task_complete, true);
            holder.setBackgroundRes(R.id.img_status,R.mipmap.ic_super_course_right_gray);
        }else if(status==2){
            holder.setVisible(R.id.img_status, true);
            holder.setVisible(R.id.task_complete, false);
            holder.setBackgroundRes(R.id.img_status,R.mipmap.ic_super_course_step_finish);
        }else if(status==3){
            holder.setVisible(R.id.img_status, false);
            holder.setVisible(R.id.task_complete, false);
        }else{
            holder.setVisible(R.id.img_status, false);
            holder.setVisible(R.id.task_complete, false);
        }
        ImageView leftBottom = (ImageView) holder.getView(R.id.left_view_bottom);
        // Status 1 and 2 colour the connector with color_E098A5 and status 3 with color_E0E0E0.
        // Other statuses set no colour, so a reused row keeps its previous colour.
        switch (data.status){
            case 1:
            case 2:
                holder.setBackgroundColor(R.id.left_view_bottom,leftBottom.getContext().getResources().getColor(R.color.color_E098A5));
                break;
            case 3:
                holder.setBackgroundColor(R.id.left_view_bottom,leftBottom.getContext().getResources().getColor(R.color.color_E0E0E0));
                break;
        }
    }

    @Override
    public void onClick(com.baozi.treerecyclerview.base.ViewHolder holder) {
        super.onClick(holder);
        // The event carries the section's status and sectionId, the fixed values 0, false, 2 and
        // false, and this item's position as reported by the item manager.
        NodeState activityNodeState = new NodeState(0, false, data.getStatus(), data.sectionId, 2, false, getItemManager().getItemPosition(this));
        EventBus.getInstance().post(activityNodeState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_supercourse_task_one;
    }
}
