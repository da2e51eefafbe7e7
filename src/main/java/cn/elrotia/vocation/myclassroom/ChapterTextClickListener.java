/*
 * Handles the text material button of a chapter row. Every click first records a tracking event
 * with the group name, then collects the elements of type 5. A single match opens through
 * openBook, several go to ChooseContainerDialog, and none opens nothing.
 */
package cn.elrotia.vocation.myclassroom;

import android.view.View;

import cn.elrotia.vocation.famous.ChooseContainerDialog;
import cn.elrotia.vocation.famous.api.FamousService;

import java.util.ArrayList;
import java.util.List;

class ChapterTextClickListener implements View.OnClickListener {
    final ChapterAdapter chapterAdapter;
    final int groupPosition;
    private final List<FamousService.NewContainer> knowledge;

    ChapterTextClickListener(ChapterAdapter chapterAdapter, int groupPosition, List<FamousService.NewContainer> knowledge) {
        this.chapterAdapter = chapterAdapter;
        this.groupPosition = groupPosition;
        this.knowledge = knowledge;
    }

    @Override
    public void onClick(View v) {
        // Tracking comes before the filter, so a click is recorded even when the chapter has no
        // type 5 element.
        chapterAdapter.courseListActivity.trackMaterialClick(chapterAdapter.getGroup(groupPosition).name);
        List<FamousService.NewContainer> textList = new ArrayList<>();
        for(int i=0;i<knowledge.size();i++){
            if(knowledge.get(i).type == 5){
                textList.add(knowledge.get(i));
            }
        }
        if(textList.size()==1){
            String groupName = chapterAdapter.getGroup(groupPosition).name;
            // openBook receives the one-item list and opens its first entry; the group name goes
            // along for tracking and display.
            chapterAdapter.courseListActivity.openBook(textList, groupName);
        }else if(textList.size()>1){
            ChooseContainerDialog.newInstance(textList, chapterAdapter.getGroup(groupPosition),
                    chapterAdapter.courseListActivity.goodsName, false, true).show(chapterAdapter.courseListActivity.getSupportFragmentManager(), "");
        }
    }
}
