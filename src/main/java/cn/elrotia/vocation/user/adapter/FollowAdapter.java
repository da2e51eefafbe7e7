/*
 * Shows the users that the given user follows, as a paged list built the same way as the followers
 * list. The base adapter pulls pages through loadPage from UserRepository.getFollowing and binds
 * them through onBindItem. It also binds an empty view with the follow-specific hint and a footer.
 * Each row shows avatar, name, gender, school and club tags, plus a follow button whose taps are
 * handed to the listener from setFollowListener together with the row position and status.
 */
package cn.elrotia.vocation.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.user.api.UserRepository;
import cn.elrotia.vocation.user.bean.UserBrief;
import cn.elrotia.vocation.user.follow.OnPositionChangeListener;
import cn.elrotia.vocation.user.image.UserViewHelper;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import io.reactivex.Observable;

import java.util.List;

public class FollowAdapter extends BaseListAdapter2<UserBrief> {
    /**
     * Source of strings, avatar loading and the tag list's layout manager; strings and avatars are
     * read through its application context.
     */
    private Context context;

    /**
     * The user whose followed accounts are listed; it is passed unchanged to every page request.
     */
    private String userId;

    public FollowAdapter(Context context, String userId) {
        super(R.layout.item_user_fans, true);
        this.context = context;
        this.userId = userId;
    }

    /**
     * Stays null until set, and follow-button taps are ignored while it is null.
     */
    private OnPositionChangeListener followListener;

    public void setFollowListener(OnPositionChangeListener listener) {
        this.followListener = listener;
    }

    @Override
    public int getEmptyLayoutId(boolean more) {
        return R.layout.adapter_empty_layout;
    }

    @Override
    public int getFooterLayoutId() {
        return R.layout.famous_activity_course_stage_item_footer;
    }

    @Override
    public void onBindEmptyView(ListViewHolder holder, boolean more) {
        super.onBindEmptyView(holder, more);
        // Applied after the base binding, so the following-list hint overrides whatever the base
        // adapter put there.
        holder.setText(R.id.hint, context.getApplicationContext().getString(R.string.user_follow_empty));
        holder.setImageResource(R.id.img, R.mipmap.ic_empty_fans);
    }

    @Override
    public void onBindFooter(ListViewHolder holder) {
        super.onBindFooter(holder);
        // Fewer than ten loaded items, or no data list at all, clear and hide the footer text.
        // With 12 items, for example, it shows list_no_more.
        if (getData() == null || getData().size() < 10) {
            holder.setText(R.id.tv_content, "");
            holder.setVisible(R.id.tv_content, false);
        } else {
            holder.setText(R.id.tv_content, context.getApplicationContext().getString(R.string.list_no_more));
            holder.setVisible(R.id.tv_content, true);
        }
    }

    @Override
    public void onBindItem(ListViewHolder<UserBrief> holder, int position) {
        final UserBrief user = getItem(position);
        // With no item at this position the row is left untouched.
        if (user == null) {
            return;
        }
        ImageView user_avatar = (ImageView) holder.getView(R.id.user_avatar);
        UserViewHelper.getInstance().loadAvatarOrDefault(context.getApplicationContext(),
                user.avatar, user_avatar);
        // The helper attaches the avatar tap using the user's uid.
        UserViewHelper.getInstance().bindAvatarClick(context, user.uid, user_avatar);

        TextView tv_concerned = (TextView) holder.getView(R.id.user_attention);
        // Only the button's appearance comes from followStatus here; the tap handler is set at the
        // end of onBindItem.
        UserViewHelper.getInstance().setFollowButtonState(context, user.followStatus, user.uid, tv_concerned, true);
        //用户名称
        holder.setText(R.id.user_name, user.name);

        //设置性别
        if (user.sex == null) {
            // Null hides the gender icon. 0 picks the female icon and every other value the male
            // one.
            holder.setVisible(R.id.user_gender, false);
        } else {
            holder.setVisible(R.id.user_gender, true);
            if (user.sex == 0) {
                holder.setImageResource(R.id.user_gender, R.mipmap.ic_gender_female);
            } else {
                holder.setImageResource(R.id.user_gender, R.mipmap.ic_gender_male);
            }
        }
        // Shown only for users marked expert.
        holder.setVisible(R.id.user_daniel, user.expert);
        if (TextUtils.isEmpty(user.schoolName)) {
            holder.setVisible(R.id.user_school, false);
        } else {
            holder.setVisible(R.id.user_school, true);
            holder.setText(R.id.user_school, user.schoolName);
        }

        // Needs a non-null list with at least one club name; otherwise the info and label areas
        // are hidden.
        if (user.clubNames != null && user.clubNames.size() > 0) {
            holder.setVisible(R.id.user_info, true);
            holder.setVisible(R.id.user_label, true);
            RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.label_recycler);

            // The layout manager and tag adapter are replaced on each bind, so the tags always
            // match the user now bound to this row.
            recyclerView.setLayoutManager(new FlexboxLayoutManager(context, FlexDirection.ROW, FlexWrap.WRAP));
            BaseListAdapter2 labelAdapter = new BaseListAdapter2<String>(R.layout.item_label, user.clubNames) {
                @Override
                public void onBindItem(ListViewHolder<String> holder, int position) {
                    // Empty or null tag names are not written, leaving the view's earlier text.
                    if (getItem(position) != null
                            && !TextUtils.isEmpty(getItem(position))) {
                        String data = getItem(position);
                        TextView textView = (TextView) holder.getView(R.id.label_content);
                        textView.setText(data);
                    }
                }
            };
            recyclerView.setAdapter(labelAdapter);

        } else {
            holder.setVisible(R.id.user_info, false);
            holder.setVisible(R.id.user_label, false);
        }

        // Position and followStatus are the ones captured at bind time and are passed as they are
        // to the listener.
        holder.setOnClickListener(R.id.user_attention, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (followListener != null) {
                    followListener.onPositionChange(position, user.followStatus);
                }
            }
        });
    }

    @Override
    public Observable<List<UserBrief>> loadPage(int pageIndex, int total) {
        // Any index under 1 becomes 1, so a first request with 0 fetches page 1.
        int p = pageIndex < 1 ? 1 : pageIndex;
        return UserRepository.getInstance().getFollowing(p, total, userId);
    }

}
