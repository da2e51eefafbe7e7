/*
 * Runs through doOnNext on each fetched page, before the adapter receives it. It clears the
 * fragment's refreshing flag and sets loaded, which stops loadIfReady from loading the first page
 * again.
 */
package cn.elrotia.vocation.masterMatrix;

import cn.elrotia.vocation.masterMatrix.model.QuestionDetail;

import io.reactivex.functions.Consumer;

import java.util.List;

class LoadSuccessConsumer implements Consumer<List<QuestionDetail>> {
    final MasterMatrixListAdapter adapter;

    LoadSuccessConsumer(MasterMatrixListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void accept(List<QuestionDetail> it) throws Exception {
        adapter.fragment.refreshing = false;
        adapter.fragment.loaded = true;
    }
}
