/*
 * Binds the child procedure rows inside a detail row. Each row shows the step's title and
 * description, plus a lock or status icon with a title colour, using the same rules as the parent
 * rows. Taps are wired by the owning adapter through setOnItemClickListener.
 */
package cn.elrotia.vocation.supercourse.adapter;

import android.content.Context;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.supercourse.b.ProcedureGroup;

public class SuperCourseDetailsItemNodeAdapter extends BaseListAdapter2<ProcedureGroup.ProcedureItem> {

    private Context context;

    public SuperCourseDetailsItemNodeAdapter(Context context) {
        super(R.layout.item_super_course_details_item_node, false);
        this.context = context;
    }

    @Override
    public void onBindItem(ListViewHolder<ProcedureGroup.ProcedureItem> holder, int position) {
        ProcedureGroup.ProcedureItem itemData = holder.getItem();
        // The bottom divider is shown only on the last row; with 3 items, that is position 2.
        holder.setVisible(R.id.view_bottom_divider,position==(getSize()-1));
        //名称
        holder.setText(R.id.tv_title, getItem(position).name);
        //描述
        holder.setText(R.id.tv_des, getItem(position).target);
        //设置颜色
        holder.setTextColor(R.id.tv_title, R.color.gray_a200);
        if (itemData.sortLock){
            holder.setImageResource(R.id.img_status,R.mipmap.ic_super_course_lock);
            holder.setTextColor(R.id.tv_title, R.color.gray_a700);
        }else if (itemData.inviteLock){
            holder.setImageResource(R.id.img_status,R.mipmap.ic_super_course_lock);
            holder.setTextColor(R.id.tv_title, R.color.gray_a700);
        }else{
            int status = itemData.status;
            // Status 2 shows the finished icon; status 1 and any other value show the grey arrow.
            if (status==1){
                holder.setImageResource(R.id.img_status,R.mipmap.ic_super_course_right_gray);
            }else if (status==2){
                holder.setImageResource(R.id.img_status,R.mipmap.ic_super_course_step_finish);
            }else{
                holder.setImageResource(R.id.img_status,R.mipmap.ic_super_course_right_gray);
            }
        }
    }
}
