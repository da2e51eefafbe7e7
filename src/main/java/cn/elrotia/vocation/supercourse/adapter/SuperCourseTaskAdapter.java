package cn.elrotia.vocation.supercourse.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.supercourse.b.CourseTreeData;
import cn.elrotia.vocation.supercourse.b.NodeState;

/**
 * Section row under an activity node; its look depends on positionType, the activity node's isLast
 * flag and status.
 */
public class SuperCourseTaskAdapter extends com.baozi.treerecyclerview.f.c_2<CourseTreeData.SectionItem> {

    @Override
    public void i(@NonNull com.baozi.treerecyclerview.d.b_2 holder) {
        holder.v(R.id.small_task_title, a.title);
        // positionType 1 gets the bottom-rounded background; every other value gets the fully
        // rounded one.
        if (a.positionType==1){
            holder.f(R.id.small_task_parent,R.drawable.rectangle_bottomround_f4f4f4_5);
        }else
            holder.f(R.id.small_task_parent,R.drawable.rectangle_round_f4f4f4_5);
        // The cast requires a CourseTreeData.ActivityNode here; any other type throws
        // ClassCastException.
        CourseTreeData.ActivityNode activityNode = (CourseTreeData.ActivityNode) f().f().a();
        // When isLast is true the bottom connector is INVISIBLE, which keeps its space in the
        // layout.
        if (activityNode.isLast==true){
            holder.c(R.id.left_view_bottom).setVisibility(View.INVISIBLE);
        }else
            holder.z(R.id.left_view_bottom, true);
        int status = a.status;
        // Status 1 passes true for img_status and task_complete, and 2 only for img_status; 3 and
        // any other value pass false for both.
        if(status==1){
            holder.z(R.id.img_status, true);
            holder.z(R.id.task_complete, true);
            holder.f(R.id.img_status,R.mipmap.ic_super_course_right_gray);
        }else if(status==2){
            holder.z(R.id.img_status, true);
            holder.z(R.id.task_complete, false);
            holder.f(R.id.img_status,R.mipmap.ic_super_course_step_finish);
        }else if(status==3){
            holder.z(R.id.img_status, false);
            holder.z(R.id.task_complete, false);
        }else{
            holder.z(R.id.img_status, false);
            holder.z(R.id.task_complete, false);
        }
        ImageView leftBottom = (ImageView) holder.c(R.id.left_view_bottom);
        // Statuses 1 and 2 share one connector color and 3 gets another; any other status leaves
        // the color unchanged.
        switch (a.status){
            case 1:
            case 2:
                holder.e(R.id.left_view_bottom,leftBottom.getContext().getResources().getColor(R.color.color_E098A5));
                break;
            case 3:
                holder.e(R.id.left_view_bottom,leftBottom.getContext().getResources().getColor(R.color.color_E0E0E0));
                break;
        }
    }

    @Override
    public void j(com.baozi.treerecyclerview.d.b_2 holder) {
        super.j(holder);
        // After the superclass handling, every call posts a new NodeState with this item's status
        // and id on the shared EventBus.
        NodeState activityNodeState = new NodeState(0, false, a.getStatus(), a.id, 2, false, b().j(this));
        EventBus.getInstance().post(activityNodeState);
    }

    @Override
    public int e() {
        return R.layout.item_supercourse_task_one;
    }
}
