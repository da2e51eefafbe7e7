/*
 * Shows a checkout screen for one course or a bundle of courses, filled from intent extras that
 * the two static start methods write, and turns the user's confirmation into an Alipay or WeChat
 * Pay payment through JPay. onCreate wires the payment radio group and the protocol checkbox, then
 * initData reads the extras, computes the displayed totals and decides whether coupons are loaded;
 * when a shipping address is required, loadAddresses fills in the default one. The pay button runs
 * getOrderParmas, which checks the protocol tick and the address, creates an order unless an
 * existing order id was passed in, and hands the order id to requestPayment. Payment outcomes post
 * "action_pay" on the event bus and finish into the success or failure screen, with some outcomes
 * also reported to the analytics SDK. The protocol tick is kept in the "checkbox" preferences
 * while the screen lives, and onDestroy clears it.
 */
package cn.elrotia.vocation.pay;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.util.ClickUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.vocation.BuildConfig;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.famous.api.FamousApi;
import cn.elrotia.vocation.famous.api.FamousService;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.api.CommonApiHelper;
import cn.elrotia.vocation.pay.api.PayManager;
import cn.elrotia.vocation.pay.api.PayService;
import cn.elrotia.vocation.user.BaseWebActivity;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.widget.CommonArrowItem;
import cn.elrotia.vocation.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import com.jpay.JPay;
import com.zhuge.analysis.stat.ZhugeSDK;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The activity is its own RadioGroup listener, so the chosen payment method lives in payType.
 * onCreate uses the bound views straight after super.onCreate, so ButterKnife binding has to be
 * complete by then.
 */
public class PayActivity extends NavBaseActivity implements RadioGroup.OnCheckedChangeListener
{
    /**
     * Values of the EXTRA_FROM extra. reportPayResult labels FROM_COURSE as a single course and
     * any other value as a bundle purchase. Both order-creation calls send FROM_COURSE as the
     * source, whatever the extra holds.
     */
    public static final int FROM_COURSE = 1;
    public static final int FROM_COURSE_DISCOUNT = 2;

    /**
     * Intent extra keys. EXTRA_COURSE_ID, EXTRA_NAME, EXTRA_COURSE_ICON and EXTRA_ORDER_ID are
     * also reused as keys on the intent sent to PaySuccessActivity. There, EXTRA_ORDER_ID carries
     * a String, while this screen receives it as a long.
     */
    private static final String EXTRA_ORDER_ID = "extra_order_id";
    private static final String EXTRA_ADDRESS = "extra_address";
    private static final String EXTRA_COUPON_PRICE = "extra_coupon_price";
    private static final String EXTRA_COURSE_ID = "extra_course_id";
    private static final String EXTRA_DISCOUNT_ID = "extra_discount_id";
    private static final String EXTRA_DISCOUNT_MESSAGE = "extra_discount_message";
    private static final String EXTRA_COURSE_TERM_ID = "extra_course_term_id";
    private static final String EXTRA_ORDER_ITEM = "extra_order_item";
    private static final String EXTRA_NAME = "extra_name";
    private static final String EXTRA_COURSE_ICON = "extra_course_icon";
    private static final String EXTRA_SHOW_TIME = "extra_show_time";
    private static final String EXTRA_CLASS_HOUR = "extra_class_hour";
    private static final String EXTRA_FROM = "extra_from";
    /**
     * Payment method codes held in payType. requestPayment acts only on these two values.
     * reportPayResult labels every value other than PAY_TYPE_WXPAY as Alipay.
     */
    private static final int PAY_TYPE_ALIPAY = 1;
    private static final int PAY_TYPE_WXPAY = 2;
    /**
     * Coupon amount already applied to an existing order. Only the first start overload writes it,
     * and initData reads it only when there is a single item and a positive order id.
     */
    private static final String EXTRA_DISCOUNT_AMOUNT = "extra_discount_amount";
    @BindView(R.id.message)
    TextView mMessage;
    @BindView(R.id.add_shipping_address)
    CommonArrowItem mAddShippingAddress;
    @BindView(R.id.pay_now)
    TextView mPay_now;
    @BindView(R.id.text_shopping)
    TextView mText_shopping;
    @BindView(R.id.wxpay)
    RadioButton mWXpay;
    @BindView(R.id.pay_price)
    TextView mPayPrice;
    @BindView(R.id.alipay)
    RadioButton mAlipay;
    @BindView(R.id.pay_group)
    RadioGroup mPayGroup;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.ship_address_et)
    TextView mShipAddressEt;
    @BindView(R.id.ship_name_et)
    TextView mShipNameEt;
    @BindView(R.id.ship_phone_et)
    TextView mShipPhoneEt;
    @BindView(R.id.payment_superView)
    RelativeLayout mPayment_superView;
    @BindView(R.id.ship_address_rlvlayout)
    RelativeLayout mShip_address_rlvlayout;
    @BindView(R.id.ship_address_pro)
    TextView mShip_address_pro;
    @BindView(R.id.checkbox_protocol)
    CheckBox mCheckbox_protocol;
    @BindView(R.id.discount_message_layout)
    LinearLayout mDiscountLayout;
    @BindView(R.id.coupon_layout)
    RelativeLayout mCouponLayout;
    @BindView(R.id.total_price)
    TextView mTotalPrice;
    @BindView(R.id.real_total_price)
    TextView mRealTotalPrice;
    @BindView(R.id.discounts_title)
    TextView mDiscountsTitle;
    @BindView(R.id.discounts_tag)
    TextView mDiscountsTag;
    @BindView(R.id.discounts_price)
    TextView mDiscountsPrice;
    @BindView(R.id.have_fit)
    TextView mHaveFitCoupon;
    @BindView(R.id.no_fit)
    TextView mNoFitCoupon;
    @BindView(R.id.coupon_price)
    TextView mCouponPrice;
    @BindView(R.id.coupon_price_layout)
    RelativeLayout mCouponPriceLayout;

    @BindView(R.id.right_img)
    ImageView mRightImg;

    private BaseListAdapter2<PayService.PayItem> goodsAdapter;
    /**
     * WeChat Pay is the default. Only the radio group callback changes it, so if no callback
     * fires, the WeChat path is used.
     */
    private int payType = PAY_TYPE_WXPAY;
    /**
     * 0 when the extra is absent. A positive value means an existing order is paid directly, with
     * no new order and no coupon choice.
     */
    private Long orderId;
    /**
     * 0 when the second start overload got a null discountId. For bundles, its toString ("0" in
     * that case) is sent to createGroupGoodsOrder.
     */
    private Long discountId;
    private Long courseId;
    private String discountMessage;
    private String showTime;
    private String courseTerm;
    private int classHour;
    /**
     * Set only in initData, when there are two or more pay items. It chooses group-order creation
     * over single-order creation and turns off coupon loading.
     */
    private boolean hasMultipleItems = false;
    private List<PayService.PayItem> payItems = new ArrayList<>();
    /**
     * After a non-empty coupon response, this holds a synthetic entry with id -1 followed by the
     * server's coupons. The whole list goes to ChoseCouponActivity.
     */
    private List<FamousService.CouponInfo> coupons = new ArrayList<>();
    private List<PayService.ShippingAddress> addresses = new ArrayList<>();
    /**
     * Counts only the server coupons flagged available; the synthetic id -1 entry is not counted.
     * onActivityResult uses it to decide whether to restore the available-count label.
     */
    private int fitCouponCount = 0;
    /**
     * Coupon returned by the chooser. Its code is sent with the order only when its id is greater
     * than 0.
     */
    private FamousService.CouponInfo selectedCoupon;
    /**
     * Holds both the address chooser popup and the protocol popup, whichever was created last.
     * dismissAddressPopup dismisses whatever this field currently points to.
     */
    private PopupWindow addressPopup;
    /**
     * 0 until a default address loads or the user picks one. getOrderParmas refuses to pay while
     * it is 0 and an address is required.
     */
    private long addressId;
    private BaseListAdapter2<PayService.ShippingAddress> addressAdapter;
    private RecyclerView addressRecyclerView;
    private SharedPreferences.Editor prefsEditor;
    private SharedPreferences.Editor protocolPrefsEditor;
    private String courseName;
    private String courseIcon;
    /**
     * Read from EXTRA_ADDRESS with a default of false, and only the second start overload sets it.
     * It controls the address views, address loading and the two address checks before payment.
     */
    private boolean needAddress;

    @Override
    protected int getContentLayoutRes()
    {
        return R.layout.pay_activity;
    }

    /**
     * Returns an intent with no extras; initData would then see null payItems and skip the whole
     * price setup. Because this static method takes a Context, it overloads rather than hides
     * Activity.getIntent(), so initData's getIntent() call still returns the launching intent.
     */
    public static Intent getIntent(Context context)
    {
        return new Intent(context, PayActivity.class);
    }

    /**
     * Writes bound views, so it must run after binding; onCreate calls it after
     * initProtocolCheckbox. It also sets needAddress, which onCreate reads right after it returns.
     */
    private void initData()
    {
        Intent intent = getIntent();
        // The default 0 means there is no existing order, so getOrderParmas will create one.
        orderId = intent.getLongExtra(EXTRA_ORDER_ID, 0);
        needAddress = intent.getBooleanExtra(EXTRA_ADDRESS, false);
        courseId = intent.getLongExtra(EXTRA_COURSE_ID, 0);
        discountId = intent.getLongExtra(EXTRA_DISCOUNT_ID, 0);
        discountMessage = intent.getStringExtra(EXTRA_DISCOUNT_MESSAGE);
        // A null or empty message hides the discount block. The bundle branch below shows it
        // again, and the single-item branch hides it even when a message was given.
        if (discountMessage == null || discountMessage.equals(""))
        {
            mDiscountLayout.setVisibility(View.GONE);

        }
        else
        {
            mDiscountLayout.setVisibility(View.VISIBLE);
            mMessage.setText(discountMessage);

        }

        // This replaces the field's initial empty list and may be null if the extra is missing.
        // When it is non-null it must hold at least one item, because item 0 supplies the payable
        // price.
        payItems = intent.getParcelableArrayListExtra(EXTRA_ORDER_ITEM);
        if (payItems != null)
        {
            // The first item's extraInfo (real price) is the amount shown as payable, for both a single course
            // and a bundle.
            mPayPrice.setText(StringUtil.formatFloatString(payItems.get(0).extraInfo));

            // Single item: the total shows the list price and the real total shows extraInfo.
            // Example: price "120" and extraInfo "99" show 120 and 99, with the discount rows
            // hidden.
            if (payItems.size() < 2)
            {
                mDiscountsTitle.setVisibility(View.GONE);
                mDiscountsTag.setVisibility(View.GONE);
                mDiscountsPrice.setVisibility(View.GONE);
                mDiscountLayout.setVisibility(View.GONE);
                mTotalPrice.setText(StringUtil.formatFloatString(payItems.get(0).price));
                mRealTotalPrice.setText(StringUtil.formatFloatString(payItems.get(0).extraInfo));
            }
            else
            {
                mDiscountsTitle.setVisibility(View.VISIBLE);
                mDiscountsTag.setVisibility(View.VISIBLE);
                mDiscountsPrice.setVisibility(View.VISIBLE);
                mDiscountLayout.setVisibility(View.VISIBLE);
                // Example: prices "100" and "80", with extraInfo "150" on item 0, give a total of
                // 180 and a discount of 30. A price string that is not numeric throws
                // NumberFormatException.
                float totalAmount = 0;
                for (PayService.PayItem item : payItems)
                {
                    totalAmount += Float.valueOf(item.price);
                }
                float discountAmount = totalAmount - Float.valueOf(payItems.get(0).extraInfo);
                mTotalPrice.setText(StringUtil.formatFloat(totalAmount));
                mDiscountsPrice.setText(StringUtil.formatFloat(discountAmount));
                mRealTotalPrice.setText(StringUtil.formatFloatString(payItems.get(0).extraInfo));

                // Only this branch sets the flag, so every list of two or more items is handled as
                // a group order later.
                hasMultipleItems = true;
            }

            // Three cases. A single item with no order id loads coupons for the user to choose
            // from. A single item with an existing order only displays the coupon already applied.
            // A bundle hides the coupon row.
            if (!hasMultipleItems && orderId <= 0)
            {
                loadCoupons();
                mCouponLayout.setVisibility(View.VISIBLE);

            }
            else if (!hasMultipleItems && orderId > 0)
            {
                // The arrow is hidden because the coupon cannot be changed for an existing order.
                // If the row is tapped anyway, choseCoupon does nothing, since coupons stays empty
                // on this path.
                mRightImg.setVisibility(View.GONE);
                //直购门课
                float couponAmount = intent.getFloatExtra(EXTRA_DISCOUNT_AMOUNT, 0);
                // Example: an amount of 20 shows the row with 20 as the coupon price. An amount of
                // 0, the default when the extra is absent, hides the row.
                if (couponAmount > 0)
                {
                    mCouponLayout.setVisibility(View.VISIBLE);
                    mHaveFitCoupon.setVisibility(View.GONE);
                    mCouponPriceLayout.setVisibility(View.VISIBLE);
                    mCouponPrice.setText(StringUtil.formatFloat(couponAmount));

                }
                else
                {
                    mCouponLayout.setVisibility(View.GONE);
                }
            }
            else
            {
                //联报进来
                mRightImg.setVisibility(View.VISIBLE);
                mCouponLayout.setVisibility(View.GONE);
            }
        }


        // 列表
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Each goods row shows the item name, its own list price (not extraInfo) and its remark.
        goodsAdapter = new BaseListAdapter2<PayService.PayItem>(R.layout.goods_item)
        {
            @Override
            public void onBindItem(ListViewHolder<PayService.PayItem> holder, int position)
            {
                holder.setText(R.id.goods_title, holder.getItem().name);
                holder.setText(R.id.price, StringUtil.formatFloatString(holder.getItem().price));
                holder.setText(R.id.study_time, holder.getItem().remark);
            }
        };

        // If the order-item extra was absent, the adapter receives null here.
        goodsAdapter.setData(payItems);
        mRecyclerView.setAdapter(goodsAdapter);
    }

    /**
     * Builds a new bottom popup on every call and dims the window to 0.3 alpha, then loads the
     * account's addresses into it. The adapter exists before the request is made, so the result
     * always has an adapter to fill.
     */
    private void showAddressPopup()
    {

        View view = LayoutInflater.from(this).inflate(R.layout.layout_addresspop, null);
        addressPopup = new PopupWindow();
        addressPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        addressPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        addressPopup.setContentView(view);
        addressPopup.setBackgroundDrawable(null);
        TextView textView = view.findViewById(R.id.text_finish);
        RelativeLayout add_rlv = view.findViewById(R.id.add_rlv);
        addressRecyclerView = view.findViewById(R.id.rlv_select);

        //设置屏幕透明度
        WindowManager.LayoutParams attributes = PayActivity.this.getWindow().getAttributes();
        attributes.alpha = 0.3f;
        PayActivity.this.getWindow().setAttributes(attributes);
        addressPopup.showAtLocation(mPayment_superView, Gravity.BOTTOM, 0, 0);
        // Restores the window alpha inline, exactly as dismissAddressPopup does, after dismissing
        // the popup.
        textView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                addressPopup.dismiss();
                WindowManager.LayoutParams attributes = PayActivity.this.getWindow().getAttributes();
                attributes.alpha = 1f;
                PayActivity.this.getWindow().setAttributes(attributes);
            }
        });
        // Closes the popup and opens the address editor with request code 1, passing the currently
        // selected address id.
        add_rlv.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v)
            {
                dismissAddressPopup();
                ShippingAddressActivity.startForResult(PayActivity.this, 1, addressId);
            }
        });


        addressRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        addressAdapter = new BaseListAdapter2<PayService.ShippingAddress>(R.layout.ress_item)
        {
            @Override
            public void onBindItem(ListViewHolder<PayService.ShippingAddress> holder, int position)
            {
                ImageView image_amend = (ImageView) holder.getView(R.id.image_amend);
                RelativeLayout rlv = (RelativeLayout) holder.getView(R.id.rlv);
                PayService.ShippingAddress address = holder.getItem();
                // The row shows the full address in one string. Selecting a row splits it, with
                // the street address in mShipAddressEt and province+city+county in
                // mShip_address_pro.
                holder.setText(R.id.ship_address_et, address.province + address.city + address.county + address.address);
                holder.setText(R.id.ship_name_et, address.receiver);
                holder.setText(R.id.ship_phone_et, address.phone);
                rlv.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dismissAddressPopup();
                        mShipNameEt.setText(address.receiver);
                        mShipAddressEt.setText(address.address);
                        mShip_address_pro.setText(address.province + address.city + address.county);
                        mShipPhoneEt.setText(address.phone);
                        // This becomes the address id sent with the new order and passed to the
                        // address editor.
                        addressId = Long.valueOf(address.id);

                    }
                });
                image_amend.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dismissAddressPopup();
                        // The edit icon opens the editor with request code 2 for this row's
                        // address rather than the selected one.
                        ShippingAddressActivity.startForResult(PayActivity.this, 2, Long.valueOf(address.id));
                    }
                });

            }
        };

        // Loads every address for the account and application id. The result is delivered on the
        // main thread because setData updates the RecyclerView.
        PayManager.getInstance().getShippingAddresses(Long.valueOf(UserCache.getAccountId()), BuildConfig.applicationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<PayService.ShippingAddress>>()
                {
                    @Override
                    public void onNext(List<PayService.ShippingAddress> addressInfoList)
                    {
                        addressAdapter.setData(addressInfoList);
                    }
                });
        addressRecyclerView.setAdapter(addressAdapter);
    }

    /**
     * Used to pay an existing order. orderId and courseId are parsed with Long.valueOf, which
     * throws NumberFormatException for null or non-numeric text. payItems must really be an
     * ArrayList, or the cast throws ClassCastException. EXTRA_FROM and EXTRA_ADDRESS are not
     * written, so reporting treats the purchase as a single course and no address is asked for.
     */
    public static void start(
            Context context,
            List<PayService.PayItem> payItems,
            String orderId,
            String courseId,
            float couponAmount)
    {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, Long.valueOf(orderId));
        intent.putExtra(EXTRA_COURSE_ID, Long.valueOf(courseId));
        intent.putExtra(EXTRA_DISCOUNT_AMOUNT, couponAmount);
        intent.putParcelableArrayListExtra(EXTRA_ORDER_ITEM, (ArrayList<? extends Parcelable>) payItems);
        context.startActivity(intent);
    }

    /**
     * Used for a new purchase. A null discountId leaves its extra out, so initData reads 0. Like
     * the other overload, it requires numeric course id text and an ArrayList of items.
     */
    public static void start(
            Context context,
            String courseId,
            List<PayService.PayItem> payItem,
            String discountMessage,
            String discountId,
            int from,
            boolean needAddress
    )
    {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra(EXTRA_COURSE_ID, Long.valueOf(courseId));
        if (discountId != null)
        {
            intent.putExtra(EXTRA_DISCOUNT_ID, Long.valueOf(discountId));
        }
        intent.putExtra(EXTRA_ADDRESS, needAddress);
        intent.putExtra(EXTRA_DISCOUNT_MESSAGE, discountMessage);
        intent.putExtra(EXTRA_FROM, from);
        intent.putParcelableArrayListExtra(EXTRA_ORDER_ITEM, (ArrayList<? extends Parcelable>) payItem);
        context.startActivity(intent);
    }

    /**
     * The row showing the current address opens the chooser popup.
     */
    @OnClick(R.id.ship_address_rlvlayout)
    void addresslayoutOnclick()
    {
        //点击地址popu
        showAddressPopup();
    }

    /**
     * Before leaving for the agreement page, the current tick is committed synchronously under
     * "ischecket". initProtocolCheckbox reads that key, and onDestroy wipes it.
     */
    @OnClick(R.id.text_shopping)
    void shoppingOnclick()
    {
        protocolPrefsEditor = getSharedPreferences("checkbox", Context.MODE_PRIVATE).edit();
        protocolPrefsEditor.putBoolean("ischecket", mCheckbox_protocol.isChecked());
        protocolPrefsEditor.commit();
        openAgreement();
    }

    /**
     * This entry is visible when an address is required; it opens the editor with request code 1.
     */
    @OnClick(R.id.add_shipping_address)
    void addressOnclick()
    {
        ShippingAddressActivity.startForResult(this, 1, addressId);
    }

    /**
     * The chooser opens only after loadCoupons has filled the list. Its result comes back to
     * onActivityResult under request code 15.
     */
    @OnClick(R.id.coupon_layout)
    void choseCoupon()
    {
        if (coupons.size() > 0)
        {
            Intent intent = new Intent(this, ChoseCouponActivity.class);
            intent.putParcelableArrayListExtra("coupon_list", (ArrayList<? extends Parcelable>) coupons);
            startActivityForResult(intent, 15);

        }
    }

    /**
     * Checks run in a fixed order before any network call: drop a fast repeat tap, then require
     * the protocol tick, an address and school info when an address is needed. Only then does it
     * pay an existing order or create a new one.
     */
    @OnClick(R.id.pay_now)
    public void getOrderParmas()
    {
        // A tap that ClickUtils flags as a fast repeat is ignored, so a double tap does not create
        // a second order.
        if (ClickUtils.isFastClick())
        {
            return;
        }
        // An unticked protocol shows the protocol popup instead of paying.
        if (mCheckbox_protocol.isChecked() == false)
        {
            showProtocolPopup();
            return;
        }
        // 没有收货地址
        if (addressId == 0 && needAddress)
        {
            ToastUtils.show(PayActivity.this, "请先填写收货信息");
            return;
        }
        // School info is checked only when an address is needed.
        if (needAddress && UserViewHelper.getInstance().getCurrentUser().schoolId == null)
        {
            ToastUtils.show(PayActivity.this, "请点击修改收货地址完善院校信息");
            return;
        }
        //支付直购单
        if (orderId > 0)
        {
            // An existing order from the first start overload goes straight to payment, with no
            // new order and no coupon code.
            requestPayment(orderId);
            return;
        }
        //去买
        PayManager payApiClient = PayManager.getInstance();
        if (hasMultipleItems)
        {
            // A bundle becomes a group order. addressId is 0 when no address was needed, and
            // discountId is sent as text.
            payApiClient.createGroupGoodsOrder(addressId, FROM_COURSE, discountId.toString())
                    .subscribe(new CommonSubscriber<PayService.CreatedOrder>()
                    {
                        @Override
                        public void onNext(PayService.CreatedOrder payOrderResult)
                        {
                            requestPayment(payOrderResult.id);
                        }
                    });
        }
        else
        {
            // Only a real coupon, with id greater than 0, sends its code. No selection, or the
            // synthetic id -1 entry, sends null.
            FamousService.CouponInfo couponInfo = selectedCoupon;
            String couponCode = null;
            if (couponInfo != null && couponInfo.id > 0)
                couponCode = couponInfo.code;
            payApiClient.createGoodsOrder(addressId, FROM_COURSE, courseId.toString(), couponCode)
                    .subscribe(new CommonSubscriber<PayService.CreatedOrder>()
                    {
                        @Override
                        public void onNext(PayService.CreatedOrder payOrderResult)
                        {
                            // Status 2 goes straight to the success screen with a null order id
                            // and no payment request. Any other status requests payment for the
                            // new order's id.
                            if (payOrderResult.status == 2)
                            {
                                navigateToPaySuccess(null);
                            }

                            else
                            {

                                requestPayment(payOrderResult.id);

                            }
                        }
                    });
        }
    }

    private void openAgreement()
    {
        // Fetches the agreement URL by its key, then opens it in BaseWebActivity with 2 as the
        // third argument.
        CommonApiHelper.getInstance()
                .getUrl("buy_agreement_url")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>()
                {
                    @Override
                    public void onNext(String url)
                    {


                        BaseWebActivity.start(PayActivity.this, url, 2);
                    }
                });
    }

    // 获取可用优惠券列表
    private void loadCoupons()
    {
        // courseId is sent as text, so an absent course id becomes "0".
        FamousApi.getInstance()
                .getCoupons(String.valueOf(courseId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<FamousService.CouponInfo>>()
                {
                    @Override
                    public void onNext(List<FamousService.CouponInfo> couponInfos)
                    {
                        if (couponInfos != null && !couponInfos.isEmpty())
                        {
                            // Resets the count on each response, then counts only the coupons
                            // flagged available.
                            fitCouponCount = 0;
                            for (FamousService.CouponInfo couponInfo : couponInfos)
                            {
                                if (couponInfo.available)
                                {
                                    fitCouponCount++;
                                }
                            }
                            // The prepended entry has id -1 and is marked available. When the user
                            // picks it, onActivityResult treats it as choosing no coupon, because
                            // its id is not greater than 0.
                            FamousService.CouponInfo couponInfo = new FamousService.CouponInfo();
                            couponInfo.id = -1;
                            couponInfo.available = true;
                            // Entries are appended, not replacing earlier ones; initData calls
                            // this once.
                            coupons.add(couponInfo);
                            coupons.addAll(couponInfos);
                            if (fitCouponCount > 0)
                            {
                                mNoFitCoupon.setVisibility(View.GONE);
                                mHaveFitCoupon.setVisibility(View.VISIBLE);
                                // Example: with three server coupons, two of them available, the
                                // label shows the count 2.
                                mHaveFitCoupon.setText(fitCouponCount + "个可用");
                                mCouponPriceLayout.setVisibility(View.GONE);

                            }
                            else
                            {
                                mNoFitCoupon.setVisibility(View.VISIBLE);
                                mHaveFitCoupon.setVisibility(View.GONE);
                                mCouponPriceLayout.setVisibility(View.GONE);
                            }
                        }
                        else
                        {
                            // A null or empty response shows the no-coupon label and leaves
                            // coupons empty, so choseCoupon does nothing.
                            mNoFitCoupon.setVisibility(View.VISIBLE);
                            mHaveFitCoupon.setVisibility(View.GONE);
                            mCouponPriceLayout.setVisibility(View.GONE);
                        }
                    }
                });
    }

    // 获取地址列表
    private void loadAddresses()
    {
        // Loads the account's addresses with the flag set to true. Every entry flagged as default
        // overwrites the fields, so the last flagged entry wins. If none is flagged, the address
        // block is shown empty and addressId stays unchanged. Unlike a popup selection, this does
        // not set mShip_address_pro.
        PayManager.getInstance()
                .getDefaultShippingAddresses(Long.valueOf(UserCache.getAccountId()), BuildConfig.applicationId, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<PayService.ShippingAddress>>()
                {
                    @Override
                    public void onNext(List<PayService.ShippingAddress> addressInfos)
                    {
                        if (addressInfos != null && addressInfos.size() != 0)
                        {
                            mShip_address_rlvlayout.setVisibility(View.VISIBLE);
                            mAddShippingAddress.setVisibility(View.GONE);
                            for (PayService.ShippingAddress addressInfo : addressInfos)
                            {
                                if (addressInfo.defaultAddress)
                                {
                                    mShipNameEt.setText(addressInfo.receiver);
                                    mShipPhoneEt.setText(addressInfo.phone);
                                    mShipAddressEt.setText(addressInfo.address);
                                    addressId = Long.valueOf(addressInfo.id);
                                }

                            }

                        }
                        else
                        {
                            // With no addresses, only the add entry that onCreate made visible
                            // remains.
                            mShip_address_rlvlayout.setVisibility(View.GONE);
                        }

                    }
                });

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The listener is registered before initData, so payType follows any later change to the
        // radio group.
        mPayGroup.setOnCheckedChangeListener(this);
        initProtocolCheckbox();
        initData();
        setTitle("付款");
        // needAddress is only known after initData, which is why this branch comes last.
        if (needAddress)
        {
            mAddShippingAddress.setVisibility(View.VISIBLE);
            loadAddresses();
        }
        else
        {
            mAddShippingAddress.setVisibility(View.GONE);
            mShip_address_rlvlayout.setVisibility(View.GONE);
        }
    }

    /**
     * The saved tick is restored before the listener is registered. The pay button's colour
     * therefore changes only when the box is toggled afterwards, not from the restored state.
     */
    private void initProtocolCheckbox()
    {
        SharedPreferences sharedPreferences = getSharedPreferences("checkbox", Context.MODE_PRIVATE);
        Boolean ischecket = sharedPreferences.getBoolean("ischecket", false);
        mCheckbox_protocol.setChecked(ischecket);

        mCheckbox_protocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // A ticked box gives the pay button the accent colour; an unticked box makes it
                // gray.
                if (isChecked)
                {
                    mPay_now.setBackgroundColor(getResources().getColor(R.color.color_ca4b61));
                }
                else
                {
                    mPay_now.setBackgroundColor(getResources().getColor(R.color.gray_500));
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // This reads the group's current selection rather than the checkedId argument. Any id
        // other than the two buttons leaves payType unchanged.
        switch (group.getCheckedRadioButtonId())
        {
            case R.id.alipay:
                payType = PAY_TYPE_ALIPAY;
                break;
            case R.id.wxpay:
                payType = PAY_TYPE_WXPAY;
                break;
        }

    }

    @Override
    protected void onDestroy()
    {
        // Clears every key in the "checkbox" preferences, so the saved protocol tick does not
        // outlive this screen.
        SharedPreferences getSharedPreferences = getSharedPreferences("checkbox", Context.MODE_PRIVATE);
        if (getSharedPreferences != null)
        {
            getSharedPreferences.edit().clear().commit();
            super.onDestroy();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 11 and 15 are acted on. 11 with RESULT_OK reloads the addresses; 15
        // with RESULT_OK applies the chosen coupon.
        if (requestCode == 11)
        {
            if (resultCode == RESULT_OK && requestCode == 11)
            {
                loadAddresses();
            }
        }
        else if (resultCode == RESULT_OK && requestCode == 15)
        {
            // A RESULT_OK coupon result is expected to carry an intent; a missing "checked_coupon"
            // extra leaves the current selection as it is.
            FamousService.CouponInfo checkedCoupon = data.getParcelableExtra("checked_coupon");
            if (checkedCoupon != null)
            {
                selectedCoupon = checkedCoupon;
                for (FamousService.CouponInfo couponInfo : coupons)
                {
                    // Marks only the matching entry as checked, comparing by id, so reopening the
                    // chooser shows the current choice.
                    couponInfo.checked = checkedCoupon.id == couponInfo.id;
                }
                // A real coupon shows its amount and recomputes the payable price from item 0's
                // extraInfo.
                if (checkedCoupon.id > 0)
                {
                    mHaveFitCoupon.setVisibility(View.GONE);
                    mCouponPriceLayout.setVisibility(View.VISIBLE);
                    mCouponPrice.setText(StringUtil.formatFloat(checkedCoupon.couponPrice));

                    Float orderPrice = Float.valueOf(payItems.get(0).extraInfo);
                    // Building from Float.toString keeps the decimal text. Example: extraInfo
                    // "99.9" minus a 20 coupon gives exactly 79.9. If the coupon is greater than
                    // or equal to the price, 0 is shown and the payment choices are hidden.
                    BigDecimal bigDecimal = new BigDecimal(Float.toString(orderPrice));
                    BigDecimal bigDecimal2 = new BigDecimal(Float.toString(checkedCoupon.couponPrice));

                    float subtract = bigDecimal.subtract(bigDecimal2).floatValue();
                    float payPrice = 0;
                    if (subtract > 0)
                        payPrice = bigDecimal.subtract(bigDecimal2).floatValue();
                    if (bigDecimal.compareTo(bigDecimal2) <= 0)
                    {
                        mPayGroup.setVisibility(View.GONE);

                    }
                    else
                    {
                        mPayGroup.setVisibility(View.VISIBLE);

                    }

                    mPayPrice.setText(StringUtil.formatFloat(payPrice));
                }
                else
                {
                    // Choosing no coupon shows the payment choices again. The price and label are
                    // restored only when at least one coupon is available. Example: after a 20
                    // coupon, picking the id -1 entry shows extraInfo's price again.
                    mPayGroup.setVisibility(View.VISIBLE);

                    if (fitCouponCount > 0)
                    {
                        mHaveFitCoupon.setVisibility(View.VISIBLE);
                        mCouponPriceLayout.setVisibility(View.GONE);
                        mPayPrice.setText(StringUtil.formatFloatString(payItems.get(0).extraInfo));
                    }
                }
            }
        }
    }

    /**
     * 支付宝支付
     *
     * @param payInfo 支付宝返回的支付字符串
     */
    private void payOrder(String payInfo, final String orderId)
    {
        // JPay hands the server's payInfo to Alipay. Cancel goes to the failure screen without
        // reporting. Success reports and passes the order id on. An error reports the failure,
        // then shows the failure screen.
        JPay.getIntance(this).toAliPay(payInfo, new JPay.JPayListener()
        {
            @Override
            public void onPayCancel()
            {
                navigateToPayFail();
            }

            // 支付成功
            @Override
            public void onPaySuccess()
            {
                reportPayResult(true);
                navigateToPaySuccess(orderId);

            }

            // This callback is left empty, so a payment result arriving through it changes nothing
            // on this screen.
            @Override
            public void onUUPay(String resultStatus, String resultInfo, String orderId)
            {
            }

            // 支付出错
            @Override
            public void onPayError(int resultStatus, String responseMsg)
            {
                reportPayResult(false);
                navigateToPayFail();
            }
        });
    }

    private void dismissAddressPopup()
    {
        // Works for whichever popup addressPopup holds, including the protocol popup. It must only
        // run after a popup has been created, because addressPopup starts out null.
        WindowManager.LayoutParams attributes = PayActivity.this.getWindow().getAttributes();
        attributes.alpha = 1f;
        PayActivity.this.getWindow().setAttributes(attributes);
        addressPopup.dismiss();
    }

    /**
     * 协议provacy
     */
    private void showProtocolPopup()
    {
        // Returns while any popup in the shared field is showing, so repeated pay taps do not
        // stack popups. Otherwise the field is replaced by the new protocol popup.
        if (addressPopup != null && addressPopup.isShowing())
        {
            return;
        }

        View view = LayoutInflater.from(this).inflate(R.layout.layout_popup_protocol, null);
        addressPopup = new PopupWindow();
        addressPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        addressPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        addressPopup.setContentView(view);
        addressPopup.setBackgroundDrawable(null);
        //设置屏幕透明度
        WindowManager.LayoutParams attributes = PayActivity.this.getWindow().getAttributes();
        attributes.alpha = 0.3f;
        PayActivity.this.getWindow().setAttributes(attributes);
        // Unlike the address chooser, this popup is centred. Its button closes it through
        // dismissAddressPopup, which also restores the window alpha.
        addressPopup.showAtLocation(mPayment_superView, Gravity.CENTER, 0, 0);
        Button btn_know = view.findViewById(R.id.button_know);
        btn_know.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismissAddressPopup();
            }
        });

    }

    /**
     * do request pay
     *
     * @param orderId
     */
    private void requestPayment(final long orderId)
    {
        PayManager payApiClient = PayManager.getInstance();
        // Dispatches on payType. Alipay gets a payment string from the server for this order;
        // WeChat gets the parameter set that launchJPay passes on.
        if (payType == PAY_TYPE_ALIPAY)
        {
            payApiClient.createAlipayPayment(orderId)
                    .subscribe(new CommonSubscriber<String>()
                    {
                        @Override
                        public void onNext(String payInfo)
                        {
                            payOrder(payInfo, String.valueOf(orderId));
                        }
                    });
        }
        else if (payType == PAY_TYPE_WXPAY)
        {
            payApiClient.createWechatPayment(orderId)
                    .subscribe(new CommonSubscriber<PayService.WechatPayParams>()
                    {
                        @Override
                        public void onNext(PayService.WechatPayParams payParams)
                        {
                            launchJPay(payParams, orderId);
                        }
                    });
        }
    }

    /**
     * Passes the server's WeChat parameters to JPay. Here cancel does report a failure before the
     * failure screen, success reports and forwards the order id as text, and an error shows the
     * failure screen without reporting.
     */
    private void launchJPay(PayService.WechatPayParams payParams, final long orderId) {
        JPay.getIntance(this).toWxPay(payParams.appId, payParams.partnerId, payParams.prepayId, payParams.nonceStr, payParams.timeStamp, payParams.paySign, new JPay.JPayListener() {

            @Override
            public void onPayCancel() {
                reportPayResult(false);
                navigateToPayFail();
            }

            // 支付成功
            @Override
            public void onPaySuccess() {
                reportPayResult(true);
                navigateToPaySuccess(String.valueOf(orderId));
            }

            @Override
            public void onUUPay(String arg0, String arg1, String arg2) {
            }

            // 支付出错
            @Override
            public void onPayError(int arg0, String arg1) {
                navigateToPayFail();

            }
        });


    }

    /**
     * 上报结果
     *
     * @param paySuccess
     */
    private void reportPayResult(boolean paySuccess)
    {
        try
        {
            // Falls back to FROM_COURSE when the extra is absent, as it is for the first start
            // overload.
            int from = getIntent().getIntExtra(EXTRA_FROM, FROM_COURSE);
            JSONObject jsonObject = new JSONObject();
            // Tracks one event with the account, payment method, result and purchase source. Any
            // exception is printed and swallowed, so a reporting failure does not stop the
            // navigation that follows.
            jsonObject.put("用户手机号", UserCache.getAccountAccount());
            jsonObject.put("支付方式", payType == PAY_TYPE_WXPAY ? "微信" : "支付宝");
            jsonObject.put("支付结果", paySuccess ? "成功" : "失败");
            jsonObject.put("购买来源", from == FROM_COURSE ? "单个课程" : "联报课程");
            ZhugeSDK.getInstance().track(this, "立即支付", jsonObject);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * 支付失败
     */
    private void navigateToPayFail()
    {
        // The event is posted before leaving. finish removes this screen, so Back from the failure
        // screen does not return to checkout.
        EventBus.getInstance().post("action_pay");
        startActivity(new Intent(this, PayFailActivity.class));
        finish();
    }

    /**
     * 支付成功
     *
     * @param orderId
     */
    private void navigateToPaySuccess(String orderId)
    {
        // orderId is null when the order came back with status 2. courseName and courseIcon are
        // forwarded as they stand on this instance.
        EventBus.getInstance().post("action_pay");
        Intent intent = new Intent(this, PaySuccessActivity.class);
        intent.putExtra(EXTRA_COURSE_ID, courseId);
        intent.putExtra(EXTRA_NAME, courseName);
        intent.putExtra(EXTRA_COURSE_ICON, courseIcon);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        startActivity(intent);
        finish();
    }
}
