/*
 * Shows categories loaded from InfoRepository as a row of tabs, with an extra first tab, above a
 * paged, pull-to-refresh list of articles whose row layout depends on the "type" extra. onCreate
 * reads the type and title extras, builds both adapters in initView, then initData loads the
 * categories and triggers the first article load. Tapping a tab writes selectedCategoryId, which
 * the article adapter's loadPage reads on every fetch. That field and infoType are the only state
 * the two lists share.
 */
package cn.elrotia.vocation.info;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.util.DateUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.account.LoginSelectActivity;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.common.NavBaseActivity;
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
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.List;

public class InviteActivity extends NavBaseActivity {


    @BindView(R.id.tab_recycler)
    RecyclerView mTabRecycler;

    @BindView(R.id.career_recyler_list)
    RecyclerView mRecyclerList;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;

    /**
     * Category tabs; each InfoType's selected flag alone decides whether its tab is drawn selected
     * and bold, and a click moves that flag.
     */
    private BaseListAdapter2<InfoType> tabAdapter;

    /**
     * Paged article list whose loadPage reads selectedCategoryId and infoType at the moment each
     * page is fetched.
     */
    private BaseListAdapter2<ArticleDetail> infoAdapter;

    /**
     * Category passed to loadInfoItems; as a Java field it starts out null, so loads before any
     * tab tap send no category.
     */
    private String selectedCategoryId;

    /**
     * Raw "type" extra: parsed with Integer.valueOf for each row's view type, and passed unparsed
     * to loadInfoItems.
     */
    private String infoType;

    private List<InfoType> categories;

    /**
     * workType and famousType are both the values matched against the parsed infoType and the
     * list's view-type codes, so type "1" gives work rows and "2" gives famous rows.
     */
    private int workType=1;

    private int famousType=2;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_invite;
    }

    /**
     * type must be the text of an integer, because getItemViewType parses it with Integer.valueOf
     * for every row.
     */
    public static void startActivity(Context context, String type, String title) {
        Intent intent = new Intent(context, InviteActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // infoType is read before initView and initData run, because the adapters read it in
        // getItemViewType and loadPage.
        infoType = getIntent().getStringExtra("type");
        String title = getIntent().getStringExtra("title");
        setTitle(title);
        // initView must come first: the category callback in initData uses both adapters that it
        // creates.
        initView();
        initData();
    }

    private void initData() {


        // Categories are fetched on the io scheduler and delivered on the main thread, where the
        // adapters can be updated.
        InfoRepository.getInstance().loadInfoCategories().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<InfoType>>() {
                    @Override
                    public void onNext(List<InfoType> infos) {
                        // Prepend an "all" tab, selected by default
                        InfoType infoCategory = new InfoType();
                        infoCategory.name = "全部";
                        infoCategory.selected = true;
                        // The list that arrives must accept an insert at index 0. The new tab's id
                        // is never set here, so choosing it later hands loadPage that unset id.
                        infos.add(0, infoCategory);
                        tabAdapter.setData(infos);
                        // First article load, made while selectedCategoryId still holds its
                        // initial value.
                        infoAdapter.refresh();
                    }
                });
    }

    private void initView() {
        tabAdapter = new BaseListAdapter2<InfoType>(R.layout.famou_tab_item) {
            @Override
            public void onBindItem(ListViewHolder holder, final int position) {
                final InfoType info = getItem(position);
                TextView view = (TextView) holder.getView(R.id.info_tab_title);
                view.setText(info.name);
                // Both branches set the style, so a reused tab view never keeps the look of
                // another tab.
                if (info.selected) {
                    view.setSelected(true);
                    view.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                } else {
                    view.setSelected(false);
                    view.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                }
                // items and position are captured when the row binds; notifyDataSetChanged below
                // rebinds every row and refreshes these captures.
                final List<InfoType> items = tabAdapter.getData();
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing every flag and then setting one keeps exactly one tab selected:
                        // tapping index 2 of four tabs leaves only index 2 true.
                        for (int i = 0; i < items.size(); i++) {
                            items.get(i).selected = false;
                        }
                        items.get(position).selected = true;

                        selectedCategoryId = items.get(position).id;
                        // Rebinding all tabs restyles both the old and the new selection; refresh
                        // then reloads the articles for the new category.
                        tabAdapter.notifyDataSetChanged();
                        infoAdapter.refresh();
                    }
                });
            }


        };

        mTabRecycler.setAdapter(tabAdapter);

        infoAdapter = new BaseListAdapter2<ArticleDetail>() {

            @Override
            public int getItemLayoutId(int viewType) {
                // Any view type other than the two codes falls back to the base adapter's layout.
                if(viewType==workType) {
                    return R.layout.infowork_item;
                } else if(viewType==famousType){
                    return R.layout.info_famou_item;
                }
                return super.getItemLayoutId(viewType);
            }

            @Override
            public void onBindEmptyView(ListViewHolder holder, boolean hasData) {
                super.onBindEmptyView(holder, hasData);
                holder.setImageResource(R.id.empty_img, R.drawable.ic_info_list_empty);
                holder.setText(R.id.empty_hint, "当前暂无内容");
            }

            @Override
            public void onBindItem(ListViewHolder holder, int position) {
                int viewType = getItemViewType(position);
                final ArticleDetail item = getItem(position);

                if(viewType==workType){
                    holder.setText(R.id.work_title, item.title);
                    // closingTime holds milliseconds as text, and Long.valueOf throws on anything
                    // else. An empty or null value clears the field so a reused row does not keep
                    // an older deadline.
                    if (!TextUtils.isEmpty(item.closingTime)) {
                        holder.setText(R.id.work_time, DateUtils.formatDate(Long.valueOf(item.closingTime)) + "截止");
                    } else {
                        holder.setText(R.id.work_time, "");
                    }
                    ImageView imageView = (ImageView) holder.getView(R.id.work_img);
                    UserViewHelper.getInstance().loadImageWithDefault(InviteActivity.this, imageView, item.cover);
                } else if(viewType==famousType){


                    holder.setText(R.id.famou_title, item.title);

                    RecyclerView recyclerView2 = (RecyclerView) holder.getView(R.id.famou_recycler);

                    ImageView infoImg = (ImageView) holder.getView(R.id.famou_img);

                    UserViewHelper.getInstance().loadImageWithDefault(InviteActivity.this, infoImg, item.cover);

                    // Exactly one of two views is shown: famou_view2 when the article has at least
                    // one label, famou_view when labels is null or empty.
                    if(item.labels!=null&&item.labels.size()>0) {

                        holder.getView(R.id.famou_view2).setVisibility(View.VISIBLE);

                        holder.getView(R.id.famou_view).setVisibility(View.GONE);

                    } else {

                        holder.getView(R.id.famou_view2).setVisibility(View.GONE);

                        holder.getView(R.id.famou_view).setVisibility(View.VISIBLE);

                    }

                    // A fresh flex layout manager and label adapter are created on every bind, so
                    // a recycled row shows only the current article's labels, laid out in rows
                    // that wrap.
                    FlexboxLayoutManager ms = new FlexboxLayoutManager(InviteActivity.this, FlexDirection.ROW, FlexWrap.WRAP);

                    recyclerView2.setLayoutManager(ms);



                    BaseListAdapter2<ArticleDetail.ArticleLabel> adapter2 = new BaseListAdapter2<ArticleDetail.ArticleLabel>(R.layout.info_label_famou, item.labels) {
                        @Override
                        public void onBindItem(ListViewHolder<ArticleDetail.ArticleLabel> holder, int position) {
                            ArticleDetail.ArticleLabel label = getItem(position);
                            String name = label.name;
                            TextView textView = (TextView) holder.getView(R.id.label_content);
                            textView.setText(name);
                        }
                    };

                    recyclerView2.setAdapter(adapter2);

                }
            }

            @Override
            public int getItemViewType(int position) {
                // Only a non-null item gets a typed layout, and the type comes from infoType
                // rather than from the item, so every row on one screen uses the same layout.
                ArticleDetail item=getItem(position);
                if(item!=null){
                    if(Integer.valueOf(infoType)==workType){
                        return workType;
                    } else if(Integer.valueOf(infoType)==famousType){
                        return famousType;
                    }
                }
                return super.getItemViewType(position);
            }

            @Override
            public Observable<List<ArticleDetail>> loadPage(int page, int pageSize) {
                // Page and size are sent as strings, and the category and type are read at call
                // time, so a refresh after a tab tap fetches the new category.
                return InfoRepository.getInstance().loadInfoItems(String.valueOf(page), String.valueOf(pageSize), selectedCategoryId, infoType);
            }

            @Override
            public int getEmptyLayoutId(boolean hasData) {
                // The same empty layout is used whether or not data has loaded; onBindEmptyView
                // fills in its image and hint.
                return R.layout.info_empty_layout;
            }



            @Override
            public int getFooterLayoutId() {
                return R.layout.famous_activity_course_stage_item_footer;
            }
        };
        infoAdapter.setSwipeRefreshLayout(mRefreshLayout);

        infoAdapter.bindRecyclerView(mRecyclerList, true);
        infoAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {


                // A user who is not logged in is sent to the login screen instead of the article.
                if (!MyApplication.getApp().isLogined()) {
                    LoginSelectActivity.start(InviteActivity.this);
                } else {
                    ArticleDetail item = infoAdapter.getItem(position);
                    // Only id and cover are copied into the Info given to the detail screen.
                    Info info = new Info();
                    info.id = item.id;
                    info.cover = item.cover;
                    InfoDetailActivity.startInfo(InviteActivity.this, info, false);
                }



            }
        });
    }

}
