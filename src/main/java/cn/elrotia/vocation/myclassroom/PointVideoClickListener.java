/*
 * Handles the video button of a point row. Elements of type 2 or 11 are collected from the list
 * captured at bind time. A single match opens through openCourseItem with the point as parent,
 * several go to ChooseContainerDialog, and none does nothing.
 */
package cn.elrotia.vocation.myclassroom;

import android.view.View;

import cn.elrotia.vocation.famous.ChooseContainerDialog;
import cn.elrotia.vocation.famous.api.FamousService;

import java.util.ArrayList;
import java.util.List;

class PointVideoClickListener implements View.OnClickListener{
    final PointAdapter pointAdapter;
    final List<FamousService.NewContainer> knowledge;
    /**
     * Holds the groupPosition passed to the constructor, that is, the point's index in the nested
     * adapter.
     */
    final int position;

    PointVideoClickListener(PointAdapter pointAdapter, List<FamousService.NewContainer> knowledge, int groupPosition) {
        this.pointAdapter = pointAdapter;
        this.knowledge = knowledge;
        this.position = groupPosition;
    }

    @Override
    public void onClick(View v) {
        List<FamousService.NewContainer> videoList = new ArrayList<>();
        // Both type 2 and type 11 count as video; openCourseItem later splits them into the
        // recorded and the play-info fetch.
        for(int i=0;i<knowledge.size();i++){
            if((knowledge.get(i).type == 2) ||
                    (knowledge.get(i).type == 11)){
                videoList.add(knowledge.get(i));
            }
        }
        if(videoList.size()==1){
            pointAdapter.containerAdapter.courseListActivity.openCourseItem(videoList.get(0), pointAdapter.getGroup(position));
        }else if(videoList.size()>1){
            ChooseContainerDialog.newInstance(videoList, pointAdapter.getGroup(position),
                    pointAdapter.containerAdapter.courseListActivity.goodsName, false, true).show(pointAdapter.containerAdapter.courseListActivity.getSupportFragmentManager(), "");
        }
    }
}
