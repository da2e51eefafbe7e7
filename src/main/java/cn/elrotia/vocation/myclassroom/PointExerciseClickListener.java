/*
 * Handles the exercise button of a point row. On each click it collects the elements of type 6
 * from the list captured at bind time. A single match opens through openExercise with the point as
 * parent, several go to ChooseContainerDialog, and none does nothing.
 */
package cn.elrotia.vocation.myclassroom;

import android.view.View;

import cn.elrotia.vocation.famous.ChooseContainerDialog;
import cn.elrotia.vocation.famous.api.FamousService;

import java.util.ArrayList;
import java.util.List;

class PointExerciseClickListener implements View.OnClickListener{
    final PointAdapter pointAdapter;

    PointExerciseClickListener(PointAdapter pointAdapter, List<FamousService.NewContainer> knowledge, int groupPosition) {
        this.pointAdapter = pointAdapter;
        this.knowledge = knowledge;
        this.groupPosition = groupPosition;
    }

    final List<FamousService.NewContainer> knowledge;
    final int groupPosition;

    @Override
    public void onClick(View v) {
        // Filtered on each click from the captured list rather than at bind time.
        List<FamousService.NewContainer> exeList = new ArrayList<>();
        for(int i=0;i<knowledge.size();i++){
            if(knowledge.get(i).type == 6){
                exeList.add(knowledge.get(i));
            }
        }
        if(exeList.size()==1){
            // The parent is the point at groupPosition in this nested adapter, read at click time.
            pointAdapter.containerAdapter.courseListActivity.openExercise(exeList.get(0), pointAdapter.getGroup(groupPosition));
        }else if(exeList.size()>1){
            ChooseContainerDialog.newInstance(exeList, pointAdapter.getGroup(groupPosition),
                    pointAdapter.containerAdapter.courseListActivity.goodsName, false, true).show(pointAdapter.containerAdapter.courseListActivity.getSupportFragmentManager(), "");
        }
    }
}
