/*
 * Click handler for chapter rows: flips the clicked chapter's selected flag and re-binds that row,
 * which makes ChapterAdapter show or hide its item list and swap the arrow.
 */
package cn.elrotia.vocation.downloads;

import android.view.View;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.famous.api.FamousService;

class ChapterToggleListener implements ListViewHolder.OnItemClickListener {
    final BaseListAdapter2 chapterAdapter;
    final CourseGroupAdapter groupAdapter;

    ChapterToggleListener(CourseGroupAdapter groupAdapter, BaseListAdapter2 adapter) {
        this.chapterAdapter = adapter;
        this.groupAdapter = groupAdapter;
    }

    @Override
    public void onItemClick(View view, int position) {
        FamousService.NewContainer container = (FamousService.NewContainer) chapterAdapter.getItem(position);
        // The flag lives on the data object, so the expanded state survives view recycling.
        container.selected = !container.selected;
        chapterAdapter.notifyItemChanged(position);
    }
}
