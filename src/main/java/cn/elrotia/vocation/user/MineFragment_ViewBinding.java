/*
 * Connects MineFragment's layout to its fields and click handlers. The constructor looks up each
 * id, writes views straight into the target's fields, and attaches a debouncing click listener
 * that forwards to the matching handler. Ids that only take clicks keep their View in a private
 * field here, so unbind can detach the listener later. unbind clears the target's fields and every
 * listener, and works once: a second call throws IllegalStateException. Several ids share
 * viewClick or onClickNumberView, which tell them apart by view id.
 */
package cn.elrotia.vocation.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.widget.CommonArrowItem;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private MineFragment target;

  /**
   * These View fields exist only so unbind can remove the click listeners it attached.
   */
  private View nameView;

  private View avatarView;

  private View orderView;

  private View couponView;

  private View buildSwitchView;

  private View postNumberBodyView;

  private View attentionNumberBodyView;

  private View fanNumberBodyView;

  private View userInfoView;

  private View evaluationView;

  private View exeSystemView;

  private View downloadView;

  private View settingView;

  private View courseView;

  private View jobCollectionView;

  private View messageCenterView;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the mName field and the viewClick listener.
    view = Utils.findRequiredView(source, R.id.name, "field 'mName' and method 'viewClick'");
    target.mName = Utils.castView(view, R.id.name, "field 'mName'", TextView.class);
    nameView = view;
    // The debouncing listener ignores further clicks until the main thread re-enables it, so a
    // double tap does not launch a screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
    // The avatar goes to onClickNumberView, which needs the user logged in and online, unlike the
    // viewClick rows.
    view = Utils.findRequiredView(source, R.id.avatar, "field 'mAvatar' and method 'onClickNumberView'");
    target.mAvatar = Utils.castView(view, R.id.avatar, "field 'mAvatar'", ImageView.class);
    avatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNumberView(v);
      }
    });
    // The three count TextViews get no listener; their clicks come from the surrounding *_body
    // containers bound below.
    target.mPostNumber = Utils.findRequiredViewAsType(source, R.id.mine_post_number, "field 'mPostNumber'", TextView.class);
    target.mAttentionNumber = Utils.findRequiredViewAsType(source, R.id.mine_attention_number, "field 'mAttentionNumber'", TextView.class);
    target.mFanNumber = Utils.findRequiredViewAsType(source, R.id.mine_fan_number, "field 'mFanNumber'", TextView.class);
    view = Utils.findRequiredView(source, R.id.order, "field 'order' and method 'viewClick'");
    target.order = Utils.castView(view, R.id.order, "field 'order'", TextView.class);
    orderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.coupon, "field 'coupon' and method 'viewClick'");
    target.coupon = Utils.castView(view, R.id.coupon, "field 'coupon'", CommonArrowItem.class);
    couponView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
    // build_switch is bound to onClickBuild, although the fragment hides this row in onCreateView.
    view = Utils.findRequiredView(source, R.id.build_switch, "field 'mBuildSwitch' and method 'onClickBuild'");
    target.mBuildSwitch = Utils.castView(view, R.id.build_switch, "field 'mBuildSwitch'", CommonArrowItem.class);
    buildSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBuild();
      }
    });
    // Body containers have no field in the fragment; only the listener is attached.
    view = Utils.findRequiredView(source, R.id.mine_post_number_body, "method 'onClickNumberView'");
    postNumberBodyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNumberView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_attention_number_body, "method 'onClickNumberView'");
    attentionNumberBodyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNumberView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_fan_number_body, "method 'onClickNumberView'");
    fanNumberBodyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNumberView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_info, "method 'onClickNumberView'");
    userInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNumberView(v);
      }
    });
    // evaluation calls onClickEnergy without the view, because that handler takes no argument.
    view = Utils.findRequiredView(source, R.id.evaluation, "method 'onClickEnergy'");
    evaluationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEnergy();
      }
    });
    view = Utils.findRequiredView(source, R.id.exe_system, "method 'viewClick'");
    exeSystemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.download, "method 'viewClick'");
    downloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting, "method 'viewClick'");
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.course, "method 'viewClick'");
    courseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.job_collection, "method 'viewClick'");
    jobCollectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.message_center, "method 'viewClick'");
    messageCenterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is read and nulled first, so a repeated call fails fast instead of clearing twice.
    MineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields is what the fragment's null checks in refreshCounts and the request
    // callback rely on.
    target.mName = null;
    target.mAvatar = null;
    target.mPostNumber = null;
    target.mAttentionNumber = null;
    target.mFanNumber = null;
    target.order = null;
    target.coupon = null;
    target.mBuildSwitch = null;

    // Each anonymous listener captures target, so removing the listeners drops the views'
    // references to the fragment.
    nameView.setOnClickListener(null);
    nameView = null;
    avatarView.setOnClickListener(null);
    avatarView = null;
    orderView.setOnClickListener(null);
    orderView = null;
    couponView.setOnClickListener(null);
    couponView = null;
    buildSwitchView.setOnClickListener(null);
    buildSwitchView = null;
    postNumberBodyView.setOnClickListener(null);
    postNumberBodyView = null;
    attentionNumberBodyView.setOnClickListener(null);
    attentionNumberBodyView = null;
    fanNumberBodyView.setOnClickListener(null);
    fanNumberBodyView = null;
    userInfoView.setOnClickListener(null);
    userInfoView = null;
    evaluationView.setOnClickListener(null);
    evaluationView = null;
    exeSystemView.setOnClickListener(null);
    exeSystemView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    courseView.setOnClickListener(null);
    courseView = null;
    jobCollectionView.setOnClickListener(null);
    jobCollectionView = null;
    messageCenterView.setOnClickListener(null);
    messageCenterView = null;
  }
}
