/*
 * Holds relative URL templates for payment and order endpoints. Each {name} segment is filled by
 * the PayService argument annotated @Path with the same name.
 */
package cn.elrotia.vocation.pay.api;

/**
 * Retrofit resolves paths that start with "/" from the host root and drops any path part of the
 * base URL; it appends the other paths to the base URL.
 */
public class PayPaths {
    
    // 微信支付
    public static final String WEPAY_PAYMENT_PATH =
            "v1/order/{orderId}/type/{payType}/wepay/{wepayId}";
    
    // 支付宝支付
    public static final String ALIPAY_PAYMENT_PATH =
            "v1/order/{orderId}/type/{payType}/alipay/{alipayId}";
    
    // 根据订单id查询订单支付状态
    public static final String ORDER_STATUS_PATH = "v1/order/{orderId}/orderStatus";
    
    // 用户订单
    public static final String USER_ORDERS_PATH = "user/{uid}/orders";
    
    // PUT 取消订单
    public static final String CANCEL_ORDER_PATH = "/order/v1/order/cancel/{orderId}";
    
    // DELETE 删除订单
    public static final String ORDER_PATH = "/order/v1/order/{orderId}";
    
    // POST 商品下单接口
    public static final String GOODS_ORDER_V2_PATH = "v2/goods/{id}/order";
    
    // POST 分组商品下单接口
    public static final String GROUP_GOODS_ORDER_PATH = "v1/group/{id}/goods/order";
    
    // POST 创建课程订单
    public static final String COURSES_ORDER_PATH = "v1/order/courses";
    
}
