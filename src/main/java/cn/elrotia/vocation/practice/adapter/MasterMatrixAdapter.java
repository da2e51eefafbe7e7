/*
 * Binds question posts to rows. Each row shows the post text, with a top icon for essence posts,
 * plus a shortened industry label, an optional featured comment, an image grid, and like and
 * comment counts. Each tap checks the network first. A tap on the label opens the industry detail,
 * a tap on the grid opens the post details, and a tap on the like button sends a like or unlike
 * request. like and cancelLike disable the like view while their request runs and re-enable it
 * when the request ends. On success they post a TriStateItem event and do not change the bound
 * item themselves.
 */
package cn.elrotia.vocation.practice.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonApiHelper;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.course.model.ResourceRef;
import cn.elrotia.vocation.masterMatrix.ForumDetailsActivity;
import cn.elrotia.vocation.masterMatrix.MasterMatrixDetailActivity;
import cn.elrotia.vocation.masterMatrix.model.QuestionDetail;
import cn.elrotia.vocation.masterMatrix.model.TriStateItem;
import cn.elrotia.vocation.masterMatrix.widget.CenteredImageSpan;
import cn.elrotia.vocation.masterMatrix.widget.Lin2ExpandTextView;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.util.PictureGridUtils;

import io.reactivex.annotations.NonNull;

public class MasterMatrixAdapter extends BaseListAdapter2<QuestionDetail> {

    private Context context;

    public MasterMatrixAdapter(Context context) {
        super(R.layout.item_practice_master_matrix_list);
        this.context = context;
    }

    /**
     * These hold the press position, recorded on ACTION_DOWN and compared on ACTION_UP. The single
     * pair is shared by the image grids of every row.
     */
    private float downX = 0;
    private float downY = 0;

    /**
     * 取消点赞
     */
    private void cancelLike(String id, TextView likeView, int position) {
        // A null view ends the call before any request is sent. From here the view stays
        // unclickable until the request reports success or error, so repeated taps cannot send a
        // second unlike request.
        if (likeView == null)
            return;
        likeView.setClickable(false);
        ResourceRef ResourceRef = new ResourceRef();
        ResourceRef.resourceId = id;
        ResourceRef.resourceType = 1;
        ResourceRef.moduleType = 4;
        CommonApiHelper.getInstance().cancelCommentHand(ResourceRef)
                .subscribe(new CommonSubscriber<Object>() {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        likeView.setClickable(true);
                    }

                    @Override
                    public void onNext(@NonNull Object article) {
                        likeView.setClickable(true);
                        // On success, a TriStateItem for the id is posted with false, false.
                        // alreadyApproveQuestion and approveCount of the bound item are left
                        // unchanged here.
                        EventBus.getInstance().post(new TriStateItem(id, false, false));
                    }
                });
    }

    /**
     * Follows the same steps as cancelLike, but calls commentHand instead of cancelCommentHand. On
     * success it posts a TriStateItem with true instead of false as its second argument.
     */
    private void like(String id, TextView likeView, int position) {
        if (likeView == null)
            return;
        likeView.setClickable(false);
        ResourceRef ResourceRef = new ResourceRef();
        ResourceRef.resourceId = id;
        ResourceRef.resourceType = 1;
        ResourceRef.moduleType = 4;
        CommonApiHelper.getInstance().commentHand(ResourceRef)
                .subscribe(new CommonSubscriber<Object>() {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        likeView.setClickable(true);
                    }

                    @Override
                    public void onNext(@NonNull Object article) {
                        likeView.setClickable(true);
                        //点赞
                        EventBus.getInstance().post(new TriStateItem(id, true, false));
                    }
                });
    }


    @Override
    public void onBindItem(ListViewHolder<QuestionDetail> holder, final int position) {

        TextView lable_name_tv_no_click = (TextView) holder.getView(R.id.lable_name_tv_no_click);
        TextView lable_name_tv = (TextView) holder.getView(R.id.lable_name_tv);
        TextView title_tv = (TextView) holder.getView(R.id.title_tv);
        SpannableString spanString = null;
        // For essence posts, a placeholder character and a space are prepended, and an image span
        // over index 0 to 1 draws the top drawable in place of that character. For example,
        // content "Hi" becomes "1 Hi" with the "1" shown as the icon. The drawable's bounds are
        // set first because the span sizes itself from them.
        if (getItem(position).essence) {
            spanString = new SpannableString("1" + " " + getItem(position).content.trim());
            Drawable d = context.getResources().getDrawable(R.mipmap.top);
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            CenteredImageSpan span = new CenteredImageSpan(d);
            spanString.setSpan(span, 0, 1, 1);
        } else {
            spanString = new SpannableString(getItem(position).content.trim());
        }
        title_tv.setText(spanString);
        // The non-clickable label is made INVISIBLE rather than GONE, so it keeps its layout space
        // while the clickable label is shown.
        lable_name_tv_no_click.setVisibility(View.INVISIBLE);
        lable_name_tv.setVisibility(View.VISIBLE);
        TextView lable_name_tv1 = (TextView) holder.getView(R.id.lable_name_tv);
        if (getItem(position).industryName != null) {
            // Names longer than ten characters are cut to their first ten plus "...". A
            // 12-character name therefore shows 10 characters and "...", while a null name clears
            // the label.
            lable_name_tv1.setText(getItem(position).industryName.length() > 10 ? getItem(position).industryName.substring(0, 10) + "..." : getItem(position).industryName);
        } else {
            lable_name_tv1.setText("");
        }
        lable_name_tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(context.getApplicationContext())) {
                    MasterMatrixDetailActivity.startActivity(context, getItem(position).industryId);
                } else {
                    ToastUtils.show(context, context.getString(R.string.api_error_network_not_available));
                }

            }
        });


        Lin2ExpandTextView study_circle_item_content = (Lin2ExpandTextView) holder.getView(R.id.study_circle_item_content);
        // Without a featured comment the whole content block is hidden. With one, its text, avatar
        // and author name are bound.
        if (getItem(position).commentDTO != null) {
            holder.setVisible(R.id.content, true);
            study_circle_item_content.setText(getItem(position).commentDTO.content);
            study_circle_item_content.setContent(getItem(position).commentDTO.content, false, false, null);
            // requestLayout and invalidate make the expandable view measure and draw again for the
            // new text. This matters when a recycled row last held a comment of a different
            // length.
            study_circle_item_content.requestLayout();
            study_circle_item_content.invalidate();
            UserViewHelper.getInstance().loadAvatarOrDefault(context.getApplicationContext(), getItem(position).commentDTO.avatar, (ImageView) holder.getView(R.id.study_circle_item_avatar));
            holder.setText(R.id.study_circle_item_name, getItem(position).commentDTO.name);
            TextView textView = (TextView) holder.getView(R.id.study_circle_item_name);
            Drawable drawable = context.getResources().getDrawable(R.drawable.daniel);
            if (drawable != null) {
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its minimum size. Expert authors get the badge on the right, and all others have
                // every compound drawable cleared, so a recycled row loses the badge.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
            if (getItem(position).commentDTO.expert) {
                textView.setCompoundDrawables(null, null, drawable, null);//只放右边
            } else {
                textView.setCompoundDrawables(null, null, null, null);
            }
        } else {
            holder.setVisible(R.id.content, false);
        }

        TextView study_circle_item_like = (TextView) holder.getView(R.id.study_circle_item_like);
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.img_list);
        // A touch that barely moves counts as a tap and opens the post details
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The listener returns false, so the grid still receives every event for its own
                // scrolling and clicks. A release counts as a tap only within 5 px of the press on
                // both axes. For example, down at (100, 50) and up at (104, 53) opens the details,
                // while up at (110, 50) does not.
                if (v.getId() != 0) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        downX = event.getX();
                        downY = event.getY();
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (v.getId() != 0) {

                            if (Math.abs(downX - event.getX()) <= 5 && Math.abs(downY - event.getY()) <= 5) {
                                if ((NetworkUtils.isNetworkAvailable(context.getApplicationContext()))) {
                                    ForumDetailsActivity.start(context, getItem(position).id, position);
                                } else {
                                    ToastUtils.show(context, context.getString(R.string.api_error_network_not_available));
                                }
                            }

                        }
                    }

                }
                return false;
            }
        });

        // The grid is filled from the post's image list, thumbnail list and imageNum. The context
        // is cast to Activity here as well.
        PictureGridUtils.bindImageList(getItem(position).id, (Activity) context, recyclerView, getItem(position).imageList, getItem(position).thumbnailFileUrlList, getItem(position).imageNum, R.drawable.default_big, 3);
        holder.setText(R.id.study_circle_item_like, "" + getItem(position).approveCount);
        // Zero or negative comment counts are shown as "0".
        if (getItem(position).commentCount > 0) {
            holder.setText(R.id.study_circle_item_comment, "" + getItem(position).commentCount);
        } else {
            holder.setText(R.id.study_circle_item_comment, "0");
        }

        // The icon and text color follow alreadyApproveQuestion.
        // setCompoundDrawablesWithIntrinsicBounds sizes the icon itself, so no bounds are set
        // here.
        if (getItem(position).alreadyApproveQuestion) {
            study_circle_item_like.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_like_default), null, null, null);
            study_circle_item_like.setTextColor(context.getResources().getColor(R.color.find_image));
        } else {
            study_circle_item_like.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_like_default_new), null, null, null);
            study_circle_item_like.setTextColor(context.getResources().getColor(R.color.gray_a200));
        }

        study_circle_item_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: network first, then login, and only then the request.
                // The branch is chosen from alreadyApproveQuestion at click time, read through the
                // position fixed when the row was bound.
                if (!NetworkUtils.isNetworkAvailable(context.getApplicationContext())) {
                    ToastUtils.show(context, context.getString(R.string.api_error_network_not_available));
                    return;
                }
                if (getItem(position).alreadyApproveQuestion) {//已经点赞过了
                    //取消点赞
                    //判断是否已登录
                    if (!LoginUtils.ensureLoggedInAndOnline(context)) {
                        return;
                    }
                    cancelLike(getItem(position).id, study_circle_item_like, position);

                } else {
                    //未点过赞
                    //点赞
                    //判断是否已登录
                    if (!LoginUtils.ensureLoggedInAndOnline(context)) {
                        return;
                    }
                    like(getItem(position).id, study_circle_item_like, position);
                }
            }
        });
    }
}
