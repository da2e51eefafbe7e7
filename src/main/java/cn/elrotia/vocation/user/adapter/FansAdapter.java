/*
 * Shows the followers of the user whose id is given at construction, as a paged list of rows. The
 * base adapter calls loadPage to fetch each page from UserRepository.getFollowers. It then binds
 * each row through onBindItem, shows an empty-state view when there is nothing, and adds a footer
 * after the rows. Each row shows avatar, name, gender, school, club tags and a follow button. Taps
 * on the button go to the listener set with setFollowListener, which decides what happens with the
 * position and status.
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

public class FansAdapter extends BaseListAdapter2<UserBrief> {
    /**
     * Used for string lookups, avatar loading and the tag list's layout manager; strings and
     * avatars go through its application context.
     */
    private Context context;

    /**
     * The user whose followers are listed; it is sent unchanged with every page request.
     */
    private String userId;

    public FansAdapter(Context context, String userId) {
        super(R.layout.item_user_fans, true);
        this.context = context;
        this.userId = userId;
    }

    /**
     * Null until setFollowListener is called; while it is null, taps on the follow button do
     * nothing.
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
        // Set after the base binding, so the followers hint and image are what the empty view ends
        // up showing.
        holder.setText(R.id.hint, context.getApplicationContext().getString(R.string.user_fans_empty));
        holder.setImageResource(R.id.img, R.mipmap.ic_empty_fans);
    }

    @Override
    public void onBindFooter(ListViewHolder holder) {
        super.onBindFooter(holder);
        // The "no more" line appears only once at least ten items are loaded. With 9 items the
        // text is cleared and hidden; with 10 or more it shows list_no_more. A null data list
        // counts as short.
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
        // A null item returns without touching the row, so its views keep whatever they were last
        // bound to.
        if (user == null) {
            return;
        }
        ImageView user_avatar = (ImageView) holder.getView(R.id.user_avatar);
        UserViewHelper.getInstance().loadAvatarOrDefault(context.getApplicationContext(),
                user.avatar, user_avatar);
        // The helper wires avatar taps using the user's uid.
        UserViewHelper.getInstance().bindAvatarClick(context, user.uid, user_avatar);

        TextView tv_concerned = (TextView) holder.getView(R.id.user_attention);
        // The helper only sets the button's look from followStatus; the click handling is bound at
        // the end of this method.
        UserViewHelper.getInstance().setFollowButtonState(context, user.followStatus, user.uid, tv_concerned, true);
        //用户名称
        holder.setText(R.id.user_name, user.name);

        //设置性别
        if (user.sex == null) {
            // Null sex hides the icon. 0 shows the female icon and any other value shows the male
            // one, so sex 1 and sex 2 both give the male icon.
            holder.setVisible(R.id.user_gender, false);
        } else {
            holder.setVisible(R.id.user_gender, true);
            if (user.sex == 0) {
                holder.setImageResource(R.id.user_gender, R.mipmap.ic_gender_female);
            } else {
                holder.setImageResource(R.id.user_gender, R.mipmap.ic_gender_male);
            }
        }
        // Visible exactly when the user is flagged expert.
        holder.setVisible(R.id.user_daniel, user.expert);
        if (TextUtils.isEmpty(user.schoolName)) {
            holder.setVisible(R.id.user_school, false);
        } else {
            holder.setVisible(R.id.user_school, true);
            holder.setText(R.id.user_school, user.schoolName);
        }

        // The info and label areas are shown only when there is at least one club name; a null or
        // empty list hides both.
        if (user.clubNames != null && user.clubNames.size() > 0) {
            holder.setVisible(R.id.user_info, true);
            holder.setVisible(R.id.user_label, true);
            RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.label_recycler);

            // A new wrapping flexbox layout manager and tag adapter are set on every bind, so a
            // reused row always shows this user's clubNames.
            recyclerView.setLayoutManager(new FlexboxLayoutManager(context, FlexDirection.ROW, FlexWrap.WRAP));
            BaseListAdapter2 labelAdapter = new BaseListAdapter2<String>(R.layout.item_label, user.clubNames) {
                @Override
                public void onBindItem(ListViewHolder<String> holder, int position) {
                    // Null or empty names are skipped, and that tag view keeps the text it had
                    // before.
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

        // The listener gets the position and followStatus captured when this row was bound, not
        // values read at click time.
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
        // Page indexes below 1 are clamped, so 0 or -3 both request page 1; total is passed
        // through as given.
        int p = pageIndex < 1 ? 1 : pageIndex;
        return UserRepository.getInstance().getFollowers(p, total, userId);
    }

}
