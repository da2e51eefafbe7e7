/*
 * Shows one user's entries as a paged list of QuestionDetail rows, with pages fetched from
 * MasterMatrixRepository through fetchQuestionsForUser. Each row shows the question text, the
 * industry label, the attached comment if there is one, an image grid and the like and comment
 * counts. The userId and items given to the constructor decide the header, the loading text and a
 * flag sent with every fetch. The thresholds for the load-more and footer views count getData()
 * instead. Taps that open a screen or like an item first pass LoginUtils.ensureLoggedInAndOnline,
 * and like taps are handed to a TextBinder set from outside.
 */
package cn.elrotia.vocation.user.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.masterMatrix.ForumDetailsActivity;
import cn.elrotia.vocation.masterMatrix.MasterMatrixDetailActivity;
import cn.elrotia.vocation.masterMatrix.MasterMatrixListActivity;
import cn.elrotia.vocation.masterMatrix.api.MasterMatrixRepository;
import cn.elrotia.vocation.masterMatrix.model.QuestionDetail;
import cn.elrotia.vocation.masterMatrix.widget.CenteredImageSpan;
import cn.elrotia.vocation.masterMatrix.widget.Lin2ExpandTextView;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.follow.OnDataChangedListener;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.util.PictureGridUtils;
import cn.elrotia.vocation.viewmodel.textbinding.TextBinder;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class MasterReplyAdapter extends BaseListAdapter2<QuestionDetail> {
    /**
     * Optional. It is told each time a page loaded by loadPage is emitted.
     */
    private OnDataChangedListener dataLoadListener;

    private Context context;
    private String userId;
    /**
     * Used only to test whether it is empty. Rows are read through getItem and getData, not from
     * this list.
     */
    private List<QuestionDetail> items;

    /**
     * Null means a like tap does nothing once the login check passes.
     */
    private TextBinder approveListener;

    /**
     * One press point shared by the image-grid listeners of all rows. Only the latest ACTION_DOWN
     * is kept, and the tap test reads it.
     */
    private float touchDownX = 0f;
    private float touchDownY = 0f;

    /**
     * The context has to be an Activity, since it is cast to one when the image grid is bound.
     */
    public MasterReplyAdapter(Context context, String userId, List<QuestionDetail> items) {
        super(R.layout.adapter_item_master_matrix_list_margin);
        this.context = context;
        this.userId = userId;
        this.items = items;
    }

    public void setApproveListener(TextBinder approveListener) {
        this.approveListener = approveListener;
    }

    public void setDataLoadListener(OnDataChangedListener dataLoadListener) {
        this.dataLoadListener = dataLoadListener;
    }

    @Override
    public int getHeaderCount() {
        // No header appears on the viewer's own profile. For any other user there is one header
        // while items is empty and none once it holds entries, so 0 items gives 1 header and 2
        // items give 0.
        if (TextUtils.equals(userId, UserCache.getAccountId())) {
            return 0;
        }
        if (items != null && items.size() > 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getHeaderLayoutId(int section) {
        // Uses the same two tests as getHeaderCount, so adapter_item_matrix_empty_top is returned
        // only when a header is counted.
        if (TextUtils.equals(userId, UserCache.getAccountId())) {
            return super.getHeaderLayoutId(section);
        }
        if (items != null && items.size() > 0) {
            return super.getHeaderLayoutId(section);
        }
        return R.layout.adapter_item_matrix_empty_top;
    }

    @Override
    public int getEmptyLayoutId(boolean isTopHolder) {
        return R.layout.adapter_user_empty;
    }

    @Override
    public int getLoadingLayoutId(boolean isTopHolder) {
        return R.layout.recycler_default_loading;
    }

    @Override
    public void onBindEmptyView(ListViewHolder holder, boolean isTopHolder) {
        super.onBindEmptyView(holder, isTopHolder);
        // Fills the empty view's title and button text on each bind. The button opens the full
        // list after the login check.
        holder.setText(R.id.empty_title,  context.getApplicationContext().getString(R.string.user_empty_master_info));
        holder.setText(R.id.empty_jump,  context.getApplicationContext().getString(R.string.user_empty_master_reply));
        holder.setOnClickListener(R.id.empty_jump, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the check fails, the tap ends here and no screen is opened.
                if (!LoginUtils.ensureLoggedInAndOnline(context)) {
                    return;
                }
                // 跳转到列表
                MasterMatrixListActivity.startActivity(context);
            }
        });
    }

    @Override
    public int getFooterLayoutId() {
        return  R.layout.famous_activity_course_stage_item_footer;
    }

    @Override
    public void onBindHeader(ListViewHolder holder, int position) {
        // Writes the header title and shows bottom_recommend only while items is empty, the one
        // case in which a header is counted.
        if (items == null || items.size()<= 0){
            holder.setText(R.id.empty_title,  context.getString(R.string.user_empty_master_reply_info));
            holder.setVisible(R.id.bottom_recommend, true);
        }

    }

    @Override
    public int getLoadingMoreLayoutId() {
        return R.layout.recycler_default_loading_more;
    }


    @Override
    public void onBindLoadingView(ListViewHolder holder) {
        super.onBindLoadingView(holder);
        // Picks the text from the constructor's items, not from what has been loaded since.
        if (items != null && items.size() > 0) {
            holder.setText(R.id.tv_content,  context.getApplicationContext().getString(R.string.recycler_to_load_more));
        } else {
            holder.setText(R.id.tv_content,  context.getApplicationContext().getString(R.string.list_no_more));
        }
    }

    @Override
    public void onBindLoadMoreView(ListViewHolder holder, int position) {
        super.onBindLoadMoreView(holder, position);
        // Below 10 loaded rows, the spinner and its text are both hidden. For example, 8 rows
        // hides them and 12 rows shows them.
        if (getData().size() < 10) {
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
        // At 5 or more loaded rows, the footer shows the no-more text instead of tv_content_2.
        // Below 5, tv_content is blanked and hidden and tv_content_2 is shown.
        if (getData().size() >= 5) {
            holder.setText(R.id.tv_content,  context.getApplicationContext().getString(R.string.list_no_more));
            holder.setVisible(R.id.tv_content, true);
            holder.setVisible(R.id.tv_content_2, false);
        } else {
            holder.setText(R.id.tv_content, "");
            holder.setVisible(R.id.tv_content, false);
            holder.setVisible(R.id.tv_content_2,  true);
        }
    }

    /**
     * Fills one row. The click and touch listeners keep the bind-time position and call getItem
     * with it when fired. Paired branches reset the badge, like icon and content block so a
     * recycled row shows nothing from its previous item.
     */
    @Override
    public void onBindItem(ListViewHolder<QuestionDetail> holder, final int position) {

        final TextView lableNameTvNoClick = (TextView) holder.getView(R.id.lable_name_tv_no_click);
        final TextView lableNameTv = (TextView) holder.getView(R.id.lable_name_tv);
        TextView titleTv = (TextView) holder.getView(R.id.title_tv);
        SpannableString spannableString = null;

        if (getItem(position).essence) {
            // An essence item is written as "1", a space, then its trimmed content. The span set
            // on index 0 to 1 draws the top icon in place of the "1". For example, "  Ask  "
            // becomes "1 Ask" with the icon in front.
            spannableString = new SpannableString("1 " + getItem(position).content.trim());
            Drawable d = context.getApplicationContext().getResources().getDrawable(R.mipmap.top);
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            CenteredImageSpan span = new CenteredImageSpan(d);

            //开始替换，注意第2和第3个参数表示从哪里开始替换到哪里替换结束（start和end）
            spannableString.setSpan(span, 0, 1, 1);
        } else {
            spannableString = new SpannableString(getItem(position).content.trim());
        }

        titleTv.setText(spannableString);

        // Keeps the non-clickable label's space but hides it, and shows the clickable label that
        // holds the industry name.
        lableNameTvNoClick.setVisibility(View.INVISIBLE);
        lableNameTv.setVisibility(View.VISIBLE);
        if (getItem(position).industryName != null) {

            // Over 10 characters, the name becomes its first 10 plus "...", so 12 characters
            // become 13 shown. A null name clears the label text.
            if (getItem(position).industryName.length() > 10)
                lableNameTv.setText(getItem(position).industryName.substring(0, 10) + "...");
            else
                lableNameTv.setText(getItem(position).industryName);
        } else {
            lableNameTv.setText("");
        }
        // Once logged in, tapping the label opens the detail screen for the item's industryId.
        lableNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginUtils.ensureLoggedInAndOnline(context)) {
                    return;
                }
                MasterMatrixDetailActivity.startActivity(context, getItem(position).industryId);
            }
        });
        Lin2ExpandTextView lin2ExpandTextView2 = (Lin2ExpandTextView) holder.getView(R.id.study_circle_item_content);

        // A row with no comment hides its content block. Otherwise the comment text, avatar,
        // author name and expert badge are set.
        if (getItem(position).commentDTO != null) {
            holder.setVisible(R.id.content,  true);
            lin2ExpandTextView2.setText(getItem(position).commentDTO.content);
            lin2ExpandTextView2.setContent(getItem(position).commentDTO.content, false, false, null);
            // Triggers a new measure and draw so the reused view fits the new text.
            lin2ExpandTextView2.requestLayout();
            lin2ExpandTextView2.invalidate();

            UserViewHelper.getInstance()
                    .loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(),
                            getItem(position).commentDTO.avatar, (ImageView) holder.getView(R.id.study_circle_item_avatar));
            holder.setText(R.id.study_circle_item_name, getItem(position).commentDTO.name);
            TextView textView = (TextView) holder.getView(R.id.study_circle_item_name);
            // Gives the badge bounds from its minimum size, because setCompoundDrawables draws
            // within the drawable's bounds. The badge is then attached only for an expert author
            // and removed otherwise.
            Drawable drawable = context.getApplicationContext().getResources().getDrawable(R.drawable.daniel);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
            if (getItem(position).commentDTO.expert) {
                textView.setCompoundDrawables(null, null, drawable, null);
            } else {
                textView.setCompoundDrawables(null, null, null, null);
            }
        } else {
            holder.setVisible(R.id.content,  false);
        }

        final TextView likeNum = (TextView) holder.getView(R.id.study_circle_item_like);
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.img_list);
        // Detects a tap on the image grid: on release, a move of at most 5 pixels on both axes
        // since the press opens the forum detail screen for the item id and row position. For
        // example, a press at (40, 60) and release at (44, 65) moves 4 and 5, which opens it. A
        // release at (40, 70) moves 10 in y and does not.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() != 0) {
                    // 当手指按下
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP && v.getId() != 0) {
                        float upX = event.getX();
                        float upY = event.getY();
                        //  当手指抬起时，判断x轴和y轴移动距离
                        if (Math.abs(touchDownX - upX) <= 5.0F && Math.abs(touchDownY - upY) <= 5.0F) {
                            // 点击事件
                            if (!LoginUtils.ensureLoggedInAndOnline(context)) {
                                return false;
                            }
                            ForumDetailsActivity.start(context, getItem(position).id, position);
                        }
                    }
                }
                // Returning false on every path lets the grid go on handling the event itself,
                // such as scrolling.
                return false;
            }
        });
        // Binds the item's image list, thumbnail URLs and image count into the grid, which needs
        // the context cast to Activity.
        PictureGridUtils.bindImageList(getItem(position).id, (Activity) context, recyclerView, getItem(position).imageList, getItem(position).thumbnailFileUrlList, getItem(position).imageNum, R.drawable.default_big, 3);
        holder.setText(R.id.study_circle_item_like, "" + getItem(position).approveCount);

        // Negative or zero counts display as "0". For example, 0 shows "0" and 15 shows "15".
        if (getItem(position).commentCount > 0) {
            holder.setText(R.id.study_circle_item_comment, "" + getItem(position).commentCount);
        } else {
            holder.setText(R.id.study_circle_item_comment, "0");
        }
        // Sets the like icon and text color from alreadyApproveQuestion on each bind. The number
        // shown is approveCount.
        if (getItem(position).alreadyApproveQuestion) {
            Drawable checkedDrawble = context.getApplicationContext().getResources().getDrawable(R.drawable.icon_like_default);
            likeNum.setCompoundDrawablesWithIntrinsicBounds(checkedDrawble, null, null, null);
            likeNum.setTextColor(context.getApplicationContext().getResources().getColor(R.color.find_image));
        } else {
            Drawable checkedDrawble = context.getApplicationContext().getResources().getDrawable(R.drawable.icon_like_default_new);
            likeNum.setCompoundDrawablesWithIntrinsicBounds(checkedDrawble, null, null, null);
            likeNum.setTextColor(context.getApplicationContext().getResources().getColor(R.color.gray_a200));
        }
        likeNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoginUtils.ensureLoggedInAndOnline(context)) {
                    return;
                }
                // A liked item goes to bindTitle and an unliked one to bindContent, both with the
                // item id and the count view. The adapter changes neither the flag nor the count
                // itself.
                if (getItem(position).alreadyApproveQuestion) {
                    if (MasterReplyAdapter.this.approveListener != null) {
                        MasterReplyAdapter.this.approveListener.bindTitle(getItem(position).id, likeNum);
                    }
                } else {
                    if (MasterReplyAdapter.this.approveListener != null) {
                        MasterReplyAdapter.this.approveListener.bindContent(getItem(position).id, likeNum);
                    }
                }

            }
        });
    }

    @Override
    public Observable<List<QuestionDetail>> loadPage(int page, int count) {
        // The repository receives page 1 or higher, so a page of 0 or -3 becomes 1. The count is
        // passed unchanged.
        int newPage = page;
        if (page < 1) {
            newPage = 1;
        }
        // Requests the user's entries with fetchQuestionsForUser, adding whether the constructor's
        // items list was non-empty.
        return MasterMatrixRepository.getInstance()
                .fetchQuestionsForUser(count, newPage, userId, items != null && items.size() > 0)
                .doOnNext(new Consumer<List<QuestionDetail>>() {
                    @Override
                    public void accept(List<QuestionDetail> entries) throws Exception {
                        // Fires per emitted page, before subscribers see it, so even an empty page
                        // notifies the listener.
                        if (dataLoadListener != null) {
                            dataLoadListener.onDataChanged();
                        }
                    }
                });
    }


}
