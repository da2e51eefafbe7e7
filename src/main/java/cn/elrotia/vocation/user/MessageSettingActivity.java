/*
 * Main message settings screen. It shows a master switch, a summary of the comment setting in
 * right_text and a summary of the fabulous setting in right_2_text, and its rows open the fabulous
 * and person detail screens. The texts are filled from SettingViewModel's MessageSettings
 * LiveData, and again from UserPrefs whenever a Tally event arrives on the EventBus. Flipping the
 * switch sends "on" or "off" through MessageRepository, and UserPrefs is updated only when that
 * call emits. The bus subscription is kept in disposable and disposed in onDestroy.
 */
package cn.elrotia.vocation.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.base.BaseViewModelActivity;
import cn.elrotia.vocation.messageCenter.api.MessageRepository;
import cn.elrotia.vocation.messageCenter.model.MessageSettings;
import cn.elrotia.vocation.messageCenter.model.Tally;
import cn.elrotia.vocation.user.image.UserPrefs;
import cn.elrotia.vocation.user.viewmodel.SettingViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class MessageSettingActivity extends BaseViewModelActivity<SettingViewModel> {
  @BindView(R.id.mobile_allow_switch)
  SwitchCompat mOnlineAllow;
  @BindView(R.id.right_text)
  TextView right_text;
  @BindView(R.id.right_2_text)
  TextView right_2_text;
  /**
   * Holds the EventBus subscription; it is filled in onSubscribe, not from the subscribe call.
   */
  private Disposable disposable;

  public static void start(Context context) {
    Intent intent = new Intent(context, MessageSettingActivity.class);
    context.startActivity(intent);

  }

  @Override
  protected int getContentLayoutRes() {
    return R.layout.user_activity_message_settting;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ButterKnife.bind(this);
    setTitle(getString(R.string.setting_contact_message));
    // The bus subscription is set up before the settings are observed and before the switch
    // listener exists.
    subscribeMessageBus();
    getMessageSwitch();
    mOnlineAllow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // setChecked calls from the bus and LiveData handlers also fire this listener; comparing
        // with the stored pref skips the network call when the switch only mirrors the saved
        // state.
        if (isChecked != UserPrefs.isMsgSwitchOn()) {
          setMessageSwitch(isChecked);
        }
      }
    });
  }

  @OnClick(R.id.fabulous_cl)
  public void onClickUserFabulous() {
    MessageFabulousSettingActivity.start(this);
  }

  @OnClick(R.id.comment_cl)
  public void onClickUserComment() {
    MessagePersonSettingActivity.start(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Stops bus events from updating views after the activity is destroyed.
    if (disposable != null) {
      disposable.dispose();
    }
  }

  private void subscribeMessageBus() {
    // Drops an earlier subscription if this is called again, so only one stays active.
    if (disposable != null) {
      disposable.dispose();
    }
    // Events are received on an IO thread and delivered on the main thread, because onNext changes
    // views.
    EventBus.getInstance()
        .toObservable(Tally.class)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new CommonSubscriber<Tally>() {
          @Override
          public void onNext(Tally tally) {
            // The Tally payload is not read; the event only triggers a refresh, and every value
            // comes from UserPrefs.
            updateRightText(UserPrefs.getMessageSwitchInt());
            if (UserPrefs.isFabulousSwitchOn()) {
              right_2_text.setText(getString(R.string.setting_message_always));
            } else {
              right_2_text.setText(getString(R.string.setting_message_never));

            }
            mOnlineAllow.setChecked(UserPrefs.isMsgSwitchOn());
          }

          @Override
          public void onSubscribe(Disposable d) {
            super.onSubscribe(d);
            disposable = d;
          }
        });
  }

  public void getMessageSwitch() {

    // The observer is tied to this activity's lifecycle, and a null MessageSettings is ignored.
    // The comment and fabulous texts come from the settings object, but the switch still comes
    // from UserPrefs.
    getViewModel().getSettings().observe(this, new Observer<MessageSettings>() {
      @Override
      public void onChanged(MessageSettings messageSettings) {
        if (messageSettings != null) {
          updateRightText(messageSettings.receiveComment);
          if (messageSettings.receiveApprove) {
            right_2_text.setText(getString(R.string.setting_message_always));
          } else {
            right_2_text.setText(getString(R.string.setting_message_never));
          }

          mOnlineAllow.setChecked(UserPrefs.isMsgSwitchOn());
        }
      }
    });
  }

  private void updateRightText(int messageSetting) {
    // Uses the same codes as MessagePersonSettingActivity: 8 none, 16 big, 32 follow, 48 both; 64
    // and any other value show "all".
    switch (messageSetting) {
      default:
        right_text.setText(getString(R.string.setting_message_all));
        break;
      case 8:
        right_text.setText(getString(R.string.setting_message_no));
        break;
      case 16:
        right_text.setText(getString(R.string.setting_message_cow));
        break;
      case 32:
        right_text.setText(getString(R.string.setting_message_follow));
        break;
      case 48:
        right_text.setText(getString(R.string.setting_message_follow_1));
        break;
    }

  }

  public void setMessageSwitch(boolean on) {
    // No scheduler is set here. If the call errors, onNext never runs and the stored pref keeps
    // its old value.
    MessageRepository.getInstance().setMessageSwitch(on ? "on" : "off").subscribe(new CommonSubscriber<Object>() {
      @Override
      public void onNext(Object o) {
        UserPrefs.setMsgSwitch(on);
      }
    });
  }


  @Override
  public SettingViewModel createViewModel() {
    // Scoped to this activity, so the same view model survives configuration changes.
    return new ViewModelProvider(this).get(SettingViewModel.class);
  }

}
