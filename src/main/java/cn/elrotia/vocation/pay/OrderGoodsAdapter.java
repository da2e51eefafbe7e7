/*
 * Binds the products of one order inside an order row, and only the last product row carries the
 * order's action buttons. Order status 5 shows cancel and turns start_learn into a pay button
 * while hiding buy again; status 1 or 4 hides cancel, turns start_learn into a grey delete button
 * and shows buy again. Each bound row gets new Cancel, BuyAgain and StartLearn listeners, which
 * read order, listAdapter and position from this adapter.
 */
package cn.elrotia.vocation.pay;

import android.graphics.Typeface;
import android.widget.TextView;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.pay.api.PayService;
import cn.elrotia.vocation.util.StringUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 订单 商品的列表
 */
class OrderGoodsAdapter extends BaseListAdapter2<PayService.OrderProduct> {

    final OrderListAdapter listAdapter;
    /**
     * Parent order of these products; the click listeners read its status, id, amounts and product
     * list.
     */
    final PayService.Order order;
    /**
     * Index of the parent order in OrderListAdapter when it was bound; it is passed on to the
     * fragment's confirm dialog.
     */
    final int position;


    OrderGoodsAdapter(OrderListAdapter listAdapter, int itemLayoutId, PayService.Order item, int pos) {
        super(itemLayoutId);
        this.listAdapter = listAdapter;
        this.order = item;
        this.position = pos;
    }

    @Override
    public void onBindItem(ListViewHolder<PayService.OrderProduct> holder, int position) {
        PayService.OrderProduct item = holder.getItem();

        holder.setText(R.id.goods_name, item.productName);
        holder.setText(R.id.goods_price, StringUtil.formatFloatString(item.price));

        // With 3 products, rows 0 and 1 hide every button and only row 2 can show them.
        if (position < getItemCount() - 1) {
            // 不显示 【取消订单】【去开始学习】
            holder.setVisible(R.id.cancle_order, false);
            holder.setVisible(R.id.start_learn, false);
            holder.setVisible(R.id.buy_again, false);
        } else {
            // 显示 【取消订单】【去开始学习】
            if (order.status == 5) {
                holder.setVisible(R.id.cancle_order, true);
                holder.setTextColor(R.id.start_learn, listAdapter.fragment.getResources().getColor(R.color.white));
                holder.setBackgroundRes(R.id.start_learn, R.drawable.rectangle_round_ca4b61_15);
                holder.setText(R.id.start_learn, listAdapter.fragment.getString(R.string.order_now_pay));
                // 隐藏再次购买
                holder.setVisible(R.id.buy_again, false);
            } else if (order.status == 1 || order.status == 4) {
                holder.setVisible(R.id.cancle_order, false);
                holder.setText(R.id.start_learn, listAdapter.fragment.getString(R.string.order_delete));
                holder.setTextColor(R.id.start_learn, listAdapter.fragment.getResources().getColor(R.color.color_cecece));
                holder.setBackgroundRes(R.id.start_learn, R.drawable.rectangle_round_cecece_15);
                TextView start_learn = holder.getView(R.id.start_learn);
                // 显示再次购买
                holder.setVisible(R.id.buy_again, true);
                start_learn.setTypeface(null, Typeface.NORMAL);
            }
        }

        holder.setOnClickListener(R.id.cancle_order, new CancelClickListener(this));
        holder.setOnClickListener(R.id.buy_again, new BuyAgainClickListener(this));
        // The validity text is set only when json is present; otherwise study_time keeps its
        // previous text.
        if (item.json != null) {
            JSONObject jsonObject = JSON.parseObject(item.json);
            String studyTime = jsonObject.getString("studyTime");
            holder.setText(R.id.study_time, listAdapter.fragment.getString(R.string.course_valid_date, studyTime));
        }

        holder.setOnClickListener(R.id.start_learn, new StartLearnClickListener(this));
    }
}
