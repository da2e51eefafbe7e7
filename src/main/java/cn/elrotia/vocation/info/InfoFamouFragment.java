/*
 * Shows a row of category tabs above a swipe-refreshable, paged list of articles. typePosition
 * comes from the fragment arguments; it selects the row layout (1 for work items, 2 for famous
 * items) and is also sent with every page request. categoryId is shared state: loadTabs sets it
 * when the categories arrive, a tab click replaces it, and loadPage reads it on each load.
 * onCreateView binds the views; onViewCreated then reads the argument, builds both adapters in
 * initView and calls loadTabs. loadTabs prepends an "全部" tab and triggers the first list refresh.
 * A row tap opens the login screen when no user is logged in, or the detail screen with a minimal
 * Info.
 */
package cn.elrotia.vocation.info;

import android.graphics.Typeface;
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

import cn.elrotia.common.util.DateUtils;
import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.account.LoginSelectActivity;
import cn.elrotia.vocation.common.LazyLoadFragment;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.info.api.Info;
import cn.elrotia.vocation.info.api.ArticleDetail;
import cn.elrotia.vocation.info.api.InfoType;
import cn.elrotia.vocation.info.api.InfoRepository;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.user.image.UserViewHelper;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Date;
import java.util.List;

public class InfoFamouFragment extends LazyLoadFragment {


    @BindView(R.id.tab_recycler)
    RecyclerView mTabRecycler;
    @BindView(R.id.career_recyler_list)
    RecyclerView mRecyclerList;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;
    private BaseListAdapter2<InfoType> tabAdapter;
    private BaseListAdapter2<ArticleDetail> workAdapter;
    private String categoryId;
    /**
     * Codes compared against the parsed typePosition; they double as the list's view types.
     */
    private int TYPE_WORK = 1;
    private int TYPE_FAMOUS = 2;
    /**
     * Decimal string from the arguments. It must parse as an int, because getItemViewType converts
     * it with Integer.valueOf for every item.
     */
    private String typePosition;
    private Unbinder unbinder;
    /**
     * Argument key written by newInstance and read in onViewCreated.
     */
    private static String TYPE_POSITION_KEY  = "typePosition";


    //初始化列表
    private void initView() {
        tabAdapter = new BaseListAdapter2<InfoType>(R.layout.famou_tab_item) {

            @Override
            public void onBindItem(ListViewHolder holder, int position) {
                InfoType item = this.getItem(position);
                TextView textView = (TextView) holder.getView(R.id.info_tab_title);
                textView.setText(item.name);

                // Selected tabs are marked selected and drawn bold sans-serif; others use the
                // default normal face, and a recycled view is reset either way.
                if (item.selected) {
                    textView.setSelected(true);
                    textView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                } else {
                    textView.setSelected(false);
                    textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

                }
                List<InfoType> tabs = tabAdapter.getData();
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click clears every tab's flag and then marks only this one, so exactly
                        // one tab stays selected. The position is captured at bind time.
                        for (int i = 0; i < tabs.size(); i++) {
                            tabs.get(i).selected = false;
                        }
                        tabs.get(position).selected = true;
                        categoryId = tabs.get(position).id;
                        // Redrawing all tabs updates their selected styles. The list refresh then
                        // reloads pages with the new categoryId.
                        tabAdapter.notifyDataSetChanged();
                        workAdapter.refresh();
                    }
                });
            }


        };
        mTabRecycler.setAdapter(tabAdapter);

        workAdapter = new BaseListAdapter2<ArticleDetail>(R.layout.infowork_item) {


            @Override
            public int getFooterLayoutId() {
                return R.layout.famous_activity_course_stage_item_footer;
            }

            @Override
            public Observable<List<ArticleDetail>> loadPage(int pageNo, int pageSize) {
                // Page numbers below 1 are clamped to 1. The page number and page size are sent as
                // strings, together with the current category and typePosition.
                if (pageNo < 1) {
                    pageNo = 1;
                }
                return InfoRepository.getInstance().loadInfoItems(String.valueOf(pageNo), String.valueOf(pageSize), categoryId, typePosition);
            }

            @Override
            public int getEmptyLayoutId(boolean isErrorView) {
                return R.layout.info_empty_layout;
            }

            @Override
            public void onBindEmptyView(ListViewHolder vh, boolean isErrorView) {
                // The empty view shows a fixed image and hint on top of the base binding.
                super.onBindEmptyView(vh, isErrorView);
                vh.setImageResource(R.id.empty_img, R.drawable.ic_info_list_empty);
                vh.setText(R.id.empty_hint, "当前暂无内容");
            }

            @Override
            public int getItemLayoutId(int viewType) {
                if (viewType == TYPE_WORK) {
                    return R.layout.infowork_item;
                } else if (viewType == TYPE_FAMOUS) {
                    return R.layout.info_famou_item;
                } else {
                    return super.getItemLayoutId(viewType);
                }
            }

            @Override
            public int getItemViewType(int position) {
                ArticleDetail item = getItem(position);
                if (item != null) {
                    // The row type depends only on the fragment's typePosition, not on the item,
                    // so every item in this list uses one layout. For example, "2" gives
                    // TYPE_FAMOUS and info_famou_item; any other number falls back to the base
                    // view type.
                    if (Integer.valueOf(typePosition) == TYPE_WORK) {
                        return TYPE_WORK;
                    } else if (Integer.valueOf(typePosition) == TYPE_FAMOUS) {
                        return TYPE_FAMOUS;
                    } else {
                        return super.getItemViewType(position);
                    }
                }
                return super.getItemViewType(position);
            }

            @Override
            public void onBindItem(ListViewHolder<ArticleDetail> holder, int position) {
                ArticleDetail workItem = workAdapter.getItem(position);
                int type = getItemViewType(position);
                if (type == TYPE_WORK) {
                    holder.setText(R.id.work_title, workItem.title);
                    // closingTime is read as epoch milliseconds in a decimal string, and a
                    // non-numeric value throws NumberFormatException. An empty or null value
                    // clears the field for recycled rows.
                    if (!TextUtils.isEmpty(workItem.closingTime)) {
                        holder.setText(R.id.work_time, DateUtils.formatDate(Long.valueOf(workItem.closingTime)) + "截止");
                    } else {
                        holder.setText(R.id.work_time, "");
                    }
                    ImageView imgView = holder.getView(R.id.work_img);
                    UserViewHelper.getInstance().loadImageWithDefault(getContext(), imgView, workItem.cover);
                } else if (type == TYPE_FAMOUS) {
                    holder.setText(R.id.famou_title, workItem.title);
                    // Famous rows show their labels in a nested wrapping flexbox RecyclerView that
                    // gets a new adapter on each bind.
                    RecyclerView recyclerView = holder.getView(R.id.famou_recycler);
                    ImageView imgView = holder.getView(R.id.famou_img);
                    UserViewHelper.getInstance().loadImageWithDefault(getContext(), imgView, workItem.cover);
                    FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext(), FlexDirection.ROW, FlexWrap.WRAP);
                    recyclerView.setLayoutManager(flexboxLayoutManager);
                    recyclerView.setAdapter(new BaseListAdapter2<ArticleDetail.ArticleLabel>(R.layout.info_activity_info_item_label_2, workItem.labels) {
                        @Override
                        public void onBindItem(ListViewHolder<ArticleDetail.ArticleLabel> holder, int position) {
                            ArticleDetail.ArticleLabel labelItem = this.getItem(position);
                            String text = labelItem.name;
                            TextView label = holder.getView(R.id.label_content);
                            ViewGroup.LayoutParams layoutParams = label.getLayoutParams();
                            // The label width comes from the name length: names shorter than 5
                            // characters get 56dp, longer ones 86dp. A 2-character name gets 56dp
                            // and a 6-character name 86dp.
                            if (text.length() < 5) {
                                layoutParams.width = DensityUtils.dp2px(56f);
                            } else {
                                layoutParams.width = DensityUtils.dp2px(86f);

                            }
                            label.setLayoutParams(layoutParams);
                            label.setText(text);
                        }
                    });
                }
            }


        };
        // The swipe layout is attached before binding so pull-to-refresh drives this adapter.
        workAdapter.setSwipeRefreshLayout(mRefreshLayout);
        workAdapter.bindRecyclerView(mRecyclerList, true);
        workAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (!MyApplication.getApp().isLogined()) {
                    LoginSelectActivity.start(getActivity());
                    return;
                }
                ArticleDetail infoItem = workAdapter.getItem(position);
                // The detail screen gets an Info that holds only the article's id and cover, plus
                // a false flag.
                Info info = new Info();
                info.id = infoItem.id;
                info.cover = infoItem.cover;
                InfoDetailActivity.startInfo(getActivity(), info, false);
            }
        });

    }

    //种类
    private void loadTabs() {
        // Categories are fetched on the io scheduler and delivered on the main thread, so the
        // adapter updates run on the UI thread.
        InfoRepository.getInstance().loadInfoCategories().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new CommonSubscriber<List<InfoType>>() {
                    @Override
                    public void onNext(List<InfoType> infoCategoryList) {
                        InfoType infoCategory = new InfoType();
                        infoCategory.name = "全部";
                        infoCategory.selected = true;
                        // The synthetic "全部" tab is inserted at index 0 and starts out selected;
                        // the received list must accept insertion.
                        infoCategoryList.add(0, infoCategory);
                        // Reads the id of the inserted tab, which is never assigned here, so the
                        // "全部" tab loads with InfoType's default id.
                        categoryId = infoCategoryList.get(0).id;
                        tabAdapter.setData(infoCategoryList);
                        // The list's first load happens here, after the category and tabs are set,
                        // rather than in initView.
                        workAdapter.refresh();

                    }
                });

    }


    /**
     * Stores the type string in the arguments; onViewCreated reads it back, so a fragment created
     * without it has no arguments.
     */
    public static InfoFamouFragment newInstance(String position) {
        Bundle bundle = new Bundle();
        bundle.putString(TYPE_POSITION_KEY,position);
        InfoFamouFragment infoFamouFragment = new InfoFamouFragment();
        infoFamouFragment.setArguments(bundle);
        return infoFamouFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, and the binder it returns is kept in unbinder.
        View view = inflater.inflate(R.layout.fragment_famou,null);
        unbinder = ButterKnife.bind(this, view);
        return view;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // typePosition is read before initView, because the list's view-type and load callbacks
        // both depend on it.
        typePosition = getArguments().getString(TYPE_POSITION_KEY);
        initView();
        loadTabs();
    }


}
