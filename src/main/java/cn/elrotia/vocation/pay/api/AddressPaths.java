package cn.elrotia.vocation.pay.api;

/**
 * Package-private. The list path serves both GET and POST, and the item path serves GET and PUT.
 */
public class AddressPaths {
    
    // GET 查询收货地址
    // POST 创建收货地址
    static final String SHIPPING_ADDRESS_LIST_PATH = "v1/user/{uid}/shipping-address";
    
    // GET 查看收货地址
    // PUT 编辑收货地址
    static final String SHIPPING_ADDRESS_PATH =
            "v1/user/{uid}/shipping-address/{id}";
}
