/*
 * Shows a two-column picker of provinces and their cities, then returns the chosen place to the
 * caller as a search filter. onCreate reads the incoming filter and location from the Intent and
 * calls getData. getData fetches the address tree, and loadAddressData reshapes it on an io thread
 * into provinces and citiesByProvince and restores any earlier selection. initView then fills both
 * lists from that state. Clicks update addressId, provinceCode and addressName, which onClickSure
 * writes into the filter and posts on the EventBus. The loading flag makes the reset and confirm
 * buttons do nothing while a fetch or reshape is running.
 */
package cn.elrotia.vocation.dreamland.recruit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.dreamland.entity.AddressBean;
import cn.elrotia.vocation.dreamland.remote.DreamlandRepository;
import cn.elrotia.vocation.famous.api.CourseDetailResponse;
import cn.elrotia.vocation.famous.api.FamousService;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import io.reactivex.schedulers.Schedulers;

public class WorkplaceSelectionActivity extends NavBaseActivity {

    @BindView(R.id.type_rl)
    RecyclerView type_rl;

    @BindView(R.id.content_rl)
    RecyclerView content_rl;

    private BaseListAdapter2<AddressBean.ChinaBean> typeAdapter;
    private BaseListAdapter2<AddressBean.ChinaBean> contentAdapter;
    /**
     * -1 means no row is selected or restored; it is also the value onClickReset puts back.
     */
    private int typeIndex = -1;    // 区域类型滚动索引
    private int contentIndex = -1; // 区域内容滚动索引
    /**
     * The string "-1" here and in provinceCode marks "nothing picked". onClickSure checks for it
     * to fall back to the location extras or to clear pCode.
     */
    private String addressId = "-1";
    private String provinceCode = "-1";
    private String addressName = "";
    private FamousService.SearchFilter searchParams = new FamousService.SearchFilter();
    private int type;
    public String locationCode = "";  // 定位 区域code
    public String locationName = "";  // 定位 区域名称
    @BindView(R.id.recruit_select_number)
    TextView mScreenSum;
    private Disposable requestDisposable;
    private boolean loading = false;
    private Disposable addressDisposable;
    public static String SEARCH_TYPE = "search_type";
    public static String LOCATION_CODE = "location_code";
    public static String LOCATION_NAME = "location_name";
    private final List<AddressBean.ChinaBean> provinces = new ArrayList<>();
    /**
     * Maps a province code to its child list. The synthetic foreign entry, code "-1001", maps to
     * the foreign results, which may be null.
     */
    private final Map<String, List<AddressBean.ChinaBean>> citiesByProvince = new HashMap<>();

    /**
     * Returns "" for null or empty input. A name containing any of the seven listed substrings
     * becomes just that substring; any other name is returned unchanged.
     */
    private String normalizeProvince(String name) {
        if (TextUtils.isEmpty(name)) return "";
        if (name.contains("内蒙古")) return "内蒙古";
        if (name.contains("广西")) return "广西";
        if (name.contains("西藏")) return "西藏";
        if (name.contains("宁夏")) return "宁夏";
        if (name.contains("新疆")) return "新疆";
        if (name.contains("香港")) return "香港";
        if (name.contains("澳门")) return "澳门";
        return name;
    }

    /**
     * The filter is read back in onCreate with getSerializableExtra, so its type has to survive
     * that round trip.
     */
    public static void start(Context context, String locationName, String locationCode, FamousService.SearchFilter filter) {
        Intent intent = new Intent(context, WorkplaceSelectionActivity.class);
        intent.putExtra(SEARCH_TYPE, filter);
        intent.putExtra(LOCATION_CODE, locationCode);
        intent.putExtra(LOCATION_NAME, locationName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.work_place_str);
        // Each extra replaces its default only when present. A SEARCH_TYPE extra holding null
        // leaves searchParams null, and onClickSure handles that case.
        if (getIntent() != null && getIntent().hasExtra(SEARCH_TYPE)) {
            searchParams = (FamousService.SearchFilter) getIntent().getSerializableExtra(SEARCH_TYPE);
        }

        if (getIntent() != null && getIntent().hasExtra(LOCATION_CODE)) {
            locationCode = getIntent().getStringExtra(LOCATION_CODE);
        }

        if (getIntent() != null && getIntent().hasExtra(LOCATION_NAME)) {
            locationName = getIntent().getStringExtra(LOCATION_NAME);
        }

        getData();
    }

    /**
     * A null result only clears the loading state. Otherwise the previous reshape is disposed so
     * two runs cannot fill the shared lists at once.
     */
    private void loadAddressData(AddressBean addressBean) {

        if (addressBean == null) {
            dismissProgressDialog();
            loading = false;
            return;
        }

        if (addressDisposable != null) {
            addressDisposable.dispose();
        }

        // The reshaping runs in map on Schedulers.io(). It returns the constant 1 only so that
        // onNext fires on the main thread and can call initView.
        Observable.just(addressBean).map(new Function<AddressBean, Object>() {
            @Override
            public Object apply(@NonNull AddressBean addressBean) throws Exception {
                if (addressBean.china != null) {
                    provinces.clear();
                    // 添加固定为国外的省份
                    AddressBean.ChinaBean outsideData = new AddressBean.ChinaBean();
                    outsideData.name = "国外";
                    outsideData.code = "-1001";
                    outsideData.extra = null;
                    if (addressBean.foreign != null) {
                        outsideData.children = addressBean.foreign.result;
                    } else {
                        outsideData.children = null;
                    }
                    // The synthetic entry is appended to the server list itself, so it always
                    // shows last in the province column.
                    addressBean.china.add(outsideData);
                    provinces.addAll(addressBean.china);
                    citiesByProvince.clear();
                    for (AddressBean.ChinaBean province : addressBean.china) {
                        // Every province with a non-empty code other than "-1001" gets a leading
                        // child that reuses the province code and keeps the province name in
                        // extra. Picking that child therefore selects the whole province.
                        if (!TextUtils.isEmpty(province.code) && !province.code.equals("-1001")) {
                            // 在每个二级数据的第一个位置添加"全部"项
                            AddressBean.ChinaBean allCity = new AddressBean.ChinaBean();
                            allCity.name = "全部";
                            allCity.code = province.code;
                            allCity.extra = province.name;
                            allCity.children = null;
                            if (province.children != null) {
                                province.children.add(0, allCity);
                            } else {
                                List<AddressBean.ChinaBean> list = new ArrayList<>();
                                list.add(0, allCity);
                                province.children = list;
                            }
                        }
                        citiesByProvince.put(province.code, province.children);
                    }
                }

                // Restoring needs both pCode and addressId from the incoming filter. Otherwise
                // typeIndex stays -1 and initView leaves the city list empty.
                if (provinces.size() > 0 && searchParams != null && !TextUtils.isEmpty(searchParams.pCode) && !TextUtils.isEmpty(searchParams.addressId)) {

                    addressId = searchParams.addressId;
                    provinceCode = searchParams.pCode;

                    for (int i = 0; i < provinces.size(); i++) {
                        if (provinces.get(i).code.equals(searchParams.pCode)) {
                            typeIndex = i;
                            break;
                        }
                    }

                    if (citiesByProvince != null && citiesByProvince.containsKey(searchParams.pCode)) {
                        List<AddressBean.ChinaBean> cityList = citiesByProvince.get(searchParams.pCode);
                        for (int i = 0; cityList != null && i < cityList.size(); i++) {
                            if (addressId.equals(cityList.get(i).code)) {
                                contentIndex = i;
                                // Worked example: pCode "P" with addressId "P" matches the leading
                                // child at index 0, so addressName becomes the province name from
                                // extra. For "-1001" there is no leading child, so index 0 is a
                                // real foreign place and its own name is used.
                                if (i == 0) {
                                    if ("-1001".equals(searchParams.pCode)) {
                                        addressName = cityList.get(i).name;
                                    } else {
                                        addressName = cityList.get(i).extra;
                                    }
                                } else {
                                    addressName = cityList.get(i).name;
                                }
                                break;
                            }
                        }
                    }
                }

                return 1;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                addressDisposable = d;
            }

            @Override
            public void onNext(Object o) {
                // initView builds both adapters from scratch each time a reshape succeeds.
                initView();
                loading = false;
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                loading = false;
                dismissProgressDialog();
            }

            @Override
            public void onComplete() {
                loading = false;
                dismissProgressDialog();
            }
        });
    }

    /**
     * Must run after provinces and citiesByProvince are filled, because the adapters and the
     * restore step read them directly.
     */
    private void initView() {

        // 区域分类
        LinearLayoutManager llm = new LinearLayoutManager(this);
        type_rl.setLayoutManager(llm);
        typeAdapter = new BaseListAdapter2<AddressBean.ChinaBean>(R.layout.adapter_work_place_list_type) {
            @Override
            public void onBindItem(ListViewHolder<AddressBean.ChinaBean> holder, int position) {
                holder.setText(R.id.name_tv, normalizeProvince(getItem(position).name) );

                // The selected row and the rows just above and below it each get their own
                // background. Example: after a reset typeIndex is -1, so row 0 matches typeIndex +
                // 1 and still takes the second drawable.
                if (typeIndex == position) { // 选中
                    holder.setTextColor(R.id.name_tv, holder.getContext().getResources().getColor(R.color.color_ca4b61));
                    holder.setBackgroundColor(R.id.calendarLayout, holder.getContext().getResources().getColor(R.color.white));
                    holder.setVisible(R.id.flag_iv, true);
                } else if ((typeIndex - 1) == position) {
                    holder.setTextColor(R.id.name_tv, holder.getContext().getResources().getColor(R.color.gray_800));
                    holder.setBackgroundRes(R.id.calendarLayout, R.drawable.f7f7f8_ban_right_yuan_bottom_8);
                    holder.setVisible(R.id.flag_iv, false);
                } else if ((typeIndex + 1) == position) {
                    holder.setTextColor(R.id.name_tv, holder.getContext().getResources().getColor(R.color.gray_800));
                    holder.setBackgroundRes(R.id.calendarLayout, R.drawable.f7f7f8_ban_right_yuan_8);
                    holder.setVisible(R.id.flag_iv, false);
                } else {
                    holder.setTextColor(R.id.name_tv, holder.getContext().getResources().getColor(R.color.gray_800));
                    holder.setBackgroundColor(R.id.calendarLayout, holder.getContext().getResources().getColor(R.color.color_f7f7f8));
                    holder.setVisible(R.id.flag_iv, false);
                }
            }
        };
        type_rl.setAdapter(typeAdapter);
        typeAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

                // typeIndex is set before notifyDataSetChanged so the rebind highlights the new
                // row.
                provinceCode = provinces.get(position).code;
                typeIndex = position;
                typeAdapter.notifyDataSetChanged();

                // A province code missing from the map leaves the city column as it was.
                if (contentAdapter != null && citiesByProvince != null && citiesByProvince.containsKey(provinceCode)) {
                    List<AddressBean.ChinaBean> cityList = citiesByProvince.get(provinceCode);
                    // Switching province preselects its first child: the leading whole-province
                    // entry, or the first foreign place for "-1001". An empty or null list clears
                    // the selection back to "-1", while typeIndex still highlights the clicked
                    // row.
                    if (cityList != null && cityList.size() > 0) {
                        addressId = cityList.get(0).code;
                        if ("-1001".equals(provinceCode)) {
                            addressName = cityList.get(0).name;
                        } else {
                            addressName = cityList.get(0).extra;
                        }
                    } else {
                        addressId = "-1";
                        provinceCode = "-1";
                        addressName = "";
                    }
                    contentAdapter.setData(cityList);
                }
            }
        });

        typeAdapter.setData(provinces);
        type_rl.scrollToPosition(typeIndex == -1 ? 0 : typeIndex);

        // 区域二级
        llm = new LinearLayoutManager(this);
        content_rl.setLayoutManager(llm);
        contentAdapter = new BaseListAdapter2<AddressBean.ChinaBean>(R.layout.workplace_selection_sub_item) {
            @Override
            public void onBindItem(ListViewHolder<AddressBean.ChinaBean> holder, int position) {
                TextView textView = holder.getView(R.id.tv_content);

                AddressBean.ChinaBean itemData = getItem(position);
                holder.setText(R.id.tv_content, itemData.name);

                // Highlighting is by code, not by position. The leading child shares the province
                // code, so after a province switch it is the highlighted row.
                if (itemData.code.equals(addressId)) {
                    //选中
                    textView.setTextColor(WorkplaceSelectionActivity.this.getResources().getColor(R.color.color_ca4b61));
                } else {
                    //未选中
                    textView.setTextColor(WorkplaceSelectionActivity.this.getResources().getColor(R.color.gray_a200));
                }
            }
        };
        content_rl.setAdapter(contentAdapter);

        // Only fills the city column when the restore step found the province. typeIndex -1 skips
        // this block.
        if (typeIndex != -1 && searchParams != null && !TextUtils.isEmpty(searchParams.pCode) && contentAdapter != null && citiesByProvince != null && citiesByProvince.containsKey(searchParams.pCode)) {
            List<AddressBean.ChinaBean> cityList = citiesByProvince.get(searchParams.pCode);
            contentAdapter.setData(cityList);
            content_rl.scrollToPosition(contentIndex != -1 ? contentIndex : 0);
        }

        contentAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Index 0 of a domestic province is the leading child, so its name comes from
                // extra, which holds the province name.
                if (position == 0 && !"-1001".equals(provinceCode)) {
                    addressName = contentAdapter.getItem(position).extra;
                } else {
                    addressName = contentAdapter.getItem(position).name;
                }
                addressId = (contentAdapter.getItem(position)).code;
                contentAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_workplace_selection_list;
    }

    public void getData() {
        if (requestDisposable != null) {
            requestDisposable.dispose();
        }
        // onSubscribe shows the progress dialog and sets loading before any data arrives. Any
        // earlier request is disposed first so only one fetch updates the screen.
        DreamlandRepository.getInstance().fetchFamilyTree().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonSubscriber<AddressBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                requestDisposable = d;
                showProgressDialog("加载中...");
                loading = true;
            }

            @Override
            public void onNext(@NonNull AddressBean addressBean) {
                // Null views mean the bindings are gone, so the result is dropped.
                if (content_rl == null || type_rl == null) {
                    return;
                }
                loadAddressData(addressBean);
            }

            @Override
            public void onError(Throwable e) {
                dismissProgressDialog();
                loading = false;
                super.onError(e);
            }
        });
    }

    @OnClick(R.id.recruit_reset)
    void onClickReset() {
        // Ignored while loading so a reset cannot race with loadAddressData rewriting the
        // selection.
        if (loading) return;
        typeIndex   = -1;
        addressId   = "-1";
        provinceCode = "-1";
        addressName  = "";
        if (typeAdapter != null)    typeAdapter.notifyDataSetChanged();
        if (contentAdapter != null) {
            // Clearing the city data leaves only the province column showing until another
            // province is clicked.
            contentAdapter.setData(null);
            contentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Writes the selection into the filter, posts it on the event bus and closes the screen.
     */
    @OnClick(R.id.recruit_select_number)
    void onClickSure() {
        if (loading) return;

        if (searchParams == null)
            searchParams = new FamousService.SearchFilter();

        if (searchParams != null) {

            // A missing type defaults to 1.
            if (searchParams.type != null)
                type = searchParams.type;
            else
                type = 1;

            if (searchParams.industryLableIds == null)
                searchParams.industryLableIds = new ArrayList<>();
        }

        // addressId is cleared first so it stays null unless a non-empty id is found below.
        searchParams.addressId = null;
        // With no pick, the location extras are used. Example: locationCode "" gives addressId ""
        // and isSelected false, and the filter's addressId stays null.
        if(addressId.equals("-1")){
            addressId = locationCode;
            addressName = locationName;
            searchParams.isSelected = !TextUtils.isEmpty(addressId);
        }else{
            searchParams.isSelected = true;
        }

        if(!TextUtils.isEmpty(addressId)){
            searchParams.addressId = addressId;
        }

        // A provinceCode of "-1" is sent as a null pCode, not as the marker string.
        if(!provinceCode.equals("-1")){
            searchParams.pCode = provinceCode;
        }else{
            searchParams.pCode = null;
        }

        searchParams.addressName = addressName;

        // The filter travels as the body of a CourseDetailResponse on the EventBus. Listeners pick
        // it up there, not through an activity result.
        CourseDetailResponse addressEntityBus = new CourseDetailResponse();
        addressEntityBus.body = searchParams;
        EventBus.getInstance().post(addressEntityBus);

        finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both subscriptions are disposed so neither callback touches the views after the screen
        // is destroyed.
        if (requestDisposable != null) {
            requestDisposable.dispose();
        }
        if (addressDisposable != null) {
            addressDisposable.dispose();
        }
    }
}
