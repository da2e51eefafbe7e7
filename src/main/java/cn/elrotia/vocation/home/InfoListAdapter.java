/*
 * Drives the home RecyclerView: position zero is a single header that hosts the fragment's
 * sections, and the rows after it are feed articles fetched page by page from
 * WorldTopicRepository. The adapter holds no section logic of its own. When the header binds, it
 * hands the header's views to HomeFragment, wires their clicks back to it and calls its loaders,
 * using the fragment's refreshRequested flag to decide when the sections reload. Feed rows show
 * cover, title, excerpt and like, collect and comment counts, and send taps to the fragment's
 * favour and collect methods or to the article detail screen.
 */
package cn.elrotia.vocation.home;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.info.api.Info;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.NumberFormatUtil;
import cn.elrotia.vocation.widget.ExpandTextView;
import cn.elrotia.vocation.worldtopic.WorldTopicDetailActivity;
import cn.elrotia.vocation.worldtopic.api.WorldTopicRepository;

import io.reactivex.Observable;

import java.util.List;

/**
 * The home page's list: one header row (banner, entries and the home sections, loaded by the
 * fragment) followed by the paged article feed.
 */
class InfoListAdapter extends BaseListAdapter2<Info> {

    /** The detail screen reports comment changes back to the home list under this source. */
    private static final int FROM_HOME = 0;

    /** Header entries that open another screen through HomeFragment.onClick. */
    private static final int[] HEADER_LINKS = {
            R.id.energy_more, R.id.recommend_info_more, R.id.home_career_img, R.id.home_club_body,
            R.id.home_training_more, R.id.home_training_body, R.id.home_sea_starts_more,
            R.id.world_headlines_more, R.id.dream_more, R.id.home_company_info, R.id.course_more,
            R.id.home_school_campus};

    /**
     * Shared with the header: the adapter writes the fragment's view and adapter fields and reads
     * and clears its refreshRequested flag.
     */
    private final HomeFragment fragment;

    /** The header view the fragment's sections were last bound to. */
    private View boundHeader;

    /**
     * Feed rows use home_info_item; the header and empty layouts come from the overrides below.
     */
    InfoListAdapter(HomeFragment fragment) {
        super(R.layout.home_info_item);
        this.fragment = fragment;
    }

    /**
     * Page numbers below 1 are raised to 1, so a request for page 0 fetches page 1.
     */
    @Override
    public Observable<List<Info>> loadPage(int page, int pageSize) {
        // The feed is the article list of every topic (no topicId), newest first.
        return WorldTopicRepository.getInstance().getArticles(null, page < 1 ? 1 : page, pageSize);
    }

    @Override
    public int getHeaderCount() {
        // A single header row, which always uses home_header_layout.
        return 1;
    }

    @Override
    public int getHeaderLayoutId(int index) {
        return R.layout.home_header_layout;
    }

    @Override
    public int getEmptyLayoutId(boolean isError) {
        // The same layout serves both an empty feed and a failed load, since isError is ignored.
        return R.layout.info_empty_layout;
    }

    /**
     * Trace: on the first bind, boundHeader is null, so the views are handed over and every
     * section loads. A later bind of the same view returns early. After a pull to refresh sets
     * refreshRequested, the same view reloads every section but keeps its adapters. A different
     * header view goes through bindHeaderViews again.
     */
    @Override
    public void onBindHeader(ListViewHolder<Info> holder, int index) {
        // The sections load when a header view is first bound and again after a pull to refresh;
        // other rebinds (each page of the feed) leave them as they are.
        if (boundHeader == holder.itemView && !fragment.refreshRequested) {
            return;
        }
        // Cleared before loading so the next ordinary rebind returns early again.
        fragment.refreshRequested = false;
        if (boundHeader != holder.itemView) {
            boundHeader = holder.itemView;
            bindHeaderViews(holder);
        }

        // Clicks are wired again on every reload; setOnClickListener replaces the previous
        // listener rather than adding another.
        fragment.bindHeaderClicks(holder);
        for (int id : HEADER_LINKS) {
            View link = holder.getView(id);
            // Ids that are not in this header yield null and are skipped.
            if (link != null) {
                link.setOnClickListener(fragment);
            }
        }

        // Each loader fills the views set in bindHeaderViews, so these calls must come after that
        // handover.
        fragment.loadBanners();
        fragment.loadCourseTabs();
        fragment.loadEnergy();
        fragment.loadSubjects();
        fragment.loadWorldTopics();
        fragment.loadStarTopics();
        fragment.loadAssociationList();
        fragment.loadMatrixColumns();
        fragment.bindScrollSync();
    }

    /** Hands the header's views to the fragment, whose section loaders fill them. */
    private void bindHeaderViews(ListViewHolder<Info> holder) {
        fragment.topBanner = holder.getView(R.id.home_banner);
        fragment.courseTabLayout = holder.getView(R.id.home_course_tab_layout);
        fragment.courseViewPager = holder.getView(R.id.home_course_view_pager);
        fragment.energyContainer = holder.getView(R.id.home_energy_container);
        fragment.energyRecycler = holder.getView(R.id.home_energy_recycler);
        fragment.subjectRecycler = holder.getView(R.id.home_subject_recycler);
        fragment.worldTopicRecycler = holder.getView(R.id.home_world_topic_recycler);
        fragment.starTopicRecycler = holder.getView(R.id.home_star_topic_recycler);
        fragment.associationRecycler = holder.getView(R.id.home_association_recycler);
        fragment.matrixColumnOne = holder.getView(R.id.home_matrix_column_one);
        fragment.matrixColumnTwo = holder.getView(R.id.home_matrix_column_two);
        fragment.matrixColumnThree = holder.getView(R.id.home_matrix_column_three);
        fragment.sectionViewOne = holder.getView(R.id.home_matrix_section_one);
        fragment.sectionViewTwo = holder.getView(R.id.home_matrix_section_two);
        fragment.sectionViewThree = holder.getView(R.id.home_matrix_section_three);

        // A new header view needs new section adapters bound to it.
        fragment.bannerAdapter = null;
        fragment.tabAdapter = null;
        fragment.energyAdapter = null;
        fragment.subjectAdapter = null;
        fragment.worldTopicAdapter = null;
        fragment.starTopicAdapter = null;
        fragment.associationAdapter = null;

        // Two-column grids for the sections that use the two-column spacing, one row for the
        // topic strip and the three industry columns.
        fragment.energyRecycler.setLayoutManager(new GridLayoutManager(holder.getContext(), 2));
        fragment.subjectRecycler.setLayoutManager(new GridLayoutManager(holder.getContext(), 2));
        fragment.worldTopicRecycler.setLayoutManager(new GridLayoutManager(holder.getContext(), 2));
        fragment.starTopicRecycler.setLayoutManager(
                new LinearLayoutManager(holder.getContext(), LinearLayoutManager.HORIZONTAL, false));
        setHorizontal(fragment.matrixColumnOne);
        setHorizontal(fragment.matrixColumnTwo);
        setHorizontal(fragment.matrixColumnThree);
    }

    /**
     * Sets one matrix column to a single left-to-right row that is not reversed.
     */
    private static void setHorizontal(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(
                new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Every view and listener is set from info on each bind, so a recycled row keeps nothing from
     * the article it showed before.
     */
    @Override
    public void onBindItem(ListViewHolder<Info> holder, final int position) {
        final Info info = getItem(position);
        if (info == null) {
            return;
        }
        ImageView cover = holder.getView(R.id.cover_img);
        // Loads the cover rounded, with a ring whose width is dp_2 converted to pixels and
        // default_big_hui as the placeholder.
        UserViewHelper.getInstance().loadRoundedImageWithRing(holder.getContext(), cover, info.cover,
                R.drawable.default_big_hui, (int) holder.getContext().getResources().getDimension(R.dimen.dp_2));
        holder.setText(R.id.title, info.title);

        ExpandTextView excerpt = holder.getView(R.id.excerpt);
        String text = info.excerpt;
        // Carriage returns and line feeds are removed rather than replaced with spaces, so "a",
        // CR, LF, "b", space becomes "ab"; null or empty text is passed on as it is.
        if (!TextUtils.isEmpty(text)) {
            text = text.replaceAll("\\r", "").replaceAll("\\n", "").trim();
        }
        excerpt.setContent(text, false, false, null);

        final TextView like = holder.getView(R.id.world_topic_item_like);
        final TextView collect = holder.getView(R.id.world_topic_item_mark);
        TextView comment = holder.getView(R.id.world_topic_item_comment);

        // Icons and counts are set in both states because rows are recycled.
        like.setCompoundDrawablesWithIntrinsicBounds(holder.getContext().getResources().getDrawable(
                info.starred ? R.mipmap.ic_world_like : R.mipmap.ic_world_unlike), null, null, null);
        // A count of zero shows the label text instead of a number; positive counts are formatted
        // by NumberFormatUtil.
        like.setText(info.starCount > 0 ? NumberFormatUtil.formatCount(info.starCount)
                : fragment.getString(R.string.world_topic_like));
        collect.setCompoundDrawablesWithIntrinsicBounds(holder.getContext().getResources().getDrawable(
                info.collected ? R.mipmap.ic_world_collect : R.mipmap.ic_world_uncollect), null, null, null);
        collect.setText(info.collectCount > 0 ? NumberFormatUtil.formatCount(info.collectCount)
                : fragment.getString(R.string.world_topic_collect));
        comment.setText(info.commentCount > 0 ? NumberFormatUtil.formatCount(info.commentCount)
                : fragment.getString(R.string.world_topic_comment));

        // The listener checks info.starred at tap time, not at bind time, so it follows any change
        // made to info after binding.
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info.starred) {
                    fragment.unfavourWorldTopic(info, like);
                } else {
                    fragment.favourWorldTopic(info, like);
                }
            }
        });
        // Like the like button, the listener chooses collect or uncollect from info.collected when
        // tapped.
        collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info.collected) {
                    fragment.uncollectWorldTopic(info, collect);
                } else {
                    fragment.collectWorldTopic(info, collect);
                }
            }
        });
        // The comment area, the excerpt and the whole row share one listener; it passes the
        // position captured at bind time together with FROM_HOME.
        View.OnClickListener openDetail = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while the fragment is detached and has no activity.
                if (fragment.getActivity() != null) {
                    WorldTopicDetailActivity.start(fragment.getActivity(), info, position, FROM_HOME);
                }
            }
        };
        holder.getView(R.id.world_topic_item_comment_body).setOnClickListener(openDetail);
        excerpt.setOnClickListener(openDetail);
        holder.itemView.setOnClickListener(openDetail);
    }
}
