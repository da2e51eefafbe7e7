/*
 * Lets the user choose which comment messages reach them, holding the choice as one int code in
 * messageSetting. onCreate shows the all, big, no and follow rows, hides two more, loads the saved
 * code from UserPrefs and draws the check icons through updateSelection. Each click handler
 * changes the code and redraws the icons. The code is handed to SettingViewModel only in
 * onDestroy, so any choice made while the screen is open is sent once, when it closes.
 */
package cn.elrotia.vocation.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.base.BaseViewModelActivity;
import cn.elrotia.vocation.user.image.UserPrefs;
import cn.elrotia.vocation.user.viewmodel.SettingViewModel;

public class MessagePersonSettingActivity extends BaseViewModelActivity<SettingViewModel> {
	@BindView(R.id.all_iv)
	ImageView all_iv;
	@BindView(R.id.big_iv)
	ImageView big_iv;
	@BindView(R.id.no_all_iv)
	ImageView no_all_iv;
	@BindView(R.id.user_follow_iv)
	ImageView mUserFollowIv;
	@BindView(R.id.one_cl)
	ConstraintLayout one_cl;
	@BindView(R.id.two_cl)
	ConstraintLayout two_cl;
	@BindView(R.id.three_cl)
	ConstraintLayout three_cl;
	@BindView(R.id.user_follow_body)
	ConstraintLayout mUserFollowBody;

	@BindView(R.id.four_cl)
	ConstraintLayout four_cl;
	@BindView(R.id.five_cl)
	ConstraintLayout five_cl;

	// 8: none, 16: big, 32: follow, 48: big and follow, anything else: all
	private int messageSetting;

	/**
	 * Starts the screen with a plain intent and no extras; the screen reads its state from
	 * UserPrefs.
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, MessagePersonSettingActivity.class);
		context.startActivity(intent);

	}

	@Override
	protected int getContentLayoutRes() {
		return R.layout.user_activity_message_person_settting;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views must be bound before the visibility calls below touch the bound fields.
		ButterKnife.bind(this);
		setTitle(getString(R.string.setting_contact_message));

		one_cl.setVisibility(View.VISIBLE);
		two_cl.setVisibility(View.VISIBLE);
		three_cl.setVisibility(View.VISIBLE);
		mUserFollowBody.setVisibility(View.VISIBLE);
		// These two rows are bound but hidden, so only the all, big, no and follow rows can be
		// tapped.
		four_cl.setVisibility(View.GONE);
		five_cl.setVisibility(View.GONE);
		// A saved value other than 8, 16, 32 or 48 falls into the default branch of
		// updateSelection and shows as "all".
		messageSetting = UserPrefs.getMessageSwitchInt();

		updateSelection();
	}

	@OnClick(R.id.one_cl)
	public void onClickAll() {
		// 64 is the explicit "all" code; its case in updateSelection draws the same icons as the
		// default branch.
		messageSetting = 64;
		updateSelection();
	}

	@OnClick(R.id.three_cl)
	public void onClickNo() {
		messageSetting = 8;
		updateSelection();
	}

	@OnClick(R.id.two_cl)
	public void onClickBig() {
		// Toggles "big" while keeping "follow": 48 becomes 32 and 32 becomes 48. Any other code,
		// including 16, 8 or 64, becomes 16, so tapping an already selected "big" alone keeps it
		// selected.
		if (messageSetting == 48) {
			messageSetting = 32;
		} else if (messageSetting == 32) {
			messageSetting = 48;
		} else {
			messageSetting = 16;
		}

		updateSelection();
	}

	@OnClick(R.id.user_follow_body)
	public void onClickFollow() {
		// Mirrors onClickBig for "follow": 48 becomes 16 and 16 becomes 48. Any other code becomes
		// 32.
		if (messageSetting == 48) {
			messageSetting = 16;
		} else if (messageSetting == 16) {
			messageSetting = 48;
		} else {
			messageSetting = 32;
		}
		updateSelection();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This is the only place the choice is saved.
		setMessageSwitch();
	}

	private void updateSelection() {
		// Every branch sets all four icons, so no icon keeps a stale state. Listing default first
		// does not change matching; it runs only when no case fits.
		switch (messageSetting) {
			default:
				all_iv.setImageResource(R.mipmap.message_select);
				mUserFollowIv.setImageResource(R.mipmap.select_default);
				big_iv.setImageResource(R.mipmap.select_default);
				no_all_iv.setImageResource(R.mipmap.select_default);
				break;
			case 8:
				all_iv.setImageResource(R.mipmap.select_default);
				mUserFollowIv.setImageResource(R.mipmap.select_default);
				big_iv.setImageResource(R.mipmap.select_default);
				no_all_iv.setImageResource(R.mipmap.message_select);
				break;
			case 16:
				all_iv.setImageResource(R.mipmap.select_default);
				mUserFollowIv.setImageResource(R.mipmap.select_default);
				big_iv.setImageResource(R.mipmap.message_select);
				no_all_iv.setImageResource(R.mipmap.select_default);
				break;
			case 32:
				all_iv.setImageResource(R.mipmap.select_default);
				mUserFollowIv.setImageResource(R.mipmap.message_select);
				big_iv.setImageResource(R.mipmap.select_default);
				no_all_iv.setImageResource(R.mipmap.select_default);
				break;
			case 48:
				all_iv.setImageResource(R.mipmap.select_default);
				mUserFollowIv.setImageResource(R.mipmap.message_select);
				big_iv.setImageResource(R.mipmap.message_select);
				no_all_iv.setImageResource(R.mipmap.select_default);
				break;
			case 64:
				all_iv.setImageResource(R.mipmap.message_select);
				mUserFollowIv.setImageResource(R.mipmap.select_default);
				big_iv.setImageResource(R.mipmap.select_default);
				no_all_iv.setImageResource(R.mipmap.select_default);
				break;
		}

	}

	public void setMessageSwitch() {
		getViewModel().updateMessageSetting(messageSetting);
	}


	@Override
	public SettingViewModel createViewModel() {
		return new ViewModelProvider(this).get(SettingViewModel.class);
	}

	/**
	 * Reads a base-2 string, for example "0110000" gives 48; any parse failure is logged and gives
	 * 0.
	 */
	private int parseBinary(String binaryString){
		try {
			return Integer.parseInt(binaryString,2);
		}catch (Exception e){
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * For example 48 gives "110000", padded to "0110000". A negative value gives 32 digits, which
	 * the padding leaves unchanged.
	 */
	private String toBinary7(int value){
		try {
			String binary=Integer.toBinaryString(value);
			return stringTo7(binary);
		}catch (Exception e){
			e.printStackTrace();
		}
		return "0";
	}

	// Left-pads with zeros up to 7 characters
	public static String stringTo7(String needStr) {
		// Adds at most seven zeros and stops once the length reaches 7, so longer input comes back
		// unchanged; "10000" becomes "0010000". A null input throws inside the try, and null is
		// returned.
		try {
			for (int i = 0; i < 7; i++) {
				if (needStr.length() >= 7) {
					break;
				}
				needStr = "0" + needStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return needStr;
	}
}
