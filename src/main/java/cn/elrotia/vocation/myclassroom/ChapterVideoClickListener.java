/*
 * Handles the video button of a chapter row, with the same routing as a header click on a chapter
 * with mixed elements. Elements of type 2 or 11 are collected from the list captured at bind time.
 * A single match opens through openCourseItem, several go to ChooseContainerDialog, and none does
 * nothing.
 */
package cn.elrotia.vocation.myclassroom;

import android.view.View;

import cn.elrotia.vocation.famous.ChooseContainerDialog;
import cn.elrotia.vocation.famous.api.FamousService;

import java.util.ArrayList;
import java.util.List;

class ChapterVideoClickListener implements View.OnClickListener{
    final ChapterAdapter chapterAdapter;
    final List<FamousService.NewContainer> knowledge;
    final int groupPosition;

    ChapterVideoClickListener(ChapterAdapter chapterAdapter, List<FamousService.NewContainer> knowledge, int groupPosition) {
        this.chapterAdapter = chapterAdapter;
        this.knowledge = knowledge;
        this.groupPosition = groupPosition;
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
            // The parent passed along is the group at groupPosition when the click happens, not
            // when the row was bound.
            chapterAdapter.courseListActivity.openCourseItem(videoList.get(0), chapterAdapter.getGroup(groupPosition));
        }else if(videoList.size()>1){
            ChooseContainerDialog.newInstance(videoList, chapterAdapter.getGroup(groupPosition),
                    chapterAdapter.courseListActivity.goodsName, false, true).show(chapterAdapter.courseListActivity.getSupportFragmentManager(), "");
        }
    }
}
