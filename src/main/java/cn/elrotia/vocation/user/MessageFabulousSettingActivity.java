/*
 * Lets the user turn the approve switch on or off, using two rows of a shared settings layout and
 * storing the value as the fabulous switch. onCreate hides the other rows, reads the stored choice
 * from UserPrefs and marks one of the two rows as selected. Taps on the rows change only the
 * in-memory flag and the icons. The choice is sent to the server when the screen is destroyed;
 * only a successful reply posts a Tally(2) event and saves the choice locally.
 */
package cn.elrotia.vocation.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.messageCenter.api.MessageRepository;
import cn.elrotia.vocation.messageCenter.model.Tally;
import cn.elrotia.vocation.user.image.UserPrefs;

public class MessageFabulousSettingActivity extends NavBaseActivity {

    @BindView(R.id.four_iv)
    ImageView four_iv;
    @BindView(R.id.five_iv)
    ImageView five_iv;
    @BindView(R.id.one_cl)
    ConstraintLayout one_cl;
    @BindView(R.id.two_cl)
    ConstraintLayout two_cl;
    @BindView(R.id.three_cl)
    ConstraintLayout three_cl;
    @BindView(R.id.user_follow_body)
    ConstraintLayout userFollowBody;
    @BindView(R.id.four_cl)
    ConstraintLayout four_cl;
    @BindView(R.id.five_cl)
    ConstraintLayout five_cl;

    /**
     * The current choice: read from UserPrefs in onCreate, changed by the two row taps, and sent
     * in setMessageSwitch.
     */
    private boolean fabulousEnabled = true;

    public static void start(Context context) {
        Intent intent = new Intent(context, MessageFabulousSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.user_activity_message_person_settting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the fields before the visibility calls below use them.
        ButterKnife.bind(this);
        setTitle(getString(R.string.setting_contact_message));
        // The layout holds more rows than this screen needs; only four_cl and five_cl stay
        // visible, as the on and off choices.
        one_cl.setVisibility(View.GONE);
        two_cl.setVisibility(View.GONE);
        three_cl.setVisibility(View.GONE);
        userFollowBody.setVisibility(View.GONE);
        four_cl.setVisibility(View.VISIBLE);
        five_cl.setVisibility(View.VISIBLE);

        fabulousEnabled = UserPrefs.isFabulousSwitchOn();
        // Exactly one of the two icons is shown as selected: four for on, five for off.
        if(fabulousEnabled){
            four_iv.setImageResource(R.mipmap.message_select);
            five_iv.setImageResource(R.mipmap.select_default);
        }else{
            four_iv.setImageResource(R.mipmap.select_default);
            five_iv.setImageResource(R.mipmap.message_select);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every close, even when the choice was not changed.
        setMessageSwitch();
    }

    @OnClick(R.id.four_cl)
    public void onClick4() {
        fabulousEnabled = true;
        four_iv.setImageResource(R.mipmap.message_select);
        five_iv.setImageResource(R.mipmap.select_default);
    }

    @OnClick(R.id.five_cl)
    public void onClick5() {
        fabulousEnabled = false;
        four_iv.setImageResource(R.mipmap.select_default);
        five_iv.setImageResource(R.mipmap.message_select);
    }


    public void setMessageSwitch() {
        // true is sent as "on" and false as "off"; until the server replies, UserPrefs keeps the
        // old value.
        MessageRepository.getInstance().setApproveSwitch(fabulousEnabled ? "on" : "off").subscribe(new CommonSubscriber<Object>() {
            @Override
            public void onNext(Object data) {
                Tally tally = new Tally(2);
                EventBus.getInstance().post(tally);
                // Saved only after success, so a failed request leaves the stored choice as it
                // was.
                UserPrefs.setFabulousSwitch(fabulousEnabled);
            }
        });
    }

}
