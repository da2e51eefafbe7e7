/*
 * Binds PaySuccessActivity's back label and sends debounced taps on pay_into_course to
 * onClickIntoCourse; unbind clears the field and detaches the listener, and may run only once.
 */
package cn.elrotia.vocation.pay;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class PaySuccessActivity_ViewBinding implements Unbinder {
	private PaySuccessActivity target;

	/**
	 * Held only so unbind can remove the click listener.
	 */
	private View payIntoCourseView;

	@UiThread
	public PaySuccessActivity_ViewBinding(PaySuccessActivity target) {
		// With no root given, the lookup searches the window's decor view, so the content must
		// already be set.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public PaySuccessActivity_ViewBinding(final PaySuccessActivity target, View source) {
		this.target = target;

		View view;
		target.mBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'mBack'", TextView.class);
		// This view has a method binding only, so no cast is made and pay_into_course may be any
		// view type.
		view = Utils.findRequiredView(source, R.id.pay_into_course, "method 'onClickIntoCourse'");
		payIntoCourseView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClickIntoCourse();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		PaySuccessActivity target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.mBack = null;

		// Detaching matters because the listener closes over the final target, which would
		// otherwise stay reachable through the view.
		payIntoCourseView.setOnClickListener(null);
		payIntoCourseView = null;
	}
}
