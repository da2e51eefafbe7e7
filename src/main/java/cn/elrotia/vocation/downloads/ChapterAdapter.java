/*
 * Binds one chapter row inside a stage: the chapter name, an arrow and a nested item list that is
 * shown only while the chapter's selected flag is set. Before building that list it prunes the
 * chapter's children down to item types 1, 2, 10 and 11. It then hands them to a new
 * CourseItemAdapter and registers that adapter in the fragment's adapterMap under the chapter id,
 * which is how download updates find the row to refresh.
 */
package cn.elrotia.vocation.downloads;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.famous.api.FamousService;

import java.util.Iterator;
import java.util.List;

//    章节
class ChapterAdapter extends BaseListAdapter2<FamousService.NewContainer> {

    /**
     * Parent adapter; its fragment field gives access to the fragment's shared maps.
     */
    final CourseGroupAdapter groupAdapter;
    final FamousService.NewContainer group;

    ChapterAdapter(CourseGroupAdapter groupAdapter, int local, List<FamousService.NewContainer> data, FamousService.NewContainer group) {
        super(local, data);
        this.groupAdapter = groupAdapter;
        this.group = group;
    }

    @Override
    public void onBindItem(ListViewHolder<FamousService.NewContainer> holder, final int pos) {
        FamousService.NewContainer currentContainer = getItem(pos);
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.chapter_recycler);
        holder.setText(R.id.chapter_name, currentContainer.name);
        ImageView arrowImageView = (ImageView) holder.getView(R.id.chapter_group_arrow);
        holder.getView(R.id.line);
        // ChapterToggleListener flips this flag and then re-binds the row.
        if (currentContainer.selected) {
            arrowImageView.setImageResource(R.drawable.icon_course_arrow_up);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            arrowImageView.setImageResource(R.drawable.icon_course_arrow_down);
            recyclerView.setVisibility(View.GONE);
        }
        List<FamousService.NewContainer> children = currentContainer.children;
        if (children != null) {
            // Removal goes through the iterator so the list can shrink while it is walked; it
            // edits the chapter's own children list, so dropped types stay gone on later binds.
            for (Iterator<FamousService.NewContainer> iterator = children.iterator(); iterator.hasNext(); ) {
                FamousService.NewContainer container = iterator.next();
                if (container.type != 1 && container.type != 2 && container.type != 10 && container.type != 11) {
                    iterator.remove();
                }
            }
        }
        // 课件
        CourseItemAdapter chapterItemAdapter = new CourseItemAdapter(this, R.layout.adapter_download_course_item, currentContainer.children, currentContainer);
        recyclerView.setAdapter(chapterItemAdapter);
        // A re-bind replaces the earlier entry, so refreshes always reach the latest item adapter
        // for this chapter.
        groupAdapter.fragment.adapterMap.put(currentContainer.id, chapterItemAdapter);
    }
}
