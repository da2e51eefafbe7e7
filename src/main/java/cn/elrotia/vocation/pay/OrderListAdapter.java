/*
 * Pages the account's orders from PayManager and binds each order row with a status label, the
 * order number and a nested product list drawn by OrderGoodsAdapter. BaseListAdapter2 drives
 * paging, the empty page and the footer through the hooks overridden here. The fragment is held so
 * that rows and their listeners can reach its strings, colours, context and dialogs.
 */
package cn.elrotia.vocation.pay;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.pay.api.PayManager;
import cn.elrotia.vocation.pay.api.PayService;
import cn.elrotia.vocation.user.UserCache;

import io.reactivex.Observable;

import java.util.List;

class OrderListAdapter extends BaseListAdapter2<PayService.Order> {

    final UnFinishedOrderFragment fragment;

    OrderListAdapter(UnFinishedOrderFragment fragment, int itemLayoutId) {
        super(itemLayoutId);
        this.fragment = fragment;
    }

    @Override
    public Observable<List<PayService.Order>> loadPage(int offset, int limit) {
        // offset and limit are passed through unchanged; the query also fixes its second argument
        // at 1.
        return PayManager
                .getInstance()
                .getOrders(UserCache.getAccountId(), 1, offset, limit);
    }

    // The loading box the fragment shows in setupList closes once the orders are in.
    @Override
    public void onLoadSuccess(List<PayService.Order> result) {
        fragment.hideLoading();
    }

    @Override
    public int getEmptyLayoutId(boolean refresh) {
        // The same no_order_page layout is used whether or not the load was a refresh.
        return R.layout.no_order_page;
    }

    @Override
    public void onBindItem(ListViewHolder<PayService.Order> holder, int position) {
        PayService.Order item = holder.getItem();
        // Statuses 5, 1 and 4 show a grey label, and any other status hides it, so a reused row
        // never keeps a stale label.
        if (item.status == 5) {// 待支付
            holder.setVisible(R.id.status, true);
            holder.setText(R.id.status, fragment.getString(R.string.order_waiting_pay));
            holder.setTextColor(R.id.status, fragment.getResources().getColor(R.color.color_666666));
        } else if (item.status == 1) {// 已取消
            holder.setVisible(R.id.status, true);
            holder.setTextColor(R.id.status, fragment.getResources().getColor(R.color.color_666666));
            holder.setText(R.id.status, fragment.getString(R.string.order_has_cancel));
        } else if (item.status == 4) {// 已关闭
            holder.setVisible(R.id.status, true);
            holder.setTextColor(R.id.status, fragment.getResources().getColor(R.color.color_666666));
            holder.setText(R.id.status, "已关闭");
        } else {
            holder.setVisible(R.id.status, false);
        }
        holder.setText(R.id.order_num, fragment.getString(R.string.order_number, item.orderNo));
        RecyclerView goodsRecycler = holder.getView(R.id.goods_recycle);
        // Every bind builds a new layout manager and a new goods adapter, so the nested list
        // always reflects the order's current status and this row's position.
        goodsRecycler.setLayoutManager(new LinearLayoutManager(fragment.getContext()));
        BaseListAdapter2<PayService.OrderProduct> goodsAdapter = new OrderGoodsAdapter(this, R.layout.order_goods_message_item, item, position);
        goodsAdapter.setData(item.orderProducts);
        goodsRecycler.setAdapter(goodsAdapter);
    }

    @Override
    public void onBindFooter(ListViewHolder holder) {
        super.onBindFooter(holder);
        // The "no more" text appears once the loaded data holds 5 or more orders; with 4 orders
        // the text is emptied and hidden.
        if (getData().size() >= 5) {
            holder.setText(R.id.tv_content, fragment.getString(R.string.list_no_more));
            holder.setVisible(R.id.tv_content, true);
        } else {
            holder.setText(R.id.tv_content, "");
            holder.setVisible(R.id.tv_content, false);
        }
    }
}
