/*
 * Binds one stage row: its name, an arrow and a nested chapter list. The chapter list is shown,
 * with the divider line hidden, only while the stage's selected flag is set. Each bind creates a
 * fresh ChapterAdapter over the stage's children, with a ChapterToggleListener to expand chapters.
 */
package cn.elrotia.vocation.downloads;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.famous.api.FamousService;

//模块目录
class CourseGroupAdapter extends BaseListAdapter2<FamousService.NewContainer> {

    /**
     * Owning fragment, reached by the nested adapters for the shared maps and actions.
     */
    final CourseDownloadFragment fragment;

    /**
     * Created with no data; the fragment supplies the stage list through setData.
     */
    CourseGroupAdapter(CourseDownloadFragment fragment, int local) {
        super(local);
        this.fragment = fragment;
    }

    @Override
    public void onBindItem(ListViewHolder<FamousService.NewContainer> holder, int pos) {
        FamousService.NewContainer currentContainer = getItem(pos);
        holder.setText(R.id.pay_index_group_name, currentContainer.name);
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.classroom_index_child);
        ImageView arrowImageView = (ImageView) holder.getView(R.id.pay_index_group_arrow);
        View line = holder.getView(R.id.line);
        if (currentContainer.selected) {
            arrowImageView.setImageResource(R.drawable.icon_course_arrow_up);
            recyclerView.setVisibility(View.VISIBLE);
            line.setVisibility(View.GONE);
        } else {
            arrowImageView.setImageResource(R.drawable.icon_course_arrow_down);
            recyclerView.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
        }

        // 章节
        ChapterAdapter chapterAdapter = new ChapterAdapter(this, R.layout.adapter_download_course_chapter_item, currentContainer.children, currentContainer);
        chapterAdapter.setOnItemClickListener(new ChapterToggleListener(this, chapterAdapter));
        recyclerView.setAdapter(chapterAdapter);
    }
}
