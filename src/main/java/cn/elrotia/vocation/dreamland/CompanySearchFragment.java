/*
 * Lists companies that match a search keyword in a paged RecyclerView. The parent sets the keyword
 * through setKeyword, which refreshes the list once the adapter exists. setupList also refreshes
 * when the view is created if a keyword is already set. Each page comes from DreamlandRepository
 * with the current keyword. Tapping a row checks login, verifies the account on an IO thread, then
 * opens CompanyDetailActivity for that company.
 */
package cn.elrotia.vocation.dreamland;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.account.auth.AccountManager;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.LazyLoadFragment;
import cn.elrotia.vocation.dreamland.entity.CategoryCompany;
import cn.elrotia.vocation.dreamland.remote.DreamlandRepository;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CompanySearchFragment extends LazyLoadFragment {

    @BindView(R.id.company_recycler)
    RecyclerView mSearchRecycler;

    private Unbinder unbinder;

    private BaseListAdapter2<CategoryCompany> adapter;

    /**
     * Read on every page load, so setting a new term and then refreshing restarts the search with
     * it. It is null until setKeyword is called.
     */
    private String keyword;

    public static CompanySearchFragment newInstance() {
        return new CompanySearchFragment();
    }

    private void setupList() {
        adapter = new BaseListAdapter2<CategoryCompany>(R.layout.item_company_search) {

            @Override
            public void onBindEmptyView(ListViewHolder vh, boolean hasError) {
                super.onBindEmptyView(vh, hasError);
                vh.setText(R.id.empty_hint, getString(R.string.company_search_empty));
            }


            @Override
            public void onBindFooter(ListViewHolder holder) {
                super.onBindFooter(holder);
                // The no-more hint shows only once at least 20 results are loaded; fewer leave the
                // footer blank and hidden.
                if(adapter.getData().size()>=20){
                    holder.setText(R.id.tv_content, getString(R.string.list_no_more));
                    holder.setVisible(R.id.tv_content, true);
                }else{
                    holder.setText(R.id.tv_content, "");
                    holder.setVisible(R.id.tv_content, false);
                }
            }

            @Override
            public void onBindItem(ListViewHolder vh, int position) {
                CategoryCompany item = getItem(position);
                vh.setText(R.id.famous_title, item.companyName);

                UserViewHelper.getInstance().loadRoundedImageWithRing(getContext(), (ImageView) vh.getView(R.id.famous_img), item.companyLogo,
                        R.drawable.default_big, (int) getResources().getDimension(R.dimen.dp_4));
            }


            @Override
            public Observable<List<CategoryCompany>> loadPage(int page, int pagesize) {
                // Pages below 1 are sent as 1; for example, page 0 fetches page 1.
                int p = page;
                if (page < 1) p = 1;

                return DreamlandRepository.getInstance().fetchCompanies(keyword, p, pagesize);
            }

            @Override
            public int getEmptyLayoutId(boolean hasError) {
                return R.layout.company_empty_layout;
            }

            @Override
            public int getFooterLayoutId() {
                return R.layout.famous_activity_course_stage_item_footer;
            }

        };
        adapter.setLoadMoreEnabled(true);

        adapter.bindRecyclerView(mSearchRecycler, true);

        adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Stops when the user is not logged in or is offline.
                if (!LoginUtils.ensureLoggedInAndOnline(getActivity())) {
                    return;
                }
                AccountManager.getInstance().verificationLogin()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CommonSubscriber<Object>() {
                            @Override
                            public void onNext(Object o) {
                                // The fragment may have been detached by the time verification
                                // returns.
                                if (getActivity() == null) return;
                                // position is captured at tap time, but the item is read only when
                                // the reply arrives.
                                CompanyDetailActivity.start(getActivity(), adapter.getItem(position).id);
                            }
                        });
            }
        });

        // setKeyword cannot refresh before the adapter exists, so a keyword set earlier is
        // searched now.
        if (!TextUtils.isEmpty(keyword)) {
            adapter.refresh();
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_company_search, container, false);

        unbinder = ButterKnife.bind(this, root);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings, so mSearchRecycler is null once the view is gone.
        if (null!=unbinder) unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isAdded()) {
            setupList();
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;

        // Before setupList has run, only the keyword is stored.
        if (adapter != null) {
            adapter.refresh();
        }
    }

}
