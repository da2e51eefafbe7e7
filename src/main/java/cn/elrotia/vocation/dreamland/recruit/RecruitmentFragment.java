/*
 * Shows a paged list of recruitment entries for one recruitment type, fetched from
 * DreamlandRepository with a search filter, with pull-to-refresh and load-more. The adapter is
 * built only by the first updateRequest; later calls store the new filter and refresh.
 * onViewCreated reads the type and flags from the arguments, writes the type into the filter, and
 * binds an adapter that already exists. Because of that, the list ends up bound whether the view
 * or updateRequest comes first. Each row shows a title, logo, close-time badge, company name and
 * wrapping labels; a tap opens the detail screen after a login-and-online check.
 */
package cn.elrotia.vocation.dreamland.recruit;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import cn.elrotia.common.util.DateUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.LazyLoadFragment;
import cn.elrotia.vocation.dreamland.remote.DreamlandRepository;
import cn.elrotia.vocation.famous.api.FamousService;
import cn.elrotia.vocation.famous.api.RecomListBean;
import cn.elrotia.vocation.info.InfoDetailActivity;
import cn.elrotia.vocation.pager.TextFormatUtil;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.widget.DayTimeUtils;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecruitmentFragment extends LazyLoadFragment {
    /**
     * Argument keys read in onViewCreated; when a key is absent the defaults are 0 for the source
     * type, 1 for the recruitment type and true for initData.
     */
    public static String fromTypeKey = "type_from";
    public static String recruitmentTypeKey = "type_recruitment";
    public static String initDataKey = "type_init_data";

    public static RecruitmentFragment newInstance() {
        return new RecruitmentFragment();
    }

    private Unbinder unbinder;

    private BaseListAdapter2<RecomListBean> adapter;
    /**
     * The value 1 selects the bottom-50 loading layouts and the enterprise footer; any other value
     * keeps the base layouts and the course-stage footer.
     */
    private int fromType;
    private int recruitmentType;
    /**
     * Read by loadPage for every page, replaced whole by updateRequest, and its type field is
     * overwritten in onViewCreated.
     */
    private FamousService.SearchFilter request;

    /**
     * Decides whether initAdapter starts a first load; set by updateRequest and again from the
     * arguments.
     */
    private boolean initData = true;

    @BindView(R.id.campus_recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.swiperefreshLayout)
    SwipeRefreshLayout mRefreshLayout;

    /**
     * Called only from the first updateRequest; if that comes before the view is bound, the null
     * checks below skip binding and onViewCreated binds later.
     */
    private void initAdapter() {

        (adapter = new BaseListAdapter2<RecomListBean>(R.layout.item_dream_recruitment) {
            @Override
            public int getLoadingMoreLayoutId() {
                return fromType == 1 ? R.layout.recycler_default_loading_more_bottom_50 : super.getLoadingMoreLayoutId();
            }

            @Override
            public int getLoadingLayoutId(boolean isEmpty) {
                return fromType == 1 ? R.layout.recycler_default_loading_bottom_50 : super.getLoadingLayoutId(isEmpty);
            }

            @Override
            public int getFooterLayoutId() {
                return fromType == 1 ? R.layout.famous_enterprise_item_footer : R.layout.famous_activity_course_stage_item_footer;
            }

            @Override
            public void onBindEmptyView(ListViewHolder holder, boolean isEmpty) {
                super.onBindEmptyView(holder, isEmpty);
                holder.setText(R.id.empty_title, getString(R.string.company_search_empty_2));
            }

            @Override
            public void onBindFooter(ListViewHolder holder) {
                super.onBindFooter(holder);
                // With 5 or more rows the footer shows the no-more text; with fewer, its text is
                // emptied but the view stays visible and keeps its space.
                if (adapter.getData().size() >= 5) {
                    holder.setText(R.id.tv_content, getString(R.string.list_no_more));
                    holder.setVisible(R.id.tv_content, true);
                } else {
                    holder.setText(R.id.tv_content, "");
                    holder.setVisible(R.id.tv_content, true);
                }
            }

            @Override
            public void onBindItem(ListViewHolder holder, int position) {
                RecomListBean item = getItem(position);
                holder.setText(R.id.recommend_title, item.title);
                ImageView itemImage = (ImageView) holder.getView(R.id.recommend_image);
                // Loads the company logo rounded by the dp_4 dimension, falling back to
                // default_big.
                UserViewHelper.getInstance().loadRoundedImageWithRing(getContext(), itemImage, item.companyLogo, R.drawable.default_big,
                        (int) getResources().getDimension(R.dimen.dp_4));

                TextView recommendDate = (TextView) holder.getView(R.id.recommend_date);
                // Status 2 always gets the grey recruitment_expired badge and no recommended icon,
                // whatever closeTime holds.
                if (item.recruitmentStatus == 2) {
                    recommendDate.setVisibility(View.VISIBLE);
                    recommendDate.setText(getString(R.string.recruitment_expired));
                    recommendDate.setTextColor(getResources().getColor(R.color.gray_800));
                    recommendDate.setBackgroundResource(R.drawable.rectangle_round_999999_2);
                    holder.setVisible(R.id.recommend_icon, false);
                } else {
                    // Other rows use the orange style. A null or past closeTime hides the badge, a
                    // closeTime later today shows the end-today text, and a later day shows the
                    // daysBetween result inside campus_item_time.
                    recommendDate.setBackgroundResource(R.drawable.rectangle_round_ff542b_2);
                    recommendDate.setTextColor(getResources().getColor(R.color.color_ff542b));
                    // 如果在举办时间内则显示时间戳
                    if (item.closeTime != null && item.closeTime >= new Date().getTime()) {
                        if (DateUtils.isToday(new Date(item.closeTime))) {
                            recommendDate.setVisibility(View.VISIBLE);
                            recommendDate.setText(getString(R.string.recruitment_end_today));
                        } else {
                            recommendDate.setVisibility(View.VISIBLE);
                            String time = DayTimeUtils.daysBetween(item.closeTime, new Date().getTime());
                            recommendDate.setText(getString(R.string.campus_item_time, time));
                        }
                    } else {
                        recommendDate.setVisibility(View.GONE);
                    }
                    holder.setVisible(R.id.recommend_icon, item.recommended);
                }


                TextView recommendCompany = (TextView) holder.getView(R.id.recommend_company);
                // 设置企业名称
                if (TextUtils.isEmpty(item.companyName)) {
                    recommendCompany.setVisibility(View.GONE);
                } else {
                    recommendCompany.setVisibility(View.VISIBLE);
                    holder.setText(R.id.recommend_company, item.companyName);
                }

                // Label order is the address, then one industry entry (industryName, or the name
                // built from industries when it is empty), then every function tag; an empty
                // address or industry is skipped.
                List<String> labelList = new ArrayList<>();

                if (!TextUtils.isEmpty(item.address)) {
                    labelList.add(item.address);
                }
                if (!TextUtils.isEmpty(item.industryName)) {
                    labelList.add(item.industryName);
                } else if (item.industries != null && item.industries.size() > 0) {
                    labelList.add(TextFormatUtil.getIndustryName(item.industries));
                }
                List<String> tagList = TextFormatUtil.getLabelList(item.functions);
                if (tagList != null && tagList.size() > 0) {
                    labelList.addAll(tagList);
                }
                // A new flexbox manager and label adapter are set on each bind, so a recycled row
                // shows this item's labels, wrapping onto new lines as needed.
                RecyclerView labelRecycler = (RecyclerView) holder.getView(R.id.label_recycler);
                labelRecycler.setLayoutManager(
                        new FlexboxLayoutManager(
                                getActivity(),
                                FlexDirection.ROW, FlexWrap.WRAP));
                labelRecycler.setAdapter(new BaseListAdapter2<String>(R.layout.recruitment_item_label, labelList) {
                    @Override
                    public void onBindItem(ListViewHolder<String> holder, int position) {
                        // An empty label leaves the text view as it was inflated.
                        if (!TextUtils.isEmpty(getItem(position))) {
                            String item = getItem(position);
                            ((TextView) holder.getView(R.id.label_content)).setText(item);
                        }
                    }
                });

                View itemView = holder.getView(R.id.recruitment_bottom_view);
                // Hides the divider only under the last row of a short list: with 3 rows, position
                // 2 is hidden; with 5 or more rows, every divider shows. INVISIBLE keeps the
                // divider's space.
                if (adapter != null && adapter.getSize() < 5 && adapter.getSize() == position + 1) {
                    itemView.setVisibility(View.INVISIBLE);
                } else {
                    itemView.setVisibility(View.VISIBLE);
                }

            }


            @Override
            public Observable<List<RecomListBean>> loadPage(int pageNum, int pageSize) {
                // A page number of 0 or less is sent as 1.
                if (pageNum < 1) {
                    pageNum = 1;
                }
                return DreamlandRepository.getInstance().fetchRecommendList(request, pageNum, pageSize, false);
            }

            @Override
            public int getEmptyLayoutId(boolean isEmpty) {
                return R.layout.recruitment_empty_layout;
            }
        }).setLoadMoreEnabled(true);
        if (mRecyclerView != null) {
            adapter.bindRecyclerView(mRecyclerView, true);
        }

        if (mRefreshLayout != null) {
            adapter.setSwipeRefreshLayout(mRefreshLayout);
        }

        // With initData false, nothing loads until a later updateRequest calls refresh.
        if (initData) {
            adapter.refresh();
        }

        adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // A failed login-and-online check ends the tap here without opening the detail
                // screen.
                if (!LoginUtils.ensureLoggedInAndOnline(getActivity())) {
                    return;
                }

                RecomListBean listBean = adapter.getData().get(position);
                // 跳转详情
                InfoDetailActivity.start(getActivity(), listBean, 2);
            }

        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dream_recruitment_fragment, container, false);
        // The returned unbinder is kept so onDestroyView can clear the bound fields.
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, mRecyclerView and mRefreshLayout are null until the next onCreateView; the
        // adapter itself stays.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Read on every view creation; the initData read here replaces any value an earlier
            // updateRequest stored.
            fromType = bundle.getInt(fromTypeKey, 0);
            recruitmentType = bundle.getInt(recruitmentTypeKey, 1);
            initData = bundle.getBoolean(initDataKey, true);
        }
        // Unless updateRequest already stored a filter, a fresh one is created. Either way it
        // gets this tab's recruitment type.
        if (request == null) {
            request = new FamousService.SearchFilter();
        }
        request.type = this.recruitmentType;
        // An adapter built by an updateRequest that came before the view existed could not bind
        // then, so it is bound here.
        if (adapter != null) {
            adapter.bindRecyclerView(mRecyclerView, true);
            adapter.setSwipeRefreshLayout(mRefreshLayout);
        }

    }


    /**
     * The first call builds the adapter, using initData to decide on the first load. Later calls
     * refresh with the new filter regardless of initData.
     */
    public void updateRequest(FamousService.SearchFilter requestVo, boolean initData) {
        this.initData = initData;
        this.request = requestVo;
        if (adapter != null) {
            adapter.refresh();
        } else {
            initAdapter();
        }
    }
}
