package cn.elrotia.vocation.pay.api;

import android.text.TextUtils;

import cn.elrotia.vocation.api.Page;
import cn.elrotia.vocation.api.ServiceGenerator;

import h.a.b0;
import h.a.t0.f_2;
import h.a.x0.o;

import java.util.List;

/**
 * Front for PayService calls, using three separately generated PayService instances. Cancel and
 * delete go through getService. Status, payment, order-list and course-order calls go through
 * getOrderService, and address calls go through getBaseService. Moving a call to another instance
 * can change the URL it reaches.
 */
public class PayManager {
    
    /**
     * INSTANCE is built when getInstance first loads this holder class. Class initialization runs
     * only once.
     */
    private static class InstanceHolder {
        private static final PayManager INSTANCE = new PayManager();
    }
    
    public static PayManager getInstance() {
        return InstanceHolder.INSTANCE;
    }
    
    private PayService service;
    private PayService orderService;
    private PayService baseService;
    
    private PayManager() {
    }
    
    /**
     * Each service is created on first use and then kept.
     */
    private PayService getService() {
        if (service == null) {
            service = ServiceGenerator.getInstance().createService(PayService.class);
        }
        return service;
    }
    
    private PayService getOrderService() {
        if (orderService == null) {
            orderService = ServiceGenerator.getInstance().createOrderService(PayService.class);
        }
        return orderService;
    }
    
    private PayService getBaseService() {
        if (baseService == null) {
            baseService = ServiceGenerator.getInstance().createBaseService(PayService.class);
        }
        return baseService;
    }
    
    /**
     * Like the other address methods, this returns the call unchanged, without the
     * subscribeOn/observeOn pair the order methods add, so the caller chooses the threads.
     * streetCode and zipCode are never set.
     */
    public b0<PayService.ShippingAddress> createShippingAddress(Long uid, String address,
            Integer cityCode, Integer countyCode,
            boolean defaultAddress, String phone,
            Integer provinceCode, String receiver) {
        PayService.AddressRequest req = new PayService.AddressRequest();
        
        req.address = address;
        req.cityCode = cityCode;
        req.countyCode = countyCode;
        req.defaultAddress = defaultAddress;
        req.phone = phone;
        req.provinceCode = provinceCode;
        req.receiver = receiver;
        
        return getBaseService().createShippingAddress(uid, req);
    }
    
    public b0<Object> cancelOrder(String orderId){
        return getService().cancelOrder(orderId)
                .subscribeOn(h.a.e1.b_2.d())
                .observeOn(h.a.s0.d.a_2.c());
    }
    
    public b0<PayService.OrderStatus> getOrderStatus(String orderId){
        return getOrderService().getOrderStatus(orderId)
                .subscribeOn(h.a.e1.b_2.d())
                .observeOn(h.a.s0.d.a_2.c());
    }
    
    public b0<PayService.CreatedOrder> createCoursesOrder(String coursesId, String chapterId, String couponId){
        PayService.CoursesOrderRequest req = new PayService.CoursesOrderRequest();
        // An empty, null or non-digit id stays null and is omitted from the body. A digit string
        // above Long.MAX_VALUE, such as twenty nines, still makes parseLong throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(coursesId) && TextUtils.isDigitsOnly(coursesId)) {
            req.coursesId = Long.parseLong(coursesId);
        }
        if (!TextUtils.isEmpty(chapterId) && TextUtils.isDigitsOnly(chapterId)) {
            req.chapterId = Long.parseLong(chapterId);
        }
        if (!TextUtils.isEmpty(couponId) && TextUtils.isDigitsOnly(couponId)) {
            req.couponId = Long.parseLong(couponId);
        }
        return getOrderService().createCoursesOrder(req)
                .subscribeOn(h.a.e1.b_2.d())
                .observeOn(h.a.s0.d.a_2.c());
    }
    public b0<Object> deleteOrder(String orderId){
        return getService().deleteOrder(orderId)
                .subscribeOn(h.a.e1.b_2.d())
                .observeOn(h.a.s0.d.a_2.c());
    }
    
    public b0<String> createAlipayPayment(long orderId){
        // payType and alipayId are fixed here. createWechatPayment passes its own fixed pair.
        return getOrderService().createAlipayPayment(orderId, "1", "40")
                .subscribeOn(h.a.e1.b_2.d())
                .observeOn(h.a.s0.d.a_2.c());
    }
    
    public b0<List<PayService.Order>> getOrders(String uid, int state, int offset, int pageSize){
        // orderType is always 2, and offset is sent as the cursor. Only the page's records reach
        // the subscriber; the rest of the page is dropped.
        return getOrderService().listOrders(uid, state, 2, offset, pageSize)
                .map(new o<Page<PayService.Order>, List<PayService.Order>>() {
                    @Override
                    public List<PayService.Order> apply(@f_2 Page<PayService.Order> orderPage) throws Exception {
                        return orderPage.records;
                    }
                })
                .subscribeOn(h.a.e1.b_2.d())
                .observeOn(h.a.s0.d.a_2.c());
    }
    
    public b0<List<PayService.ShippingAddress>> getShippingAddresses(Long uid, String appId) {
        return getBaseService().listShippingAddresses(uid, appId);
    }
    
    public b0<List<PayService.ShippingAddress>> getDefaultShippingAddresses(
            Long uid, String appId, boolean defaultAddress) {
        return getBaseService().listDefaultShippingAddresses(uid, appId, defaultAddress);
    }
    
    public b0<PayService.ShippingAddress> getShippingAddressById(Long uid, Long id) {
        return getBaseService().getShippingAddress(uid, id);
    }
    
    public b0<PayService.WechatPayParams> createWechatPayment(long orderId){
        return getOrderService().createWechatPayment(orderId, "2", "41")
                .subscribeOn(h.a.e1.b_2.d())
                .observeOn(h.a.s0.d.a_2.c());
    }
    
    public b0<PayService.ShippingAddress> updateShippingAddress(Long uid,
            Long id,
            String address,
            Integer cityCode,
            Integer countyCode,
            boolean defaultAddress,
            String phone,
            Integer provinceCode,
            String receiver) {
        PayService.AddressRequest req = new PayService.AddressRequest();
        
        req.address = address;
        req.cityCode = cityCode;
        req.countyCode = countyCode;
        req.defaultAddress = defaultAddress;
        req.phone = phone;
        req.provinceCode = provinceCode;
        req.receiver = receiver;
        
        return getBaseService().updateShippingAddress(uid, id, req);
    }
}
