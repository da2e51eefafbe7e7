/*
 * Handles a tap on a PointLiveItemAdapter row. An expired course shows a toast and a logged-out
 * user is sent to LoginSelectActivity. Otherwise the entry plays through playContainer, with the
 * point at groupPosition as its parent, when it is free, goodsId is in purchasedGoodsIds or
 * haveBought is set.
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

class PointLiveItemClickListener implements ListViewHolder.OnItemClickListener {
    final BaseListAdapter2 liveAdapter;
    final int groupPosition;
    final PointAdapter pointAdapter;

    PointLiveItemClickListener(PointAdapter adapter, BaseListAdapter2 listAdapter, int groupPosition) {
        this.pointAdapter = adapter;
        this.liveAdapter = listAdapter;
        this.groupPosition = groupPosition;
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes the filtered live list, not the point's full entry list.
        FamousService.NewContainer item = (FamousService.NewContainer) liveAdapter.getItem(position);
        if (pointAdapter.knowledgeAdapter.fragment.courseOutdate) {
            ToastUtils.show(pointAdapter.knowledgeAdapter.fragment.getActivity(), R.string.course_outdate);
            return;
        }
        if (MyApplication.getApp().isLogined()) {
            // haveBought is a Boolean and is unboxed here, so it must be non-null; getBoolean in
            // onViewCreated always supplies a value.
            if (item.free || (pointAdapter.knowledgeAdapter.fragment.purchasedGoodsIds.contains(pointAdapter.knowledgeAdapter.fragment.goodsId)) || pointAdapter.knowledgeAdapter.fragment.haveBought) {
                // payed reflects purchasedGoodsIds only, even when haveBought let the entry
                // through.
                pointAdapter.knowledgeAdapter.fragment.playContainer(item, pointAdapter.getGroup(groupPosition), pointAdapter.knowledgeAdapter.fragment.purchasedGoodsIds.contains(pointAdapter.knowledgeAdapter.fragment.goodsId));
            } else {
                ToastUtils.show(pointAdapter.knowledgeAdapter.fragment.getContext(), pointAdapter.knowledgeAdapter.fragment.getString(R.string.classroom_play_video_no_pay));
            }
        } else {
            LoginSelectActivity.start(pointAdapter.knowledgeAdapter.fragment.getActivity());
        }
    }
}
