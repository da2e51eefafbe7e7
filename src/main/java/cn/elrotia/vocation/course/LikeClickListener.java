/*
 * Toggles a comment's like when its like area is tapped. It updates the row and model right away
 * and then calls the fragment to tell the server. The position and views are captured at bind
 * time.
 */
package cn.elrotia.vocation.course;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.util.NumberFormatUtil;

class LikeClickListener implements View.OnClickListener {

    final ConstraintLayout layout;

    final  int position;

    final CommentAdapter adapter;

    final ImageView likeImageView;

    final TextView likeCountView;

    LikeClickListener(CommentAdapter adapter,ConstraintLayout layout,int position,ImageView likeImageView,TextView likeCountView) {
        this.adapter = adapter;
        this.layout = layout;
        this.position = position;
        this.likeImageView = likeImageView;
        this.likeCountView =  likeCountView;
    }

    @Override
    public void onClick(View v) {
        // Users who are not logged in or are offline get no toggle.
        if (!LoginUtils.ensureLoggedInAndOnline(layout.getContext()))  {
            return;
        }

        // Unlike sends the stored likeId, while like sends the comment id; the fragment stores the
        // returned likeId when the like request succeeds.
        if (adapter.getItem(position).like) {
            adapter.fragment.cancelLike(adapter.getItem(position).likeId, position);
            likeImageView.setImageResource(R.drawable.icon_like_default_new);
            likeCountView.setTextColor(adapter.fragment.getResources().getColor(R.color.gray_a200));
            adapter.getItem(position).like = false;
            // Counts move by one locally, so 12 becomes 11 here or 13 on like, without waiting for
            // the server reply.
            adapter.getItem(position).likeNum--;
            likeCountView.setText(NumberFormatUtil.formatCount(adapter.getItem(position).likeNum));
        } else {
            adapter.fragment.commentHand(adapter.getItem(position).id, position);
            likeImageView.setImageResource(R.drawable.icon_like_default);
            likeCountView.setTextColor(adapter.fragment.getResources().getColor(R.color.color_d82d4b));
            adapter.getItem(position).like = true;
            adapter.getItem(position).likeNum++;
            likeCountView.setText(NumberFormatUtil.formatCount((adapter.getItem(position).likeNum)));
        }
    }
}
