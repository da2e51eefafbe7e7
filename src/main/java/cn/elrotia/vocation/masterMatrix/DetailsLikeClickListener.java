/*
 * Handles a tap on the like count of one DetailsAdapter row. It changes the ForumPost held by the
 * adapter in place, calls the activity's like or cancelLike with the post id, and redraws only the
 * given TextView rather than rebinding the row. The position is fixed when the listener is made,
 * and the item is looked up again on each click.
 */
package cn.elrotia.vocation.masterMatrix;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.masterMatrix.model.ForumPost;
import cn.elrotia.vocation.util.LoginUtils;

/**
 * Like button of a DetailsAdapter row. The network is checked first, then login. The row is updated
 * at once (flag, count, icon and colour, as onBindItem draws them) and the request is sent after;
 * its result is not used.
 */
class DetailsLikeClickListener implements View.OnClickListener {

    final DetailsAdapter adapter;

    /**
     * Position taken at bind time. If getItem returns null for it, the click ends with nothing
     * changed.
     */
    final int position;

    final TextView likeView;

    DetailsLikeClickListener(DetailsAdapter adapter, int position, TextView likeView) {
        this.adapter = adapter;
        this.position = position;
        this.likeView = likeView;
    }

    @Override
    public void onClick(View v) {
        MasterMatrixDetailsNewActivity activity = adapter.activity;
        if (!NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
            ToastUtils.show(activity, activity.getString(R.string.api_error_network_not_available));
            return;
        }
        if (!LoginUtils.ensureLoggedIn(activity)) {
            return;
        }
        // Looked up only after both checks pass, so a failed check never touches the post.
        ForumPost post = adapter.getItem(position);
        if (post == null) {
            return;
        }
        // A null flag is treated as not liked, the same as in onBindItem.
        boolean liked = post.alreadyApproveQuestion != null && post.alreadyApproveQuestion;
        if (liked) {
            post.alreadyApproveQuestion = false;
            // Math.max keeps the count at zero or above, so a post flagged as liked with a count
            // of 0 stays at 0.
            post.approveCount = Math.max(0, post.approveCount - 1);
            activity.cancelLike(post.id);
        } else {
            post.alreadyApproveQuestion = true;
            post.approveCount = post.approveCount + 1;
            activity.like(post.id);
        }
        // liked holds the state before the toggle. A post that was liked gets
        // icon_like_default_new and gray_800; one that was not liked gets icon_like_default and
        // find_image.
        Drawable drawable = activity.getResources().getDrawable(liked ? R.drawable.icon_like_default_new : R.drawable.icon_like_default);
        likeView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        likeView.setTextColor(activity.getResources().getColor(liked ? R.color.gray_800 : R.color.find_image));
        // The new count is written straight to the view.
        likeView.setText("" + post.approveCount);
    }
}
