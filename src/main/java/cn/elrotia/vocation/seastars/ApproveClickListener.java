/*
 * Toggles a post's approval when its like label is tapped, after a login check. It tells the
 * fragment to approve or cancel by post id, then updates the row at once: it flips the item's
 * approved flag, shifts its count by one and swaps the label's icon, text and color. The model
 * item is changed in place, so a later rebind in SeaStartsListAdapter shows the same state.
 */
package cn.elrotia.vocation.seastars;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.util.LoginUtils;

class ApproveClickListener implements View.OnClickListener {
    final SeaStartsListAdapter adapter;
    final int position;
    final TextView approveTv;

    ApproveClickListener(SeaStartsListAdapter adapter, int position,
                         TextView approveTv) {
        this.adapter = adapter;
        this.position = position;
        this.approveTv = approveTv;
    }

    @Override
    public void onClick(View v) {
        // Returns early when the user is not logged in, so neither the fragment call nor the local
        // count change happens.
        boolean loggedIn = LoginUtils.ensureLoggedIn(adapter.fragment.getContext());
        if (!loggedIn) {
            return;
        }
        if (adapter.getItem(position).isAlreadyApproveQuestion()) {
            Drawable drawable = adapter.fragment.getResources().getDrawable(
                    R.drawable.icon_study_circle_like_normal);
            adapter.fragment.cancelApprove(adapter.getItem(position).getId());
            approveTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            adapter.getItem(position).setAlreadyApproveQuestion(false);
            // The count is edited locally rather than reloaded: an approved post showing 5 drops
            // to 4 here, and the label then reads 4.
            adapter.getItem(position).setApproveCount(adapter.getItem(position).getApproveCount() - 1);
            approveTv.setText(String.valueOf(adapter.getItem(position).getApproveCount()));
            approveTv.setTextColor(adapter.fragment.getResources().getColor(R.color.gray_800));

        } else {
            boolean stillLoggedIn = LoginUtils.ensureLoggedIn(adapter.fragment.getContext());
            if (stillLoggedIn) {
                adapter.fragment.approve(adapter.getItem(position).getId());
                Drawable drawable = adapter.fragment.getResources().getDrawable(
                        R.drawable.icon_study_circle_like_select);
                approveTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                adapter.getItem(position).setAlreadyApproveQuestion(true);
                adapter.getItem(position).setApproveCount(adapter.getItem(position).getApproveCount() + 1);
                approveTv.setText(String.valueOf(adapter.getItem(position).getApproveCount()));
                approveTv.setTextColor(adapter.fragment.getResources().getColor(R.color.color_d82d4b));
            }
        }
    }
}
