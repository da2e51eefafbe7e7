/*
 * Lets the user narrow a search by picking address, industry and requirement labels, then hands
 * the result back through the EventBus. onCreate reads the filter and the already chosen labels
 * from the intent, initView builds one adapter per label grid plus one for the strip of chosen
 * labels, and initData fetches how many results match. A tap on a grid cell flips that label's
 * status, adds or removes its ID in the shared searchParams and the object in selectedLabels,
 * refreshes the strip and fetches the count again. Tapping the count posts the chosen labels and a
 * FamousSearchEvent, then closes the screen.
 */
package cn.elrotia.vocation.famous;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.famous.api.FamousApi;
import cn.elrotia.vocation.famous.api.FamousSearchEvent;
import cn.elrotia.vocation.famous.api.FamousService;
import cn.elrotia.vocation.famous.api.LablesBean;
import cn.elrotia.vocation.famous.api.LabelGroup;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.widget.LoadingDialog;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class FamousScreenActivity extends NavBaseActivity {

    /**
     * Extra key for the SearchFilter. SEARCH_LABLESBEAN holds the labels already chosen.
     */
    public static String SEARCH_TYPE = "search_type";
    public static String SEARCH_LABLESBEAN = "search_lables";
    @BindView(R.id.screen_sum)
    TextView mScreenSum;
    @BindView(R.id.screen_scrollView)
    NestedScrollView mScrollView;
    @BindView(R.id.screen_type_anastole)
    TextView mTypeAnastole;
    @BindView(R.id.recycler_lable)
    RecyclerView mRecyclerLable;
    @BindView(R.id.screen_workplace_title)
    TextView mWorkplaceTitle;
    @BindView(R.id.screen_workplace_recycler)
    RecyclerView mWorkRecycler;
    @BindView(R.id.screen_demand_anastole)
    TextView mDemandAnastole;
    @BindView(R.id.screen_address_anastole)
    TextView mAddressAnastole;
    @BindView(R.id.screen_type_group)
    ConstraintLayout mScreenTypeGroup;
    @BindView(R.id.screen_type_recycler)
    RecyclerView mTypeRecycler;
    @BindView(R.id.screen_demand_group)
    ConstraintLayout mScreenDemandGroup;
    @BindView(R.id.screen_demand_recycler)
    RecyclerView mDemandRecycler;
    @BindView(R.id.screen_workplace_group)
    ConstraintLayout mScreenWorkplaceGroup;
    @BindView(R.id.screen_address_unfold)
    TextView mScreenAddressUnfold;
    @BindView(R.id.type_unfold)
    TextView mTypeUnfold;
    @BindView(R.id.demand_unfold)
    TextView mDemandUnfold;

    /**
     * Whether each section is shown expanded; onLoadSuccess reads these to decide whether the
     * collapse or the expand toggle is visible.
     */
    private boolean addressExpanded;
    private boolean typeExpanded;
    private boolean demandExpanded;

    /**
     * Copied from searchParams.type in onCreate; it is sent with the address query, and the value
     * 2 switches the workplace title and hides the requirement section.
     */
    private int searchType;
    /**
     * Sent as the second argument of getAddressLables on every address refresh.
     */
    private String province="省份";
    /**
     * Column count shared by every label grid, including the grids nested inside address groups.
     */
    private final int spanCount = 3;
    private BaseListAdapter2<LablesBean> demandAdapter;
    private BaseListAdapter2<LablesBean> typeAdapter;
    private BaseListAdapter2<LabelGroup> addressAdapter;
    private BaseListAdapter2<LablesBean> selectedLabelAdapter;
    /**
     * Backs the strip of chosen labels; onCreate swaps in the intent's list when one is given, and
     * every grid adds and removes the same objects it shows.
     */
    private List<LablesBean> selectedLabels = new ArrayList<>();
    /**
     * onCreate replaces this with the filter from the intent; its three ID lists are what the
     * count query uses and what the search event carries back.
     */
    private FamousService.SearchFilter searchParams = new FamousService.SearchFilter();

    /**
     * The labels list is cast to ArrayList, so callers must pass an ArrayList or the cast throws.
     */
    public static void start(Activity activity, FamousService.SearchFilter params, List<LablesBean> lablesBeans) {
        Intent intent = new Intent(activity, FamousScreenActivity.class);
        intent.putExtra(SEARCH_TYPE, params);
        intent.putParcelableArrayListExtra(SEARCH_LABLESBEAN, (ArrayList<? extends Parcelable>) lablesBeans);
        activity.startActivity(intent);
    }

    /**
     * Shows a loading dialog and asks the server how many results the current searchParams match;
     * every toggle and delete calls this again so the count follows the selection.
     */
    private void initData() {
        LoadingDialog.show(this, R.string.reading);
        // The request runs on the IO scheduler and its callbacks on the main thread, so they may
        // touch views.
        FamousApi.getInstance().getSearchCount(searchParams, null, 0, true, "za.public_time", "desc").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonSubscriber<String>() {
            @Override
            public void onNext(String s) {
                LoadingDialog.dismiss();
                // Guarded so a null binding skips the update instead of throwing.
                if (mScreenSum!=null){
                    // The count string from the server is formatted into the campus_screen_sum
                    // resource text.
                    mScreenSum.setText(getString(R.string.campus_screen_sum,s));
                }
            }
            @Override
            public void onComplete() {
                // Each terminal callback dismisses the dialog as well, so it also closes when the
                // request fails or ends without a value.
                super.onComplete();
                LoadingDialog.dismiss();
            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LoadingDialog.dismiss();
            }
        });
    }

    /**
     * Builds the adapters in order: address, industry, requirement, then the chosen-labels strip.
     * The strip adapter is assigned last, and the other adapters reach it only from their bind and
     * click callbacks.
     */
    private void initView() {
        GridLayoutManager typeManager = new GridLayoutManager(this, spanCount);
        GridLayoutManager demandManager = new GridLayoutManager(this, spanCount);
        mTypeRecycler.setLayoutManager(typeManager);
        mDemandRecycler.setLayoutManager(demandManager);
        // Each item is a LabelGroup; its labels are shown in a nested three-column grid with its
        // own click handling.
        addressAdapter = new BaseListAdapter2<LabelGroup>(R.layout.famous_screen_item) {
            @Override
            public void onBindItem(ListViewHolder<LabelGroup> holder, int position) {
                LabelGroup item = getItem(position);
                ConstraintLayout containerGroup = holder.getView(R.id.screen_group);
                //热门城市
                if (!item.title.equals("热门城市")) {
                    containerGroup.setVisibility(View.GONE);
                    RecyclerView listRecycler = holder.getView(R.id.screen_list_recycler);
                    GridLayoutManager labelManager = new GridLayoutManager(FamousScreenActivity.this, spanCount);
                    listRecycler.setLayoutManager(labelManager);
                    // The nested adapter is built from the group's labelList directly, so toggling
                    // status changes those objects in place.
                    BaseListAdapter2<LablesBean> childAdapter = new BaseListAdapter2<LablesBean>(item.labelList) {
                        @Override
                        public void onBindItem(ListViewHolder<LablesBean> holder, int position) {
                            LablesBean lablesBean = getItem(position);
                            //将已选择的地址标记为选中，并同步到已选条件列表
                            if (searchParams.addressIds != null && searchParams.addressIds.contains(lablesBean.regionId)){
                                lablesBean.status = true;
                                for (int i = 0; i < selectedLabels.size(); i++) {
                                    if(selectedLabels.get(i).regionId!=null && selectedLabels.get(i).regionId.equals(lablesBean.regionId)){
                                        selectedLabels.set(i, lablesBean);
                                        selectedLabelAdapter.setData(selectedLabels);
                                    }
                                }
                            }
                            TextView label = holder.getView(R.id.screen_label);
                            label.setSelected(lablesBean.status);
                            label.setTypeface(lablesBean.status ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
                            // stringTo breaks names longer than six characters onto two lines.
                            label.setText(stringTo(lablesBean.name));
                        }

                        @Override
                        public int getItemLayoutId(int position) {
                            return R.layout.famous_screen_child_item;
                        }
                    };
                    // A new nested adapter and layout manager are created on every bind of the
                    // group row.
                    childAdapter.bindRecyclerView(listRecycler, false);
                    childAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // Clicks at positions outside the current data are ignored. Selecting
                            // adds the label to selectedLabels and its regionId to the params;
                            // deselecting undoes both. Either way the count is fetched again.
                            if (position >= 0 && position < childAdapter.getData().size()) {
                                LablesBean lableBean = childAdapter.getData().get(position);
                                if (lableBean.status) {
                                    // Address labels are tracked by regionId, not id, in both the
                                    // filter and the matching done on bind.
                                    searchParams.addressIds.remove(lableBean.regionId);
                                    selectedLabels.remove(lableBean);
                                    selectedLabelAdapter.setData(selectedLabels);
                                    lableBean.status = false;
                                    childAdapter.notifyDataSetChanged();
                                    initData();
                                } else {
                                    lableBean.status = true;
                                    childAdapter.notifyDataSetChanged();
                                    selectedLabels.add(lableBean);
                                    selectedLabelAdapter.setData(selectedLabels);
                                    searchParams.addressIds.add(lableBean.regionId);
                                    initData();
                                }
                            }
                        }
                    });
                } else {
                    containerGroup.setVisibility(View.GONE);
                }
            }

            @Override
            public Observable<List<LabelGroup>> loadPage(int page, int pageSize) {
                // Page and page size are ignored; each refresh loads all address groups for the
                // current type and province.
                return FamousApi.getInstance().getAddressLables(searchType,province);
            }

            @Override
            public void onLoadSuccess(List<LabelGroup> result) {
                super.onLoadSuccess(result);
                // Scans the groups for the first one that is not the hot-city group; only that
                // group decides the section's visibility and toggles.
                for (int i = 0; i <result.size() ; i++) {
                    if (result.get(i).title.equals("热门城市")){
                        continue;
                    }
                    try {
                        // An empty label list hides the whole workplace section and its grid.
                        if (result.get(i).labelList.size()<=0){
                            mScreenWorkplaceGroup.setVisibility(View.GONE);
                            mWorkRecycler.setVisibility(View.GONE);
                        }else {
                            mScreenWorkplaceGroup.setVisibility(View.VISIBLE);
                            mWorkRecycler.setVisibility(View.VISIBLE);
                        }
                        // Toggles appear only when the group has at least 9 labels and its shrink
                        // flag is set; addressExpanded then picks which one. For example, 12
                        // labels with shrink true and addressExpanded false show the expand toggle
                        // and hide the collapse one.
                        if (result.get(i).labelList.size()>=9&&result.get(i).shrink){
                            if (addressExpanded){
                                mAddressAnastole.setVisibility(View.VISIBLE);
                                mScreenAddressUnfold.setVisibility(View.GONE);
                            }else {
                                mScreenAddressUnfold.setVisibility(View.VISIBLE);
                                mAddressAnastole.setVisibility(View.GONE);
                            }
                        }else{
                            mAddressAnastole.setVisibility(View.GONE);
                            mScreenAddressUnfold.setVisibility(View.GONE);
                        }
                        // Stops after the first non-hot-city group, so later groups never change
                        // the toggles.
                        break;
                    }catch (Exception e){
                        e.printStackTrace();
                        mAddressAnastole.setVisibility(View.GONE);
                        mScreenAddressUnfold.setVisibility(View.GONE);
                        break;
                    }
                }
            }
        };
        // refresh starts the load; onLoadSuccess runs once the groups arrive.
        addressAdapter.bindRecyclerView(mWorkRecycler, false);
        addressAdapter.refresh();

        typeAdapter = new BaseListAdapter2<LablesBean>(R.layout.famous_screen_child_item) {
            @Override
            public void onBindItem(ListViewHolder<LablesBean> holder, int position) {
                LablesBean item = getItem(position);
                //将已选择的行业标签标记为选中，并同步到已选条件列表
                if (searchParams.industryLableIds != null && searchParams.industryLableIds.contains(item.id)){
                    item.status = true;
                    for (int i = 0; i < selectedLabels.size(); i++) {
                        if(selectedLabels.get(i).id!=null &&selectedLabels.get(i).id.equals(item.id)){
                            selectedLabels.set(i, item);
                            selectedLabelAdapter.setData(selectedLabels);
                        }
                    }
                }
                TextView label = holder.getView(R.id.screen_label);
                label.setSelected(item.status);
                label.setTypeface(item.status ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
                label.setText(stringTo(item.name));
            }

            // Page arguments are unused; the industry labels come back as one list.
            @Override
            public Observable<List<LablesBean>> loadPage(int page, int pageSize) {
                // Whole list on each refresh.
                return FamousApi.getInstance().getIndustryLables();
            }

            @Override
            public void onLoadSuccess(List<LablesBean> result) {
                super.onLoadSuccess(result);
                // An empty result hides the industry section. Otherwise toggles show only when
                // there are at least 9 labels and the first label's hasMore is true, with
                // typeExpanded choosing which one. For example, 5 labels hide both toggles
                // whatever hasMore says.
                if (result.size()<=0){
                    mScreenTypeGroup.setVisibility(View.GONE);
                    mTypeRecycler.setVisibility(View.GONE);
                }else {
                    if (result.size()>=9){
                        if (result.get(0).hasMore){
                            if (typeExpanded){
                                mTypeAnastole.setVisibility(View.VISIBLE);
                                mTypeUnfold.setVisibility(View.GONE);
                            }else {
                                mTypeUnfold.setVisibility(View.VISIBLE);
                                mTypeAnastole.setVisibility(View.GONE);
                            }
                        }else {
                            mTypeUnfold.setVisibility(View.GONE);
                            mTypeAnastole.setVisibility(View.GONE);
                        }
                    }else{
                        mTypeUnfold.setVisibility(View.GONE);
                        mTypeAnastole.setVisibility(View.GONE);
                    }

                }

            }
        };
        typeAdapter.bindRecyclerView(mTypeRecycler, false);
        typeAdapter.refresh();

        // Selecting sets status, appends the label and adds its id to industryLableIds;
        // deselecting reverses each step. Both paths refresh the grid and the strip and recount.
        typeAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions outside the current data are ignored.
                if (position >= 0 && position < typeAdapter.getData().size()) {
                    LablesBean lableBean = typeAdapter.getData().get(position);
                    if (!lableBean.status) {
                        lableBean.status = true;
                        typeAdapter.notifyDataSetChanged();
                        selectedLabels.add(lableBean);
                        searchParams.industryLableIds.add(lableBean.id);
                        selectedLabelAdapter.setData(selectedLabels);
                        initData();
                    }else {
                        lableBean.status = false;
                        selectedLabels.remove(lableBean);
                        selectedLabelAdapter.setData(selectedLabels);
                        typeAdapter.notifyDataSetChanged();
                        searchParams.industryLableIds.remove(lableBean.id);
                        initData();
                    }
                }

            }
        });

        demandAdapter = new BaseListAdapter2<LablesBean>(R.layout.famous_screen_child_item) {
            @Override
            public void onBindItem(ListViewHolder<LablesBean> holder, int position) {
                LablesBean lableBean = getItem(position);
                //将已选择的需求标签标记为选中，并同步到已选条件列表
                if (searchParams.requirementLableIds != null && searchParams.requirementLableIds.contains(lableBean.id)){
                    lableBean.status = true;
                    for (int i = 0; i < selectedLabels.size(); i++) {
                        if(selectedLabels.get(i).id!=null &&selectedLabels.get(i).id.equals(lableBean.id)){
                            selectedLabels.set(i, lableBean);
                            selectedLabelAdapter.setData(selectedLabels);
                        }
                    }
                }
                TextView label = holder.getView(R.id.screen_label);
                label.setSelected(lableBean.status);
                label.setTypeface(lableBean.status ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
                label.setText(stringTo(lableBean.name));
            }

            @Override
            public Observable<List<LablesBean>> loadPage(int page, int pageSize) {
                // Whole list on each refresh.
                return FamousApi.getInstance().getRequirementLables();
            }

            @Override
            public void onLoadSuccess(List<LablesBean> result) {
                super.onLoadSuccess(result);
               // Same visibility rules as the industry section, driven by demandExpanded.
               if (result.size()<=0){
                   mScreenDemandGroup.setVisibility(View.GONE);
                   mDemandRecycler.setVisibility(View.GONE);
               }else {
                   if (result.size()>=9){
                       if (result.get(0).hasMore){
                           if (demandExpanded){
                               mDemandAnastole.setVisibility(View.VISIBLE);
                               mDemandUnfold.setVisibility(View.GONE);
                           }else {
                               mDemandUnfold.setVisibility(View.VISIBLE);
                               mDemandAnastole.setVisibility(View.GONE);
                           }
                       }else {
                           mDemandUnfold.setVisibility(View.GONE);
                           mDemandAnastole.setVisibility(View.GONE);
                       }
                   }else{
                       mDemandUnfold.setVisibility(View.GONE);
                       mDemandAnastole.setVisibility(View.GONE);
                   }
               }
            }
        };
        demandAdapter.bindRecyclerView(mDemandRecycler, false);
        demandAdapter.refresh();
        // Mirrors the industry click handler but writes to requirementLableIds.
        demandAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position >= 0 && position < demandAdapter.getData().size()) {
                    LablesBean lableBean = demandAdapter.getData().get(position);
                    if (!lableBean.status) {
                        lableBean.status = true;
                        demandAdapter.notifyDataSetChanged();
                        searchParams.requirementLableIds.add(lableBean.id);
                        selectedLabels.add(lableBean);
                        selectedLabelAdapter.setData(selectedLabels);
                        initData();
                    } else {
                        searchParams.requirementLableIds.remove(lableBean.id);
                        lableBean.status = false;
                        selectedLabels.remove(lableBean);
                        selectedLabelAdapter.setData(selectedLabels);
                        demandAdapter.notifyDataSetChanged();
                        initData();
                    }
                }
            }
        });

        // Shows the chosen labels from every section, each with a delete button.
        selectedLabelAdapter = new BaseListAdapter2<LablesBean>(selectedLabels) {
            @Override
            public int getItemLayoutId(int position) {
                return R.layout.screen_lable_item;
            }

            @Override
            public void onBindItem(ListViewHolder<LablesBean> holder, int position) {
                LablesBean lablesBean = holder.getItem();
                holder.setText(R.id.screen_lable, lablesBean.name);
                ImageView delete = holder.getView(R.id.screen_delete_lable);
                // The click listener captures the bound position and label, so it acts on the row
                // as it was when last bound.
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing status first lets the grids draw the label unselected when they
                        // are notified below.
                        lablesBean.status = false;
                        getData().remove(position);
                        selectedLabels.remove(position);
                        // Address labels are matched by regionId and checked first. A label found
                        // in neither the address nor the industry IDs is taken to be a requirement
                        // label.
                        if(searchParams.addressIds!=null && searchParams.addressIds.contains(lablesBean.regionId)){
                            searchParams.addressIds.remove(lablesBean.regionId);
                        }else if(searchParams.industryLableIds!=null && searchParams.industryLableIds.contains(lablesBean.id)){
                            searchParams.industryLableIds.remove(lablesBean.id);
                        }else{
                            searchParams.requirementLableIds.remove(lablesBean.id);
                        }
                        // 刷新
                        notifyDataSetChanged();
                        // All three grids are notified because the deleted label may belong to any
                        // of them; their rows redraw from the label's status.
                        typeAdapter.notifyDataSetChanged();
                        demandAdapter.notifyDataSetChanged();
                        addressAdapter.notifyDataSetChanged();

                        // Recounts results with the reduced filter.
                        initData();
                    }
                });
            }
        };
        // Bound last so the strip exists before any grid callback reaches it.
        selectedLabelAdapter.bindRecyclerView(mRecyclerLable, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("筛选");
        // The filter arrives as a Serializable extra under SEARCH_TYPE and replaces the default
        // instance.
        searchParams = (FamousService.SearchFilter) getIntent().getSerializableExtra(SEARCH_TYPE);
        List<LablesBean> labels = getIntent().getParcelableArrayListExtra(SEARCH_LABLESBEAN);
        searchType = searchParams.type;
        // Without a list in the intent, selectedLabels stays the empty list it was created with.
        if (labels != null) {
            selectedLabels = labels;
        }
        // Null ID lists are replaced with empty ones so the click handlers can add and remove
        // without null checks.
        if (searchParams.addressIds == null) {
            searchParams.addressIds = new ArrayList<>();
        }
        if (searchParams.industryLableIds == null) {
            searchParams.industryLableIds = new ArrayList<>();
        }
        if (searchParams.requirementLableIds == null) {
            searchParams.requirementLableIds = new ArrayList<>();
        }
        // Type 2 uses the campus site title and hides the requirement section along with its
        // collapse toggle.
        if (searchType==2){
            mWorkplaceTitle.setText(getString(R.string.campus_site_title));
            mScreenDemandGroup.setVisibility(View.GONE);
            mDemandRecycler.setVisibility(View.GONE);
            mDemandAnastole.setVisibility(View.GONE);
        }
        // initView must run before initData and before any clicks, since both use the adapters and
        // the normalized searchParams.
        initView();
        initData();
    }

    @OnClick({R.id.screen_sum, R.id.screen_type_anastole, R.id.screen_demand_anastole, R.id.screen_address_anastole, R.id.screen_address_unfold,R.id.type_unfold,R.id.demand_unfold})
    void onClick(View view) {
        // Anastole views collapse a section and unfold views expand it. Each sets its flag and
        // refreshes the adapter, so onLoadSuccess runs again and sets the toggles from the new
        // flag.
        switch (view.getId()) {
            case R.id.screen_sum:
                // The event carries the same filter and label list objects this screen edited, not
                // copies.
                FamousSearchEvent event = new FamousSearchEvent();
                event.params = searchParams;
                event.labels = selectedLabels;
                // The bare list is posted before the event, then the screen finishes.
                EventBus.getInstance().post(selectedLabels);
                EventBus.getInstance().post(event);
                finish();
                break;
            case R.id.screen_type_anastole:
                // Collapsing shows the expand toggle right away; the refresh then hides the
                // collapse toggle.
                mTypeUnfold.setVisibility(View.VISIBLE);
                typeExpanded = false;
                typeAdapter.refresh();
                break;
            case R.id.screen_demand_anastole:
                mDemandUnfold.setVisibility(View.VISIBLE);
                demandExpanded = false;
                demandAdapter.refresh();
                break;
            case R.id.screen_address_unfold:
                // Expanding hides the expand toggle; once the refresh finishes, onLoadSuccess
                // shows the collapse toggle if the group still has 9 or more labels and shrink
                // set.
                addressExpanded = true;
                mScreenAddressUnfold.setVisibility(View.GONE);
                addressAdapter.refresh();
                break;
            case R.id.screen_address_anastole:
                mScreenAddressUnfold.setVisibility(View.VISIBLE);
                addressExpanded = false;
                addressAdapter.refresh();
                break;
            case R.id.type_unfold:
                mTypeUnfold.setVisibility(View.GONE);
                typeExpanded = true;
                typeAdapter.refresh();
                break;
            case R.id.demand_unfold:
                mDemandUnfold.setVisibility(View.GONE);
                demandExpanded = true;
                demandAdapter.refresh();
                break;
            default:
                break;
        }
    }
    @Override
    protected int getContentLayoutRes() {
        // Layout inflated by the base activity; the view bindings above refer to it.
        return R.layout.famous_screen_activity;
    }

    /**
     * Inserts a line break after the sixth character of longer strings. For example, "ABCDEFGH"
     * becomes "ABCDEF\nGH", while names of six characters or fewer are returned as is. The
     * argument must not be null.
     */
    public String stringTo(String str) {
        if (str.length() > 6) {
            StringBuffer sb = new StringBuffer(str);
            sb.insert(6, "\n");
            return sb.toString();
        } else {
            return str;
        }
    }
}
