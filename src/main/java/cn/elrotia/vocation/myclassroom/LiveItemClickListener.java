/*
 * Handles a tap in a chapter's nested live list: the tapped element and the chapter group at
 * groupPosition go to openLive, which checks the time window and enters the room.
 */
package cn.elrotia.vocation.myclassroom;

import android.view.View;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.famous.api.FamousService;

// 直播列表点击
class LiveItemClickListener implements ListViewHolder.OnItemClickListener {
    final ChapterAdapter chapterAdapter;
    final BaseListAdapter2<FamousService.NewContainer> liveAdapter;
    final int groupPosition;

    LiveItemClickListener(ChapterAdapter chapterAdapter, BaseListAdapter2<FamousService.NewContainer> liveAdapter, int groupPosition) {
        this.chapterAdapter = chapterAdapter;
        this.liveAdapter = liveAdapter;
        this.groupPosition = groupPosition;
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes the filtered live list of this adapter, not the chapter's full element
        // list.
        FamousService.NewContainer live = liveAdapter.getItem(position);
        // The chapter is read at tap time and passed as the parent, whose name goes into the
        // tracking event.
        chapterAdapter.courseListActivity.openLive(live, chapterAdapter.getGroup(groupPosition));
    }
}
