/*
 * Payment-failure screen that sends the user to MyOrderActivity and then finishes. This happens on
 * whichever comes first: a tap on the order button, the back key, or the end of a six-second
 * countdown shown in the back label. The button and back-key paths cancel the timer first, so it
 * cannot start a second navigation.
 */
package cn.elrotia.vocation.pay;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.NavBaseActivity;

/*
* 支付失败页
* */
public class PayFailActivity extends NavBaseActivity {

	@BindView(R.id.back) TextView mBack;

	private PayFailCountDownTimer countDownTimer;

	@OnClick(R.id.pay_into_order)
	public void onClickIntoOrder() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		MyOrderActivity.start(this);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.order_pay_title));
		// The total is 6 * 1000 ms with 1000 ms ticks, so the label updates about once a second
		// before onFinish navigates.
		countDownTimer = new PayFailCountDownTimer(6 * 1000, 1000);
		countDownTimer.start();
	}

	@Override
	protected void onDestroy() {
		// Cancelling here stops onFinish from starting MyOrderActivity after this screen is gone.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (countDownTimer != null) {
				countDownTimer.cancel();
			}
			MyOrderActivity.start(PayFailActivity.this);
			finish();
		}
		// super.onKeyDown is never called, and false is returned for every key.
		return false;
	}

	@Override
	protected int getContentLayoutRes() {
		return R.layout.pay_fail_activity;
	}

	class PayFailCountDownTimer extends CountDownTimer {

		public PayFailCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			MyOrderActivity.start(PayFailActivity.this);
			finish();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (mBack != null) {
				// Integer division truncates, so 5,999 ms left shows as 5.
				mBack.setText(getString(R.string.order_pay_success_jump, millisUntilFinished / 1000));
			}
		}
	}
}
