/*
 * Binds QuestionDetail items to rows of the question list and supplies its pages. Each bind
 * creates fresh click and touch listeners that capture the row position and reach the owning
 * fragment for its context, keyword and shared touch state. loadPage fetches pages from
 * MasterMatrixRepository with the fragment's keyword and marks the fragment loaded on success. The
 * empty, error, load-more and footer states use custom layouts adjusted here.
 */
package cn.elrotia.vocation.masterMatrix;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.masterMatrix.api.MasterMatrixRepository;
import cn.elrotia.vocation.masterMatrix.model.QuestionDetail;
import cn.elrotia.vocation.masterMatrix.widget.CenteredImageSpan;
import cn.elrotia.vocation.masterMatrix.widget.Lin2ExpandTextView;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.PictureGridUtils;

import io.reactivex.Observable;

import java.util.List;

class MasterMatrixListAdapter extends BaseListAdapter2<QuestionDetail> {
    /**
     * Owning fragment. It supplies resources, the keyword, the touch coordinates and the approve
     * calls the listeners make.
     */
    final MasterMatrixDanielListFragment fragment;

    MasterMatrixListAdapter(MasterMatrixDanielListFragment fragment, int layoutId) {
        super(layoutId);
        this.fragment = fragment;
    }

    @Override
    public void onBindEmptyView(ListViewHolder holder, boolean isFirstPage) {
        super.onBindEmptyView(holder, isFirstPage);

        ImageView imageView = holder.getView(R.id.study_circle_empty_image);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
        lp.topMargin = (int)fragment.getResources().getDimension(R.dimen.dp_40);
        imageView.setLayoutParams(lp);
        imageView.setImageDrawable(fragment.getResources().getDrawable(R.drawable.ic_my_msg_empty));

        TextView tv = (TextView)holder.getView(R.id.study_circle_empty_tv);
        tv.setText(fragment.getString(R.string.study_circle_empty_comment_detail));
    }


    @Override
    public void onBindErrorView(ListViewHolder retryHolder) {
        super.onBindErrorView(retryHolder);

        TextView retryTv = (TextView)retryHolder.getView(R.id.load_retry);
        // Retry reloads through the fragment; see RetryClickListener.
        retryTv.setOnClickListener(new RetryClickListener(this));
    }

    @Override
    public void onBindLoadMoreView(ListViewHolder progressHolder, int position) {
        super.onBindLoadMoreView(progressHolder, position);
        //少于10条时不显示正在加载
        if(fragment.adapter.getData().size() < 10){
            // Ten items is one full page at the page size set in initAdapter.
            progressHolder.setVisible(R.id.progress_view, false);
            progressHolder.setVisible(R.id.tv_content, false);
        }else{
            progressHolder.setVisible(R.id.progress_view, true);
            progressHolder.setVisible(R.id.tv_content, true);
        }
    }

    @Override
    public void onBindFooter(ListViewHolder noMoreHolder) {
        super.onBindFooter(noMoreHolder);

        // The no-more text appears only once at least 20 items, two pages of 10, are loaded.
        // Shorter lists get an empty, hidden footer.
        if(fragment.adapter.getData().size() >= 20){
            noMoreHolder.setText(R.id.tv_content, fragment.getString(R.string.list_no_more));
            noMoreHolder.setVisible(R.id.tv_content, true);
        }else{
            noMoreHolder.setText(R.id.tv_content, "");
            noMoreHolder.setVisible(R.id.tv_content, false);
        }
    }

    @Override
    public void onBindItem(ListViewHolder<QuestionDetail> holder, int position) {
        TextView tv = holder.getView(R.id.lable_name_tv);
        TextView tv1 = holder.getView(R.id.lable_name_tv_no_click);
        // With a keyword, the clickable label is hidden and a plain copy with no listener shows
        // the industry name. Without one, the clickable label opens the industry detail. INVISIBLE
        // keeps the space of both labels in the layout.
        if(fragment.keyword != null && fragment.keyword.length() > 0){
            tv.setVisibility(View.INVISIBLE);
            tv1.setVisibility(View.VISIBLE);

            if(getItem(position).industryName != null){
                // Names over 10 characters are cut: a 12-character name becomes its first 10
                // characters plus "...".
                tv1.setText(getItem(position).industryName.length() > 10 ? (getItem(position).industryName.substring(0, 10) + "...") : getItem(position).industryName);
            }else{
                tv1.setText("");
            }
            tv1.setOnClickListener(null);
        }else{
            tv.setVisibility(View.VISIBLE);
            tv1.setVisibility(View.INVISIBLE);
            if(getItem(position).industryName != null){
                tv.setText(getItem(position).industryName.length() > 10 ? (getItem(position).industryName.substring(0, 10) + "...") : getItem(position).industryName);
            }else{
                tv.setText("");
            }
            // A new listener per bind, holding this row's position.
            tv.setOnClickListener(new IndustryClickListener(this, position));

        }

        TextView title = holder.getView(R.id.title_tv);
        SpannableString sp;
        if(getItem(position).essence) {
            // The prefix is one placeholder character and a space, so the icon span over index 0
            // to 1 sits before the trimmed content.
            sp = new SpannableString("1 " + getItem(position).content.trim());
            Drawable d = fragment.getResources().getDrawable(R.mipmap.top);
            // The drawable's minimum size sets the drawn size of the icon.
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            ImageSpan imageSpan = new CenteredImageSpan(d);
            // 用图片替换开头的占位字符
            sp.setSpan(imageSpan, 0, 1, 1);
        }else{
            sp = new SpannableString(getItem(position).content.trim());
        }
        title.setText(sp);

        // Item author avatar. It is overwritten below, in the same view, when a comment summary is
        // present.
        UserViewHelper.getInstance().loadAvatarOrDefault(
                BaseApplication.getContext().getApplicationContext(),
                getItem(position).avatar,
                (ImageView) holder.getView(R.id.study_circle_item_avatar));

        Lin2ExpandTextView contentTv = (Lin2ExpandTextView) holder.getView(R.id.study_circle_item_content);

        // commentDTO is filled by the fragment's loadLatestComment. When it is absent, the preview
        // section is hidden so a recycled row does not show another item's comment.
        if(getItem(position).commentDTO != null) {
            holder.setVisible(R.id.content, true);
            contentTv.setContent(getItem(position).commentDTO.content, false, false, null);
            contentTv.requestLayout();
            contentTv.invalidate();
            UserViewHelper.getInstance().loadAvatarOrDefault(
                    BaseApplication.getContext().getApplicationContext(),
                    getItem(position).commentDTO.avatar,
                    (ImageView) holder.getView(R.id.study_circle_item_avatar));
            holder.setText(R.id.study_circle_item_name, getItem(position).commentDTO.name);
            TextView tv19 = holder.getView(R.id.study_circle_item_name);
            Drawable d = fragment.getResources().getDrawable(R.drawable.daniel);
            if (d != null) {
                d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            }
            // Expert commenters get the badge after their name, and others have it cleared, which
            // matters for recycled views.
            if(getItem(position).commentDTO.expert){
                tv19.setCompoundDrawables(null, null, d, null);
            }else{
                tv19.setCompoundDrawables(null, null, null, null);
            }
        }else{
            holder.setVisible(R.id.content, false);
        }

        TextView likeTv = holder.getView(R.id.study_circle_item_like);

        RecyclerView imgListv = (RecyclerView) holder.getView(R.id.img_list);
        // A touch listener, not a click listener, on the image grid, so taps open the detail page
        // while the grid keeps handling its own touches.
        imgListv.setOnTouchListener(new ItemTouchListener(this, position));
        PictureGridUtils.bindImageList(getItem(position).id, fragment.getActivity(), imgListv, getItem(position).imageList, getItem(position).thumbnailFileUrlList, getItem(position).imageNum, R.drawable.default_big, 3);

        holder.setText(R.id.study_circle_item_like, "" + getItem(position).approveCount);
        // Zero or negative comment counts display as 0.
        if(getItem(position).commentCount > 0){
            holder.setText(R.id.study_circle_item_comment, "" + getItem(position).commentCount);
        }else{
            holder.setText(R.id.study_circle_item_comment, "" + 0);
        }

        // The liked state picks the filled icon with find_image, otherwise the outline icon with
        // gray_800. updateApproveState sets the same pair on visible rows.
        if(getItem(position).alreadyApproveQuestion){
            likeTv.setCompoundDrawablesWithIntrinsicBounds(fragment.getResources().getDrawable(R.drawable.icon_like_default),null,null,null);
            likeTv.setTextColor(fragment.getResources().getColor(R.color.find_image));
        }else{
            likeTv.setCompoundDrawablesWithIntrinsicBounds(fragment.getResources().getDrawable(R.drawable.icon_like_default_new),null,null,null);
            likeTv.setTextColor(fragment.getResources().getColor(R.color.gray_800));
        }

        likeTv.setOnClickListener(new LikeClickListener(this, position, likeTv));
    }

    @Override
    public Observable<List<QuestionDetail>> loadPage(int page, int pageSize) {
        // Page numbers below 1 become 1, so page 0 requests page 1.
        if(page < 1){
            page = 1;
        }
        // The repository takes the page size before the page number. doOnNext runs
        // LoadSuccessConsumer for each emitted page before the adapter receives it.
        return MasterMatrixRepository.getInstance()
                .fetchQuestionPage(pageSize, page, fragment.keyword, true)
                .doOnNext(new LoadSuccessConsumer(this));
    }

    @Override
    public int getLoadingLayoutId(boolean isFirstPage) {
        return R.layout.recycler_default_loading;
    }

    @Override
    public int getErrorLayoutId() {
        return R.layout.app_error_layout;
    }

    @Override
    public int getLoadingMoreLayoutId() {
        return R.layout.recycler_default_loading_more;
    }

    @Override
    public int getEmptyLayoutId(boolean isFirstPage) {
        return R.layout.layout_master_matrix_empty;
    }

    @Override
    public int getFooterLayoutId() {
        return R.layout.famous_activity_course_stage_item_footer;
    }
}
