/*
 * Clears the activity's refreshing flag each time a page of posts arrives, after a swipe refresh
 * or create event has set it.
 */
package cn.elrotia.vocation.masterMatrix;

import cn.elrotia.vocation.masterMatrix.model.ForumPost;

import io.reactivex.functions.Consumer;

import java.util.List;

class RefreshConsumer implements Consumer<List<ForumPost>> {
    final DetailsAdapter adapter;
    RefreshConsumer(DetailsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void accept(List<ForumPost> standPageContainer) throws Exception {
        adapter.activity.refreshing = false;
    }
}
