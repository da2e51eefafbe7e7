/*
 * Binds each ItemDescriptor in the course-details header list to a row that shows its drawable
 * resource next to its text. SuperCourseDetailsAdapter builds one of these on each header bind and
 * handles its clicks.
 */
package cn.elrotia.vocation.supercourse.adapter;

import android.content.Context;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.supercourse.b.ItemDescriptor;

public class SuperCourseDetailsHeaderAdapter extends BaseListAdapter2<ItemDescriptor> {

    private Context context;

    public SuperCourseDetailsHeaderAdapter(Context context) {
        super(R.layout.item_super_course_details_header_item, false);
        this.context = context;
    }

    @Override
    public void onBindItem(ListViewHolder<ItemDescriptor> holder, int position) {
        ItemDescriptor item = holder.getItem();
        // resId is used directly as a drawable resource id.
        holder.setImageResource(R.id.img_left, item.resId);
        holder.setText(R.id.tv_content, item.des);
    }
}
