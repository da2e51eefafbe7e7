/*
 * Handles a click on a chapter group header. When the chapter holds only type 1 or 10 elements, or
 * none at all, the click toggles the group between expanded and collapsed. Otherwise the click
 * does not expand the group; it collects the video elements of type 2 or 11 and opens them. One
 * element opens through openCourseItem, and several open ChooseContainerDialog.
 */
package cn.elrotia.vocation.myclassroom;

import android.view.View;

import cn.elrotia.vocation.famous.ChooseContainerDialog;
import cn.elrotia.vocation.famous.api.FamousService;

import java.util.ArrayList;
import java.util.List;

class ChapterToggleListener implements View.OnClickListener {
    final ChapterAdapter chapterAdapter;
    /**
     * Computed in ChapterAdapter.onBindGroup; it is also true for a chapter whose children are
     * null or empty.
     */
    final boolean allLive;
    final int groupPosition;
    final FamousService.NewContainer group;

    ChapterToggleListener(ChapterAdapter chapterAdapter, boolean allLive, int groupPosition, FamousService.NewContainer group) {
        this.chapterAdapter = chapterAdapter;
        this.allLive = allLive;
        this.groupPosition = groupPosition;
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        // The expanded state comes from the adapter at click time, so repeated clicks alternate
        // between expanding and collapsing.
        if (allLive) {
            if(!chapterAdapter.isGroupExpanded(groupPosition)){
                chapterAdapter.expandGroup(groupPosition);
            }else {
                chapterAdapter.collapseGroup(groupPosition);
            }
        } else {
            List<FamousService.NewContainer> tracks =  group.children;
            List<FamousService.NewContainer> videoTracks = new ArrayList<>();
            // A null element list ends the click with no action; an empty list finds no match and
            // also does nothing.
            if(tracks==null) return;
            for (FamousService.NewContainer track : tracks) {
                if ((track.type == 2) || (track.type == 11)) {
                    videoTracks.add(track);
                }
            }
            if (videoTracks.size() == 1) {
                chapterAdapter.courseListActivity.openCourseItem(videoTracks.get(0), group);
            } else if (videoTracks.size() > 1) {
                ChooseContainerDialog.newInstance(videoTracks, group, chapterAdapter.courseListActivity.goodsName, false, true)
                        .show(chapterAdapter.courseListActivity.getSupportFragmentManager(), "");
            }
        }
    }
}
