/*
 * Starts a repeat purchase of a row's order by turning its products into pay items and opening the
 * pay screen through PayNewActivity.startFromOrder. A product of type 1 fills one set of PayItem
 * fields and any other type fills a different set; buyNumber 0 or 1 records which set was used.
 * Values such as hours, count, original price, description and studyTime come from the product's
 * json when it is present. The loop launches on its first pass when the order and its first
 * product exist, so the first product's data decides what opens.
 */
package cn.elrotia.vocation.pay;

import android.view.View;

import cn.elrotia.vocation.pay.api.PayService;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class BuyAgainClickListener implements View.OnClickListener {

    /**
     * Adapter of the clicked order row; it supplies the order, the fragment through listAdapter,
     * and the row position.
     */
    final OrderGoodsAdapter goodsAdapter;

    BuyAgainClickListener(OrderGoodsAdapter goodsAdapter){
        this.goodsAdapter=goodsAdapter;
    }


    @Override
    public void onClick(View view) {
        // 购物车列表
        List<PayService.PayItem> cartList = new ArrayList<>();
        for (PayService.OrderProduct o : goodsAdapter.order.orderProducts) {
            PayService.PayItem cart = new PayService.PayItem();
            if (o.productType == 1) {//直播课
                cart.couponId = o.productName;
                cart.extraInfo = goodsAdapter.order.actualAmount;
                cart.couponCode = o.price;
                // When json is null, "" + null yields the text "null"; otherwise a classHours
                // value of 12 yields "12".
                cart.remark = "" + (o.json == null ? null : JSON.parseObject(o.json).getInteger("classHours"));//这个是直播课总课时
                cart.extraData = o.picImg;
                cart.payType = o.json == null ? null : JSON.parseObject(o.json).getString("originalPrice");
                // Type 1 is marked with 0, and every other type is marked with 1 in the branch
                // below.
                cart.buyNumber = 0;//标识是直播课还是班课

                //有效期
                if (o.json != null) {
                    // studyTime is kept in createTime for type 1, and in price for other types.
                    JSONObject jsonObject = JSON.parseObject(o.json);
                    String studyTime = jsonObject.getString("studyTime");
                    cart.createTime = studyTime;
                }

            } else {//班课
                cart.buyNumber = 1;//标识是直播课还是班课
                cart.id = o.productName;
                cart.orderId = goodsAdapter.order.actualAmount;
                cart.name = o.price;
                // The same "" + value rule applies here: with no json the text becomes "null".
                cart.picUrl = "" + (o.json == null ? null : JSON.parseObject(o.json).getInteger("classCount"));//班课的课程数量
                cart.productId = o.json == null ? null : JSON.parseObject(o.json).getString("des");//这个是课程简介
                cart.practiceId = o.picImg;
                //有效期
                if (o.json != null) {
                    JSONObject jsonObject = JSON.parseObject(o.json);
                    String studyTime = jsonObject.getString("studyTime");
                    cart.price = studyTime;
                }
            }
            // On the first pass cartList holds exactly one item, and that item is the one passed
            // to the launch below.
            cartList.add(cart);
            if (goodsAdapter.order == null) {
                continue;
            }
            List<PayService.OrderProduct> orderProducts = goodsAdapter.order.orderProducts;
            if (orderProducts == null || orderProducts.get(0) == null) {
                continue;
            }
            // The first product's type picks the branch, and relevancyPractice and practiceId come
            // from o, which on the first pass is that same product.
            if (orderProducts.get(0).productType == 1) {//直播课
                PayNewActivity.startFromOrder(
                        goodsAdapter.listAdapter.fragment.getContext(),
                        orderProducts.get(0).productId,
                        "", "0",
                        cartList.get(0),
                        o.relevancyPractice,
                        o.practiceId);
            } else {
                // Stays "" when the first product has no json; otherwise it is the json's
                // courseId.
                String courseId = "";
                if (orderProducts.get(0).json != null) {
                    JSONObject jsonObject = JSON.parseObject(orderProducts.get(0).json);
                    courseId = jsonObject.getString("courseId");
                }
                PayNewActivity.startFromOrder(
                        goodsAdapter.listAdapter.fragment.getContext(),
                        courseId,
                        orderProducts.get(0).productId,
                        "0",
                        cartList.get(0),
                        o.relevancyPractice,
                        o.practiceId);
            }
            // Stops after one launch, so one click opens one pay screen; only the continue paths
            // above let the loop reach later products.
            break;
        }

    }
}
