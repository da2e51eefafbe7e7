/*
 * Handles a tap on a LiveItemAdapter row. An expired course shows a toast and a logged-out user is
 * sent to LoginSelectActivity. Otherwise the entry plays through playContainer, with the group at
 * groupPosition as its parent, when the entry is free or goodsId is in purchasedGoodsIds.
 * haveBought is not part of this test, unlike in PointLiveItemClickListener.
 */
package cn.elrotia.vocation.famous;

import android.view.View;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.account.LoginSelectActivity;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.famous.api.FamousService;

class LiveItemClickListener implements ListViewHolder.OnItemClickListener {
    final BaseListAdapter2 liveAdapter;
    final int groupPosition;
    final PayIndexGroupAdapter adapter;

    LiveItemClickListener(PayIndexGroupAdapter payIndexGroupAdapter, BaseListAdapter2 baseListAdapter, int groupPosition) {
        this.adapter = payIndexGroupAdapter;
        this.liveAdapter = baseListAdapter;
        this.groupPosition = groupPosition;
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes the filtered live list, not the point's full entry list, and the raw
        // adapter needs a cast.
        FamousService.NewContainer item = (FamousService.NewContainer) this.liveAdapter.getItem(position);
        if (adapter.fragment.courseOutdate) {
            ToastUtils.show(adapter.fragment.getActivity(), R.string.course_outdate);
            return;
        }
        if (MyApplication.getApp().isLogined()) {
            if (item.free || (adapter.fragment.purchasedGoodsIds.contains(adapter.fragment.goodsId))) {
                // payed passes only whether the goods are bought, not whether the entry is free.
                adapter.fragment.playContainer(item, adapter.getGroup(groupPosition),adapter.fragment.purchasedGoodsIds.contains(adapter.fragment.goodsId));
            } else {
                ToastUtils.show(adapter.fragment.getContext(), adapter.fragment.getString(R.string.classroom_play_video_no_pay));
            }
        } else {
            LoginSelectActivity.start(adapter.fragment.getActivity());
        }
    }
}
