/*
 * Handles the text material button of a point row. Every click first records a tracking event with
 * the point's name, then collects the elements of type 5. A single match opens through openBook,
 * several go to ChooseContainerDialog, and none opens nothing.
 */
package cn.elrotia.vocation.myclassroom;

import android.view.View;

import cn.elrotia.vocation.famous.ChooseContainerDialog;
import cn.elrotia.vocation.famous.api.FamousService;

import java.util.ArrayList;
import java.util.List;

class PointTextClickListener implements View.OnClickListener {
    final PointAdapter pointAdapter;
    final int groupPosition;
    private final List<FamousService.NewContainer> knowledge;

    PointTextClickListener(PointAdapter pointAdapter, int groupPosition, List<FamousService.NewContainer> knowledge) {
        this.pointAdapter = pointAdapter;
        this.groupPosition = groupPosition;
        this.knowledge = knowledge;
    }

    @Override
    public void onClick(View v) {
        // Tracking comes before the filter, so a click is recorded even when the point has no type
        // 5 element.
        pointAdapter.containerAdapter.courseListActivity.trackMaterialClick(pointAdapter.getGroup(groupPosition).name);
        List<FamousService.NewContainer> textList = new ArrayList<>();
        for(int i=0;i<knowledge.size();i++){
            if(knowledge.get(i).type == 5){
                textList.add(knowledge.get(i));
            }
        }
        if(textList.size()==1){
            String groupName = pointAdapter.getGroup(groupPosition).name;
            // openBook opens the first entry of the one-item list; the point's name goes along for
            // tracking and display.
            pointAdapter.containerAdapter.courseListActivity.openBook(textList, groupName);
        }else if(textList.size()>1){
            ChooseContainerDialog.newInstance(textList, pointAdapter.getGroup(groupPosition),
                    pointAdapter.containerAdapter.courseListActivity.goodsName, false, true).show(pointAdapter.containerAdapter.courseListActivity.getSupportFragmentManager(), "");
        }
    }
}
