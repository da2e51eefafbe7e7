package cn.elrotia.vocation.pay;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.a1;
import androidx.annotation.i_2;

import butterknife.Unbinder;
import butterknife.c.c_2;
import butterknife.c.g_2;

import cn.elrotia.vocation.R;

public class PaySuccessActivity_ViewBinding implements Unbinder {
	private PaySuccessActivity target;

	/**
	 * Kept so unbind can detach the click listener later.
	 */
	private View payIntoCourseView;

	@a1
	public PaySuccessActivity_ViewBinding(PaySuccessActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	@a1
	public PaySuccessActivity_ViewBinding(final PaySuccessActivity target, View source) {
		this.target = target;

		View view;
		target.mBack = g_2.f(source, R.id.back, "field 'mBack'", TextView.class);
		view = g_2.e(source, R.id.pay_into_course, "method 'onClickIntoCourse'");
		payIntoCourseView = view;
		view.setOnClickListener(new c_2() {
			@Override
			public void a(View v) {
				target.onClickIntoCourse();
			}
		});
	}

	@Override
	@i_2
	public void unbind() {
		PaySuccessActivity target = this.target;
		// A second unbind throws. The target is cleared before its fields.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.mBack = null;

		// The anonymous listener captures target. Removing it stops the view from holding the
		// activity.
		payIntoCourseView.setOnClickListener(null);
		payIntoCourseView = null;
	}
}
