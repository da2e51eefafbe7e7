/*
 * Handles a click on a point header row. When the point holds only type 1 or 10 elements, or none,
 * the click toggles the point between expanded and collapsed. Otherwise the click does not expand
 * the point; it collects the type 2 and type 11 elements and opens them. One element opens through
 * openCourseItem, and several go to ChooseContainerDialog.
 */
package cn.elrotia.vocation.myclassroom;

import android.view.View;

import cn.elrotia.vocation.famous.ChooseContainerDialog;
import cn.elrotia.vocation.famous.api.FamousService;

import java.util.ArrayList;
import java.util.List;

class PointToggleClickListener implements View.OnClickListener{
    final PointAdapter pointAdapter;
    /**
     * Computed in PointAdapter.onBindGroup; it is also true for a point with null or empty
     * children.
     */
    final boolean allLive;
    final int groupPosition;
    final FamousService.NewContainer group;

    PointToggleClickListener(PointAdapter pointAdapter, boolean allLive, int groupPosition, FamousService.NewContainer group) {
        this.pointAdapter = pointAdapter;
        this.allLive = allLive;
        this.groupPosition = groupPosition;
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        if (allLive) {
            // The expanded state is read at click time, so repeated clicks alternate between
            // expanding and collapsing.
            if(!pointAdapter.isGroupExpanded(groupPosition)){
                pointAdapter.expandGroup(groupPosition);
            }else {
                pointAdapter.collapseGroup(groupPosition);
            }
        } else {
            FamousService.NewContainer l1 = group;
            List<FamousService.NewContainer> tracks = l1.children;

            List<FamousService.NewContainer> videoTracks = new ArrayList<>();
            // A null element list ends the click with no action; an empty list finds no match and
            // also does nothing.
            if(tracks==null)  return;
            for (FamousService.NewContainer track : tracks) {
                if ((track.type == 2) || (track.type == 11)) {
                    videoTracks.add(track);
                }
            }
            if (videoTracks.size() == 1) {
                // The point itself is passed as the parent, so its name goes into the tracking
                // event.
                pointAdapter.containerAdapter.courseListActivity.openCourseItem(videoTracks.get(0),l1);
            } else if (videoTracks.size() > 1) {
                ChooseContainerDialog.newInstance(videoTracks, l1, pointAdapter.containerAdapter.courseListActivity.goodsName, false, true)
                        .show(pointAdapter.containerAdapter.courseListActivity.getSupportFragmentManager(), "");
            }
        }
    }
}
