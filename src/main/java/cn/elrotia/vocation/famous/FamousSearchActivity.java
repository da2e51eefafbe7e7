/*
 * Searches recommended job listings by keyword and shows the results in a paged list with
 * load-more. Three entry points submit a search: the search icon, the keyboard's search action and
 * pull-to-refresh. Each one rejects empty text with a toast ("condition cannot be empty"), hides
 * the keyboard and calls recomAdapter.refresh(). The adapter's loadPage copies the shared keyword
 * field into searchParams, whose type was fixed in onCreate from the intent. It then requests one
 * page sorted by za.public_time descending. Tapping a result opens its detail screen, or the login
 * selection screen when no user is logged in.
 */
package cn.elrotia.vocation.famous;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.util.DateUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.account.LoginSelectActivity;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.famous.api.FamousApi;
import cn.elrotia.vocation.famous.api.FamousService;
import cn.elrotia.vocation.famous.api.RecomListBean;
import cn.elrotia.vocation.info.InfoDetailActivity;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.pager.TextFormatUtil;
import cn.elrotia.vocation.widget.DayTimeUtils;

import io.reactivex.Observable;

import java.util.Date;
import java.util.List;

public class FamousSearchActivity extends NavBaseActivity {
    /**
     * Last submitted search text. Each entry point writes it before refresh(), and loadPage copies
     * it into searchParams, so load-more pages reuse it even if the edit box has changed since.
     */
    private String keyword;
    /**
     * Intent extra key. Its value becomes SearchFilter.type and defaults to 0 when the extra is
     * absent.
     */
    public static String SEARCH_TYPE="search_type";
    /**
     * Fixed for the life of the screen; read once from the intent in onCreate.
     */
    private int searchType;
    //输入框
    @BindView(R.id.recruitment_search_edit)
    EditText mSearchEdit;

    //搜索
    @BindView(R.id.recruitment_search_icon)
    ImageView mSearchIcon;

    //结果列表
    @BindView(R.id.search_recycler)
    RecyclerView mSearchRecycler;

    //刷新控件
    @BindView(R.id.swiperefreshLayout)
    SwipeRefreshLayout mRefreshLayout;

    /**
     * Result list adapter; it also drives loading through its loadPage override.
     */
    private BaseListAdapter2<RecomListBean> recomAdapter;
    /**
     * Filter sent with every page request: type is set once in onCreate, keyword on each loadPage
     * call.
     */
    private FamousService.SearchFilter searchParams;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.famous_search_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("搜索");
        // The key is the one start() writes; a missing extra yields 0.
        searchType=getIntent().getIntExtra(SEARCH_TYPE,0);
        searchParams=new FamousService.SearchFilter();
        searchParams.type=searchType;
        mSearchEdit.requestFocus();
        initView();
    }
    /**
     * Builds the adapter with its row, empty and footer layouts, attaches it to the recycler, and
     * wires item clicks and pull-to-refresh.
     */
    private void initView(){
        (recomAdapter = new BaseListAdapter2<RecomListBean>(
                R.layout.recommend_more_item) {
            @Override
            public void onBindEmptyView(ListViewHolder holder, boolean error) {
                super.onBindEmptyView(holder, error);
                holder.setText(R.id.empty_hint, "没有找到相关招聘信息~");
                holder.setImageResource(R.id.empty_img, R.drawable.ic_empty_blue);
            }

            @Override
            public void onBindItem(ListViewHolder holder, int pos) {
                RecomListBean item = getItem(pos);
                holder.setText(R.id.recommend_title, item.title);
                holder.setText(R.id.recommend_area, item.address);

                ImageView view = (ImageView) holder.getView(R.id.recommend_image);
                UserViewHelper.getInstance().loadImageWithDefault(FamousSearchActivity.this, view, item.companyLogo);

                TextView dataFormatter = (TextView) holder.getView(R.id.recommend_date);
                TextView lable = (TextView) holder.getView(R.id.recommend_label);
                // closeTime is a millisecond timestamp, since it is wrapped in new Date. Null
                // leaves the date blank. A deadline today shows "closes today". Any other value
                // shows the gap from now, from DayTimeUtils.daysBetween, formatted through
                // campus_item_time.
                if (item.closeTime ==null) {
                    dataFormatter.setText("");
                } else
                    if (DateUtils.isToday(new Date(item.closeTime))){
                        String create_time = "今天截止";
                        dataFormatter.setText(create_time);
                    } else {
                        String create_time = DayTimeUtils.daysBetween(item.closeTime, new Date().getTime());
                        dataFormatter.setText(getString(R.string.campus_item_time, create_time));
                    }
                // GONE removes the company view's space when there is no name.
                TextView company = (TextView) holder.getView(R.id.recommend_company);
                if (TextUtils.isEmpty(item.companyName)){
                    company.setVisibility(View.GONE);
                }else{
                    company.setVisibility(View.VISIBLE);
                    holder.setText(R.id.recommend_company, item.companyName);
                }

                // The recommended badge is set on every bind, because recycled rows may still show
                // the previous item's state.
                if(item.recommended){
                    holder.setVisible(R.id.recommend_icon,true);
                }else{
                    holder.setVisible(R.id.recommend_icon,false);
                }

                // When address is empty, the text built from addressList is shown instead. Either
                // way it overwrites the address text set above.
                if(TextUtils.isEmpty(item.address)){
                    holder.setText(R.id.recommend_area, TextFormatUtil.getAddressText(item.addressList));
                }else {
                    holder.setText(R.id.recommend_area, item.address);
                }
                // Only the first of the item's function labels is shown.
                holder.setText(R.id.recommend_type, TextFormatUtil.getFirstLabel(item.functions));

                // INVISIBLE, unlike the GONE used for the company, keeps the label's space, so the
                // row layout does not shift.
                if (TextUtils.isEmpty(item.industryName)){
                    lable.setVisibility(View.INVISIBLE);

                }else{
                    lable.setVisibility(View.VISIBLE);
                    holder.setText(R.id.recommend_label, "#" + item.industryName);
                }
            }

            @Override
            public int getEmptyLayoutId(boolean error) {
                return R.layout.info_empty_layout;
            }

            // Page numbers below 1 are raised to 1; for example, a request for page 0 asks the
            // server for page 1. The keyword is copied here and not at submit time, so every page,
            // including load-more pages, uses the latest submitted keyword.
            @Override
            public Observable<List<RecomListBean>> loadPage(int pageIndex, int pageSize) {
                if (pageIndex <1 ) pageIndex = 1;
                searchParams.keyword=keyword;
                return FamousApi.getInstance().getRecomList(searchParams,pageIndex,pageSize,false, "za.public_time","desc");

            }

            // Stops the pull-to-refresh spinner once a page arrives. The null check covers a
            // result that comes in after unbind() has nulled mRefreshLayout.
            @Override
            public void onLoadSuccess(List<RecomListBean> result) {
                super.onLoadSuccess(result);
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }

            }
            @Override
            public int getFooterLayoutId() {
                return R.layout.famous_activity_course_stage_item_footer;
            }
        }).setLoadMoreEnabled(true);



        recomAdapter.bindRecyclerView(mSearchRecycler,true);
        recomAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Details need a login: a user who is not logged in is sent to the login selection
                // screen, and the item is not opened.
                if (!MyApplication.getApp().isLogined()) {
                    LoginSelectActivity.start(FamousSearchActivity.this);
                    return;
                }
                // position indexes the adapter's data list directly.
                RecomListBean item = recomAdapter.getData().get(position);
                InfoDetailActivity.start(FamousSearchActivity.this, item, 2);
            }
        });
        mRefreshLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.YELLOW, Color.RED);
        mRefreshLayout.setDistanceToTriggerSync(300);//设置手指在屏幕上下拉多少距离开始刷新
        mRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);//设置圆圈的背景颜色
        // A pull gesture runs the same search as the icon, using whatever text is in the box at
        // that moment.
        mRefreshLayout.setOnRefreshListener(()->doSearch());
    }
    /**
     * With empty text this path must stop the spinner itself, because no load runs and
     * onLoadSuccess is never called to stop it.
     */
    private void doSearch(){
        keyword=mSearchEdit.getText().toString();
        if (TextUtils.isEmpty(keyword)){
            mRefreshLayout.setRefreshing(false);
            ToastUtils.show(this,"条件不能为空！");
            return;
        }
        hide();
        recomAdapter.refresh();
    }
    /**
     * Opens this screen; searchType becomes searchParams.type for every request it makes.
     */
    public static void start(Context context,int searchType){
        Intent intent =new Intent(context,FamousSearchActivity.class);
        intent.putExtra(SEARCH_TYPE,searchType);
        context.startActivity(intent);
    }
    /**
     * keyword is assigned only after the empty check, so an empty submission leaves the previous
     * keyword in place for later page loads.
     */
    @OnClick(R.id.recruitment_search_icon)
    void onClick(){
        String text=mSearchEdit.getText().toString();
        if (TextUtils.isEmpty(text)){
            ToastUtils.show(this,"条件不能为空！");
            return;
        }
        keyword=text;
        hide();
        recomAdapter.refresh();
    }
    /**
     * Hides the soft keyboard for the edit box's window so the results are not covered.
     */
    public void hide(){
        InputMethodManager inm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
    }
    /**
     * Acts only on the keyboard's search action. It returns true once the search starts, and false
     * for other actions or for empty text, so those events are not consumed.
     */
    @OnEditorAction(R.id.recruitment_search_edit)
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH){
        keyword=mSearchEdit.getText().toString();
        if (TextUtils.isEmpty(keyword)){
            ToastUtils.show(this,"条件不能为空！");
            return false;

        }
        hide();
        recomAdapter.refresh();
        return true;
    }
    return false;
}
}
