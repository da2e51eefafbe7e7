/*
 * Binds a paged list of QuestionDetail rows for one user's profile and loads the pages from
 * MasterMatrixRepository. Each row is filled from a question item and, if present, its attached
 * comment. The constructor's userId and items list control the surrounding views: the header, the
 * loading text and the flag sent with each fetch. The empty-top header appears only when the
 * viewed user is not the logged-in account and items is empty. The page-size checks read
 * getData(), the rows already loaded, instead of items. Every click here that opens a screen or
 * likes first passes LoginUtils.ensureLoggedInAndOnline, and like clicks go to an outside
 * TextBinder.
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

public class MasterQuestionAdapter extends BaseListAdapter2<QuestionDetail> {
    /**
     * Optional. When set, it is told each time loadPage emits a page.
     */
    private OnDataChangedListener dataLoadListener;

    private Context context;
    private String userId;
    /**
     * Kept as given and read only in emptiness checks. Row data comes from getItem and getData
     * instead.
     */
    private List<QuestionDetail> items;
    /**
     * Receives like clicks. If null, a tap on the like count does nothing after the login check.
     */
    private TextBinder approveListener;
    /**
     * Holds the touch-down point for the image-grid listener of every row, so it keeps only the
     * latest press. It is read by the tap test in onBindItem.
     */
    private float touchDownX = 0f;
    private float touchDownY = 0f;

    /**
     * The context must be an Activity, because onBindItem casts it when binding the image grid.
     */
    public MasterQuestionAdapter(Context context, String userId, List<QuestionDetail> items) {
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
        // Your own profile never gets a header. Otherwise there is one header only while items is
        // empty: another user with 0 items gets 1 header, and with 3 items gets 0.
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
        // Uses the same tests as getHeaderCount, so the empty-top layout is asked for only in the
        // one case where a header exists.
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
        // Sets the empty view's title and button text on every bind. The button opens the full
        // list once the login check passes.
        holder.setText(R.id.empty_title,  context.getApplicationContext().getString(R.string.user_empty_master_question_info));
        holder.setText(R.id.empty_jump,  context.getApplicationContext().getString(R.string.user_empty_master_question));
        holder.setOnClickListener(R.id.empty_jump, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the check returns false, nothing opens.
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
        // Fills the header only while items is empty, which is the only case in which
        // getHeaderCount creates one. It also shows the bottom_recommend block.
        if (items == null || items.size()<= 0){
            holder.setText(R.id.empty_title,  context.getString(R.string.user_empty_master_question_info_1));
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
        // The text depends on the constructor's items, not on the number of rows loaded so far.
        if (items != null && items.size() > 0) {
            holder.setText(R.id.tv_content,  context.getApplicationContext().getString(R.string.recycler_to_load_more));
        } else {
            holder.setText(R.id.tv_content,  context.getApplicationContext().getString(R.string.list_no_more));
        }
    }

    @Override
    public void onBindLoadMoreView(ListViewHolder holder, int position) {
        super.onBindLoadMoreView(holder, position);
        // With fewer than 10 loaded rows, both the spinner and its text are hidden. For example, 9
        // rows hides them and 10 rows shows them.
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
        // With 5 or more loaded rows, the footer shows the no-more text and hides tv_content_2.
        // With 4 or fewer, it blanks and hides tv_content and shows tv_content_2 instead.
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
     * Binds one row. Each listener set here calls getItem(position) with the position captured at
     * bind time. Paired branches set the badge, like icon and content block both ways, so a reused
     * row does not keep these from its previous item.
     */
    @Override
    public void onBindItem(ListViewHolder<QuestionDetail> holder, final int position) {

        final TextView lableNameTvNoClick = (TextView) holder.getView(R.id.lable_name_tv_no_click);
        final TextView lableNameTv = (TextView) holder.getView(R.id.lable_name_tv);
        TextView titleTv = (TextView) holder.getView(R.id.title_tv);
        SpannableString spannableString = null;

        if (getItem(position).essence) {
            // An essence item gets a placeholder "1" and a space before its trimmed content. The
            // span covers only index 0 to 1, so the "1" is drawn as the top icon and the space
            // stays as a gap. For example, content " Hi " becomes "1 Hi" with the icon over the 1.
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

        // The non-clickable label is hidden but keeps its space, and the clickable label is shown
        // with the industry name.
        lableNameTvNoClick.setVisibility(View.INVISIBLE);
        lableNameTv.setVisibility(View.VISIBLE);
        if (getItem(position).industryName != null) {

            // Names longer than 10 characters are cut to 10 plus "...", so a 14-character name
            // shows as 13 characters. A null name clears the label text.
            if (getItem(position).industryName.length() > 10)
                lableNameTv.setText(getItem(position).industryName.substring(0, 10) + "...");
        else
            lableNameTv.setText(getItem(position).industryName);
        } else {
            lableNameTv.setText("");
        }
        // Opens the detail screen for the item's industryId after the login check.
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

        // With no comment, the whole content block is hidden. With one, its text, avatar, name and
        // expert badge are filled in.
        if (getItem(position).commentDTO != null) {
            holder.setVisible(R.id.content,  true);
            lin2ExpandTextView2.setText(getItem(position).commentDTO.content);
            lin2ExpandTextView2.setContent(getItem(position).commentDTO.content, false, false, null);
            // Makes the reused view measure and draw again for the new text.
            lin2ExpandTextView2.requestLayout();
            lin2ExpandTextView2.invalidate();

            UserViewHelper.getInstance()
                    .loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(),
                            getItem(position).commentDTO.avatar, (ImageView) holder.getView(R.id.study_circle_item_avatar));
            holder.setText(R.id.study_circle_item_name, getItem(position).commentDTO.name);
            TextView textView = (TextView) holder.getView(R.id.study_circle_item_name);
            // setCompoundDrawables draws a drawable within its bounds, so the bounds are set from
            // its minimum size first. The badge is shown only when the comment author is an expert
            // and is cleared otherwise.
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
        // Treats a press and release on the image grid as a tap when the finger moved at most 5
        // pixels on each axis. A tap opens the forum detail screen with the item id and row
        // position. For example, down at (100, 200) and up at (103, 198) moves 3 and 2, which is a
        // tap. Up at (110, 200) moves 10 in x, so nothing opens.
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
                // Returns false on every path, so the grid still receives the event for its own
                // scrolling and touch handling.
                return false;
            }
        });
        // Fills the image grid from the item's image list, thumbnail URL list and image count.
        // This cast is why the context must be an Activity.
        PictureGridUtils.bindImageList(getItem(position).id, (Activity) context, recyclerView, getItem(position).imageList, getItem(position).thumbnailFileUrlList, getItem(position).imageNum, R.drawable.default_big, 3);
        holder.setText(R.id.study_circle_item_like, "" + getItem(position).approveCount);

        // A count of 0 or below shows "0". For example, -2 shows "0" and 7 shows "7".
        if (getItem(position).commentCount > 0) {
            holder.setText(R.id.study_circle_item_comment, "" + getItem(position).commentCount);
        } else {
            holder.setText(R.id.study_circle_item_comment, "0");
        }
        // Sets the icon and text color from alreadyApproveQuestion on each bind. The count text
        // comes from approveCount.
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
                // Sends already-liked items to bindTitle and the rest to bindContent, each with
                // the item id and the count view. This adapter does not change the item's flag or
                // count itself.
                if (getItem(position).alreadyApproveQuestion) {
                    if (MasterQuestionAdapter.this.approveListener != null) {
                        MasterQuestionAdapter.this.approveListener.bindTitle(getItem(position).id, likeNum);
                    }
                } else {
                    if (MasterQuestionAdapter.this.approveListener != null) {
                        MasterQuestionAdapter.this.approveListener.bindContent(getItem(position).id, likeNum);
                    }
                }

            }
        });
    }

    @Override
    public Observable<List<QuestionDetail>> loadPage(int page, int count) {
        // Pages start at 1, so a page of 0 or below is sent as 1. The count passes through
        // unchanged.
        int newPage = page;
        if (page < 1) {
            newPage = 1;
        }
        // Fetches through fetchCommentsForUser, passing whether the constructor's items list was
        // non-empty.
        return MasterMatrixRepository.getInstance()
                .fetchCommentsForUser(count, newPage, userId, items != null && items.size() > 0)
                .doOnNext(new Consumer<List<QuestionDetail>>() {
                    @Override
                    public void accept(List<QuestionDetail> entries) throws Exception {
                        // Runs for each emitted page before subscribers receive it, so the
                        // listener is told even when the page is empty.
                        if (dataLoadListener != null) {
                            dataLoadListener.onDataChanged();
                        }
                    }
                });
    }


}
