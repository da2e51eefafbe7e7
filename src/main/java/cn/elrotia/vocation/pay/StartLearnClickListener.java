/*
 * Handles the main button on an order's last product row. After a fast-click guard and a login
 * check, an order with status 5 has all of its products turned into pay items and opens
 * PayNewActivity.start with the order id and discount amount. Status 1 or 4 instead asks the
 * fragment to confirm deleting the order, and any other status does nothing. The first product
 * supplies the product id, course id and practice data sent to the pay screen.
 */
package cn.elrotia.vocation.pay;

import android.view.View;

import cn.elrotia.common.util.ClickUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.pay.api.PayService;
import cn.elrotia.vocation.util.LoginUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class StartLearnClickListener implements View.OnClickListener {

    final OrderGoodsAdapter goodsAdapter;

    StartLearnClickListener(OrderGoodsAdapter goodsAdapter){
        this.goodsAdapter=goodsAdapter;
    }


    @Override
    public void onClick(View view) {

        // 防止快速重复点击事件

        if (ClickUtils.isFastClick())
            return;

        // The login check runs only while the fragment is attached; with no activity it is skipped
        // and the click continues.
        if (goodsAdapter.listAdapter.fragment.getActivity() != null) {
            // When ensureLoggedInAndOnline returns false, the click ends here.
            if (!LoginUtils.ensureLoggedInAndOnline(goodsAdapter.listAdapter.fragment.getActivity())) {
                return;
            }
        }

        // 待支付?去支付
        if (goodsAdapter.order.status == 5) {
            // 去支付
            // 购物车列表
            List<PayService.PayItem> cartList = new ArrayList<>();
            // Unlike the buy-again flow, every product is added, so cartList has one item per
            // product in order.
            for (PayService.OrderProduct o : goodsAdapter.order.orderProducts) {
                PayService.PayItem cart = new PayService.PayItem();
                if (o.productType == 1) {//直播课
                    cart.couponId = o.productName;
                    cart.extraInfo = goodsAdapter.order.actualAmount;
                    cart.couponCode = o.price;
                    JSONObject productJson = JSON.parseObject(o.json);
                    // A null productJson makes remark the text "null"; classHours 8 gives "8".
                    cart.remark = "" + (productJson == null ? null : productJson.getInteger("classHours"));//这个是直播课总课时
                    cart.extraData = o.picImg;
                    cart.payType = productJson == null ? null : productJson.getString("originalPrice");
                    // 0 marks the type 1 field layout; other types get 1 below.
                    cart.buyNumber = 0;//标识是直播课还是班课

                    //有效期
                    if (o.json != null) {
                        JSONObject jsonObject = JSON.parseObject(o.json);
                        String studyTime = jsonObject.getString("studyTime");
                        // studyTime goes to createTime here and to price in the other branch.
                        cart.createTime = studyTime;
                    }

                } else {//班课
                    cart.buyNumber = 1;//标识是直播课还是班课
                    cart.id = o.productName;
                    cart.orderId = goodsAdapter.order.actualAmount;
                    cart.name = o.price;
                    JSONObject productJson = JSON.parseObject(o.json);
                    // The same "" + value rule applies: a null productJson gives "null".
                    cart.picUrl = "" + (productJson == null ? null : productJson.getInteger("classCount"));//班课的课程数量
                    cart.productId = productJson == null ? null : productJson.getString("description");//这个是课程简介
                    cart.practiceId = o.picImg;
                    //有效期
                    if (o.json != null) {
                        JSONObject jsonObject = JSON.parseObject(o.json);
                        String studyTime = jsonObject.getString("studyTime");
                        cart.price = studyTime;
                    }
                }
                cartList.add(cart);
            }
            // Nothing opens unless the order, its product list and the first product are all
            // present.
            if (goodsAdapter.order != null) {
                List<PayService.OrderProduct> orderProducts = goodsAdapter.order.orderProducts;
                if (orderProducts != null && orderProducts.get(0) != null) {
                    PayService.OrderProduct orderProduct = orderProducts.get(0);

                    // Type 1 passes productId first and "" second; other types pass the json
                    // courseId (or "") first and productId second.
                    if (orderProduct.productType == 1) {//直播课
                        PayNewActivity.start(
                                goodsAdapter.listAdapter.fragment.getContext(),
                                orderProduct.productId,
                                "", goodsAdapter.order.id,
                                cartList,
                                goodsAdapter.order.discountAmount,
                                orderProduct.relevancyPractice,
                                orderProduct.practiceId);
                    } else {
                        String courseId = "";
                        if (orderProduct.json != null) {
                            JSONObject jsonObject = JSON.parseObject(orderProduct.json);
                            courseId = jsonObject.getString("courseId");
                        }
                        PayNewActivity.start(
                                goodsAdapter.listAdapter.fragment.getContext(),
                                courseId,
                                orderProduct.productId,
                                goodsAdapter.order.id,
                                cartList,
                                goodsAdapter.order.discountAmount,
                                orderProduct.relevancyPractice,
                                orderProduct.practiceId);
                    }
                }
            }
        } else if (goodsAdapter.order.status == 1 || goodsAdapter.order.status == 4) {
            // isCancle false makes the confirmed dialog call deleteOrder.
            String title = goodsAdapter.listAdapter.fragment.getString(R.string.order_delete_1);
            goodsAdapter.listAdapter.fragment.showConfirmDialog(title, goodsAdapter.order.id, false, goodsAdapter.position);
        }
    }
}
