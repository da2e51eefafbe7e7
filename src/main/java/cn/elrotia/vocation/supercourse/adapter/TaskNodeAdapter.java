package cn.elrotia.vocation.supercourse.adapter;

import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.j0;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.supercourse.b.CourseTreeData;
import cn.elrotia.vocation.supercourse.b.NodeState;

import java.util.List;

/**
 * 任务节点适配器，按index(0到3)和是否有下级数据选择圆角背景
 */
public class TaskNodeAdapter extends com.baozi.treerecyclerview.f.d_2<CourseTreeData.TaskGroupItem> {

    /**
     * Posts one NodeState after super.j on every call. The constructor arguments are positional,
     * so they must follow its parameter order.
     */
    @Override
    public void j(com.baozi.treerecyclerview.d.b_2 viewHolder) {
        super.j(viewHolder);
        // hasChild is true only for a non-null, non-empty sections list.
        boolean hasChild = false;
        if (a().sections != null && a().sections.size() > 0) {
            hasChild = true;
        }
        NodeState state = new NodeState(q(), u(), a().getStatus(), a().taskGroupId,1, hasChild, b().j(this));
        EventBus.getDefault().post(state);
    }

    @Override
    public int e() {
        return R.layout.item_supercourse_task_two;
    }

    @Override
    public List<com.baozi.treerecyclerview.f.c_2> s(CourseTreeData.TaskGroupItem data) {
        return com.baozi.treerecyclerview.e.b_2.f(data.sections, this);
    }

    @Override
    public void d(@j0 Rect outRect, RecyclerView.LayoutParams lp, int position) {
        super.d(outRect, lp, position);
    }

    @Override
    public void i(@j0 com.baozi.treerecyclerview.d.b_2 viewHolder) {
        // The background follows the row's place in its group: 0 alone, 1 first, 2 middle, 3 last.
        // For 0 and 3, a row with children uses a shape open at the bottom when u() is true,
        // because the children follow it. Any other index sets no background.
        switch (a().index) {
            case 0: {
                if (a().sections != null && a().sections.size() > 0) {
                    if (u()) {
                        // 展开
                        viewHolder.f(R.id.task_parent, R.drawable.rectangle_topround_fafafb_5);
                    } else {
                        // 收起
                        viewHolder.f(R.id.task_parent, R.drawable.rectangle_round_fafafb_05);
                    }
                } else {
                    // 无下级
                    viewHolder.f(R.id.task_parent, R.drawable.rectangle_round_fafafb_05);
                }
            }
            break;
            case 1:
                viewHolder.f(R.id.task_parent, R.drawable.rectangle_topround_fafafb_5);
                break;
            case 2: {
                viewHolder.f(R.id.task_parent, R.drawable.rectangle_centerround_fafafb_5);
            }
            break;
            case 3: {
                if (a().sections != null && a().sections.size() > 0) {
                    if (u()) {
                        // 展开
                        viewHolder.f(R.id.task_parent, R.drawable.rectangle_centerround_fafafb_5);
                    } else {
                        // 收起
                        viewHolder.f(R.id.task_parent, R.drawable.rectangle_bottomround_fafafb_5);
                    }
                } else {
                    // 无下级
                    viewHolder.f(R.id.task_parent, R.drawable.rectangle_bottomround_fafafb_5);
                }
            }
            break;
        }
        viewHolder.v(R.id.task_title, a().taskGroupName);
        // The parent's data must be an ActivityNode, otherwise the cast throws ClassCastException.
        // The parent's selected flag, not this item's, decides the bottom connector.
        if (((CourseTreeData.ActivityNode) f().a()).selected) {
            viewHolder.c(R.id.left_view_bottom).setVisibility(View.INVISIBLE);
        } else {
            viewHolder.z(R.id.left_view_bottom, true);
        }

        ImageView arrowImg = viewHolder.c(R.id.img_status);
        // A row with children shows the up arrow at 0° when u() is true and turned 180° otherwise.
        // task_complete is always passed false here.
        if (a().sections != null && a().sections.size() > 0) {
            // 有下级
            viewHolder.f(R.id.img_status, R.mipmap.ic_super_course_up_gray);
            if (u()) {
                arrowImg.setRotation(0);
            } else {
                arrowImg.setRotation(180.f);
            }
            viewHolder.z(R.id.img_status, true);
            viewHolder.z(R.id.task_complete, false);
        } else {
            // Leaf rows reset rotation to 0 because a view bound earlier as a parent row may still
            // be turned 180°. Only status 1 passes task_complete true. A status outside 1 to 3
            // changes nothing here.
            switch (a().status) {
                case 1:
                    viewHolder.z(R.id.img_status, true);
                    viewHolder.z(R.id.task_complete, true);
                    arrowImg.setRotation(0);
                    viewHolder.f(R.id.img_status, R.mipmap.ic_super_course_right_gray);
                    break;
                case 2:
                    viewHolder.z(R.id.img_status, true);
                    viewHolder.z(R.id.task_complete, false);
                    arrowImg.setRotation(0);
                    viewHolder.f(R.id.img_status, R.mipmap.ic_super_course_step_finish);
                    break;
                case 3:
                    viewHolder.z(R.id.img_status, true);
                    viewHolder.z(R.id.task_complete, false);
                    arrowImg.setRotation(0);
                    viewHolder.f(R.id.img_status, R.mipmap.ic_super_course_right_gray);

                    break;
            }
        }
        ImageView bottomImg = viewHolder.c(R.id.left_view_bottom);
        // Statuses 1 and 2 share the E098A5 connector, and 3 uses E0E0E0. Any other value sets no
        // color.
        switch (a().status) {
            case 1:
            case 2:
                viewHolder.e(R.id.left_view_bottom, bottomImg.getContext().getResources().getColor(R.color.color_E098A5));
                break;
            case 3:
                viewHolder.e(R.id.left_view_bottom, bottomImg.getContext().getResources().getColor(R.color.color_E0E0E0));
                break;
        }
    }

}
