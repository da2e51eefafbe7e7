/*
 * Shows one paged, pull-to-refresh list of recommended campus-recruiting entries, filtered by a
 * type flag and company ID taken from the arguments. onViewCreated builds the SearchFilter from
 * those arguments and then calls initView. initView creates a BaseListAdapter2 whose loadPage asks
 * FamousApi for pages sorted newest first by public time, binds it to the RecyclerView and the
 * refresh layout, and starts the first load. Tapping an entry opens InfoDetailActivity when the
 * user is logged in, and the login screen otherwise.
 */
package cn.elrotia.vocation.dreamland;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.account.LoginSelectActivity;
import cn.elrotia.vocation.common.LazyLoadFragment;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.famous.FamousTextUtils;
import cn.elrotia.vocation.famous.api.FamousApi;
import cn.elrotia.vocation.famous.api.FamousService;
import cn.elrotia.vocation.famous.api.RecomListBean;
import cn.elrotia.vocation.info.InfoDetailActivity;

import io.reactivex.Observable;

import java.util.List;

public class CampusRecruitingTypeFragment extends LazyLoadFragment {
    public static String TYPE_STATUS_KEY     = "type_status";
    public static String EXTRA_INFO_ID_KEY = "extra_info_id";
    @BindView(R.id.campus_recycler)
    RecyclerView     mRecyclerView;
    @BindView(R.id.swiperefreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    private Unbinder                   unbinder;
    private BaseListAdapter2<RecomListBean> listHelper;
    /**
     * Type flag from the arguments: the parent passes 1 for full time and 0 for practice. Both the
     * filter and getItemViewType read it.
     */
    private int                        type;
    private String                     companyId;
    private FamousService.SearchFilter recomQuery;

    private void initView() {
        listHelper = new BaseListAdapter2<RecomListBean>() {
            @Override
            public int getItemLayoutId(int viewType) {
                // View type 1, which getItemViewType returns for real items, maps to the
                // recruiting row. Other types use whatever the base adapter chooses.
                if (viewType == 1) return R.layout.campus_recruiting_item;
                else {
                    return super.getItemLayoutId(viewType);
                }
            }

            @Override
             public void onBindEmptyView(ListViewHolder holder, boolean isEmpty) {
                super.onBindEmptyView(holder, isEmpty);
                holder.setText(R.id.empty_title, getString(R.string.dreamland_recent_campus_empty));
            }

            @Override
            public void onBindItem(ListViewHolder holder, int position) {
                RecomListBean bean = getItem(position);

                holder.setText(R.id.recruiting_title, bean.title);
                // This local TextView shadows the type field, but only inside this method.
                TextView type = (TextView) holder.getView(R.id.recruiting_type);
                // INVISIBLE keeps the badge's space, so titles line up whether or not an entry is
                // recommended.
                if (bean.recommended) {
                    type.setVisibility(View.VISIBLE);
                } else {
                    type.setVisibility(View.INVISIBLE);
                }

                holder.setText(R.id.recruiting_location, FamousTextUtils.formatLocation(bean.address));
            }

            @Override
            public int getItemViewType(int position) {
                RecomListBean item = getItem(position);
                // Null positions and type 2 keep the base view type. Every other item uses type 1
                // and the recruiting row layout.
                if (item == null || type == 2) return super.getItemViewType(position);
                return 1;
            }

            @Override
            public Observable<List<RecomListBean>> loadPage(int page, int pageSize) {
                // Pages start at 1, so a request for page 0 is sent as page 1.
                if (page < 1) page = 1;
                // Reads recomQuery, so the filter must exist before the first load. Results are
                // sorted by za.public_time in descending order.
                return FamousApi.getInstance()
                        .getRecomList(recomQuery, page, pageSize, false, "za.public_time", "desc");
            }

            @Override
            public int getEmptyLayoutId(boolean withAuth) {
                return R.layout.recruitment_empty_layout;
            }

            @Override
            public int getFooterLayoutId() {
                return R.layout.famous_activity_course_stage_item_footer;
            }
        };
        // The adapter is given its RecyclerView and refresh layout before refresh(), so the first
        // load has views to work with.
        listHelper.bindRecyclerView(mRecyclerView, true);
        listHelper.setSwipeRefreshLayout(mRefreshLayout);
        listHelper.refresh();
        listHelper.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The position indexes getData() directly.
                RecomListBean famousTeacherBean = listHelper.getData().get(position);

                // Guests are sent to the login screen, and the detail page is not opened.
                if (!MyApplication.getApp().isLogined()) {
                    LoginSelectActivity.start(getActivity());
                    return;
                }

                // The detail page receives the whole bean plus the constant 2, passed as given.
                InfoDetailActivity.start(getActivity(), famousTeacherBean,2);
            }
        });
    }

    public static CampusRecruitingTypeFragment newInstance() {
        return new CampusRecruitingTypeFragment();
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable
    ViewGroup container, @Nullable
    Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_campus_recruiting_type, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable
    Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Arguments are required here. CampusRecruitingFragment always sets them, including the
        // type and the company ID, which may be null.
        type = args.getInt(TYPE_STATUS_KEY);
        companyId = args.getString(EXTRA_INFO_ID_KEY);

        // The filter is created before initView because loadPage reads recomQuery on the first
        // refresh.
        recomQuery = new FamousService.SearchFilter();
        recomQuery.type =  type;
        recomQuery.companyId = companyId;

        initView();
    }
}
