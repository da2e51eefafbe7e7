/*
 * Turns QuestionDetail items into the question rows of MasterMatrixListFragment and fetches their
 * pages. loadPage asks MasterMatrixRepository with the fragment's industryId and attaches
 * ListLoadConsumer. onBindItem draws the title, the industry label, the first-comment preview, the
 * picture grid, the counts and the like state, and passes taps to QuestionIndustryClickListener,
 * QuestionItemTouchListener and QuestionLikeClickListener. The empty, error, loading, load-more
 * and footer views each have their own layout; load-more and footer also depend on how many rows
 * fragment.adapter holds.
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
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.masterMatrix.api.MasterMatrixRepository;
import cn.elrotia.vocation.masterMatrix.model.QuestionDetail;
import cn.elrotia.vocation.masterMatrix.widget.Lin2ExpandTextView;
import cn.elrotia.vocation.masterMatrix.widget.CenteredImageSpan;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.PictureGridUtils;

import io.reactivex.Observable;

import java.util.List;

/**
 * Binds question rows. It holds the fragment for resources, industryId and the like actions.
 * Listeners made during a bind capture that bind's position.
 */
class QuestionListAdapter extends BaseListAdapter2<QuestionDetail> {

    /**
     * Supplies resources, getActivity, industryId, and the touch and like state the listeners use.
     * It must stay attached while rows bind.
     */
    final MasterMatrixListFragment fragment;

    /**
     * layoutId is the row layout passed to the base adapter.
     */
    QuestionListAdapter(MasterMatrixListFragment fragment, int layoutId) {
        super(layoutId);
        this.fragment = fragment;
    }

    @Override
    public void onBindEmptyView(ListViewHolder holder, boolean hasHeader) {
        // The base binding runs first; the image, its margin and the text are then replaced.
        super.onBindEmptyView(holder, hasHeader);
        ImageView imageView = (ImageView) holder.getView(R.id.study_circle_empty_image);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
        // The cast needs the empty image to sit inside a ConstraintLayout in
        // layout_master_matrix_empty.
        params.topMargin = (int) fragment.getResources().getDimension(R.dimen.dp_40);
        // The params are set back so the new 40dp top margin takes effect.
        imageView.setLayoutParams(params);
        imageView.setImageDrawable(fragment.getResources().getDrawable(R.drawable.ic_my_msg_empty));
        TextView emptyTV = (TextView) holder.getView(R.id.study_circle_empty_tv);
        // Every empty state shows the same comment-detail text.
        emptyTV.setText(fragment.getString(R.string.study_circle_empty_comment_detail));
    }

    @Override
    public int getEmptyLayoutId(boolean hasHeader) {
        return R.layout.layout_master_matrix_empty;
    }

    @Override
    public void onBindErrorView(ListViewHolder holder) {
        super.onBindErrorView(holder);
        TextView mLoadRetry = (TextView) holder.getView(R.id.load_retry);
        // A new listener is set on each bind of the retry view.
        mLoadRetry.setOnClickListener(new LoadRetryListener(this));

    }

    @Override
    public int getErrorLayoutId() {
        return R.layout.app_error_layout;
    }

    @Override
    public int getLoadingLayoutId(boolean hasHeader) {
        return R.layout.recycler_default_loading;
    }

    @Override
    public void onBindLoadMoreView(ListViewHolder holder, int state) {
        super.onBindLoadMoreView(holder, state);
        // Fewer than 10 rows (one page) hides the load-more spinner and text; for example, 7 rows
        // show neither.
        if (fragment.adapter.getData().size() < 10) {
            holder.setVisible(R.id.progress_view, false);
            holder.setVisible(R.id.tv_content, false);
        } else {
            // 10 rows or more, for example exactly one full page, shows both.
            holder.setVisible(R.id.progress_view, true);
            holder.setVisible(R.id.tv_content, true);
        }
    }

    @Override
    public int getLoadingMoreLayoutId() {
        return R.layout.recycler_default_loading_more;
    }

    @Override
    public void onBindFooter(ListViewHolder holder) {
        // As in onBindLoadMoreView, the row count comes from fragment.adapter rather than from
        // this adapter.
        super.onBindFooter(holder);
        // The "no more" text appears only once at least 20 rows are loaded; shorter lists get an
        // empty, hidden footer.
        if (fragment.adapter.getData().size() >= 20) {
            holder.setText(R.id.tv_content, fragment.getString(R.string.list_no_more));
            holder.setVisible(R.id.tv_content, true);
        } else {
            // The text is cleared as well as hidden, so a reused footer keeps no old message. For
            // example, 19 rows give the blank footer and 20 give the message.
            holder.setText(R.id.tv_content, "");
            holder.setVisible(R.id.tv_content, false);
        }
    }

    @Override
    public int getFooterLayoutId() {
        return R.layout.famous_activity_course_stage_item_footer;
    }

    @Override
    public void onBindItem(ListViewHolder<QuestionDetail> holder, int position) {
        // Two label views exist. lable_name_tv_no_click is used when the fragment has an
        // industryId; lable_name_tv, which opens the industry, is used when it does not.
        TextView nameTV = holder.getView(R.id.lable_name_tv_no_click);
        TextView lableNameTvClick = holder.getView(R.id.lable_name_tv);
        TextView titleTV = holder.getView(R.id.title_tv);
        SpannableString ss;
        // content is trimmed without a null check, so every item bound here must carry content.
        if (getItem(position).essence) {
            // 精华帖在标题前插入置顶图标，占位字符为 "1"
            ss = new SpannableString("1 " + getItem(position).content.trim());
            // ImageSpan draws with the drawable's bounds, so they are set to its minimum size
            // first.
            Drawable drawable = fragment.getResources().getDrawable(R.mipmap.top);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // The image span covers only index 0, the placeholder character. The following space
            // keeps the icon apart from the title.
            ss.setSpan(new CenteredImageSpan(drawable), 0, 1, ImageSpan.ALIGN_BASELINE);
        } else {
            // A title without essence is just the trimmed content, with no span.
            ss = new SpannableString(getItem(position).content.trim());
        }
        titleTV.setText(ss);

        // 如果行业id不存为空 标签不再可点击
        if (null != fragment.industryId && fragment.industryId.length() > 0) {
            // Exactly one of the two label views is shown. INVISIBLE keeps the hidden one's space
            // in the layout.
            lableNameTvClick.setVisibility(View.INVISIBLE);
            nameTV.setVisibility(View.VISIBLE);
            TextView lableNameTV = holder.getView(R.id.lable_name_tv_no_click);
            // A null industryName clears the label, so a recycled row shows no old name.
            if (getItem(position).industryName != null) {
                // Names longer than 10 characters are cut: "ABCDEFGHIJKL" becomes "ABCDEFGHIJ...".
                String str = getItem(position).industryName.length() > 10
                        ? getItem(position).industryName.substring(0, 10) + "..."
                        : getItem(position).industryName;
                lableNameTV.setText(str);
            } else {
                lableNameTV.setText("");
            }
            lableNameTV.setOnClickListener(null);
        } else {
            // Mirror of the branch above: the clickable label shows and the fixed one keeps its
            // space while hidden.
            lableNameTvClick.setVisibility(View.VISIBLE);
            nameTV.setVisibility(View.INVISIBLE);
            TextView lableNameTV = holder.getView(R.id.lable_name_tv);
            if (getItem(position).industryName != null) {
                // Same 10-character cut as in the branch above.
                String str = getItem(position).industryName.length() > 10
                        ? getItem(position).industryName.substring(0, 10) + "..."
                        : getItem(position).industryName;
                lableNameTV.setText(str);
            } else {
                lableNameTV.setText("");
            }

            // Clicking the label opens the detail screen for that row's industryId.
            lableNameTV.setOnClickListener(new QuestionIndustryClickListener(this, position));
        }


        Lin2ExpandTextView itemContent = holder.getView(R.id.study_circle_item_content);
        // The preview is hidden when there is no comment summary, because a recycled view can
        // still show another row's preview.
        if (getItem(position).commentDTO != null) {
            holder.setVisible(R.id.content, true);
            itemContent.setText(getItem(position).commentDTO.content);
            itemContent.setContent(getItem(position).commentDTO.content, false, false, null);
            // Asks the expandable text to measure and draw again with the new content.
            itemContent.requestLayout();
            itemContent.invalidate();
            // The avatar is loaded with the application context, not the fragment's.
            UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(), getItem(position).commentDTO.avatar, holder.getView(R.id.study_circle_item_avatar));
            holder.setText(R.id.study_circle_item_name, getItem(position).commentDTO.name);
            TextView nameTv = holder.getView(R.id.study_circle_item_name);
            // Bounds must be set because setCompoundDrawables uses them as they are.
            Drawable drawable = fragment.getResources().getDrawable(R.drawable.daniel);
            if (drawable != null)
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // Only expert comments get the daniel drawable after the name. Other rows clear all
            // compound drawables, so a recycled row loses it.
            if (getItem(position).commentDTO.expert) {
                nameTv.setCompoundDrawables(null, null, drawable, null);
            } else {
                nameTv.setCompoundDrawables(null, null, null, null);
            }
        } else {
            // Without commentDTO, the whole preview block is hidden.
            holder.setVisible(R.id.content, false);

        }

        TextView approvedTV = holder.getView(R.id.study_circle_item_like);
        RecyclerView recyclerView = holder.getView(R.id.img_list);
        // Taps on the picture grid also open the question.
        recyclerView.setOnTouchListener(new QuestionItemTouchListener(this, position));
        // Gets both the full image and thumbnail lists plus imageNum for this question, with
        // default_big as the image shown in their place.
        PictureGridUtils.bindImageList(getItem(position).id, fragment.getActivity(), recyclerView, getItem(position).imageList,
                getItem(position).thumbnailFileUrlList, getItem(position).imageNum, R.drawable.default_big, 3);
        // approveCount is shown as it is, even at zero or below, unlike the comment count that
        // follows.
        holder.setText(R.id.study_circle_item_like, "" + getItem(position).approveCount);
        // Zero or negative counts are shown as "0".
        if (getItem(position).commentCount > 0) {
            holder.setText(R.id.study_circle_item_comment, "" + getItem(position).commentCount);
        } else {
            holder.setText(R.id.study_circle_item_comment, "0");
        }
        // Drawn the same way as in updateApproveState, so in-place updates and rebinds agree.
        if (getItem(position).alreadyApproveQuestion) {
            approvedTV.setCompoundDrawablesWithIntrinsicBounds(fragment.getResources().getDrawable(R.drawable.icon_like_default), null, null, null);
            approvedTV.setTextColor(fragment.getResources().getColor(R.color.find_image));
        } else {
            approvedTV.setCompoundDrawablesWithIntrinsicBounds(fragment.getResources().getDrawable(R.drawable.icon_like_default_new), null, null, null);
            approvedTV.setTextColor(fragment.getResources().getColor(R.color.gray_a200));
        }
        // Listeners are replaced on every bind, so a tap always uses the position from the row's
        // latest bind.
        approvedTV.setOnClickListener(new QuestionLikeClickListener(this, position, approvedTV));
    }

    /**
     * limit is the page size the base adapter asks for.
     */
    @Override
    public Observable<List<QuestionDetail>> loadPage(int page, int limit) {
        // Pages start at 1; 0 or a negative page is raised to 1.
        if (page < 1) {
            page = 1;
        }

        // limit comes before page in this call. ListLoadConsumer runs for every page that arrives.
        return MasterMatrixRepository.getInstance().fetchQuestionPage(limit, page, fragment.industryId, false).doOnNext(new ListLoadConsumer(this));
    }


}
