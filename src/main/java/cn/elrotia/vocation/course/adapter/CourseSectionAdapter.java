/*
 * Binds one lesson row inside a catalog item: the lesson name, then a vertical run of small rows
 * inflated into section_ll, one per entry in knobbleNames.
 */
package cn.elrotia.vocation.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.course.model.KnobbleInfo;

import java.util.List;

public class CourseSectionAdapter extends BaseListAdapter2<KnobbleInfo> {


    public CourseSectionAdapter() {
        super(R.layout.item_item_course_chapter_section);
    }


    @Override
    public void onBindItem(ListViewHolder holder, int position) {
        final KnobbleInfo chapterInfo=getItem(position);
        if (chapterInfo==null){
            return;
        }
        holder.setText(R.id.section_tv, chapterInfo.name);
        LinearLayout linearLayout = (LinearLayout) holder.getView(R.id.section_ll);
        // Old children must be removed first because the row is recycled; without this, a reused
        // row would keep the previous lesson's names and add the new ones below them. A null names
        // list leaves the container empty but visible.
        linearLayout.removeAllViews();
        linearLayout.setVisibility(View.VISIBLE);
        List<String> names = chapterInfo.knobbleNames;
        if (names != null) {
            for (int i = 0, y = names.size(); i < y; i++) {
                addSectionView(holder.itemView.getContext(), linearLayout, names.get(i));
            }
        }
    }



    private void addSectionView(Context context, LinearLayout linearLayout, String string) {
        // Inflated with no parent, so the layout's root layout parameters are not applied; addView
        // then gives the row default ones.
        ConstraintLayout constraintLayout = (ConstraintLayout) LayoutInflater.from(context)
                .inflate(R.layout.item_course_chapter_section_small, null);
        TextView section_tv = constraintLayout.findViewById(R.id.section_tv);
        section_tv.setText(string);
        linearLayout.addView(constraintLayout);
    }


}
