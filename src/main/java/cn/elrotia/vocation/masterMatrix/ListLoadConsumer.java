/*
 * Marks a finished list load on the adapter's fragment: accept clears refreshing and sets
 * dataLoaded, which stops loadIfReady from reloading; the received list itself is not read.
 */
package cn.elrotia.vocation.masterMatrix;

import cn.elrotia.vocation.masterMatrix.model.QuestionDetail;

import io.reactivex.functions.Consumer;

import java.util.List;

class ListLoadConsumer implements Consumer<List<QuestionDetail>> {

    final QuestionListAdapter adapter;

    ListLoadConsumer(QuestionListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void accept(List<QuestionDetail> list) throws Exception {
        adapter.fragment.refreshing = false;
        adapter.fragment.dataLoaded = true;

    }
}
