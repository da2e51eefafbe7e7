/*
 * Shows a pull-to-refresh list of company groups: the groups arrive one page at a time, and each
 * group's companies are fetched in pages of 20 when the group is first expanded or asks for more.
 * loadPage fills the shared groups list that the adapter was built on. loadCompanies writes into
 * one group's flags and company list, then expands the group or refreshes the adapter.
 * onViewCreated runs setupList before the first loadPage because both loaders' callbacks use the
 * adapter and the scroll listener. Each loader keeps its last Disposable and disposes it before
 * starting again, so a newer request replaces an older one of the same kind.
 */
package cn.elrotia.vocation.dreamland;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elrotia.common.list.EndlessScrollListener;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.account.auth.AccountManager;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.LazyLoadFragment;
import cn.elrotia.vocation.dreamland.adapter.FamousEnterprisesAdapter;
import cn.elrotia.vocation.dreamland.entity.CategoryCompany;
import cn.elrotia.vocation.dreamland.entity.PageBean;
import cn.elrotia.vocation.dreamland.remote.DreamlandRepository;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.widget.LoadingDialog;
import cn.elrotia.vocation.widget.stickexpandable.GroupViewHolder;
import cn.elrotia.vocation.widget.stickexpandable.GroupedRecyclerViewAdapter;
import cn.elrotia.vocation.widget.stickexpandable.StickyHeaderLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class FamousEnterprisesFragment extends LazyLoadFragment {

    /**
     * Argument key read in onViewCreated into fromExtra, which is passed to the adapter.
     */
    static final String FROM_EXTRA_KEY = "from_extra";

    /**
     * Assigned by ButterKnife in onCreateView and set back to null by unbind in onDestroyView.
     */
    @BindView(R.id.famous_enterprises_recycle)
    RecyclerView famousEnterprisesRecycle;

    private FamousEnterprisesAdapter adapter;
    private EndlessScrollListener endlessListener;
    /**
     * The same list object is given to the adapter's constructor and to updateData, so edits here
     * are what the adapter shows after a notify call.
     */
    private List<PageBean.RecordBean> groups = new ArrayList<>();
    private Unbinder unbinder;
    /**
     * Total group count reported by the last page response; the endless listener stops requesting
     * once groups.size() equals it.
     */
    private int total;
    /**
     * Stays 0 when the fragment was created without arguments.
     */
    private int fromExtra = 0;

    /**
     * Latest page request, disposed before the next loadPage call starts.
     */
    private Disposable pageSubscription;
    /**
     * Latest company request, disposed before the next loadCompanies call, even one for another
     * group.
     */
    private Disposable companiesSubscription;

    @BindView(R.id.sticky_layout)
    StickyHeaderLayout stickyLayout;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;


    /**
     * Fetches page `page` of companies for the group at `position`, 20 per page, behind a loading
     * dialog; the position must still be valid in groups when the response arrives.
     */
    @SuppressLint("CheckResult")
    private void loadCompanies(final int position, final int page){
        if(companiesSubscription != null){
            companiesSubscription.dispose();
        }
        if(getActivity() != null) {
            LoadingDialog.show(getActivity(), false, "正在加载...");
        }
        // Page number and page size are both sent as strings.
        DreamlandRepository.getInstance().fetchIndustryCompanies(groups.get(position).id,String.valueOf(page),String.valueOf(20))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<CategoryCompany>>() {
                    @Override
                    public void onNext(List<CategoryCompany> companyList) {
                        LoadingDialog.dismiss();
                        // On a group's first successful fetch, the flag is cleared and any old
                        // companies are dropped, so later taps on the header only expand or
                        // collapse it.
                        if (groups.get(position).enabled) {
                            groups.get(position).enabled = false;
                            groups.get(position).companies.clear();
                        }
                        // a full page means more companies may follow
                        groups.get(position).selected = (companyList != null && companyList.size() >= 20);
                        if(companyList != null) {
                            groups.get(position).companies.addAll(companyList);
                        }
                        // Page 1 comes from toggleGroup and opens the group; later pages come from
                        // the adapter's load-more, e.g. pageIndex 1 leads to
                        // loadCompanies(position, 2), which only redraws.
                        if(page <= 1) {
                            groups.get(position).expanded = true;
                            adapter.expandGroup(position);
                        } else {
                            adapter.notifyDataChanged();
                        }
                    }
                    @Override
                    public void onError(Throwable t) {
                        // A failed fetch leaves the group's flag set, so tapping the header again
                        // retries page 1.
                        super.onError(t);
                        LoadingDialog.dismiss();
                    }
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Stored so the next loadCompanies call can cancel this request.
                        companiesSubscription = d;
                    }
                });
    }

    /**
     * Fetches one page of groups; page 1 replaces the list and any other page appends to it.
     */
    private void loadPage(final int page){
        if(pageSubscription != null){
            pageSubscription.dispose();
        }
        DreamlandRepository.getInstance().fetchSimplePage(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<PageBean>() {
                    @Override
                    public void onNext(PageBean pageBean) {
                        // swipeRefresh is null once the view has been unbound, so a late response
                        // must not touch it.
                        if(swipeRefresh!=null){
                            swipeRefresh.setRefreshing(false);
                        }
                        // State 0 is set after every successful page.
                        adapter.setSelectedPosition(0);
                        total = pageBean.total;
                        // The first load and pull-to-refresh both request page 1, which also
                        // restarts the endless listener's paging.
                        if (page == 1) {
                            if (endlessListener != null) {
                                endlessListener.reset();
                            }
                            groups.clear();
                        }
                        if(pageBean.records != null){
                            groups.addAll(pageBean.records);
                        }
                        // The adapter receives the server's total together with the merged list.
                        adapter.updateData(groups, pageBean.total);
                    }
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if(swipeRefresh!=null){
                            swipeRefresh.setRefreshing(false);
                        }
                        if(endlessListener!=null){
                            endlessListener.loadFailed();
                        }
                        try {
                            String errorMessage=t.getMessage();
                            // Nothing is shown when the list was never set up or the fragment has
                            // left its activity.
                            if(adapter==null||getActivity()==null)return;
                            // Unknown host, refused connection or no network selects state 2, and
                            // so does a message containing one of the timeout spellings below; any
                            // other error selects state 1.
                            if(t instanceof UnknownHostException||t instanceof ConnectException||!NetworkUtils.isNetworkAvailable(getActivity())){
                                adapter.setSelectedPosition(2);
                                adapter.notifyDataSetChanged();
                            }else if(!TextUtils.isEmpty(errorMessage)&&(errorMessage.contains("time out")||errorMessage.contains("timeout")||errorMessage.contains("Time Out"))){
                                //请求超时
                                adapter.setSelectedPosition(2);
                                adapter.notifyDataSetChanged();
                            }else{
                                adapter.setSelectedPosition(1);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        pageSubscription = d;
                    }
                });
    }

    public static FamousEnterprisesFragment newInstance(){
        return new FamousEnterprisesFragment();
    }

    /**
     * With a null bundle no arguments are set, so fromExtra stays 0.
     */
    public  static FamousEnterprisesFragment newInstanceWithArgs(Bundle bundle){
        FamousEnterprisesFragment fragment = new FamousEnterprisesFragment();
        if(bundle != null){
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * Builds the adapter and listeners; it needs the activity and the bound views, so it returns
     * early when the fragment has no activity.
     */
    @SuppressLint("CheckResult")
    private void setupList(){
        if(getActivity() == null) {
            return;
        }
        famousEnterprisesRecycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new FamousEnterprisesAdapter(getActivity(),groups, fromExtra);
        // Header taps go to toggleGroup, which expands, collapses or fetches the group.
        adapter.setOnGroupClickListener((adapter, holder, position) -> {
            toggleGroup(adapter, holder, position);
        });

        adapter
                .setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
                    @Override
                    public void onChildClick(GroupedRecyclerViewAdapter adapter, GroupViewHolder holder, int groupPosition, final int childPosition) {
                        // The detail screen opens only after the local login and network check
                        // passes and verificationLogin then emits.
                        if (!LoginUtils.ensureLoggedInAndOnline(getActivity())) {
                            return;
                        }
                        AccountManager.getInstance()
                                .verificationLogin()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new CommonSubscriber<Object>() {
                                    @Override
                                    public void onNext(Object o) {
                                        if(getActivity() == null) {
                                            return;
                                        }
                                        // Group and child positions are read when the click
                                        // happens and looked up again when the verification result
                                        // arrives.
                                        CategoryCompany defaultCompany = groups.get(groupPosition).companies.get(childPosition);
                                        CategoryCompany company = new CategoryCompany();
                                        company.id = defaultCompany.id;
                                        company.companyLogo = defaultCompany.companyLogo;
                                        // Only the company id is passed to the detail screen.
                                        CompanyDetailActivity.start(getActivity(), company.id);
                                    }
                                });
                    }
                });

        // The adapter reports the group and the page it already holds, so the next page is
        // pageIndex + 1.
        adapter.setOnLoadMoreListener(new FamousEnterprisesAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int position, int pageIndex) {
                loadCompanies(position, pageIndex + 1);
            }
        });

        famousEnterprisesRecycle.setAdapter(adapter);

        // Requests further pages of groups as the list is scrolled.
        endlessListener = new EndlessScrollListener(famousEnterprisesRecycle) {
            @Override
            public void onLoadMore(int page) {
                if (groups != null) {
                    // For example, with total 35 and 35 groups loaded, no further request is made.
                    if (total == groups.size()) {
                        return;
                    }
                }

                loadPage(page);
            }
        };

        famousEnterprisesRecycle.addOnScrollListener(endlessListener);

    }
    /**
     * Collapsing keeps the loaded companies; expanding fetches page 1 only while the group has
     * never loaded.
     */
    private void toggleGroup(GroupedRecyclerViewAdapter adapter, GroupViewHolder holder, int position) {
        FamousEnterprisesAdapter famousEnterprisesAdapter = (FamousEnterprisesAdapter) adapter;
        if (famousEnterprisesAdapter.isGroupExpanded(position)) {
            groups.get(position).expanded = false;
            famousEnterprisesAdapter.collapseGroup(position);
        } else {
            // a group still flagged "enabled" has not fetched its companies yet
            if (groups.get(position).enabled) {
                loadCompanies(position, 1);
            } else {
                groups.get(position).expanded = true;
                famousEnterprisesAdapter.expandGroup(position);
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_famous_enterprises,container,false);
        // Fills the @BindView fields from the inflated layout and keeps the Unbinder for
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view fields so late network callbacks see null views instead of detached
        // ones.
        if(unbinder != null){
            unbinder.unbind();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Skips setup when the fragment is no longer attached.
        if (!isAdded()) {
            return;
        }

        // fromExtra is read before setupList because the adapter takes it in its constructor.
        if(getArguments() != null) {
            fromExtra = getArguments().getInt(FROM_EXTRA_KEY);
        }
        setupList();
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.color_207dd4));
        // Initial load; the refresh listener below reloads from page 1 as well.
        loadPage(1);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPage(1);
            }
        });
    }
}
