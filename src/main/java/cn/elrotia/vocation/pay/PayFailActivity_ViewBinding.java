/*
 * Binds PayFailActivity's back label and routes debounced clicks on the pay_into_order view to
 * onClickIntoOrder; unbind reverses both.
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

public class PayFailActivity_ViewBinding implements Unbinder {
	private PayFailActivity target;

	/**
	 * Kept only so unbind can detach the click listener.
	 */
	private View payIntoOrderView;

	@UiThread
	public PayFailActivity_ViewBinding(PayFailActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public PayFailActivity_ViewBinding(final PayFailActivity target, View source) {
		this.target = target;

		View view;
		target.mBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'mBack'", TextView.class);
		// Only a method is bound to this view, so it is looked up without a type cast and may be
		// any view type.
		view = Utils.findRequiredView(source, R.id.pay_into_order, "method 'onClickIntoOrder'");
		payIntoOrderView = view;
		// DebouncingOnClickListener ignores further clicks until the main thread's next loop, so a
		// fast double tap leaves the screen once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClickIntoOrder();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		PayFailActivity target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.mBack = null;

		// Removing the listener releases the anonymous class's hold on the activity, which it
		// captured as the final target.
		payIntoOrderView.setOnClickListener(null);
		payIntoOrderView = null;
	}
}
