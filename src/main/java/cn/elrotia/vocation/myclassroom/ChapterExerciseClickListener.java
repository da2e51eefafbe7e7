/*
 * Handles the exercise button of a chapter row. On each click it collects the elements of type 6
 * from the list captured at bind time. A single match opens directly through openExercise, several
 * go to ChooseContainerDialog so the user picks one, and none does nothing.
 */
package cn.elrotia.vocation.myclassroom;

import android.view.View;

import cn.elrotia.vocation.famous.ChooseContainerDialog;
import cn.elrotia.vocation.famous.api.FamousService;

import java.util.ArrayList;
import java.util.List;

class ChapterExerciseClickListener implements View.OnClickListener{
    final ChapterAdapter chapterAdapter;


    ChapterExerciseClickListener(ChapterAdapter chapterAdapter, List<FamousService.NewContainer> knowledge, int groupPosition) {
        this.chapterAdapter = chapterAdapter;
        this.knowledge = knowledge;
        this.groupPosition = groupPosition;
    }

    final List<FamousService.NewContainer> knowledge;
    final int groupPosition;

    @Override
    public void onClick(View v) {
        // The filter runs on every click over the captured list rather than once at bind time.
        List<FamousService.NewContainer> exeList = new ArrayList<>();
        for(int i=0;i<knowledge.size();i++){
            if(knowledge.get(i).type == 6){
                exeList.add(knowledge.get(i));
            }
        }
        if(exeList.size()==1){
            // getGroup(groupPosition) is read at click time and becomes the parent container,
            // whose name is used for tracking and for the screen that opens.
            chapterAdapter.courseListActivity.openExercise(exeList.get(0), chapterAdapter.getGroup(groupPosition));
        }else if(exeList.size()>1){
            ChooseContainerDialog.newInstance(exeList, chapterAdapter.getGroup(groupPosition),
                    chapterAdapter.courseListActivity.goodsName, false, true).show(chapterAdapter.courseListActivity.getSupportFragmentManager(), "");
        }
    }
}
