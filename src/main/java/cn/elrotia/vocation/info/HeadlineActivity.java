/*
 * Shows a paged, scrollable list of headline articles. Each row uses one of two layouts, picked by
 * the item's coverTypeFlag. initData builds one adapter that picks row layouts, loads pages from
 * InfoRepository with no label filter, and binds the cover, title, quoted excerpt and labels.
 * Labels go into a LinearLayout with divider images for one row type, or a wrapping flexbox
 * RecyclerView for the other. onCreate sets the title and then calls initData, which starts the
 * first load with refresh. A row tap opens the login screen when no user is logged in; otherwise
 * it opens the article detail.
 */
package cn.elrotia.vocation.info;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.account.LoginSelectActivity;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.info.api.Info;
import cn.elrotia.vocation.info.api.InfoLabel;
import cn.elrotia.vocation.info.api.InfoRepository;
import cn.elrotia.vocation.user.image.UserViewHelper;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import io.reactivex.Observable;

import java.util.List;

/**
 * Paged list of headlines. Each Info chooses one of two row layouts by its coverTypeFlag.
 */
public class HeadlineActivity extends NavBaseActivity {
    /**
     * View-type codes returned by getItemViewType and matched in getItemLayoutId and onBindItem;
     * TYPE_ONE marks items whose coverTypeFlag is true.
     */
    public static final int TYPE_ONE = 1;
    private static final int TYPE_TWO = 2;

    @BindView(R.id.info_more_recycler)
    RecyclerView mRecyclerView;


    /**
     * The single list adapter. The error view's retry button and the item click listener both read
     * it after initData assigns it.
     */
    private BaseListAdapter2<Info> listAdapter;

    private void initData() {
        listAdapter = new BaseListAdapter2<Info>() {
            @Override
            public int getItemLayoutId(int viewType) {
                // Codes other than the two known types fall back to the base adapter's layout
                // choice.
                if (viewType == TYPE_ONE) {
                    return R.layout.info_activity_info_item_type_1;
                } else if (viewType == TYPE_TWO) {
                    return R.layout.info_activity_info_item_type_2;
                } else {
                    return super.getItemLayoutId(viewType);
                }
            }

            @Override
            public int getItemViewType(int position) {
                Info item = getItem(position);
                // A null item, for example at a non-item position, gets the base adapter's view
                // type instead of one of the two row codes.
                if (item != null) {
                    if (item.coverTypeFlag){
                        return TYPE_ONE;
                    } else {
                        return TYPE_TWO;
                    }
                }
                return super.getItemViewType(position);
            }

            @Override
            public int getLoadingMoreLayoutId() {
                return R.layout.recycler_default_loading_more;
            }

            @Override
            public int getEmptyLayoutId(boolean isErrorView) {
                return R.layout.info_empty_layout;
            }

            @Override
            public int getErrorLayoutId() {
                return R.layout.app_error_layout;
            }

            @Override
            public void onBindEmptyView(ListViewHolder vh, boolean isErrorView) {
                super.onBindEmptyView(vh, isErrorView);
                // The empty view reuses the info empty layout and shows a fixed image and hint
                // text on top of the base binding.
                vh.setImageResource(R.id.empty_img, R.drawable.ic_info_list_empty);
                vh.setText(R.id.empty_hint, "当前暂无内容");
            }

            @Override
            public void onBindErrorView(ListViewHolder vh) {
                super.onBindErrorView(vh);
                // The retry button re-requests the list through the same adapter, so an error view
                // can recover without leaving the screen.
                TextView loadRetry = (TextView) vh.getView(R.id.load_retry);
                loadRetry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //重新加载数据
                        listAdapter.refresh();
                    }
                });
            }

            @Override
            public int getFooterLayoutId() {
                return R.layout.famous_activity_course_stage_item_footer;
            }

            @Override
            public Observable<List<Info>> loadPage(int pageNo, int pageSize) {
                // Page numbers below 1 are clamped to 1, so a call with page 0 still requests the
                // first page.
                if (pageNo < 1) {
                    pageNo = 1;
                }
                // The null third argument asks for articles without a label filter.
                return InfoRepository.getInstance().loadArticlesByLabel(pageNo, pageSize, null);
            }

            @Override
            public void onBindItem(ListViewHolder<Info> holder, int position) {
                // The view type is recomputed here so the bind code matches the layout chosen for
                // this row.
                int type = getItemViewType(position);
                Info item = this.getItem(position);
                ImageView headImg = holder.getView(R.id.cover_img);
                UserViewHelper.getInstance().loadImageWithDefault(HeadlineActivity.this, headImg, item.cover);
                holder.setText(R.id.title, item.title);

                TextView excerpt = holder.getView(R.id.excerpt);
                if (!TextUtils.isEmpty(item.excerpt)) {
                    // The excerpt is wrapped in curly quotes with a space on each side. For
                    // excerpt "ab" the text is "“ ab ”" with length 6, so the spans below cover
                    // index 0 and index 5, the two quote marks.
                    SpannableString ss = new SpannableString("“ " + item.excerpt + " ”");
                    ss.setSpan(new StyleSpan(Typeface.BOLD), ss.length() - 1, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Both quote marks are bolded and set to 13dp (the true argument means dip
                    // units); the excerpt text keeps the TextView's own style.
                    ss.setSpan(new AbsoluteSizeSpan(13, true), ss.length() - 1, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new AbsoluteSizeSpan(13, true), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    excerpt.setText(ss);
                } else {
                    // Clearing the text stops a recycled row from showing a previous item's
                    // excerpt.
                    excerpt.setText("");
                }

                List<InfoLabel> labels = item.labels;
                if (type == TYPE_ONE) {
                    // Type-one rows show labels in a plain LinearLayout built by addLabels.
                    LinearLayout mLabelLayout = holder.getView(R.id.label_layout);
                    addLabels(mLabelLayout, labels);
                } else {
                    RecyclerView mLabelRecycler = holder.getView(R.id.label_recycler);
                    // Other rows get a new wrapping row-direction flexbox layout manager and a new
                    // label adapter on every bind, so labels flow onto extra lines when the row is
                    // full.
                    FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(HeadlineActivity.this, FlexDirection.ROW, FlexWrap.WRAP);
                    mLabelRecycler.setLayoutManager(flexboxLayoutManager);
                    mLabelRecycler.setAdapter(new BaseListAdapter2<InfoLabel>(R.layout.info_activity_info_item_label_2, labels) {
                        @Override
                        public void onBindItem(ListViewHolder<InfoLabel> holder, int position) {
                            InfoLabel labelItem = this.getItem(position);
                            String text = labelItem.name;
                            TextView label = holder.getView(R.id.label_content);
                            label.setText(text);
                        }
                    });
                }
            }
        };
        // Load-more and a page size of 10 are set before the RecyclerView is bound and the first
        // refresh runs.
        listAdapter.setLoadMoreEnabled(true);
        listAdapter.setPageSize(10);
        listAdapter.bindRecyclerView(mRecyclerView, true);
        listAdapter.refresh();

        listAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Logged-out users are sent to login selection, and the detail screen is not
                // opened.
                if (!MyApplication.getApp().isLogined()){
                    LoginSelectActivity.start(HeadlineActivity.this);
                    return;
                }
                Info item = listAdapter.getItem(position);
                // The true flag separates this caller from InfoFamouFragment, which passes false.
                InfoDetailActivity.startInfo(HeadlineActivity.this, item, true);
            }
        });
    }

    /**
     * Fills the layout with one inflated label view per entry, each followed by a divider image.
     * Every gap between labels gets a new info_label_bg_2 image. The single shared br image with
     * info_label_bg_3 is added only after the last label. For three labels the children are label,
     * bg_2, label, bg_2, label, bg_3.
     */
    private void addLabels(LinearLayout layout, List<InfoLabel> labels) {
        // A null list returns before removeAllViews, so any existing children stay in place.
        if (labels == null) {
            return;
        }

        // Old children are removed first because recycled rows reuse the same layout. An empty
        // list therefore leaves the layout empty, and br is never added.
        layout.removeAllViews();
        int size = labels.size();
        ImageView br = new ImageView(this);
        br.setBackgroundResource(R.drawable.info_label_bg_3);
        for (int i = 0; i < size; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.info_activity_info_item_label_1, null);
            String label = labels.get(i).name;
            TextView text = view.findViewById(R.id.label_content);
            text.setText(label);
            layout.addView(view);
            // The size == 1 branch and the last-index branch add the same shared end image.
            if (size == 1) {
                layout.addView(br);
            } else if (i == size - 1) {
                layout.addView(br);
            } else {
                ImageView br2 = new ImageView(this);
                br2.setBackgroundResource(R.drawable.info_label_bg_2);
                layout.addView(br2);
            }
        }
    }


    /**
     * Launches this screen with no extras; the list needs no arguments.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, HeadlineActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set before initData, which binds the list and starts loading.
        setTitle(R.string.main_nav_tab_world_headlines);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getContentLayoutRes() {
        // Content layout; it must contain info_more_recycler, which is bound to mRecyclerView.
        return R.layout.activity_world_headline;
    }


}
