/*
 * Singleton facade over PayService that the rest of the app calls for orders, payments and
 * shipping addresses. Each public method builds a request body or forwards its arguments, picks
 * one of three lazily created PayService proxies, and returns the Retrofit Observable. Order and
 * payment calls subscribe on the io scheduler and deliver on the Android main thread. The address
 * calls return the Observable as Retrofit made it, so the subscriber chooses the threads. Nothing
 * is sent until the returned Observable is subscribed.
 */
package cn.elrotia.vocation.pay.api;

import android.text.TextUtils;

import cn.elrotia.vocation.api.Page;
import cn.elrotia.vocation.api.ServiceGenerator;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PayManager {
    
    /**
     * Holder idiom: the JVM loads InstanceHolder, and so builds the single PayManager, only when
     * getInstance is first called. Class-initialization locking guards that one construction.
     */
    private static class InstanceHolder {
        private static final PayManager INSTANCE = new PayManager();
    }
    
    public static PayManager getInstance() {
        return InstanceHolder.INSTANCE;
    }
    
    /**
     * These are three proxies of the same PayService interface, each built by a different
     * ServiceGenerator factory method. The getter a method uses decides which client its request
     * goes through. Each stays null until its getter first runs.
     */
    private PayService service;
    private PayService orderService;
    private PayService baseService;
    
    private PayManager() {
    }
    
    /**
     * The proxy is created on the first call, cached in the field, and returned from the cache
     * after that.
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
    
    public Observable<PayService.ShippingAddress> createShippingAddress(Long uid, String address,
            Integer cityCode, Integer countyCode,
            boolean defaultAddress, String phone,
            Integer provinceCode, String receiver) {
        // The request fields mirror the arguments one to one; streetCode and zipCode are not set
        // and go out null.
        PayService.AddressRequest req = new PayService.AddressRequest();
        
        req.address = address;
        req.cityCode = cityCode;
        req.countyCode = countyCode;
        req.defaultAddress = defaultAddress;
        req.phone = phone;
        req.provinceCode = provinceCode;
        req.receiver = receiver;
        
        // Retrofit rejects a null uid path value with an IllegalArgumentException when the call is
        // made.
        return getBaseService().createShippingAddress(uid, req);
    }
    
    public Observable<Object> cancelOrder(String orderId){
        return getService().cancelOrder(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    
    public Observable<PayService.OrderStatus> getOrderStatus(String orderId){
        return getOrderService().getOrderStatus(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    
    public Observable<PayService.CreatedOrder> createCoursesOrder(String coursesId, String chapterId, String couponId){
        PayService.CoursesOrderRequest req = new PayService.CoursesOrderRequest();
        // Each id is parsed only when it is non-empty and made only of digits: "123" becomes 123L,
        // while null, "" or "12a" leave the field null. A digit string beyond Long.MAX_VALUE, such
        // as twenty nines, still passes isDigitsOnly. parseLong then throws NumberFormatException
        // right here, before any Observable is returned.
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
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * Order for one goods (course) bought buyNumber times; a null couponCode orders without a
     * coupon.
     */
    public Observable<PayService.CreatedOrder> createGoodsOrder(long addressId, int buyNumber, String goodsId, String couponCode){
        // couponId and studentCouponId are always null on this path; couponCode is the only coupon
        // value sent.
        return getOrderService().createGoodsOrder(goodsId, new PayService.GoodsOrderRequest(addressId, buyNumber, couponCode, null, null))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Order for a group (discount package) of goods.
     */
    public Observable<PayService.CreatedOrder> createGroupGoodsOrder(long addressId, int buyNumber, String groupId){
        // Group orders send no coupon of any kind, because all three coupon fields are null.
        return getOrderService().createGroupGoodsOrder(groupId, new PayService.GoodsOrderRequest(addressId, buyNumber, null, null, null))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Object> deleteOrder(String orderId){
        return getService().deleteOrder(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    
    public Observable<String> createAlipayPayment(long orderId){
        // The payment calls pass fixed path segments for payType and the provider id: "1" and "40"
        // here, "2" and "41" in createWechatPayment.
        return getOrderService().createAlipayPayment(orderId, "1", "40")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    
    public Observable<List<PayService.Order>> getOrders(String uid, int state, int offset, int pageSize){
        // orderType is fixed at 2, offset goes out as the cursor query and pageSize as the limit
        // query. The map keeps only the page's records list and drops the rest of the Page.
        return getOrderService().listOrders(uid, state, 2, offset, pageSize)
                .map(new Function<Page<PayService.Order>, List<PayService.Order>>() {
                    @Override
                    public List<PayService.Order> apply(@NonNull Page<PayService.Order> orderPage) throws Exception {
                        return orderPage.records;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    
    public Observable<List<PayService.ShippingAddress>> getShippingAddresses(Long uid, String appId) {
        return getBaseService().listShippingAddresses(uid, appId);
    }
    
    public Observable<List<PayService.ShippingAddress>> getDefaultShippingAddresses(
            Long uid, String appId, boolean defaultAddress) {
        // defaultAddress goes out as a defaultAddress=true or defaultAddress=false query on the
        // same list path that getShippingAddresses uses.
        return getBaseService().listDefaultShippingAddresses(uid, appId, defaultAddress);
    }
    
    public Observable<PayService.ShippingAddress> getShippingAddressById(Long uid, Long id) {
        return getBaseService().getShippingAddress(uid, id);
    }
    
    public Observable<PayService.WechatPayParams> createWechatPayment(long orderId){
        return getOrderService().createWechatPayment(orderId, "2", "41")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    
    public Observable<PayService.ShippingAddress> updateShippingAddress(Long uid,
            Long id,
            String address,
            Integer cityCode,
            Integer countyCode,
            boolean defaultAddress,
            String phone,
            Integer provinceCode,
            String receiver) {
        // The body is the same as in createShippingAddress; the id path segment picks the address
        // to edit. streetCode and zipCode are not set and go out null.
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
