/*
 * Reads and updates the user's message settings through the message repository, copying the
 * switches into UserPrefs so the local preferences follow the server.
 */
package cn.elrotia.vocation.user.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import cn.elrotia.arch.base.livedata.MutableLiveEvent;
import cn.elrotia.arch.base.viewmodel.BasicAndroidViewModel;
import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.messageCenter.api.MessageRepository;
import cn.elrotia.vocation.messageCenter.model.MessageSettings;
import cn.elrotia.vocation.messageCenter.model.Tally;
import cn.elrotia.vocation.user.image.UserPrefs;

public class SettingViewModel extends BasicAndroidViewModel {

    /**
     * Event holder created on the first getSettings call and reused afterwards.
     */
    private MutableLiveEvent<MessageSettings> messageSettings;

    public SettingViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveEvent<MessageSettings> getSettings() {
        if (messageSettings == null) {
            messageSettings = new MutableLiveEvent<>();
        }
        MessageRepository.getInstance().getStudentInfo().subscribe(new CommonSubscriber<MessageSettings>() {
            @Override
            public void onNext(MessageSettings messageSettings) {
                // The three server switches are copied into UserPrefs before posting; a null
                // result skips the copy but is still posted.
                if (messageSettings != null) {
                    UserPrefs.setMessageSwitchInt(messageSettings.receiveComment);
                    UserPrefs.setMsgSwitch(messageSettings.receiveMessage);
                    UserPrefs.setFabulousSwitch(messageSettings.receiveApprove);
                }
                // The qualified name is needed because the callback parameter shadows the field.
                SettingViewModel.this.messageSettings.postValue(messageSettings);
            }
        });
        return messageSettings;
    }

    public void updateMessageSetting(final int messageSetting) {
        MessageRepository.getInstance().setCommentSwitch(messageSetting).subscribe(new CommonSubscriber<Object>() {
            @Override
            public void onNext(Object o) {
                Tally tally = new Tally(1);
                EventBus.getInstance().post(tally);
                UserPrefs.setMessageSwitchInt(messageSetting);
            }
        });
    }
}
