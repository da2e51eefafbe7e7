/*
 * Shows the messages returned by AssociationRepository.listPending as a paged, pull-to-refresh
 * list, inflating the same layout as MyMsgLikeFragment. onCreateView inflates and binds the views,
 * then onViewCreated calls initList, which builds the adapter, wires swipe-to-refresh and item
 * clicks, and loads the first page. Swipe-to-refresh and the public refresh method both reload the
 * adapter and, when the host is an AssociationMessageActivity, call its getMsgFlag. Only messages
 * of type 1 react to a tap, opening the club given by their clubId.
 */
package cn.elrotia.vocation.association.fragment;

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

import cn.elrotia.common.base.BaseFragment;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.association.AssociationDetailActivity;
import cn.elrotia.vocation.association.AssociationMessageActivity;
import cn.elrotia.vocation.association.club.AssociationRepository;
import cn.elrotia.vocation.association.club.ClubApi;
import cn.elrotia.vocation.util.TimeUtil;

import io.reactivex.Observable;

import java.util.List;

public class MySystemFragment extends BaseFragment {

    @BindView(R.id.my_msg_like_rv)
    RecyclerView mLikeRv;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    private Unbinder unbinder;
    /**
     * Null until initList runs; refresh checks it for that reason.
     */
    private BaseListAdapter2<ClubApi.ClubMessage> adapter;


    /**
     * Takes no arguments, so no Bundle state is stored.
     */
    public static MySystemFragment newInstance() {
        MySystemFragment mySystemFragment = new MySystemFragment();
        return mySystemFragment;
    }

    private void initList() {
        mLikeRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new BaseListAdapter2<ClubApi.ClubMessage>(R.layout.item_association_system_msg) {
            @Override
            public void onBindEmptyView(ListViewHolder holder, boolean isEmptyEmpty) {
                super.onBindEmptyView(holder, isEmptyEmpty);
                holder.setText(R.id.study_circle_empty_tv,MySystemFragment.this.getString(R.string.association_message_5));
                holder.setImageResource(R.id.study_circle_empty_image,R.drawable.ic_info_list_empty);
            }

            @Override
            public void onBindFooter(ListViewHolder footerHolder) {
                // 8 items is the cut-off: with 7 items the footer text is cleared and hidden, with
                // 8 it shows list_no_more.
                super.onBindFooter(footerHolder);
                // the "no more" hint only shows once the list has at least 8 items
                if (adapter.getData().size() >= 8) {
                    footerHolder.setText(R.id.tv_content, getString(R.string.list_no_more));
                    footerHolder.setVisible(R.id.tv_content, true);
                } else {
                    footerHolder.setText(R.id.tv_content, "");
                    footerHolder.setVisible(R.id.tv_content, false);
                }
            }

            @Override
            public void onBindItem(ListViewHolder<ClubApi.ClubMessage> holder, int position) {
                ClubApi.ClubMessage message = getItem(position);
                // createTime arrives as a string. It is formatted only when non-empty, and then it
                // must parse as a long or Long.parseLong throws NumberFormatException.
                if(!TextUtils.isEmpty(message.createTime))
                    holder.setText(R.id.study_circle_item_time_lately, TimeUtil.formatTimeAgo(Long.parseLong(message.createTime)));


                holder.setText(R.id.study_circle_item_hint, message.content);
                // These rows never show an unread marker.
                holder.setVisible(R.id.flag_tv, false);


                // Type 1 rows show the first divider and the detail link and hide the second
                // divider; every other type is the reverse. This matches the click handler, which
                // reacts only to type 1.
                if(message.type==1){
                    holder.setVisible(R.id.line_view, true);
                    holder.setVisible(R.id.study_circle_item_detail, true);
                    holder.setVisible(R.id.line_view_2, false);

                }else {

                    holder.setVisible(R.id.line_view, false);
                    holder.setVisible(R.id.study_circle_item_detail, false);
                    holder.setVisible(R.id.line_view_2, true);
                }
            }


            @Override
            public Observable<List<ClubApi.ClubMessage>> loadPage(int page, int pageSize) {
                // page numbers start at 1
                int currentPage = page < 1 ? 1 : page;
                // A page below 1 is raised to 1; in this repository call pageSize comes before the
                // page number.
                return AssociationRepository.getInstance().listPending(pageSize, currentPage);

            }

            @Override
            public int getEmptyLayoutId(boolean isEmptyEmpty) {
                return R.layout.layout_study_circle_hand_empty;
            }

            @Override
            public int getFooterLayoutId() {
                return R.layout.famous_activity_course_stage_item_footer;
            }

        };
        // The adapter is bound to the views and load-more is enabled before refresh loads page
        // one.
        adapter.bindRecyclerView(mLikeRv, true);
        adapter.setSwipeRefreshLayout(mSwipeRefreshLayout);
        adapter.setLoadMoreEnabled(true);
        adapter.refresh();
        // A pull reloads the list and asks the host activity to recompute its unread marker.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapter.refresh();
                if (getActivity() != null && getActivity() instanceof AssociationMessageActivity) {
                    ((AssociationMessageActivity) getActivity()).getMsgFlag();
                }
            }
        });
        adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps on messages of any type other than 1 do nothing.
                if(adapter.getItem(position).type==1){
                    AssociationDetailActivity.startActivity(getActivity(),adapter.getItem(position).clubId);

                }

            }
        });
    }

    /**
     * Lets the host reload the list. A call before initList has run is ignored; otherwise the
     * host's marker is refreshed too.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.refresh();
            if (getActivity() != null && getActivity() instanceof AssociationMessageActivity) {
                ((AssociationMessageActivity) getActivity()).getMsgFlag();
            }
        }


    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The shared layout supplies the ids my_msg_like_rv and swipe_refresh that the bound
        // fields need.
        View view = inflater.inflate(R.layout.fragment_like_msg_my, container, false);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once onCreateView has bound the views that initList uses.
        initList();
    }
}
