/*
 * Drives the paged article list for one topic tab. Pages are loaded from WorldTopicRepository by
 * the fragment's typeId. Each row shows a cover, title, an excerpt with line breaks and spaces
 * removed, counts with like and collect state, and a wrapped label strip. Every tappable part gets
 * a new listener carrying this adapter and the bound position, and the listeners reach the
 * fragment through the fragment field for login checks, requests and navigation. The empty,
 * loading, error and footer states use their own layouts, and the load-more and footer views
 * change with how many items are loaded.
 */
package cn.elrotia.vocation.worldtopic;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.info.api.Info;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.NumberFormatUtil;
import cn.elrotia.vocation.widget.ExpandTextView;
import cn.elrotia.vocation.worldtopic.api.WorldTopicRepository;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import io.reactivex.Observable;

import java.util.List;

class WorldTopicAdapter extends BaseListAdapter2<Info> {

    /**
     * The owning fragment. Listeners and bind code use it for the activity, resources, tab values
     * and the request methods.
     */
    final WorldTopicFragment fragment;

    WorldTopicAdapter(WorldTopicFragment fragment, int nonFullRowLayoutResId) {
        super(nonFullRowLayoutResId);
        this.fragment = fragment;
    }

    @Override
    public int getEmptyLayoutId(boolean first) {
        return R.layout.info_empty_layout;
    }

    @Override
    public int getLoadingMoreLayoutId() {
        return R.layout.recycler_default_loading_more;
    }

    @Override
    public int getErrorLayoutId() {
        return R.layout.app_error_layout;
    }

    @Override
    public int getLoadingLayoutId(boolean first) {
        return R.layout.recycler_default_loading;
    }

    @Override
    public void onBindEmptyView(ListViewHolder helper, boolean first) {
        super.onBindEmptyView(helper, first);
        helper.setImageResource(R.id.empty_img, R.drawable.ic_info_list_empty);
        helper.setText(R.id.empty_hint, "当前暂无文章");
    }


    @Override
    public int getFooterLayoutId() {
        return R.layout.famous_activity_course_stage_item_footer;
    }

    @Override
    public void onBindLoadMoreView(ListViewHolder helper, int position) {
        super.onBindLoadMoreView(helper, position);
        // With fewer than 10 loaded items the spinner and text are hidden. 10 is the page size the
        // fragment sets, so a single short first page shows no load-more indicator.
        if (fragment.adapter.getData().size() < 10) {
            helper.setVisible(R.id.progress_view, false);
            helper.setVisible(R.id.tv_content, false);
        } else {
            helper.setVisible(R.id.progress_view, true);
            helper.setVisible(R.id.tv_content, true);
        }
    }

    @Override
    public void onBindFooter(ListViewHolder helper) {
        super.onBindFooter(helper);
        // The no-more text appears only once at least 20 items are loaded, two pages at that page
        // size; with 15 items the footer text is cleared and hidden.
        if (fragment.adapter.getData().size() >= 20) {
            helper.setText(R.id.tv_content, fragment.getString(R.string.list_no_more));
            helper.setVisible(R.id.tv_content, true);
        } else {
            helper.setText(R.id.tv_content, "");
            helper.setVisible(R.id.tv_content, false);
        }
    }

    @Override
    public Observable<List<Info>> loadPage(int nextPage, int pageSize) {
        // Page numbers below 1 are clamped, so a request for page 0 asks the repository for page
        // 1.
        int newPage = nextPage < 1 ? 1 : nextPage;
        return WorldTopicRepository.getInstance().getArticles(fragment.typeId, newPage, pageSize);
    }

    @Override
    public void onBindErrorView(ListViewHolder helper) {
        // The retry listener is attached again on every bind of the error view.
        super.onBindErrorView(helper);
        ((TextView) helper.getView(R.id.load_retry)).setOnClickListener(new RetryClickListener(this));
    }

    @Override
    public void onBindItem(ListViewHolder<Info> holder, int position) {
        // The Info is read field by field with no null check, so every bound position must hold an
        // item.
        final Info info = getItem(position);
        ImageView iv = holder.getView(R.id.cover_img);
        UserViewHelper.getInstance().loadRoundedImageWithRing(fragment.getActivity(), iv, info.cover, R.drawable.default_big_hui, (int) fragment.getResources().getDimension(R.dimen.dp_2));
        holder.setText(R.id.title, info.title);

        ExpandTextView tv = holder.getView(R.id.excerpt);

        ConstraintLayout group = holder.getView(R.id.constrain_group);

        View label = holder.getView(R.id.label_body);
        final TextView like = holder.getView(R.id.world_topic_item_like);
        TextView comment = holder.getView(R.id.world_topic_item_comment);
        LinearLayout commentBody = holder.getView(R.id.world_topic_item_comment_body);


        TextView collect = holder.getView(R.id.world_topic_item_mark);

        TextView share = holder.getView(R.id.world_topic_item_share);

        // Icons follow the starred and collected flags, which the fragment's request callbacks
        // change in place, so a rebind shows the same state those callbacks drew.
        if (info.starred) {
            like.setCompoundDrawablesWithIntrinsicBounds(fragment.getResources().getDrawable(R.mipmap.ic_world_like), null, null, null);
        } else {
            like.setCompoundDrawablesWithIntrinsicBounds(fragment.getResources().getDrawable(R.mipmap.ic_world_unlike), null, null, null);
        }

        if (info.collected) {
            collect.setCompoundDrawablesWithIntrinsicBounds(fragment.getResources().getDrawable(R.mipmap.ic_world_collect), null, null, null);
        } else {
            collect.setCompoundDrawablesWithIntrinsicBounds(fragment.getResources().getDrawable(R.mipmap.ic_world_uncollect), null, null, null);
        }
        // Counts of zero or less show the placeholder word instead of a number; cancelLike and
        // cancelCollect in the fragment use that same fallback when a count drops to zero.
        if (info.starCount > 0) {
            like.setText(NumberFormatUtil.formatCount(info.starCount));
        } else {
            like.setText(fragment.getString(R.string.world_topic_like));
        }

        if (info.commentCount > 0) {
            comment.setText(NumberFormatUtil.formatCount(info.commentCount));
        } else {
            comment.setText(fragment.getString(R.string.world_topic_comment));
        }

        if (info.collectCount > 0) {
            collect.setText(NumberFormatUtil.formatCount(info.collectCount));
        } else {
            collect.setText(fragment.getString(R.string.world_topic_collect));
        }

        if (!TextUtils.isEmpty(getItem(position).excerpt)) {
            // Carriage returns, newlines and every plain space are removed, not collapsed: an
            // excerpt of a, space, b, a line break and c becomes abc.
            tv.setContent(getItem(position).excerpt.replaceAll("\\r", "").replaceAll("\\n", "").replaceAll(" ", "").trim(), false, false, null);
        } else {
            // Null or empty excerpts are passed through unchanged.
            tv.setContent(getItem(position).excerpt, false, false, null);
        }

        RecyclerView labelRlv = holder.getView(R.id.label_recycler);
        // A new flexbox layout manager and label adapter are made on every bind, so labels wrap
        // across lines and always come from this row's article.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(fragment.getActivity(), FlexDirection.ROW, FlexWrap.WRAP);
        labelRlv.setLayoutManager(flexboxLayoutManager);
        LabelAdapter adapter = new LabelAdapter(R.layout.world_topic_item_label, info.labels);
        labelRlv.setAdapter(adapter);

        // Each listener stores the position given to this bind and looks the item up by it when
        // tapped, not when created.
        share.setOnClickListener(new ShareClickListener(this, position));


        tv.setOnClickListener(new TitleClickListener(this, position));

        group.setOnClickListener(new GroupClickListener(this, position));

        label.setOnClickListener(new LabelBodyClickListener(this, position));

        like.setOnClickListener(new LikeClickListener(this, position, like));

        commentBody.setOnClickListener(new CommentClickListener(this, position));

        collect.setOnClickListener(new CollectClickListener(this, position, collect));


    }


}
