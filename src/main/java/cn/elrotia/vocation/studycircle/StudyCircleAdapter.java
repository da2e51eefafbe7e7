/*
 * Feeds a paged list of study-circle posts into a RecyclerView, using a compact layout for pinned
 * posts and a full card for the rest. Each page is fetched from StudyCircleApi with the fragment's
 * sourceId. Binding works directly on the owning fragment: it shares the fragment's touch-down
 * coordinates, calls its addLike and cancelLike, and clears its forceRefresh flag once a page
 * arrives. Like toggles change the bound item in place, so the list data stays in step with what a
 * rebound row shows.
 */
package cn.elrotia.vocation.studycircle;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.account.LoginSelectActivity;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.studycircle.api.StudyCircleApi;
import cn.elrotia.vocation.studycircle.api.StudyCircleModel.StudyCircleItem;
import cn.elrotia.vocation.util.PictureGridUtils;
import cn.elrotia.vocation.util.TimeUtil;
import cn.elrotia.vocation.user.image.UserViewHelper;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.List;

class StudyCircleAdapter extends BaseListAdapter2<StudyCircleItem> {

    /**
     * Owning fragment; supplies strings, resources, the host activity, sourceId and the shared
     * touch and refresh fields.
     */
    final StudyCircleFragment fragment;

    StudyCircleAdapter(StudyCircleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // Pinned posts (TYPE_TOP, value 1) get the one-line top layout and 2 marks a regular post;
        // any other view type falls through to the base adapter's layout.
        if (viewType == StudyCircleFragment.TYPE_TOP)
            return R.layout.adapter_item_study_circle_top;
        else if (viewType == 2) // regular list item
            return R.layout.adapter_item_study_circle_list;
        return super.getItemLayoutId(viewType);
    }

    @Override
    public void onBindEmptyView(ListViewHolder holder, boolean isEmptyData) {
        super.onBindEmptyView(holder, isEmptyData);
        // Replaces the empty-state title after the base binding so the empty view shows the
        // study-circle wording.
        holder.setText(R.id.empty_title, fragment.getString(R.string.study_circle_empty));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindItem(final ListViewHolder<StudyCircleItem> holder, final int position) {
        // Branches on the same type getItemViewType returned; pinned rows only show their content
        // text.
        if (getItemViewType(position) == StudyCircleFragment.TYPE_TOP) {
            holder.setText(R.id.studycircle_item_top_tv, getItem(position).content);
        } else {
            ConstraintLayout layout = holder.getView(R.id.study_circle_item_layout);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) layout.getLayoutParams();
            // A card that starts the list or directly follows a pinned row gets a 40 px top gap,
            // others 10 px; e.g. with items [top, top, post, post], position 2 gets 40 and
            // position 3 gets 10. Both branches set the margin because a recycled view keeps the
            // last value.
            if (position == 0 || (position > 0 && getItem(position - 1).top)) {
                layoutParams.topMargin = 40;
                layout.setLayoutParams(layoutParams);
            } else {
                layoutParams.topMargin = 10;
                layout.setLayoutParams(layoutParams);
            }

            // createTime is kept as a numeric string and parsed to a long before formatting;
            // Long.parseLong throws NumberFormatException if it is not a plain integer.
            if (getItem(position).createTime != null) {
                holder.setText(R.id.study_circle_item_time_lately, TimeUtil.formatTimeAgoOrDate(Long.parseLong(getItem(position).createTime)));
            }

            // With no avatar URL the avatar is looked up by uid, and the helper's return value is
            // written back into avatarUrl, so the next bind of this item takes the else branch and
            // loads by that stored value.
            if (TextUtils.isEmpty(getItem(position).avatarUrl)) {
                getItem(position).avatarUrl = UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext()
                                        .getApplicationContext(),
                                String.valueOf(getItem(position).uid),
                                holder.getView(R.id.study_circle_item_avatar));
            } else
                UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(),
                        String.valueOf(getItem(position).avatarUrl),
                        holder.getView(R.id.study_circle_item_avatar));

            TextView textView = holder.getView(R.id.study_circle_item_like);

            holder.setText(R.id.study_circle_item_name, getItem(position).userName);
            holder.setText(R.id.study_circle_item_content, getItem(position).content);
            RecyclerView imgList = holder.getView(R.id.img_list);

            // The image grid shows when either thumbnails or full image URLs are present, and is
            // hidden otherwise so a recycled row does not keep a previous post's pictures.
            if (((getItem(position).thumbnailArray != null && getItem(position).thumbnailArray.size() > 0) ||
                    (getItem(position).imageUrls != null && getItem(position).imageUrls.size() > 0))) {

                imgList.setVisibility(View.VISIBLE);
                // Hands the post id, both URL lists, 0, a placeholder drawable and 2 to
                // PictureGridUtils, which fills the nested RecyclerView.
                PictureGridUtils.bindImageList(getItem(position).id, fragment.getActivity(), imgList,
                        getItem(position).imageUrls, getItem(position).thumbnailArray, 0, R.drawable.default_big, 2);

                // A release close to where the touch started counts as a tap on the item
                imgList.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (v.getId() == 0)
                            return false;
                        // The down position is stored on the fragment, in one pair shared by every
                        // row, and read back on the matching release.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            fragment.touchDownX = event.getX();
                            fragment.touchDownY = event.getY();
                        }
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (MyApplication.getApp().isLogined()) {
                                // Movement of at most 5 px on both axes counts as a tap: down at
                                // (100, 200) and up at (103, 204) opens the detail screen with
                                // request code 1000, while up at (107, 200) does not. Returning
                                // false lets the grid still handle the gesture.
                                if (v.getId() != 0 && (Math.abs(fragment.touchDownX - event.getX()) <= 5 && Math.abs(fragment.touchDownY - event.getY()) <= 5)) {
                                    StudyCircleDetailActivity.start(fragment.getActivity(), (fragment.adapter.getData().get(position)).id, 1000, fragment.adapter.getData().get(position));
                                }
                                return false;
                            } else {
                                LoginSelectActivity.start(fragment.getActivity());
                                return true;
                            }
                        }
                        return false;
                    }
                });
            } else
                imgList.setVisibility(View.GONE);

            // Counts are shown as text; a null comment count shows as 0.
            holder.setText(R.id.study_circle_item_like, "" + getItem(position).handNum);
            if (getItem(position).comments != null)
                holder.setText(R.id.study_circle_item_comment, "" + getItem(position).comments);
            else
                holder.setText(R.id.study_circle_item_comment, "0");
            // The filled icon and accent colour mark a post the user has liked; the else branch
            // restores the plain look, which a recycled view needs.
            if (getItem(position).hand) {
                Drawable drawable = fragment.getResources().getDrawable(R.drawable.icon_study_circle_like_select);
                textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                textView.setTextColor(fragment.getResources().getColor(R.color.color_d82d4b));
            } else {
                Drawable drawable = fragment.getResources().getDrawable(R.drawable.icon_study_circle_like_normal);
                textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                textView.setTextColor(fragment.getResources().getColor(R.color.gray_800));
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling updates the item and the view at once and sends the request without
                    // waiting for its result; e.g. a liked post with handNum 5 becomes unliked and
                    // shows 4. Unliking proceeds without a login check, while liking opens the
                    // login screen when logged out.
                    if (getItem(position).hand) {
                        fragment.cancelLike(getItem(position).id);
                        Drawable drawable = fragment.getResources().getDrawable(R.drawable.icon_study_circle_like_normal);
                        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        getItem(position).hand = false;
                        getItem(position).handNum--;
                        textView.setText(String.valueOf(getItem(position).handNum));
                        textView.setTextColor(fragment.getResources().getColor(R.color.gray_800));
                    } else {
                        if (MyApplication.getApp().isLogined()) {
                            fragment.addLike(getItem(position).id);
                            Drawable drawable = fragment.getResources().getDrawable(R.drawable.icon_study_circle_like_select);
                            textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                            getItem(position).hand = true;
                            getItem(position).handNum++;
                            textView.setText(String.valueOf(getItem(position).handNum));
                            textView.setTextColor(fragment.getResources().getColor(R.color.color_d82d4b));
                        } else {
                            LoginSelectActivity.start(fragment.getActivity());
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getEmptyLayoutId(boolean isEmptyData) {
        return R.layout.layout_study_circle_empty;
    }

    @Override
    public int getLoadingLayoutId(boolean isFirstPage) {
        return R.layout.layout_study_circle_loading;
    }

    @Override
    public int getFooterLayoutId() {
        return R.layout.famous_activity_course_stage_item_footer;
    }

    @Override
    public int getItemViewType(int position) {
        // Pinned items return TYPE_TOP and all others 2; a position whose getItem is null defers
        // to the base adapter.
        StudyCircleItem item = getItem(position);
        if (item != null) {
            if (item.top)
                return StudyCircleFragment.TYPE_TOP;
            else
                return 2;
        }
        return super.getItemViewType(position);
    }

    @Override
    public Observable<List<StudyCircleItem>> loadPage(int pageNumber, int pageSize) {
        // pages start at 1
        if (pageNumber < 1) pageNumber = 1;
        // Page numbers below 1 are raised to 1 before the request, e.g. 0 becomes 1. The API takes
        // pageSize before pageNumber.
        return StudyCircleApi.getInstance()
                .getStudyCircleList(pageSize, pageNumber, fragment.sourceId, false)
                .doOnNext(new Consumer<List<StudyCircleItem>>() {
                    @Override
                    public void accept(List<StudyCircleItem> studyCircleItems) throws Exception {
                        // Each emitted page clears forceRefresh, so the flag set by reload or a
                        // new-topic event lasts only until the next page arrives.
                        fragment.forceRefresh = false;
                    }
                });
    }
}
