/*
 * Asks the fragment to confirm cancelling this row's order (isCancle true), passing the order id
 * and the row position.
 */
package cn.elrotia.vocation.pay;

import android.view.View;

import cn.elrotia.vocation.R;

class CancelClickListener implements View.OnClickListener {

    final OrderGoodsAdapter goodsAdapter;

    CancelClickListener(OrderGoodsAdapter goodsAdapter){
        this.goodsAdapter=goodsAdapter;
    }

    @Override
    public void onClick(View view) {
        String title = goodsAdapter.listAdapter.fragment.getString(R.string.order_cancel);
        goodsAdapter.listAdapter.fragment.showConfirmDialog(title, goodsAdapter.order.id, true,  goodsAdapter.position);
    }
}
