/*
 * Shows the promotional activity dialog once Glide has finished loading its image, and stores it
 * in the activity's appActivityDialog field. The listeners and MainActivity later dismiss and
 * clear it through that field. CancelListener and ConfirmListener receive this target so they can
 * reach both the activity and the activity info.
 */
package cn.elrotia.vocation;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.elrotia.vocation.common.banner.ActivityResponse;
import cn.elrotia.vocation.widget.AppActivityDialog;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

class AppActivityTarget extends SimpleTarget<Drawable> {
    final MainActivity activity;
    final ActivityResponse.ActivityInfo activityInfo;

    AppActivityTarget(MainActivity activity, ActivityResponse.ActivityInfo activityInfo) {
        this.activity = activity;
        this.activityInfo = activityInfo;
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        // This runs only after the image has loaded. The drawable passed in is not used; the
        // dialog is given the image URL instead.
        activity.appActivityDialog = new AppActivityDialog(0);
        if (activityInfo != null) {
            activity.appActivityDialog.setImageUrl(activityInfo.image);
        }
        // Back presses and outside touches cannot close the dialog, so it is closed only through
        // the cancel and confirm listeners.
        activity.appActivityDialog.setCancelable(false);
        activity.appActivityDialog.setOnCancelListener(new CancelListener(this));
        activity.appActivityDialog.setOnConfirmListener(new ConfirmListener(this));
        activity.appActivityDialog.show(activity.getSupportFragmentManager(), "mdf");
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        // When Glide clears this load, any dialog it showed is dismissed and the shared field is
        // reset.
        super.onLoadCleared(placeholder);
        if (activity.appActivityDialog != null) {
            activity.appActivityDialog.dismiss();
            activity.appActivityDialog = null;
        }
    }
}
