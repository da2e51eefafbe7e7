package cn.elrotia.vocation.seastars;

import java.util.List;

import cn.elrotia.vocation.seastars.bean.SeaStartBean;

import io.reactivex.functions.Consumer;

class RefreshResetConsumer implements Consumer<List<SeaStartBean>> {
    final SeaStartsListAdapter adapter;

    RefreshResetConsumer(SeaStartsListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void accept(List<SeaStartBean> it) throws Exception {
        //刷新成功，重置刷新标识
        adapter.fragment.needsReload = false;
    }
}
