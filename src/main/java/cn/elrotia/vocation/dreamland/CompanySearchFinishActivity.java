/*
 * Shows a paged list of companies that match the keyword passed to start. onCreate reads the
 * keyword from the intent, shows it in the search text view and then calls initView. initView
 * builds an anonymous BaseListAdapter2 whose loadPage fetches each page from DreamlandRepository
 * with that keyword, binds each row's name and logo, and sets up the footer and empty views. It
 * then attaches the adapter to the swipe-refresh layout and the recycler. Tapping a row requires a
 * login and a student-info fetch before the company detail screen opens; tapping the search text
 * posts a go-back event and closes the screen.
 */
package cn.elrotia.vocation.dreamland;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.account.LoginSelectActivity;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.api.UserRepository;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.dreamland.remote.DreamlandRepository;
import cn.elrotia.vocation.dreamland.entity.CategoryCompany;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.user.image.UserViewHelper;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class CompanySearchFinishActivity extends NavBaseActivity {
    /**
     * Intent extra key; start writes the keyword under it and onCreate reads it back.
     */
    private static final String EXTRA_KEYS_KEY = "extra_keys";
    /**
     * Assigned inside initView and read again by the footer binder and the click listener, so
     * those run only after initView has completed.
     */
    private BaseListAdapter2<CategoryCompany>    adapter;
    /**
     * Null when the intent carries no extra, which makes initView skip loading.
     */
    private String                              keyword;
    @BindView(R.id.company_recycler)
    RecyclerView        mSearchRecycler;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout  mSwipeRefresh;
    @BindView(R.id.company_search_tv)
    TextView            mCompanyTv;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_company_search_finish;
    }
    private void initView(){

            (adapter= new BaseListAdapter2<CategoryCompany>(R.layout.item_company_search) {


                @Override
                public Observable<List<CategoryCompany>> loadPage(int page,
                                                                  int pageSize) {
                    // Page numbers below 1 are raised to 1, so a request for page 0 asks the
                    // repository for page 1.
                    int     pageIndex   = page < 1 ? 1 : page;
                    return  DreamlandRepository.getInstance().fetchCompanies(keyword, pageIndex, pageSize);
                }

                @Override
                public void onBindItem(ListViewHolder holder, int position) {
                    CategoryCompany company = getItem(position);

                    holder.setText(R.id.famous_title, company.companyName);

                    ImageView titleImg = (ImageView) holder.getView(R.id.famous_img);
                    UserViewHelper.getInstance().loadImageWithDefault(CompanySearchFinishActivity.this, titleImg, company.companyLogo);
                }



                @Override
                public int getFooterLayoutId() {
                    return R.layout.famous_activity_course_stage_item_footer;
                }

                @Override
                public void onBindFooter(ListViewHolder holder) {
                    super.onBindFooter(holder);
                    // The footer text appears only once 20 or more items are loaded. With 12
                    // results the text is cleared and hidden; with 20 or more it shows the "no
                    // more" string.
                    if(adapter.getData().size()>=20) {
                        //footer 内容，控制隐藏
                        holder.setText(R.id.tv_content, getString(R.string.list_no_more));
                        holder.setVisible(R.id.tv_content, true);
                    } else {
                        holder.setText(R.id.tv_content, "");
                        holder.setVisible(R.id.tv_content, false);
                    }
                }


                @Override
                public void onBindEmptyView(ListViewHolder holder, boolean pullRefresh) {
                    super.onBindEmptyView(holder, pullRefresh);
                    holder.setText(R.id.empty_hint, getString(R.string.company_search_empty));
                }

                @Override
                public int getEmptyLayoutId(boolean pullRefresh) {
                    return R.layout.company_empty_layout;
                }
            }).setLoadMoreEnabled(true);

            adapter.setSwipeRefreshLayout(mSwipeRefresh);

            adapter.bindRecyclerView(mSearchRecycler, true);
            adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
                @Override
                public void onItemClick(View view, final int position) {
                    // A guest is sent to the login chooser and the detail screen is not opened.
                    if (!MyApplication.getApp().isLogined()) {
                        LoginSelectActivity.start(CompanySearchFinishActivity.this);
                        return;
                    }
                    // The detail screen opens only from onNext, so it never opens if the
                    // student-info request fails. The position is captured when the row is tapped
                    // and looked up in the adapter only when the response arrives.
                    UserRepository.getInstance().getStudentInfo(UserCache.getAccountId()).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new CommonSubscriber<Object>() {

                                @Override
                                public void onNext(Object result) {
                                    CompanyDetailActivity.start(CompanySearchFinishActivity.this, adapter.getItem(position).id);
                                }
                            });

                }
            });

            // A null or empty keyword shows a toast and never calls refresh, so the list stays
            // unloaded.
            if (TextUtils.isEmpty(keyword)) {
                ToastUtils.show(this, "条件不能为空！");
            } else {
                adapter.refresh();
            }

    }

    /**
     * Pass the search keywords; they become the list's query and the text shown in the search
     * field.
     */
    public static void start(Context context, String keywords) {

        Intent intent = new Intent(context, CompanySearchFinishActivity.class);
        intent.putExtra(EXTRA_KEYS_KEY, keywords);
        context.startActivity(intent);
    }
    /**
     * Other screens that listen on the event bus for the "search_go_back" string can react before
     * this screen finishes.
     */
    @OnClick(R.id.company_search_tv)
    void onClick(){
        EventBus.getInstance().post("search_go_back");
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.search_finish));
        // Read before initView because both loadPage and the empty-keyword check use this field.
        keyword = getIntent().getStringExtra(EXTRA_KEYS_KEY);
        mCompanyTv.setText(keyword);

        initView();
    }
}
