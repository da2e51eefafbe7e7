/*
 * Runs on each loaded comment page. It shows the list, marks the fragment loaded so refreshIfReady
 * stops reloading, and copies the total from the first comment into the fragment's message count,
 * reporting it to a CourseChapterNewActivity host.
 */
package cn.elrotia.vocation.course;

import android.view.View;

import cn.elrotia.vocation.course.model.CourseComment;

import io.reactivex.functions.Consumer;

import java.util.List;

class CommentsLoadConsumer implements Consumer<List<CourseComment>> {

    final CommentAdapter adapter;

    CommentsLoadConsumer(CommentAdapter adapter) {
        this.adapter = adapter;
    }


    @Override
    public void accept(List<CourseComment> data) throws Exception {
        try {
            adapter.fragment.mRecyclerView.setVisibility(View.VISIBLE);
            adapter.fragment.dataLoaded = true;

            // An empty or null page leaves messageCount as it was.
            if (data != null && data.size() > 0) {
                adapter.fragment.messageCount = data.get(0).total;
                if (adapter.fragment.getActivity() instanceof CourseChapterNewActivity) {
                    ((CourseChapterNewActivity) adapter.fragment.getActivity()).setMessageNum(adapter.fragment.chapterId, adapter.fragment.messageCount);
                }
            }
        } catch (Exception e) {
            // Errors are logged and swallowed so this bookkeeping cannot fail the load stream.
            e.printStackTrace();
        }
    }
}
