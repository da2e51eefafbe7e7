/*
 * Opens a report popup for the tapped comment, passing its id, content, author id and the
 * fragment's chapterId, anchored below the more icon. The popup is kept on the fragment as
 * commentPopup.
 */
package cn.elrotia.vocation.course;

import android.view.View;
import android.widget.ImageView;

import cn.elrotia.vocation.course.widget.StudyCircleReportPopup;

class MoreClickListener implements View.OnClickListener {

    final int position;

    final CommentAdapter adapter;

    final ImageView moreView;

    MoreClickListener(CommentAdapter adapter,int position,ImageView moreView) {
        this.adapter = adapter;
        this.position = position;
        this.moreView = moreView;
    }

    @Override
    public void onClick(View v) {
        adapter.fragment.commentPopup = new StudyCircleReportPopup(adapter.fragment.getActivity(), adapter.getItem(position).id, adapter.getItem(position).content, adapter.getItem(position).userId,
                adapter.fragment.chapterId);
        adapter.fragment.commentPopup.showAsDropDown(moreView);
    }
}
