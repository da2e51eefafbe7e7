/*
 * Feeds a RecyclerView with SubjectKnowledge rows under one header about the subject. Rows with
 * type 1 show a horizontal grid of books through SubjectClassKnowledgeAdapter. Rows with type 2
 * show an essence card with cover, title, excerpt and labels, and any other type falls back to the
 * base view type and the class-detail layout. The header shows the subject outline and a detail
 * link when the list has items. getSectionTitle and isSectionHeader let ItemDecoration draw
 * section titles, and tap handlers check login before opening the web page or the essence detail.
 */
package cn.elrotia.vocation.info.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.util.ClickUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.analytics.AnalyticsTracker;
import cn.elrotia.vocation.info.EssenceDetailActivity;
import cn.elrotia.vocation.info.SubjectClassKnowledgeAdapter;
import cn.elrotia.vocation.info.api.Info;
import cn.elrotia.vocation.info.api.InfoLabel;
import cn.elrotia.vocation.info.model.SubjectInfo;
import cn.elrotia.vocation.info.model.SubjectKnowledge;
import cn.elrotia.vocation.seastars.GridSpacingDecoration;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LabelLayoutUtils;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.webview.SubjectWebActivity;

import java.util.List;

public class SubjectDetailAdapter extends BaseListAdapter2<SubjectKnowledge> {

    /**
     * The two view types are the same numbers as SubjectKnowledge.type, so getItemViewType can
     * hand the model value straight through.
     */
    private final static int TYPE_SUBJECT_DETAIL = 1;
    private final static int TYPE_ESSENCE = 2;
    private Context context;
    private SubjectInfo subject;
    private String subjectId;

    public SubjectDetailAdapter(Context context, SubjectInfo subject, String subjectId) {
        this.context = context;
        this.subject = subject;
        this.subjectId = subjectId;
    }




    @Override
    public int getItemViewType(int position) {
        if (getItem(position) != null) {
            SubjectKnowledge uploadInfo = getItem(position);
            if (uploadInfo != null) {

                // Any type other than 1 or 2 falls through to the base view type, which
                // getItemLayoutId maps to the class-detail layout.
                if (uploadInfo.type == 1) {
                    return TYPE_SUBJECT_DETAIL;
                } else if (uploadInfo.type == 2) {
                    return TYPE_ESSENCE;
                }
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemLayoutId(int viewType){
        // Every view type other than the two constants, including the base default, gets the
        // class-detail layout, which holds the subject_class_recycle that onBindItem's else branch
        // fills.
        if (viewType == TYPE_ESSENCE) {
            return R.layout.item_essence_layout_subject;
        } else if (viewType == TYPE_SUBJECT_DETAIL) {
            return R.layout.item_subject_detail_one;
        }
        return R.layout.item_subject_class_detail;
    }

    @Override
    public int getHeaderCount() {
        return 1;
    }

    /** The header uses the class-detail layout, whose top area onBindHeader fills. */
    @Override
    public int getHeaderLayoutId(int index) {
        return R.layout.item_subject_class_detail;
    }

    @Override
    public void onBindHeader(ListViewHolder holder, int position) {
        super.onBindHeader(holder, position);
        // The header's top area appears only when there is at least one row. The detail link shows
        // only when subject is non-null and subject.details is true.
        if (getData() != null && getData().size() > 0) {
            holder.setVisible(R.id.item_collect_body_top, true);

            LinearLayout mineGroupLayout = holder.getView(R.id.subject_detail);
            if (subject != null) {
                holder.setText(R.id.subject_content, subject.outline);
                if (subject.details) {
                    mineGroupLayout.setVisibility(View.VISIBLE);
                } else {
                    mineGroupLayout.setVisibility(View.GONE);
                }
            } else {
                mineGroupLayout.setVisibility(View.GONE);
            }
        } else {
            holder.setVisible(R.id.item_collect_body_top, false);
        }

        // The listener is attached even when the link is hidden. The analytics event is sent
        // before the login check, so taps that the login check stops are still counted.
        holder.setOnClickListener(R.id.subject_detail, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackPageWithId(context, "2_101_knowledge_subject_detail", subjectId);
                if (!LoginUtils.ensureLoggedInAndOnline(context)) {
                    return;
                }
                // 去web页面看学科内容
                SubjectWebActivity.start(context, subjectId);
            }
        });
    }


    /**
     * Hides the list when the item has no books. The span count follows the book count: 5 books
     * give 3 spans, 2 books give 2, and 1 book gives 1. Only the 3-span case clears the fling
     * listener and attaches a GridSpacingDecoration.
     */
    private void setupClassRecycler(RecyclerView mRecyclerView, SubjectKnowledge infoItem) {
        if (mRecyclerView == null || infoItem == null) {
            return;
        }
        if (infoItem.books == null || infoItem.books.size() <= 0) {
            mRecyclerView.setVisibility(View.GONE);
            return;
        }
        mRecyclerView.setVisibility(View.VISIBLE);

        int spanCount = 1;
        LinearLayoutManager mGridLayoutManager;
        if (infoItem.books != null && infoItem.books.size() > 2) {
            spanCount = 3;

            mGridLayoutManager = new GridLayoutManager(context, spanCount);
            mRecyclerView.setOnFlingListener(null);

            new GridSpacingDecoration(spanCount, 1).attachToRecyclerView(mRecyclerView);
        } else if (infoItem.books != null && infoItem.books.size() > 1) {
            spanCount = 2;
            mGridLayoutManager = new GridLayoutManager(context, spanCount);
        } else {
            mGridLayoutManager = new GridLayoutManager(context, spanCount);
        }
        // With horizontal orientation the span count is the number of rows, so books fill column
        // by column and scroll sideways.
        mGridLayoutManager.setOrientation(RecyclerView.HORIZONTAL);

        // A fresh child adapter is built on every bind, and the click listener below reads items
        // from this instance.
        SubjectClassKnowledgeAdapter classAdapter = new SubjectClassKnowledgeAdapter(context);
        classAdapter.setData(infoItem.books);

        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.setAdapter(classAdapter);

        classAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The login check runs first, then the fast-click guard, before any item is read.
                if (!LoginUtils.ensureLoggedInAndOnline(context)) {
                    return;
                }

                if (ClickUtils.isFastClick()) {
                    return;
                }
                SubjectKnowledge.SubjectKnowledgeBook entity = classAdapter.getItem(position);
                // A book whose id is null, "00" or "000" does nothing on tap. Any other book is
                // tracked and opens EssenceDetailActivity with an Info that carries only the id.
                if (entity.id == null || "00".equals(entity.id) || "000".equals(entity.id)) {

                } else {
                    AnalyticsTracker.getInstance().trackPageWithId(context, "2_101_knowledge_article", entity.id);

                    Info info = new Info();
                    info.id = entity.id;
                    EssenceDetailActivity.start(context, info);
                }
            }
        });
    }

    @Override
    public int getFooterLayoutId() {
        return R.layout.famous_activity_course_stage_item_footer;
    }

    @Override
    public int getEmptyLayoutId(boolean embed) {
        return R.layout.info_empty_layout_subject;
    }

    @Override
    public int getLoadingLayoutId(boolean embed) {
        return R.layout.recycler_default_loading;
    }

    @Override
    public int getLoadingMoreLayoutId() {
        return R.layout.recycler_default_loading_more;
    }

    @Override
    public void onBindEmptyView(ListViewHolder holder, boolean embed) {
        super.onBindEmptyView(holder, embed);
        holder.setImageResource(R.id.empty_img, R.drawable.ic_info_list_empty);
        holder.setText(R.id.empty_hint, context.getString(R.string.content_is_empty));
    }

    @Override
    public void onBindLoadMoreView(ListViewHolder holder, int type) {
        super.onBindLoadMoreView(holder, type);
        // The load-more spinner and text are hidden for short lists. For example, 3 rows hide both
        // and 5 rows show both.
        if (getData().size() < 5){
            holder.setVisible(R.id.progress_view, false);
            holder.setVisible(R.id.tv_content, false);
        } else {
            holder.setVisible(R.id.progress_view, true);
            holder.setVisible(R.id.tv_content, true);
        }
    }

    @Override
    public void onBindFooter(ListViewHolder holder) {
        super.onBindFooter(holder);
        // The "no more" text appears only when there are at least 2 rows, and it is cleared and
        // hidden otherwise.
        if (getData().size() >= 2) {
            holder.setText(R.id.tv_content, context.getString(R.string.list_no_more_1));
            holder.setVisible(R.id.tv_content, true);
        } else {
            holder.setText(R.id.tv_content, "");
            holder.setVisible(R.id.tv_content, false);
        }
    }

    @Override
    public void onBindItem(ListViewHolder<SubjectKnowledge> holder, int position) {
        // The view type is recomputed from the position, while the data comes from the holder. A
        // null item leaves the row unbound.
        int type = getItemViewType(position);
        SubjectKnowledge infoItem = holder.getItem();
        if (infoItem == null) {
            return;
        }
        if (type == TYPE_ESSENCE) {
            //精华
            ImageView cover = holder.getView(R.id.cover_img);
            UserViewHelper.getInstance().loadRoundedImageAlt(context,
                    cover, infoItem.cover, R.drawable.default_big, (int) context.getResources().getDimension(R.dimen.dp_0));

            holder.setText(R.id.title, infoItem.title);
            holder.setText(R.id.excerpt, infoItem.excerpt);

            List<InfoLabel> labels = infoItem.labels;
            LinearLayout labelLayout = holder.getView(R.id.label_layout);
            if (labels != null && labels.size() > 0) {
                labelLayout.setVisibility(View.VISIBLE);
                LabelLayoutUtils.fillLabels(context, labelLayout, labels);
            } else {
                labelLayout.setVisibility(View.GONE);
            }
        } else {
            //类别
            RecyclerView mRecyclerView = holder.getView(R.id.subject_class_recycle);
            // Reached for type 1 and for any fallback type, whose layout is the class-detail one
            // with the books list.
            setupClassRecycler(mRecyclerView, infoItem);
        }
    }


    /**
     * 定制标题
     */
    public String getSectionTitle(int pos) {
        // Returns an empty string when there is no item at pos, and ItemDecoration treats an empty
        // title as no header.
        if (getItem(pos) != null) {
            return getItem(pos).name;
        }
        return "";
    }

    /**
     * 是否是标题位置
     */
    public boolean isSectionHeader(int pos) {
        // Positions 0 and 1 are headers whenever their item has a name. Later positions are
        // headers only when they have a name and the row before them is type 1. For example, pos 3
        // with a name counts when pos 2 is type 1 and does not when pos 2 is type 2.
        if (getItem(pos) == null) {
            return false;
        }
        if (pos <= 1) {
            return !TextUtils.isEmpty(getItem(pos).name);
        }
        if (getItemViewType(pos-1) == TYPE_SUBJECT_DETAIL) {
            return !TextUtils.isEmpty(getItem(pos).name);
        }
        return false;
    }
}
