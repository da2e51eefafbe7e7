/*
 * Payment-success screen. On creation it reads course, chapter and practice extras from the
 * intent, starts a six-second countdown shown in the back label, and records the bought course.
 * jumpToNextPage runs when the countdown ends, when the into-course button is tapped, or when back
 * is pressed; it picks the next screen from those extras and finishes. The button and back-key
 * paths cancel the timer first, so it cannot trigger a second jump.
 */
package cn.elrotia.vocation.pay;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.vocation.MainActivity;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.CommonPrefs;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.course.CourseChapterNewActivity;
import cn.elrotia.vocation.practice.bean.PracticeStepBean;
import cn.elrotia.vocation.supercourse.SuperCourseDetailsActivity;

/*
 * 支付成功页
 * */
public class PaySuccessActivity extends NavBaseActivity {

	@BindView(R.id.back)
	TextView mBack;

	private PaySuccessCountDownTimer countDownTimer;
	private String courseId;

	private String chapterId;
	private String intentCourseId;
	private boolean isRelevancyPractice;
	private String projectId;
	private int fromSuperChapterDetail;

	/**
	 * Posts the update_user_buy_course_list event and adds courseId to CommonPrefs' bought course
	 * ids.
	 */
	private void refreshUserCourses() {
		EventBus.getInstance().post("update_user_buy_course_list");
		CommonPrefs.getInstance().addBuyCourseId(String.valueOf(courseId));
	}

	private void jumpToNextPage() {
		// The practice path needs both the flag and a non-empty projectId; if either is missing,
		// the course path below runs instead.
		if (isRelevancyPractice && !TextUtils.isEmpty(projectId)) {
			PracticeStepBean bean = new PracticeStepBean(1, "", -2);
			// As the other practice screens do: the finished flag, and the practice id in imageUrl.
			bean.setFinished(true);
			bean.setImageUrl(projectId);
			EventBus.getInstance().post(bean);
			// An extra value of exactly 1 opens SuperCourseDetailsActivity; any other value,
			// including the default 0, opens MainActivity with 1.
			if (fromSuperChapterDetail == 1) {
				SuperCourseDetailsActivity.startActivity(this);
			} else {
				MainActivity.start(this, 1);
			}
		} else {
			// equals is called on MyApplication.COURSEID, so a null intentCourseId simply compares
			// unequal and leads to CourseChapterNewActivity. When the ids match, only an event is
			// posted and no screen is started.
			if (MyApplication.COURSEID.equals(intentCourseId)) {
				EventBus.getInstance().post("buy_the_same_lesson");
			} else {
				CourseChapterNewActivity.startActivity(this, intentCourseId, chapterId);
			}
		}

		// Every branch ends by finishing this screen.
		finish();
	}

	@OnClick(R.id.pay_into_course)
	public void onClickIntoCourse() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		jumpToNextPage();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.order_pay_title));
		courseId = getIntent().getStringExtra("extra_course_id");
		// courseId and intentCourseId both come from extra_course_id; the first feeds
		// refreshUserCourses and the second jumpToNextPage.
		intentCourseId = getIntent().getStringExtra("extra_course_id");
		chapterId = getIntent().getStringExtra("ChapterId");
		isRelevancyPractice = getIntent().getBooleanExtra("intent_is_relevancy_practice", false);
		projectId = getIntent().getStringExtra("intent_project_id");
		fromSuperChapterDetail = getIntent().getIntExtra("intent_is_from_super_chapter_detail", 0);

		// The total is 6 * 1000 ms with 1000 ms ticks; onFinish then calls jumpToNextPage.
		countDownTimer = new PaySuccessCountDownTimer(6 * 1000, 1000);
		countDownTimer.start();

		refreshUserCourses();
	}

	@Override
	protected void onDestroy() {
		// Cancelling here stops onFinish from navigating after this screen is destroyed.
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
			jumpToNextPage();
		}

		// super.onKeyDown is never called, and false is returned for every key.
		return false;
	}

	@Override
	protected int getContentLayoutRes() {
		return R.layout.pay_success_activity;
	}

	class PaySuccessCountDownTimer extends CountDownTimer {

		public PaySuccessCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			jumpToNextPage();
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
