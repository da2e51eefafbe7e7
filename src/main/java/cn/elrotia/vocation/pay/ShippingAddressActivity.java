/*
 * Lets the user create a new shipping address or edit a stored one, picking province, city and
 * district from a three-column popup that is filled from a bundled region.json asset. onCreate
 * starts the asset parse, then initAdapters reads the intent extras and builds the three adapters,
 * their click listeners and the popup. The parsed list is delivered later on the main thread,
 * where the first entry of every column becomes the default selection; in edit mode loadAddress
 * then overwrites the form, codes and names with the stored address. Popup clicks cascade
 * downward, each level resetting the levels below it to their first entry, and the chosen codes
 * and names live in shared fields that saveAddress sends to PayManager to create or update the
 * address.
 */
package cn.elrotia.vocation.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.tools.FileUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.pay.api.PayManager;
import cn.elrotia.vocation.pay.api.PayService;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.api.UserRepository;
import cn.elrotia.vocation.user.bean.UserInfo;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.widget.RegionPopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 新建或修改收货地址
 */
public class ShippingAddressActivity extends NavBaseActivity {

    /**
     * Intent extra key for the address id; it is read with getLongExtra, so an absent id becomes
     * 0.
     */
    public static final String EXTRA_ID = "extra_id";
    /**
     * Intent extra key holding FLAG_ADD_ADDRESS or FLAG_CHANGE_ADDRESS; when it is absent,
     * initAdapters falls back to FLAG_ADD_ADDRESS, which is what start(Context) produces.
     */
    public static final String EXTRA_FLAG = "extra_flag";
    public static final int FLAG_ADD_ADDRESS = 1;
    public static final int FLAG_CHANGE_ADDRESS = 2;
    @BindView(R.id.ship_name_et)
    EditText mShipNameEt;
    @BindView(R.id.ship_phone_et)
    EditText mShipPhoneEt;
    /**
     * Shows the region as province, city and district names joined by single spaces; only
     * loadAddress and the district click write it, and saveAddress requires it to be non-empty.
     */
    @BindView(R.id.ship_region_et)
    TextView mShipRegionEt;
    @BindView(R.id.button_save)
    TextView mButton_save;
    @BindView(R.id.ship_region_laytout)
    ConstraintLayout mShipRegionLaytout;
    @BindView(R.id.ship_address_et)
    EditText mShipAddressEt;
    /**
     * Root layout that regionOnclick anchors the popup to, at the bottom of the screen.
     */
    @BindView(R.id.shipping_parent)
    ConstraintLayout mShippingParent;

    /**
     * Full province tree parsed from region.json; the click listeners index into it with positions
     * from the province and city lists, so those lists must keep this list's order.
     */
    private List<PayService.Province> regionList = new ArrayList<>();

    /**
     * popupwindows
     */
    private RegionPopupWindow regionPopup;

    /**
     * adapter
     */
    private BaseListAdapter2<PayService.Province> provinceAdapter;// 省份配置

    private BaseListAdapter2<PayService.City> cityAdapter;// 城市配置

    private BaseListAdapter2<PayService.Region> districtAdapter;// 地区配置

    /**
     * Selected province, city and district codes, parsed from the string codes of the region data
     * or copied from a loaded address; they stay null until either arrives, and saveAddress sends
     * them as they are.
     */
    private Integer provinceId;

    private Integer cityId;

    private Integer districtId;

    /**
     * FLAG_ADD_ADDRESS or FLAG_CHANGE_ADDRESS, set in initAdapters; it picks the title, decides
     * whether loadAddress runs, and decides whether saveAddress creates or updates.
     */
    private int flag;

    /**
     * Id of the address being edited; loadAddress and the update call use it, and it is 0 when
     * none was passed.
     */
    private Long addressId;

    /**
     * 省市区的名字
     */
    private String provinceName;
    private String cityName;
    private String districtName;
    /**
     * Position of the chosen province in regionList, which a city click uses to find that
     * province's cities; the province click and regionOnclick set it.
     */
    private int selectedProvinceIndex;

    /**
     * Kept so that a repeated loadRegionData disposes the earlier parse before it starts a new
     * one.
     */
    private Disposable regionDisposable;

    /**
     * Current user captured in initAdapters; onActivityResult edits its school fields and sends it
     * back.
     */
    private UserInfo userInfo;

    /**
     * Fetches the stored address for the current account and addressId and fills the form. The
     * codes and names it copies become the selection that regionOnclick replays and saveAddress
     * sends. It runs from the region callback after that callback's defaults were set, so the
     * loaded values replace those defaults.
     */
    private void loadAddress(){
        PayManager.getInstance()
                .getShippingAddressById(Long.valueOf(UserCache.getAccountId()), addressId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<PayService.ShippingAddress>(){
                    @Override
                    public void onNext(PayService.ShippingAddress address) {
                        mShipNameEt.setText(address.receiver);
                        mShipPhoneEt.setText(address.phone);
                        // For example, province A, city B and county C show as "A B C", the same
                        // format the district click writes.
                        mShipRegionEt.setText(address.province + " " + address.city + " " + address.county);
                        mShipAddressEt.setText(address.address);
                        provinceId = address.provinceCode;
                        cityId = address.cityCode;
                        districtId = address.countyCode;

                        provinceName = address.province;
                        cityName = address.city;
                        districtName = address.county;
                    }
                });
    }

    private void loadRegionData() {
        if (regionDisposable != null) {
            regionDisposable.dispose();
        }
        // Parses region.json on an io thread and delivers the list on the main thread. Because the
        // result is posted to the main looper, accept runs only after onCreate has returned, by
        // which time initAdapters has created the adapters and read flag.
        regionDisposable = Observable.just(true)
                .map(new Function<Boolean, List<PayService.Province>>() {
                    @Override
                    public List<PayService.Province> apply(Boolean flag) throws Exception {
                        return JSON.parseObject(FileUtils.readAssetFile(ShippingAddressActivity.this, "region.json"),
                                new TypeReference<ArrayList<PayService.Province>>() {
                                });
                    }
                })

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<PayService.Province>>() {
                    @Override
                    public void accept(List<PayService.Province> regions) throws Exception {

                        // Seeds every column with the first province, that province's first city
                        // and that city's first district, marks them chosen, and records their
                        // codes and names. A new address therefore has a complete selection before
                        // the popup is ever opened. This assumes each level has at least one
                        // entry.
                        regionList = regions;
                        provinceAdapter.setData(regions);
                        cityAdapter.setData(regions.get(0).cities);
                        districtAdapter.setData(regions.get(0).cities.get(0).regions);
                        provinceAdapter.getItem(0).selectable = true;
                        cityAdapter.getItem(0).selectable = true;
                        districtAdapter.getItem(0).leaf = true;

                        // Region codes arrive as strings and are parsed to integers here, so each
                        // one must be a decimal number or Integer.valueOf throws.
                        provinceId = Integer.valueOf(provinceAdapter.getData().get(0).provinceCode);
                        cityId = Integer.valueOf(cityAdapter.getData().get(0).cityCode);
                        districtId = Integer.valueOf(districtAdapter.getData().get(0).regionCode);

                        provinceName = provinceAdapter.getData().get(0).provinceName;
                        cityName = cityAdapter.getData().get(0).cityName;
                        districtName = districtAdapter.getData().get(0).regionName;

                        // In edit mode the stored address is fetched only now, so its values
                        // overwrite the defaults just set instead of being overwritten by them.
                        if (flag == FLAG_CHANGE_ADDRESS) {
                            loadAddress();
                        }
                    }
                });
    }

    /**
     * Reads the intent extras and the current user, then builds the three column adapters, their
     * cascading click listeners and the popup that shows them; the region data fills the adapters
     * afterwards.
     */
    private void initAdapters() {
        addressId = getIntent().getLongExtra(EXTRA_ID,0);
        flag = getIntent().getIntExtra(EXTRA_FLAG,FLAG_ADD_ADDRESS);
        userInfo = UserViewHelper.getInstance().getCurrentUser();
        provinceAdapter = new BaseListAdapter2<PayService.Province>(R.layout.adapter_address_item) {
            @Override
            public void onBindItem(final ListViewHolder holder, final int position) {
                // A row's state comes from the selectable flag on its model item. The chosen row
                // gets a highlight colour and a trailing icon and is made non-clickable, so
                // tapping it again does nothing.
                final CheckBox checkbox = (CheckBox) holder.getView(R.id.address_item);
                if(getItem(position) != null && !TextUtils.isEmpty(getItem(position).provinceName)){
                    checkbox.setText(getItem(position).provinceName);
                }
                checkbox.setChecked(getItem(position).selectable);
                if (getItem(position).selectable) {
                    checkbox.setTextColor(getResources().getColor(R.color.yellow_400));
                    checkbox.setBackgroundColor(getResources().getColor(R.color.gray_300));
                    checkbox.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.icon_region_select_drawright, 0);
                } else {
                    checkbox.setTextColor(getResources().getColor(R.color.gray_900));
                    checkbox.setBackgroundColor(getResources().getColor(R.color.gray_200));
                    checkbox.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                }
                if (checkbox.isChecked()) {
                    checkbox.setClickable(false);
                } else {
                    checkbox.setClickable(true);
                }
            }
        };
        // Renders the same way as the province adapter, with lighter colours for rows that are not
        // chosen.
        cityAdapter = new BaseListAdapter2<PayService.City>(R.layout.adapter_address_item) {
            @Override
            public void onBindItem(final ListViewHolder holder, final int position) {
                final CheckBox checkbox = (CheckBox) holder.getView(R.id.address_item);
                checkbox.setText(getItem(position).cityName);
                checkbox.setChecked(getItem(position).selectable);
                if (getItem(position).selectable) {
                    checkbox.setTextColor(getResources().getColor(R.color.yellow_400));
                    checkbox.setBackgroundColor(getResources().getColor(R.color.gray_300));
                    checkbox.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.icon_region_select_drawright, 0);
                } else {
                    checkbox.setTextColor(getResources().getColor(R.color.gray_700));
                    checkbox.setBackgroundColor(getResources().getColor(R.color.gray_50));
                    checkbox.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                }
                if (checkbox.isChecked()) {
                    checkbox.setClickable(false);
                } else {
                    checkbox.setClickable(true);
                }

            }
        };
        // District rows use the leaf flag as their chosen state and, unlike the other two columns,
        // stay clickable when chosen, so tapping the chosen district still closes the popup.
        districtAdapter = new BaseListAdapter2<PayService.Region>(R.layout.adapter_address_item) {
            @Override
            public void onBindItem(final ListViewHolder holder, final int position) {
                final CheckBox checkbox = (CheckBox) holder.getView(R.id.address_item);
                checkbox.setText(getItem(position).regionName);
                checkbox.setChecked(getItem(position).leaf);
                if (getItem(position).leaf) {
                    checkbox.setTextColor(getResources().getColor(R.color.yellow_400));
                    checkbox.setBackgroundColor(getResources().getColor(R.color.gray_300));
                    checkbox.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.icon_region_select_drawright, 0);
                } else {
                    checkbox.setTextColor(getResources().getColor(R.color.gray_700));
                    checkbox.setBackgroundColor(getResources().getColor(R.color.gray_50));
                    checkbox.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                }

            }
        };

        // 监听
        provinceAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            // Choosing a province clears every other province's flag, loads that province's cities
            // and selects the first city and its first district, recording all three codes and
            // names. For example, picking position 2 sets selectedProvinceIndex to 2 and takes the
            // cities from regionList.get(2). The region text field is not touched here; only a
            // district click changes it.
            @Override
            public void onItemClick(View view, int position) {

                //更改选择省的样式
                for (int i = 0; i < provinceAdapter.getData().size(); i++) {
                    provinceAdapter.getData().get(i).selectable = false;
                }
                // The flags live on the model items, so they survive row rebinding and are read
                // back in onBindItem.
                provinceAdapter.getItem(position).selectable = true;
                provinceAdapter.notifyDataSetChanged();

                //给城市列表加载数据
                cityAdapter.setData(regionList.get(position).cities);

                //记录选择省index
                selectedProvinceIndex = position;

                //记录省的名字和id
                provinceName = provinceAdapter.getItem(position).provinceName;
                provinceId = Integer.valueOf(provinceAdapter.getItem(position).provinceCode);

                //更改选择第一项市的样式
                for (int i = 0; i < cityAdapter.getData().size(); i++) {
                    cityAdapter.getData().get(i).selectable = false;
                }
                cityAdapter.getItem(0).selectable = true;
                cityAdapter.notifyDataSetChanged();

                //记录市的名字和id
                cityName = cityAdapter.getItem(0).cityName;
                cityId = Integer.valueOf(cityAdapter.getItem(0).cityCode);

                //给第一项市下面的区域赋值
                districtAdapter.setData(regionList.get(position).cities.get(0).regions);
                //更改区域的样式
                for (int i = 0; i < districtAdapter.getData().size(); i++) {
                    districtAdapter.getData().get(i).leaf = false;
                }
                districtAdapter.getItem(0).leaf = true;
                districtAdapter.notifyDataSetChanged();
                //记录区域名字
                districtName = districtAdapter.getItem(0).regionName;
                districtId = Integer.valueOf(districtAdapter.getItem(0).regionCode);
            }
        });
        cityAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            // Choosing a city reloads the districts of that city inside the province at
            // selectedProvinceIndex and preselects the first district; the chosen province stays
            // as it was.
            @Override
            public void onItemClick(View view, int position) {
                //更改选择市的样式
                for (int i = 0; i < cityAdapter.getData().size(); i++) {
                    cityAdapter.getData().get(i).selectable = false;
                }
                cityAdapter.getItem(position).selectable = true;
                cityAdapter.notifyDataSetChanged();

                //给区域列表加载数据
                districtAdapter.setData(regionList.get(selectedProvinceIndex).cities.get(position).regions);

                //记录市的名字和id
                cityName = cityAdapter.getItem(position).cityName;
                cityId = Integer.valueOf(cityAdapter.getItem(position).cityCode);

                //更改选择第一项的样式
                for (int i = 0; i < districtAdapter.getData().size(); i++) {
                    districtAdapter.getData().get(i).leaf = false;
                }
                districtAdapter.getItem(0).leaf = true;
                districtAdapter.notifyDataSetChanged();
                //记录区域名字
                districtName = districtAdapter.getItem(0).regionName;
                districtId = Integer.valueOf(districtAdapter.getItem(0).regionCode);
            }
        });
        districtAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            // Choosing a district is the last step: it records the district, writes the three
            // names into mShipRegionEt and closes the popup.
            @Override
            public void onItemClick(View view, int position) {
                //更改选择区的样式
                for (int i = 0; i < districtAdapter.getData().size(); i++) {
                    districtAdapter.getData().get(i).leaf = false;
                }
                districtAdapter.getItem(position).leaf = true;
                districtAdapter.notifyDataSetChanged();
                //记录区域名字和id
                districtName = districtAdapter.getItem(position).regionName;
                districtId = Integer.valueOf(districtAdapter.getItem(position).regionCode);
                //修改mShipRegionEt
                String regionText = provinceName + " " + cityName + " " + districtName;
                mShipRegionEt.setText(regionText);
                //隐藏popup窗口
                regionPopup.dismiss();
            }
        });
        // The popup shares the three adapters, so every data and flag change made above shows in
        // it directly; its dismiss listener does nothing.
        regionPopup = new RegionPopupWindow(this, provinceAdapter, cityAdapter, districtAdapter);
        regionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

    }

    /**
     * Reads and trims the four form fields and, only when the current user has a real name, checks
     * them in order; the first empty one shows the shared warning toast and stops. With all four
     * filled, it creates the address in add mode or updates addressId otherwise, using the stored
     * province, city and district codes. If the current user's real name is null, nothing happens
     * and no message is shown.
     */
    private void saveAddress() {
        String receiver = mShipNameEt.getText().toString().trim();
        String phone = mShipPhoneEt.getText().toString().trim();
        String region = mShipRegionEt.getText().toString().trim();
        String address = mShipAddressEt.getText().toString().trim();

        if (UserViewHelper.getInstance().getCurrentUser().realName != null) {

            if (receiver.length() == 0 ) {
                ToastUtils.show(this, R.string.shipping_address_toast);
            } else {
                if (phone.length() == 0 ) {
                    ToastUtils.show(this, R.string.shipping_address_toast);
                } else {
                    if (region.length() == 0 ) {
                        ToastUtils.show(this, R.string.shipping_address_toast);
                    } else {
                        if (address.length() == 0) {
                            ToastUtils.show(this, R.string.shipping_address_toast);
                        } else {
                            if (flag == FLAG_ADD_ADDRESS) {
                                PayManager.getInstance()
                                        .createShippingAddress(Long.valueOf(UserCache.getAccountId()),address,
                                                cityId,districtId,true,phone,provinceId,receiver)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new CommonSubscriber<PayService.ShippingAddress>() {
                                            @Override
                                            public void onNext(PayService.ShippingAddress address) {
                                                ToastUtils.show(ShippingAddressActivity.this, R.string.menu_save_success);
                                                // RESULT_OK is set only in this branch and in the
                                                // update branch, after the server call has
                                                // succeeded.
                                                setResult(RESULT_OK);
                                                finish();
                                            }
                                        });
                            } else {
                                PayManager.getInstance()
                                        .updateShippingAddress(Long.valueOf(UserCache.getAccountId()),addressId,
                                                address,cityId,districtId,true,phone,provinceId,receiver)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new CommonSubscriber<PayService.ShippingAddress>() {
                                            @Override
                                            public void onNext(PayService.ShippingAddress address) {
                                                ToastUtils.show(ShippingAddressActivity.this, R.string.menu_change_success);
                                                setResult(RESULT_OK);
                                                finish();
                                            }
                                        });
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Starts the screen without extras, so it opens in add mode with addressId 0, and the caller
     * receives no result.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ShippingAddressActivity.class);
        context.startActivity(intent);
    }

    /**
     * flag = 1 新建地址               flag = 2 更改地址
     */
    public static void startForResult(Activity activity, int flag, @Nullable Long addressId) {
        // Puts flag and addressId into the intent and starts the screen for a result under
        // REQUEST_CODE, which is 0x0B, or 11.
        Intent intent = new Intent(activity, ShippingAddressActivity.class);
        intent.putExtra(EXTRA_FLAG,flag);
        intent.putExtra(EXTRA_ID,addressId);
        activity.startActivityForResult(intent,REQUEST_CODE);
    }

    public static final int REQUEST_CODE = 0x0B;

    @OnClick(R.id.button_save)
    void button_saveOnclick(){
        saveAddress();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only results that have RESULT_OK and request code 20. With type 1 it writes the
        // returned name and id into the cached user's school fields and sends the user to
        // UserRepository; the id must be a decimal integer string or Integer.valueOf throws. A
        // missing type counts as 3 and is ignored. If the update fails, the current user is
        // cleared.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 20) {
                int type = data.getIntExtra("extra.type", 3);
                String name = data.getStringExtra("extra.name");
                String id = data.getStringExtra("extra.id");
                // 类型为1时，把返回的名字和id写入当前用户并提交
                if (type == 1) {
                    userInfo.schoolName = name;
                    userInfo.schoolId = Integer.valueOf(id);
                    UserRepository.getInstance()
                            .updateStudent(UserCache.getAccountId(), userInfo)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new CommonSubscriber<UserInfo>() {
                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    UserViewHelper.getInstance().clearCurrentUser();
                                }

                                @Override
                                public void onNext(UserInfo user) {
                                }
                            });

                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 加载资源布局文件
     **/
    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_shipping_address;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class sets up the layout first. loadRegionData comes before initAdapters and
        // still works because its result arrives asynchronously on the main thread.
        super.onCreate(savedInstanceState);
        loadRegionData();
        initAdapters();
        // flag was read by initAdapters, so this check must follow it; edit mode gets the
        // edit-address title.
        if (flag == FLAG_CHANGE_ADDRESS) {
            setTitle("修改收货地址");
        } else {
            setTitle("收货地址");
        }
    }

    @OnClick(R.id.ship_region_laytout)
    void regionOnclick(){
        // Before showing the popup, replays the stored codes into it. Each column is searched for
        // the item whose string code equals the stored integer written in decimal; on a match that
        // item becomes the only chosen one and the next column is reloaded from it. For example,
        // provinceId 7 matches code "7" but not "07". If nothing matches, including a null id that
        // becomes "null", that column keeps its current data and flags.
        for(int i = 0; i < provinceAdapter.getData().size(); i++){
            if(provinceAdapter.getData().get(i).provinceCode.equals(String.valueOf(provinceId))){
                for (int p = 0; p < provinceAdapter.getData().size(); p++) {
                    provinceAdapter.getData().get(p).selectable = false;
                }
                provinceAdapter.getItem(i).selectable = true;
                provinceAdapter.notifyDataSetChanged();

                //给城市列表加载数据
                cityAdapter.setData(regionList.get(i).cities);

                //记录选择省index
                selectedProvinceIndex = i;
            }
        }

        // Searches the city list just loaded for the matched province, and uses
        // selectedProvinceIndex to reach that city's districts.
        for(int j = 0; j < cityAdapter.getData().size(); j++){
            if(cityAdapter.getData().get(j).cityCode.equals(String.valueOf(cityId))){

                //更改选择市的样式
                for (int c = 0; c < cityAdapter.getData().size(); c++) {
                    cityAdapter.getData().get(c).selectable = false;
                }
                cityAdapter.getItem(j).selectable = true;
                cityAdapter.notifyDataSetChanged();

                //给区域列表加载数据
                districtAdapter.setData(regionList.get(selectedProvinceIndex).cities.get(j).regions);
            }
        }
        for(int k = 0; k < districtAdapter.getData().size(); k++){
            if(districtAdapter.getData().get(k).regionCode.equals(String.valueOf(districtId))){

                //更改选择区的样式
                for (int r = 0; r < districtAdapter.getData().size(); r++) {
                    districtAdapter.getData().get(r).leaf = false;
                }
                districtAdapter.getItem(k).leaf = true;
                districtAdapter.notifyDataSetChanged();
            }
        }
        // Shown at the bottom of the root layout with no offset.
        regionPopup.showAtLocation(mShippingParent, Gravity.BOTTOM, 0, 0);
    }
}
