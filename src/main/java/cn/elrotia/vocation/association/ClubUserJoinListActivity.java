/*
 * Shows a paged, pull-to-refresh list of the clubs a given user has joined; tapping a row opens
 * that club's detail screen after a login check. startActivity passes the user id as an intent
 * extra. onCreate reads it before initView builds the adapter, and loadPage reads the field on
 * every fetch, so the id must be set before refresh runs. The adapter supplies the item, empty and
 * footer layouts and fetches each page from the association repository.
 */
package cn.elrotia.vocation.association;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import cn.elrotia.arch.base.viewmodel.BasicAndroidViewModel;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.association.club.AssociationRepository;
import cn.elrotia.vocation.association.model.AssociationItem;
import cn.elrotia.vocation.common.base.BaseViewModelActivity;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;

import io.reactivex.Observable;

import java.util.List;

/**
 * 用户已加入的社团列表
 */

public class ClubUserJoinListActivity extends BaseViewModelActivity {
    /**
     * Both views are assigned by the generated ClubUserJoinListActivity_ViewBinding from the ids
     * in the content layout.
     */
    @BindView(R.id.recycle_view)
    RecyclerView mRecycleView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;
    /**
     * The user whose joined clubs are listed. It is null if the intent had no user_id extra, and
     * it is passed to the repository unchanged.
     */
    private String userId;
    private BaseListAdapter2<AssociationItem> adapter;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.swip_recycle_white_layout;
    }


    private void initView() {
        // Each row uses item_association_my_list; empty and footer rows come from the overrides
        // below.
        adapter = new BaseListAdapter2<AssociationItem>(R.layout.item_association_my_list) {
            @Override
            public void onBindEmptyView(ListViewHolder holder, boolean isSearch) {
                super.onBindEmptyView(holder, isSearch);
                // The empty state fills two hint lines and a club picture into the shared
                // adapter_empty_layout.
                holder.setText(R.id.hint, getString(R.string.association_empty));
                holder.setText(R.id.hint_2, getString(R.string.association_empty_2));
                ImageView stateImg = (ImageView) holder.getView(R.id.img);
                stateImg.setImageResource(R.mipmap.ic_club_empty);
            }

            @Override
            public int getEmptyLayoutId(boolean b) {
                return R.layout.adapter_empty_layout;
            }

            @Override
            public int getFooterLayoutId() {
                return R.layout.famous_activity_course_stage_item_footer;
            }

            @Override
            public void onBindFooter(ListViewHolder holder) {
                super.onBindFooter(holder);
                // The no-more text appears once at least 8 items are loaded. For example, 9 items
                // from a single page of size 10 still show it, while 7 items hide it.
                if (adapter.getData().size() >= 8) {
                    holder.setText(R.id.tv_content, getString(R.string.list_no_more));
                    holder.setVisible(R.id.tv_content, true);
                } else {
                    holder.setText(R.id.tv_content, "");
                    holder.setVisible(R.id.tv_content, false);
                }
            }

            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onBindItem(ListViewHolder holder, int position) {
                AssociationItem item = getItem(position);
                // getDimension returns pixels as a float. The int cast truncates it to the corner
                // radius passed to the image loader.
                UserViewHelper.getInstance().loadRoundedImageWithPlaceholder(holder.itemView.getContext(), (ImageView) holder.getView(R.id.image_item), item.logoUrl, R.drawable.default_big, (int) getResources().getDimension(R.dimen.size_dp_5));
                holder.setText(R.id.item_name, item.name);
                holder.setText(R.id.item_school, item.schoolName);
                TextView textView = (TextView) holder.getView(R.id.item_content);
                // Fills the member count into the association_join_number format string.
                textView.setText(ClubUserJoinListActivity.this.getString(R.string.association_join_number, item.memberCount));
                // Both branches set the flag's visibility because holders are reused, and a hot
                // row's flag would otherwise show on a recycled non-hot row.
                if (item.hot) {
                    holder.setVisible(R.id.flag_tv, true);
                } else {
                    holder.setVisible(R.id.flag_tv, false);

                }
            }

            @Override
            public Observable<List<AssociationItem>> loadPage(int page, int pageSize) {
                // Page numbers below 1 are raised to 1, so a 0 from the adapter requests page 1.
                // The repository call takes the page size before the page number.
                if (page < 1) {
                    page = 1;
                }
                return AssociationRepository.getInstance().listFiltered(userId, pageSize, page);
            }
        };
        // Ten items per request with load-more on. refresh runs only after the RecyclerView and
        // the refresh layout are attached, so the first load can update both.
        adapter.setPageSize(10);
        adapter.setLoadMoreEnabled(true);
        adapter.bindRecyclerView(mRecycleView, true);
        adapter.setSwipeRefreshLayout(mSwipeRefresh);
        adapter.refresh();
        adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping a row does nothing unless the login check passes.
                if (!LoginUtils.ensureLoggedIn(ClubUserJoinListActivity.this)) {
                    return;
                }
                // Opens the detail screen with the id of the club in the tapped row.
                AssociationDetailActivity.startActivity(ClubUserJoinListActivity.this, adapter.getItem(position).id);
            }
        });
    }

    /**
     * The only place the user_id extra read in onCreate is written.
     */
    public static void startActivity(Context context, String userId) {
        Intent intent = new Intent(context, ClubUserJoinListActivity.class);
        intent.putExtra("user_id", userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.association_has_join_1));
        userId = getIntent().getStringExtra("user_id");
        initView();
    }

    @Override
    public BasicAndroidViewModel createViewModel() {
        // Returns no view model; this screen loads everything through the adapter.
        return null;
    }
}
