/*
 * Runs on each page of posts emitted by the adapter's loadPage and clears the fragment's
 * needsReload flag once that load has succeeded.
 */
package cn.elrotia.vocation.seastars;

import java.util.List;

import cn.elrotia.vocation.seastars.model.Post;

import io.reactivex.functions.Consumer;

class RefreshResetConsumer implements Consumer<List<Post>> {
    final SeaStartsListAdapter adapter;

    RefreshResetConsumer(SeaStartsListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void accept(List<Post> it) throws Exception {
        //刷新成功，重置刷新标识
        adapter.fragment.needsReload = false;
    }
}
