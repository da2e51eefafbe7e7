/*
 * Declares the Retrofit endpoints for payments, orders and shipping addresses, along with the
 * fastjson-mapped bodies and replies they carry. PayManager builds proxies of this interface and
 * wraps these calls. Each method returns an RxJava Observable that sends its HTTP request when
 * subscribed. Request classes such as GoodsOrderRequest, CoursesOrderRequest and AddressRequest
 * are serialized under their @JSONField names, and reply classes such as CreatedOrder,
 * OrderStatus, Order and ShippingAddress are filled from JSON the same way. PayItem is the one
 * Parcelable type here.
 */
package cn.elrotia.vocation.pay.api;

import android.os.Parcel;
import android.os.Parcelable;

import cn.elrotia.vocation.api.Page;
import cn.elrotia.vocation.famous.api.FamousService;

import com.alibaba.fastjson.annotation.JSONField;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Member classes of an interface are implicitly public and static, so the models below are built
 * as new PayService.X() without an enclosing instance.
 */
public interface PayService {
    
    /**
     * 根据订单类型和订单id，拉起微信支付
     */
    @GET(PayPaths.WEPAY_PAYMENT_PATH)
    Observable<WechatPayParams> createWechatPayment(@Path("orderId") long orderId,
            @Path("payType") String payType,
            @Path("wepayId") String wepayId);
    
    
    /**
     * 根据订单类型和订单id，拉起支付宝支付
     */
    @GET(PayPaths.ALIPAY_PAYMENT_PATH)
    Observable<String> createAlipayPayment(@Path("orderId") long orderId,
            @Path("payType") String payType,
            @Path("alipayId") String alipayId);
    
    
    /**
     * 查询订单支付状态
     */
    @GET(PayPaths.ORDER_STATUS_PATH)
    Observable<OrderStatus> getOrderStatus(@Path("orderId") String orderId);
    
    
    /**
     * 订单请求
     */
    @POST(PayPaths.GOODS_ORDER_V2_PATH)
    Observable<CreatedOrder> createGoodsOrder(@Path("id") String id, @Body GoodsOrderRequest body);
    
    /**
     * 创建分组商品订单
     */
    @POST("v1/group/{id}/goods/order")
    Observable<CreatedOrder> createGroupGoodsOrder(@Path("id") String id, @Body GoodsOrderRequest body);
    
    
    /**
     * 取消订单
     */
    @PUT("/order/v1/order/cancel/{orderId}")
    Observable<Object> cancelOrder(@Path("orderId") String orderId);
    
    
    /**
     * 删除订单
     */
    @DELETE("/order/v1/order/{orderId}")
    Observable<Object> deleteOrder(@Path("orderId") String orderId);
    
    
    /**
     * 分页查询用户订单
     */
    @GET("user/{uid}/orders")
    Observable<Page<Order>> listOrders(@Path("uid") String uid,
            @Query("state") int state,
            @Query("orderType") int orderType,
            @Query("cursor") Integer cursor,
            @Query("limit") Integer limit);
    
    
    /**
     * 创建收货地址
     */
    @POST(AddressPaths.SHIPPING_ADDRESS_LIST_PATH)
    Observable<ShippingAddress> createShippingAddress(@Path("uid") Long uid, @Body AddressRequest body);
    
    /**
     * 根据地址id查看收货地址
     */
    @GET(AddressPaths.SHIPPING_ADDRESS_PATH)
    Observable<ShippingAddress> getShippingAddress(@Path("uid") Long uid, @Path("id") Long id);
    
    /**
     * 根据业务id和uid查询全部收货地址
     */
    @GET(AddressPaths.SHIPPING_ADDRESS_LIST_PATH)
    Observable<List<ShippingAddress>> listShippingAddresses(@Path("uid") Long uid, @Query("appId") String appId);
    
    /**
     * 根据业务id和uid按是否默认地址查询收货地址
     */
    @GET(AddressPaths.SHIPPING_ADDRESS_LIST_PATH)
    Observable<List<ShippingAddress>> listDefaultShippingAddresses(@Path("uid") Long uid, @Query("appId") String appId, @Query("defaultAddress") boolean defaultAddress);
    
    /**
     * 编辑收货地址
     */
    @PUT(AddressPaths.SHIPPING_ADDRESS_PATH)
    Observable<ShippingAddress> updateShippingAddress(
            @Path("uid") Long uid, @Path("id") Long id, @Body AddressRequest body);
    
    /**
     * 创建课程订单
     */
    @POST(PayPaths.COURSES_ORDER_PATH)
    Observable<CreatedOrder> createCoursesOrder(@Body CoursesOrderRequest body);
    
    /**
     * The ids are boxed Longs and may stay null; PayManager sets each one only from a non-empty,
     * all-digit string.
     */
    class CoursesOrderRequest {
        // 课程id
        @JSONField(name = "coursesId")
        public Long coursesId;
        
        // 课程章节id
        @JSONField(name = "chapterId")
        public Long chapterId;
    
        // 优惠券id
        @JSONField(name = "couponId")
        public Long couponId;
    }
    
    /**
     * A flattened order line held as strings and ints so that it can be written to an Android
     * Parcel.
     */
    class PayItem implements Parcelable {
        public String id;
        public String name;
        public String price;
        public String picUrl;
        public String orderId;
        public String productId;
        public String practiceId;
        public String couponId;
        public String couponCode;
        public String createTime;
        public String remark;
    
        public String extraInfo;
        public String extraData;

        public String payType;
        /**
         * buyNumber starts at 0 when built with the no-argument constructor; a copy read from a
         * parcel carries whatever value was written.
         */
        public int buyNumber = 0;
        public int productType;
    
        public PayItem() {
        }
    
        @Override
        public int describeContents() {
            // Returning 0 declares that no file descriptors are written into the parcel.
            return 0;
        }
    
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here must equal the read order in PayItem(Parcel). A Parcel stores
            // values by position, so swapping two writes without swapping the matching reads puts,
            // for example, name into id.
            dest.writeString(this.id);
            dest.writeString(this.name);
            dest.writeString(this.price);
            dest.writeString(this.picUrl);
            dest.writeString(this.orderId);
            dest.writeString(this.productId);
            dest.writeString(this.practiceId);
            dest.writeString(this.couponId);
            dest.writeString(this.couponCode);
            dest.writeString(this.createTime);
            dest.writeString(this.remark);
            dest.writeString(this.extraInfo);
            dest.writeString(this.extraData);
            dest.writeString(this.payType);
            dest.writeInt(this.buyNumber);
            dest.writeInt(this.productType);
        }
    
        /**
         * Reads values in the exact sequence writeToParcel wrote them: fourteen strings, then
         * buyNumber, then productType.
         */
        protected PayItem(Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
            this.price = in.readString();
            this.picUrl = in.readString();
            this.orderId = in.readString();
            this.productId = in.readString();
            this.practiceId = in.readString();
            this.couponId = in.readString();
            this.couponCode = in.readString();
            this.createTime = in.readString();
            this.remark = in.readString();
            this.extraInfo = in.readString();
            this.extraData = in.readString();
            this.payType = in.readString();
            this.buyNumber = in.readInt();
            this.productType = in.readInt();
        }
    
        /**
         * Android looks up this static CREATOR field by name when unparceling. newArray supplies a
         * typed array when an array of PayItem is read from a parcel.
         */
        public static final Creator<PayItem> CREATOR = new Creator<PayItem>() {
            @Override
            public PayItem createFromParcel(Parcel source) {
                return new PayItem(source);
            }
        
            @Override
            public PayItem[] newArray(int size) {
                return new PayItem[size];
            }
        };
    }
    
    /**
     * Reply shape holding an order's id, actual amount and status, plus the course it covers,
     * which reuses FamousService.CourseInfo.
     */
    class CourseOrder {
    
        @JSONField(name = "orderId")
        public Long orderId;
    
        @JSONField(name = "actualAmount")
        public Double actualAmount;
    
        @JSONField(name = "courseInfo")
        public FamousService.CourseInfo courseInfo;
    
        @JSONField(name = "status")
        public int status;
    }
    
    /**
     * Body shared by goods and group-goods orders. PayManager fills couponCode for goods orders
     * and passes null for the other coupon fields. The class has no no-argument constructor.
     */
    class GoodsOrderRequest {
        public GoodsOrderRequest(long addressId, int buyNumber, String couponCode, String couponId, String studentCouponId) {
            this.addressId = addressId;
            this.buyNumber = buyNumber;
            this.couponCode = couponCode;
            this.couponId = couponId;
            this.studentCouponId = studentCouponId;
        }
        
        // 地址id
        @JSONField(name = "addressId")
        public long addressId;
        
        // 数量
        @JSONField(name = "buyNumber")
        public int buyNumber;
        
        // 优惠券id
        @JSONField(name = "couponId")
        public String couponId;
    
        @JSONField(name = "couponCode")
        public String couponCode;
    
        @JSONField(name = "studentCouponId")
        public String studentCouponId;
    
    }
    
    /**
     * Carries the same address and quantity fields as GoodsOrderRequest, but names the product in
     * the body instead of in the path.
     */
    class ProductOrderRequest {
        public ProductOrderRequest(long addressId, int buyNumber, String productId) {
            this.addressId = addressId;
            this.buyNumber = buyNumber;
            this.productId = productId;
        }
        
        // 地址id
        @JSONField(name = "addressId")
        public long addressId;
        
        // 数量
        @JSONField(name = "buyNumber")
        public int buyNumber;
        
        @JSONField(name = "productId")
        public String productId;
    }
    
    /**
     * Reply to each create*Order call. id is a long, the same type the payment calls take for
     * orderId.
     */
    class CreatedOrder {
        @JSONField(name = "id")
        public long id;
    
        /**
         * status is a long here, while Order.status and CourseOrder.status are ints.
         */
        @JSONField(name = "status")
        public long status;
    
        @JSONField(name = "practiceId")
        public String practiceId; // 关联的练习id
        @JSONField(name = "isRelevancyPractice")
        public boolean relevancyPractice; // 是否关联练习
    }
    
    /**
     * Fields returned by the Wechat payment call. All of them are strings, timeStamp included.
     */
    class WechatPayParams {
        @JSONField(name = "appId")
        public String appId;
        
        @JSONField(name = "nonceStr")
        public String nonceStr;
        
        @JSONField(name = "partnerId")
        public String partnerId;
        
        @JSONField(name = "paySign")
        public String paySign;
        
        @JSONField(name = "pkg")
        public String pkg;
        
        @JSONField(name = "prepayId")
        public String prepayId;
        
        @JSONField(name = "timeStamp")
        public String timeStamp;
    }
    
    /**
     * Reply model for the address endpoints. The region comes both as names (province, city,
     * county, street) and as codes.
     */
    class ShippingAddress {
        /**
         * id is read as a String, while getShippingAddress and updateShippingAddress take the id
         * as a Long, so callers convert between the two.
         */
        @JSONField(name = "id")
        public String id;
        
        @JSONField(name = "address")
        public String address;
        
        @JSONField(name = "province")
        public String province;
        
        @JSONField(name = "city")
        public String city;
        
        @JSONField(name = "county")
        public String county;
        
        @JSONField(name = "street")
        public String street;
        
        @JSONField(name = "cityCode")
        public Integer cityCode;
        
        @JSONField(name = "countyCode")
        public Integer countyCode;
    
        @JSONField(name = "streetCode")
        public String streetCode;
    
        @JSONField(name = "defaultAddress")
        public boolean defaultAddress;
        
        @JSONField(name = "phone")
        public String phone;
        
        @JSONField(name = "provinceCode")
        public Integer provinceCode;
        
        @JSONField(name = "receiver")
        public String receiver;
        
        @JSONField(name = "uid")
        public Long uid;
    
        @JSONField(name = "zipCode")
        public String zipCode;
        
        /**
         * appId is an Integer here, but the list queries send appId as a String.
         */
        @JSONField(name = "appId")
        public Integer appId;
        
    }
    
    /**
     * Write model for creating and editing addresses. It carries region codes only, with no region
     * names, uid or id, because uid and id travel in the URL path.
     */
    class AddressRequest {
        @JSONField(name = "address")
        public String address;
        
        @JSONField(name = "cityCode")
        public Integer cityCode;
        
        @JSONField(name = "countyCode")
        public Integer countyCode;
        
        @JSONField(name = "defaultAddress")
        public boolean defaultAddress;
        
        @JSONField(name = "phone")
        public String phone;
        
        @JSONField(name = "provinceCode")
        public Integer provinceCode;
        
        @JSONField(name = "receiver")
        public String receiver;
    
        @JSONField(name = "streetCode")
        public String streetCode;
    
        @JSONField(name = "zipCode")
        public String zipCode;
    }
    
    /**
     * Generic page wrapper: records holds the items of one page, and each Integer counter stays
     * null if its key is absent.
     */
    class PageResult<T> {
        @JSONField(name = "current")
        public Integer current;
        
        @JSONField(name = "limit")
        public Integer limit;
        
        @JSONField(name = "pages")
        public Integer pages;
    
        @JSONField(name = "records")
        public List<T> records;
    
        @JSONField(name = "size")
        public Integer size;
    
        @JSONField(name = "total")
        public Integer total;
    }
    
    /**
     * Province, City and Region form a code and name tree through their children lists: a
     * province's children are cities, and a city's children are regions.
     */
    class Province {
        @JSONField(name = "code")
        public String provinceCode;
    
        @JSONField(name = "name")
        public String provinceName;
    
        @JSONField(name = "type")
        public String provinceType;
    
        /**
         * The JSON key children fills cities. Region has no children list, so the tree ends at
         * three levels.
         */
        @JSONField(name = "children")
        public List<City> cities;
        
        public boolean selectable;
    }
    
    class City {
        @JSONField(name = "code")
        public String cityCode;
        
        @JSONField(name = "name")
        public String cityName;
        
        @JSONField(name = "type")
        public String cityType;
        
        @JSONField(name = "children")
        public List<Region> regions;
        
        public boolean selectable;
    }
    
    class Region {
        @JSONField(name = "code")
        public String regionCode;
        
        @JSONField(name = "name")
        public String regionName;
        
        @JSONField(name = "type")
        public String regionType;
        
        /**
         * leaf has no annotation either and defaults to false when the key is absent.
         */
        public boolean leaf;
    }
    
    /**
     * One entry in the listOrders page. Amounts and times are strings, except discountAmount,
     * which is a float.
     */
    class Order {
        @JSONField(name = "id")
        public String id;
    
        @JSONField(name = "orderNo")
        public String orderNo;
    
        @JSONField(name = "uid")
        public String uid;
    
        @JSONField(name = "name")
        public String name;
    
        @JSONField(name = "actualAmount")
        public String actualAmount;
    
        @JSONField(name = "createTime")
        public String createTime;
    
        @JSONField(name = "status")
        public int status;
    
        @JSONField(name = "refund")
        public boolean refund;
    
        @JSONField(name = "payValidTo")
        public String payValidTo;
    
        @JSONField(name = "discountAmount")
        public float discountAmount;
    
        @JSONField(name = "orderProducts")
        public List<OrderProduct> orderProducts;
    }
    
    class OrderProduct {
        @JSONField(name = "id")
        public String id;
        
        @JSONField(name = "orderId")
        public String orderId;
        
        /**
         * The JSON key name is read into productName.
         */
        @JSONField(name = "name")
        public String productName;
    
        /**
         * buyNumber is a String here but an int in PayItem and in the order requests.
         */
        @JSONField(name = "buyNumber")
        public String buyNumber;
        
        @JSONField(name = "productType")
        public int productType;
    
        @JSONField(name = "price")
        public String price;
    
        @JSONField(name = "picImg")
        public String picImg;
    
        @JSONField(name = "practiceId")
        public String practiceId; // 关联的练习id
    
        @JSONField(name = "productId")
        public String productId;
    
        @JSONField(name = "json")
        public String json;
    
        @JSONField(name = "isRelevancyPractice")
        public boolean relevancyPractice; // 是否关联练习
    }
    
    /**
     * Reply of getOrderStatus. Several of its JSON keys bind to fields with different names and
     * types.
     */
    class OrderStatus {
        @JSONField(name = "url")
        public String url;
        
        /**
         * The JSON key status is read into the boolean field paid.
         */
        @JSONField(name = "status")
        public boolean paid;
    
        @JSONField(name = "practiceId")
        public String practiceId; // 关联的练习id
    
        /**
         * The JSON key qRcodeURL is bound to a boolean rather than a URL string; url above is a
         * separate key.
         */
        @JSONField(name = "qRcodeURL")
        public boolean hasQrCodeUrl; // 是否存在二维码
    
        @JSONField(name = "qRcodeType")
        public int qrCodeType; // 二维码类型
    
        @JSONField(name = "isRelevancyPractice")
        public boolean relevancyPractice; // 是否关联练习
    }
}
